/*
 * On a quit in LOBBY it lowers playerCount and warns everyone online when the count falls below
 * Options.MinPlayers. In other phases a contestant still in inGame is removed and the win check
 * runs. The quit message's %online% subtracts the leaver, so Bob leaving with Alice online shows
 * 1.
 */
package fr.calretor.TNTGame.events;

import fr.calretor.TNTGame.GameState;
import fr.calretor.TNTGame.TNTGame;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerLeave implements Listener {

	private TNTGame plugin;

	public PlayerLeave(TNTGame plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		if(GameState.isState(GameState.LOBBY)) {
			plugin.playerCount--;

			// The lobby countdown stops itself at its next run.
			if(plugin.playerCount < plugin.config.getInt("Options.MinPlayers")) {
				for(Player pls : Bukkit.getOnlinePlayers()) {
					pls.sendMessage(plugin.LOBBYNOTENOUGHTPLAYER);
				}
			}
		} else if(plugin.inGame.remove(e.getPlayer())) {
			plugin.playerJoin.checkWin();
		}

		// The leaving player is still online here.
		e.setQuitMessage(plugin.LEAVEMESSAGE.replaceAll("%name%", e.getPlayer().getName()).replaceAll("%online%", String.valueOf(Bukkit.getOnlinePlayers().size() - 1)));
	}
}
