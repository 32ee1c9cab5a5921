package dradero.qxc;

import static dradero.qxc.TestSupport.idleFor;
import static dradero.qxc.TestSupport.launch;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.texts;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run command: starts the app as the launcher does, under Robolectric against the
 * lending-service stand-in, does what Android and a new user would on the first start, and prints
 * each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        Activity screen = launch();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getName() + ": " + String.join(" | ", texts(screen)));
            if (screen instanceof GuildActivity) {
                screen.findViewById(R.id.tv_guild_enter).performClick();
            }
            idleFor(2000);
            screen = next();
        }
    }
}
