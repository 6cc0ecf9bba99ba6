/*
 * Builds an arena from wand clicks, keeping one in-progress selection per player UUID in memory.
 * Clicks without shift set the two corners, left for position 1 and right for position 2;
 * shift-clicks then set player 1 and player 2 spawns, and are refused until both corners exist.
 * Changing dimension mid-selection wipes it. create turns a complete selection into an Arena and
 * discards it, so each selection yields at most one arena.
 */
package dev.zalravan.cobblefight.arena;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ArenaSelectionManager {
    private final Map<UUID, Selection> selections = new HashMap<>();

    public boolean handleClick(class_3222 player, class_2338 clicked, boolean leftClick) {
        // False means the held item is not the wand and the click is not consumed; every other
        // path returns true.
        if (!ArenaWand.isWand(player.method_6047())) return false;

        Selection selection = selections.computeIfAbsent(player.method_5667(), ignored -> new Selection());
        String dimension = player.method_37908().method_27983().method_29177().toString();
        // Everything is wiped, corners included, so one selection never mixes dimensions.
        if (selection.dimension != null && !selection.dimension.equals(dimension)) {
            selection.clear();
            player.method_43496(error("Arena selection reset because all positions must be in one dimension."));
        }
        selection.dimension = dimension;

        if (!player.method_5715()) {
            if (leftClick) {
                selection.position1 = BlockPoint.of(clicked);
                player.method_43496(success("Arena position 1 set to " + format(clicked) + "."));
            } else {
                selection.position2 = BlockPoint.of(clicked);
                player.method_43496(success("Arena position 2 set to " + format(clicked) + "."));
            }
            if (selection.hasBounds()) {
                player.method_43496(info("Bounds ready. Shift-left-click player 1's spawn and shift-right-click player 2's spawn."));
            }
            return true;
        }

        if (!selection.hasBounds()) {
            player.method_43496(error("Set positions 1 and 2 before setting player spawns."));
            return true;
        }
        // The spawn sits centred on top of the clicked block, so block 10, 64, -3 becomes 10.5,
        // 65.0, -2.5, facing the way the player looks now. Whether it lies inside the corners is
        // checked only later by structurallyValid.
        ArenaSpawn spawn = new ArenaSpawn(clicked.method_10263() + 0.5, clicked.method_10264() + 1.0, clicked.method_10260() + 0.5, player.method_36454(), player.method_36455());
        if (leftClick) {
            selection.player1Spawn = spawn;
            player.method_43496(success("Player 1 spawn set above " + format(clicked) + "."));
        } else {
            selection.player2Spawn = spawn;
            player.method_43496(success("Player 2 spawn set above " + format(clicked) + "."));
        }
        if (selection.complete()) {
            player.method_43496(info("Selection complete. Run /cobblefight arena create <id>."));
        }
        return true;
    }

    /**
     * Returns null when there is no selection or it is incomplete; the result is not validated, so
     * adding it may still fail.
     */
    public Arena create(UUID playerId, String id, boolean defaultArena) {
        Selection selection = selections.get(playerId);
        if (selection == null || !selection.complete()) return null;
        Arena arena = new Arena(id, selection.dimension, selection.position1, selection.position2, selection.player1Spawn, selection.player2Spawn, defaultArena);
        // Removed on success, so a second create with the same selection returns null.
        selections.remove(playerId);
        return arena;
    }

    public void clear(UUID playerId) {
        selections.remove(playerId);
    }

    private static String format(class_2338 position) {
        return position.method_10263() + ", " + position.method_10264() + ", " + position.method_10260();
    }

    private static class_2561 success(String message) {
        return class_2561.method_43470(message).method_27692(class_124.field_1060);
    }

    private static class_2561 info(String message) {
        return class_2561.method_43470(message).method_27692(class_124.field_1054);
    }

    private static class_2561 error(String message) {
        return class_2561.method_43470(message).method_27692(class_124.field_1061);
    }

    private static final class Selection {
        private String dimension;
        private BlockPoint position1;
        private BlockPoint position2;
        private ArenaSpawn player1Spawn;
        private ArenaSpawn player2Spawn;

        private boolean hasBounds() {
            return position1 != null && position2 != null;
        }

        private boolean complete() {
            return dimension != null && hasBounds() && player1Spawn != null && player2Spawn != null;
        }

        private void clear() {
            dimension = null;
            position1 = null;
            position2 = null;
            player1Spawn = null;
            player2Spawn = null;
        }
    }
}
