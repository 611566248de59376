// Stand-in for Minecraft's MutableText (class_5250): keeps a literal or a translation key with its args and colour.
package net.minecraft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class class_5250 implements class_2561 {
    /** The language the host loads from the mod's assets/<modid>/lang/en_us.json. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String literal;
    private final String key;
    private final Object[] args;
    private class_124 color;

    class_5250(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.color = formatting;
        return this;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        // A missing key shows the key itself, as the game does.
        Object[] shownArgs = Arrays.stream(args).map(arg -> arg instanceof class_2561 text ? text.getString() : arg).toArray();
        return String.format(LANGUAGE.getOrDefault(key, key), shownArgs);
    }

    @Override
    public String shown() {
        return (color == null ? "" : "[" + color.colorName + "] ") + getString();
    }
}
