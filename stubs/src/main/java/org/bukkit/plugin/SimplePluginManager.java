// Stand-in for Bukkit's org.bukkit.plugin.SimplePluginManager: loads plug-in jars, enables and disables them.
package org.bukkit.plugin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {

	private final Server server;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final Map<String, Plugin> lookupNames = new HashMap<String, Plugin>();
	private final SimpleCommandMap commandMap;
	private final Set<Plugin> enabled = new HashSet<Plugin>();

	public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
		this.server = server;
		this.commandMap = commandMap;
	}

	@Override
	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[0]);
	}

	/** Reads the jar's plugin.yml, makes its main class through the jar's own class loader, and calls onLoad. */
	@Override
	public Plugin loadPlugin(File file) throws Exception {
		PluginDescriptionFile description;
		JarFile jar = new JarFile(file);
		try {
			description = new PluginDescriptionFile(jar.getInputStream(jar.getEntry("plugin.yml")));
		} finally {
			jar.close();
		}
		if (lookupNames.containsKey(description.getName()))
			throw new IllegalStateException(description.getName() + " is already loaded");

		// the jar's classes come first, as on a server whose own class path doesn't hold them
		ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null)
						return loaded;
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).newInstance();
		plugin.init(server, description, new File(file.getParentFile(), description.getName()));

		plugins.add(plugin);
		lookupNames.put(description.getName(), plugin);
		plugin.onLoad();
		return plugin;
	}

	/** Registers the commands of the plug-in's plugin.yml, then calls onEnable. */
	@Override
	public void enablePlugin(Plugin plugin) {
		if (!enabled.add(plugin))
			return;
		for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
			Object usage = command.getValue() == null ? null : command.getValue().get("usage");
			commandMap.register(new PluginCommand(command.getKey(), usage == null ? null : usage.toString(), plugin));
		}
		plugin.onEnable();
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin))
			plugin.onDisable();
	}

}
