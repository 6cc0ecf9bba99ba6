/*
 * Hands configured reward bundles to a player after a win, a loss or a first rank. Items go into
 * the inventory when the server lookup finds the player. Commands then run whether or not the
 * player was found, with placeholders filled from the profile, rank and money amount, and money
 * commands run only for a nonzero amount. A bad item id or a failing command is logged and
 * skipped, so the rest of the bundle is still handed out.
 */
package dev.zalravan.cobblefight.reward;

import dev.zalravan.cobblefight.Constants;
import dev.zalravan.cobblefight.config.CobbleFightConfig;
import dev.zalravan.cobblefight.rating.PlayerProfile;

import java.math.BigDecimal;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class RewardService {
    private final MinecraftServer server;

    public RewardService(MinecraftServer server) {
        this.server = server;
    }

    public void grantWin(PlayerProfile profile, CobbleFightConfig config) {
        // The rank comes from the CFR at call time, so the rating in effect when this is called
        // decides {rank} and {rank_id}.
        grant(profile, config.rankFor(profile.cfr), config.rewards.win);
        for (CobbleFightConfig.WinMilestone milestone : config.rewards.winMilestones) {
            // Every milestone whose interval divides the win count fires on top of the base
            // reward, so with intervals 5 and 10 the tenth win grants both; an interval of zero or
            // less is skipped, which also avoids dividing by zero.
            if (milestone.everyWins > 0 && profile.wins % milestone.everyWins == 0) {
                grant(profile, config.rankFor(profile.cfr), milestone.rewards);
            }
        }
    }

    public void grantLoss(PlayerProfile profile, CobbleFightConfig config) {
        grant(profile, config.rankFor(profile.cfr), config.rewards.loss);
    }

    public void grantFirstRank(PlayerProfile profile, CobbleFightConfig.Rank rank) {
        grant(profile, rank, rank.firstAchievedRewards);
    }

    private void grant(PlayerProfile profile, CobbleFightConfig.Rank rank, CobbleFightConfig.RewardBundle rewards) {
        class_3222 player = server.method_3760().method_14602(profile.playerId());
        if (player != null) {
            for (CobbleFightConfig.ItemReward itemReward : rewards.items) {
                giveItem(player, itemReward);
            }
        } else if (!rewards.items.isEmpty()) {
            Constants.LOG.warn("Could not give item rewards to offline player {}", profile.lastKnownName);
        }

        // Plain commands also receive {amount}, even when it is zero.
        executeCommands(profile, rank, rewards.commands, rewards.money);
        if (rewards.money != 0.0D) {
            executeCommands(profile, rank, rewards.moneyCommands, rewards.money);
        }
    }

    private void giveItem(class_3222 player, CobbleFightConfig.ItemReward reward) {
        class_2960 id = class_2960.method_12829(reward.id);
        // Unparseable or unregistered ids are logged and skipped, so one bad id does not stop the
        // rest of the grant.
        if (id == null || !class_7923.field_41178.method_10250(id)) {
            Constants.LOG.error("Skipping unknown configured reward item '{}'", reward.id);
            return;
        }

        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == class_1802.field_8162) {
            Constants.LOG.error("Skipping AIR as a configured reward item for {}", player.method_7334().getName());
            return;
        }

        // Hand out the amount in stacks no larger than the item's max stack size; what the
        // inventory has no room for, all of a stack or the rest of it, is dropped
        int remaining = reward.count;
        while (remaining > 0) {
            int batch = Math.min(item.method_7882(), remaining);
            class_1799 stack = new class_1799(item, batch);
            player.method_31548().method_7394(stack);
            if (!stack.method_7960()) {
                player.method_7328(stack, false);
            }
            remaining -= batch;
        }
    }

    private void executeCommands(PlayerProfile profile, CobbleFightConfig.Rank rank, List<String> commands, double money) {
        for (String configured : commands) {
            if (configured == null || configured.isBlank()) {
                continue;
            }
            // A leading slash is stripped, so "/give {player} ..." and "give {player} ..." run the
            // same command.
            String command = configured.startsWith("/") ? configured.substring(1) : configured;
            command = replace(command, profile, rank, money);
            try {
                server.method_3734().method_44252(server.method_3739().method_9217().method_9206(4), command);
            } catch (RuntimeException exception) {
                Constants.LOG.error("Configured reward command failed: {}", command, exception);
            }
        }
    }

    private static String replace(String input, PlayerProfile profile, CobbleFightConfig.Rank rank, double money) {
        // {amount} drops trailing zeros and never uses scientific notation, so 100.0 becomes "100"
        // and 12.50 becomes "12.5".
        return input
                .replace("{player}", profile.lastKnownName)
                .replace("{uuid}", profile.uuid)
                .replace("{cfr}", Integer.toString(profile.cfr))
                .replace("{rank}", rank.name)
                .replace("{rank_id}", rank.id)
                .replace("{wins}", Integer.toString(profile.wins))
                .replace("{losses}", Integer.toString(profile.losses))
                .replace("{matches}", Integer.toString(profile.matches))
                .replace("{amount}", BigDecimal.valueOf(money).stripTrailingZeros().toPlainString());
    }
}
