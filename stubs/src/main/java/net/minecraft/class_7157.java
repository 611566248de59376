// Stand-in for Minecraft's CommandRegistryAccess (class_7157): only part of the registration callback's signature.
package net.minecraft;

public interface class_7157 {
}
