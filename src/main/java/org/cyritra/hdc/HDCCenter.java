/*
 * Static entry point for a host game. init stores the application context in
 * EventCenter.appContext and starts OperatorService, and every event accessor below passes that
 * stored context to its operator class, so init must run before any of them. The setters forward
 * identity and connection settings to EventCenter or Config. enterGame switches event monitoring
 * on through EventCenter.activate, and quitGame pauses it through the EventDispatcher singleton.
 */
package org.cyritra.hdc;

import android.content.Context;
import android.content.Intent;

import org.cyritra.hdc.config.Config;
import org.cyritra.hdc.operator.CustomOperator;
import org.cyritra.hdc.operator.EventCenter;
import org.cyritra.hdc.operator.EventDispatcher;
import org.cyritra.hdc.operator.GoldObtainOperator;
import org.cyritra.hdc.operator.LoginOperator;
import org.cyritra.hdc.operator.LogoutOperator;
import org.cyritra.hdc.operator.OperatorService;
import org.cyritra.hdc.operator.OrderOperator;
import org.cyritra.hdc.operator.PlayerFightEvent;
import org.cyritra.hdc.operator.RegisterOperator;
import org.cyritra.hdc.operator.StageOperator;
import org.cyritra.hdc.operator.TaskOperator;

public class HDCCenter {

    /**
     * Each accessor reads EventCenter.appContext at call time, so before init it hands the
     * operator whatever that field holds then.
     */
    public static IPlayerLogin playerLogin() {
        return LoginOperator.login(EventCenter.appContext);
    }

    public static IPlayerLogout playerLogout() {
        return LogoutOperator.logout(EventCenter.appContext);
    }

    public static IPlayerRegister playerRegister() {
        return RegisterOperator.register(EventCenter.appContext);
    }

    public static IPlayerStage startStage() {
        return StageOperator.start(EventCenter.appContext);
    }

    public static IPlayerStage passStage() {
        return StageOperator.pass(EventCenter.appContext);
    }

    public static IPlayerTask startTask() {
        return TaskOperator.start(EventCenter.appContext);
    }

    public static IPlayerTask passTask() {
        return TaskOperator.pass(EventCenter.appContext);
    }

    public static IPlayerOrder orderStart(String orderId) {
        return OrderOperator.start(EventCenter.appContext, orderId);
    }

    public static IPlayerOrder orderComplete(String orderId, int status) {
        return OrderOperator.complete(EventCenter.appContext, orderId, status);
    }

    public static IPlayerFight finishFight() {
        return PlayerFightEvent.getInstance(EventCenter.appContext);
    }

    public static IGoldObtain goldObtain() {
        return GoldObtainOperator.getInstance(EventCenter.appContext);
    }

    public static ICustom newCustom() {
        return CustomOperator.getInstance(EventCenter.appContext);
    }

    /**
     * The context is stored before startService, so anything that reads EventCenter.appContext
     * later already finds it. Each call overwrites the stored context and sends another start
     * request for the service.
     */
    public static void init(Context context) {
        EventCenter.appContext = context;
        context.startService(new Intent(context, OperatorService.class));
    }

    public static void enterGame(Context context) {
        EventCenter.activate(context);
    }

    /**
     * This only pauses the dispatcher's monitor; values given to the setters stay in place.
     */
    public static void quitGame(Context context) {
        EventDispatcher dispatcher = EventDispatcher.getInstance(context);
        dispatcher.pauseMonitor();
    }

    /**
     * Config.getApiUrl reads this flag only while no base URL is set. LogUtil copies Config.debug
     * once, when that class loads. Set it before either is first used.
     */
    public static void setDebug(boolean debug) {
        Config.debug = debug;
    }

    public static void setDebugToken(String token) {
        Config.debugToken = token;
    }

    /**
     * An explicit URL here makes Config.getApiUrl skip its sandbox or production choice, because
     * that choice is made only while the base URL is empty.
     */
    public static void setServerUrl(String serverUrl) {
        Config.setBaseUrl(serverUrl);
    }

    public static void setGameId(int gameId) {
        EventCenter.setGameId(gameId);
    }

    public static void setGameUserId(String gameUserId) {
        EventCenter.setGameUserId(gameUserId);
    }

    public static void setGameServerId(int gameServerId) {
        EventCenter.setGameServerId(gameServerId);
    }

    public static void setRole(String roleId, String roleName) {
        EventCenter.setRole(roleId, roleName);
    }

    public static void setChannelId(String channelId) {
        EventCenter.setChannelId(channelId);
    }

    public static void setThirdUserId(String thirdUserId) {
        EventCenter.setThirdUserId(thirdUserId);
    }

    public static void setKey(String key) {
        EventCenter.setKey(key);
    }

}
