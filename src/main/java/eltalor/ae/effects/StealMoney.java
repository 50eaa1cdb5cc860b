/*
 * Moves money between two players through the plugin's economy, first capping the amount at the
 * payer's current balance.
 */
package eltalor.ae.effects;

import eltalor.ae.Core;

import org.bukkit.entity.Player;

public class StealMoney {

   public static void transferMoney(Player from, Player to, double amount) {
      Core[] cores = Combo.getCores();
      double balance = Core.getEconomy().getBalance(from);
      if(cores == null) {
         return;
      }

      // never take more than the player has
      if(balance < amount) {
         // Example: a balance of 30 with an amount of 50 moves only 30.
         amount = balance;
      }

      Core.getEconomy().withdrawPlayer(from, amount);
      Core.getEconomy().depositPlayer(to, amount);
   }
}
