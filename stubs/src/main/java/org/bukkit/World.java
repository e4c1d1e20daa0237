// Part of the stand-in for the Bukkit server API: the one world, its entities and their fuses.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityExplodeEvent;

public class World {

	private final String name;
	private final List<Entity> entities = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public Entity spawnEntity(Location loc, EntityType type) {
		// Any type other than PRIMED_TNT yields a Firework here, unlike Bukkit, which spawns the
		// requested kind.
		Entity entity = type == EntityType.PRIMED_TNT ? new TNTPrimed(loc) : new Firework(loc);
		entities.add(entity);
		return entity;
	}

	void tick() {
		for (Entity entity : new ArrayList<>(entities)) {
			if (entity instanceof TNTPrimed) {
				TNTPrimed tnt = (TNTPrimed) entity;
				tnt.setFuseTicks(tnt.getFuseTicks() - 1);
				if (tnt.getFuseTicks() <= 0) {
					entities.remove(tnt);
					boolean kept = Bukkit.getPluginManager().callEvent(new EntityExplodeEvent(tnt)).isCancelled();
					System.out.println("TNT exploded at " + tnt.getLocation() + (kept ? " and broke no blocks" : " and broke blocks"));
				}
			}
		}
	}
}
