/*
 * Sends queued analytics events to the API and times foreground play for heartbeat reports.
 * enqueue stores each event in EventStore and in a priority queue. The MonitorThread started by
 * the constructor first uploads whatever EventStore still holds, then loops every 500 ms. Each
 * pass uploads up to 10 queued events and backs off after failures; every third pass checks
 * whether the app's task still exists. While the app is in the foreground and unlocked, the loop
 * accumulates active time and sends a heartbeat each cycle. A ScreenObserver feeds lock state to
 * the loop.
 */
package org.cyritra.hdc.operator;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cyritra.hdc.config.Config;
import org.cyritra.hdc.db.EventStore;
import org.cyritra.hdc.util.AppUtil;
import org.cyritra.hdc.util.HttpClientFactory;
import org.cyritra.hdc.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that queues events, persists them to EventStore, uploads batches and runs the
 * heartbeat and foreground monitor thread.
 */
public class EventDispatcher {

    /**
     * Counted in monitor loops of POLL_INTERVAL_MS: 600 × 500 ms = 300 s between heartbeats,
     * matching HEARTBEAT_INTERVAL_MS.
     */
    private static final int HEARTBEAT_CYCLE = 600; // 前台每600轮检测发送一次心跳事件
    private static final int POLL_INTERVAL_MS = 500; // 线程监控间隔
    private static final int HEARTBEAT_INTERVAL_MS = 300000; // 心跳默认上报时长的基本单位(5分钟)
    private static final int HEARTBEAT_TOLERANCE_MS = 120000; // 心跳时长允许的误差(2分钟)
    /**
     * Scaled by uploadFailures: after n failures, uploads wait about n × 30 s of counted ticks.
     */
    private static int uploadRetryMs = 30000; // 上传失败后等待时间的基本单位(30秒)

    class MonitorThread extends Thread {

        /**
         * Volatile because shutdown and resume/pause write these from other threads while the loop
         * reads them.
         */
        private volatile boolean stopped = false;
        private volatile boolean heartbeatEnabled = false;
        /**
         * Starts true with activeStartMs at -1, so the first heartbeat reports 0 and only then
         * starts timing.
         */
        private boolean wasActive = true;
        private long activeStartMs = -1;
        private long activeMillis = 0; // 累计的活跃时长
        /**
         * Multiplier for the expected interval. Each failed heartbeat adds one, so the next report
         * covers the missed cycles too.
         */
        private int heartbeatBackoff = 1;
        /**
         * Starts at the cycle length, so the first eligible pass sends a heartbeat at once.
         */
        private int heartbeatTicks = HEARTBEAT_CYCLE;
        private int aliveChecks = 0;
        private int uploadFailures = 0;
        private int backoffTicks = 0;
        private boolean uploadBackoff = false;
        /**
         * Events taken for the current upload. They are held until the result is known, so they
         * can be requeued or removed from the store.
         */
        private List<BaseEvent> pendingEvents = new ArrayList<>();


        public void stopMonitor() {
            stopped = true;
        }

        public void setHeartbeatEnabled(boolean isEnabled) {
            heartbeatEnabled = isEnabled;
        }

        @Override
        public void run() {

            try {
                //初始化 将数据库中暂存的事件进行处理
                JSONArray events = new JSONArray();
                // Events left from an earlier run are sent as one batch, and a line that fails to
                // parse is skipped. The store is cleared only when the upload succeeds; otherwise
                // the events stay stored but are not added to the in-memory queue.
                List<String> cached = EventStore.getInstance(context).getRecentEvents();
                if (cached != null && cached.size() > 0) {
                    for (String log : cached) {
                        try {
                            events.put(new JSONObject(log));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (events.length() > 0) {
                    if (EventDispatcher.getInstance(context).upload(events)) {
                        EventStore.getInstance(context).clearEvents();
                    }
                }
                //数据库缓存处理完毕
                while (true) {
                    try {

                        if (stopped) {
                            break;
                        }
                        int sleepTime = POLL_INTERVAL_MS;

                        if (uploadBackoff) {
                            // Backoff holds while the counted ticks fall short. With one failure,
                            // 500 × backoffTicks < 30000 stays true for ticks 0 to 59; with two
                            // failures it stays true up to tick 119.
                            uploadBackoff = sleepTime * backoffTicks < uploadRetryMs * uploadFailures;

                            SystemClock.sleep(sleepTime);
                            backoffTicks++;
                        }


                        JSONArray batch = new JSONArray();
                        // Skipped while backing off, so the pass falls through to the alive,
                        // foreground and heartbeat checks.
                        if (!uploadBackoff && eventQueue.size() > 0) {

                            // At most 10 events go into one batch, taken in the queue's name
                            // order.
                            int pendingNum = eventQueue.size() > 10 ? 10 : eventQueue.size();


                            for (int i = 0; i < pendingNum; i++) {

                                try {
                                    BaseEvent event = eventQueue.take();

                                    pendingEvents.add(event);
                                    batch.put(event.json);

                                } catch (InterruptedException e) {

                                    e.printStackTrace();
                                }
                            }

                            boolean success = upload(batch);

                            if (success) {
                                LogUtil.logInfo(pendingNum + " 条数据上传成功");
                                uploadFailures = 0;
                                uploadBackoff = false;
                                backoffTicks = 0;

                                for (BaseEvent event : pendingEvents) {
                                    // Each uploaded event is removed from EventStore by its JSON
                                    // text, the same string that enqueue stored.
                                    EventStore.getInstance(context).removeEvent(event.json.toString());
                                    AppUtil.showEventDialog(context, event.getEventName(), event.json.toString());
                                }
                            } else {
                                LogUtil.logInfo(pendingNum + " 条数据上传失败");
                                for (BaseEvent event : pendingEvents) {
                                    // Failed events go back into the queue, and the raised failure
                                    // count lengthens the next backoff.
                                    eventQueue.add(event);
                                }
                                uploadFailures++;
                                uploadBackoff = true;
                                backoffTicks = 0;
                            }
                            pendingEvents.clear();
                            SystemClock.sleep(sleepTime);
                            // After a batch the loop starts over, so the alive, foreground and
                            // heartbeat checks wait for a pass with nothing to upload.
                            continue;
                        }

                        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);

                        boolean isAlive = true;


                        // Runs on every third pass (aliveChecks 0, 1, 2). The app counts as gone
                        // only when the task list is non-empty and none of its ids equals
                        // foregroundTaskId. An empty or null list keeps it alive.
                        if (aliveChecks++ == 2) {
                            if (runningTasks != null && runningTasks.size() > 0) {
                                for (ActivityManager.RunningTaskInfo info : runningTasks) {

                                    if (info.id == foregroundTaskId) {
                                        isAlive = true;
                                        break;
                                    }
                                    isAlive = false;
                                }
                            }

                            aliveChecks = 0;
                        }

                        if (!isAlive) {
                            // shutdown stops the observer, the monitor and the service, and the
                            // return then ends this thread.
                            shutdown();

                            LogUtil.logInfo("应用被杀死");
                            return;
                        }

                        boolean isRunningForeground = true;

                        // If no process has this package name, the app is treated as being in the
                        // foreground.
                        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

                        if (processes != null && processes.size() > 0) {
                            for (ActivityManager.RunningAppProcessInfo appInfo : processes) {

                                if (appInfo.processName.equals(packageName)) {
                                    isRunningForeground = appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                                            || appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                                }
                            }
                        }

                        // Foreground and unlocked counts as active. activeStartMs marks the start of
                        // the current active stretch.
                        if (isRunningForeground && !inKeyguard) {
                            // 应用在前台且未锁屏

                            if (!wasActive) {
                                // 重新开始计时
                                activeStartMs = System.currentTimeMillis();
                                wasActive = true;
                            }


                            // Heartbeats run only when no upload backoff is active and
                            // resumeMonitor has enabled them.
                            if (!uploadBackoff && heartbeatEnabled) {

                                if (HEARTBEAT_CYCLE == heartbeatTicks) {

                                    long now = System.currentTimeMillis();

                                    BaseEvent baseEvent = null;
                                    if (activeStartMs == -1) {
                                        baseEvent = HeartbeatEvent.obtain(context, 0);

                                    } else {
                                        //防止计算时间异常
                                        activeMillis += (now - activeStartMs);
                                        // With heartbeatBackoff 1 the window is 180000 to 420000
                                        // ms, exclusive. For example, 250000 ms reports 250 s,
                                        // while 500000 ms reports the default 300 s. With backoff
                                        // 2 the window becomes 360000 to 840000 ms and the default
                                        // becomes 600 s.
                                        if (activeMillis > (HEARTBEAT_INTERVAL_MS - HEARTBEAT_TOLERANCE_MS) * heartbeatBackoff && activeMillis < (HEARTBEAT_INTERVAL_MS + HEARTBEAT_TOLERANCE_MS) * heartbeatBackoff) {
                                            /**
                                             *  间隔时间在180秒到420秒之间时上报实际时长，
                                             *  否则判断为异常，上报默认值
                                             */
                                            baseEvent = HeartbeatEvent.obtain(context, activeMillis / 1000);
                                        } else {
                                            baseEvent = HeartbeatEvent.obtain(context, HEARTBEAT_INTERVAL_MS * heartbeatBackoff / 1000);
                                        }

                                    }

                                    // The shared heartbeat instance gets fresh ids and a fresh op
                                    // time on every send.
                                    EventCenter.prepareEvent(context, baseEvent);

                                    // Timing restarts now whether or not the send succeeds. On
                                    // failure activeMillis keeps its total, so the next heartbeat
                                    // includes it.
                                    activeStartMs = now;

                                    // Sent directly rather than queued, so a failed heartbeat is
                                    // not stored. Instead the backoff multiplier grows and uploads
                                    // back off as well.
                                    if (sendEvent(baseEvent)) {
                                        activeMillis = 0;
                                        heartbeatBackoff = 1;

                                        uploadFailures = 0;
                                        backoffTicks = 0;
                                        uploadBackoff = false;
                                    } else {

                                        ++heartbeatBackoff;
                                        ++uploadFailures;
                                        uploadBackoff = true;
                                        backoffTicks = 0;

                                    }
                                    // Reset to 1 rather than 0, so 599 more increments lead to the
                                    // next send, keeping the cycle at 600 passes.
                                    heartbeatTicks = 1;

                                } else {
                                    ++heartbeatTicks;
                                }

                            }
                        } else {
                            // 进入后台或锁屏
                            if (wasActive) {
                                //根据上次开始时间，计算总时长
                                activeMillis += activeStartMs == -1 ? 0 : System.currentTimeMillis() - activeStartMs;

                                wasActive = false;
                            }
                        }

                        SystemClock.sleep(sleepTime);
                    } catch (RuntimeException e) {
                        // An error ends only this loop: the events taken for it go back to the
                        // queue, and the monitor goes on.
                        e.printStackTrace();
                        eventQueue.addAll(pendingEvents);
                        pendingEvents.clear();
                        SystemClock.sleep(POLL_INTERVAL_MS);
                    }
                }
            } catch (Throwable t) {
                // Any other Throwable ends the monitor thread for good.
                t.printStackTrace();
            }
        }
    }

    /**
     * Static, but reassigned by each new instance, so events queued before a shutdown and rebuild
     * are dropped from memory. They remain in EventStore.
     */
    private static PriorityBlockingQueue<BaseEvent> eventQueue = null;

    /**
     * Task id used by the alive check. The constructor replaces it with the id of a running task
     * whose top activity belongs to this package; if several match, the last one in the list wins.
     */
    private int foregroundTaskId = 2;
    private ActivityManager activityManager;
    private OkHttpClient httpClient;
    private MonitorThread monitor;
    private String packageName;
    private Context context;
    private KeyguardManager keyguardManager = null;
    /**
     * Written by the screen callbacks and read by the monitor thread, hence volatile.
     */
    private volatile boolean inKeyguard = false;
    private ScreenObserver screenObserver = null;
    private static EventDispatcher instance = null;
    /**
     * Built once per dispatcher and reused for every request. sign overwrites the sign header each
     * time.
     */
    private Headers.Builder headersBuilder = null;

    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    public synchronized static EventDispatcher getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's context.
            instance = new EventDispatcher(context.getApplicationContext());
        }

        return instance;
    }

    private boolean sign(String json) {
        String key = EventCenter.getKey();

        if (TextUtils.isEmpty(key)) {
            LogUtil.logWarning("key is NULL");

            return false;
        }

        // headersBuilder is shared by all requests: upload and sendEvent are synchronized, so each
        // request is sent with its own sign.
        headersBuilder.set("sign", AppUtil.md5("HDC" + json + key));
        // Once set, the token header stays in the builder for all later requests.
        if (Config.debug && !TextUtils.isEmpty(Config.debugToken)) {
            headersBuilder.set("token", Config.debugToken);
        }
        return true;
    }

    private EventDispatcher(Context ctx) {
        if (!Config.debug) {

            LogUtil.init(ctx);
        }

        LogUtil.logInfo("初始化 HDCCenterImpl ");
        LogUtil.logInfo("url: " + Config.getApiUrl());

        if (screenObserver != null) {
            screenObserver.stop();
        }
        if (monitor != null) {
            monitor.stopMonitor();
        }

        packageName = ctx.getPackageName();
        context = ctx;
        eventQueue = new PriorityBlockingQueue<>();

        activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(10);

        if (runningTasks != null) {
            for (ActivityManager.RunningTaskInfo info : runningTasks) {
                if (info.topActivity != null && ctx.getPackageName().equals(info.topActivity.getPackageName())) {
                    foregroundTaskId = info.id;
                }
            }
        }

        httpClient = HttpClientFactory.createHttpClient();

        if (headersBuilder == null) {
            headersBuilder = new Headers.Builder();
        }

        // The game id is read once here, so it should be set before the first getInstance. Later
        // changes do not reach this header.
        headersBuilder.set("gameid", String.valueOf(EventCenter.getGameId()));

        monitor = new MonitorThread();
        monitor.start();

        screenObserver = new ScreenObserver(ctx);
        // Screen off sets the lock flag, screen on sets it from whether the keyguard is showing,
        // and user present clears it.
        screenObserver.start(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                inKeyguard = false;
            }

            @Override
            public void onScreenOn() {
                inKeyguard = keyguardManager.inKeyguardRestrictedInputMode();

            }

            @Override
            public void onScreenOff() {
                inKeyguard = true;
            }
        });
    }

    public synchronized void shutdown() {

        screenObserver.stop();
        if (monitor != null) {
            monitor.stopMonitor();
        }
        // Clearing instance makes the next getInstance build a fresh dispatcher, queue and
        // monitor.
        context.stopService(new Intent(context, OperatorService.class));

        instance = null;
        monitor = null;
        context = null;
    }


    public void enqueue(BaseEvent event) {
        // The store copy is written first, so the event can be sent again after a restart if its
        // upload never succeeds.
        EventStore.getInstance(context).addEvent(event.json.toString());

        eventQueue.add(event);
    }

    public boolean post(RequestBody body) {

        boolean result = false;

        try {
            Request request = new Request.Builder().post(body).headers(headersBuilder.build()).url(Config.getApiUrl()).build();
            Response response = httpClient.newCall(request).execute();
            // The body is read as text only for the log. Success means OkHttp's 2xx check passed,
            // and any IOException counts as a failure.
            LogUtil.logInfo("网络返回code: " + response.code() + " body: " + response.body().string());

            result = response.isSuccessful();

        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Returns false without sending when no key is set, so the batch is kept and retried.
     */
    public synchronized boolean upload(JSONArray jsonArray) {
        // Signing and posting use the same serialized text, so the sign matches the body that is
        // sent.
        if (!sign(jsonArray.toString())) {
            return false;
        }

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonArray.toString());

        return post(body);
    }


    public synchronized void resumeMonitor() {
        if (monitor != null) {
            monitor.setHeartbeatEnabled(true);
        }
    }

    public synchronized void pauseMonitor() {
        if (monitor != null) {
            monitor.setHeartbeatEnabled(false);
        }
    }

    /**
     * Sends one event synchronously on the calling thread, bypassing the queue and cache. A failed
     * send is not retried here. Like upload, it returns false when no key is set.
     */
    public synchronized boolean sendEvent(BaseEvent event) {
        if (!sign(event.json.toString())) {
            return false;
        }

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, event.json.toString());

        return post(body);
    }
}
