/*
 * Passes the two texts and the three timing values, reordered, straight to Player.sendTitle.
 */
package fr.calretor.TNTGame.utils;

import org.bukkit.entity.Player;

public class TitleManager {

	public static void sendTitle(Player p, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
		p.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
	}
}
