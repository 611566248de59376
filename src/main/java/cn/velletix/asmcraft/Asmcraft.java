/*
 * Sets up the mod when the loader starts it: item and component registration runs first, then a
 * greeting on each player join, then four commands that each try to put one item into the calling
 * player's inventory. Two of the commands attach preset assembly text, the tutorial or the
 * example, to a file item through AsmComponents.ASM_CODE_COMPONENT_TYPE. Each command picks a
 * success or inventory-full reply from the boolean the inventory insert returns. Every command
 * returns 1, whether or not an item was given.
 */
package cn.velletix.asmcraft;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * The entry point is named by ModInitializer; the only state is constant strings, and all work
 * happens inside onInitialize.
 */
public class Asmcraft implements ModInitializer {
    public static final String MOD_ID = "asmcraft";

    /**
     * Stored word for word as the code of the file that /asm_get_tutorial hands out. Prose lines
     * begin with ; and only three instruction lines are left bare: mov R0, #0, int 1 and int 0,
     * the first program the text itself walks through.
     */
    private static final String ASM_TUTORIAL = """
            ; (此文档目前只有中文版本，如果你看不懂中文可以使用翻译器阅读。)
            ; (This document is only available in Chinese at present. If you don't understand Chinese, you can use a translator to read it.)
                        
            ; 欢迎来到mc汇编教程！
            ; 本教程将教你如何在Minecraft中使用汇编语言编写程序。
                        
            ; 你的第一个程序
            ; 拿出一个“汇编文件”（可以使用 /asm_get_file 指令获得），一个“汇编器”（可以使用 /asm_get_compiler 指令获得）。右键汇编文件可以打开编辑界面。
            ; 编写完成后点击“确定”或按下ESC键退出，代码会保存。
            ; 右键汇编器会将你的物品栏中的汇编文件编译成二进制应用程序（限于作者技术暂时只支持单个汇编文件汇编）。
            ; 右键二进制应用程序即可运行。
            ; 接下来开始编写代码：
            ; 输入：
            mov R0, #0
            int 1
            int 0
            ; 编译后右键，你会发现物品栏上方出现了一个数字0。
            ; 接下来我们来逐行解析代码：
            ; mov R0, #0 将R0寄存器赋值为0
            ; int 1 调用中断1，此终端会在玩家物品栏上方显示出R0储存的数字。
            ; int 0 中断0，程序退出。
            ; 是不是非常简单？
                        
            ; 如果想要进阶一点的话，可以使用 /asm_get_example 指令获取示例程序。
                        
            ; 汇编程序会运行在一个虚拟机中，虚拟机一共有22条指令，对应汇编22条指令。
            ; 虚拟机模型：
            ; 有两片内存，其中内存一存储程序的指令，大小1024字节，内存二储存运行时产生的变量，大小1024字节；
            ; 有7个寄存器，前四个为传递调用函数时的变量，另一个寄存器为储存程序执行的指针（指向内存一中的地址，表示正在执行的语句），还有一个储存函数返回值，最后一个寄存器是条件判断的结果，只有两种状态。
                        
            ; 汇编指令大全（22条指令）
            ; nop 空语句，什么也不执行
            ; ret 函数返回
            ; mov a, b 将b赋值给a
            ; add a, b 给a加上b
            ; sub a, b 给a减去b
            ; mul a, b 给a乘上b
            ; div a, b 给a除以b
            ; jmp a 直接跳转到a
            ; cjp a 如果最后一个寄存器成立跳转到a
            ; grt a, b 如果a大于b那么最后一个寄存器成立（否则不成立）
            ; lst a, b 如果a小于b那么最后一个寄存器成立（否则不成立）
            ; equ a, b 如果a等于b那么最后一个寄存器成立（否则不成立）
            ; cal a 调用函数a（a为内存一中的地址）
            ; ccl a 如果最后一个寄存器成立调用a（a为内存一中的地址）
            ; and 当且仅当第一个寄存器和第二个寄存器中的值都是真时，将最后一个寄存器设为真（否则为假）
            ; or  只要第一个寄存器和第二个寄存器中有一个值为真，将最后一个寄存器设为真（否则为假）
            ; xor 当第一个寄存器和第二个寄存器的值不同时（真或假的值），将最后一个寄存器设为真（否则为假）
            ; not 反转最后一个寄存器的值
            ; inc a 将a加一
            ; dec a 将a减一
            ; neg a 将a的相反数储存到a中
            ; int a 中断，向虚拟机请求调用虚拟机的编号为a的函数，等待完成，虚拟机将返回值设置到第五个寄存器中
                        
            ; 中断指令大全（12条中断）
            ; int 0 退出程序
            ; int 1 打印整数
            ; int 2 打印字符
            ; int 3 设置时间为R0
            ; int 4 获取时间到R5
            ; int 5 以R0为种子，生成随机数到R5
            ; int 6 将玩家分数设置为R0
            ; int 7 将R5设为玩家分数
            ; int 8 将玩家血量设为R0
            ; int 9 将R5设为玩家血量的10倍
            ; int 10 将玩家的x，y，z轴位置分别设为1/10的R0，R1，R2
            ; int 11 若R0为0，将R5设为10倍玩家X轴位置；为1，将R5设为10倍玩家Y轴位置；为2，将R5设为10倍玩家Z轴位置；否则R5为0
                        
            ; 以上是此模组已有的全部内容，你可以发动你的大脑来编写一个最赤石的程序了！
            ; 目前C++部分还在开发，敬请期待！
            """;

    /**
     * Trace, using the instruction meanings listed in the tutorial: R0 starts at 0, and R1 runs
     * from 1 while R2 holds 10. Each pass adds R1 into R0. When R1 reaches 11, grt sets the flag,
     * cjp jumps to end, and int 1 shows R0 = 55 before int 0 exits. The test comes before the add,
     * so a starting R1 above R2 would print 0.
     */
    private static final String ASM_EXAMPLE = """
            ; 计算 1+2+3+...+10 并打印到物品栏上方
            mov R0, #0
            mov R1, #1
            mov R2, #10
                        
            loop:
                grt R1, R2
                cjp end
                add R0, R1
                inc R1
                jmp loop
                        
            end:
                int 1
                int 0
            """;

    @Override
    public void onInitialize() {
        // Both initializers run before any callback is registered. The command handlers below read
        // AsmItems.ASM_FILE, AsmItems.ASM_COMPILER_ITEM and AsmComponents.ASM_CODE_COMPONENT_TYPE
        // only later, when a command runs.
        AsmItems.initialize();
        AsmComponents.initialize();

        // Sends a translation key rather than literal text, styled with the same formatting
        // constant as every success reply below.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            handler.method_32311().method_7353(class_2561.method_43471("message.asmcraft.on_player_join").method_27692(class_124.field_1060), false);
        });

        // Each command is registered in its own callback. The requirement predicate passes 0 and
        // the command takes no arguments, so the literal name alone runs it.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("asm_get_tutorial").requires(source -> source.method_9259(0)).executes(
                        (context) -> {
                            // Both this check and the null test below must pass before an item is
                            // made. If either fails, nothing is created, no reply is sent, and the
                            // command still returns 1.
                            if (context.getSource().method_43737()) {
                                class_3222 player = context.getSource().method_44023();
                                if (player != null) {
                                    class_1799 tutorialFile = new class_1799(AsmItems.ASM_FILE, 1);
                                    // The tutorial string becomes this stack's stored code under
                                    // ASM_CODE_COMPONENT_TYPE; the stack from /asm_get_file gets
                                    // no such value.
                                    tutorialFile.method_57379(AsmComponents.ASM_CODE_COMPONENT_TYPE, ASM_TUTORIAL);
                                    // The insert's boolean alone picks the reply. False gives the
                                    // inventory-full key in the failure style, and true gives this
                                    // command's own success key.
                                    boolean added = player.method_31548().method_7394(tutorialFile);
                                    if (!added) {
                                        context.getSource().method_9226(() -> class_2561.method_43471("message.asmcraft.inventory_had_been_filled").method_27692(class_124.field_1061), false);
                                    } else {
                                        context.getSource().method_9226(() -> class_2561.method_43471("message.asmcraft.got_asm_tutorial").method_27692(class_124.field_1060), false);
                                    }
                                }
                            }

                            // This is returned on every path, so a full inventory or a missing
                            // player still counts as one success to the dispatcher.
                            return 1;
                        }
                )
        ));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("asm_get_example").requires(source -> source.method_9259(0)).executes(
                        (context) -> {
                            if (context.getSource().method_43737()) {
                                class_3222 player = context.getSource().method_44023();
                                if (player != null) {
                                    class_1799 exampleFile = new class_1799(AsmItems.ASM_FILE, 1);
                                    // This follows the same flow as the tutorial command, with
                                    // ASM_EXAMPLE as the stored code and got_asm_example as the
                                    // success key.
                                    exampleFile.method_57379(AsmComponents.ASM_CODE_COMPONENT_TYPE, ASM_EXAMPLE);
                                    boolean added = player.method_31548().method_7394(exampleFile);
                                    if (!added) {
                                        context.getSource().method_9226(() -> class_2561.method_43471("message.asmcraft.inventory_had_been_filled").method_27692(class_124.field_1061), false);
                                    } else {
                                        context.getSource().method_9226(() -> class_2561.method_43471("message.asmcraft.got_asm_example").method_27692(class_124.field_1060), false);
                                    }
                                }
                            }

                            return 1;
                        }
                )
        ));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("asm_get_file").requires(source -> source.method_9259(0)).executes(
                        (context) -> {
                            if (context.getSource().method_43737()) {
                                class_3222 player = context.getSource().method_44023();
                                if (player != null) {
                                    // Unlike the two commands above, this sets no code component
                                    // on the stack before the insert.
                                    class_1799 file = new class_1799(AsmItems.ASM_FILE, 1);
                                    boolean added = player.method_31548().method_7394(file);
                                    if (!added) {
                                        context.getSource().method_9226(() -> class_2561.method_43471("message.asmcraft.inventory_had_been_filled").method_27692(class_124.field_1061), false);
                                    } else {
                                        context.getSource().method_9226(() -> class_2561.method_43471("message.asmcraft.got_asm_file").method_27692(class_124.field_1060), false);
                                    }
                                }
                            }

                            return 1;
                        }
                )
        ));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("asm_get_compiler").requires(source -> source.method_9259(0)).executes(
                        (context) -> {
                            if (context.getSource().method_43737()) {
                                class_3222 player = context.getSource().method_44023();
                                if (player != null) {
                                    // This is the only command that hands out ASM_COMPILER_ITEM
                                    // instead of a file; otherwise it follows the same
                                    // give-and-reply flow.
                                    class_1799 compiler = new class_1799(AsmItems.ASM_COMPILER_ITEM, 1);
                                    boolean added = player.method_31548().method_7394(compiler);
                                    if (!added) {
                                        context.getSource().method_9226(() -> class_2561.method_43471("message.asmcraft.inventory_had_been_filled").method_27692(class_124.field_1061), false);
                                    } else {
                                        context.getSource().method_9226(() -> class_2561.method_43471("message.asmcraft.got_compiler").method_27692(class_124.field_1060), false);
                                    }
                                }
                            }

                            // As in the other three handlers, this is reached whether or not the
                            // compiler was added.
                            return 1;
                        }
                )
        ));
    }
}
