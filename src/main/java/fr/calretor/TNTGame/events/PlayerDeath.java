/*
 * Eliminates a dying player who is still in inGame: it sets the custom death message, sends
 * everyone online a title with the remaining count, switches the player to spectator, then runs
 * the win check.
 */
package fr.calretor.TNTGame.events;

import fr.calretor.TNTGame.TNTGame;
import fr.calretor.TNTGame.utils.TitleManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeath implements Listener {

	private TNTGame plugin;

	public PlayerDeath(TNTGame plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();

		// remove is false for spectators and anyone already out, so their deaths change nothing
		// here.
		if(plugin.inGame.remove(p)) {
			e.setDeathMessage(plugin.DIEMESSAGE.replaceAll("%name%", p.getName()));

			for(Player pls : Bukkit.getOnlinePlayers()) {
				// The size is read after the removal, so with two contestants and one death the
				// titles show 1.
				TitleManager.sendTitle(pls, 2, 5, 2, plugin.PLAYERREMAININGTITLE.replaceAll("%number%", String.valueOf(plugin.inGame.size())),
						plugin.PLAYERREMAININGSUBTITLE.replaceAll("%number%", String.valueOf(plugin.inGame.size())));
			}

			p.setGameMode(GameMode.SPECTATOR);
			plugin.playerJoin.checkWin();
		}
	}
}
