/*
 * Describes the device in a single event built once per process. The constructor gathers the
 * model, screen size, density, OS version, network mode, MAC address and the carrier's mcc and
 * mnc. EventCenter sends this one instance for both the register report and the activate report.
 * Renaming it through setEventName changes the name for every later holder of the instance.
 */
package org.cyritra.hdc.operator;

import android.content.Context;
import android.content.res.Configuration;

import org.cyritra.hdc.field.BaseField;
import org.cyritra.hdc.field.DeviceField;
import org.cyritra.hdc.util.DeviceUtils;

public class DeviceRegisterEvent extends BaseEvent  {

	/**
	 * Shared instance. Device values are read only when it is first built, so later hardware or
	 * network changes are not picked up.
	 */
	private static DeviceRegisterEvent instance = null;
	private static String eventName = "deviceregister";
	
	/**
	 * Synchronized so that two first callers cannot each build an instance.
	 */
	public static synchronized DeviceRegisterEvent getInstance(Context ctx) {
		if (instance == null) {
			instance = new DeviceRegisterEvent(ctx);
		}
		return instance;
	}


	@Override
	protected void retainFields() {
		super.retainFields();
		
		// Adds the device fields to the common list kept by BaseEvent.
		super.retain(DeviceField.PHONE_MODE, DeviceField.SCREEN_WIDTH, DeviceField.SCREEN_HEIGHT, DeviceField.DENSITY,
				DeviceField.OS, DeviceField.NET_MODE, DeviceField.MAC, DeviceField.IMSI);
	}

	private DeviceRegisterEvent(Context ctx) {
		super(ctx, eventName);

		super.put(DeviceField.PHONE_MODE, DeviceUtils.getPhoneModel());
		super.put(DeviceField.SCREEN_WIDTH, DeviceUtils.getScreenWidth(ctx));
		super.put(DeviceField.SCREEN_HEIGHT, DeviceUtils.getScreenHeight(ctx));
		super.put(DeviceField.DENSITY, String.valueOf(DeviceUtils.getDensity(ctx)));
		super.put(DeviceField.OS, DeviceUtils.getOsVersion());
		super.put(DeviceField.NET_MODE, DeviceUtils.getNetworkMode(ctx));

		String mac = DeviceUtils.getMac(ctx);

		// The fallback is used only when the first lookup returns null. If both lookups return
		// null, the MAC field is left out entirely.
		mac = mac == null ? DeviceUtils.getFallbackMac(ctx) : mac;

		if (mac != null) {
			super.put(DeviceField.MAC, mac);
		}

		int mnc = ctx.getResources().getConfiguration().mnc;
		int mcc = ctx.getResources().getConfiguration().mcc;

		// mcc 0 or mnc MNC_ZERO reports an empty IMSI field. Otherwise the digits are joined, so mcc
		// 460 and mnc 1 give "4601".
		if (mcc == 0 || mnc == Configuration.MNC_ZERO) {
			super.put(DeviceField.IMSI, "");
		} else {
			super.put(DeviceField.IMSI, mcc + "" + mnc);
		}
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	/**
	 * Updates both the JSON field and the static name that getEventName returns, so the two stay
	 * in step.
	 */
	public void setEventName(String eventName) {
		super.put(BaseField.EVENT_NAME, eventName);
		this.eventName = eventName;
	}

}
