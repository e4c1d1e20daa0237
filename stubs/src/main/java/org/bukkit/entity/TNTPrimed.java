// Part of the stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.Location;

public class TNTPrimed extends Entity {

	private int fuseTicks = 80;

	public TNTPrimed(Location location) {
		super(location);
	}

	public int getFuseTicks() {
		return fuseTicks;
	}

	public void setFuseTicks(int fuseTicks) {
		this.fuseTicks = fuseTicks;
	}
}
