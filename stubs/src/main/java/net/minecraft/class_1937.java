// Stand-in for Minecraft's World (class_1937): which side it is on and its time of day.
package net.minecraft;

public abstract class class_1937 {
    private final boolean isClient;
    protected long timeOfDay;

    protected class_1937(boolean isClient) {
        this.isClient = isClient;
    }

    public boolean method_8608() {
        return isClient;
    }

    public long method_8532() {
        return timeOfDay;
    }
}
