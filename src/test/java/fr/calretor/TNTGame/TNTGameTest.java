/*
 * Loads the plug-in into a Server run from a temporary folder and plays it the way players would.
 * Each test writes config.yml, joins players, moves them, types commands, uses items and deals
 * damage, then advances time with server.tick at 20 ticks per second. Assertions read what each
 * Player was shown, the config file on disk, the world's entities and the captured standard
 * output. GameState keeps its phase in a static field, so that phase is shared by every Server
 * started in one JVM.
 */
package fr.calretor.TNTGame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in as the stand-in server loads it: players join, type commands, get hurt, and
 * the server ticks.
 */
class TNTGameTest {

	/**
	 * A five-second lobby countdown, a lobby point and two spawns, so a game can start without
	 * setup commands.
	 */
	private static final String ARENA = "Options: {TimeInLobby: 5}\nArena:\n  Lobby: {x: 0, y: 70, z: 0, yaw: 0, pitch: 0, world: world}\n  Spawns:\n"
			+ "    '1': {x: 1, y: 64, z: 1, yaw: 0, pitch: 0, world: world}\n    '2': {x: 2, y: 64, z: 2, yaw: 90, pitch: 0, world: world}\n";

	@TempDir
	File folder;
	Server server;
	ByteArrayOutputStream console = new ByteArrayOutputStream();

	/**
	 * config.yml must exist before load so the plug-in reads it on enable, and System.out is
	 * replaced before the Server exists so console, player and explosion lines all reach the
	 * console buffer.
	 */
	void start(String config) throws Exception {
		File file = new File(folder, "plugins/TNTGame/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
		System.setOut(new PrintStream(console, true, "UTF-8"));
		server = new Server(folder);
		server.getPluginManager().load(getClass().getClassLoader());
	}

	/**
	 * Reads the file back from disk, so it shows only what the plug-in saved.
	 */
	FileConfiguration savedConfig() throws Exception {
		return new FileConfiguration(new File(folder, "plugins/TNTGame/config.yml"));
	}

	void type(CommandSender sender, String line) {
		server.getPluginManager().dispatch(sender, line);
	}

	/**
	 * Uses setLocation rather than teleport, so the player's seen list gets no line.
	 */
	void walk(Player p, double x, double y, double z, float yaw) {
		p.setLocation(new Location(server.getWorld("world"), x, y, z, yaw, 0));
	}

	/**
	 * Right-clicks with whatever is in slot 0, which is where a running game puts the stick.
	 */
	void use(Player p) {
		server.getPluginManager().callEvent(new PlayerInteractEvent(p, p.getInventory().getItem(0)));
	}

	long count(Class<?> type) {
		return server.getWorld("world").getEntities().stream().filter(type::isInstance).count();
	}

	/** Alice sets two spawns, then the lobby; Bob joins, and the game runs until it starts. */
	Player[] play(String finishMethod) throws Exception {
		start("Options: {TimeInLobby: 5, FinishMethod: " + finishMethod + "}\n");
		Player alice = server.join("Alice", true);
		walk(alice, 1, 64, 1, 0);
		type(alice, "tg setspawn");
		walk(alice, 2, 64, 2, 90);
		type(alice, "tg setspawn");
		walk(alice, 0, 70, 0, 0);
		type(alice, "tg setlobby");
		Player bob = server.join("Bob", false);
		// 21 seconds spans the five-second lobby countdown and the pregame messages from 15
		// seconds down, and ends in GAME.
		server.tick(20 * 21);
		return new Player[] {alice, bob};
	}

	@Test
	void enableWritesEveryDefaultAndKeepsEditedValues() throws Exception {
		// The edited MinPlayers 3 must survive the save while every absent key is filled in.
		start("Options:\n  MinPlayers: 3\n");
		server.getPluginManager().disable();
		FileConfiguration config = savedConfig();
		assertEquals(3, config.getInt("Options.MinPlayers"));
		for (String key : ("Options.Prefix Options.TimeInLobby Options.FinishMethod Options.FinishRedirectServer Messages.Leave.LeaveMessage"
				+ " Messages.Join.JoinMessage Messages.Join.Title Messages.Join.Subtitle Messages.LobbyNotEnoughtPlayer").split(" ")) {
			assertTrue(config.contains(key), key);
		}
		for (String section : "TimerMessage GameWinMessage GameStartMessage DieMessage".split(" ")) {
			for (String key : "Message Title Subtitle".split(" ")) {
				assertTrue(config.contains("Messages." + section + "." + key), section + key);
			}
		}
		// Exact equality shows that nothing else reached standard output during enable and
		// disable.
		assertEquals("console: TNTGame was enabled!\nconsole: TNTGame was disabled!\n", console.toString("UTF-8"));
	}

	@Test
	void setupCommandsNeedAnAdminPlayerAndOneArgument() throws Exception {
		start("");
		Player alice = server.join("Alice", true);
		Player bob = server.join("Bob", false);
		walk(alice, 1, 2, 3, 90);
		type(alice, "tg setlobby");
		type(alice, "tntgame setspawn");
		walk(alice, 4, 5, 6, 180);
		type(alice, "tg setlobby");
		// The extra argument is refused: no Spawn 2 is saved, and the last-three check shows that
		// Alice sees no new line.
		type(alice, "tg setspawn extra");
		type(bob, "tg setspawn");
		type(server.getConsoleSender(), "tg setspawn");
		assertEquals(Arrays.asList("[TNTGame] Lobby was set", "[TNTGame] Spawn 1 was set", "[TNTGame] Lobby was set"), alice.seen.subList(alice.seen.size() - 3, alice.seen.size()));
		assertFalse(bob.seen.stream().anyMatch(line -> line.contains("was set")));
		FileConfiguration config = savedConfig();
		// x 1.0 and yaw 90.0 come from the first walk, and Lobby.x 4.0 shows that the second
		// setlobby replaced the first.
		assertEquals(Arrays.asList(1.0, 90.0, "world", 4.0), Arrays.asList(config.get("Arena.Spawns.1.x"), config.get("Arena.Spawns.1.yaw"),
				config.get("Arena.Spawns.1.world"), config.get("Arena.Lobby.x")));
		assertFalse(config.contains("Arena.Spawns.2"));
	}

	@Test
	void joiningTheLobbyNeedsThePermission() throws Exception {
		start("");
		// The denial overrides the default for tntgame.join, while Alice, with no entry and no op,
		// still joins.
		server.permissions.put("Bob tntgame.join", false);
		Player bob = server.join("Bob", false);
		assertTrue(bob.seen.contains("kicked: You have not the permission to join!"));
		assertNull(server.getPlayer("Bob"));
		Player alice = server.join("Alice", false);
		assertEquals(Arrays.asList("game mode ADVENTURE", "title Alice joined the game / 1/20 (2, 5, 2)", "teleported to world 0.0 150.0 0.0 0.0 0.0",
				"[TNTGame] Alice joined the game (1/20)"), alice.seen);
		// 60 instead of the Player default of 20 shows that joining raised maximum health and
		// filled it.
		assertEquals(Arrays.asList(120, 60.0, 60.0), Arrays.asList(alice.getLevel(), alice.getMaxHealth(), alice.getHealth()));
	}

	@Test
	void playersNeitherStarveNorGetHurtOutsideTheGame() throws Exception {
		start("");
		Player alice = server.join("Alice", false);
		// Outside GAME both events are cancelled, so food stays at 20 and health stays at 60.
		alice.hunger();
		alice.damage(5);
		assertEquals(20, alice.getFoodLevel());
		assertEquals(60, alice.getHealth());
	}

	@Test
	void theLobbyCountdownRunsOnceAndSendsNonAdventurePlayersToSpectate() throws Exception {
		start(ARENA);
		Player alice = server.join("Alice", false);
		// Bob quits and rejoins at once, and the checks below demand a single countdown that
		// reaches 0 once and never -1.
		server.quit(server.join("Bob", false));
		server.join("Bob", false);
		Player carol = server.join("Carol", false);
		// Joining made Carol ADVENTURE, so setting SURVIVAL afterwards makes her the player the
		// end of the countdown must move to spectator.
		carol.setGameMode(GameMode.SURVIVAL);
		server.tick(40);
		// With TimeInLobby 5, the level must read 4 after 40 ticks.
		assertEquals(4, alice.getLevel());
		server.tick(20 * 8);
		assertEquals(1, Collections.frequency(alice.seen, "[TNTGame] 0 seconds remaining"));
		assertFalse(alice.seen.contains("[TNTGame] -1 seconds remaining"));
		assertEquals(GameMode.SPECTATOR, carol.getGameMode());
		assertTrue(GameState.isState(GameState.PREGAME));
	}

	@Test
	void leavingTheLobbyBelowTheMinimumStopsTheCountdown() throws Exception {
		start(ARENA);
		Player alice = server.join("Alice", false);
		Player bob = server.join("Bob", false);
		server.tick(90);
		// Bob leaves 4.5 seconds into a five-second countdown, so a countdown still running would
		// reach 0 within the 10 seconds checked below.
		server.quit(bob);
		assertTrue(alice.seen.containsAll(Arrays.asList("[TNTGame] Bob leave the game (1/20)", "[TNTGame] Not enought players to start")));
		server.tick(20 * 10);
		assertFalse(alice.seen.contains("[TNTGame] 0 seconds remaining"));
		assertTrue(GameState.isState(GameState.LOBBY));
	}

	@Test
	void aGameRunsFromTheLobbyToTheWinner() throws Exception {
		Player[] players = play("kick");
		Player alice = players[0], bob = players[1];
		assertTrue(bob.seen.containsAll(Arrays.asList("teleported to world 0.0 70.0 0.0 0.0 0.0", "[TNTGame] 5 seconds remaining",
				"sound NOTE_PLING", "title [TNTGame] / 5 seconds remaining (2, 5, 2)", "teleported to world 2.0 64.0 2.0 90.0 0.0",
				"[TNTGame] Game will start in 15 seconds", "[TNTGame] Game will start in 10 seconds")));
		assertTrue(alice.seen.contains("teleported to world 1.0 64.0 1.0 0.0 0.0"));
		assertTrue(GameState.isState(GameState.GAME));
		ItemStack stick = bob.getInventory().getItem(0);
		assertEquals(Material.STICK, stick.getType());
		assertEquals("§4§lFIRE!", stick.getItemMeta().getDisplayName());

		// A player who joins mid-game must be a spectator at the lobby point.
		Player carol = server.join("Carol", false);
		assertEquals(GameMode.SPECTATOR, carol.getGameMode());
		assertTrue(carol.seen.contains("teleported to world 0.0 70.0 0.0 0.0 0.0"));

		// Carol's empty hand and her own stick must spawn nothing, as the later count of 2 shows.
		server.getPluginManager().callEvent(new PlayerInteractEvent(carol, null));
		server.getPluginManager().callEvent(new PlayerInteractEvent(carol, new ItemStack(Material.STICK)));
		use(alice);
		use(bob);
		// Bob's immediate second use is refused, so three uses give two TNT.
		use(bob);
		assertEquals(2, count(TNTPrimed.class));
		// Index 1 is Bob's TNT, and -2 is twice the x of his facing at yaw 90, where -sin 90° is
		// -1.
		TNTPrimed tnt = (TNTPrimed) server.getWorld("world").getEntities().get(1);
		assertEquals(20, tnt.getFuseTicks());
		assertEquals(-2, tnt.getVelocity().getX(), 1e-9);
		server.tick(1);
		assertTrue(bob.getExp() > 0);
		// A fuse of 20 lets both TNT explode within these 40 ticks, and each explosion must be
		// cancelled.
		server.tick(39);
		assertEquals(0, count(TNTPrimed.class));
		assertTrue(console.toString("UTF-8").contains("broke no blocks"));
		assertFalse(console.toString("UTF-8").contains("broke blocks"));
		use(alice);
		use(bob);
		assertEquals(2, count(TNTPrimed.class));

		// 60 damage takes Bob from 60 to 0, which fires the death event and leaves Alice as the
		// last player.
		bob.damage(60);
		assertEquals(GameMode.SPECTATOR, bob.getGameMode());
		for (Player p : players) {
			assertTrue(p.seen.containsAll(Arrays.asList("Bob was killed", "title [TNTGame] / 1 players remaining (2, 5, 2)",
					"[TNTGame] Alice win the game", "title [TNTGame] / Alice win the game (2, 5, 2)")));
		}
		// Fireworks stay in the entity list because World.tick only removes TNT.
		server.tick(20);
		assertEquals(10, count(Firework.class));
		// With FinishMethod kick, even the late spectator Carol is kicked after the next ten
		// seconds.
		server.tick(20 * 10);
		for (Player p : new Player[] {alice, bob, carol}) {
			assertTrue(p.seen.contains("kicked: Good Bye"));
		}
	}

	@Test
	void leavingTheGameCountsAsOutAndTheEndMayRedirect() throws Exception {
		Player alice = play("redirect")[0];
		// Quitting mid-game counts as elimination, so Alice wins.
		server.quit(server.getPlayer("Bob"));
		assertTrue(alice.seen.contains("[TNTGame] Bob leave the game (1/20)"));
		assertTrue(alice.seen.contains("[TNTGame] Alice win the game"));
		server.tick(20 * 11);
		// Redirect ends with a plugin message on the BungeeCord channel rather than a kick.
		assertTrue(alice.seen.contains("BungeeCord Connect hub_1"));

		// A second start in one test replaces Bukkit's server and rewrites config.yml, and an
		// unknown FinishMethod still kicks.
		alice = play("anything")[0];
		alice.damage(60);
		server.tick(20 * 11);
		assertTrue(alice.seen.contains("kicked: Good Bye"));
	}
}
