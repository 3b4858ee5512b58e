/*
 * Bukkit plugin that loads FAQ entries from config.yml into an in-memory list of Answer objects
 * and serves them through the faq, f and fa commands. onEnable calls loadTags, which reads the
 * faqs section, builds each Answer from its key plus any extra tags, and caches a comma-separated
 * list of keys for display. Lookups go through searchAnswer, and the edit handlers change both the
 * list and the config before saving the file. In answer text, a literal backslash-n marks a line
 * break and &cX marks a colour; both are converted only when the text is sent.
 */
package me.baba43.FAQ;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FAQ extends JavaPlugin {
	private static String version = "v0.1b";
	/**
	 * configSave writes the config to this path, while the contents come from getConfig.
	 */
	private File configYML = new File("plugins/FAQ/config.yml");
	protected FileConfiguration config;
	/**
	 * Kept in config key order. searchAnswer returns the first match, so this order decides which
	 * entry wins when tags overlap.
	 */
	private LinkedList<Answer> answers = new LinkedList<Answer>();
	/**
	 * Only loadTags builds this, so entries created, renamed or deleted later show up here only
	 * after /fa reload.
	 */
	private String faqList;
	private ChatColor color;
	
	// Load from config.yml
	private void loadTags() {
		// Both caches are reset so that a reload does not duplicate entries.
		faqList = "";
		answers.clear();
		config = getConfig();
		// A missing options.color is treated as a first run: the default colour and a demo FAQ are
		// written and saved before the faqs section is read below.
		if (!config.contains("options.color")) {
			color = ChatColor.AQUA;
			config.set("options.color", "AQUA");
			config.set("faqs.demo.answer", ":&c2This is a\\ndemo &caanswer&cc!&ce!&c9!");
			configSave();
		} else {
			// valueOf needs an exact enum constant name such as AQUA; any other text throws
			// IllegalArgumentException.
			color = ChatColor.valueOf(config.getString("options.color"));
		}
		// Only top-level keys under faqs are read, and each key becomes the entry's name and first
		// tag.
		Set<String> keys = config.getConfigurationSection("faqs").getKeys(false);
        for(String path : keys) {
        	ConfigurationSection section = config.getConfigurationSection("faqs." + path);
        	String tags = path;
        	faqList += tags+", ";
        	// Extra tags are appended so that Answer receives a string such as "key,tag1,tag2".
        	if (section.contains("tags"))
        		tags += ","+section.getString("tags");
        	// The edit handlers store answers with a leading colon, and the Answer constructor
        	// removes it here.
        	answers.add(new Answer(section.getString("answer"), tags));
        }
        // Strips the trailing separator; with no keys, faqList stays empty.
        if (faqList.endsWith(", "))
        	faqList = faqList.substring(0, faqList.length()-2);
	}
	
	/**
	 * Writes the whole in-memory config. A failure is only logged, so edits remain in memory even
	 * when the file write fails.
	 */
	private void configSave() {
		try {
			config.save(configYML);
		} catch (IOException e) {
			printError("Unknown error reading config file!");
		}
	}
	
	/**
	 * Linear scan that returns null when no entry has the tag, which each caller reports as Tag
	 * not found.
	 */
	private Answer searchAnswer(String tag) {
		for (Answer answer:answers)
			if (answer.hasTag(tag)) 
				return answer;
		return null;
	}
	
	// Turns each &cX (X = 0-f) into that chat colour
	private String parseColor(String in) {
		// Only lowercase hex digits match. For example, "&c2Hi&cA" becomes "§2Hi&cA", and the
		// uppercase code is left as typed.
		return in.replaceAll("&c([0-9a-f])", "\u00A7$1");
	}
	
	private void requestFAQ(CommandSender receiver, String tag) {
		Answer answer = searchAnswer(tag);
		if (answer != null) {
			receiver.sendMessage(color + "Answer for "+ChatColor.GOLD+ answer.getName() +color+":");
			String answerString = answer.getAnswer();
			// The check looks for a backslash followed by n as two characters, and the split regex
			// matches the same pair. Each part is sent as its own message with the colour prefix
			// repeated.
			if (answerString.contains("\\n")) {
				for (String line : answerString.split("\\\\n")) {
					receiver.sendMessage(color+parseColor(line));
				}
			} else {
				receiver.sendMessage(color+parseColor(answerString));
			}
		} else {
			receiver.sendMessage(ChatColor.RED+"Tag not found. Use /faq to see all FAQs");
		}
	}
	
	/**
	 * Reaches every online player whose display name starts with recipient, compared
	 * case-sensitively, so one prefix may reach several players. A tag starting with a dot hides
	 * the "has sent you" header; for example, ".rules" sends the rules answer silently.
	 */
	private void sendFAQ(CommandSender sender, String recipient, String tag) {
		boolean status = true;
		if (tag.startsWith(".")) {
			status = false;
			tag = tag.substring(1);
		}
		Answer answer = searchAnswer(tag);
		if (answer != null) {
			String answerString = answer.getAnswer();
			String sent = "";
			for (Player player : getServer().getOnlinePlayers()) {
				if (player.getDisplayName().startsWith(recipient)) {
					// Display names are joined with no separator in the confirmation message.
					sent += player.getDisplayName();
					if (status)
						player.sendMessage(color+sender.getName() + " has sent you the answer for "+ChatColor.GOLD+ answer.getName() +color+":");
					
					if (answerString.contains("\\n")) {
						for (String line : answerString.split("\\\\n")) {
							player.sendMessage(color+parseColor(line));
						}
					} else {
						player.sendMessage(color+parseColor(answerString));
					}
				}
			}
			if (!sent.isEmpty()) {
				sender.sendMessage(ChatColor.GREEN+"Answer "+ChatColor.GOLD+answer.getName()+ChatColor.GREEN+" was sent to: "+ChatColor.GOLD+sent);
			} else {
				sender.sendMessage(ChatColor.RED + "Could'nt find any players starting with '"+recipient+"' :(");
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Tag not found. Use /faq to see all FAQs");
		}
	}
	
	/**
	 * Delivers only to players who hold neither faq.send nor faq.edit, so staff are skipped and
	 * the reported count covers only the players reached. A leading dot on the tag hides the
	 * header, as in sendFAQ.
	 */
	private void broadCastFAQ(CommandSender sender, String tag) {
		boolean status = true;
		if (tag.startsWith(".")) {
			status = false;
			tag = tag.substring(1);
		}
		Answer answer = searchAnswer(tag);
		if (answer != null) {
			int count = 0;
			for (Player player : getServer().getOnlinePlayers()) {
				if (!player.hasPermission("faq.send") && !player.hasPermission("faq.edit")) {
					count++;
					if (status)
						player.sendMessage(color+"FAQ broadcast for "+ChatColor.GOLD+ answer.getName() +color+":");
					String answerString = answer.getAnswer();
					if (answerString.contains("\\n")) {
						for (String line : answerString.split("\\\\n")) {
							player.sendMessage(color+parseColor(line));
						}
					} else {
						player.sendMessage(color+parseColor(answerString));
					}
				}
			}
			sender.sendMessage(ChatColor.GREEN+"Message was broadcasted to "+count+" players.");
		} else {
			sender.sendMessage(ChatColor.RED+"Tag not found. Use /faq to see all FAQs");
		}
	}
	
	// Primary handler 
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// FAQ List 
		if (cmd.getName().equalsIgnoreCase("faq")) {
			// Any one of the three permissions allows reading.
			if (!sender.hasPermission("faq.read") && !sender.hasPermission("faq.send") && !sender.hasPermission("faq.edit")) {
                sender.sendMessage(ChatColor.RED+"No Permissions!");
            } else {
            	if (args.length == 0) {
            		sender.sendMessage(color+"FAQs: "+faqList);
            	} else if (args.length == 1) {
            		requestFAQ(sender, args[0]);
            	} else {
            		sender.sendMessage(ChatColor.RED+"Unknown command: Use /faq or /faq <tag>!");
            	}
            }
			
		// Send FAQ
		} else if (cmd.getName().equalsIgnoreCase("f")) {
            // On f, a sender without send or edit rights falls back to read behaviour, so /f tag
            // works like /faq tag for them.
            if (!sender.hasPermission("faq.send") && !sender.hasPermission("faq.edit")) {
            	if (sender.hasPermission("faq.read")) {
            		if (args.length == 1) {
            			requestFAQ(sender, args[0]);
            		} else if (args.length == 0) {
            			sender.sendMessage(color+"FAQs: "+faqList);
            		} else {
            			sender.sendMessage(ChatColor.RED+"Unknown command: Use /faq or /f <tag>!");
            		}
            	} else {
            		sender.sendMessage(ChatColor.RED+"No Permissions!");
            	}
            } else {
            	// For a sender with send rights, one argument broadcasts the answer and two
            	// arguments send it to matching players.
            	if (args.length == 0) {
            		sender.sendMessage(color+"FAQs: "+faqList);
            		sender.sendMessage(ChatColor.AQUA+"Unknown command: Use /f <tag> or /f <tag> <player>");
            	} else if (args.length == 1) {
            		broadCastFAQ(sender, args[0]);
            	} else if (args.length == 2) {
            		// args[1] is the player prefix and args[0] is the tag, matching /f <tag>
            		// <player>.
            		sendFAQ(sender, args[1], args[0]);
            	} else {
            		sender.sendMessage(ChatColor.RED+"Unknown command: Use /f <tag> or /f <tag> <player>");
            	}
            }
			
		// Edit FAQ
		} else if (cmd.getName().equalsIgnoreCase("fa")) {
            if (sender.hasPermission("faq.edit")) {
            	if (args.length > 0) {
                	String command = args[0];
                	// create and set join every argument after the name with single spaces to form
                	// the answer. Both return early, so the fixed-length checks below are skipped.
                	if (command.equalsIgnoreCase("create") && args.length > 2) {
                		String answerString = args[2];
                		for (int i=3;i<args.length;i++) {
                			answerString+=" "+args[i];
                		}
                		sender.sendMessage(createAnswer(args[1], answerString));
                		return true;
                	} 
                	if (command.equalsIgnoreCase("set") && args.length > 2) {
                		String answerString = args[2];
                		for (int i=3;i<args.length;i++) {
                			answerString+=" "+args[i];
                		}
                		sender.sendMessage(changeAnswer(args[1], answerString));
                		return true;
                	}
                	if (command.equalsIgnoreCase("answer") && args.length == 2) {
                		sender.sendMessage(showAnswer(args[1]));
                	} else if (command.equalsIgnoreCase("tags") && args.length == 2) {
                		sender.sendMessage(showTags(args[1]));
                	} else if (command.equalsIgnoreCase("rem") && args.length == 3) {
                		sender.sendMessage(removeTag(args[1], args[2]));
                	} else if (command.equalsIgnoreCase("add") && args.length == 3) {
                		sender.sendMessage(addTag(args[1], args[2]));
                	} else if (command.equalsIgnoreCase("ren") && args.length == 3) {
                		sender.sendMessage(renameAnswer(args[1], args[2]));
                	} else if (command.equalsIgnoreCase("del") && args.length == 2) {
                		sender.sendMessage(deleteAnswer(args[1]));
                	} else if (command.equalsIgnoreCase("reload") && args.length == 1) {
                		// reloadConfig rereads the file before loadTags rebuilds the list, the
                		// colour and faqList.
                		this.reloadConfig();
                		loadTags();
                		sender.sendMessage(ChatColor.GREEN+"Config reloaded :)");
                	} else {
                		sendCommandReference(sender);
                		sender.sendMessage(ChatColor.RED+"Wrong Command or parameter!");
                	}
            	} else {
            		sendCommandReference(sender);
            	}
            } else {
            	sender.sendMessage(ChatColor.RED+"No Permissions!");
            }
		}
		// Returns true on every path, so Bukkit never shows the command's usage text.
		return true;
	}

	private void sendCommandReference(CommandSender receiver) {
		// Uses a fixed AQUA that hides the configured colour field. The first message carries only
		// a colour code, so it shows as an empty line.
		ChatColor color = ChatColor.AQUA;
		receiver.sendMessage(""+color);
		receiver.sendMessage(color+"Commands:");							
		receiver.sendMessage(color+"/fa create <name> <answer> - Create a new FAQ (with answer)");
		receiver.sendMessage(color+"/fa answer <name> - Show the current answer");
		receiver.sendMessage(color+"/fa set <name> <answer> - Set a new answer");
		receiver.sendMessage(color+"/fa del <name> - Delete a FAQ");
		receiver.sendMessage(color+"/fa ren <name> <newname> - Rename the FAQ");
		receiver.sendMessage(color+"/fa tags <name> - Show all tags for a FAQ");
		receiver.sendMessage(color+"/fa add <name> <tag> - Add <tag> to FAQ");
		receiver.sendMessage(color+"/fa rem <name> <tag> - Remove <tag> from FAQ");
		receiver.sendMessage(color+"/fa reload - Reload config & '/faq'-list");
		receiver.sendMessage(color+"In the answer: \\n for linebreak and &cX for Color ID (0-f)");
	}
	
	/**
	 * Matches the name case-insensitively, then removes the entry and its config section.
	 * Returning right after the remove keeps the for-each loop from moving on over the changed
	 * list, which would throw ConcurrentModificationException.
	 */
	private String deleteAnswer(String name) {
		for (Answer tAnswer:answers) {
			if (tAnswer.getName().equalsIgnoreCase(name)) {
				answers.remove(tAnswer);
				// The stored name forms the config key, since the argument may differ from it in
				// case.
				config.set("faqs."+tAnswer.getName(), null);
				configSave();
				return ChatColor.GREEN+"Answer was deleted successfully :)";
			}
		}
		return ChatColor.RED+"FAQ '"+name+"' not found!";
	}
	
	/**
	 * If an entry holding the tag comes before the target in the list, nothing changes. Otherwise
	 * the tag is added and the config tags value is rewritten from getTags, which leaves the name
	 * out.
	 */
	private String addTag(String name, String tag) {
		Answer answer = null;
		for (Answer tAnswer:answers) {
			if (tAnswer.hasTag(tag)) {
				return ChatColor.RED+"Tag '"+tag+"' already used in '"+tAnswer.getName()+"'!";
			} else if (tAnswer.getName().equalsIgnoreCase(name)) {
				answer = tAnswer;
			}
		}
		if (answer != null) {
			answer.addTag(tag);
			String newTags = answer.getTags();
			config.set("faqs."+answer.getName()+".tags", newTags);
			configSave();
			return ChatColor.GREEN+"Tag added successfully :)";
		} else {
			return ChatColor.RED+"FAQ '"+name+"' not found!";	
		}
	}
	
	/**
	 * When the last extra tag goes, the tags key is cleared rather than left as an empty string.
	 */
	private String removeTag(String name, String tag) {
		for (Answer tAnswer:answers) {
			if (tAnswer.getName().equalsIgnoreCase(name)) {
				if (tAnswer.hasTag(tag)) {
					tAnswer.removeTag(tag);
					String msg = "";
					String newTags = tAnswer.getTags();
					if (newTags.isEmpty()) {
						config.set("faqs."+tAnswer.getName()+".tags", null);
						msg = ChatColor.GREEN+"Last tag removed successfully :)";
					} else {
						config.set("faqs."+tAnswer.getName()+".tags", tAnswer.getTags());
						msg = ChatColor.GREEN+"Tag removed successfully :)";
					}
					configSave();
					return msg;
				} else {
					return ChatColor.RED+"FAQ '"+name+"' has no '"+tag+"' tag!";
				}
			}
		}
		return ChatColor.RED+"FAQ '"+name+"' not found!";	
	}

	private String showTags(String name) {
		for (Answer tAnswer:answers) {
			if (tAnswer.getName().equalsIgnoreCase(name)) {
				String tags = tAnswer.getTags();
				if (tags.isEmpty())
					tags = "<none>";
				return ChatColor.GREEN + "Tags: "+tags;
			}
		}
		return ChatColor.RED+"FAQ '"+name+"' not found!";
	}

	/**
	 * Returns the raw stored text, so backslash-n and &c codes appear as typed.
	 */
	private String showAnswer(String name) {
		for (Answer tAnswer:answers) {
			if (tAnswer.getName().equalsIgnoreCase(name)) {
				return ChatColor.GREEN + "Current Answer: "+tAnswer.getAnswer();
			}
		}
		return ChatColor.RED+"FAQ '"+name+"' not found!";
	}

	private String changeAnswer(String name, String answer) {
		for (Answer tAnswer:answers) {
			if (tAnswer.getName().equalsIgnoreCase(name)) {
				tAnswer.setAnswer(answer);
				// The colon prefix exists only in the file; loadTags removes it again through the
				// Answer constructor.
				config.set("faqs."+tAnswer.getName()+".answer", ":" + answer);
				configSave();
				return ChatColor.GREEN+"Changed answer successfully :)";
			}
		}
		return ChatColor.RED+"FAQ '"+name+"' not found!";
	}
	
	/**
	 * Removes the old config section and writes a new one under newname. rename adds newname as a
	 * tag but keeps the old name in the list, so getTags still includes the old name and saves it
	 * as an extra tag, and lookups by the old name keep working.
	 */
	private String renameAnswer(String name, String newname) {
		for (Answer tAnswer:answers) {
			if (tAnswer.getName().equalsIgnoreCase(name)) {
				config.set("faqs."+tAnswer.getName(), null);
				tAnswer.rename(newname);
				config.set("faqs."+newname+".answer", ":" + tAnswer.getAnswer());
				String tags = tAnswer.getTags();
				if (!tags.isEmpty())
					config.set("faqs."+newname+".tags", tAnswer.getTags());
				configSave();
				return ChatColor.GREEN+"Name changed successfully :)";
			}
		}
		return ChatColor.RED+"FAQ '"+name+"' not found!";
	}

	/**
	 * Rejects a name that matches an existing entry's name, ignoring case, but does not check the
	 * tags of other entries. The new Answer gets the name as its only tag, and faqList is not
	 * updated until a reload.
	 */
	private String createAnswer(String name, String answer) {
		for (Answer tAnswer:answers) {
			if (tAnswer.getName().equalsIgnoreCase(name)) {
				return ChatColor.RED+"There already is a FAQ called '"+name+"'";
			}
		}
		config.set("faqs."+name+".answer", ":" + answer);
		configSave();
		answers.add(new Answer(":" + answer, name));
		return ChatColor.GREEN+"Answer "+name+" added successfully :)";
	}
	
	public void onDisable() {
		System.out.println("FAQ "+version+" disabled!");
	}

	public void onEnable() {
		// The list, colour and faqList are filled here, so this has to run before any command is
		// served.
		loadTags();
		System.out.println("FAQ "+version+" enabled!");
	}
	
	/**
	 * Errors are written to standard output with a "FAQ:" prefix.
	 */
	private void printError(String s) {
		System.out.println("FAQ: " + s);
	}
}
