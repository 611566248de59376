/*
 * Runs assembled programs on the VM against a bare server and player, and checks registers,
 * memory, faults and interrupt effects. Each run assembles the source with Assembler, loads the
 * bytes into a new VM bound to the same player and runs it, so faults surface as exceptions from
 * run. Results come back through the player: r0 appends int 6 and int 0, which store R0 as the
 * player's score and end the run. The overridden message method records every message's plain text
 * in actionBar instead of printing it.
 */
package cn.velletix.asmcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.velletix.asmcraft.assembler.Assembler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class VMTest {
    private final MinecraftServer server = new MinecraftServer();
    private final List<String> actionBar = new ArrayList<>();
    private final class_3222 player = new class_3222(server) {
        @Override
        public void method_7353(class_2561 message, boolean overlay) {
            actionBar.add(message.getString());
        }
    };

    private void run(String source) {
        AsmApplication.VM vm = new AsmApplication.VM(player);
        vm.loadProgram(new Assembler().assemble(source));
        vm.run();
    }

    /** Runs the source, then hands R0 out through the score interrupt. */
    private int r0(String source) {
        run(source + "\nint 6\nint 0");
        return player.method_7272();
    }

    private int flag(int r0, int r1, String logic) {
        // Sets R0 and R1, runs the logic, clears R0, then uses cjp to set R0 to 1 only if the flag
        // is set; flag(2, 3, "and") gives 1 since both are non-zero.
        return r0("mov R0, #" + r0 + "\nmov R1, #" + r1 + "\n" + logic + "\nmov R0, #0\ncjp set\njmp done\nset:\nmov R0, #1\ndone:");
    }

    @Test
    void comparisonsSetTheFlagThatCjpTests() {
        assertEquals(1, r0("mov R0, #1\nlst R0, #2\ncjp skip\nmov R0, #9\nskip:"));
        // 1 is not greater than 2, so cjp falls through and R0 becomes 9.
        assertEquals(9, r0("mov R0, #1\ngrt R0, #2\ncjp skip\nmov R0, #9\nskip:"));
        assertEquals(5, r0("mov R0, #5\nequ R0, #5\ncjp skip\nmov R0, #9\nskip:"));
    }

    @Test
    void logicOpsSetTheFlagFromR0AndR1() {
        assertEquals(1, flag(2, 3, "and"));
        assertEquals(0, flag(1, 0, "and"));
        assertEquals(1, flag(0, 5, "or"));
        assertEquals(0, flag(0, 0, "or"));
        // xor sets the flag when exactly one of R0 and R1 is non-zero: 4 and 0 give 1, 4 and 5
        // give 0.
        assertEquals(1, flag(4, 0, "xor"));
        assertEquals(0, flag(4, 5, "xor"));
        assertEquals(0, flag(0, 0, "xor"));
        assertEquals(1, flag(0, 0, "and\nnot"));
    }

    @Test
    void callsReturnToTheInstructionAfterThem() {
        String twice = "jmp main\ntwice:\nadd R0, R0\nret\nmain:\nmov R0, #3\ncal twice\n";
        // twice doubles R0 to 6; equ R0, #6 holds, so ccl doubles it again to 12, and equ R0, #0
        // fails, so the second ccl is skipped.
        assertEquals(12, r0(twice + "equ R0, #6\nccl twice\nequ R0, #0\nccl twice"));
        // ret with no call to return from ends the run, as int 0 does below, so the score keeps 4.
        run("mov R0, #4\nint 6\nret\nmov R0, #8\nint 6");
        assertEquals(4, player.method_7272());
        run("mov R0, #5\nint 6\nint 0\nmov R0, #8\nint 6");
        assertEquals(5, player.method_7272());
    }

    @Test
    void memoryIsReachedDirectlyAndThroughARegister() {
        // [8] is set to 21 and R2 points at it, so add [R2], [8] doubles the word to 42.
        assertEquals(42, r0("mov [8], #21\nmov R2, #8\nadd [R2], [8]\nmov R0, [8]"));
        assertEquals("Indirect address out of range: 1021", assertThrows(IllegalArgumentException.class,
                () -> run("mov R2, #1021\nmov R0, [R2]")).getMessage());
    }

    @Test
    void writingR4JumpsAndArithmeticFaultsStopTheRun() {
        // R4 acts as the instruction pointer: each mov here is 5 bytes, so offset 15 is the int 6
        // that r0 appends, and mov R0, #2 is skipped.
        assertEquals(1, r0("mov R0, #1\nmov R4, #15\nmov R0, #2"));
        // Division truncates toward zero: -7 / 2 gives -3.
        assertEquals(-3, r0("mov R0, #-7\ndiv R0, #2"));
        assertEquals("Division by zero", assertThrows(ArithmeticException.class, () -> run("div R0, #0")).getMessage());
        assertEquals("Cannot set immediate value as target", assertThrows(IllegalArgumentException.class, () -> run("inc #1")).getMessage());
    }

    @Test
    void interruptsActOnThePlayerAndTheWorld() {
        // int 1 shows R0 on the action bar and int 2 shows it as a character (65 gives A). int 3
        // and int 4 set and read the time, int 6 and int 7 the score, and int 8 and int 9 the
        // health, read times ten (7 gives 70). int 10 moves the player to R0, R1, R2 divided by
        // ten. int 11 gives z times ten for R0 = 2 and 0 for R0 = 3. int 5 with R0 = 42 gives new
        // Random(42).nextInt().
        run("mov R0, #65\nint 2\nmov R0, #1000\nint 3\nint 4\nmov R0, R5\nint 1\n"
                + "mov R0, #-12\nint 6\nint 7\nmov R0, R5\nint 1\n"
                + "mov R0, #7\nint 8\nint 9\nmov R0, R5\nint 1\n"
                + "mov R0, #125\nmov R1, #640\nmov R2, #-30\nint 10\nmov R0, #2\nint 11\nmov R0, R5\nint 1\n"
                + "mov R0, #3\nint 11\nmov R0, R5\nint 1\nmov R0, #42\nint 5\nmov R0, R5\nint 1");
        assertEquals(List.of("A", "1000", "-12", "70", "-30", "0", String.valueOf(new Random(42).nextInt())), actionBar);
        assertEquals(1000, server.method_3738().iterator().next().method_8532());
        assertEquals(7.0f, player.method_6032());
        assertEquals(List.of(12.5, 64.0, -3.0), List.of(player.method_23317(), player.method_23318(), player.method_23321()));
    }
}
