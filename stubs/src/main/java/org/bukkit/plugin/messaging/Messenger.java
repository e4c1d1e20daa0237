// Part of the stand-in for the Bukkit server API.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {

	private final Set<String> outgoing = new HashSet<>();

	/**
	 * Accepts any channel name, unlike Bukkit, which rejects invalid ones.
	 */
	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		outgoing.add(plugin.getName() + " " + channel);
	}

	public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
		return outgoing.contains(plugin.getName() + " " + channel);
	}
}
