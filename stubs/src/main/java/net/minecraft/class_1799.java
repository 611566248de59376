// Stand-in for Minecraft's ItemStack (class_1799): an item with its own component values over the item's defaults.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    private static final class_1792 AIR = new class_1792(new class_1792.class_1793());
    public static final class_1799 field_8037 = new class_1799(AIR, 0);

    private final class_1792 item;
    /**
     * The count is fixed when the stack is made in this stub, unlike Minecraft's ItemStack, whose
     * count can be changed afterwards.
     */
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean isEmpty() {
        return item == AIR || count <= 0;
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type) || item.components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.getOrDefault(type, item.components.get(type));
    }

    public <T> T method_57825(class_9331<T> type, T fallback) {
        return method_57826(type) ? method_57824(type) : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }
}
