package org.bukkit.command;

// Stand-in for the Bukkit API (not served by Maven Central): who typed a command
public interface CommandSender {
	public void sendMessage(String message);

	public boolean hasPermission(String name);

	public String getName();
}
