/*
 * An event whose only data of its own is the name its operator passes, which also goes to
 * BaseEvent. The one class serves login, logout, register, stage, task, gold and custom events.
 * Its package-private constructor means only code in this package makes instances.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.ICustom;
import org.cyritra.hdc.IGoldObtain;
import org.cyritra.hdc.IPlayerLogin;
import org.cyritra.hdc.IPlayerLogout;
import org.cyritra.hdc.IPlayerRegister;
import org.cyritra.hdc.IPlayerStage;
import org.cyritra.hdc.IPlayerTask;

/**
 * An event of the shared fields alone, under the name its operator gives it.
 */
public class NamedEvent extends BaseEvent implements IPlayerLogin, IPlayerLogout, IPlayerRegister,
        IPlayerStage, IPlayerTask, IGoldObtain, ICustom {

    private final String eventName;

    NamedEvent(Context ctx, String eventName) {
        super(ctx, eventName);
        this.eventName = eventName;
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
