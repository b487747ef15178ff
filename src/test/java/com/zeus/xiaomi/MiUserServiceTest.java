/*
 * Robolectric tests that drive MiUserService against the MiCommplatform singleton. Each test first
 * sets the exit code or login result that the singleton should give, then calls the service. It
 * then checks whether the Activity is finishing, the latest toast, or the strings that the
 * listener has recorded.
 */
package com.zeus.xiaomi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.zeus.HostGame;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiUserServiceTest {

    /**
     * The service reaches the same singleton, so setting a result here fixes what the next miLogin
     * or miAppExit call answers, synchronously on the calling thread.
     */
    private final MiCommplatform mi = MiCommplatform.getInstance();
    private final MiUserService service = new MiUserService();
    /**
     * Holds one string per callback: "channel,id,name,extra" on success and "code:message" on
     * failure, so each assert compares the whole sequence.
     */
    private final List<String> results = new ArrayList<>();
    private final OnChannelLoginListener listener = new OnChannelLoginListener() {
        @Override
        public void onLoginSuccess(ChannelUserInfo info) {
            results.add(info.getChannelName() + "," + info.getChannelUserId() + "," + info.getChannelUserName()
                    + "," + info.getChannelExtraInfo());
        }

        @Override
        public void onLoginFailed(int code, String message) {
            results.add(code + ":" + message);
        }
    };

    @Test
    public void exitAfterInitFollowsThePlayersChoice() throws Exception {
        Activity game = HostGame.launch("MiAppID", "2882303761517", "MiAppKey", "5571751");
        service.init(game);
        // Exit code 10002 leaves the game running, while 10001 finishes it.
        mi.setExitCode(10002);
        service.exit();
        assertFalse(game.isFinishing());
        mi.setExitCode(10001);
        service.exit();
        assertTrue(game.isFinishing());
    }

    @Test
    public void initWithoutAppIdFailsAndExitDoesNothing() throws Exception {
        // The MiAppID pair is left out, so init fails, and an exit answered with 10001 still
        // leaves the Activity running.
        Activity game = HostGame.launch("MiAppKey", "5571751");
        service.init(game);
        mi.setExitCode(10001);
        service.exit();
        assertFalse(game.isFinishing());
    }

    @Test
    public void loginBeforeConsentSucceedsOnceAgreed() throws Exception {
        HostGame.launch();
        mi.setLoginResult(0, new MiAccountInfo(1234567890123L, "session-1", "Player One"));
        // Nothing is recorded until the privacy agreement, which then runs the held login; the
        // extra info is JSON with sid taken from the uid and token from the session id.
        service.login(listener);
        assertEquals(0, results.size());
        service.onPrivacyPolicyAgree();
        assertEquals(asList("xiaomi,1234567890123,Player One,{\"sid\":\"1234567890123\",\"token\":\"session-1\"}"),
                results);
    }

    @Test
    public void loginFailureCancelAndForcedExit() throws Exception {
        Activity game = HostGame.launch();
        service.onPrivacyPolicyAgree();
        mi.setLoginResult(-7, null);
        service.login(listener);
        // SDK code -7 is reported as failure 301, with the SDK code appended to the message.
        assertEquals(asList("301:xiaomi account login failed,code=-7"), results);

        results.clear();
        mi.setLoginResult(-12, null);
        service.login(listener);
        // Code -12 reports nothing and retries after 500 ms with a toast: at 499 ms there is no
        // toast yet, and the result is switched to success before the final 1 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(ShadowToast.getTextOfLatestToast());
        mi.setLoginResult(0, new MiAccountInfo(7L, "session-7", "Seven"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("进入游戏前请先登录噢~", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("xiaomi,7,Seven,{\"sid\":\"7\",\"token\":\"session-7\"}"), results);

        mi.setLoginResult(-102, null);
        // Code -102 finishes the game and kills the process instead of calling the listener.
        service.login(listener);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void supportsLoginButNotPay() {
        assertTrue(service.isSupportMethod("login"));
        assertFalse(service.isSupportMethod("pay"));
    }
}
