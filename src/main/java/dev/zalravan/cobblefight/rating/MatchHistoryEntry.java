/*
 * Records one finished rated match from one player's side and repairs its fields into a consistent
 * shape. The full constructor copies its arguments and then runs normalize(0), which rewrites the
 * fields in place: the opponent UUID in canonical form or empty, default name and arena text, CFR
 * values clamped to a floor with the change derived from them, and at most six distinct valid
 * species ids. normalize can be run again on entries whose fields were set directly.
 */
package dev.zalravan.cobblefight.rating;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class MatchHistoryEntry {
    public String opponentUuid = "";
    public String opponentName = "Unknown";
    public boolean won;
    public int cfrBefore;
    public int cfrAfter;
    public int cfrChange;
    public String arenaId = "unknown";
    public long completedAtEpochMillis;
    public List<String> usedPokemon = new ArrayList<>();

    public MatchHistoryEntry() {
    }

    public MatchHistoryEntry(
            UUID opponentUuid,
            String opponentName,
            boolean won,
            int cfrBefore,
            int cfrAfter,
            String arenaId,
            long completedAtEpochMillis,
            Iterable<String> usedPokemon
    ) {
        this.opponentUuid = opponentUuid == null ? "" : opponentUuid.toString();
        this.opponentName = opponentName;
        this.won = won;
        this.cfrBefore = cfrBefore;
        this.cfrAfter = cfrAfter;
        // normalize recomputes this after clamping, so the stored change matches the two stored
        // ratings.
        this.cfrChange = cfrAfter - cfrBefore;
        this.arenaId = arenaId;
        this.completedAtEpochMillis = completedAtEpochMillis;
        if (usedPokemon != null) {
            usedPokemon.forEach(this.usedPokemon::add);
        }
        normalize(0);
    }

    public void normalize(int minimumCfr) {
        if (opponentUuid == null) {
            opponentUuid = "";
        }
        // A string that UUID.fromString rejects becomes empty instead of failing, and a valid one
        // is rewritten in canonical lowercase form.
        if (!opponentUuid.isBlank()) {
            try {
                opponentUuid = UUID.fromString(opponentUuid).toString();
            } catch (IllegalArgumentException ignored) {
                opponentUuid = "";
            }
        }
        if (opponentName == null || opponentName.isBlank()) {
            opponentName = "Unknown";
        }
        // Clamping comes before the change is derived; with a floor of 100, before 90 and after
        // 120 become 100 and 120, giving a change of 20.
        cfrBefore = Math.max(minimumCfr, cfrBefore);
        cfrAfter = Math.max(minimumCfr, cfrAfter);
        cfrChange = cfrAfter - cfrBefore;
        if (arenaId == null || arenaId.isBlank()) {
            arenaId = "unknown";
        }
        completedAtEpochMillis = Math.max(0L, completedAtEpochMillis);
        // The LinkedHashSet drops duplicates and keeps first-seen order, so "cobblemon:eevee"
        // followed by "Cobblemon:Eevee" leaves one entry.
        LinkedHashSet<String> normalizedPokemon = new LinkedHashSet<>();
        if (usedPokemon != null) {
            for (String speciesId : usedPokemon) {
                String normalized = normalizeSpeciesId(speciesId);
                if (normalized.isEmpty()) {
                    continue;
                }
                normalizedPokemon.add(normalized);
                // Keep at most one full team of distinct species
                if (normalizedPokemon.size() == 6) {
                    break;
                }
            }
        }
        usedPokemon = new ArrayList<>(normalizedPokemon);
    }

    public static String normalizeSpeciesId(String speciesId) {
        if (speciesId == null) {
            return "";
        }
        String normalized = speciesId.trim().toLowerCase(Locale.ROOT);
        // Accepts only namespace:path ids after trimming and lowercasing: " Cobblemon:Pikachu "
        // gives "cobblemon:pikachu", while "pikachu" gives "", which callers skip as invalid.
        return normalized.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") ? normalized : "";
    }
}
