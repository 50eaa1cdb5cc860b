// Stand-in for the server's container click handling: fires InventoryClickEvent, then does the vanilla click unless cancelled.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

final class ClickHandler {
    private final CraftServer server;
    private final CraftPlayer player;
    private final CraftInventoryView view;
    private final int raw;
    private final boolean shift;
    private final boolean right;

    ClickHandler(CraftServer server, CraftPlayer player, CraftInventoryView view, int raw, boolean shift, boolean right) {
        this.server = server;
        this.player = player;
        this.view = view;
        this.raw = raw;
        this.shift = shift;
        this.right = right;
    }

    void run() {
        // Only left, right and shift-left clicks exist here: a shift-right click also counts as
        // SHIFT_LEFT, and number-key, double, drop and drag clicks, which the server handles,
        // never occur.
        ClickType click = shift ? ClickType.SHIFT_LEFT : right ? ClickType.RIGHT : ClickType.LEFT;
        InventoryClickEvent event = new InventoryClickEvent(view, view.getSlotType(raw), raw, click, action());
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.note("click cancelled");
            return;
        }
        if (player.getOpenInventory() == view) perform(action());
    }

    private boolean crafting() { return view.getType() == InventoryType.CRAFTING; }
    private ItemStack current() { return view.getItem(raw); }

    private ItemStack cursor() {
        ItemStack c = player.getItemOnCursor();
        return c.getType() == Material.AIR ? null : c;
    }

    // Whether a stack may be put into a raw slot: not into result slots; armour slots take only their piece.
    private boolean allowed(int slot, ItemStack item) {
        int top = view.getTopInventory().getSize();
        if (slot < top) {
            InventoryType t = view.getType();
            // Furnace slot 1 accepts any item here, though vanilla lets only fuel or buckets into
            // it.
            return !((t == InventoryType.CRAFTING || t == InventoryType.WORKBENCH) && slot == 0) && !((t == InventoryType.ANVIL || t == InventoryType.FURNACE) && slot == 2);
        }
        if (!crafting() || slot > 8) return true;
        String n = item.getType().name();
        switch (slot) {
            case 5: return n.endsWith("_HELMET") || item.getType() == Material.PUMPKIN || item.getType() == Material.SKULL_ITEM;
            case 6: return n.endsWith("_CHESTPLATE") || item.getType() == Material.ELYTRA;
            case 7: return n.endsWith("_LEGGINGS");
            default: return n.endsWith("_BOOTS");
        }
    }

    private int max(int slot, ItemStack item) { return crafting() && slot >= 5 && slot <= 8 ? 1 : Math.min(item.getMaxStackSize(), 64); }

    private InventoryAction action() {
        ItemStack cur = current(), cursor = cursor();
        if (shift) return cur == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
        if (cur == null && cursor == null) return InventoryAction.NOTHING;
        if (cursor == null) return right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
        if (!allowed(raw, cursor)) return InventoryAction.NOTHING;
        if (cur == null) {
            if (right) return InventoryAction.PLACE_ONE;
            return cursor.getAmount() <= max(raw, cursor) ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
        }
        if (!cur.isSimilar(cursor)) return InventoryAction.SWAP_WITH_CURSOR;
        int room = max(raw, cur) - cur.getAmount();
        if (room <= 0) return InventoryAction.NOTHING;
        if (right) return InventoryAction.PLACE_ONE;
        return cursor.getAmount() <= room ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
    }

    private void perform(InventoryAction action) {
        ItemStack cur = current(), cursor = cursor();
        switch (action) {
            case PICKUP_ALL:
                player.setItemOnCursor(cur);
                view.setItem(raw, null);
                break;
            case PICKUP_HALF: {
                int take = (cur.getAmount() + 1) / 2;
                ItemStack half = cur.clone();
                half.setAmount(take);
                player.setItemOnCursor(half);
                cur.setAmount(cur.getAmount() - take);
                view.setItem(raw, cur);
                break;
            }
            case PLACE_ALL: case PLACE_SOME: case PLACE_ONE: {
                int have = cur == null ? 0 : cur.getAmount();
                int moved = Math.min(action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount(), max(raw, cursor) - have);
                ItemStack placed = cursor.clone();
                placed.setAmount(have + moved);
                view.setItem(raw, placed);
                ItemStack rest = cursor.clone();
                rest.setAmount(cursor.getAmount() - moved);
                player.setItemOnCursor(rest.getAmount() > 0 ? rest : null);
                break;
            }
            case SWAP_WITH_CURSOR:
                view.setItem(raw, cursor);
                player.setItemOnCursor(cur);
                break;
            case MOVE_TO_OTHER_INVENTORY:
                moveToOther(cur);
                break;
            default:
        }
    }

    private void moveToOther(ItemStack item) {
        int top = view.getTopInventory().getSize();
        List<Integer> targets = new ArrayList<>();
        if (crafting()) {
            for (int s = 5; s <= 8; s++) if (raw > 8 && allowed(s, item) && view.getItem(s) == null) targets.add(s);
            if (targets.isEmpty()) {
                if (raw >= 9 && raw <= 35) range(targets, 36, 44, false);
                else if (raw >= 36 && raw <= 44) range(targets, 9, 35, false);
                else range(targets, 9, 44, false);
            }
        } else if (raw < top) {
            range(targets, top, top + 35, true);
        } else {
            range(targets, 0, top - 1, false);
        }
        int left = item.getAmount();
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int s : targets) {
                if (left <= 0) break;
                ItemStack there = view.getItem(s);
                if (!allowed(s, item) || (pass == 0 ? there == null || !there.isSimilar(item) : there != null)) continue;
                int have = there == null ? 0 : there.getAmount();
                int moved = Math.min(left, max(s, item) - have);
                if (moved <= 0) continue;
                ItemStack put = item.clone();
                put.setAmount(have + moved);
                view.setItem(s, put);
                left -= moved;
            }
        }
        ItemStack rest = item.clone();
        rest.setAmount(left);
        view.setItem(raw, left > 0 ? rest : null);
    }

    private static void range(List<Integer> out, int from, int to, boolean reverse) {
        for (int i = 0; i <= to - from; i++) out.add(reverse ? to - i : from + i);
    }
}
