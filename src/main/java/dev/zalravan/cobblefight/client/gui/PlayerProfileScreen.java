/*
 * Shows a player's fight profile from the latest ProfileSnapshotPayload: name and queue status,
 * rating, rank and record, the most used Pokémon, and recent matches, all laid out on a 331x161
 * virtual canvas. Layout picks a scale and an offset. Each drawing step then either runs inside a
 * pose that translates by left/top and scales by uiScale, or converts canvas units with
 * sx/sy/sw/sh for things drawn in screen space, namely the buttons and the player model. Each tick
 * re-reads the queue button state, and every 40th tick asks ProfileClientController for a fresh
 * profile. A new snapshot comes in through acceptSnapshot. Until one exists, only a loading or
 * unavailable message is drawn.
 */
package dev.zalravan.cobblefight.client.gui;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.summary.widgets.ModelWidget;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import dev.zalravan.cobblefight.client.ProfileClientController;
import dev.zalravan.cobblefight.client.gui.widget.QueueToggleButton;
import dev.zalravan.cobblefight.network.ProfileSnapshotPayload;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_6382;

/** Player profile screen laid out on a fixed virtual canvas and scaled to fit the window. */
public final class PlayerProfileScreen extends class_437 {
    /**
     * Size of the virtual canvas in unscaled units. Every hard-coded coordinate below is relative
     * to its top-left corner, and the frame textures are drawn at exactly this size.
     */
    private static final int BASE_WIDTH = 331;
    private static final int BASE_HEIGHT = 161;
    /**
     * Minimum gap kept on each side of the canvas when it is shrunk to fit the window.
     */
    private static final int SCREEN_MARGIN = 10;

    /**
     * All textures resolve under the cobblefight namespace through local().
     */
    private static final class_2960 SUMMARY_BASE = local("textures/gui/summary/summary_base.png");
    private static final class_2960 PORTRAIT_BACKGROUND = local("textures/gui/summary/portrait_background.png");
    private static final class_2960 HISTORY_BACKGROUND = local("textures/gui/summary/summary_party_background.png");
    private static final class_2960 HISTORY_ROW = local("textures/gui/battle/battle_log_row_selected_color.png");
    private static final class_2960 MASTER_RIBBON = local("textures/gui/mark/ribbon_master_rank.png");
    private static final class_2960 BACK_BUTTON = local("textures/gui/common/back_button.png");
    private static final class_2960 BACK_BUTTON_ICON = local("textures/gui/common/back_button_icon.png");

    /**
     * Colours are ARGB with full alpha.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int MAIN_TEXT = 0xFFFFFFFF;
    private static final int MAIN_SUBTEXT = 0xFFD2D8DA;
    private static final int HISTORY_LABEL = 0xFF20292C;
    private static final int TEXT_ON_DARK = 0xFFF0F3F4;
    private static final int MUTED_ON_DARK = 0xFFD2D8DA;
    private static final int WIN = 0xFF55CC72;
    private static final int LOSS = 0xFFEF6464;

    /**
     * Canvas-to-screen scale, kept between 0.55 and 1.0 and recomputed on every layout.
     */
    private float uiScale = 1.0F;
    /**
     * Screen position of the canvas origin. sx/sy add it, and the render pass translates by it.
     */
    private int left;
    private int top;
    private QueueToggleButton queueButton;
    private ProfileSnapshotPayload snapshot;
    private ModelWidget favouritePokemon;
    /**
     * Species id that the current model widget was built for, or empty when there is none.
     */
    private String renderedSpeciesId = "";
    /**
     * Whether the summary base texture exists in the loaded resources. It chooses between the
     * textured frame and the flat one.
     */
    private boolean cobblemonFrameAvailable;
    /**
     * Counts ticks toward the next profile request and resets at 40.
     */
    private int refreshTicks;

    public PlayerProfileScreen() {
        super(class_2561.method_43471("screen.cobblefight.player_profile"));
        // This may be null when no profile has arrived yet, and rendering then shows a loading
        // message.
        snapshot = ProfileClientController.snapshot();
    }

    @Override
    protected void method_25426() {
        // Takes the smaller of the width and height ratios after the margins and never enlarges
        // past 1.0. Example: a 300x200 window gives min(280 / 331, 180 / 161) = 0.846.
        uiScale = Math.min(1.0F, Math.min(
                (field_22789 - SCREEN_MARGIN * 2.0F) / BASE_WIDTH,
                (field_22790 - SCREEN_MARGIN * 2.0F) / BASE_HEIGHT));
        // The canvas stops shrinking below 0.55. On very small windows it is then larger than the
        // window, and left or top go negative.
        uiScale = Math.max(0.55F, uiScale);
        // Centres the scaled canvas. For the 300x200 example, left = round((300 - 280.0) / 2) = 10
        // and top = round((200 - 136.2) / 2) = 32.
        left = Math.round((field_22789 - BASE_WIDTH * uiScale) / 2.0F);
        top = Math.round((field_22790 - BASE_HEIGHT * uiScale) / 2.0F);
        // Only the summary base is probed, and the portrait and history textures are drawn on the
        // same flag.
        cobblemonFrameAvailable = field_22787 != null
                && field_22787.method_1478().method_14486(SUMMARY_BASE).isPresent();

        // Buttons are real widgets in screen space, so their canvas rectangles go through
        // sx/sy/sw/sh rather than the pose. The queue button reads its look from the controller
        // and toggles the queue through it.
        queueButton = method_37063(new QueueToggleButton(
                sx(5), sy(137), sw(69), sh(19),
                ProfileClientController::queueVisualState,
                ProfileClientController::toggleQueue));
        // Pressing it runs this screen's close method.
        method_37063(new CloseProfileButton(
                sx(302), sy(145), sw(26), sh(13), this::method_25419));
        // The model widget keeps canvas coordinates because it is drawn inside the scaled pose,
        // not as a child.
        rebuildFavouritePokemon();
        method_48265(queueButton);
    }

    /**
     * Replaces the snapshot, rebuilds the favourite-Pokémon model for it, and syncs the queue
     * button with the state the controller now reports.
     */
    public void acceptSnapshot(ProfileSnapshotPayload updatedSnapshot) {
        snapshot = updatedSnapshot;
        rebuildFavouritePokemon();
        refreshQueueButton();
    }

    public void refreshQueueButton() {
        // The button is null before the first layout, since it is created there.
        if (queueButton != null) {
            queueButton.refreshState();
        }
    }

    @Override
    public void method_25393() {
        // The button state is re-read every tick, so it follows the controller without waiting for
        // a snapshot.
        refreshQueueButton();
        // A new profile is requested every 40th tick, except while the queue is joining, leaving
        // or unavailable. In those cases the counter still resets, so the next try comes 40 ticks
        // later.
        if (++refreshTicks >= 40) {
            refreshTicks = 0;
            ProfileClientController.QueueVisualState state =
                    ProfileClientController.queueVisualState();
            if (state != ProfileClientController.QueueVisualState.JOINING
                    && state != ProfileClientController.QueueVisualState.LEAVING
                    && state != ProfileClientController.QueueVisualState.UNAVAILABLE) {
                ProfileClientController.requestProfile();
            }
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Calls the parent's background directly, because this class's own background override is
        // empty. Then it dims the whole window with a translucent black fill.
        super.method_25420(graphics, mouseX, mouseY, partialTick);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x55000000);

        // Converts the mouse into canvas units for the hover tests made inside the pose. Example:
        // mouseX 100 with left 10 and scale 0.846 gives (100 - 10) / 0.846 = 106.
        float virtualMouseX = (mouseX - left) / uiScale;
        float virtualMouseY = (mouseY - top) / uiScale;

        // The first scaled pass draws only the frame, so the player model drawn next lands on top
        // of the portrait background.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(left, top, 0.0F);
        graphics.method_51448().method_22905(uiScale, uiScale, 1.0F);
        renderFrame(graphics);
        graphics.method_51448().method_22909();

        // The player model is drawn in screen coordinates, outside the scaled pose,
        // over the rectangle that the portrait background occupies.
        renderPlayer(graphics, mouseX, mouseY);

        // The second scaled pass draws text, stats, history and the model widget over the player.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(left, top, 0.0F);
        graphics.method_51448().method_22905(uiScale, uiScale, 1.0F);
        if (snapshot == null) {
            renderLoading(graphics);
        } else {
            renderIdentity(graphics, (int) virtualMouseX, (int) virtualMouseY);
            renderRating(graphics, partialTick, (int) virtualMouseX, (int) virtualMouseY);
            renderHistory(graphics, (int) virtualMouseX, (int) virtualMouseY);
        }
        graphics.method_51448().method_22909();
        // Child buttons come last, in screen coordinates, above everything else.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Left empty because the base render call invokes it, and a background drawn there would cover
     * the frame already drawn.
     */
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Returning false keeps the game running while the profile is open.
     */
    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Coordinates here are canvas units. The portrait goes first so that the summary base, drawn
     * over it, frames it.
     */
    private void renderFrame(class_332 graphics) {
        if (cobblemonFrameAvailable) {
            graphics.method_25290(PORTRAIT_BACKGROUND, 6, 32, 0.0F, 0.0F, 66, 66, 66, 66);
            graphics.method_25290(SUMMARY_BASE, 0, 0, 0.0F, 0.0F, BASE_WIDTH, BASE_HEIGHT, BASE_WIDTH, BASE_HEIGHT);
            graphics.method_25290(HISTORY_BACKGROUND, 216, 24, 0.0F, 0.0F, 114, 113, 114, 113);
        } else {
            // Flat fallback in the same rectangles. Fills take corner pairs, so 6,32 to 72,98 is
            // the 66x66 portrait area and 216,24 to 330,137 is the 114x113 history panel.
            graphics.method_25294(0, 0, BASE_WIDTH, BASE_HEIGHT, 0xED23292D);
            graphics.method_49601(0, 0, BASE_WIDTH, BASE_HEIGHT, 0xFF7B878B);
            graphics.method_25294(6, 32, 72, 98, 0xFF344044);
            graphics.method_25294(77, 12, 211, 160, 0xFFEEEEEE);
            graphics.method_25294(216, 24, 330, 137, 0xFFEEEEEE);
        }
    }

    /**
     * Works in screen coordinates. The box is the portrait rectangle mapped through sx/sy, and the
     * raw mouse position steers where the model looks.
     */
    private void renderPlayer(class_332 graphics, float mouseX, float mouseY) {
        if (field_22787 == null || field_22787.field_1724 == null) {
            return;
        }
        // Model size follows the scale but stays at least 15. At scale 0.55, 27 * 0.55 = 14.85
        // rounds to 15; at 1.0 the size is 27.
        class_490.method_2486(
                graphics, sx(9), sy(34), sx(69), sy(97),
                Math.max(15, Math.round(27 * uiScale)), 0.04F,
                mouseX, mouseY, field_22787.field_1724);
    }

    /**
     * The name is centred over the portrait and shrunk if it is wider than 68 units.
     */
    private void renderIdentity(class_332 graphics, int mouseX, int mouseY) {
        class_2561 playerName = class_2561.method_43470(snapshot.playerName())
                .method_27692(class_124.field_1068);
        drawFittedCentered(graphics, playerName, 39, 15, 68, MAIN_TEXT);

        // Status priority is in a match, then queued, then ready. The queued text gets the wait in
        // seconds as its argument.
        String queueStatus = snapshot.inMatch()
                ? class_2561.method_43471("screen.cobblefight.profile.status.in_match").getString()
                : snapshot.queued()
                ? class_2561.method_43469("screen.cobblefight.profile.status.queued",
                snapshot.queuedSeconds()).getString()
                : class_2561.method_43471("screen.cobblefight.profile.status.ready").getString();
        drawFittedCentered(graphics, class_2561.method_43470(queueStatus), 39, 106, 68, MAIN_SUBTEXT);

        // A non-blank action message yields a short label: joined if the action succeeded and the
        // player is now queued, left if it succeeded and they are not, and failed otherwise. It is
        // green on success and red on failure.
        if (snapshot.actionMessage() != null && !snapshot.actionMessage().isBlank()) {
            int colour = snapshot.actionSuccessful() ? WIN : LOSS;
            class_2561 shortStatus = snapshot.actionSuccessful()
                    ? class_2561.method_43471(snapshot.queued()
                    ? "screen.cobblefight.profile.action.joined"
                    : "screen.cobblefight.profile.action.left")
                    : class_2561.method_43471("screen.cobblefight.profile.action.failed");
            graphics.method_27534(field_22793, shortStatus, 39, 119, colour);
            // The full message appears as a tooltip while the canvas mouse is inside the 68x16 box
            // around that label.
            if (mouseX >= 5 && mouseX < 73 && mouseY >= 116 && mouseY < 132) {
                method_47414(List.of(class_2561.method_43470(snapshot.actionMessage())
                        .method_27692(class_124.field_1068).method_30937()));
            }
        }
    }

    /**
     * Shown while the snapshot is null. The history header is still drawn so the panel keeps its
     * title.
     */
    private void renderLoading(class_332 graphics) {
        class_2561 message = ProfileClientController.queueVisualState()
                == ProfileClientController.QueueVisualState.UNAVAILABLE
                ? class_2561.method_43471("screen.cobblefight.profile.server_unavailable")
                : class_2561.method_43471("screen.cobblefight.profile.loading");
        // Wraps to 112 units wide, starting at x 88.
        graphics.method_51440(field_22793, message, 88, 68, 112, MAIN_SUBTEXT);
        graphics.method_27534(field_22793, class_2561.method_43471("screen.cobblefight.profile.history"), 273, 30,
                HISTORY_LABEL);
    }

    private void renderRating(class_332 graphics, float partialTick, int mouseX, int mouseY) {
        // The rating is drawn 1.55 times larger, centred at x 144.
        drawScaledCentered(graphics,
                class_2561.method_43470(Integer.toString(snapshot.cfr())), 144, 22, 1.55F, WHITE);

        // Forces full alpha on the rank's RGB, so 0x3366FF becomes 0xFF3366FF and a colour sent
        // without alpha still shows.
        int rankColour = 0xFF000000 | snapshot.rankColor();
        class_5250 rank = class_2561.method_43470(snapshot.rankName())
                .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(snapshot.rankColor())));
        drawFittedCentered(graphics, rank, 144, 48, 98, rankColour);
        graphics.method_25293(MASTER_RIBBON, 84, 43, 16, 16, 0.0F, 0.0F, 32, 32, 32, 32);

        // Negative match counts clamp to zero, and zero matches report 0% instead of dividing by
        // zero. Example: 7 wins in 9 matches gives round(700 / 9) = 78.
        int matches = Math.max(0, snapshot.matches());
        int winRate = matches == 0 ? 0 : Math.round(snapshot.wins() * 100.0F / matches);
        drawStat(graphics, "screen.cobblefight.profile.record",
                snapshot.wins() + "W / " + snapshot.losses() + "L", 64);
        drawStat(graphics, "screen.cobblefight.profile.win_rate", winRate + "%", 76);
        drawStat(graphics, "screen.cobblefight.profile.best_cfr",
                Integer.toString(snapshot.bestCfr()), 88);
        drawStat(graphics, "screen.cobblefight.profile.streak",
                snapshot.currentWinStreak() + " / " + snapshot.bestWinStreak(), 100);

        renderFavouritePokemon(graphics, partialTick, mouseX, mouseY);
    }

    /**
     * Labels start at x 83. Values are right-aligned to end at x 205 by subtracting their pixel
     * width.
     */
    private void drawStat(class_332 graphics, String translationKey, String value, int y) {
        graphics.method_51439(field_22793, class_2561.method_43471(translationKey), 83, y,
                MAIN_SUBTEXT, false);
        int valueX = 205 - field_22793.method_1727(value);
        graphics.method_51433(field_22793, value, valueX, y, WHITE, false);
    }

    /**
     * Only the first entry of mostUsedPokemon is shown. Null and empty lists both fall back to a
     * none line.
     */
    private void renderFavouritePokemon(
            class_332 graphics,
            float partialTick,
            int mouseX,
            int mouseY
    ) {
        List<ProfileSnapshotPayload.PokemonUsageView> usage = snapshot.mostUsedPokemon();
        if (usage == null || usage.isEmpty()) {
            graphics.method_51439(field_22793, class_2561.method_43471("screen.cobblefight.profile.most_used"),
                    83, 116, MAIN_SUBTEXT, false);
            graphics.method_51439(field_22793, class_2561.method_43471("screen.cobblefight.profile.none"),
                    83, 129, MAIN_SUBTEXT, false);
            return;
        }

        ProfileSnapshotPayload.PokemonUsageView favourite = usage.getFirst();
        graphics.method_51439(field_22793, class_2561.method_43471("screen.cobblefight.profile.most_used"),
                83, 116, MAIN_SUBTEXT, false);
        class_2561 speciesName = speciesName(favourite.speciesId());
        drawFitted(graphics, speciesName, 83, 129, 78, WHITE);
        graphics.method_51439(field_22793, class_2561.method_43469(
                        "screen.cobblefight.profile.uses", favourite.matchesUsed()),
                83, 141, MAIN_SUBTEXT, false);

        // The widget was built with canvas coordinates, which work because it is drawn here inside
        // the scaled pose rather than registered as a child.
        if (favouritePokemon != null) {
            favouritePokemon.method_25394(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * At most five matches are listed, one row every 17 units from 43. The fifth row spans 111 to
     * 126, inside the panel that ends at 137.
     */
    private void renderHistory(class_332 graphics, int mouseX, int mouseY) {
        graphics.method_27534(field_22793, class_2561.method_43471("screen.cobblefight.profile.history"),
                273, 30, HISTORY_LABEL);
        List<ProfileSnapshotPayload.MatchView> matches = snapshot.recentMatches();
        if (matches == null || matches.isEmpty()) {
            graphics.method_27534(field_22793, class_2561.method_43471("screen.cobblefight.profile.no_history"),
                    273, 77, TEXT_ON_DARK);
            return;
        }

        int count = Math.min(5, matches.size());
        for (int index = 0; index < count; index++) {
            ProfileSnapshotPayload.MatchView match = matches.get(index);
            int rowY = 43 + index * 17;
            // Even rows get 0.48 alpha and odd rows 0.30 to stripe the list. The 1x1 row texture
            // is tinted through the shader colour.
            graphics.method_51422(1.0F, 1.0F, 1.0F, index % 2 == 0 ? 0.48F : 0.30F);
            graphics.method_25290(HISTORY_ROW, 220, rowY, 0.0F, 0.0F, 106, 15, 1, 1);
            // Resets the tint so the text and everything drawn afterwards are not faded.
            graphics.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.method_51433(field_22793, match.won() ? "W" : "L", 223, rowY + 3,
                    match.won() ? WIN : LOSS, false);
            drawFitted(graphics, class_2561.method_43470(match.opponentName()), 235, rowY + 3, 57, TEXT_ON_DARK);
            // Positive changes get a plus sign, and zero prints as 0 in green like gains. For
            // example, 12 shows as +12 in green and -5 shows as -5 in red.
            String delta = match.cfrChange() > 0 ? "+" + match.cfrChange()
                    : Integer.toString(match.cfrChange());
            // Right-aligned to end at x 323.
            graphics.method_51433(field_22793, delta, 323 - field_22793.method_1727(delta), rowY + 3,
                    match.cfrChange() >= 0 ? WIN : LOSS, false);

            // Hovering a row shows the opponent, the rating before and after with the delta, and
            // the arena id, each converted to ordered text for the tooltip.
            if (mouseX >= 220 && mouseX < 326 && mouseY >= rowY && mouseY < rowY + 15) {
                method_47414(List.of(
                        class_2561.method_43470(match.opponentName()).method_27692(class_124.field_1068),
                        class_2561.method_43469("screen.cobblefight.profile.history.cfr",
                                match.cfrBefore(), match.cfrAfter(), delta)
                                .method_27692(class_124.field_1080),
                        class_2561.method_43469("screen.cobblefight.profile.history.arena",
                                match.arenaId()).method_27692(class_124.field_1080)).stream()
                        .map(class_2561::method_30937).toList());
            }
        }
    }

    /**
     * Clears the old widget first, so a favourite that cannot be resolved leaves no model rather
     * than a stale one.
     */
    private void rebuildFavouritePokemon() {
        favouritePokemon = null;
        if (snapshot == null || snapshot.mostUsedPokemon() == null
                || snapshot.mostUsedPokemon().isEmpty()) {
            renderedSpeciesId = "";
            return;
        }
        String speciesId = snapshot.mostUsedPokemon().getFirst().speciesId();
        if (speciesId == null || speciesId.isBlank()
                || (speciesId.equals(renderedSpeciesId) && favouritePokemon != null)) {
            return;
        }

        // If parsing the id or building the model throws, the error is swallowed and no model is
        // shown. An id the species registry does not know also leaves none.
        try {
            class_2960 id = parseSpeciesId(speciesId);
            Species species = PokemonSpecies.getByIdentifier(id);
            if (species == null) {
                return;
            }
            favouritePokemon = new ModelWidget(164, 110, 43, 43,
                    new RenderablePokemon(species, Set.of(), class_1799.field_8037),
                    1.25F, 325.0F, -8.0D, false, true);
            renderedSpeciesId = speciesId;
        } catch (RuntimeException ignored) {
            renderedSpeciesId = "";
        }
    }

    /**
     * Shows the species' translated name. If the id does not parse, it shows the raw string
     * instead.
     */
    private class_2561 speciesName(String speciesId) {
        class_2960 id;
        try {
            id = parseSpeciesId(speciesId);
        } catch (RuntimeException ignored) {
            return class_2561.method_43470(speciesId);
        }
        // Only the path is used, with slashes turned into dots, so cobblemon:mr_mime gives
        // cobblemon.species.mr_mime.name.
        String translationKey = "cobblemon.species." + id.method_12832().replace('/', '.') + ".name";
        class_5250 translated = class_2561.method_43471(translationKey);
        // A missing translation returns its own key from getString, which triggers the fallback to
        // the humanized path.
        return translated.getString().equals(translationKey)
                ? class_2561.method_43470(humanize(id.method_12832()))
                : translated;
    }

    /**
     * Shrinks text wider than maxWidth instead of clipping it. Example: a 90-unit name with
     * maxWidth 68 is drawn at 68 / 90 = 0.756, centred on centerX.
     */
    private void drawFittedCentered(
            class_332 graphics,
            class_2561 text,
            int centerX,
            int y,
            int maxWidth,
            int colour
    ) {
        int width = field_22793.method_27525(text);
        if (width <= maxWidth) {
            graphics.method_27534(field_22793, text, centerX, y, colour);
            return;
        }
        float scale = (float) maxWidth / width;
        graphics.method_51448().method_22903();
        // Translating before scaling keeps the centre point and top edge in place while the glyphs
        // shrink.
        graphics.method_51448().method_46416(centerX, y, 0.0F);
        graphics.method_51448().method_22905(scale, scale, 1.0F);
        graphics.method_27534(field_22793, text, 0, 0, colour);
        graphics.method_51448().method_22909();
    }

    /**
     * Left-aligned twin of drawFittedCentered: the left edge stays at x while the text shrinks to
     * maxWidth.
     */
    private void drawFitted(
            class_332 graphics,
            class_2561 text,
            int x,
            int y,
            int maxWidth,
            int colour
    ) {
        int width = field_22793.method_27525(text);
        if (width <= maxWidth) {
            graphics.method_51439(field_22793, text, x, y, colour, false);
            return;
        }
        float scale = (float) maxWidth / width;
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0.0F);
        graphics.method_51448().method_22905(scale, scale, 1.0F);
        graphics.method_51439(field_22793, text, 0, 0, colour, false);
        graphics.method_51448().method_22909();
    }

    /**
     * Always scales by the given factor about the point (centerX, y), whatever the text width.
     */
    private void drawScaledCentered(
            class_332 graphics,
            class_2561 text,
            int centerX,
            int y,
            float scale,
            int colour
    ) {
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(centerX, y, 0.0F);
        graphics.method_51448().method_22905(scale, scale, 1.0F);
        graphics.method_27534(field_22793, text, 0, 0, colour);
        graphics.method_51448().method_22909();
    }

    /**
     * Maps canvas units to screen pixels for the widgets and the player model, which are drawn
     * outside the scaled pose.
     */
    private int sx(int virtualX) {
        return left + Math.round(virtualX * uiScale);
    }

    private int sy(int virtualY) {
        return top + Math.round(virtualY * uiScale);
    }

    /**
     * Sizes never drop below one pixel.
     */
    private int sw(int virtualWidth) {
        return Math.max(1, Math.round(virtualWidth * uiScale));
    }

    private int sh(int virtualHeight) {
        return Math.max(1, Math.round(virtualHeight * uiScale));
    }

    private static class_2960 local(String path) {
        return class_2960.method_60655("cobblefight", path);
    }

    /**
     * Ids with a colon are parsed as written, while bare names are lowercased into the cobblemon
     * namespace, so Pikachu becomes cobblemon:pikachu. An invalid id throws a RuntimeException,
     * which both callers catch.
     */
    private static class_2960 parseSpeciesId(String value) {
        return value.indexOf(':') >= 0 ? class_2960.method_60654(value)
                : class_2960.method_60655("cobblemon", value.toLowerCase(Locale.ROOT));
    }

    /**
     * Keeps the part after the last slash, turns underscores and hyphens into spaces, and
     * capitalises only the first letter, so mr_mime becomes Mr mime. A path ending in a slash
     * leaves nothing, so the whole path is returned.
     */
    private static String humanize(String path) {
        String value = path.substring(path.lastIndexOf('/') + 1)
                .replace('_', ' ').replace('-', ' ');
        if (value.isEmpty()) {
            return path;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * Back button drawn from two textures stretched to its size. Pressing it runs the supplied
     * action.
     */
    private static final class CloseProfileButton extends class_4264 {
        private final Runnable action;

        private CloseProfileButton(int x, int y, int width, int height, Runnable action) {
            super(x, y, width, height,
                    class_2561.method_43471("screen.cobblefight.profile.close"));
            this.action = action;
        }

        @Override
        public void method_25306() {
            action.run();
        }

        @Override
        protected void method_48579(
                class_332 graphics,
                int mouseX,
                int mouseY,
                float partialTick
        ) {
            // The back texture is 26x26 with two 13-pixel states stacked, and hovering selects the
            // lower one.
            int textureY = method_25367() ? 13 : 0;
            graphics.method_25293(BACK_BUTTON, method_46426(), method_46427(), method_25368(), method_25364(),
                    0.0F, textureY, 26, 13, 26, 26);
            // The icon is stretched from its 21x11 image to the full button size.
            graphics.method_25293(BACK_BUTTON_ICON, method_46426(), method_46427(), method_25368(), method_25364(),
                    0.0F, 0.0F, 21, 11, 21, 11);
        }

        /**
         * Uses the default narration of the button's message.
         */
        @Override
        protected void method_47399(class_6382 output) {
            method_37021(output);
        }
    }
}
