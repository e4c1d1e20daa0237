package fr.calretor.TNTGame.events;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

public class ExplosionSave implements Listener {

	@EventHandler(priority = EventPriority.HIGH)
	public void onEntityExplode(EntityExplodeEvent e) {
		// Cancels every entity explosion, including the fired TNT.
		e.setCancelled(true);
	}
}
