/*
 * Base for the plug-in tests: each test gets a new server in its own temporary folder and stops it
 * afterwards, and type sends a line as the joined player.
 */
package eltalor.ae;

import java.io.File;

import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Starts the stand-in server, enables the plug-in from its built classes by its plugin.yml, and joins a player.
public abstract class ServerTest {

    @TempDir
    protected File root;
    protected CraftServer server;
    protected Core plugin;
    protected CraftPlayer player;

    @BeforeEach
    void startServer() throws Exception {
        server = CraftServer.start(root);
        // The location is where Core's compiled classes were loaded from.
        plugin = (Core) server.loadPlugin(new File(Core.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        player = server.join("Steve");
        // Drops the join messages so tests see only what their own steps send.
        player.clearMessages();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    protected void type(String line) {
        server.handle(player, line);
    }
}
