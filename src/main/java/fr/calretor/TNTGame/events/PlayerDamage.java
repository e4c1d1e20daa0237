/*
 * Cancels damage to players in every phase except GAME, including before any phase is set; other
 * entities are left alone by this handler.
 */
package fr.calretor.TNTGame.events;

import fr.calretor.TNTGame.GameState;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class PlayerDamage implements Listener {

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player && !GameState.isState(GameState.GAME)) {
			e.setCancelled(true);
		}
	}
}
