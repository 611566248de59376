// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command; feedback goes to the player's chat.
package net.minecraft;

import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(class_3222 player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public boolean method_43737() {
        return player != null;
    }

    public class_3222 method_44023() {
        return player;
    }

    /**
     * broadcastToOps is ignored here; Minecraft also sends the feedback to operators when it is
     * true.
     */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
        if (player != null) {
            player.method_7353(feedbackSupplier.get(), false);
        }
    }
}
