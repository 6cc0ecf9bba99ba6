// Stand-in for Minecraft's DrawContext: records what is drawn, in screen coordinates.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each text, texture and fill as screen-space values, maps coordinates and sizes through
 * the matrix stack and attaches the current shader colour to textures only.
 */
public final class class_332 {
    /** Something drawn, in draw order. */
    public sealed interface Drawn permits Text, Texture, Fill {
    }

    /** A text at its screen position; scale is the pose's horizontal scale. */
    public record Text(String text, int x, int y, int color, float scale) implements Drawn {
    }

    /** A texture region at its screen position and size, with the shader colour as tint. */
    public record Texture(class_2960 id, int x, int y, int width, int height, float u, float v, float[] tint)
            implements Drawn {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    private final class_4587 matrices = new class_4587();
    private final List<Drawn> drawn = new ArrayList<>();
    private float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Fill(sx(x1), sy(y1), sx(x2), sy(y2), color));
    }

    /** A one-pixel outline, as four fills. */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * Both texture draws keep only position, size and u,v, and ignore the texture and region sizes
     * that Minecraft uses to sample the image.
     */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        addTexture(texture, x, y, width, height, u, v);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        addTexture(texture, x, y, width, height, u, v);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        addText(string, centerX - renderer.method_1727(string) / 2, y, color);
    }

    /** Word-wrapped to the width, one line every 9 pixels. */
    public void method_51440(class_327 renderer, class_2561 text, int x, int y, int width, int color) {
        int lineY = y;
        for (String line : wrap(renderer, text.getString(), width)) {
            addText(line, x, lineY, color);
            lineY += class_327.LINE_HEIGHT;
        }
    }

    /** Returns the x just past the text. */
    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        addText(text, x, y, color);
        return x + renderer.method_1727(text);
    }

    /** Tints the textures drawn after it. */
    public void method_51422(float r, float g, float b, float a) {
        shaderColor = new float[] {r, g, b, a};
    }

    // Host views.

    public List<Drawn> drawn() {
        return List.copyOf(drawn);
    }

    private void addText(String text, int x, int y, int color) {
        drawn.add(new Text(text, sx(x), sy(y), color, matrices.scaleX()));
    }

    private void addTexture(class_2960 id, int x, int y, int width, int height, float u, float v) {
        drawn.add(new Texture(id, sx(x), sy(y), Math.round(width * matrices.scaleX()),
                Math.round(height * matrices.scaleY()), u, v, shaderColor.clone()));
    }

    private int sx(int x) {
        return Math.round(matrices.screenX(x));
    }

    private int sy(int y) {
        return Math.round(matrices.screenY(y));
    }

    private static List<String> wrap(class_327 renderer, String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && renderer.method_1727(candidate) > width) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        lines.add(line.toString());
        return lines;
    }
}
