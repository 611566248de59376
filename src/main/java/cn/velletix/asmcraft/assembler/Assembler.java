/*
 * Turns assembly text into a byte array in two passes over preprocessed lines. The first pass
 * gives each label the byte offset of the next instruction by summing per-opcode lengths from
 * INSTR_LEN, and it rejects unknown mnemonics and duplicate labels. The second pass emits each
 * opcode followed by its operands, big-endian, resolving labels to those offsets. parseOperand
 * encodes each operand as a 16-bit word whose top two bits select register, direct, indirect or
 * immediate form. Every error is reported by throwing a RuntimeException, so a call yields a
 * complete program or nothing.
 */
package cn.velletix.asmcraft.assembler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Assembler {
    /**
     * Keys are lower-case, and assemble lowercases the first token before lookup, so mnemonics are
     * case-insensitive.
     */
    private static final Map<String, Byte> OPCODES = new HashMap<>();
    /**
     * Total encoded length in bytes, opcode included: 1 is the opcode alone, 2 adds one 8-bit
     * number, 3 adds one 16-bit operand, 5 adds two. Both passes read this table, so pass one's
     * label offsets match what pass two writes only while every length here is one the switch in
     * assemble handles.
     */
    private static final Map<Byte, Integer> INSTR_LEN;

    static {
        OPCODES.put("nop", (byte) 0x00);
        OPCODES.put("ret", (byte) 0x01);
        OPCODES.put("mov", (byte) 0x02);
        OPCODES.put("add", (byte) 0x03);
        OPCODES.put("sub", (byte) 0x04);
        OPCODES.put("mul", (byte) 0x05);
        OPCODES.put("div", (byte) 0x06);
        OPCODES.put("jmp", (byte) 0x07);
        OPCODES.put("cjp", (byte) 0x08);
        OPCODES.put("grt", (byte) 0x09);
        OPCODES.put("lst", (byte) 0x0A);
        OPCODES.put("equ", (byte) 0x0B);
        OPCODES.put("cal", (byte) 0x0C);
        OPCODES.put("ccl", (byte) 0x0D);
        OPCODES.put("and", (byte) 0x0E);
        OPCODES.put("or", (byte) 0x0F);
        OPCODES.put("xor", (byte) 0x10);
        OPCODES.put("not", (byte) 0x11);
        OPCODES.put("inc", (byte) 0x12);
        OPCODES.put("dec", (byte) 0x13);
        OPCODES.put("neg", (byte) 0x14);
        OPCODES.put("int", (byte) 0x15);

        INSTR_LEN = new HashMap<>();
        INSTR_LEN.put((byte) 0x00, 1);
        INSTR_LEN.put((byte) 0x01, 1);
        INSTR_LEN.put((byte) 0x02, 5);
        INSTR_LEN.put((byte) 0x03, 5);
        INSTR_LEN.put((byte) 0x04, 5);
        INSTR_LEN.put((byte) 0x05, 5);
        INSTR_LEN.put((byte) 0x06, 5);
        INSTR_LEN.put((byte) 0x07, 3);
        INSTR_LEN.put((byte) 0x08, 3);
        INSTR_LEN.put((byte) 0x09, 5);
        INSTR_LEN.put((byte) 0x0A, 5);
        INSTR_LEN.put((byte) 0x0B, 5);
        INSTR_LEN.put((byte) 0x0C, 3);
        INSTR_LEN.put((byte) 0x0D, 3);
        INSTR_LEN.put((byte) 0x0E, 1);
        INSTR_LEN.put((byte) 0x0F, 1);
        INSTR_LEN.put((byte) 0x10, 1);
        INSTR_LEN.put((byte) 0x11, 1);
        INSTR_LEN.put((byte) 0x12, 3);
        INSTR_LEN.put((byte) 0x13, 3);
        INSTR_LEN.put((byte) 0x14, 3);
        INSTR_LEN.put((byte) 0x15, 2);
    }

    public byte[] assemble(String source) {
        // 预处理：去除注释，分割行
        List<String> lines = preprocess(source);
        // 第一遍遍历：收集标签地址
        Map<String, Integer> labels = new HashMap<>();
        int pc = 0;
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // A label line is any line ending in ':', and the label gets the current pc, the
            // offset of the next instruction. Example: after 'mov R0, #1' (5 bytes) and 'jmp 0' (3
            // bytes), 'loop:' maps to 8.
            if (line.endsWith(":")) {
                // 标签定义
                String label = line.substring(0, line.length() - 1);
                if (labels.containsKey(label)) {
                    throw new RuntimeException("Duplicate label: " + label);
                }
                labels.put(label, pc);
            } else {
                // 指令行，计算长度
                String[] parts = line.split("\\s+", 2);
                String mnemonic = parts[0].toLowerCase();
                Byte opcode = OPCODES.get(mnemonic);
                if (opcode == null) {
                    throw new RuntimeException("Unknown instruction: " + mnemonic);
                }
                // Only the opcode decides the length here, so operands are not checked in this
                // pass. An unknown mnemonic fails at this point, which is why pass two can unbox
                // OPCODES.get without a null check.
                pc += INSTR_LEN.get(opcode);
            }
        }

        // 第二遍遍历：生成机器码
        ByteBuffer buf = ByteBuffer.allocate(1024); // 缓冲区容量
        // With a fixed 1024-byte capacity, a longer program makes a put throw
        // BufferOverflowException. Big-endian order writes each 16-bit operand's high byte first.
        buf.order(ByteOrder.BIG_ENDIAN);
        pc = 0;
        for (String line : lines) {
            if (line.endsWith(":")) {
                continue; // 标签已处理
            }
            // 解析指令
            String[] parts = line.split("\\s+", 2);
            String mnemonic = parts[0].toLowerCase();
            byte opcode = OPCODES.get(mnemonic);
            buf.put(opcode);
            pc++;

            String operands = parts.length > 1 ? parts[1].trim() : "";
            int len = INSTR_LEN.get(opcode);
            // 根据不同长度解析操作数
            switch (len) {
                // Length-1 opcodes, including and, or, xor and not, emit only the opcode; any text
                // after the mnemonic is not encoded.
                case 1:
                    // 无操作数
                    break;
                case 2: {
                    // int 指令
                    int intNum = parseImmediate(operands);
                    // The VM reads the number as one unsigned byte.
                    if (intNum < 0 || intNum > 0xFF) {
                        throw new RuntimeException("Interrupt number out of range (0-255): " + intNum);
                    }
                    buf.put((byte)intNum);
                    pc++;
                    break;
                }
                case 3: {
                    // 单操作数指令，使用16位操作数
                    short op = parseOperand(operands, labels);
                    buf.putShort(op);
                    pc += 2;
                    break;
                }
                case 5: {
                    // 双操作数指令
                    String[] ops = operands.split("\\s*,\\s*");
                    if (ops.length != 2) {
                        throw new RuntimeException("Expected two operands for " + mnemonic);
                    }
                    short op1 = parseOperand(ops[0], labels);
                    short op2 = parseOperand(ops[1], labels);
                    buf.putShort(op1);
                    buf.putShort(op2);
                    pc += 4;
                    break;
                }
                default:
                    throw new RuntimeException("Unknown instruction length");
            }
        }

        // 返回生成的字节数组
        byte[] result = new byte[buf.position()];
        buf.flip();
        buf.get(result);
        return result;
    }

    /**
     * 预处理源代码：去除注释和空白行，按行分割
     */
    private List<String> preprocess(String source) {
        List<String> lines = new ArrayList<>();
        String[] rawLines = source.split("\\r?\\n");
        for (String line : rawLines) {
            // 去除注释
            int commentIdx = line.indexOf(';');
            if (commentIdx == -1) {
                commentIdx = line.indexOf("//");
            }
            if (commentIdx != -1) {
                line = line.substring(0, commentIdx);
            }
            line = line.trim();
            // Lines left empty after stripping are dropped, so every returned line is trimmed and
            // non-empty.
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * 解析单个操作数token，返回16位的操作数编码
     * 规则：
     *  - 寄存器 Rn: "R0" ... "R6" → bit15=0, bit14=0, bit0-2 = 寄存器号
     *  - 直接寻址: "M[地址]" 或 "[地址]" → bit15=0, bit14=1, bit0-9=地址（4字节对齐，0~1020）
     *  - 间接寻址: "M[Rn]" 或 "[Rn]" → bit15=1, bit14=1, bit0-2=寄存器号
     *  - 立即数: "#数值" → bit15=1, bit14=0, bit0-13=14位二进制补码值
     */
    private short parseOperand(String token, Map<String, Integer> labels) {
        token = token.trim();

        // 1. 寄存器 Rn
        if (token.matches("R[0-6]")) {
            int reg = Integer.parseInt(token.substring(1));
            return (short)(reg & 0x7); // bit15,14=00, 低3位为寄存器号
        }

        // 2. 间接寻址 M[Rn] 或 [Rn]
        Pattern indirectPattern = Pattern.compile("(?:M\\s*\\[|\\[)\\s*(R[0-6])\\s*\\]", Pattern.CASE_INSENSITIVE);
        Matcher mIndirect = indirectPattern.matcher(token);
        if (mIndirect.matches()) {
            String regName = mIndirect.group(1);
            int reg = Integer.parseInt(regName.substring(1));
            return (short)(0xC000 | (reg & 0x7)); // bit15=1, bit14=1
        }

        // 3. 直接寻址 M[地址] 或 [地址]
        Pattern directPattern = Pattern.compile("(?:M\\s*\\[|\\[)\\s*(\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);
        Matcher mDirect = directPattern.matcher(token);
        if (mDirect.matches()) {
            int addr = Integer.parseInt(mDirect.group(1));
            if (addr % 4 != 0) {
                throw new RuntimeException("Memory address must be 4-byte aligned: " + addr);
            }
            if (addr < 0 || addr > 1020) { // 地址范围0~1020
                throw new RuntimeException("Memory address out of range (0-1020): " + addr);
            }
            // 存储地址，放入bit0-9，bit15=0, bit14=1
            return (short)(0x4000 | (addr & 0x3FF));
        }

        // 4. 立即数 #数值
        if (token.startsWith("#")) {
            // Only the '#' form goes through parseImmediate, so only it accepts hex. A malformed
            // number throws NumberFormatException, which is not caught in this branch.
            int imm = parseImmediate(token.substring(1));
            if (imm < -8192 || imm > 8191) {
                throw new RuntimeException("Immediate out of range: " + imm);
            }
            // Masking to 14 bits keeps the two's-complement pattern. Example: '#-1' gives 0x3FFF |
            // 0x8000 = 0xBFFF, and '#5' gives 0x8005.
            return (short)((imm & 0x3FFF) | 0x8000); // bit15=1, bit14=0
        }

        // 5. 标签引用（用于跳转指令）
        // 标签地址已在第一遍遍历中收集，可通过labels查找
        if (labels.containsKey(token)) {
            int addr = labels.get(token);
            if (addr < 0 || addr > 0x3FF) {
                throw new RuntimeException("Jump target out of range: " + addr);
            }
            // 跳转地址直接编码为16位整数
            return (short)addr;
        }

        // 6. 普通数字（无#前缀，跳转指令可以直接用数字地址）
        try {
            // The range RuntimeException thrown inside this try is not a NumberFormatException, so
            // it passes the catch unchanged; only text that isn't an int becomes 'Invalid
            // operand'.
            int addr = Integer.parseInt(token);
            if (addr < 0 || addr > 0x3FF) {
                throw new RuntimeException("Jump target out of range: " + addr);
            }
            return (short)addr;
        } catch (NumberFormatException e) {
            // 既不是已定义的标签也不是数字，抛出错误
            throw new RuntimeException("Invalid operand: " + token);
        }
    }

    /**
     * 解析立即数字符串，支持十进制和十六进制（0x前缀）
     */
    private int parseImmediate(String s) {
        s = s.trim();
        // Only a 0x or 0X prefix selects hex, so '-0x10' fails in parseInt while '-16' works.
        // Example: '0x1F' gives 31.
        if (s.startsWith("0x") || s.startsWith("0X")) {
            return Integer.parseInt(s.substring(2), 16);
        } else {
            return Integer.parseInt(s);
        }
    }

}
