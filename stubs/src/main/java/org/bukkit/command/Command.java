// Part of the stand-in for the Bukkit server API: a command of plugin.yml, owned by its plugin.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {

	private final String name;
	public final JavaPlugin owner;
	public final String usage;

	public Command(String name, JavaPlugin owner, String usage) {
		this.name = name;
		this.owner = owner;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}
}
