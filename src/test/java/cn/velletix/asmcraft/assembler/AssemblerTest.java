/*
 * Checks the bytes the Assembler produces and the messages of the RuntimeExceptions it throws for
 * bad source; bytes narrows ints so the expected arrays can be written in hex above 0x7F.
 */
package cn.velletix.asmcraft.assembler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class AssemblerTest {
    private final Assembler assembler = new Assembler();

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private String error(String source) {
        return assertThrows(RuntimeException.class, () -> assembler.assemble(source)).getMessage();
    }

    @Test
    void labelsTakeTheOffsetOfTheNextInstruction() {
        byte[] code = assembler.assemble("mov R0, #1\nloop:\n  nop ; comment\njmp loop\ncjp end // forward\nend:\nint 0");
        // mov R0, #1 takes 5 bytes (opcode and two 2-byte operands), so loop is offset 5, where
        // nop sits. jmp gets 0x0005, and the forward cjp end resolves to 12, where int 0 lands.
        assertArrayEquals(bytes(0x02, 0x00, 0x00, 0x80, 0x01, 0x00, 0x07, 0x00, 0x05, 0x08, 0x00, 0x0C, 0x15, 0x00), code);
    }

    @Test
    void operandsEncodeTheirTypeInTheTopTwoBits() {
        byte[] code = assembler.assemble("MOV R3, [R2]\nadd M[1020], #-1\nsub [8], #0x10\nint 0x0B");
        // Top bits: 00 register, 01 memory (M[1020] is 0x43FC), 10 immediate (#-1 is 0xBFFF,
        // 14-bit two's complement), 11 indirect ([R2] is 0xC002). int takes one byte, and the
        // mnemonic MOV matches case-insensitively.
        assertArrayEquals(bytes(0x02, 0x00, 0x03, 0xC0, 0x02, 0x03, 0x43, 0xFC, 0xBF, 0xFF, 0x04, 0x40, 0x08, 0x80, 0x10, 0x15, 0x0B), code);
    }

    @Test
    void rejectsBadSource() {
        assertEquals("Unknown instruction: foo", error("foo R0"));
        // A label must stand on its own line; followed by an instruction it is read as an unknown
        // mnemonic.
        assertEquals("Unknown instruction: loop:", error("loop: nop"));
        assertEquals("Duplicate label: a", error("a:\nnop\na:"));
        assertEquals("Memory address must be 4-byte aligned: 6", error("mov R0, [6]"));
        assertEquals("Memory address out of range (0-1020): 1024", error("mov R0, [1024]"));
        assertEquals("Immediate out of range: 8192", error("mov R0, #8192"));
        assertEquals("Jump target out of range: 1024", error("jmp 1024"));
        assertEquals("Invalid operand: r0", error("inc r0"));
        assertEquals("Expected two operands for mov", error("mov R0"));
    }
}
