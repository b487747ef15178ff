package com.zeus.user.impl.ifc;

import android.content.Context;

import com.zeus.user.api.entity.ExtraPlayerInfo;

/**
 * A channel's user service, as the SDK core calls it.
 */
public abstract class UserServiceAdapter {

    /**
     * This comes before login and pay. The tests pass it the game's Activity.
     */
    public abstract void init(Context context);

    public abstract void login(OnChannelLoginListener listener);

    public abstract void submitPlayerInfo(ExtraPlayerInfo info);

    public abstract boolean isSupportMethod(String methodName);

    public abstract void exit();
}
