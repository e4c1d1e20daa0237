// Part of the stand-in for the Bukkit server API: a player, who keeps and prints all they are shown.
package org.bukkit.entity;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends Entity implements CommandSender {

	/** What the player was shown, without colour codes. */
	public final List<String> seen = new ArrayList<>();
	private final String name;
	private final boolean op;
	private final PlayerInventory inventory = new PlayerInventory();
	private GameMode gameMode = GameMode.SURVIVAL;
	private int level, foodLevel = 20;
	private float exp;
	private double health = 20, maxHealth = 20;

	public Player(String name, boolean op, Location location) {
		super(location);
		this.name = name;
		this.op = op;
	}

	private void show(String text) {
		text = text.replaceAll("§.", "");
		seen.add(text);
		System.out.println(name + ": " + text);
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		show(message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		show("title " + title + " / " + subtitle + " (" + fadeIn + ", " + stay + ", " + fadeOut + ")");
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		show("sound " + sound);
	}

	public boolean teleport(Location location) {
		setLocation(location);
		show("teleported to " + location);
		return true;
	}

	public boolean hasPermission(String permission) {
		Boolean set = Bukkit.getServer().permissions.get(name + " " + permission);
		if (set != null) {
			return set;
		}
		String byDefault = Bukkit.getPluginManager().getPermissionDefault(permission);
		switch (byDefault == null ? "op" : byDefault) {
			case "true": return true;
			case "false": return false;
			case "not op": return !op;
			default: return op;
		}
	}

	public void kickPlayer(String reason) {
		show("kicked: " + reason);
		Bukkit.getServer().quit(this);
	}

	public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] message) {
		if (!Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(plugin, channel)) {
			throw new IllegalArgumentException("Channel " + channel + " is not registered as outgoing by " + plugin.getName());
		}
		ByteArrayDataInput in = ByteStreams.newDataInput(message);
		show(channel + " " + in.readUTF() + " " + in.readUTF());
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
		show("game mode " + gameMode);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Stores any value, while Bukkit throws IllegalArgumentException for health below 0 or above
	 * the maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	/**
	 * Leaves health untouched, whereas Bukkit lowers health to a new maximum that is below it.
	 */
	public void setMaxHealth(double maxHealth) {
		this.maxHealth = maxHealth;
	}

	public void damage(double amount) {
		if (Bukkit.getPluginManager().callEvent(new EntityDamageEvent(this)).isCancelled()) {
			return;
		}
		health = Math.max(0, health - amount);
		show("health " + health);
		// At zero health the death event fires and health goes straight back to the maximum,
		// whereas a Bukkit player stays dead until respawning.
		if (health == 0) {
			Bukkit.getServer().broadcast(Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this, name + " died")).getDeathMessage());
			health = maxHealth;
		}
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void hunger() {
		if (!Bukkit.getPluginManager().callEvent(new FoodLevelChangeEvent(this)).isCancelled()) {
			foodLevel--;
			show("food " + foodLevel);
		}
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Does nothing, whereas Bukkit resends the inventory contents to the client.
	 */
	public void updateInventory() {
	}
}
