// Stand-in server's start: java -jar standin-server.jar PLUGIN_JAR_OR_DIR; one player, console lines typed as that player.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        CraftServer server = CraftServer.start(new File(System.getProperty("standin.root", "server")));
        System.out.println("Stand-in server " + server.getBukkitVersion() + " started");
        if (args.length > 0) {
            try {
                Plugin plugin = server.loadPlugin(new File(args[0]));
                System.out.println("Loaded plug-in " + plugin.getDescription().getFullName() + (plugin.isEnabled() ? "" : " (not enabled)"));
            } catch (InvalidPluginException e) {
                System.out.println(e.getMessage());
            }
        } else {
            System.out.println("No plug-in given (usage: java -jar standin-server.jar PLUGIN_JAR_OR_DIR)");
        }
        CraftPlayer player = server.join("Steve");
        System.out.println("Steve joined. Lines: /command, chat text, click SLOT [shift|right], use, hold SLOT, give MATERIAL [AMOUNT],"
                + " hit|kill player|MOB_TYPE, break MATERIAL, close, inv, tick N, quit");
        System.out.print(server.report(player));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equalsIgnoreCase("quit")) {
            System.out.println("> " + line);
            // A line is typed as the player and never reaches the console sender. CraftBukkit's
            // console runs each line as a console command.
            server.handle(player, line);
            System.out.print(server.report(player));
        }
        server.quit(player);
        System.out.print(server.report(player));
        server.stop();
        System.out.println("Server stopped");
        System.exit(0);
    }
}
