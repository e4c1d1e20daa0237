// Part of the stand-in for the Bukkit server API.
package org.bukkit;

public enum Color {
	AQUA, BLACK, BLUE, FUCHSIA, GRAY, GREEN, LIME, MAROON, NAVY, OLIVE, PURPLE, RED, SILVER, TEAL, WHITE, YELLOW, ORANGE
}
