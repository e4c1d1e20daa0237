/*
 * Handles players joining a TNT minigame server and drives the whole round, from lobby to end,
 * through chained scheduler tasks that repeat every second. In the LOBBY state a joining player is
 * set up, announced and sent to the lobby point, and once the configured minimum is met a
 * countdown starts from TIMEINLOBBY. When that countdown reaches zero, adventure-mode players join
 * inGame and go to numbered arena spawns, the state becomes PREGAME and a fifteen-second start
 * countdown runs, after which players get the firing stick, the state becomes GAME and checkWin is
 * tried. Countdown values and task ids are instance fields shared by these tasks.
 */
package fr.calretor.TNTGame.events;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import fr.calretor.TNTGame.GameState;
import fr.calretor.TNTGame.TNTGame;
import fr.calretor.TNTGame.utils.TitleManager;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.FireworkEffect.Type;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerJoin implements Listener {

	private TNTGame plugin;
	/**
	 * Lore placed on the stick handed out at game start; the same list is given to every stick.
	 */
	private List<String> lore = Arrays.asList("§8Clic to launch a TNT");
	
	public PlayerJoin(TNTGame plugin) {
		this.plugin = plugin;
	}

	/**
	 * Scheduler ids of the lobby, pre-game and end countdowns, kept so each repeating task can
	 * cancel itself from inside its run.
	 */
	private int task;
	/**
	 * Seconds left in the lobby countdown, reset to TIMEINLOBBY on every lobby join.
	 */
	private int time;
	private int task2;
	/**
	 * time2 and time3 start at 15 and 10 and are only ever decremented in this class.
	 */
	private int time2 = 15;
	private int task3;
	private int time3 = 10;

	@EventHandler(priority = EventPriority.HIGH)
	public void onJoin(PlayerJoinEvent e) {
		// Outside the lobby, the else branch makes late joiners spectators at the lobby point.
		if(GameState.isState(GameState.LOBBY)) {
			if(!e.getPlayer().hasPermission("tntgame.join")) {
				e.getPlayer().kickPlayer("§cYou have not the permission to join!");
			}

			// Because the running task reads this shared field, any lobby join restarts the
			// countdown from the full lobby time, even when the task itself is not replaced.
			this.time = plugin.TIMEINLOBBY;

			// playerCount feeds the minimum-player check and the join message's %online%, while
			// the title below uses the server's online count instead.
			plugin.playerCount++;
			
			// Adventure mode marks a participant: at countdown end only adventure players enter
			// inGame, and others become spectators.
			e.getPlayer().setGameMode(GameMode.ADVENTURE);
			// The XP level bar shows the remaining lobby seconds; the countdown task refreshes it
			// every run.
			e.getPlayer().setLevel(time);
			e.getPlayer().setExp(0);
			e.getPlayer().setMaxHealth(60d);
			e.getPlayer().setHealth(60d);
			
			e.setJoinMessage(plugin.JOINMESSAGE.replaceAll("%name%", e.getPlayer().getName()).replaceAll("%online%", String.valueOf(plugin.playerCount)));
			
			TitleManager.sendTitle(e.getPlayer(), 2, 5, 2, plugin.JOINTITLE.replaceAll("%name%", e.getPlayer().getName()).replaceAll("%online%", String.valueOf(Bukkit.getServer().getOnlinePlayers().size())).replaceAll("%max%", String.valueOf(Bukkit.getServer().getMaxPlayers())),
					plugin.JOINSUBTITLE.replaceAll("%name%", e.getPlayer().getName()).replaceAll("%online%", String.valueOf(Bukkit.getServer().getOnlinePlayers().size())).replaceAll("%max%", String.valueOf(Bukkit.getServer().getMaxPlayers())));
			
			// Without a saved lobby world the player goes to 0, 150, 0 in the world named "world".
			if (plugin.config.getString("Arena.Lobby.world") != null) {
				e.getPlayer().teleport(new Location(Bukkit.getWorld(plugin.config.getString("Arena.Lobby.world")), plugin.config.getDouble("Arena.Lobby.x"), plugin.config.getDouble("Arena.Lobby.y"),
						plugin.config.getDouble("Arena.Lobby.z"), plugin.config.getInt("Arena.Lobby.yaw"), plugin.config.getInt("Arena.Lobby.pitch")));
			} else {
				e.getPlayer().teleport(new Location(Bukkit.getWorld("world"), 0, 150, 0, 0, 0));
			}
			
			// Needs the count to reach Options.MinPlayers and an Arena section in the config;
			// otherwise players simply wait.
			if((plugin.playerCount >= plugin.config.getInt("Options.MinPlayers")) && plugin.config.contains("Arena")) {
				// A countdown already running is replaced, so only one ever runs.
				Bukkit.getScheduler().cancelTask(task);
				// Period 20 ticks with no delay, so the first run fires at once and later runs
				// come one second apart.
				task = Bukkit.getScheduler().scheduleSyncRepeatingTask(Bukkit.getPluginManager().getPlugin("TNTGame"), new Runnable() {

					@Override
					public void run() {
						// Below the minimum the countdown stops before it announces or starts the game.
						if(plugin.playerCount < plugin.config.getInt("Options.MinPlayers")) {
							Bukkit.getScheduler().cancelTask(task);
							return;
						}

						// Announces at fixed marks and every second from 5 down; for example, with
						// TIMEINLOBBY 60 messages go out at 60, 30, 15, 5, 4, 3, 2, 1 and 0.
						if((time == 120)||(time == 90)||(time == 60)||(time == 30)||(time == 15)||(time <= 5)) {
							for(Player pls : Bukkit.getOnlinePlayers()) {
								pls.sendMessage(plugin.TIMERMESSAGE.replaceAll("%time%", String.valueOf(time)));
								pls.playSound(pls.getLocation(), Sound.NOTE_PLING, 20, 20);
								
								TitleManager.sendTitle(pls, 2, 5, 2, plugin.TIMERTITLE.replaceAll("%name%", pls.getName()).replaceAll("%time%", String.valueOf(time)),
										plugin.TIMERSUBTITLE.replaceAll("%name%", pls.getName()).replaceAll("%time%", String.valueOf(time)));
							}
							
							// Zero is handled inside the announce branch, since 0 satisfies time
							// <= 5.
							if(time == 0) {
								Bukkit.getScheduler().cancelTask(task);
								
								for(Player pls : Bukkit.getOnlinePlayers()) {
									pls.playSound(pls.getLocation(), Sound.NOTE_PIANO, 20, 20);
									TitleManager.sendTitle(pls, 2, 5, 2, plugin.TIMERTITLE.replaceAll("%name%", pls.getName()).replaceAll("%time%", String.valueOf(time)),
											plugin.TIMERSUBTITLE.replaceAll("%name%", pls.getName()).replaceAll("%time%", String.valueOf(time)));
									
									if(pls.getGameMode() == GameMode.ADVENTURE) {
										plugin.inGame.add(pls);
										
										// h counts spawn entries from 1, so players in inGame
										// order are sent to Arena.Spawns.1, Arena.Spawns.2, and so
										// on.
										int h = 1;
										
										for(Player pla : plugin.inGame) {
											pla.teleport(new Location(Bukkit.getWorld(plugin.config.getString("Arena.Spawns." + h + ".world")), plugin.config.getDouble("Arena.Spawns." + h + ".x"), plugin.config.getDouble("Arena.Spawns." + h + ".y"),
													plugin.config.getDouble("Arena.Spawns." + h + ".z"), plugin.config.getInt("Arena.Spawns." + h + ".yaw"), plugin.config.getInt("Arena.Spawns." + h + ".pitch")));
										
											h = h+1;
										}
									}
									
									// Anyone not in adventure mode is told why and switched to
									// spectator.
									for(Player plna : Bukkit.getOnlinePlayers()) {
										if(plna.getGameMode() != GameMode.ADVENTURE) {
											plna.sendMessage(plugin.PREFIX + "§cYou will be spectator because you are not in ADVENTURE GameMode !");
											plna.setGameMode(GameMode.SPECTATOR);
										}
									}
								}
								
								// Leaving LOBBY sends later joiners down the spectator branch.
								GameState.setState(GameState.PREGAME);
								
								task2 = Bukkit.getScheduler().scheduleSyncRepeatingTask(Bukkit.getPluginManager().getPlugin("TNTGame"), new Runnable() {

									@Override
									public void run() {
										// Announces at 15 and then every second from 10 down.
										if((time2 == 15)||(time2 <= 10)) {
											for(Player pl : Bukkit.getOnlinePlayers()) {
												pl.sendMessage(plugin.GAMESTARTMESSAGE.replaceAll("%time%", String.valueOf(time2)));
												TitleManager.sendTitle(pl, 2, 5, 2, plugin.GAMESTARTTITLE.replaceAll("%name%", pl.getName()).replaceAll("%time%", String.valueOf(time2)),
														plugin.GAMESTARTSUBTITLE.replaceAll("%name%", pl.getName()).replaceAll("%time%", String.valueOf(time2)));
											}
										}

										// At zero every online player, spectators included, gets
										// the stick in hotbar slot 0.
										if(time2 <= 0) {
											for(Player pl : Bukkit.getOnlinePlayers()) {
												pl.sendMessage(plugin.GAMESTARTMESSAGE.replaceAll("%time%", String.valueOf(time2)));
												TitleManager.sendTitle(pl, 2, 5, 2, plugin.GAMESTARTTITLE.replaceAll("%name%", pl.getName()).replaceAll("%time%", String.valueOf(time2)),
														plugin.GAMESTARTSUBTITLE.replaceAll("%name%", pl.getName()).replaceAll("%time%", String.valueOf(time2)));
											
												ItemStack fire = new ItemStack(Material.STICK);
												ItemMeta firemeta = fire.getItemMeta();
												
												firemeta.setDisplayName("§4§lFIRE!");
												firemeta.setLore(lore);
												
												fire.setItemMeta(firemeta);
												
												pl.getInventory().setItem(0, fire);
												
												pl.updateInventory();
											}
											
											// GAME is set before checkWin, which returns at once
											// in any other state.
											GameState.setState(GameState.GAME);
											
											Bukkit.getScheduler().cancelTask(task2);

											checkWin();
										}

										// The decrement comes after the zero check, so the first
										// run shows 15 and the game starts on the sixteenth run.
										time2 = time2 - 1;
									}
									
								}, 0, 20);
							}
						}

						// Runs every second, not just on announcement marks, so the level bar
						// tracks time and hunger stays full.
						for(Player p : Bukkit.getOnlinePlayers()) {
							p.setLevel(time);
							p.setFoodLevel(20);
						}

						// The counter drops after it is shown, so each second's level matches that
						// second's announcement.
						time = time - 1;
					}
					
				}, 0, 20);
			}
		} else {
			e.getPlayer().setGameMode(GameMode.SPECTATOR);
			
			e.getPlayer().teleport(new Location(Bukkit.getWorld(plugin.config.getString("Arena.Lobby.world")), plugin.config.getDouble("Arena.Lobby.x"), plugin.config.getDouble("Arena.Lobby.y"),
					plugin.config.getDouble("Arena.Lobby.z"), plugin.config.getInt("Arena.Lobby.yaw"), plugin.config.getInt("Arena.Lobby.pitch")));
		}
	}
	
	/**
	 * Ends the game when one player or none is left in inGame while it runs.
	 */
	public void checkWin() {
		if(!GameState.isState(GameState.GAME)) {
			return;
		}

		// With two or more players left the round goes on and nothing changes.
		if(plugin.inGame.size() > 1) {
			return;
		}

		GameState.setState(GameState.FINISH);

		// The first remaining entry of inGame is taken as the winner.
		Player winner = plugin.inGame.get(0);

		for(Player pl : Bukkit.getOnlinePlayers()) {
			pl.sendMessage(plugin.GAMEWINMESSAGE.replaceAll("%name%", winner.getName()));
			TitleManager.sendTitle(pl, 2, 5, 2, plugin.GAMEWINTITLE.replaceAll("%name%", winner.getName()), plugin.GAMEWINSUBTITLE.replaceAll("%name%", winner.getName()));
		}

		// Queues ten firework tasks, each firing one second later at the winner's location at that
		// moment.
		for(int i = 0; i < 10; i++) {
			firework(winner);
		}

		// End countdown: time3 starts at 10, so the finish action runs on the eleventh run, when
		// it reaches 0.
		task3 = Bukkit.getScheduler().scheduleSyncRepeatingTask(Bukkit.getPluginManager().getPlugin("TNTGame"), new Runnable() {

			@Override
			public void run() {
				if(time3 <= 0) {
					for(Player pls : Bukkit.getOnlinePlayers()) {
						// "kick" and "redirect" are matched ignoring case, and any other value
						// also kicks.
						if(plugin.config.getString("Options.FinishMethod").equalsIgnoreCase("kick")) {
							pls.kickPlayer("§cGood Bye");
						} else if(plugin.config.getString("Options.FinishMethod").equalsIgnoreCase("redirect")) {
							// A BungeeCord plugin message with subchannel Connect followed by a
							// server name asks the proxy to move that player to the named server.
							ByteArrayDataOutput out = ByteStreams.newDataOutput();
							out.writeUTF("Connect");
							out.writeUTF(plugin.config.getString("Options.FinishRedirectServer"));
							
							pls.sendPluginMessage(Bukkit.getPluginManager().getPlugin("TNTGame"), "BungeeCord", out.toByteArray());
						} else {
							pls.kickPlayer("§cGood Bye");
						}
					}

					Bukkit.getScheduler().cancelTask(task3);
				}

				time3 = time3 - 1;
			}
			
		}, 0, 20);
	}
	
	public void firework(Player p) {
		// Delay of 20 ticks, one second after the call.
		Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("TNTGame"), new Runnable() {

			@Override
			public void run() {
				Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
				FireworkMeta fm = fw.getFireworkMeta();

				Random r = new Random();

				// Yields 1 to 5; 1 falls through to the default BALL, so the five types are
				// equally likely.
				int fType = r.nextInt(5) + 1;

				Type type = null;

				switch(fType) {
					default:
						type = Type.BALL;
						break;
					case 2:
						type = Type.BALL_LARGE;
						break;
					case 3:
						type = Type.BURST;
						break;
					case 4:
						type = Type.CREEPER;
						break;
					case 5:
						type = Type.STAR;
						break;
					
				}

				// Each value is 1 to 17, matching getColor's cases; colour and fade are drawn
				// independently and may coincide.
				int c1i = r.nextInt(17) + 1;
				int c2i = r.nextInt(17) + 1;

				Color c1 = getColor(c1i);
				Color c2 = getColor(c2i);

				FireworkEffect effect = FireworkEffect.builder().flicker(r.nextBoolean()).withColor(c1).withFade(c2).with(type).trail(r.nextBoolean()).build();

				fm.addEffect(effect);

				// Power is 1 or 2, which sets how long the rocket rises before it bursts.
				int power = r.nextInt(2) + 1;

				fm.setPower(power);

				fw.setFireworkMeta(fm);
			}
			
		}, 20);
	}

	/**
	 * Maps 2 to 17 to fixed colours; 1 and any value outside that range fall to the default AQUA.
	 */
	public Color getColor(int c) {
		switch(c) {
			default:
				return Color.AQUA;
			case 2:
				return Color.BLACK;
			case 3:
				return Color.BLUE;
			case 4:
				return Color.FUCHSIA;
			case 5:
				return Color.GRAY;
			case 6:
				return Color.GREEN;
			case 7:
				return Color.LIME;
			case 8:
				return Color.MAROON;
			case 9:
				return Color.NAVY;
			case 10:
				return Color.OLIVE;
			case 11:
				return Color.PURPLE;
			case 12:
				return Color.RED;
			case 13:
				return Color.SILVER;
			case 14:
				return Color.TEAL;
			case 15:
				return Color.WHITE;
			case 16:
				return Color.YELLOW;
			case 17:
				return Color.ORANGE;
		}
	}
	
}
