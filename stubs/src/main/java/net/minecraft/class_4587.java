// Stand-in for Minecraft's MatrixStack: a stack of 2D translate-and-scale transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
    /** Each entry is {translateX, translateY, scaleX, scaleY}. */
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {0.0F, 0.0F, 1.0F, 1.0F});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        if (stack.size() == 1) {
            throw new IllegalStateException("Pose stack popped more than pushed");
        }
        stack.pop();
    }

    /**
     * z is ignored here, unlike Minecraft's, which translates a full 3D matrix.
     */
    public void method_46416(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += top[2] * x;
        top[1] += top[3] * y;
    }

    /**
     * z is ignored, and no normal matrix is kept.
     */
    public void method_22905(float x, float y, float z) {
        float[] top = stack.peek();
        top[2] *= x;
        top[3] *= y;
    }

    float screenX(float x) {
        return stack.peek()[0] + stack.peek()[2] * x;
    }

    float screenY(float y) {
        return stack.peek()[1] + stack.peek()[3] * y;
    }

    float scaleX() {
        return stack.peek()[2];
    }

    float scaleY() {
        return stack.peek()[3];
    }

    /** Host: pushes not yet popped. */
    public int depth() {
        return stack.size() - 1;
    }
}
