/*
 * User adapter that forwards init, login, player info, exit and the privacy consent callback to
 * the MiSDK singleton. Consent must reach onUserAgreed before a login can run, because earlier
 * logins are deferred there. isSupportMethod answers from the fixed name list.
 */
package com.zeus.xiaomi;

import android.content.Context;

import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

/**
 * Describe:小米用户服务
 */

public class MiUserService extends UserServiceAdapter implements PrivatePolicyCallback {

    /**
     * Names checked by isSupportMethod; any name outside this list is reported as unsupported.
     */
    private String[] supportedMethods = {"login", "switchLogin", "submitExtraData", "exit", "userAuth"};

    @Override
    public void init(Context context) {
        MiSDK.getInstance().initSDK(context);
    }

    @Override
    public void login(OnChannelLoginListener channelLoginListener) {
        MiSDK.getInstance().login(channelLoginListener);
    }

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo data) {
        MiSDK.getInstance().submitPlayerInfo(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return StringUtils.contain(supportedMethods, methodName);
    }

    @Override
    public void exit() {
        MiSDK.getInstance().exit();
    }

    @Override
    public void onPrivacyPolicyAgree() {
        MiSDK.getInstance().onUserAgreed();
    }
}
