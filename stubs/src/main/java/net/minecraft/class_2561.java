// Stand-in for Minecraft's Text (class_2561): literal and translatable texts; the host reads the string a player sees.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String literal) {
        return new class_5250(literal, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    /** The text in the player's language, without its colour. */
    String getString();

    /** The text as the host prints it: "[red] " or "[green] " before a coloured text. */
    String shown();
}
