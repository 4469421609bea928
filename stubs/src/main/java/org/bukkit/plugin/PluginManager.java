// Stand-in for Bukkit's org.bukkit.plugin.PluginManager.
package org.bukkit.plugin;

import java.io.File;

public interface PluginManager {

	Plugin[] getPlugins();

	Plugin loadPlugin(File file) throws Exception;

	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);

}
