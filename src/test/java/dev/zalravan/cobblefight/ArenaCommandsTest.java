/*
 * Drives arena administration through a TestGame: an operator builds and deletes arenas, and a
 * non-operator is refused the wand. The first test closes its game, reads arenas.json directly,
 * then opens a second TestGame on the same directory to show the arena survives a restart. Console
 * output collects in game.output, so a listing notes the output size first and returns only the
 * lines the command added.
 */
package dev.zalravan.cobblefight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArenaCommandsTest {
    private static final String MAIN_ROW = "- main [default] — minimum 0 CFR";

    /**
     * Noting the size before the command makes the returned view start at this command's first
     * line, so earlier console output is left out.
     */
    private static List<String> listArenas(TestGame game) {
        int from = game.output.size();
        game.command(null, "cobblefight arena list");
        return game.output.subList(from, game.output.size());
    }

    @Test
    void wandClicksCreateDefaultArenaThatIsSavedAndListed(@TempDir Path dir) throws IOException {
        try (TestGame game = new TestGame(dir)) {
            class_3222 admin = game.connect("admin", true);
            game.buildArena(admin, "main");
            class_1799 wand = admin.method_31548().method_5438(0);
            assertTrue(wand.method_31574(class_1802.field_8600));
            assertEquals("Arena Wand", wand.method_7964().getString());
            assertEquals("Arena 'main' created as the default arena.", TestGame.last(admin));
            assertEquals(List.of("[console] CobbleFight arenas:", "[console] " + MAIN_ROW), listArenas(game));
        }
        // Read after the first game has closed, so the file holds what that session saved; an x of
        // 8.5 for the second spawn is the same x a matched player stands at in RatedMatchTest.
        JsonObject arena = JsonParser.parseString(Files.readString(dir.resolve("world/cobblefight/arenas.json")))
                .getAsJsonObject().getAsJsonArray("arenas").get(0).getAsJsonObject();
        assertEquals("main", arena.get("id").getAsString());
        assertEquals("minecraft:overworld", arena.get("dimension").getAsString());
        assertEquals(8.5, arena.getAsJsonObject("player2Spawn").get("x").getAsDouble());
        // A fresh game on the same directory must load the saved arena, so its listing has to
        // match the one made before shutdown.
        try (TestGame game = new TestGame(dir)) {
            assertEquals(List.of("[console] CobbleFight arenas:", "[console] " + MAIN_ROW), listArenas(game));
        }
    }

    @Test
    void deleteRefusesUnknownArenaAndRemovesKnownOne(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 admin = game.connect("admin", true);
            game.buildArena(admin, "main");
            // Deleting an unknown id only reports it; the known arena is then removed, and the
            // listing shows just its header.
            game.command(admin, "cobblefight arena delete nothere");
            assertEquals("Unknown arena 'nothere'.", TestGame.last(admin));
            game.command(admin, "cobblefight arena delete main");
            assertEquals("Arena 'main' deleted.", TestGame.last(admin));
            assertEquals(List.of("[console] CobbleFight arenas:"), listArenas(game));
        }
    }

    @Test
    void nonOperatorGetsNoWandAndWandClicksDoNothing(@TempDir Path dir) {
        try (TestGame game = new TestGame(dir)) {
            class_3222 alice = game.connect("alice", false);
            game.command(alice, "cobblefight arena wand");
            // For a non-operator the wand command fails at parse time, so the reply is the game's
            // command error rather than a CobbleFight message, and slot 0 stays empty.
            assertTrue(TestGame.last(alice).startsWith("Incorrect argument for command"));
            assertTrue(alice.method_31548().method_5438(0).method_7960());
            // An item given the wand's name by hand must still do nothing for a non-operator: both
            // clicks return the same result value and no message is sent.
            class_1799 stick = new class_1799(class_1802.field_8600);
            stick.method_57379(class_9334.field_49631, class_2561.method_43470("Arena Wand"));
            alice.method_31548().method_5447(0, stick);
            int received = alice.messages().size();
            assertEquals(class_1269.field_5811, game.server.attackBlock(alice, new class_2338(0, 64, 0)));
            assertEquals(class_1269.field_5811, game.server.useBlock(alice, new class_2338(10, 64, 10)));
            assertEquals(received, alice.messages().size());
        }
    }
}
