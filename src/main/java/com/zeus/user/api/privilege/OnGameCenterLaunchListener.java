package com.zeus.user.api.privilege;

/**
 * At most one method is called, 2000 ms after postLaunchCheck, as the tests check.
 */
public interface OnGameCenterLaunchListener {

    /**
     * @param fakeGameLaunch the game center launched the game with the game's own URI
     */
    void onGameCenterLaunch(boolean fakeGameLaunch);

    void onNormalLaunch();
}
