/*
 * Checks that the plug-in's hooks to other plug-ins stay unhooked at enable. The check runs once
 * with no extra plug-ins, and again after plug-ins named WorldGuard and Kingdoms are loaded from
 * bare plugin.yml folders and the plug-in is disabled and re-enabled so that its detection runs
 * anew. assertNothingHooked gathers every hook state the test reads, from the factions plugin type
 * to the anticheat exemption.
 */
package eltalor.ae.hooks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import eltalor.ae.Core;
import eltalor.ae.ServerTest;
import eltalor.ae.hooks.anticheat.ExemptPlayer;
import eltalor.ae.hooks.anticheat.ExemptType;
import eltalor.ae.hooks.factions.FactionsHook;
import eltalor.ae.hooks.factions.FactionsPluginType;
import fr.neatmonster.nocheatplus.hooks.NCPExemptionManager;
import org.junit.jupiter.api.Test;

class HooksTest extends ServerTest {

    // Loads a stand-in plug-in from a folder holding only its plugin.yml; its class comes from the server's class path.
    private void loadStandIn(String name, String main) throws Exception {
        File dir = new File(root, "standins/" + name);
        dir.mkdirs();
        // Files.writeString overwrites any earlier plugin.yml, and mkdirs ignores a folder that
        // already exists, so a name can be loaded again under the same root.
        Files.writeString(new File(dir, "plugin.yml").toPath(), "name: " + name + "\nversion: 6.1.2\nmain: " + main + "\n");
        server.loadPlugin(dir);
    }

    // The plug-in names the hooks look for are hidden (""), so no plug-in is found, whichever are present.
    private void assertNothingHooked() {
        assertInstanceOf(FactionsHook.class, Core.getHook());
        assertEquals(FactionsPluginType.NONE, ((FactionsHook) Core.getHook()).getPluginType());
        assertFalse(Core.getMcMMOHook().isHooked());
        assertNull(CheckAPI.worldGuard);
        assertNull(CheckAPI.gameManagement);
        assertFalse(CheckEnabled.isLegacy || CheckEnabled.hasThirdHook || CheckEnabled.hasExtraHook || CheckEnabled.hasFourthHook);
        // Asking for a full exemption must leave NoCheatPlus untouched, because no anticheat hook
        // was found.
        ExemptPlayer.setExempt(player, ExemptType.ALL, true);
        assertFalse(NCPExemptionManager.isExempted(player));
    }

    @Test
    void detectionAtEnableWithAndWithoutTheStandIns() throws Exception {
        assertNothingHooked();

        loadStandIn("WorldGuard", "com.sk89q.worldguard.bukkit.WorldGuardPlugin");
        loadStandIn("Kingdoms", "org.kingdoms.main.Kingdoms");
        assertTrue(server.getPluginManager().isPluginEnabled("WorldGuard"));
        // Disabling and then enabling the plug-in reruns its enable-time detection now that both
        // extra plug-ins are enabled.
        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
        assertTrue(plugin.isEnabled());
        assertNothingHooked();
    }
}
