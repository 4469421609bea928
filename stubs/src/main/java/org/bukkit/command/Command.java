// Stand-in for Bukkit's org.bukkit.command.Command: a named command with its usage, known to a command map.
package org.bukkit.command;

import java.util.List;

public abstract class Command {

	private final String name;
	protected final String usage;
	private SimpleCommandMap commandMap;

	protected Command(String name, String usage) {
		this.name = name;
		this.usage = usage == null ? "" : usage;
	}

	public String getName() {
		return name;
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);

	public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);

	public void register(SimpleCommandMap commandMap) {
		this.commandMap = commandMap;
	}

	public boolean unregister(SimpleCommandMap commandMap) {
		if (this.commandMap == commandMap)
			this.commandMap = null;
		return this.commandMap == null;
	}

}
