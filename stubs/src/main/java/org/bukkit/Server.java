// Stand-in for Bukkit's org.bukkit.Server: what a plug-in asks of its server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {

	PluginManager getPluginManager();

}
