/*
 * Registers two component types in class_7923.field_49658 under Asmcraft.MOD_ID ids: a ByteBuffer
 * of program bytes encoded with Codec.BYTE_BUFFER, and a source String encoded with Codec.STRING.
 */
package cn.velletix.asmcraft;

import com.mojang.serialization.Codec;

import java.nio.ByteBuffer;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

public class AsmComponents {
    public static final class_9331<ByteBuffer> BINARY_APPLICATION_COMMANDS_COMPONENT_TYPE =
            class_2378.method_10230(
                    class_7923.field_49658,
                    class_2960.method_60655(Asmcraft.MOD_ID, "binary_application_commands_component"),
                    class_9331.<ByteBuffer>method_57873()
                            .method_57881(Codec.BYTE_BUFFER)
                            .method_57880()
            );
    public static final class_9331<String> ASM_CODE_COMPONENT_TYPE =
            class_2378.method_10230(
                    class_7923.field_49658,
                    class_2960.method_60655(Asmcraft.MOD_ID, "cpp_code_component"),
                    class_9331.<String>method_57873()
                            .method_57881(Codec.STRING)
                            .method_57880()
            );

    /**
     * Calling this static method forces the class to initialize, which runs both registrations
     * above; it does nothing else.
     */
    public static void initialize() {}
}
