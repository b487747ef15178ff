/*
 * Tests MiPayService against MiCommplatform, whose login and pay answers each test sets beforehand
 * and whose last purchase it then inspects. Each launch plays a fresh game start: HostGame resets
 * the channel singleton and installs new params, then a new MiUserService inits and receives the
 * privacy agreement. One shared listener queues every answer as text, so each assertion takes the
 * next answer in order; a poll without a timeout expects the answer to have arrived during the
 * call, while the order-server test waits, since that query runs on its own thread.
 */
package com.zeus.xiaomi;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zeus.HostGame;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.stubs.OrderServer;
import com.zeus.user.api.entity.ExtraPlayerInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiPayServiceTest {

    /**
     * App id, key and offline mode: the setup in which a signed-in pay goes straight on to the
     * purchase.
     */
    private static final String[] OFFLINE = {"MiAppID", "2882303761517", "MiAppKey", "5571751", "ZeusOfflineGame", "true"};

    private final MiCommplatform mi = MiCommplatform.getInstance();
    private final MiPayService service = new MiPayService();
    /**
     * Answers can arrive from the order query's background thread, hence a thread-safe queue.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final OnChannelPayListener listener = new OnChannelPayListener() {
        @Override
        public void onPaySuccess(ChannelPayResult r) {
            results.add("success:" + r.getOrderId() + "," + r.getZeusOrderId() + "," + r.getProductId() + ","
                    + r.getProductName() + "," + r.getDeveloperPayload());
        }

        @Override
        public void onPayFailed(int code, String message) {
            results.add("failed:" + code + ":" + message);
        }

        @Override
        public void onPayCancel() {
            results.add("cancel");
        }
    };

    @Before
    public void signIn() {
        // Every test starts from a successful channel login as uid 42 unless it sets another login
        // answer.
        mi.setLoginResult(0, new MiAccountInfo(42L, "session-42", "Player"));
    }

    private static PayInfo payInfo(String zeusOrderId, int price) {
        PayParams params = new PayParams();
        params.setOrderId("game-order-1");
        params.setProductId("gems_100");
        params.setProductName("100 gems");
        params.setDeveloperPayload("payload-1");
        params.setPrice(price);
        PayInfo info = new PayInfo();
        info.setZeusOrderId(zeusOrderId);
        info.setPayParams(params);
        return info;
    }

    /**
     * Plays a game start: launch with params, then init, then the privacy agreement, in that
     * order.
     */
    private void launch(Object... params) throws Exception {
        new MiUserService().init(HostGame.launch(params));
        new MiUserService().onPrivacyPolicyAgree();
    }

    @Test
    public void payLogsInFirstAndOnlyOfflineGamesGoOnToPay() throws Exception {
        // The cast passes the array as the varargs themselves rather than as a single element.
        launch((Object[]) OFFLINE);
        mi.setPayResult(0);
        // Offline with pay result 0, one pay call signs in and buys, reporting success with the
        // request's ids; the SDK order id reaches the channel as cpOrderId.
        service.pay(payInfo("Z1", 600), listener);
        assertEquals("success:game-order-1,Z1,gems_100,100 gems,payload-1", results.poll());
        assertEquals("Z1", mi.getLastBuyInfo().getCpOrderId());

        // Without ZeusOfflineGame the first pay only signs in: no purchase is made, so the last
        // cpOrderId is still Z1, and the listener gets 12003 asking to pay again.
        launch("MiAppID", "2882303761517", "MiAppKey", "5571751");
        service.pay(payInfo("Z2", 600), listener);
        assertEquals("Z1", mi.getLastBuyInfo().getCpOrderId());
        assertEquals("failed:12003:xiaomi account login success, please pay again.", results.poll());

        launch((Object[]) OFFLINE);
        // A login answer of -7 is expected to fail the pay with 12003 before any purchase.
        mi.setLoginResult(-7, null);
        service.pay(payInfo("Z3", 600), listener);
        assertEquals("failed:12003:xiaomi account is not login.", results.poll());
    }

    @Test
    public void purchaseCarriesOrderPayloadAmountAndPlayerInfo() throws Exception {
        launch((Object[]) OFFLINE);
        // 1999 cents reaches the channel as amount 19 by integer division; the payload becomes
        // cpUserInfo, and an offline game sends no extra info.
        service.pay(payInfo("Z1", 1999), listener);
        MiBuyInfo sent = mi.getLastBuyInfo();
        assertEquals("Z1,payload-1,19", sent.getCpOrderId() + "," + sent.getCpUserInfo() + "," + sent.getAmount());
        assertNull(sent.getExtraInfo());

        // Online and in the test environment: without the offline flag, player info goes with the
        // purchase, and ZeusTestEnv makes the charge 1.
        launch("MiAppID", "2882303761517", "MiAppKey", "5571751", "ZeusTestEnv", "true");
        ExtraPlayerInfo player = new ExtraPlayerInfo();
        player.setVip("3");
        player.setRoleLevel("27");
        // The empty party name is expected to arrive in the extra info as a fixed default text.
        player.setPartyName("");
        player.setRoleName("Knight");
        player.setRoleId("9001");
        player.setServerName("S1");
        new MiUserService().submitPlayerInfo(player);
        service.pay(payInfo("Z2", 1999), listener); // logs in only
        // The second call, now signed in, makes the purchase.
        service.pay(payInfo("Z2", 1999), listener);
        sent = mi.getLastBuyInfo();
        assertEquals(1, sent.getAmount());
        Bundle extra = sent.getExtraInfo();
        // Balance is expected as 0, and the role level travels under the key lv.
        assertEquals("0,3,27,默认,Knight,9001,S1", extra.getString("balance") + "," + extra.getString("vip") + ","
                + extra.getString("lv") + "," + extra.getString("partyName") + "," + extra.getString("roleName")
                + "," + extra.getString("roleId") + "," + extra.getString("serverName"));
    }

    @Test
    public void resultCodesReachTheListener() throws Exception {
        launch((Object[]) OFFLINE);
        // -12 is expected to end in onPayCancel.
        mi.setPayResult(-12);
        service.pay(payInfo("Z1", 600), listener);
        assertEquals("cancel", results.poll());
        // -18004 is expected to fail with 12003 and a JSON message holding that code and an empty
        // msg.
        mi.setPayResult(-18004);
        service.pay(payInfo("Z1", 600), listener);
        assertEquals("failed:12003:{\"code\":-18004,\"msg\":\"\"}", results.poll());
    }

    @Test
    public void unconfirmedPayIsCheckedWithTheOrderServer() throws Exception {
        // A local order server whose URL becomes ZeusServerUrl, so the pay service can query it.
        OrderServer server = new OrderServer();
        try {
            Object[] params = {"MiAppID", "2882303761517", "MiAppKey", "5571751", "ZeusOfflineGame", "true",
                    "ZeusServerUrl", server.getUrl()};
            launch(params);
            // Z1 is marked paid on the server before pay runs.
            server.markPaid("Z1");
            // With -18006 the service is expected to ask the order server, which reports Z1 paid,
            // giving success; the 5 s poll allows for the background query.
            mi.setPayResult(-18006);
            service.pay(payInfo("Z1", 600), listener);
            assertEquals("success:game-order-1,Z1,gems_100,100 gems,payload-1", results.poll(5, SECONDS));

            // a new game: the last check may still be clearing the channel's shared listener
            launch(params);
            // -18003, for an order the server never marked paid.
            mi.setPayResult(-18003);
            service.pay(payInfo("Z2", 600), listener);
            // No answer is expected within 6 s and then check pay failed within 5 s more, so the
            // failure comes only after more than 6 s and within 11 s in all.
            assertNull(results.poll(6, SECONDS));
            assertEquals("failed:12003:check pay failed.", results.poll(5, SECONDS));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
