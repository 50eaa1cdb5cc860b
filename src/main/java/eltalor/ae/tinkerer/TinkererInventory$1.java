package eltalor.ae.tinkerer;

import eltalor.ae.useful.AManager;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scheduler.BukkitRunnable;

class TinkererInventory$1 extends BukkitRunnable {
    final TinkererInventory this$0;
    private final InventoryCloseEvent val$e;
    private final Player val$p;
	
	TinkererInventory$1(TinkererInventory inventory, Player player, InventoryCloseEvent event)
	{
		super();
		this$0 = inventory;
		val$p = player;
		val$e = event;
	}
	
	public void run() {
		if(!this.val$p.isOnline()) return;
		int[] slots = TinkererInventory.slots;
		for(int i = 0; i < slots.length; i++) {
			int slot = slots[i];
			if(this.val$e.getInventory().getItem(slot) != null)
				AManager.giveItem(this.val$p, this.val$e.getInventory().getItem(slot));
		}
	}
}
