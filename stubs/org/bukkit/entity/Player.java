package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;

// Stand-in for the Bukkit API (not served by Maven Central): an online player with the permissions it joined with
public class Player implements CommandSender {
	private String name;
	private List<String> permissions;

	public Player(String name, List<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String name) {
		// Only the permissions given at join count, with no op or default permissions, unlike
		// Bukkit.
		return permissions.contains(name);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}
}
