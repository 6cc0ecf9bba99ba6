/*
 * Checks the client profile screen end to end: a key press opens it, its rendered text and button
 * lines are matched by prefix, and clicks on the queue button join and leave matchmaking. The
 * second test keeps the screen open through a rated match. It expects the button to be disabled
 * while the match runs, and the stats, history and Pokémon usage to refresh after the win.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zalravan.cobblefight.client.gui.PlayerProfileScreen;
import dev.zalravan.cobblefight.runtime.CobbleFightRuntime;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientProfileTest {
    /** The queue button on the 427x240 window, as the screen lays it out. */
    private static final int BUTTON_X = 53 + 69 / 2;
    /**
     * Both constants aim at the centre of the 69x19 button at 53,177: with integer division, 53 +
     * 34 = 87 and 177 + 9 = 186.
     */
    private static final int BUTTON_Y = 177 + 19 / 2;

    /**
     * The key is pressed and one tick run before the screen is checked, so the press is handled on
     * that tick; rendering at -1,-1 keeps the mouse off every widget.
     */
    private static List<String> openProfile(TestGame game) {
        game.game.client.pressKey(48);
        game.tick(1);
        assertInstanceOf(PlayerProfileScreen.class, game.game.client.field_1755);
        return game.game.client.renderScreen(-1, -1);
    }

    /**
     * Lines are matched by prefix because each rendered line carries more after the quoted text,
     * such as position and size for buttons.
     */
    private static boolean shows(List<String> screen, String start) {
        return screen.stream().anyMatch(line -> line.startsWith(start));
    }

    @Test
    void profileKeyOpensTheProfileAndItsButtonJoinsAndLeavesTheQueue(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 alice = game.connect("alice", true);
            List<String> screen = openProfile(game);
            for (String text : List.of("alice", "1000", "Pokémon Trainer", "Record", "0W / 0L", "Win rate", "0%",
                    "Best CFR", "Streak", "0 / 0", "No rated matches yet")) {
                assertTrue(shows(screen, "text \"" + text + "\""), text + " missing from " + screen);
            }
            assertTrue(shows(screen, "button \"Join\" at 53,177 size 69x19 active"), screen.toString());

            // An arena and a party are set up first, since joining needs both; membership is then
            // checked on the server side through CobbleFightRuntime.
            game.buildArena(alice, "main");
            game.party(alice, "cobblemon:pikachu");
            assertTrue(game.game.client.click(BUTTON_X, BUTTON_Y));
            assertTrue(CobbleFightRuntime.require().queue().contains(alice.method_5667()));
            screen = game.game.client.renderScreen(-1, -1);
            assertTrue(shows(screen, "button \"Searching...\" at 53,177 size 69x19 active"), screen.toString());
            assertTrue(shows(screen, "text \"Joined queue\""), screen.toString());
            // With the mouse over the button the label changes from Searching... to Leave, so the
            // mouse position is part of what the render shows.
            screen = game.game.client.renderScreen(BUTTON_X, BUTTON_Y);
            assertTrue(shows(screen, "button \"Leave\""), screen.toString());

            assertTrue(game.game.client.click(BUTTON_X, BUTTON_Y));
            assertFalse(CobbleFightRuntime.require().queue().contains(alice.method_5667()));
            screen = game.game.client.renderScreen(-1, -1);
            assertTrue(shows(screen, "button \"Join\" at 53,177 size 69x19 active"), screen.toString());
            assertTrue(shows(screen, "text \"Left queue\""), screen.toString());
        }
    }

    @Test
    void openProfileFollowsARatedMatch(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 alice = game.connect("alice", true);
            class_3222 bob = game.connect("bob", false);
            game.buildArena(alice, "main");
            openProfile(game);
            game.startMatch(alice, bob);
            List<String> screen = game.game.client.renderScreen(-1, -1);
            // While the match runs, the button is shown inactive with the label In match.
            assertTrue(shows(screen, "button \"In match\" at 53,177 size 69x19 inactive"), screen.toString());

            game.battle(alice).win(alice.method_5667());
            // After the ticks the open screen shows the result: 1000 + 24 = 1024, one win at 100%,
            // and bob as the opponent at +24.
            game.tick(40);
            screen = game.game.client.renderScreen(-1, -1);
            for (String text : List.of("1024", "1W / 0L", "100%", "1 / 1", "W", "bob", "+24", "Pikachu", "Used in 1 matches")) {
                assertTrue(shows(screen, "text \"" + text + "\""), text + " missing from " + screen);
            }
            assertFalse(shows(screen, "text \"No rated matches yet\""), screen.toString());
            assertTrue(shows(screen, "button \"Join\" at 53,177 size 69x19 active"), screen.toString());
        }
    }
}
