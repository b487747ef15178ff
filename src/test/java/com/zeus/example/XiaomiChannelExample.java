/*
 * Walks the Xiaomi channel through one game session in a Robolectric test and prints each answer
 * instead of asserting it: launch with params, init and login, privacy agreement, player info,
 * method support, a payment, the game-center launch check and the hand-back, then exit.
 * MiCommplatform's answers are set by the test before the steps that read them, so moving a step
 * can change what gets printed.
 */
package com.zeus.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.zeus.HostGame;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.user.impl.privilege.PrivilegeLauncher;
import com.zeus.xiaomi.MiPayService;
import com.zeus.xiaomi.MiUserService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part, as the SDK core would, and prints what the channel answers. Run it with
 * mvn -B test -Dtest=XiaomiChannelExample
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiChannelExample {

    @Test
    public void run() throws Exception {
        // The Boolean launch-privilege flag is stored in the meta-data as a boolean, which
        // ParamsUtils reads back as the text true; the other params are stored as strings.
        Activity game = HostGame.launch("MiAppID", "2882303761517", "MiAppKey", "5571751",
                "ZeusOfflineGame", "true", "gameLaunchPrivilege", true);

        MiUserService user = new MiUserService();
        user.init(game);
        // Prints whichever login answer the channel gives; nothing here checks it.
        user.login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo info) {
                System.out.println("login: channel=" + info.getChannelName() + " uid=" + info.getChannelUserId()
                        + " nickname=" + info.getChannelUserName() + " extra=" + info.getChannelExtraInfo());
            }

            @Override
            public void onLoginFailed(int code, String message) {
                System.out.println("login failed: " + code + " " + message);
            }
        });
        // Sets the channel's login answer, code 0 with uid, session and nickname, after login is
        // asked for and before the privacy agreement that follows.
        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo(1234567890123L, "session-1", "Player One"));
        user.onPrivacyPolicyAgree();
        // Only the role name is set; every other field stays null.
        ExtraPlayerInfo player = new ExtraPlayerInfo();
        player.setRoleName("Knight");
        user.submitPlayerInfo(player);
        // Asks the user service which method names it handles; the answers are printed, not
        // checked.
        System.out.println("user supports login: " + user.isSupportMethod("login") + ", pay: " + user.isSupportMethod("pay"));

        MiPayService pay = new MiPayService();
        PayParams params = new PayParams();
        params.setOrderId("game-order-1");
        params.setProductId("gems_100");
        params.setProductName("100 gems");
        params.setDeveloperPayload("payload-1");
        // 1999 cents; MiPayServiceTest expects such a price to reach the channel as 19 yuan, the
        // cents cut off.
        params.setPrice(1999);
        PayInfo payInfo = new PayInfo();
        payInfo.setZeusOrderId("Z1");
        payInfo.setPayParams(params);
        System.out.println("pay platform: " + pay.getPayPlatform());
        // No pay result is set here, so the printed answer follows MiCommplatform's current state;
        // on failure the amount sent to the channel is printed too.
        pay.pay(payInfo, new OnChannelPayListener() {
            @Override
            public void onPaySuccess(ChannelPayResult result) {
                System.out.println("pay success: order " + result.getOrderId() + ", zeus order " + result.getZeusOrderId());
            }

            @Override
            public void onPayFailed(int code, String message) {
                System.out.println("pay failed: " + code + " " + message + ", charged "
                        + MiCommplatform.getInstance().getLastBuyInfo().getAmount() + " yuan");
            }

            @Override
            public void onPayCancel() {
                System.out.println("pay cancelled");
            }
        });

        // Reads the gameLaunchPrivilege param given at launch; PrivilegeLauncherTest expects true
        // for a boolean true.
        System.out.println("game launch privilege: " + PrivilegeLauncher.isGameLaunchPrivilege());
        // The listener is set before the check, since the check's answer is delivered to it later,
        // on the main looper.
        PrivilegeLauncher.setLaunchListener(new OnGameCenterLaunchListener() {
            @Override
            public void onGameCenterLaunch(boolean fakeGameLaunch) {
                System.out.println("launched by the game center, fake game launch: " + fakeGameLaunch);
            }

            @Override
            public void onNormalLaunch() {
                System.out.println("launched normally");
            }
        });
        // An intent from the vivo game center carrying the fake game URI; PrivilegeLauncherTest
        // expects this to report a game-center launch with fakeGameLaunch true.
        PrivilegeLauncher.checkStartFromGameCenter(new Intent(Intent.ACTION_MAIN, Uri.parse("game://fakegame.game.com"))
                .putExtra("fromPackage", "com.vivo.game"));
        PrivilegeLauncher.postLaunchCheck();
        // The answer arrives 2000 ms after postLaunchCheck, so the main looper is advanced 2
        // seconds to deliver it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The tests expect a VIEW intent to the game's page in the vivo game center, with the fake
        // game URI in the privilege_start_uri extra.
        PrivilegeLauncher.launchGameCenter(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        System.out.println("back to the game center: " + started.getAction() + " " + started.getDataString()
                + " privilege_start_uri=" + started.getStringExtra("privilege_start_uri"));

        // Exit is expected to finish the game activity, which is printed next.
        user.exit();
        System.out.println("game finishing after exit: " + game.isFinishing());
    }
}
