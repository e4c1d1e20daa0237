/*
 * Stops players' food level from changing by cancelling each FoodLevelChangeEvent whose entity is
 * a player; other entities are left alone.
 */
package fr.calretor.TNTGame.events;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class PlayerFood implements Listener {

	@EventHandler
	public void onFood(FoodLevelChangeEvent e){
		if (e.getEntity() instanceof Player ) {
			e.setCancelled(true);
		}

	}

}
