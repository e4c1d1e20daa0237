/*
 * Sets up a TNT minigame plugin and handles its admin commands. On enable it fills any missing
 * config keys with defaults and saves them, sets the game state to LOBBY, and builds the message
 * fields from the config. It then registers the event listeners, handing this instance to the
 * join, leave and death listeners, and opens the BungeeCord outgoing channel. The setspawn and
 * setlobby commands store the sender's position in the same config object and save it to disk
 * right away.
 */
package fr.calretor.TNTGame;

import fr.calretor.TNTGame.events.ExplosionSave;
import fr.calretor.TNTGame.events.PlayerDamage;
import fr.calretor.TNTGame.events.PlayerDeath;
import fr.calretor.TNTGame.events.PlayerFood;
import fr.calretor.TNTGame.events.PlayerInteract;
import fr.calretor.TNTGame.events.PlayerJoin;
import fr.calretor.TNTGame.events.PlayerLeave;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TNTGame extends JavaPlugin implements Listener{


	/**
	 * Taken from getConfig in onEnable, so it is null until then; onCommand writes arena positions
	 * into it.
	 */
	public FileConfiguration config;
	/**
	 * Index of the next spawn for setspawn. It is kept only in memory, so it restarts at 1 on
	 * every enable and the next setspawn writes Arena.Spawns.1 again.
	 */
	private int i = 1;
	public TNTGame plugin = this;
	public int playerCount = 0;
	/**
	 * Public, so listeners that receive this instance can reach it; onDisable empties it.
	 */
	public ArrayList<Player> inGame = new ArrayList<>();
	/**
	 * Assigned inside registerEvents, so it stays null until onEnable reaches that call.
	 */
	public PlayerJoin playerJoin;
	
	/**
	 * These fields are filled once in onEnable, so edits to the config file only take effect on
	 * the next enable.
	 */
	public String PREFIX;
	public int TIMEINLOBBY;
	public String TIMERMESSAGE;
	public String JOINMESSAGE;
	public String LEAVEMESSAGE;
	public String LOBBYNOTENOUGHTPLAYER;
	public String GAMEWINMESSAGE;
	public String GAMESTARTMESSAGE;
	public String DIEMESSAGE;
	public String PLAYERREMAININGTITLE;
	public String PLAYERREMAININGSUBTITLE;
	public String JOINTITLE;
	public String JOINSUBTITLE;
	public String TIMERTITLE;
	public String TIMERSUBTITLE;
	public String GAMEWINTITLE;
	public String GAMEWINSUBTITLE;
	public String GAMESTARTTITLE;
	public String GAMESTARTSUBTITLE;

	public void onEnable() {
		Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.DARK_RED + "TNTGame was enabled!");

		getServer().getPluginManager().registerEvents(this, this);

		config = getConfig();
		config.options().copyDefaults(true);
		

		// Each check adds a default only when the key is absent, so values already in the file are
		// kept and the getString calls below find a value.
		if(!config.contains("Options.Prefix")){
			config.set("Options.Prefix", "&9[TNTGame]");
		}
		if(!config.contains("Messages.Leave.LeaveMessage")){
			config.set("Messages.Leave.LeaveMessage", "%prefix% &e%name% leave the game (%online%/%max%)");
		}
		if(!config.contains("Messages.Join.JoinMessage")){
			config.set("Messages.Join.JoinMessage", "%prefix% &e%name% joined the game (%online%/%max%)");
		}
		if(!config.contains("Messages.Join.Title")){
			config.set("Messages.Join.Title", "&e%name% joined the game");
		}
		if(!config.contains("Messages.Join.Subtitle")){
			config.set("Messages.Join.Subtitle", "%online%/%max%");
		}
		if(!config.contains("Options.MinPlayers")){
			config.set("Options.MinPlayers", 2);
		}
		if(!config.contains("Options.TimeInLobby")){
			config.set("Options.TimeInLobby", 120);
		}
		if(!config.contains("Messages.TimerMessage.Message")){
			config.set("Messages.TimerMessage.Message", "%prefix% &9%time% &eseconds remaining");
		}
		if(!config.contains("Messages.TimerMessage.Title")){
			config.set("Messages.TimerMessage.Title", "%prefix%");
		}
		if(!config.contains("Messages.TimerMessage.Subtitle")){
			config.set("Messages.TimerMessage.Subtitle", "&9%time% &eseconds remaining");
		}
		if(!config.contains("Messages.LobbyNotEnoughtPlayer")){
			config.set("Messages.LobbyNotEnoughtPlayer", "%prefix% &eNot enought players to start");
		}
		if(!config.contains("Messages.GameWinMessage.Message")){
			config.set("Messages.GameWinMessage.Message", "%prefix% &d%name% &awin the game");
		}
		if(!config.contains("Messages.GameWinMessage.Title")){
			config.set("Messages.GameWinMessage.Title", "%prefix%");
		}
		if(!config.contains("Messages.GameWinMessage.Subtitle")){
			config.set("Messages.GameWinMessage.Subtitle", "&d%name% &awin the game");
		}
		if(!config.contains("Messages.GameStartMessage.Message")){
			config.set("Messages.GameStartMessage.Message", "%prefix% &eGame will start in &9%time% &eseconds");
		}
		if(!config.contains("Messages.GameStartMessage.Title")){
			config.set("Messages.GameStartMessage.Title", "%prefix%");
		}
		if(!config.contains("Messages.GameStartMessage.Subtitle")){
			config.set("Messages.GameStartMessage.Subtitle", "&eGame will start in &9%time% &eseconds");
		}
		if(!config.contains("Messages.DieMessage.Message")){
			config.set("Messages.DieMessage.Message", "&4%name% &ewas killed");
		}
		if(!config.contains("Messages.DieMessage.Title")){
			config.set("Messages.DieMessage.Title", "&9[TNTGame]");
		}
		if(!config.contains("Messages.DieMessage.Subtitle")){
			config.set("Messages.DieMessage.Subtitle", "&9%number% &eplayers remaining");
		}
		if(!config.contains("Options.FinishMethod")){
			config.set("Options.FinishMethod", "kick");
		}
		if(!config.contains("Options.FinishRedirectServer")){
			config.set("Options.FinishRedirectServer", "hub_1");
		}

		// Writes the filled-in defaults to disk, so admins can edit them in the file.
		saveConfig();
		
		//GameState
		GameState.setState(GameState.LOBBY);
		
		//Configuration
		PREFIX = config.getString("Options.Prefix").replaceAll("&", "§");
		// Read as an int; the default set above is 120.
		TIMEINLOBBY = config.getInt("Options.TimeInLobby");
		// '&' is turned into '§' before the prefix is inserted, and PREFIX was converted already.
		// For example, "%prefix% &9%time% &eseconds remaining" becomes "§9[TNTGame] §9%time%
		// §eseconds remaining". Placeholders such as %time% and %name% are left in place.
		TIMERMESSAGE = config.getString("Messages.TimerMessage.Message").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		LOBBYNOTENOUGHTPLAYER = config.getString("Messages.LobbyNotEnoughtPlayer").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		// %max% is fixed here to the server's max player count, read once at enable; %name% and
		// %online% stay in the string.
		JOINMESSAGE = config.getString("Messages.Join.JoinMessage").replaceAll("&", "§").replaceAll("%prefix%", PREFIX).replaceAll("%max%", String.valueOf(Bukkit.getServer().getMaxPlayers()));
		LEAVEMESSAGE = config.getString("Messages.Leave.LeaveMessage").replaceAll("&", "§").replaceAll("%prefix%", PREFIX).replaceAll("%max%", String.valueOf(Bukkit.getServer().getMaxPlayers()));
		GAMEWINMESSAGE = config.getString("Messages.GameWinMessage.Message").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		GAMESTARTMESSAGE = config.getString("Messages.GameStartMessage.Message").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		DIEMESSAGE = config.getString("Messages.DieMessage.Message").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		PLAYERREMAININGTITLE = config.getString("Messages.DieMessage.Title").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		PLAYERREMAININGSUBTITLE = config.getString("Messages.DieMessage.Subtitle").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		JOINTITLE = config.getString("Messages.Join.Title").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		JOINSUBTITLE = config.getString("Messages.Join.Subtitle").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		TIMERTITLE = config.getString("Messages.TimerMessage.Title").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		TIMERSUBTITLE = config.getString("Messages.TimerMessage.Subtitle").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		GAMEWINTITLE = config.getString("Messages.GameWinMessage.Title").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		GAMEWINSUBTITLE = config.getString("Messages.GameWinMessage.Subtitle").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		GAMESTARTTITLE = config.getString("Messages.GameStartMessage.Title").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);
		GAMESTARTSUBTITLE = config.getString("Messages.GameStartMessage.Subtitle").replaceAll("&", "§").replaceAll("%prefix%", PREFIX);

		// Called after every message field is set, so the listeners are created with the strings
		// already built.
		registerEvents(plugin);

		// Needed for the redirect at the end of the game
		getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
	}


	
	public void onDisable() {
		Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.DARK_RED + "TNTGame was disabled!");
		// Empties the in-game list.
		inGame.clear();
	}

	/**
	 * Registers seven listeners. The PlayerJoin instance is also stored in pl.playerJoin as it is
	 * registered.
	 */
	public static void registerEvents(TNTGame pl){
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new PlayerInteract(), pl);
		pm.registerEvents(new ExplosionSave(), pl);
		pm.registerEvents(pl.playerJoin = new PlayerJoin(pl), pl);
		pm.registerEvents(new PlayerLeave(pl), pl);
		pm.registerEvents(new PlayerDeath(pl), pl);
		pm.registerEvents(new PlayerDamage(), pl);
		pm.registerEvents(new PlayerFood(), pl);
	}

	/**
	 * Every path returns true, so Bukkit never prints the command's usage text, even when nothing
	 * was done.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Both subcommands use the sender's location, so only players can run them
		if (!(sender instanceof Player)) {
			return true;
		}
		Player p = (Player) sender;
		// Matches the command names tntgame or tg, ignoring case.
		if((cmd.getName().equalsIgnoreCase("tntgame") && sender instanceof Player || (cmd.getName().equalsIgnoreCase("tg")))) {
			int l = args.length;
			// With no arguments the command does nothing.
			if (l >= 1){
				// Saves the player's position, facing and world name under the current index and
				// then moves to the next one. Repeated calls give spawns 1, 2, 3 and so on.
				if(args[0].equalsIgnoreCase("setspawn") && p.hasPermission("tntgame.admin") && l == 1 ){
					config.set("Arena.Spawns." + i + ".x", p.getLocation().getX());
					config.set("Arena.Spawns." + i + ".y", p.getLocation().getY());
					config.set("Arena.Spawns." + i + ".z", p.getLocation().getZ());
					config.set("Arena.Spawns." + i + ".yaw", p.getLocation().getYaw());
					config.set("Arena.Spawns." + i + ".pitch", p.getLocation().getPitch());
					config.set("Arena.Spawns." + i + ".world", p.getLocation().getWorld().getName());
					p.sendMessage(PREFIX + " §aSpawn §2" + i + " §awas set");
					// Saving after each spawn keeps the file in step with the in-memory config.
					saveConfig();
					i++;
				}
				// Needs tntgame.admin and exactly one argument, otherwise nothing happens. Unlike
				// setspawn there is a single lobby entry, and each call overwrites it.
				if(args[0].equalsIgnoreCase("setlobby") && p.hasPermission("tntgame.admin") && l == 1 ){
						config.set("Arena.Lobby.x", p.getLocation().getX());
						config.set("Arena.Lobby.y", p.getLocation().getY());
						config.set("Arena.Lobby.z", p.getLocation().getZ());
						config.set("Arena.Lobby.yaw", p.getLocation().getYaw());
						config.set("Arena.Lobby.pitch", p.getLocation().getPitch());
						config.set("Arena.Lobby.world", p.getLocation().getWorld().getName());
						p.sendMessage(PREFIX + " §2Lobby §awas set");
						saveConfig();
				}
			}
		}
		return true;
	}

}
