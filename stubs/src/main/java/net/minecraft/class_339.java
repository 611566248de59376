// Stand-in for Minecraft's ClickableWidget (class_339): position, size, message and focus of a widget.
package net.minecraft;

public abstract class class_339 {
    private int x;
    private int y;
    private int width;
    private int height;
    private final class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /**
     * Rendering does nothing in this stub, unlike the game's widget, which tracks hovering and
     * draws itself when visible.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_55445(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public class_2561 getMessage() {
        return message;
    }
}
