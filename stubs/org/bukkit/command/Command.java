package org.bukkit.command;

// Stand-in for the Bukkit API (not served by Maven Central): a command that plugin.yml declares
public class Command {
	private String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
