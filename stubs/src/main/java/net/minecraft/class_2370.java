// Stand-in for Minecraft's SimpleRegistry (class_2370): a registry kept in a map, in registration order.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    @Override
    public class_5321<? extends class_2378<T>> method_46765() {
        return key;
    }

    @Override
    public void add(class_5321<T> entryKey, T entry) {
        // Only a repeated id throws here; Minecraft also rejects the same entry added twice.
        if (entries.putIfAbsent(entryKey.value(), entry) != null) {
            throw new IllegalStateException("Duplicate registration for " + entryKey.value());
        }
    }

    @Override
    public Iterator<T> iterator() {
        return entries.values().iterator();
    }
}
