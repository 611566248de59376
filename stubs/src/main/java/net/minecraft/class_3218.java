// Stand-in for Minecraft's ServerWorld (class_3218): a server-side world whose time of day can be set.
package net.minecraft;

public class class_3218 extends class_1937 {
    public class_3218() {
        super(false);
    }

    public void method_29199(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }
}
