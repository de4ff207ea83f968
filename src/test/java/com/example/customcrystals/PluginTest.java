package com.example.customcrystals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.customcrystals.CustomCrystalsPlugin.CrystalType;
import org.junit.jupiter.api.Test;

class PluginTest extends StandInTest {
    @Test
    void loadsFromItsPluginYmlAndGivesANamedCrystal() {
        assertTrue(plugin.isEnabled());
        assertTrue(server.dispatchCommand(steve, "crystalgive lightning"));
        assertEquals(CrystalType.LIGHTNING, plugin.getCrystalType(steve.getInventory().getContents()[0]));
        assertEquals("§aYou received a Lightning Crystal§a.", steve.getMessages().get(0));
    }
}
