// Stand-in for Minecraft's PlayerEntity (class_1657): inventory, score, health and position; messages print as chat or action bar.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public abstract class class_1657 {
    private final MinecraftServer server;
    private final class_1661 inventory = new class_1661();
    private int score;
    private float health = 20.0f;
    private double x;
    private double y = 64.0;
    private double z;

    protected class_1657(MinecraftServer server) {
        this.server = server;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.shown());
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_5998(class_1268 hand) {
        // The off hand gives the empty stack here; Minecraft returns the off-hand stack.
        return hand == class_1268.field_5808 ? inventory.field_7547.get(inventory.selectedSlot) : class_1799.field_8037;
    }

    public void method_7320(int score) {
        this.score = score;
    }

    public int method_7272() {
        return score;
    }

    public void method_6033(float health) {
        // Clamped to a fixed 0 to 20 here; Minecraft clamps to the entity's max health.
        this.health = Math.max(0.0f, Math.min(20.0f, health));
    }

    public float method_6032() {
        return health;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }
}
