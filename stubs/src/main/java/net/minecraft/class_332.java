// Stand-in for Minecraft's DrawContext (class_332): nothing is drawn here.
package net.minecraft;

public class class_332 {
}
