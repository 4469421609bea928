// Stand-in for a Bukkit server: loads and enables the plug-in jars of a plugins folder, then runs console lines as commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class ServerStandIn implements Server {

	private final SimpleCommandMap commandMap = new SimpleCommandMap();
	private final SimplePluginManager pluginManager = new SimplePluginManager(this, commandMap);

	/** Loads every jar of the folder, then enables what loaded; a plug-in that fails is reported and left out. */
	public ServerStandIn(File pluginsFolder) {
		File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null)
			jars = new File[0];
		Arrays.sort(jars);
		for (File jar : jars) {
			try {
				pluginManager.loadPlugin(jar);
			} catch (Exception e) {
				System.err.println("Could not load " + jar + ": " + e);
			}
		}
		for (Plugin plugin : pluginManager.getPlugins()) {
			try {
				pluginManager.enablePlugin(plugin);
			} catch (RuntimeException e) {
				System.err.println("Could not enable " + plugin.getName() + ": " + e);
			}
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** A console line: a command, or, when it ends in a Tab, the completions of its last word. */
	public void consoleLine(CommandSender sender, String line) {
		if (line.endsWith("\t")) {
			List<String> completions = commandMap.tabComplete(sender, line.substring(0, line.length() - 1));
			if (completions != null)
				sender.sendMessage(String.join(" ", completions));
		} else if (!commandMap.dispatch(sender, line)) {
			sender.sendMessage("Unknown command: " + line);
		}
	}

	/** Arguments: the plugins folder (default plugins). Console lines are read until the end of input. */
	public static void main(String[] args) throws IOException {
		ServerStandIn server = new ServerStandIn(new File(args.length > 0 ? args[0] : "plugins"));
		CommandSender console = new CommandSender() {
			@Override
			public void sendMessage(String message) {
				System.out.println(message.replaceAll("\u00A7.", ""));
			}

			@Override
			public String getName() {
				return "CONSOLE";
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!line.trim().isEmpty())
					server.consoleLine(console, line);
			} catch (RuntimeException e) {
				e.printStackTrace(); // as a server reports a command's error and goes on
			}
		}
	}

}
