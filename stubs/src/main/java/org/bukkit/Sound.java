// Part of the stand-in for the Bukkit server API.
package org.bukkit;

public enum Sound {
	NOTE_PLING, NOTE_PIANO
}
