/*
 * Screen for editing the source text of one stack. method_25426 builds an AsmEditBox and an OK
 * button sized to the window. Each call to method_25394 lays them out again for the current window
 * size and, if the stack has the ASM_CODE component, copies the box's text into code and into that
 * stack. The OK button calls method_1507 with null.
 */
package cn.velletix.asmcraft;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class AsmEditScreen extends class_437 {
    public String code;
    public class_1799 file;
    private class_4185 okButton;
    private AsmEditBox editBox;

    public AsmEditScreen(String code, class_1799 file) {
        super(class_2561.method_43473());
        this.code = code;
        this.file = file;
    }

    @Override
    protected void method_25426() {
        int width = class_310.method_1551().method_22683().method_4486();
        int height = class_310.method_1551().method_22683().method_4502();
        this.editBox = new AsmEditBox(this.field_22793, 10, 10, width - 20, height - 50, this.code);
        this.okButton = class_4185.method_46430(class_2561.method_43471("gui.buttonText.asmcraft.cppEditScreen.okButton"), button -> {
            class_310.method_1551().method_1507(null);
        }).method_46434(width - 50, height - 30, 40, 20).method_46431();
        this.method_37063(this.okButton);
        this.method_37063(this.editBox);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        int width = class_310.method_1551().method_22683().method_4486();
        int height = class_310.method_1551().method_22683().method_4502();
        // For example, in an 800x600 window with the 40x20 button, the button sits at 750,570 and
        // the box is 780x550, matching the sizes set in method_25426.
        this.okButton.method_48229(width - this.okButton.method_25368() - 10, height - this.okButton.method_25364() - 10);
        this.editBox.method_55445(width - 20, height - 30 - this.okButton.method_25364());
        // The text is written only while the stack has the component; a stack without it is never
        // changed.
        if (this.file.method_57826(AsmComponents.ASM_CODE_COMPONENT_TYPE)) {
            this.code = this.editBox.method_44405();
            this.file.method_57379(AsmComponents.ASM_CODE_COMPONENT_TYPE, this.code);
        }
    }
}
