/*
 * Drives one shared game through text lines and checks what it prints. Main is built once, with
 * its greeting captured. Before each test every inventory slot is set back to the empty stack, but
 * the open screen and the world's time carry over between tests. output swaps System.out for a
 * buffer while an action runs, and play feeds lines to handle inside it. The lines are commands
 * starting with a slash, "use N" to use the item in slot N, and, while the editor is open, code
 * lines ended by ":ok" or ":esc". The slot indices in the asserts follow from each new item
 * landing in the first empty slot.
 */
package cn.velletix.asmcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Plays the stand-in game as the README's start does: lines in, what the player sees out. */
class GameTest {
    /**
     * Shared by every test; the game is built only once, so the join greeting is printed and
     * captured only once.
     */
    private static Main game;
    private static String joined;

    @BeforeAll
    static void start() {
        // The assignment sits inside the action because output returns only the captured text, not
        // anything the action produces.
        joined = output(() -> game = new Main());
    }

    @BeforeEach
    void emptyInventory() {
        // Clears all 36 slots so slot indices in each test count from an empty inventory; nothing
        // else about the game is reset.
        Collections.fill(slots(), class_1799.field_8037);
    }

    private static List<class_1799> slots() {
        // The live slot list; tests call set on it to empty a slot and so steer where the next
        // item lands.
        return game.player.method_31548().field_7547;
    }

    private static String code(int slot) {
        return slots().get(slot).method_57824(AsmComponents.ASM_CODE_COMPONENT_TYPE);
    }

    private interface Action {
        void run() throws Exception;
    }

    /** What the player sees while the action runs. */
    private static String output(Action action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer. The finally block restores the console
        // even when the action throws, and checked exceptions come out wrapped in
        // IllegalStateException.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String play(String... lines) {
        return output(() -> {
            for (String line : lines) {
                game.handle(line);
            }
        });
    }

    @Test
    void joiningPlayerIsGreeted() {
        assertEquals("[chat] [green] Welcome to Asmcraft! Type /asm_get_tutorial to learn assembly.\n", joined);
    }

    @Test
    void commandsHandOutItemsUntilTheInventoryIsFull() {
        assertEquals("[chat] [green] You got the assembly tutorial.\n[chat] [green] You got the example program.\n"
                        + "[chat] [green] You got an assembly file.\n[chat] [green] You got an assembler.\n",
                play("/asm_get_tutorial", "/asm_get_example", "/asm_get_file", "/asm_get_compiler"));
        // Slot 0 holds the tutorial, whose code includes a short example, slot 1 the example
        // program, slot 2 an empty file and slot 3 the assembler.
        assertTrue(code(0).contains("\nmov R0, #0\nint 1\nint 0\n"));
        assertTrue(code(1).contains("loop:\n    grt R1, R2\n"));
        assertEquals("", code(2));
        assertSame(AsmItems.ASM_COMPILER_ITEM, slots().get(3).method_7909());
        // Slots 4 to 35 take one file each, 32 commands, filling all 36 slots so the next item has
        // nowhere to go.
        for (int slot = 4; slot < 36; slot++) {
            play("/asm_get_file");
        }
        assertEquals("[chat] [red] Your inventory is full.\n", play("/asm_get_compiler"));
        assertSame(AsmItems.ASM_FILE, slots().get(35).method_7909());
    }

    @Test
    void creativeTabListsTheCompilerAndTheFile() {
        assertEquals("[tab] Asmcraft (icon: Assembler)\n  0: Assembler\n  1: Assembly File\n", play("tab"));
        // Entry 1 of the tab is the Assembly File; it goes to slot 0, the first empty one.
        play("take 1");
        assertSame(AsmItems.ASM_FILE, slots().get(0).method_7909());
    }

    @Test
    void editorShowsTheCodeAndSavesWhatIsTyped() {
        String shown = play("/asm_get_example", "use 0");
        assertTrue(shown.contains("[screen] AsmEditScreen\n  [OK]\n  | ; 计算 1+2+3+...+10 并打印到物品栏上方\n  | mov R0, #0\n"), shown);
        assertTrue(shown.contains("[chat] Edit the code, then press OK or Esc; it is saved as you type.\n"));
        // Lines typed in the editor are appended to the code; Esc still keeps them because the
        // code is saved as each line is typed.
        assertEquals("[screen] closed\n", play("int 1", ":esc"));
        assertTrue(code(0).endsWith("    int 0\nint 1\n"));
        // The new file lands in slot 1, and its empty code becomes exactly the two typed lines.
        play("/asm_get_file", "use 1", "mov R0, #7", "int 1", ":ok");
        assertEquals("mov R0, #7\nint 1\n", code(1));
        assertNull(class_310.method_1551().currentScreen);
    }

    @Test
    void compilerAssemblesTheFirstFileInTheInventory() {
        play("/asm_get_compiler");
        assertEquals("[chat] [green] Compiling...\n[chat] [red] No assembly file found in your inventory.\n", play("use 0"));
        // Slot 1 gets a file with an unknown instruction and slot 2 the example; the assembler
        // picks slot 1, the first file, and fails, so slot 3 stays empty.
        play("/asm_get_file", "use 1", "foo R0", ":ok", "/asm_get_example");
        assertEquals("[chat] [green] Compiling...\n[chat] Compilation failed: Unknown instruction: foo\n", play("use 0"));
        assertTrue(slots().get(3).isEmpty());
        // With slot 1 emptied, the example in slot 2 is the first file, and the application takes
        // the freed slot 1.
        slots().set(1, class_1799.field_8037);
        assertEquals("[chat] [green] Compiling...\n[chat] Compiled successfully: a binary application is in your inventory.\n", play("use 0"));
        assertSame(AsmItems.ASM_APPLICATION_ITEM, slots().get(1).method_7909());
    }

    @Test
    void applicationRunsTheProgramOrReportsItsFault() {
        // Example in slot 0, assembler in slot 1, application in slot 2; running it prints 55, the
        // sum of 1 to 10.
        play("/asm_get_example", "/asm_get_compiler", "use 1");
        assertEquals("55\n[action bar] 55\n", play("use 2"));
        slots().set(0, class_1799.field_8037);
        // The new file replaces the example in slot 0 and its application goes to slot 3; the time
        // set by int 3 stays 6000 after the later division fault.
        play("/asm_get_file", "use 0", "mov R0, #6000", "int 3", "div R0, #0", ":ok", "use 1");
        assertEquals("[chat] Run failed: Division by zero\n", play("use 3"));
        assertEquals(6000, game.server.method_3738().iterator().next().method_8532());
        slots().set(0, class_1799.field_8037);
        // The next application lands in slot 4; the endless loop must be stopped by the step
        // limit, and the timeout fails the test instead of hanging if it is not.
        play("/asm_get_file", "use 0", "loop:", "jmp loop", ":ok", "use 1");
        assertEquals("[chat] Run failed: Step limit exceeded: 1000000\n",
                assertTimeoutPreemptively(Duration.ofSeconds(30), () -> play("use 4")));
    }

    @Test
    void inventoryShowsNamesAndTooltips() {
        play("/asm_get_example", "/asm_get_compiler", "use 1");
        // Each slot shows its name, then any tooltip indented; the assembly file has none.
        assertEquals("0: Assembly File\n1: Assembler\n  [green] Right-click to assemble the assembly file in your inventory\n"
                + "2: Binary Application\n  [green] Right-click to run\n", play("inv"));
    }
}
