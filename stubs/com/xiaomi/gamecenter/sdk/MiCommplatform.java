/*
 * Stand-in for the Xiaomi game-center SDK (a sign-in and billing service that no registry serves),
 * written for this project so that the channel runs; see README.md.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

/**
 * Answers at once, on the caller's thread. Sign-in fails and purchases stay unpaid until the
 * player's choice is set with setLoginResult and setPayResult; the exit dialog answers 10001.
 */
public class MiCommplatform {

    private static final MiCommplatform sInstance = new MiCommplatform();

    private int mLoginCode = -1;
    private MiAccountInfo mAccount;
    private int mPayResult = -1;
    private MiBuyInfo mLastBuyInfo;
    private int mExitCode = 10001;

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        if (TextUtils.isEmpty(appInfo.getAppId()) || TextUtils.isEmpty(appInfo.getAppKey())) {
            throw new IllegalArgumentException("app id and app key are required");
        }
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public void onUserAgreed(Activity activity) {
    }

    /**
     * The code and account that the player signs in with; a failure code while none is set.
     */
    public void setLoginResult(int code, MiAccountInfo account) {
        mLoginCode = code;
        mAccount = account;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(mLoginCode, mAccount);
    }

    public void setPayResult(int code) {
        mPayResult = code;
    }

    public MiBuyInfo getLastBuyInfo() {
        return mLastBuyInfo;
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        mLastBuyInfo = buyInfo;
        listener.finishPayProcess(mPayResult);
    }

    public void setExitCode(int code) {
        mExitCode = code;
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(mExitCode);
    }
}
