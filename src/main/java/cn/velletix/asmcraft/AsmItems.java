/*
 * Registers the mod's three items and its creative tab under the Asmcraft.MOD_ID namespace. Each
 * item field is built and registered through register while the class initializes. Because of
 * that, the first call to initialize loads the class and registers the items before the tab itself
 * goes into class_7923.field_44687. The tab's icon is the compiler item, and its entries are the
 * compiler and file items.
 */
package cn.velletix.asmcraft;

import java.nio.ByteBuffer;
import java.util.function.Function;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class AsmItems {
    public static final AsmCompiler ASM_COMPILER_ITEM = register("asm_compiler",AsmCompiler::new,new class_1792.class_1793().method_7889(1));
    /**
     * The application item is constructed with a zero-capacity ByteBuffer, so it starts out
     * holding no bytes.
     */
    public static final AsmApplication ASM_APPLICATION_ITEM = register("asm_application",properties -> new AsmApplication(properties, ByteBuffer.allocate(0)),new class_1792.class_1793().method_7889(1));
    public static final AsmFile ASM_FILE = register("asm_file",AsmFile::new,new class_1792.class_1793().method_7889(1));
    
    public static final class_5321<class_1761> ASM_CREATIVE_TAB_KEY = class_5321.method_29179(class_7923.field_44687.method_46765(), class_2960.method_60655(Asmcraft.MOD_ID, "asmcraft_creative_tab"));
    public static final class_1761 ASM_CREATIVE_TAB = FabricItemGroup.builder()
            .method_47320(() -> new class_1799(ASM_COMPILER_ITEM)) // 图标
            .method_47321(class_2561.method_43471("itemGroup.asmcraft")) // 名称
            .method_47317((context, entries) -> { // 里面的物品
                // Only the compiler and file items are listed here; the application item is
                // registered but not added to the tab's entries.
                entries.method_45421(ASM_COMPILER_ITEM);
                entries.method_45421(ASM_FILE);
            })
            .method_47324();
    
    /**
     * Builds one key from MOD_ID and name and passes it to method_63686 on the settings before the
     * factory runs, so the item is created from settings that already carry its key. It then
     * registers the item into class_7923.field_41178 under that same key and returns it typed as
     * the factory's result.
     */
    public static <GenericItem extends class_1792> GenericItem register(String name, Function<class_1792.class_1793,GenericItem>itemFactory,class_1792.class_1793 settings) {
        class_5321<class_1792> itemKey = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(Asmcraft.MOD_ID,name));
        GenericItem item = itemFactory.apply(settings.method_63686(itemKey));
        class_2378.method_39197(class_7923.field_41178, itemKey, item);
        return item;
    }
    
    public static void initialize(){
        // 注册自定义创造模式物品栏
        class_2378.method_39197(class_7923.field_44687, ASM_CREATIVE_TAB_KEY, ASM_CREATIVE_TAB);
    }
}
