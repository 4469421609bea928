// Stand-in for Bukkit's org.bukkit.plugin.Plugin: what the server and other plug-ins ask of a plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface Plugin {

	String getName();

	File getDataFolder();

	PluginDescriptionFile getDescription();

	void onLoad();

	void onEnable();

	void onDisable();

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);

	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);

}
