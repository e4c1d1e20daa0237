// Part of the stand-in for the Bukkit server API: a plug-in, its config and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private String name;
	private File configFile;
	private FileConfiguration config;

	public void setName(String name) {
		this.name = name;
		configFile = new File(Bukkit.getServer().folder, "plugins/" + name + "/config.yml");
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		try {
			if (config == null) {
				// Takes no defaults from a bundled config.yml, unlike Bukkit, which sets them from
				// the plugin jar.
				config = new FileConfiguration(configFile);
			}
			return config;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}
}
