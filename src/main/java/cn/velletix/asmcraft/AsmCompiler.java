/*
 * Turns assembly source into a runnable item when this compiler item is used. method_7836 takes
 * the first AsmFile stack in player.method_31548().field_7547 that has the ASM_CODE component and
 * passes its text to Assembler.assemble. It then gives the player a new ASM_APPLICATION_ITEM stack
 * whose binary component holds the resulting bytes. Missing source and assembler exceptions are
 * each reported with a message key and return field_5814.
 */
package cn.velletix.asmcraft;

import cn.velletix.asmcraft.assembler.Assembler;

import java.nio.ByteBuffer;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

public class AsmCompiler extends class_1792 {
    public AsmCompiler(class_1792.class_1793 properties) {
        super(properties
                .method_62832(1.0f)
        );
    }

    @Override
    public void method_7851(class_1799 itemStack, class_1792.class_9635 tooltipContext, List<class_2561> list, class_1836 tooltipFlag) {
        list.add(class_2561.method_43471("itemTooltip.asmcraft.asm_compiler").method_27692(class_124.field_1060));
    }

    @Override
    public @NotNull class_1269 method_7836(class_1937 level, class_1657 player, class_1268 interactionHand) {
        if (!level.method_8608())
            return class_1269.field_5811;
        String asmCode = null; // 尝试从玩家物品栏获取 ASM 源码
        // The loop stops at the first match, so with several source items only the earliest one in
        // field_7547 is compiled.
        for (class_1799 item : player.method_31548().field_7547) {
            if (item.method_7909() instanceof AsmFile && item.method_57826(AsmComponents.ASM_CODE_COMPONENT_TYPE)) {
                asmCode = item.method_57824(AsmComponents.ASM_CODE_COMPONENT_TYPE);
                break;
            }
        }
        // This message is sent before the source check, so it appears even when no source is
        // found.
        player.method_7353(class_2561.method_43471("message.asmcraft.on_compiling").method_27692(class_124.field_1060), false);
        if (asmCode == null) {
            player.method_7353(class_2561.method_43471("message.asmcraft.cannot_find_source").method_27692(class_124.field_1061), false);
            return class_1269.field_5814;
        }
        Assembler asm = new Assembler();
        byte[] prog;
        try {
            prog = asm.assemble(asmCode);
        }
        catch (Exception exception) {
            player.method_7353(class_2561.method_43469("message.asmcraft.compiled_failed", exception.getLocalizedMessage()), false);
            return class_1269.field_5814;
        }
        class_1799 app = new class_1799(AsmItems.ASM_APPLICATION_ITEM, 1);
        // ByteBuffer.wrap uses prog itself as the backing array, and AsmApplication later loads
        // that array with array().
        app.method_57379(AsmComponents.BINARY_APPLICATION_COMMANDS_COMPONENT_TYPE, ByteBuffer.wrap(prog));
        player.method_31548().method_7394(app);
        player.method_7353(class_2561.method_43471("message.asmcraft.compiled_successfully"), false);
        return class_1269.field_5812;
    }
}
