// Part of the stand-in for the Bukkit server API: loads plug-ins from plugin.yml, calls their listeners and runs their commands.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, String> permissionDefaults = new HashMap<>();
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.setName((String) description.get("name"));
		plugins.put(plugin.getName(), plugin);
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Collections.emptyMap());
		for (Map.Entry<String, Map<String, Object>> entry : cmds.entrySet()) {
			Map<String, Object> options = entry.getValue() == null ? Collections.emptyMap() : entry.getValue();
			Command cmd = new Command(entry.getKey(), plugin, (String) options.getOrDefault("usage", "/" + entry.getKey()));
			commands.put(entry.getKey().toLowerCase(), cmd);
			for (String alias : (List<String>) options.getOrDefault("aliases", Collections.emptyList())) {
				commands.put(alias.toLowerCase(), cmd);
			}
		}
		Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Collections.emptyMap());
		for (Map.Entry<String, Map<String, Object>> entry : perms.entrySet()) {
			permissionDefaults.put(entry.getKey(), String.valueOf(entry.getValue().get("default")));
		}
		plugin.onEnable();
	}

	public void disable() {
		for (JavaPlugin plugin : plugins.values()) {
			plugin.onDisable();
		}
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public String getPermissionDefault(String permission) {
		return permissionDefaults.get(permission);
	}

	/**
	 * Ignores plugin and finds only public handlers, where Bukkit also registers the listener's
	 * declared non-public ones.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new SimpleEntry<>(method, listener));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
	}

	public <T extends Event> T callEvent(T event) {
		for (Map.Entry<Method, Listener> handler : new ArrayList<>(handlers)) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (InvocationTargetException e) {
					// A handler's exception reaches the caller here, while Bukkit logs it and goes
					// on to the next handler.
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return event;
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command cmd = commands.get(words[0].toLowerCase());
		if (cmd == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else if (!cmd.owner.onCommand(sender, cmd, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(cmd.usage);
		}
	}
}
