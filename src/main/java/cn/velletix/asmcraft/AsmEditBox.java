/*
 * Subclass of class_7529 that keeps the code string it was built with and passes that text to
 * method_44400.
 */
package cn.velletix.asmcraft;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_7529;

public class AsmEditBox extends class_7529 {
    /**
     * Set only in the constructor; AsmEditScreen reads the edited text from method_44405 instead.
     */
    public String code;

    public AsmEditBox(class_327 font, int x, int y, int width, int height, String code) {
        super(font, x, y, width, height, class_2561.method_43473(), class_2561.method_43473());
        this.code = code;
        this.method_25365(true);
        this.method_44402(0xFFFF);
        this.method_44400(code);
    }
}
