// Part of the stand-in for the Bukkit server API: tasks run only as the server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private static class Task {
		final Runnable runnable;
		final long period;
		long due;

		Task(Runnable runnable, long due, long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int lastId;
	private long now;

	/**
	 * The plugin is ignored, where Bukkit refuses tasks for a disabled plugin.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Task(task, now + Math.max(delay, 1), period));
		return lastId;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void tick() {
		now++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (task.due == now && tasks.containsKey(entry.getKey())) {
				if (task.period > 0) {
					task.due += task.period;
				} else {
					tasks.remove(entry.getKey());
				}
				task.runnable.run();
			}
		}
	}
}
