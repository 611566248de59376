// Stand-in for Minecraft's MinecraftClient (class_310): the window and the open screen; nothing is drawn.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final class_1041 window = new class_1041();
    private final class_327 textRenderer = new class_327();
    /** The open screen, or null. */
    public class_437 currentScreen;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Opens a screen as the game does: it gets the text renderer, then its init runs; null closes. */
    public void method_1507(class_437 screen) {
        currentScreen = screen;
        if (screen != null) {
            screen.field_22793 = textRenderer;
            screen.children().clear();
            screen.method_25426();
        }
    }
}
