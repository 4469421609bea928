// Stand-in for Bukkit's org.bukkit.command.SimpleCommandMap: the server's commands by name, and what runs them.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleCommandMap {

	private final Map<String, Command> knownCommands = new HashMap<String, Command>();

	public void register(Command command) {
		command.register(this);
		knownCommands.put(command.getName().toLowerCase(), command);
	}

	/** Runs a command line; false when no such command is known. */
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = knownCommands.get(words[0].toLowerCase());
		if (command == null)
			return false;
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	/** The completions of a command line's last word, as its command answers them; null for an unknown command. */
	public List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ", -1);
		Command command = knownCommands.get(words[0].toLowerCase());
		if (command == null)
			return null;
		return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

}
