/*
 * Registers the /cobblefight command tree with Brigadier and implements each branch as a static
 * handler that fetches CobbleFightRuntime.require() and delegates to its queue, players, arenas,
 * selections, matches or config. Status, join, leave and leaderboard carry no permission check.
 * The arena and reload branches require a permission level read from the runtime config each time
 * the check runs, or 2 when CobbleFightRuntime.get() returns null. Handlers return 1 on success
 * and 0 on a reported failure, replying either to the player or to the command source.
 */
package dev.zalravan.cobblefight.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.zalravan.cobblefight.arena.Arena;
import dev.zalravan.cobblefight.arena.ArenaWand;
import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.queue.MatchQueue;
import dev.zalravan.cobblefight.rating.PlayerProfile;
import dev.zalravan.cobblefight.runtime.CobbleFightRuntime;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5251;

public final class CobbleFightCommands {
    private CobbleFightCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The root itself executes status, so a bare /cobblefight prints the caller's rating line;
        // the leaderboard page argument is bounded below by 1 here.
        dispatcher.register(class_2170.method_9247("cobblefight")
                .executes(CobbleFightCommands::status)
                .then(class_2170.method_9247("join")
                        .executes(context -> join(context, null))
                        .then(class_2170.method_9244("arena", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Any exception thrown while building join suggestions is
                                    // swallowed and an empty suggestion list is returned instead,
                                    // so tab completion does not fail.
                                    try {
                                        CobbleFightRuntime runtime = CobbleFightRuntime.require();
                                        return class_2172.method_9265(runtime.queue().suggestedArenas(
                                                context.getSource().method_9207(),
                                                runtime.config(),
                                                runtime.arenas(),
                                                runtime.players(),
                                                runtime.matches()
                                        ), builder);
                                    } catch (Exception ignored) {
                                        return builder.buildFuture();
                                    }
                                })
                                .executes(context -> join(context, StringArgumentType.getString(context, "arena")))))
                .then(class_2170.method_9247("leave")
                        .executes(CobbleFightCommands::leave))
                .then(class_2170.method_9247("leaderboard")
                        .executes(context -> leaderboard(context, 1))
                        .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                                .executes(context -> leaderboard(context, IntegerArgumentType.getInteger(context, "page")))))
                .then(class_2170.method_9247("arena")
                        .requires(source -> source.method_9259(CobbleFightRuntime.get() == null
                                ? 2
                                : CobbleFightRuntime.get().config().general.adminPermissionLevel))
                        .then(class_2170.method_9247("wand")
                                .executes(CobbleFightCommands::wand))
                        .then(class_2170.method_9247("create")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .executes(CobbleFightCommands::createArena)))
                        .then(class_2170.method_9247("delete")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .suggests((context, builder) -> class_2172.method_9264(
                                                CobbleFightRuntime.require().arenas().all().stream().map(arena -> arena.id),
                                                builder
                                        ))
                                        .executes(CobbleFightCommands::deleteArena)))
                        .then(class_2170.method_9247("list")
                                .executes(CobbleFightCommands::listArenas)))
                .then(class_2170.method_9247("reload")
                        .requires(source -> source.method_9259(CobbleFightRuntime.get() == null
                                ? 2
                                : CobbleFightRuntime.get().config().general.adminPermissionLevel))
                        .executes(CobbleFightCommands::reload)));
    }

    /**
     * Builds one line: CFR and W-L in fixed colours, with the rank name coloured by
     * rank.colorValue(); the profile is fetched through getOrCreate by UUID with the current
     * profile name.
     */
    private static int status(CommandContext<class_2168> context) throws CommandSyntaxException {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        class_3222 player = context.getSource().method_9207();
        PlayerProfile profile = runtime.players().getOrCreate(
                player.method_5667(),
                player.method_7334().getName(),
                runtime.config()
        );
        CobbleFightConfig.Rank rank = runtime.config().rankFor(profile.cfr);
        class_2561 rankText = class_2561.method_43470(rank.name).method_10862(class_2583.field_24360.method_27703(
                class_5251.method_27717(rank.colorValue())
        ));
        player.method_43496(class_2561.method_43470("CFR: " + profile.cfr + " | Rank: ").method_27692(class_124.field_1075)
                .method_10852(rankText)
                .method_10852(class_2561.method_43470(" | W-L: " + profile.wins + "-" + profile.losses).method_27692(class_124.field_1080)));
        return 1;
    }

    /**
     * arena is null when the optional argument is omitted; the queue's JoinResult decides success
     * and supplies the message for both outcomes.
     */
    private static int join(CommandContext<class_2168> context, String arena)
            throws CommandSyntaxException {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        class_3222 player = context.getSource().method_9207();
        MatchQueue.JoinResult result = runtime.queue().join(
                player,
                arena,
                runtime.ticks(),
                runtime.config(),
                runtime.arenas(),
                runtime.players(),
                runtime.matches()
        );
        if (result.successful()) {
            player.method_43496(class_2561.method_43470(result.message()).method_27692(class_124.field_1060));
            return 1;
        }
        context.getSource().method_9213(class_2561.method_43470(result.message()));
        return 0;
    }

    private static int leave(CommandContext<class_2168> context) throws CommandSyntaxException {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        class_3222 player = context.getSource().method_9207();
        // leave returns false when this UUID was not queued, which is reported back with result 0.
        if (runtime.queue().leave(player.method_5667())) {
            player.method_43496(class_2561.method_43470("You left the CobbleFight queue.").method_27692(class_124.field_1054));
            return 1;
        }
        context.getSource().method_9213(class_2561.method_43470("You are not currently queued."));
        return 0;
    }

    /**
     * The Brigadier bound keeps page at 1 or more, so only the upper bound is checked here.
     */
    private static int leaderboard(CommandContext<class_2168> context, int page) {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        var leaderboard = runtime.players().leaderboard();
        int pageSize = runtime.config().general.leaderboardPageSize;
        // Ceiling division with a floor of one page: 23 profiles at pageSize 10 give (23 + 9) / 10
        // = 3 pages, and an empty list still gives 1, so page 1 always passes. pageSize is assumed
        // positive.
        int pageCount = Math.max(1, (leaderboard.size() + pageSize - 1) / pageSize);
        if (page > pageCount) {
            context.getSource().method_9213(class_2561.method_43470("Leaderboard page " + page + " does not exist."));
            return 0;
        }
        context.getSource().method_9226(() -> class_2561.method_43470("CobbleFight Leaderboard — page " + page + "/" + pageCount)
                .method_27692(class_124.field_1065), false);
        // For page 3 of that example, start is 20 and the loop stops at min(30, 23) = 23, printing
        // placements 21 to 23.
        int start = (page - 1) * pageSize;
        for (int index = start; index < Math.min(start + pageSize, leaderboard.size()); index++) {
            PlayerProfile profile = leaderboard.get(index);
            CobbleFightConfig.Rank rank = runtime.config().rankFor(profile.cfr);
            // The loop index changes each pass, so it is copied into the effectively final
            // placement that the feedback lambda can capture.
            int placement = index + 1;
            context.getSource().method_9226(() -> class_2561.method_43470(
                    placement + ". "
                            + profile.lastKnownName + " — " + profile.cfr + " CFR — "
                            + rank.name + " — " + profile.wins + "W/" + profile.losses + "L"
            ).method_27692(class_124.field_1075), false);
        }
        // An empty list reaches here on page 1, so the header is followed by this single line.
        if (leaderboard.isEmpty()) {
            context.getSource().method_9226(() -> class_2561.method_43470("No rated players yet.")
                    .method_27692(class_124.field_1080), false);
        }
        return 1;
    }

    private static int wand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        // This handler never looks up the runtime; it only hands out the wand and a usage hint.
        ArenaWand.give(player);
        player.method_43496(class_2561.method_43470("Arena Wand given. Left/right click bounds, then shift-left/right click player spawns.").method_27692(class_124.field_1054));
        return 1;
    }

    private static int createArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        class_3222 player = context.getSource().method_9207();
        // Lowercased with Locale.ROOT before validation, so Main_Arena is accepted and stored as
        // main_arena, independent of the server's default locale.
        String id = StringArgumentType.getString(context, "id").toLowerCase(Locale.ROOT);
        // Allows 1 to 32 characters from a-z, 0-9, underscore and hyphen.
        if (!id.matches("[a-z0-9_-]{1,32}")) {
            context.getSource().method_9213(class_2561.method_43470("Arena IDs must be 1-32 lowercase letters, numbers, underscores, or hyphens."));
            return 0;
        }
        // Duplicate ids are rejected before the wand selection is turned into an arena.
        if (runtime.arenas().find(id) != null) {
            context.getSource().method_9213(class_2561.method_43470("An arena named '" + id + "' already exists."));
            return 0;
        }
        // The new arena is made default only when the registry has no usable default under the
        // current config.
        boolean makeDefault = !runtime.arenas().hasUsableDefault(runtime.config());
        // create returns null when this player's selection is incomplete, which the reply reports
        // as points still to set.
        Arena arena = runtime.selections().create(player.method_5667(), id, makeDefault);
        if (arena == null) {
            context.getSource().method_9213(class_2561.method_43470("Arena selection is incomplete. Use /cobblefight arena wand and set all four points."));
            return 0;
        }
        // add can still reject the built arena; the reply attributes this to positions that span
        // more than one dimension.
        if (!runtime.arenas().add(arena, runtime.config())) {
            context.getSource().method_9213(class_2561.method_43470("Arena validation failed. Check that all positions are in one dimension."));
            return 0;
        }
        player.method_43496(class_2561.method_43470("Arena '" + id + "' created" + (makeDefault ? " as the default arena." : ".")).method_27692(class_124.field_1060));
        return 1;
    }

    private static int deleteArena(CommandContext<class_2168> context) {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        // Lowercased the same way as in createArena, so ids typed in any case match the stored
        // ones.
        String id = StringArgumentType.getString(context, "id").toLowerCase(Locale.ROOT);
        // The busy check runs first, so this command never removes an arena while a match is using
        // it.
        if (runtime.matches().isArenaBusy(id)) {
            context.getSource().method_9213(class_2561.method_43470("That arena is currently in use."));
            return 0;
        }
        // remove returns false for an unknown id.
        if (!runtime.arenas().remove(id, runtime.config())) {
            context.getSource().method_9213(class_2561.method_43470("Unknown arena '" + id + "'."));
            return 0;
        }
        context.getSource().method_9226(() -> class_2561.method_43470("Arena '" + id + "' deleted.").method_27692(class_124.field_1054), true);
        return 1;
    }

    private static int listArenas(CommandContext<class_2168> context) {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        context.getSource().method_9226(() -> class_2561.method_43470("CobbleFight arenas:").method_27692(class_124.field_1065), false);
        for (Arena arena : runtime.arenas().all()) {
            // A non-blank minimumRank gives text like Gold / 1200 CFR, otherwise just 1200 CFR;
            // with no arenas only the header is sent.
            String access = arena.minimumRank != null && !arena.minimumRank.isBlank()
                    ? arena.minimumRank + " / " + arena.minimumCfr + " CFR"
                    : Integer.toString(arena.minimumCfr) + " CFR";
            context.getSource().method_9226(
                    () -> class_2561.method_43470("- " + arena.id
                            + (arena.defaultArena ? " [default]" : "")
                            + " — minimum " + access
                            + (runtime.matches().isArenaBusy(arena.id) ? " — IN USE" : ""))
                            .method_27692(class_124.field_1075),
                    false
            );
        }
        return 1;
    }

    private static int reload(CommandContext<class_2168> context) {
        CobbleFightRuntime runtime = CobbleFightRuntime.require();
        // On a false result the reply states that the previous configuration remains active and
        // the command returns 0.
        if (!runtime.reload()) {
            context.getSource().method_9213(class_2561.method_43470("Reload failed. The previous valid configuration remains active; check the server log."));
            return 0;
        }
        context.getSource().method_9226(() -> class_2561.method_43470("CobbleFight configuration and arenas reloaded.").method_27692(class_124.field_1060), true);
        return 1;
    }
}
