// Stand-in for Minecraft's ServerPlayerEntity (class_3222): the one player of the host's world.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3222(MinecraftServer server) {
        super(server);
    }
}
