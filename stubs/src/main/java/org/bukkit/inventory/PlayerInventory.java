// Part of the stand-in for the Bukkit server API.
package org.bukkit.inventory;

public class PlayerInventory {

	private final ItemStack[] items = new ItemStack[36];

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}
}
