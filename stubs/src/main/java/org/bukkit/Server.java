// Part of the stand-in for the Bukkit server API: the server, and its console as the main class.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	static final String USAGE = "join NAME [op] | quit NAME | cmd NAME LINE | tp NAME X Y Z [YAW PITCH] | gamemode NAME MODE"
			+ " | perm NAME PERMISSION true/false | use NAME | damage NAME AMOUNT | hunger NAME | wait SECONDS | stop";

	public final File folder;
	/** What was granted or denied, by "NAME PERMISSION". */
	public final Map<String, Boolean> permissions = new HashMap<>();
	private final List<Player> players = new ArrayList<>();
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Messenger messenger = new Messenger();
	private final CommandSender console = message -> System.out.println("console: " + message.replaceAll("§.", ""));

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * Fixed at 20, whereas Bukkit returns the player limit set in the server's configuration.
	 */
	public int getMaxPlayers() {
		return 20;
	}

	/**
	 * Returns a fresh copy on each call, whereas Bukkit returns a reused view of the online
	 * players.
	 */
	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players);
	}

	/**
	 * Knows only the world named world, whereas Bukkit looks the name up among all loaded worlds.
	 */
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	public Player join(String name, boolean op) {
		Player p = new Player(name, op, new Location(world, 0, 64, 0, 0, 0));
		players.add(p);
		broadcast(pluginManager.callEvent(new PlayerJoinEvent(p, name + " joined the game")).getJoinMessage());
		return p;
	}

	public void quit(Player p) {
		PlayerQuitEvent e = pluginManager.callEvent(new PlayerQuitEvent(p, p.getName() + " left the game"));
		players.remove(p);
		broadcast(e.getQuitMessage());
	}

	public void broadcast(String message) {
		if (message != null) {
			for (Player p : getOnlinePlayers()) {
				p.sendMessage(message);
			}
		}
	}

	public void tick(int ticks) {
		for (int t = 0; t < ticks; t++) {
			scheduler.tick();
			world.tick();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.pluginManager.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		Scanner in = new Scanner(System.in);
		String line;
		while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")) {
			String[] a = line.split(" +");
			Player p = server.getPlayer(a.length > 1 ? a[1] : "");
			try {
				switch (a[0]) {
					case "join": server.join(a[1], a.length > 2 && a[2].equals("op")); break;
					case "quit": server.quit(p); break;
					case "cmd": server.pluginManager.dispatch(a[1].equals("console") ? server.console : p, String.join(" ", Arrays.copyOfRange(a, 2, a.length))); break;
					case "tp": p.setLocation(new Location(server.world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
							a.length > 6 ? Float.parseFloat(a[5]) : 0, a.length > 6 ? Float.parseFloat(a[6]) : 0)); break;
					case "gamemode": p.setGameMode(GameMode.valueOf(a[2].toUpperCase())); break;
					case "perm": server.permissions.put(a[1] + " " + a[2], Boolean.valueOf(a[3])); break;
					case "use": server.pluginManager.callEvent(new PlayerInteractEvent(p, p.getInventory().getItem(0))); break;
					case "damage": p.damage(Double.parseDouble(a[2])); break;
					case "hunger": p.hunger(); break;
					case "wait": server.tick((int) (Double.parseDouble(a[1]) * 20)); break;
					default: System.out.println(USAGE);
				}
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}
		server.pluginManager.disable();
	}
}
