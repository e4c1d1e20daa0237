// Part of the stand-in for the Bukkit server API.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {

	private String displayName;
	private List<String> lore;

	public ItemMeta copy() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.lore = lore;
		return copy;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Stores the caller's list itself, where Bukkit keeps its own copy.
	 */
	public void setLore(List<String> lore) {
		this.lore = lore;
	}
}
