/*
 * Watches app launches and, when an app of the game, live or call kind opens, shows a guide toast
 * and a notification for that kind. startChecking registers a launch listener with UsageMonitor
 * only if usage access is granted, not every scene has been shown, and at least one of the two
 * check settings is enabled. Each launch is classified through SceneRecordDao by package or by
 * class name, depending on the shared checkLevel. Shown scenes are stored in AppSettings, and once
 * all three are marked, stopChecking removes the listener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.config.AppSettings;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.FloatingWindowState;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationActions;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationPoster;
import com.tordefen.screenrecorder.screen.recorder.utils.UsageAccessUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.usage.AppLaunchEvents;
import com.tordefen.screenrecorder.screen.recorder.utils.usage.UsageMonitor;

import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

public class SceneGuideMonitor {
    //查询应用类型的级别，1表示按包名查询，2表示按类名查询，默认为1
    private static int checkLevel = 1;

    /**
     * Launches are ignored while FloatingWindowState reports the floating window as shown, so no
     * guide appears then.
     */
    private static AppLaunchEvents.AppLaunchListener appLaunchListener = new AppLaunchEvents.AppLaunchListener() {
        @Override
        public void onAppLaunched(String packageName) {
            Context ctx = DuRecorderApplication.getAppContext();
            if (!FloatingWindowState.getInstance(ctx).isShown()) {
                LogUtils.log("scgimge", "应用 " + packageName + " 已启动");
                showGuideForApp(ctx, packageName);
            }
        }
    };

    public static void startChecking(Context ctx) {
        if (!UsageAccessUtils.hasUsageAccess(ctx)) {
            LogUtils.log("scgimge", "没有UsageAccess权限，不开启轮询");
            return;
        }

        if (isAllSceneShown()) {
            LogUtils.log("scgimge", "所有需要展示的场景化已经展示完成，不再启动轮询检查");
            return;
        }

        boolean packageCheck = AppSettings.isPackageCheckEnabled();
        boolean classNameCheck = AppSettings.isClassNameCheckEnabled();
        if (packageCheck || classNameCheck) {
            UsageMonitor usageMonitor = UsageMonitor.getInstance(ctx);

            // With both checks enabled, the class-name check wins: package only gives 1, while
            // class name only or both give 2. The level is kept in the static field because
            // showGuideForApp reads it later to pick the query.
            checkLevel = classNameCheck ? 2 : 1;    //优先使用2

            usageMonitor.setCheckLevel(checkLevel);
            usageMonitor.addListener(appLaunchListener);

            LogUtils.log("scgimge", "启动轮询检查 sCheckLevel=" + checkLevel);
        } else {
            LogUtils.log("scgimge", "云端开关关闭，不启动轮询检查");
        }
    }

    /**
     * 展示对应app类型的场景化dialog
     *
     * @param pkg 包名或类名
     */
    private static void showGuideForApp(Context ctx, String pkg) {
        // An app with no matching record stays unknown. That type matches no branch below and is
        // never marked shown here, so it is looked up again on every later launch.
        String type = "unknown";
        if (checkLevel == 1) {
            type = queryTypeByPackage(pkg);
        } else if (checkLevel == 2) {
            type = queryTypeByClassName(pkg);
        }

        // Each branch shows the toast at the top of the screen, posts a matching notification,
        // reports a show event and then marks the type shown, so the hasShown check above skips
        // that type afterwards.
        if (!AppSettings.hasShown(type)) {
            String message;
            //展示dialog并且标记该类型已展示，以保证每个类型的场景化只展示一次
            if (TextUtils.equals(type, "game")) {
                LogUtils.log("scgimge", "符合显示游戏类应用场景化,显示通知");
                message = ctx.getString(R.string.durec_scene_guide_type_game, ctx.getString(R.string.app_name));
                new SceneGuideDialog(ctx, message, "game").show(Gravity.TOP);
                NotificationPoster.postNotification(ctx, NotificationActions.createSceneGuideNotification(ctx, message, "game"));
                reportShow("guide_game_show");
                AppSettings.setShown(type, true);
            } else if (TextUtils.equals(type, "live")) {
                LogUtils.log("scgimge", "符合显示视频/直播类应用场景化,显示通知");
                message = ctx.getString(R.string.durec_scene_guide_type_live, ctx.getString(R.string.app_name));
                new SceneGuideDialog(ctx, message, "live").show(Gravity.TOP);
                NotificationPoster.postNotification(ctx, NotificationActions.createSceneGuideNotification(ctx, message, "live"));
                reportShow("guide_video_show");
                AppSettings.setShown(type, true);
            } else if (TextUtils.equals(type, "call")) {
                LogUtils.log("scgimge", "符合显示了视频通话类应用场景化,显示通知");
                message = ctx.getString(R.string.durec_scene_guide_type_call, ctx.getString(R.string.app_name));
                new SceneGuideDialog(ctx, message, "call").show(Gravity.TOP);
                NotificationPoster.postNotification(ctx, NotificationActions.createSceneGuideNotification(ctx, message, "call"));
                reportShow("guide_call_show");
                AppSettings.setShown(type, true);
            }

            // This check runs after every newly shown scene, so polling stops as soon as the third
            // type is marked.
            if (isAllSceneShown()) {
                LogUtils.log("scgimge", "所有需要展示的场景化已经展示完成，关闭轮询检查");
                stopChecking(ctx);
            }
        } else {
            LogUtils.log("scgimge", type + " 类应用已经展示过");
        }
    }

    /**
     * Only the listener is removed; checkLevel keeps its last value, and a later startChecking
     * sets it again.
     */
    public static void stopChecking(Context ctx) {
        UsageMonitor usageMonitor = UsageMonitor.getInstance(ctx);
        usageMonitor.removeListener(appLaunchListener);
    }

    /**
     * This must list the same three types that showGuideForApp handles. A handled type missing
     * here would still be shown but would never count toward stopping the checks.
     */
    private static boolean isAllSceneShown() {
        return AppSettings.hasShown("game")
                && AppSettings.hasShown("live")
                && AppSettings.hasShown("call");
    }

    /**
     * 根据包名查询app的类型
     *
     * @return app的类型，对应SceneRecord的type字段
     */
    private static String queryTypeByPackage(String pkg) {
        String type = "unknown";
        // Only the first matching record's type is used. A null or empty result yields unknown.
        List<SceneRecord> records = SceneRecordDao.query("pkg=?", new String[]{pkg}, null);
        if (records != null && records.size() > 0) {
            type = records.get(0).getType();
        }
        LogUtils.log("scgimge", "根据包名:" + pkg + "查询到的类型为:" + type);
        return type;
    }

    /**
     * 根据ClassName查询app的类型
     *
     * @return app的类型，对应SceneRecord的type字段
     */
    private static String queryTypeByClassName(String className) {
        String type = "unknown";
        // Same lookup as queryTypeByPackage, but matched on the className column.
        List<SceneRecord> records = SceneRecordDao.query("className=?", new String[]{className}, null);
        if (records != null && records.size() > 0) {
            type = records.get(0).getType();
        }
        LogUtils.log("scgimge", "根据className:" + className + "查询到的类型为:" + type);
        return type;
    }

    /**
     * An empty event is skipped.
     */
    private static void reportShow(String event) {
        if (!TextUtils.isEmpty(event)) {
            ReportManager.reportEvent("record_details", event, null);
        }
    }

    /**
     * Maps a scene type to its click event. live maps to guide_video_click, matching the
     * guide_video_show event. Any other type returns null, which reportClick then skips.
     */
    private static String getClickEvent(String type) {
        String event = null;
        if (TextUtils.equals(type, "game")) {
            event = "guide_game_click";
        } else if (TextUtils.equals(type, "live")) {
            event = "guide_video_click";
        } else if (TextUtils.equals(type, "call")) {
            event = "guide_call_click";
        }
        return event;
    }

    public static void reportClick(String type) {
        String event = getClickEvent(type);
        if (!TextUtils.isEmpty(event)) {
            ReportManager.reportEvent("record_details", event, null);
        }
    }
}
