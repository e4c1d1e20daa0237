// Part of the stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {

	public Firework(Location location) {
		super(location);
	}

	public FireworkMeta getFireworkMeta() {
		return new FireworkMeta();
	}

	public void setFireworkMeta(FireworkMeta meta) {
		System.out.println("firework at " + getLocation() + ": " + meta);
	}
}
