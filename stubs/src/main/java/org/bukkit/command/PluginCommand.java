// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a command of plugin.yml, run by its plug-in.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {

	private final Plugin plugin;

	public PluginCommand(String name, String usage, Plugin plugin) {
		super(name, usage);
		this.plugin = plugin;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean done = plugin.onCommand(sender, this, label, args);
		if (!done && !usage.isEmpty())
			for (String line : usage.replace("<command>", label).split("\n"))
				sender.sendMessage(line);
		return done;
	}

	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return plugin.onTabComplete(sender, this, alias, args);
	}

}
