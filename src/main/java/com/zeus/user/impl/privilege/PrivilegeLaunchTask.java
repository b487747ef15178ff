/*
 * Runs once, posted by PrivilegeLauncher.postLaunchCheck, and turns the static launch flags into
 * at most one listener callback. A game-center launch takes precedence over a normal one, and the
 * flags it used are cleared so a later check starts fresh.
 */
package com.zeus.user.impl.privilege;

import com.zeus.log.api.LogUtils;

// 延迟检测启动来源，并回调监听器
class PrivilegeLaunchTask implements Runnable {

    @Override
    public void run() {
        LogUtils.d(PrivilegeLauncher.TAG, "[checkPrivilegeLaunch] ");
        if (PrivilegeLauncher.fromGameCenter) { // game-center to game
            PrivilegeLauncher.fromGameCenter = false;
            LogUtils.d(PrivilegeLauncher.TAG, "[onGameCenterLaunch] ");
            if (PrivilegeLauncher.listener != null) {
                PrivilegeLauncher.listener.onGameCenterLaunch(PrivilegeLauncher.fakeGameLaunch);
            }
            PrivilegeLauncher.fakeGameLaunch = false;
        } else if (PrivilegeLauncher.normalLaunch) {
            LogUtils.d(PrivilegeLauncher.TAG, "[onNormalLaunch] ");
            if (PrivilegeLauncher.listener != null) {
                PrivilegeLauncher.listener.onNormalLaunch();
            }
        }
        // Cleared on both paths, because checkStartFromGameCenter sets it for every non-null
        // intent, including game-center launches.
        PrivilegeLauncher.normalLaunch = false;
    }
}
