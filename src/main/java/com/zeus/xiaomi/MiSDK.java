/*
 * Wraps the Xiaomi game SDK for login, payment, player info and exit behind one lazily created
 * singleton, whose fields carry state across asynchronous callbacks. initSDK must run first. Login
 * and pay then wait for privacy consent and share one login routine that can chain into realPay.
 * One pending login listener and one pay listener are kept, and each is cleared once a result
 * reaches it. Pay results come from the SDK callback, or, when the result is unsure, from polling
 * the order server on a Timer until success or repeated failure.
 */
package com.zeus.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.ZeusPayManager;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MiSDK {

    private static final String TAG = MiSDK.class.getName();
    private static final String PAY_PLATFORM = "xiaomi";

    private static final String XIAOMI_PLAYER_INFO = "XIAOMI_PLAYER_INFO";

    /**
     * Taken from ZeusSDK in parseSDKParams. When true, a pay right after login goes straight to
     * realPay, and player info is neither cached nor attached to orders.
     */
    private boolean mIsOfflineGame = true;
    /**
     * Lets only the first of success or final failure from a poll reach the pay listener; reset by
     * startCheckPayTimer.
     */
    private boolean mReturn;
    private OnChannelLoginListener mLoginListener;
    private OnChannelPayListener mOnPayListener;
    private String mAppID;
    private String mAppKey;

    // other
    private boolean mIsLogin = false;
    /**
     * True while a miLogin call is outstanding. It blocks a second login and makes pay fail at
     * once instead of starting another.
     */
    private boolean mLogining = false;
    private boolean mInit = false;
    /**
     * Set by onUserAgreed; until then login is deferred and pay fails with 12003.
     */
    private boolean mOnUserAgreed = false;
    /**
     * Records a login requested before consent, so onUserAgreed can replay it with the stored
     * listener.
     */
    private boolean mToLogin = false;
    private static MiSDK sInstance;

    private Timer mCheckPayTimer;
    private TimerTask mCheckPayTimerTask;
    /**
     * Number of order queries sent by the current poll; onFailed acts only once it reaches 3.
     */
    private int mCount = 0;

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static MiSDK getInstance() {
        if (null == sInstance) {
            sInstance = new MiSDK();
        }
        return sInstance;
    }

    /**
     * Params must be read before init, because initXiaomiSDK passes mAppID and mAppKey to
     * MiCommplatform.Init.
     */
    public void initSDK(Context context) {
        LogUtils.i(TAG, "[xiaomi plugin init] v4.0.2");
        parseSDKParams();
        initXiaomiSDK(context);
    }

    public void onUserAgreed() {
        LogUtils.d(TAG, "onUserAgreed");
        mOnUserAgreed = true;
        // Consent goes to the SDK before any deferred login is replayed, since login must not run
        // before it.
        MiCommplatform.getInstance().onUserAgreed(ZeusPlatform.getInstance().getActivity());
        if (mToLogin) {
            mToLogin = false;
            // Replays the login requested before consent, using the listener kept from that call.
            login(mLoginListener);
        }
    }

    private void parseSDKParams() {
        mAppID = ParamsUtils.getString("MiAppID");
        mAppKey = ParamsUtils.getString("MiAppKey");
        mIsOfflineGame = ZeusSDK.getInstance().isOfflineGame();
    }

    private void initXiaomiSDK(Context context) {
        try {
            MiAppInfo appInfo = new MiAppInfo();
            appInfo.setAppId(mAppID);
            appInfo.setAppKey(mAppKey);
            OnInitProcessListener listener = new OnInitProcessListener() {
                @Override
                public void finishInitProcess(List<String> list, int i) {
                    LogUtils.d(TAG, "[finishInitProcess] loginMethod=" + list + ",gameConfig=" + i);
                }

                @Override
                public void onMiSplashEnd() {
                    LogUtils.d(TAG, "[onMiSplashEnd] ");
                }
            };
            MiCommplatform.Init(context, appInfo, listener);
            // Set only if Init returns without throwing, and exit relies on it before calling
            // miAppExit. A thrown exception is only logged and leaves mInit false.
            mInit = true;
            LogUtils.i(TAG, "[sdk init success] ");
            DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  " + "init success");
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
    }

    public void login(OnChannelLoginListener listener) {
        // A null listener keeps the earlier one, so the deferred replay from onUserAgreed, which
        // passes mLoginListener, still reaches it.
        if (null != listener) {
            mLoginListener = listener;
        }
        if (!mOnUserAgreed) {
            mToLogin = true;
            // 用户未同意前 不能调用login
            return;
        }
        if (mLogining) {
            LogUtils.d(TAG, "[logining...] ");
            return;
        }
        mLogining = true;
        // A null pay info makes the login callback skip both of its payment branches.
        loginXiaomi(null);
    }

    /**
     * Builds the channel extra info as JSON. For example, sid "123" and token "abc" give an object
     * with sid "123" and token "abc".
     */
    private String encodeLoginResult(String sid, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", sid);
            jsonObject.put("token", token);
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return jsonObject.toString();
    }

    /**
     * If not yet logged in, the Xiaomi login runs first; realPay then follows only for offline
     * games, and an online game's pay fails after login so that the game pays again. Before privacy
     * consent, or while a login is in flight, the pay fails as not logged in.
     */
    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
        if (null != listener) {
            mOnPayListener = listener;
        }
        // When not logged in and there is either no consent or a login already running, the pay
        // fails now with 12003 and the listener is dropped rather than queued.
        if (!mIsLogin) {
            if (!mOnUserAgreed || mLogining) {
                // 用户未同意前 不能调用login
                if (null != mOnPayListener) {
                    mOnPayListener.onPayFailed(12003, "xiaomi account is not login.");
                    mOnPayListener = null;
                }
                return;
            }
            // Starts a login carrying this payInfo, so the login callback can continue to realPay.
            mLogining = true;
            loginXiaomi(payInfo);
        } else {
            realPay(payInfo);
        }
    }

    private void loginXiaomi(final PayInfo payInfo) {
        try {
            // The callback clears mLogining at its end, whatever the code.
            MiCommplatform.getInstance().miLogin(ZeusPlatform.getInstance().getActivity(), new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                    switch (code) {
                        case 0: { // 登录成功
                            mIsLogin = true;
                            // Concatenation turns the uid into its string form for the channel
                            // user id.
                            String userId = miAccountInfo.getUid() + "";
                            String session = miAccountInfo.getSessionId();
                            String extraInfo = encodeLoginResult(userId, session);
                            if (mLoginListener != null) {
                                ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                                channelUserInfo.setChannelName("xiaomi");
                                channelUserInfo.setChannelUserId(userId);
                                channelUserInfo.setChannelUserName(miAccountInfo.getNikename());
                                channelUserInfo.setChannelExtraInfo(extraInfo);
                                mLoginListener.onLoginSuccess(channelUserInfo);
                                mLoginListener = null;
                            }
                            // 登录成功后，进行支付
                            if (mIsOfflineGame && null != payInfo) {
                                realPay(payInfo);
                            } else if (null != payInfo && null != mOnPayListener) {
                                mOnPayListener.onPayFailed(12003, "xiaomi account login success, please pay again.");
                                mOnPayListener = null;
                            }
                        }
                        break;
                        // Cancel retries login after 500 ms with a toast, carrying the pending
                        // payment.
                        case -12: { // 取消登录
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("进入游戏前请先登录噢~");
                                    loginXiaomi(payInfo);
                                }
                            }, 500);
                        }
                        break;
                        case -102: {
                            // Code -102 exits the app without calling either listener.
                            AppUtils.exitApp();
                        }
                        break;
                        default: { // 登录失败
                            if (mLoginListener != null) {
                                mLoginListener.onLoginFailed(301, "xiaomi account login failed,code=" + code);
                                mLoginListener = null;
                            }
                            if (null != payInfo && null != mOnPayListener) {
                                mOnPayListener.onPayFailed(12003, "xiaomi account is not login.");
                                mOnPayListener = null;
                            }
                        }
                        break;
                    }
                    // Cleared for every code, including -12, where a retry is already queued for
                    // 500 ms later.
                    mLogining = false;
                }
            });
        } catch (Exception e) {
            // If miLogin throws, the login listener gets 301 with the exception message, and
            // mLogining is cleared so a later login can run.
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(301, e.getMessage());
                mLoginListener = null;
            }
            LogUtils.e(TAG, "Exception", e);
            mLogining = false;
        }
    }

    private void realPay(PayInfo payInfo) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The order is keyed by the Zeus order id, which checkPayCallback later queries on the
        // server.
        miBuyInfo.setCpOrderId(payInfo.getZeusOrderId());// 订单号
        miBuyInfo.setCpUserInfo(payInfo.getPayParams().getDeveloperPayload());// 透传参数
        // Integer division of the price by 100, so 600 gives 6; test environments always send 1.
        miBuyInfo.setAmount(ZeusSDK.getInstance().isTestEnv() ? 1 : payInfo.getPayParams().getPrice() / 100);// 支付金额
        if (!mIsOfflineGame) {
            // Player info cached by submitPlayerInfo for online games; without it the order
            // carries no extra info.
            ExtraPlayerInfo playerInfo = ZeusCache.getInstance().getObject(XIAOMI_PLAYER_INFO, ExtraPlayerInfo.class);
            if (playerInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("balance", "0");// 长整数，游戏币余额
                bundle.putString("vip", playerInfo.getVip());// 长整数，VIP等级，没有可传空字符串
                bundle.putString("lv", playerInfo.getRoleLevel());// 长整数，角色等级，没有可传空字符串
                String partyName = playerInfo.getPartyName();
                bundle.putString("partyName", TextUtils.isEmpty(partyName) ? "默认" : partyName);// 非空字符串，帮派，没有可传“无帮派”
                bundle.putString("roleName", playerInfo.getRoleName());// 非空字符串，角色名称
                bundle.putString("roleId", playerInfo.getRoleId());// 长整数，角色id
                bundle.putString("serverName", playerInfo.getServerName());// 字符串，区服名称，不可空，可用”默认服”代替
                miBuyInfo.setExtraInfo(bundle);
            }
        }

        try {
            Activity activity = ZeusPlatform.getInstance().getActivity();
            // miUniPay runs only when an Activity is available, and its result returns through
            // MIOnPayProcessListener for this order.
            if (null != activity) {
                MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new MIOnPayProcessListener(payInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while starting the pay reports 12003 with the exception message
            // appended.
            if (mOnPayListener != null) {
                mOnPayListener.onPayFailed(12003, "pay failed." + e.getMessage());
                mOnPayListener = null;
            }
        }
    }

    /**
     * Restarts the poll for one order. It resets the count and the returned flag, drops any older
     * timer, then queries after 2 s and every 3 s after that (about 2, 5 and 8 s, and so on) until
     * cancelled.
     */
    private void startCheckPayTimer(final PayInfo payInfo) {
        mCount = 0;
        mReturn = false;
        // Cancelling first means the null checks below always create a fresh Timer and task, since
        // a cancelled Timer cannot schedule again.
        cancelCheckPayTimer();
        if (null == mCheckPayTimer) {
            mCheckPayTimer = new Timer();
        }
        if (null == mCheckPayTimerTask) {
            mCheckPayTimerTask = new TimerTask() {
                @Override
                public void run() {
                    checkPayCallback(payInfo);
                }
            };
        }
        mCheckPayTimer.schedule(mCheckPayTimerTask, 2000, 3000);
    }

    /**
     * Cancels and drops both the Timer and its task; called on success, on final failure and on
     * each restart.
     */
    private void cancelCheckPayTimer() {
        if (null != mCheckPayTimer) {
            mCheckPayTimer.cancel();
            mCheckPayTimer = null;
        }
        if (mCheckPayTimerTask != null) {
            mCheckPayTimerTask.cancel();
            mCheckPayTimerTask = null;
        }
    }

    private void checkPayCallback(final PayInfo payInfo) {
        // Counted when the query is sent, while onFailed reads the count when its reply arrives.
        mCount++;
        LogUtils.d(TAG, "[start check pay] " + mCount);
        ZeusPayManager.queryOrderResult(payInfo.getZeusOrderId(), new RequestCallback() {
            @Override
            public void onSuccess(String responseData) {
                // The first success stops polling and, guarded by mReturn, reports once to the
                // listener and to analytics.
                cancelCheckPayTimer();
                if (mReturn) return;
                mReturn = true;
                LogUtils.d(TAG, "[check pay success] " + payInfo);
                if (mOnPayListener != null) {
                    ChannelPayResult channelPayResult = new ChannelPayResult();
                    // Result fields are copied from the order's pay params, the same way as the
                    // direct success in MIOnPayProcessListener.
                    channelPayResult.setOrderId(payInfo.getPayParams().getOrderId());
                    channelPayResult.setZeusOrderId(payInfo.getZeusOrderId());
                    channelPayResult.setProductId(payInfo.getPayParams().getProductId());
                    channelPayResult.setProductName(payInfo.getPayParams().getProductName());
                    channelPayResult.setDeveloperPayload(payInfo.getPayParams().getDeveloperPayload());
                    mOnPayListener.onPaySuccess(channelPayResult);
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_success", payInfo, null);
            }

            @Override
            public void onFailed(int code, String message) {
                // Failures are ignored while mCount is 1 or 2, so polling goes on. From 3 on, a
                // failure stops the timer and reports 12003.
                if (mCount < 3) return;
                cancelCheckPayTimer();
                if (mReturn)
                    return;
                LogUtils.d(TAG, "[check pay failed] ");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(12003, "check pay failed.");
                    mOnPayListener = null;
                }
                // Error detail for analytics; for example, code 7 with message "err" gives an
                // object with code 7 and msg "err".
                JSONObject jo = null;
                String payError = null;
                try {
                    jo = new JSONObject();
                    jo.put("code", code);
                    jo.put("msg", message);
                    payError = jo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", payInfo, payError);
            }
        });
    }

    public void submitPlayerInfo(ExtraPlayerInfo info) {
        if (null == info) {
            LogUtils.e(TAG, "[submitPlayerInfo] data is null.");
            return;
        }
        LogUtils.d(TAG, "[submitPlayerInfo] " + info);
        // Only online games keep the info, for realPay to attach as extra order data; offline
        // calls just log it.
        if (!mIsOfflineGame)
            ZeusCache.getInstance().saveObject(XIAOMI_PLAYER_INFO, info);
    }

    /**
     * Does nothing before a successful init. Otherwise the app exits only when the SDK exit
     * callback returns 10001, and other codes leave the game running.
     */
    public void exit() {
        if (mInit) {
            MiCommplatform.getInstance().miAppExit(ZeusPlatform.getInstance().getActivity(), new OnExitListner() {
                @Override
                public void onExit(int code) {
                    if (code == 10001) {
                        // 收到退出回调后才退出游戏
                        try {
                            AppUtils.exitApp();
                        } catch (Exception e) {
                            LogUtils.w(TAG, "Exception:" + e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Bound to one order's PayInfo; maps the SDK pay code to listener calls and analytics events.
     */
    private class MIOnPayProcessListener implements OnPayProcessListener {

        private PayInfo payInfo;

        MIOnPayProcessListener(PayInfo payInfo) {
            this.payInfo = payInfo;
        }

        @Override
        public void finishPayProcess(int code) {
            LogUtils.d(TAG, "[finishPayProcess] " + code);
            // Built for every code: for example, code 5 gives an object with code 5 and an empty
            // msg. It is sent to analytics, and on failure also becomes the listener message.
            JSONObject jo = null;
            String payError = null;
            try {
                jo = new JSONObject();
                jo.put("code", code);
                jo.put("msg", "");
                payError = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (code) {
                case 0: {
                    // code码成功
                    if (mOnPayListener != null) {
                        ChannelPayResult channelPayResult = new ChannelPayResult();
                        channelPayResult.setOrderId(payInfo.getPayParams().getOrderId());
                        channelPayResult.setZeusOrderId(payInfo.getZeusOrderId());
                        channelPayResult.setProductId(payInfo.getPayParams().getProductId());
                        channelPayResult.setProductName(payInfo.getPayParams().getProductName());
                        channelPayResult.setDeveloperPayload(payInfo.getPayParams().getDeveloperPayload());
                        mOnPayListener.onPaySuccess(channelPayResult);
                        mOnPayListener = null;
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_success", payInfo, payError);
                }
                break;
                // Both codes hand the outcome to server polling, and the pay listener stays set
                // until the poll reports.
                case -18006:
                case -18003: {
                    // 支付结果未确定，需要去查询服务器
                    startCheckPayTimer(payInfo);
                }
                break;
                case -12: {
                    // 购买取消
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayCancel();
                        mOnPayListener = null;
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_cancel", payInfo, payError);
                }
                break;
                default: {
                    // 购买失败
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayFailed(12003, payError);
                        mOnPayListener = null;
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", payInfo, payError);
                }
                break;
            }
        }
    }

    /**
     * Returns the same constant that tags every pay analytics event here.
     */
    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

}
