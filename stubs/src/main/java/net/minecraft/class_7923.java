// Stand-in for Minecraft's Registries (class_7923): the item, item group and data component registries.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2370<>(class_7924.field_41197);
    public static final class_2378<class_1761> field_44687 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "item_group")));
    public static final class_2378<class_9331<?>> field_49658 = new class_2370<>(class_5321.method_29180(class_2960.method_60655("minecraft", "data_component_type")));
}
