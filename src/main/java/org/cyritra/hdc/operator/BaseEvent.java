/*
 * Base class for analytics events, which keep their fields in EventData through put. The
 * constructor fills the fields that every event shares, and the setters add the identifiers that
 * EventCenter.prepareEvent supplies. commit passes the event to EventCenter.submitEvent, which
 * stamps it and queues it for upload. Events compare by name, and that sets their order in the
 * dispatcher's priority queue.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import java.util.Date;

import org.cyritra.hdc.IBase;
import org.cyritra.hdc.config.Config;
import org.cyritra.hdc.field.BaseField;
import org.cyritra.hdc.util.AppUtil;
import org.cyritra.hdc.util.DeviceUtils;

public abstract class BaseEvent extends EventData implements
		Comparable, IBase {

	@Override
	public abstract String getEventName();

	protected BaseEvent(Context ctx, String eventName) {
		super.put(BaseField.PLATFORM_ID, 1); // 这几个字段所有事件通用

		super.put(BaseField.DEVICE_ID, DeviceUtils.getDeviceId(ctx));
		super.put(BaseField.EVENT_NAME, eventName);
		// The version field holds the app's version name, not a numeric code.
		super.put(BaseField.V_CODE, AppUtil.getVersionName(ctx));
	}

	public void setActionId(String actionId) {
		super.put(BaseField.ACTION_ID, actionId);
	}

	public void setEventId(String eventId) {
		super.put(BaseField.EVENT_ID, eventId);
	}

	public void setChannelId(String channelId) {
		super.put(BaseField.CHANNEL_ID, channelId);
	}

	public void setGameId(int gameId) {
		super.put(BaseField.GAME_ID, gameId);
	}

	public void setGameServerId(int gameServerId) {
		super.put(BaseField.GAME_SERVER_ID, gameServerId);
	}

	public void setRoleId(String roleId) {
		super.put(BaseField.ROLE_ID, roleId);
	}

	public void setOpTime(Date date) {
		// Stored as AppUtil's formatted text rather than as a raw timestamp. prepareEvent resets
		// it to the current time each time the event is prepared.
		super.put(BaseField.OP_TIME, AppUtil.formatDate(date));
	}


	// 调试模式下提交事件后调用
	protected void retainFields() {
		// commit calls this after submitting, but only in debug mode. Subclasses override it to
		// add their own fields to this common list.
		super.retain(BaseField.CHANNEL_ID, BaseField.GAME_ID,
				BaseField.GAME_SERVER_ID, BaseField.ROLE_ID, BaseField.PLATFORM_ID, BaseField.V_CODE,
				BaseField.ACTION_ID, BaseField.EVENT_ID, BaseField.OP_TIME, BaseField.DEVICE_ID, BaseField.EVENT_NAME);
	}



	@Override
	public void commit(Context ctx) {

		EventCenter.submitEvent(ctx, this);

		if(Config.debug){
			retainFields();
		}
	}

	public int compareByName(BaseEvent event){

		// A null argument compares as equal (0) instead of throwing.
		if (event != null) {
			return getEventName().compareTo(event.getEventName());
		}
		return 0;
	}

	@Override
	public int compareTo(Object another) {

		// The cast throws ClassCastException for any argument that is not a BaseEvent.
		return compareByName((BaseEvent)another);
	}
}
