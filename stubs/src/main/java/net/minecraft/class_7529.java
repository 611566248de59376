// Stand-in for Minecraft's EditBoxWidget (class_7529): multi-line text with a cursor; typing inserts at the cursor up to the max length.
package net.minecraft;

public class class_7529 extends class_339 {
    private String text = "";
    private int cursor;
    private int maxLength = Integer.MAX_VALUE;

    public class_7529(class_327 textRenderer, int x, int y, int width, int height, class_2561 placeholder, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_44402(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_44400(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.cursor = this.text.length();
    }

    public String method_44405() {
        return text;
    }

    /** What the player types goes in at the cursor, as far as the max length allows. */
    public void type(String typed) {
        String fitting = typed.substring(0, Math.min(typed.length(), maxLength - text.length()));
        text = text.substring(0, cursor) + fitting + text.substring(cursor);
        cursor += fitting.length();
    }
}
