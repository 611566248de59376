/*
 * Runs compiled bytecode on a small register machine when the item is used. method_7836 reads the
 * ByteBuffer component from the held stack, loads it into a fresh VM bound to the player and calls
 * run, turning any exception into a message. run fetches one opcode at a time at regs[4]. execute
 * reads the operands that follow it. resolveOperand and setOperand map each 16-bit operand to a
 * register, a data word or an immediate, and handleInterrupt connects INT calls to the player and
 * its server. Each VM owns its code memory, data memory, registers and call stack, so no state
 * carries over from one use to the next.
 */
package cn.velletix.asmcraft;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;

/**
 * Item built with properties that carry the bytecode under
 * BINARY_APPLICATION_COMMANDS_COMPONENT_TYPE; method_7836 executes the used stack's value of that
 * component through the nested VM.
 */
public class AsmApplication extends class_1792 {
    /**
     * Interpreter with 1024 bytes of code and 1024 bytes of data, both big-endian, seven int
     * registers and a stack of return addresses. An instruction is one opcode byte followed by
     * zero, one or two 16-bit operands, except INT, which takes a single byte. A VM runs only
     * once, because running stays false after a halt.
     */
    public static class VM {
        // 指令操作码
        public static final byte NOP = 0x00;
        /**
         * Opcode bytes in the program are matched against these values in both execute and
         * getInstructionLength, so a new opcode needs a case in each.
         */
        public static final byte RET = 0x01;
        public static final byte MOV = 0x02;
        public static final byte ADD = 0x03;
        public static final byte SUB = 0x04;
        public static final byte MUL = 0x05;
        public static final byte DIV = 0x06;
        public static final byte JMP = 0x07;
        public static final byte CJP = 0x08;
        public static final byte GRT = 0x09;
        public static final byte LST = 0x0A;
        public static final byte EQU = 0x0B;
        public static final byte CAL = 0x0C;
        public static final byte CCL = 0x0D;
        public static final byte AND = 0x0E;
        public static final byte OR  = 0x0F;
        public static final byte XOR = 0x10;
        public static final byte NOT = 0x11;
        public static final byte INC = 0x12;
        public static final byte DEC = 0x13;
        public static final byte NEG = 0x14;
        public static final byte INT = 0x15;

        /**
         * Holds the program bytes. execute reads operands from this buffer's current position,
         * which run sets to the PC before each fetch.
         */
        private final ByteBuffer codeMem;
        /**
         * Data memory addressed by byte offset; operands read and write 4-byte words in it, so the
         * highest usable word address is 1020.
         */
        private final ByteBuffer dataMem;
        /**
         * 0: thr
         * <br/>
         * 1: s
         * <br/>
         * 2: t
         * <br/>
         * 3: NULL
         * <br/>
         * 4: pc
         * <br/>
         * 5: rvr
         * <br/>
         * 6: flags
         */
        private final int[] regs =
                new int[7]; // 寄存器数量
        /**
         * Return addresses pushed by CAL and CCL and popped by RET; RET on an empty stack halts
         * instead.
         */
        private final ArrayDeque<Integer> callStack = new ArrayDeque<>();
        /**
         * Cleared on a halt and never set again, so a second call to run on the same VM leaves its
         * loop at once.
         */
        private boolean running = true;
        /**
         * A program that has not halted after this many instructions fails, so a loop that never
         * ends cannot freeze the game.
         */
        private static final int MAX_STEPS = 1_000_000;
        /**
         * Used only by handleInterrupt, to reach the player and, through method_5682, its server.
         */
        private final class_1657 player;
        /**
         * Both memories start zeroed, as ByteBuffer.allocate guarantees, and execution starts at
         * code address 0.
         */
        public VM(class_1657 player) {
            this.codeMem = ByteBuffer.allocate(1024);
            this.codeMem.order(ByteOrder.BIG_ENDIAN);
            this.dataMem = ByteBuffer.allocate(1024);
            this.dataMem.order(ByteOrder.BIG_ENDIAN);
            this.regs[4] = 0; // 初始 PC 所在位置
            this.player = player;
        }


        // 加载程序
        public void loadProgram(byte[] program) {
            // clear resets the position to 0, so the program is copied from the start of code
            // memory. A program longer than 1024 bytes throws BufferOverflowException. Bytes past
            // a shorter program stay zero on a fresh VM; zero decodes as NOP, so a program without
            // a halt runs on to address 1024 and stops at run's bounds check.
            codeMem.clear();
            codeMem.put(program);
        }

        /**
         * Fetch-execute loop. A PC outside code memory only prints and leaves the loop, but the
         * step limit throws, so only the step limit reaches the caller's catch. With MAX_STEPS at
         * 1_000_000, step number 1_000_001 throws before it runs.
         */
        public void run() {
            int steps = 0;
            while (running) {
                int pc = regs[4];
                if (pc < 0 || pc >= codeMem.capacity()) {
                    System.err.println("PC out of bounds: " + pc);
                    break;
                }
                if (++steps > MAX_STEPS) {
                    throw new IllegalStateException("Step limit exceeded: " + MAX_STEPS);
                }

                // Positioning the buffer here lets execute read this opcode's operands with
                // relative getShort and get calls.
                codeMem.position(pc);
                byte opcode = codeMem.get();
                // execute returns -1 to fall through, -2 to halt, or a target address. Real
                // targets come from resolveJumpTarget or the call stack and are never negative, so
                // they cannot be mistaken for the two signals.
                int nextPC = execute(opcode); // 执行指令并获取下一个 PC

                // Falling through uses the saved pc plus the length table; for example, an ADD at
                // address 10 moves the PC to 15.
                if (nextPC == -1) {
                    // 顺序执行
                    regs[4] = pc + getInstructionLength(opcode);
                } else if (nextPC == -2) {
                    // A halt only clears the flag; the loop test then ends the run, and the PC
                    // stays on the halting instruction.
                    running = false; // 退出循环
                }
                else {
                    regs[4] = nextPC; // 跳转到指定地址
                }
            }
        }

        // 获取指令长度（操作码 + 操作数字节数）
        private int getInstructionLength(byte opcode) {
            // Each length counts the opcode byte plus the bytes execute consumes. Two-operand
            // instructions read two shorts (1+2+2=5). Jumps, calls, INC, DEC and NEG read one
            // short (1+2=3). AND, OR, XOR and NOT work on fixed registers and read nothing.
            switch (opcode) {
                case NOP: case RET:
                case AND: case OR: case XOR: case NOT:
                    return 1;
                case ADD: case SUB: case MUL: case DIV:
                case GRT: case LST: case EQU: case MOV:
                    return 5;
                case JMP: case CJP: case CAL: case CCL:
                case INC: case DEC: case NEG:
                    return 3;
                case INT:
                    return 2; // 操作码 + 1字节立即数
                default:
                    throw new IllegalArgumentException("Unknown opcode: " + opcode);
            }
        }

        // 执行指令
        private int execute(byte opcode) {
            // Saved before any operand is written, so a write to regs[4] can be detected at the
            // end and treated as a jump.
            int oldPC = regs[4];
            int explicitNext = -1;
            switch (opcode) {
                case NOP: break;
                // RET halts the program when no call is pending, the same as INT 0; otherwise it
                // resumes at the popped address.
                case RET:
                    if (callStack.isEmpty()) {
                        explicitNext = -2; // 终止程序
                    } else {
                        explicitNext = callStack.pop();
                    }
                    break;
                // The source is resolved before the destination is written; an immediate
                // destination throws in setOperand.
                case MOV: {
                    short dest = codeMem.getShort();
                    short src = codeMem.getShort();
                    int srcVal = resolveOperand(src);
                    setOperand(dest, srcVal);
                    break;
                }
                // Arithmetic wraps on int overflow as Java does, e.g. 2147483647 + 1 stores
                // -2147483648.
                case ADD: {
                    short dest = codeMem.getShort();
                    short src = codeMem.getShort();
                    int srcVal = resolveOperand(src);
                    int destVal = resolveOperand(dest);
                    setOperand(dest, destVal + srcVal);
                    break;
                }
                case SUB: {
                    short dest = codeMem.getShort();
                    short src = codeMem.getShort();
                    int srcVal = resolveOperand(src);
                    int destVal = resolveOperand(dest);
                    setOperand(dest, destVal - srcVal);
                    break;
                }
                case MUL: {
                    short dest = codeMem.getShort();
                    short src = codeMem.getShort();
                    int srcVal = resolveOperand(src);
                    int destVal = resolveOperand(dest);
                    setOperand(dest, destVal * srcVal);
                    break;
                }
                // Division truncates toward zero, e.g. -7 / 2 stores -3; a zero divisor throws
                // before the destination is even read.
                case DIV: {
                    short dest = codeMem.getShort();
                    short src = codeMem.getShort();
                    int srcVal = resolveOperand(src);
                    if (srcVal == 0) throw new ArithmeticException("Division by zero");
                    int destVal = resolveOperand(dest);
                    setOperand(dest, destVal / srcVal);
                    break;
                }
                case INC: {
                    short dest = codeMem.getShort();
                    int destVal = resolveOperand(dest);
                    setOperand(dest, destVal + 1);
                    break;
                }
                case DEC: {
                    short dest = codeMem.getShort();
                    int destVal = resolveOperand(dest);
                    setOperand(dest, destVal - 1);
                    break;
                }
                // Negating Integer.MIN_VALUE overflows and leaves the value unchanged.
                case NEG: {
                    short dest = codeMem.getShort();
                    int destVal = resolveOperand(dest);
                    setOperand(dest, -destVal);
                    break;
                }
                case JMP: {
                    short target = codeMem.getShort();
                    explicitNext = resolveJumpTarget(target);
                    break;
                }
                // When flags is zero, explicitNext stays -1 and run falls through the 3 bytes of
                // this instruction.
                case CJP: {
                    short target = codeMem.getShort();
                    if (regs[6] != 0) { // flags 是否非零
                        explicitNext = resolveJumpTarget(target);
                    }
                    break;
                }
                // GRT, LST and EQU compare as signed ints and only set flags to 1 or 0, which CJP
                // and CCL then test.
                case GRT: {
                    short a = codeMem.getShort();
                    short b = codeMem.getShort();
                    int av = resolveOperand(a);
                    int bv = resolveOperand(b);
                    regs[6] = (av > bv) ? 1 : 0;
                    break;
                }
                case LST: {
                    short a = codeMem.getShort();
                    short b = codeMem.getShort();
                    int av = resolveOperand(a);
                    int bv = resolveOperand(b);
                    regs[6] = (av < bv) ? 1 : 0;
                    break;
                }
                case EQU: {
                    short a = codeMem.getShort();
                    short b = codeMem.getShort();
                    int av = resolveOperand(a);
                    int bv = resolveOperand(b);
                    regs[6] = (av == bv) ? 1 : 0;
                    break;
                }
                // The return address agrees with the 3-byte length in getInstructionLength, so RET
                // resumes at the next instruction; a CAL at address 20 returns to 23.
                case CAL: {
                    short target = codeMem.getShort();
                    int retAddr = oldPC + 3; // 当前指令长度为 3 字节
                    callStack.push(retAddr);
                    explicitNext = resolveJumpTarget(target);
                    break;
                }
                // A return address is pushed only when the call is taken, so a skipped CCL leaves
                // the call stack unchanged.
                case CCL: {
                    short target = codeMem.getShort();
                    if (regs[6] != 0) { // flags 是否非零
                        int retAddr = oldPC + 3;
                        callStack.push(retAddr);
                        explicitNext = resolveJumpTarget(target);
                    }
                    break;
                }
                // AND, OR and XOR treat regs[0] and regs[1] as booleans, nonzero meaning true, and
                // store the result in flags.
                case AND: regs[6] = (regs[0] != 0 && regs[1] != 0) ? 1 : 0; break;
                case OR: regs[6] = (regs[0] == 0 && regs[1] == 0) ? 0 : 1; break;
                // Comparing regs[0] == 0 with regs[1] != 0 is true exactly when one value is zero
                // and the other is not: 5 and 0 give 1, and 5 and 3 give 0.
                case XOR: regs[6] = ((regs[0] == 0) == (regs[1] != 0)) ? 1 : 0; break;
                // NOT needs no operand and flips flags between 0 and 1, so any nonzero flags
                // becomes 0.
                case NOT: regs[6] = (regs[6] == 0) ? 1 : 0; break;
                // The interrupt number is read as an unsigned byte, so 0xFF becomes 255. INT 0
                // halts; any other number goes to handleInterrupt, whose default case handles
                // numbers it does not know.
                case INT: {
                    byte intNum = codeMem.get();
                    if (intNum == 0) {
                        explicitNext = -2; // 终止程序
                    } else {
                        handleInterrupt(intNum & 0xFF);
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown opcode: " + opcode);
            }
            // An explicit jump or halt wins first. Next comes any change an instruction made to
            // regs[4]: a MOV of immediate 40 into register 4 returns 40. Otherwise the result is
            // -1, to fall through.
            if (explicitNext != -1) return explicitNext;
            if (regs[4] != oldPC) return regs[4];
            return -1;
        }

        /**
         * Arguments come from regs[0], plus regs[1] and regs[2] for 0x0A, and results go to
         * regs[5]. Cases that only perform an action set regs[5] to 0. Unknown numbers print to
         * stderr and set regs[5] to 0 instead of failing.
         */
        private void handleInterrupt(int num) {
            switch (num) {
                // Writes regs[0] to stdout and passes the same text to player.method_7353 with
                // true.
                case 0x01: // print_i
                    System.out.println(regs[0]);
                    this.player.method_7353(class_2561.method_43470(String.valueOf(regs[0])), true);
                    regs[5] = 0;
                    break;
                // regs[0] is cast to char, so 65 produces the text A.
                case 0x02: // print_c
                    System.out.print((char) regs[0]);
                    this.player.method_7353(class_2561.method_43470(String.valueOf((char) regs[0])), true);
                    regs[5] = 0;
                    break;
                case 0x03: { // setday
                    if (this.player != null) {
                        MinecraftServer server = this.player.method_5682();
                        if (server != null) {
                            // method_29199 receives regs[0] once for each element of
                            // server.method_3738(). Without a player or a server nothing is
                            // called, but regs[5] is still set to 0.
                            server.method_3738().forEach(level -> level.method_29199(regs[0]));
                        }
                    }
                    regs[5] = 0;
                    break;
                }
                case 0x04: // getday
                    if (this.player != null) {
                        MinecraftServer server = this.player.method_5682();
                        if (server != null) {
                            // Each element overwrites regs[5], so the last one iterated wins. The
                            // long from method_8532 is reduced modulo Integer.MAX_VALUE before the
                            // cast. Without a player or a server, regs[5] keeps its earlier value.
                            server.method_3738().forEach(level -> regs[5] = (int) (level.method_8532() % Integer.MAX_VALUE));
                        }
                    }
                    break;
                case 0x05: { // randinit
                    // A new Random seeded with regs[0] is built on every call, so the same seed
                    // always gives the same number; repeated calls do not advance a sequence.
                    Random random = new Random(regs[0]);
                    regs[5] = random.nextInt();
                    break;
                }
                case 0x06:
                    if (this.player != null) {
                        this.player.method_7320(regs[0]);
                    }
                    regs[5] = 0;
                    break;
                // regs[5] receives method_7272() from the player, or -1 when there is no player.
                case 0x07:
                    if (this.player != null) {
                        regs[5] = this.player.method_7272();
                    }
                    else {
                        regs[5] = -1;
                    }
                    break;
                case 0x08: // setplayerhealth
                    if (this.player != null) {
                        this.player.method_6033(regs[0]);
                    }
                    regs[5] = 0;
                    break;
                case 0x09: // getplayerhealth
                    if (this.player != null) {
                        // Scaling by ten and rounding keeps one decimal in an int, e.g. 19.5
                        // becomes 195; the result is -1 when there is no player.
                        regs[5] = Math.round(this.player.method_6032() * 10.0f);
                    }
                    else {
                        regs[5] = -1;
                    }
                    break;
                case 0x0A: // playertp
                    if (this.player != null) {
                        // Coordinates are given in tenths, so register values 125, 64 and -30 pass
                        // 12.5, 6.4 and -3.0.
                        this.player.method_5814((double) regs[0] / 10, (double) regs[1] / 10, (double) regs[2] / 10);
                    }
                    regs[5] = 0;
                    break;
                case 0x0B: // getplayerpos
                    if (this.player != null) {
                        // regs[0] selects one of three getters, 0, 1 or 2. The value is scaled by
                        // ten and rounded (12.34 gives 123), then reduced modulo Integer.MAX_VALUE
                        // before the cast. Any other selector prints to stderr and returns 0.
                        switch (regs[0]) {
                            case 0:
                                regs[5] = (int) (Math.round(this.player.method_23317() * 10) % Integer.MAX_VALUE);
                                break;
                            case 1:
                                regs[5] = (int) (Math.round(this.player.method_23318() * 10) % Integer.MAX_VALUE);
                                break;
                            case 2:
                                regs[5] = (int) (Math.round(this.player.method_23321() * 10) % Integer.MAX_VALUE);
                                break;
                            default:
                                System.err.println("Unknown parameter: " + regs[0]);
                                regs[5] = 0;
                                break;
                        }
                    }
                    else {
                        regs[5] = 0;
                    }
                    break;
                default:
                    System.err.println("Unknown interrupt: " + num);
                    regs[5] = 0;
                    break;
            }
        }

        // 解析操作数值
        private int resolveOperand(short operand) {
            // The top two bits select the mode and the low 14 bits hold the payload. Mode 0 is a
            // register (low 3 bits; 7 is rejected), mode 1 a direct data address (low 10 bits),
            // mode 2 a signed immediate, and mode 3 an indirect access through a register's value.
            int type = (operand & 0xC000) >>> 14;
            int value = operand & 0x3FFF;
            switch (type) {
                case 0: {
                    int regIdx = value & 0x07;
                    if (regIdx > 6) throw new IllegalArgumentException("Invalid register: " + regIdx);
                    return regs[regIdx];
                }
                case 1: {
                    int addr = value & 0x3FF;
                    // A 4-byte read above 1020 would run past the end of the 1024-byte data
                    // memory.
                    if (addr > 1020) throw new IllegalArgumentException("Memory address out of range: " + addr);
                    return dataMem.getInt(addr);
                }
                // Shifting left 18 and then arithmetically right 18 sign-extends bit 13: payload
                // 0x3FFF becomes -1, and 0x1FFF stays 8191.
                case 2: return (value << 18) >> 18; // 符号扩展
                case 3: {
                    int reg = value & 0x07;
                    if (reg > 6) throw new IllegalArgumentException("Invalid register for indirect: " + reg);
                    // Indirect mode uses the register's full int as the address, so the range
                    // check happens on the runtime value; negative values are rejected as well.
                    int memAddr = regs[reg];
                    if (memAddr < 0 || memAddr > 1020) {
                        throw new IllegalArgumentException("Indirect address out of range: " + memAddr);
                    }
                    return dataMem.getInt(memAddr);
                }
                default:
                    throw new IllegalArgumentException("Invalid operand type: " + type);
            }
        }

        // 设置操作数值
        private void setOperand(short operand, int val) {
            // Decodes operands the same way as resolveOperand. An immediate destination throws, so
            // every instruction that writes needs a register or memory operand as its destination.
            int type = (operand & 0xC000) >>> 14;
            int value = operand & 0x3FFF;
            switch (type) {
                case 0: {
                    int regIdx = value & 0x07;
                    if (regIdx > 6) throw new IllegalArgumentException("Invalid register: " + regIdx);
                    regs[regIdx] = val;
                    break;
                }
                case 1: {
                    int addr = value & 0x3FF;
                    if (addr > 1020) throw new IllegalArgumentException("Memory address out of range: " + addr);
                    dataMem.putInt(addr, val);
                    break;
                }
                case 2:
                    throw new IllegalArgumentException("Cannot set immediate value as target");
                case 3: {
                    int reg = value & 0x07;
                    if (reg > 6) throw new IllegalArgumentException("Invalid register for indirect: " + reg);
                    int memAddr = regs[reg];
                    if (memAddr < 0 || memAddr > 1020) {
                        throw new IllegalArgumentException("Indirect address out of range: " + memAddr);
                    }
                    dataMem.putInt(memAddr, val);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Invalid operand type: " + type);
            }
        }

        // 解析跳转目标地址
        private int resolveJumpTarget(short target) {
            // The target is read as unsigned 16 bits, so 0x8000 means 32768, not a negative
            // number. Anything at or above 1024 throws here, before run's bounds check is reached.
            int addr = target & 0xFFFF;
            if (addr >= codeMem.capacity()) {
                throw new IllegalArgumentException("Jump target out of range: " + addr);
            }
            return addr;
        }

        /**
         * The mode bits stay 0 and only the low 3 bits are kept, so makeReg(9) encodes register 1.
         */
        public static short makeReg(int reg) {
            return (short) (reg & 0x07);
        }

        /**
         * Accepts the 14-bit signed range: -1 masks to 0x3FFF and encodes as 0xBFFF, which
         * resolveOperand turns back into -1.
         */
        public static short makeImm(int imm) {
            if (imm < -8192 || imm > 8191) {
                throw new IllegalArgumentException("Immediate out of range: " + imm);
            }
            int value = imm & 0x3FFF;
            return (short) (0x8000 | value);
        }

        /**
         * Sets mode 1 and keeps a 10-bit address, so makeMem(8) encodes as 0x4008.
         */
        public static short makeMem(int addr) {
            if (addr < 0 || addr > 1023) {
                throw new IllegalArgumentException("Memory address out of range: " + addr);
            }
            return (short) (0x4000 | (addr & 0x3FF));
        }
    }

    /**
     * The bytecode is attached to the properties under BINARY_APPLICATION_COMMANDS_COMPONENT_TYPE
     * through method_57349 before the superclass constructor receives them.
     */
    public AsmApplication(class_1792.class_1793 properties, ByteBuffer bytecode) {
        super(properties
                .method_57349(AsmComponents.BINARY_APPLICATION_COMMANDS_COMPONENT_TYPE, bytecode)
                .method_62832(1.0f)
        );
    }

    @Override
    public void method_7851(class_1799 itemStack, class_1792.class_9635 tooltipContext, List<class_2561> list, class_1836 tooltipFlag) {
        // Adds one line built from the key itemTooltip.asmcraft.asm_application with
        // class_124.field_1060 applied.
        list.add(class_2561.method_43471("itemTooltip.asmcraft.asm_application").method_27692(class_124.field_1060));
    }

    @Override
    public @NotNull class_1269 method_7836(class_1937 level, class_1657 player, class_1268 interactionHand) {
        // When level.method_8608() is false nothing runs and field_5811 is returned; the VM runs
        // only on the other branch.
        if (!level.method_8608()) {
            return class_1269.field_5811;
        }
        class_1799 stack = player.method_5998(interactionHand);
        // A new VM for every use, so registers, memory and the call stack always start empty.
        VM vm = new VM(player);
        ByteBuffer prog = stack.method_57824(AsmComponents.BINARY_APPLICATION_COMMANDS_COMPONENT_TYPE);
        // Without the component nothing runs, but field_5812 is still returned.
        if (prog != null) {
            prog.flip();
            // Any exception from loading or running, such as the step limit, division by zero or
            // an invalid operand, is caught here and its localized message fills the
            // message.asmcraft.run_failed text.
            try {
                vm.loadProgram(prog.array());
                vm.run();
            }
            catch (Exception e) {
                player.method_7353(class_2561.method_43469("message.asmcraft.run_failed", e.getLocalizedMessage()), false);
            }
        }
        return class_1269.field_5812;
    }
}
