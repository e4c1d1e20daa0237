// Part of the stand-in for the Bukkit server API.
package org.bukkit;

public enum Material {
	STICK
}
