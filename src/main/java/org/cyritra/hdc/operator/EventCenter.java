/*
 * Static hub that holds the session identifiers, stamps each event with them and hands events to
 * EventDispatcher. init must run first. It decides whether the device register and activate
 * reports are due, builds the dispatcher and sends the register report on a background thread.
 * Channel, game, server and role values live in static fields and fall back to PrefUtils when
 * unset; Integer.MIN_VALUE or an empty string marks a value as missing. activate and submitEvent
 * both rely on the dispatcher that init creates.
 */
package org.cyritra.hdc.operator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Date;

import org.cyritra.hdc.config.Config;
import org.cyritra.hdc.field.BaseField;
import org.cyritra.hdc.field.UserField;
import org.cyritra.hdc.util.AppUtil;
import org.cyritra.hdc.util.DeviceUtils;
import org.cyritra.hdc.util.LogUtil;
import org.cyritra.hdc.util.PrefUtils;

public class EventCenter {

    /**
     * The Handler is bound to the looper of the thread that calls init, which is why init warns
     * when that thread is not the main thread.
     */
    public static Handler mainHandler = null;
    public static Thread mainThread = null;

    public static Context appContext = null;
    private static EventDispatcher dispatcher = null;
    private static String channelId = null;
    /**
     * Integer.MIN_VALUE means not set yet. In that case getGameId and prepareEvent try the stored
     * value.
     */
    private static int gameId = Integer.MIN_VALUE;
    private static String key = null;
    private static int gameServerId = Integer.MIN_VALUE;
    private static String roleId = null;
    private static String roleName = null;
    /**
     * Kept only in memory; nothing in this class persists it.
     */
    private static int vipLevel = Integer.MIN_VALUE;
    private static String thirdUserId;
    private static String gameUserId;
    /**
     * Preferences key for the last event id handed out, which is the base for the next pair of
     * ids.
     */
    private static final String eventIdKey = "event_id";
    private static final String deviceIdKey = "device_id";

    public static void init(Context ctx) {
        appContext = ctx;

        EventCenter.mainHandler = new Handler();
        EventCenter.mainThread = Thread.currentThread();

        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            LogUtil.logWarning("Need Main Thread.");

        }

        boolean deviceDataChanged = false;
        // A stored id that is empty, or that differs from the current device id, marks the device
        // as new or changed. Both the register and activate reports are then flagged as due again.
        String deviceId =
                PrefUtils.getString(ctx, deviceIdKey);
        if (!TextUtils.isEmpty(deviceId)) {
            if (!TextUtils.equals(deviceId,
                    DeviceUtils.getDeviceId(ctx))) {

                deviceDataChanged = true;
            }

        } else {
            deviceDataChanged = true;
        }

        if (deviceDataChanged) {
            PrefUtils.putBoolean(ctx,
                    "deviceregister", true);

            PrefUtils.putBoolean(ctx,
                    "deviceactive", true);
        }

        // Reads the game id and channel id, so setGameId and setChannelId must be called before
        // init. The dispatcher built next also reads the game id once for its request header.
        Config.setApiPath(getGameId(),
                AppUtil.getVersionName(ctx), getChannelId());

        dispatcher = EventDispatcher.getInstance(ctx);

        // Defaults to true, so a device with no stored flag reports registration.
        boolean reg = PrefUtils.getBoolean(ctx,
                "deviceregister",  true);

        if (reg) {
            DeviceRegisterEvent registerEvent = DeviceRegisterEvent.getInstance(ctx);

            prepareEvent(ctx, registerEvent);

            // Sent off the calling thread because sendEvent blocks on the network. Only a
            // successful send stores the device id and clears the flag; a failure leaves both
            // unchanged, so the next init tries again.
            new Thread() {
                @Override
                public void run() {
                    if (dispatcher.sendEvent(registerEvent)) {
                        PrefUtils.putString(ctx,
                                deviceIdKey, DeviceUtils.getDeviceId(ctx));

                        PrefUtils.putBoolean(ctx,
                                "deviceregister", false);
                        AppUtil.showEventDialog(appContext,registerEvent.getEventName(),registerEvent.json.toString());
                    }
                }
            }.start();
        }

        // Values set before init are persisted here, so a later launch can read them back when
        // they are not set again.
        if (gameId != Integer.MIN_VALUE) {
            PrefUtils.putInt(appContext,BaseField.GAME_ID.key(),gameId);
        }

        if (!TextUtils.isEmpty(key)) {
            PrefUtils.putString(appContext,"key",key);
        }


        if (!TextUtils.isEmpty(channelId)) {
            PrefUtils.putString(appContext,BaseField.CHANNEL_ID.key(),channelId);
        }
    }

    /**
     * Must be called after init, which creates the dispatcher. It enables heartbeats. When the
     * flag is set, it renames the shared register event to deviceactive and sends it once,
     * clearing the flag on success.
     */
    public static void activate(Context ctx) {
        dispatcher.resumeMonitor();

        boolean needToReport = PrefUtils.getBoolean(ctx,
                "deviceactive", true);
        if (needToReport) {
            DeviceRegisterEvent registerEvent = DeviceRegisterEvent.getInstance(ctx);
            registerEvent.setEventName("deviceactive");

            prepareEvent(ctx, registerEvent);

            new Thread() {
                @Override
                public void run() {
                    if (dispatcher.sendEvent(registerEvent)) {
                        PrefUtils.putBoolean( ctx,
                                "deviceactive", false);

                        AppUtil.showEventDialog(appContext,registerEvent.getEventName(),registerEvent.json.toString());
                    }
                }
            }.start();
        }
    }

    public static void prepareEvent(Context ctx, BaseEvent base) {

    /*            公共事件参数 start                 */
        base.setOpTime(new Date());

        long eventId = System.currentTimeMillis();


        // Ids come from a counter persisted in preferences and seeded with the clock. Equal values
        // mean either nothing was stored (the current time is passed as the default) or the stored
        // counter happens to equal now; then the action id is that value and the event id is one
        // more. Otherwise both ids step past the stored value: stored 1000 gives action 1001 and
        // event 1002, and 1002 is stored.
        long eventIdOfSp = PrefUtils.getLong(ctx,
                eventIdKey, eventId);

        // 本地生成用时间戳作为基准，往后的事件在此基础上做
        if(eventId == eventIdOfSp){
            base.setActionId(String.valueOf(eventIdOfSp));
            eventIdOfSp ++;
            base.setEventId(String.valueOf(eventIdOfSp));

            PrefUtils.putLong(ctx,eventIdKey, eventIdOfSp);
        }else{
            eventIdOfSp ++;
            base.setActionId(String.valueOf(eventIdOfSp));
            eventIdOfSp++;
            base.setEventId(String.valueOf(eventIdOfSp));

            PrefUtils.putLong(ctx,eventIdKey, eventIdOfSp);
        }

        /* 公共事件参数 end*/

    	/* 如果base为BaseEvent类型，需要组装的参数如下 start*/

        if (TextUtils.isEmpty(channelId)) {
            // Empty cached values are refilled from preferences on each call, so a value saved by
            // an earlier launch is still used.
            channelId = PrefUtils.getString(appContext,
                    BaseField.CHANNEL_ID.key());
        }

        if (!TextUtils.isEmpty(channelId)) {
            base.setChannelId(channelId);
        }

        if (gameId == Integer.MIN_VALUE) {
            gameId = getGameId();
        }

        if (gameId != Integer.MIN_VALUE) {
            base.setGameId(gameId);
        }

        if (gameServerId == Integer.MIN_VALUE) {
            gameServerId = PrefUtils.getInt(appContext,
                    BaseField.GAME_SERVER_ID.key(), Integer.MIN_VALUE);
        }

        if (gameServerId != Integer.MIN_VALUE) {
            base.setGameServerId(gameServerId);
        }

        if (TextUtils.isEmpty(roleId)) {
            roleId = PrefUtils.getString(appContext,
                    BaseField.ROLE_ID.key());
        }

        // Unlike the other fields, an empty but non-null role id is still written.
        if (roleId != null) {
            base.setRoleId(roleId);
        }

	/* 如果base为BaseEvent类型，需要组装的参数如上 end */
    }

    /**
     * 只有BaseEvent 及其子类 ，才是我们期望接收的
     */
    public static void submitEvent(Context ctx, BaseEvent base) {
        // Ids are assigned, and the stored counter advanced, before the dispatcher check below.
        prepareEvent(ctx,base);

        if (dispatcher == null) {
            throw new RuntimeException("应用没有初始化。可能是没有调用:HDCCenter.init(this); 或者没有在manifest.xml中配置服务");
        }
        // enqueue writes the event to EventStore as well as to the in-memory queue, so it persists
        // until an upload succeeds.
        dispatcher.enqueue(base);
    }

    public static int getVipLevel() {
        return vipLevel;
    }

    public static void setVipLevel(int vipLevel) {
        EventCenter.vipLevel = vipLevel;
    }

    public static String getThirdUserId() {
        // Reads preferences only while the cached value is empty.
        if (TextUtils.isEmpty(thirdUserId)) {
            thirdUserId = PrefUtils.getString(appContext, UserField.THIRD_USER_ID.key());
        }
        return thirdUserId;
    }

    public static void setThirdUserId(String thirdUserId) {
        EventCenter.thirdUserId = thirdUserId;

        // Persisted straight away, unlike the game id and channel id.
        PrefUtils.putString(appContext,UserField.THIRD_USER_ID.key(),thirdUserId);
    }

    public static String getGameUserId() {
        if (TextUtils.isEmpty(gameUserId)) {
            gameUserId = PrefUtils.getString(appContext, UserField.GAME_USER_ID.key());
        }
        return gameUserId;
    }

    public static void setGameUserId(String gameUserId) {

        EventCenter.gameUserId = gameUserId;
        PrefUtils.putString(appContext,UserField.GAME_USER_ID.key(),gameUserId);
    }

    public static String getRoleName() {
        return roleName;
    }

    /**
     * Only the role id is persisted; the role name stays in memory.
     */
    public static void setRole(String roleId, String roleName) {
        EventCenter.roleId = roleId;
        EventCenter.roleName = roleName;

        PrefUtils.putString(appContext,BaseField.ROLE_ID.key(),roleId);
    }

    public static void setGameServerId(int gameServerId) {
        EventCenter.gameServerId = gameServerId;
        // Persisted at once, so prepareEvent can restore it in a later launch.
        PrefUtils.putInt(appContext,BaseField.GAME_SERVER_ID.key(),gameServerId);
    }

    public static void setGameId(int gameId) {
        // Kept in memory until init persists it. A value set after init is not saved.
        EventCenter.gameId = gameId;
    }

    public static int getGameId() {
        if (gameId == Integer.MIN_VALUE) {
            gameId = PrefUtils.getInt(appContext,
                    BaseField.GAME_ID.key(), Integer.MIN_VALUE);
        }

        return gameId;
    }

    public static String getChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            channelId = PrefUtils.getString(appContext,
                    BaseField.CHANNEL_ID.key());
        }

        return channelId;
    }

    public static void setChannelId(String channelId) {
        EventCenter.channelId = channelId;
    }

    public static String getKey() {
        if (TextUtils.isEmpty(key)) {
            key = PrefUtils.getString(appContext,
                    "key");
        }

        return key;
    }

    /**
     * Persisted by init() only when set before it. Without a key nothing is sent.
     */
    public static void setKey(String key) {
        EventCenter.key = key;
    }

}
