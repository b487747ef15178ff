/*
 * Detects whether the game was started from the game center and tells a registered listener, using
 * static state shared with PrivilegeLaunchTask. checkStartFromGameCenter records flags from the
 * launch Intent, and postLaunchCheck runs the task that reads and clears them two seconds later,
 * so the check must come first. launchGameCenter sends the user to the game center with a start
 * URI; when that URI comes back as launch data, the start is marked as a fake game launch.
 */
package com.zeus.user.impl.privilege;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;
import com.zeus.user.impl.internal.ConfigManager;

public class PrivilegeLauncher {

    final static String TAG = PrivilegeLauncher.class.getName();

    // 监听器
    static OnGameCenterLaunchListener listener;

    /**
     * Set only when the fromPackage extra matches; read and reset by PrivilegeLaunchTask.
     */
    static boolean fromGameCenter; // 标记是否从游戏中心启动的游戏

    static boolean fakeGameLaunch; // 标记是否从游戏中心拉起（此处是模拟拉起）

    static boolean normalLaunch; // 标记是否正常启动

    /**
     * 返回到游戏中心
     * @param context 上下文
     */
    public static void launchGameCenter(Activity context) {
        LogUtils.d(TAG, "[launchGameCenter] " + context);
        // A null Activity does nothing. Any exception from building or starting the Intent, such
        // as no activity handling the URI, is only printed.
        if (null != context) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + context.getPackageName()
                        + "&t_from=Privilege_" + context.getPackageName()));
                intent.putExtra("privilege_start_uri", "game://fakegame.game.com"); // 跳转到单机游戏对应页面的URI
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void checkStartFromGameCenter(Intent intent) {
        if (null != intent) {
            // Set for any non-null intent, so the task treats the start as normal unless
            // fromGameCenter is also set.
            normalLaunch = true;
            LogUtils.d(TAG, "[checkStartFromGameCenter] " + intent.getAction());
            if ("com.vivo.game".equals(intent.getStringExtra("fromPackage"))) { // 如果是从游戏中心启动
                fromGameCenter = true;
                // 可以通过intent.getData()获取从游戏中心启动本单机游戏时传进来的数据
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme(); // 获取scheme
                    String host = uri.getHost(); // 获取host地址
                    LogUtils.d(TAG, "[checkStartFromGameCenter] scheme=" + scheme);
                    LogUtils.d(TAG, "[checkStartFromGameCenter] host=" + host);
                    // Matches, case-insensitively, the scheme and host of the privilege_start_uri
                    // that launchGameCenter sends, so only a return from that jump sets
                    // fakeGameLaunch.
                    if ("game".equalsIgnoreCase(scheme) && "fakegame.game.com".equalsIgnoreCase(host)) {
                        fakeGameLaunch = true;
                    }
                }
            }
        }
    }

    /**
     * 设置游戏中心拉起监听器
     *
     * @param listener 监听器
     */
    public static void setLaunchListener(OnGameCenterLaunchListener listener) {
        PrivilegeLauncher.listener = listener;
    }

    /**
     * 延后2秒检测判断是正常启动游戏还是从游戏中心启动
     */
    public static void postLaunchCheck() {
        // The flags must already be recorded by then, because the task reads them on the main
        // thread after the 2_000 ms delay.
        ZeusSDK.getInstance().runOnMainThread(new PrivilegeLaunchTask(), 2_000);
    }

    public static boolean isGameLaunchPrivilege() {
        return ConfigManager.getInstance().isEnabled("gameLaunchPrivilege");
    }
}
