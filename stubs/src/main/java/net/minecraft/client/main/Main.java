// Stand-in for the game's client main class: a small text game that loads the mod through its fabric.mod.json and plays the host's part for one player.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7157;
import net.minecraft.class_7529;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Reads the player's actions, one a line: "/command", "use N" (hotbar slot 0-8), "inv", "tab",
 * "take N", and while a screen is open typed lines, ":ok" and ":esc"; "quit" ends the game.
 */
public class Main {
    public final MinecraftServer server = new MinecraftServer();
    public final class_3222 player = new class_3222(server);
    private final class_1937 clientWorld = new class_1937(true) {
    };
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /**
     * Unlike the game's entry point, which parses launch options and starts the client, this reads
     * actions from standard input until input ends or a line is "quit".
     */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Main game = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("quit"); line = in.readLine()) {
            game.handle(line);
        }
    }

    /** Starts the game: loads the mod, registers its commands and lets the player join. */
    public Main() throws IOException, ReflectiveOperationException {
        JsonObject mod = readJson("/fabric.mod.json");
        readJson("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json").entrySet()
                .forEach(entry -> class_5250.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (Object entrypoint : create(entrypoints, "main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        // Commands are registered once, right after the main entrypoints and before the client
        // ones; the game fires this event when a server builds its command manager.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {
        }, class_2170.class_5364.INTEGRATED);
        for (Object entrypoint : create(entrypoints, "client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() {
        }, server);
    }

    private static JsonObject readJson(String resource) throws IOException {
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static List<Object> create(JsonObject entrypoints, String side) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        // Only plain class-name strings are read, each built by its no-argument constructor;
        // Fabric Loader also accepts entries written as objects with an adapter and a value, which
        // fail here.
        for (JsonElement className : entrypoints.getAsJsonArray(side)) {
            created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    public void handle(String line) {
        class_310 client = class_310.method_1551();
        if (client.currentScreen != null) {
            typeIntoScreen(client, client.currentScreen, line);
        } else if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), new class_2168(player, 0));
            } catch (CommandSyntaxException e) {
                System.out.println("[chat] Unknown command: " + line);
            }
        } else if (line.matches("use [0-8]")) {
            player.method_31548().selectedSlot = Integer.parseInt(line.substring(4));
            // Only the item's use on the client world runs here; the game runs it on the server
            // world too for the same click.
            player.method_5998(class_1268.field_5808).method_7909().method_7836(clientWorld, player, class_1268.field_5808);
            if (client.currentScreen != null) {
                showScreen(client.currentScreen);
            }
        } else if (line.equals("inv")) {
            List<class_1799> slots = player.method_31548().field_7547;
            for (int slot = 0; slot < slots.size(); slot++) {
                if (!slots.get(slot).isEmpty()) {
                    showStack(slot + ": ", slots.get(slot));
                }
            }
        } else if (line.equals("tab")) {
            int number = 0;
            for (class_1761 group : class_7923.field_44687) {
                System.out.println("[tab] " + group.getDisplayName().getString() + " (icon: " + name(group.getIcon()) + ")");
                for (class_1799 entry : group.getEntries()) {
                    System.out.println("  " + number++ + ": " + name(entry));
                }
            }
        } else if (line.matches("take \\d+")) {
            take(Integer.parseInt(line.substring(5)));
        } else {
            help();
        }
    }

    private static void help() {
        System.out.println("[host] actions: /<command>, use N (0-8), inv, tab, take N, quit");
    }

    /** Puts a stack of the creative tabs' entry N into the inventory, as the creative inventory does. */
    private void take(int number) {
        List<class_1799> entries = new ArrayList<>();
        class_7923.field_44687.forEach(group -> entries.addAll(group.getEntries()));
        if (number < entries.size()) {
            player.method_31548().method_7394(entries.get(number));
        } else {
            help();
        }
    }

    private static String name(class_1799 stack) {
        return stack.method_7909().getName().getString();
    }

    private static void showStack(String prefix, class_1799 stack) {
        System.out.println(prefix + name(stack));
        List<class_2561> tooltip = new ArrayList<>();
        stack.method_7909().method_7851(stack, class_1792.class_9635.field_51353, tooltip, class_1836.field_41070);
        tooltip.forEach(text -> System.out.println("  " + text.shown()));
    }

    private static void showScreen(class_437 screen) {
        System.out.println("[screen] " + screen.getClass().getSimpleName());
        for (class_339 child : screen.children()) {
            if (child instanceof class_7529 editBox) {
                editBox.method_44405().lines().forEach(text -> System.out.println("  | " + text));
            } else {
                System.out.println("  [" + child.getMessage().getString() + "]");
            }
        }
    }

    /** ":ok" presses the screen's button, ":esc" closes it; any other line is typed, then Enter. */
    private static void typeIntoScreen(class_310 client, class_437 screen, String line) {
        if (line.equals(":ok")) {
            screen.children().stream().filter(child -> child instanceof class_4185).forEach(button -> ((class_4185) button).onPress());
        } else if (line.equals(":esc")) {
            // The screen is cleared directly, so a close step that a screen defines in the game is
            // skipped.
            client.method_1507(null);
        } else {
            screen.children().stream().filter(child -> child instanceof class_7529 && child.isFocused())
                    .forEach(editBox -> ((class_7529) editBox).type(line + "\n"));
            screen.method_25394(new class_332(), 0, 0, 0.0f);
        }
        if (client.currentScreen == null) {
            System.out.println("[screen] closed");
        }
    }
}
