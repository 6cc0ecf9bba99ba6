/*
 * Queued player, optional arena id (null means any), and the tick they joined.
 */
package dev.zalravan.cobblefight.queue;

import java.util.UUID;

public record QueueEntry(UUID playerId, String preferredArena, long joinedTick) {
}
