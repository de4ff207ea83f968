// Stand-in for a Minecraft server's player (part of the stand-in server): a name, an op flag, a 36-slot
// inventory and the messages sent to the player.
package com.example.standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInPlayer extends StandInEntity.Living implements Player {
    private final String name;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();
    private final ItemStack[] slots = new ItemStack[36];
    private final PlayerInventory inventory = new PlayerInventory() {
        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                // Each item takes the first empty slot whole and never merges into a similar
                // stack, as a server's inventory would.
                int slot = Arrays.asList(slots).indexOf(null);
                if (slot < 0) {
                    left.put(i, items[i]);
                } else {
                    slots[slot] = items[i];
                }
            }
            return left;
        }

        @Override
        public ItemStack[] getContents() {
            return slots.clone();
        }
    };

    StandInPlayer(String name, boolean op, Location location) {
        super(EntityType.PLAYER, location, 20);
        this.name = name;
        this.op = op;
    }

    public List<String> getMessages() {
        return List.copyOf(messages);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }
}
