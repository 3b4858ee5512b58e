/*
 * Runs the plugin in-process from console lines on System.in through a static main, whereas
 * Bukkit's Server is an interface the real server implements and has no such entry point; here the
 * player list is a plain list that join adds to.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/*
 * Stand-in for the Minecraft server (not served by Maven Central): loads the plugin through plugin.yml
 * and reads console lines until "stop":
 *   join <player> [permission ...]   brings a player online
 *   as <player> <command> [args ...] runs a command as that player
 *   <command> [args ...]             runs a command as CONSOLE, which has every permission
 */
public class Server {
	private List<Player> players = new ArrayList<Player>();

	public List<Player> getOnlinePlayers() {
		return players;
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		Map<String, Object> commands = (Map<String, Object>)description.get("commands");
		JavaPlugin plugin = (JavaPlugin)Class.forName((String)description.get("main")).newInstance();
		Server server = new Server();
		plugin.init(server, new File("plugins", (String)description.get("name")));
		plugin.onEnable();
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
				System.out.println(message);
			}

			public boolean hasPermission(String name) {
				return true;
			}

			public String getName() {
				return "CONSOLE";
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split(" +");
			CommandSender sender = console;
			if (words.length > 1 && words[0].equals("join")) {
				server.players.add(new Player(words[1], Arrays.asList(words).subList(2, words.length)));
				continue;
			}
			if (words.length > 2 && words[0].equals("as")) {
				for (Player player : server.players)
					if (player.getName().equals(words[1]))
						sender = player;
				if (sender == console) {
					System.out.println("No player " + words[1] + " online");
					continue;
				}
				words = Arrays.copyOfRange(words, 2, words.length);
			}
			String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
			if (label.isEmpty())
				continue;
			if (commands.containsKey(label.toLowerCase()))
				plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length));
			else
				sender.sendMessage("Unknown command");
		}
		plugin.onDisable();
	}
}
