// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots, the first nine the hotbar.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    /** The hotbar slot in the player's hand. */
    public int selectedSlot;

    /** Puts the stack into the first empty slot; false when there is none. */
    public boolean method_7394(class_1799 stack) {
        int slot = field_7547.indexOf(class_1799.field_8037);
        if (slot < 0) {
            return false;
        }
        field_7547.set(slot, stack);
        return true;
    }
}
