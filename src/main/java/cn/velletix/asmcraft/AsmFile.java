/*
 * Item whose stacks carry the ASM_CODE component, empty by default, and which opens an
 * AsmEditScreen on that text when used.
 */
package cn.velletix.asmcraft;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;

public class AsmFile extends class_1792 {
    public AsmFile(class_1792.class_1793 properties) {
        super(properties
                .method_57349(AsmComponents.ASM_CODE_COMPONENT_TYPE, "")
        );
    }

    @Override
    public @NotNull class_1269 method_7836(class_1937 level, class_1657 player, class_1268 interactionHand) {
        if (!level.method_8608()) {
            return class_1269.field_5811;
        }
        class_1799 stack = player.method_5998(interactionHand);
        // The screen receives the used stack itself, so its writes land on that stack; the empty
        // string is the fallback for a missing component.
        class_310.method_1551().method_1507(new AsmEditScreen(stack.method_57825(AsmComponents.ASM_CODE_COMPONENT_TYPE, ""), stack));
        player.method_7353(class_2561.method_43471("message.asmcraft.after_edit"), false);
        return class_1269.field_5812;
    }
}
