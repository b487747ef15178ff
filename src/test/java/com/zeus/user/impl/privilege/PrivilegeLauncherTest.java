/*
 * Tests the game-center launch privilege: the intent that opens the game's page in the vivo game
 * center, how a launch intent is classified, and that the privilege flag follows the game's param.
 * The check helper pins the timing down, with the answer coming exactly 2000 ms after
 * postLaunchCheck and not a millisecond earlier.
 */
package com.zeus.user.impl.privilege;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zeus.HostGame;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeLauncherTest {

    /**
     * Answers in arrival order; cleared for each check so every result stands alone.
     */
    private final List<String> launches = new ArrayList<>();

    /**
     * Sets a fresh listener and runs the check, then advances the main looper 1999 ms to show
     * nothing has arrived yet and 1 ms more to deliver the answer.
     */
    private List<String> check(Intent intent) {
        launches.clear();
        PrivilegeLauncher.setLaunchListener(new OnGameCenterLaunchListener() {
            @Override
            public void onGameCenterLaunch(boolean fakeGameLaunch) {
                launches.add("gameCenter:" + fakeGameLaunch);
            }

            @Override
            public void onNormalLaunch() {
                launches.add("normal");
            }
        });
        PrivilegeLauncher.checkStartFromGameCenter(intent);
        PrivilegeLauncher.postLaunchCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, launches.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return launches;
    }

    private static Intent fromGameCenter(String data) {
        // The fromPackage extra names the vivo game center as the app that started the game.
        return new Intent(Intent.ACTION_MAIN, Uri.parse(data)).putExtra("fromPackage", "com.vivo.game");
    }

    @Test
    public void launchGameCenterOpensTheGamesPage() throws Exception {
        // No params are needed, because the game-center page is built from the package name alone.
        Activity game = HostGame.launch();
        PrivilegeLauncher.launchGameCenter(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        String pkg = game.getPackageName();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + pkg + "&t_from=Privilege_" + pkg,
                started.getDataString());
        assertEquals("game://fakegame.game.com", started.getStringExtra("privilege_start_uri"));
    }

    @Test
    public void launchCheckTellsHowTheGameWasStarted() {
        assertEquals(asList("gameCenter:true"), check(fromGameCenter("GAME://FakeGame.game.com")));
        assertEquals(asList("gameCenter:false"), check(fromGameCenter("game://other.game.com")));
        // Without the fromPackage extra the launch counts as normal.
        assertEquals(asList("normal"), check(new Intent(Intent.ACTION_MAIN)));
        // a null intent, after a launch that was already reported
        assertEquals(asList(), check(null));
    }

    @Test
    public void launchPrivilegeFollowsTheGamesParam() throws Exception {
        // A boolean true and the text false show that both kinds of meta-data value are read; each
        // launch replaces the previous params.
        HostGame.launch("gameLaunchPrivilege", true);
        assertTrue(PrivilegeLauncher.isGameLaunchPrivilege());
        HostGame.launch("gameLaunchPrivilege", "false");
        assertFalse(PrivilegeLauncher.isGameLaunchPrivilege());
    }
}
