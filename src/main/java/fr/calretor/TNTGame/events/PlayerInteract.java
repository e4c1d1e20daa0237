package fr.calretor.TNTGame.events;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

/**
 * Fires primed TNT from a named item and keeps the shooter on a short cooldown.
 */
public class PlayerInteract implements Listener {

	public ArrayList<Player> isOff = new ArrayList<>();

	@EventHandler
	public void onItemInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();

		// Items without meta have no display name to match.
		if (e.getItem() == null || !e.getItem().hasItemMeta()){
			return;
		}

		if(e.getItem().getItemMeta().hasDisplayName() && e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§4§lFIRE!") && !isOff.contains(p)) {
			Location loc = p.getLocation();
			// Twice the unit look direction, a launch speed of 2 blocks per tick.
			Vector vec = new Vector(p.getLocation().getDirection().getX() * 2, p.getLocation().getDirection().getY() * 2, p.getLocation().getDirection().getZ() * 2);
			Entity ent = p.getWorld().spawnEntity(loc, EntityType.PRIMED_TNT);
			((TNTPrimed) ent).setFuseTicks(20);
			ent.setVelocity(vec);

			changeState(p);
		}
	}

	// Puts the player on cooldown, shown on the XP bar, until time counts down to 7
	public void changeState(final Player p){
		isOff.add(p);
		p.setExp(0);

		// Runs every tick from the first. Time goes from 40 down to 7 over 34 runs, while the bar
		// fills from 7/40 = 0.175 to 1.0. Each shot keeps its own count and task.
		class Cooldown implements Runnable {
			int task;
			float time = 40;

			public void run() {
				p.setExp(7/time);

				if(time == 7) {
					p.setExp(0);
					p.setLevel(0);
					isOff.remove(p);
					Bukkit.getScheduler().cancelTask(task);
					return;

				}

				time = time-1;

			}
		}
		Cooldown cooldown = new Cooldown();
		cooldown.task = Bukkit.getScheduler().scheduleSyncRepeatingTask(Bukkit.getPluginManager().getPlugin("TNTGame"), cooldown, 0L, 1L);
	}
}
