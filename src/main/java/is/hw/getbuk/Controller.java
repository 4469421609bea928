/*
 * Bukkit plugin handling a "get" command with info, install, remove and version subcommands,
 * backed by an in-memory map from slug to PluginDetails. On enable the map is filled from a list
 * request that asks only for slug, description, authors and name. getPluginDetails swaps in a full
 * detail response the first time a plugin's versions are needed. Install downloads the first
 * listed version's file into the server's plugins directory, checks its MD5, then loads and
 * enables it. Remove disables a loaded plugin, strips it from the manager's internals by
 * reflection, and tries to delete its data folder and jar.
 */
package is.hw.getbuk;

import is.hw.bukget.api.requests.PluginDetailRequest;
import is.hw.bukget.api.requests.PluginDetailResponse;
import is.hw.bukget.api.requests.PluginDetails;
import is.hw.bukget.api.requests.PluginListRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Controller extends JavaPlugin {

	/**
	 * Cache keyed by slug, built in onEnable and null before then. Entries from the list request
	 * lack versions until getPluginDetails replaces them with full details.
	 */
	private Map<String, PluginDetails> pluginEntries;
	
	/**
	 * Server plugin manager, assigned in onEnable after the cache is filled; used to list, load,
	 * enable and disable plugins.
	 */
	private PluginManager pMan;
	/**
	 * Subcommand names offered by tab completion for the first argument; onCommand matches the
	 * same words ignoring case.
	 */
	private String cmds[] = new String[]{ "info", "install", "remove", "version" };
	
	
	
	public Controller() {
		
	}
	
	@Override
	public void onDisable () {
		
	}

	@Override
	public void onEnable() {
		
		// The cache is filled first with a blocking network request; if that throws, pMan is never
		// assigned.
		this.updatePluginCache();
		this.pMan = getServer().getPluginManager();
		
	}

	@Override
	public void onLoad () {
		
	}

	
	/**
	 * Suggests subcommands for the first argument. For a second argument it suggests cached slugs
	 * after info or install, and loaded plugin names after remove, matched by prefix. Returns null
	 * for other commands and when there are too many slug matches.
	 */
	public List<String> onTabComplete(CommandSender cs, Command cmd, String alias, String[] args) {

		if (!cmd.getName().equalsIgnoreCase("get"))
			return null;
		
		ArrayList<String> txts = new ArrayList<String>();
		
		
		// Prefix matching is case-sensitive: "in" yields info and install, while "IN" yields
		// nothing.
		if (args.length == 1) {
			
			for (String cmdText : this.cmds) {
				if (cmdText.startsWith( args[0] )) {
					txts.add(cmdText);
				}
			}
			
		}
		
		if (args.length == 2 && args[1] != null) {
		
			if (args[0].equals("info") || args[0].equals("install")) {
				
				
				// Scans every cache entry, so each completion request costs one pass over the
				// whole cache.
				for ( Map.Entry<String, PluginDetails> pluginEntry : pluginEntries.entrySet() ) {
					if (pluginEntry.getKey().startsWith( args[1] ))
						txts.add(pluginEntry.getKey());
				}
				
				
				// More than 20 matches sends a red warning and returns null instead of the list.
				// With 21 slugs starting with "a", typing "a" offers no suggestions.
				if (txts.size() > 20) {
					cs.sendMessage( ChatColor.RED + "[Get: " + args[0] + ": " + args[1] + "] Found " + String.valueOf( txts.size() ) + " plugins, please narrow search." );
					return null;
				}
			
				return txts;
				
				
			} else if (args[0].equals("remove")) {
				
				for (Plugin plug : pMan.getPlugins()) {
					
					// Writes every loaded plugin's name to the server log on each completion pass.
					this.getLogger().info(plug.getName());
					if ( plug.getName().startsWith( args[1] ) )
						txts.add( plug.getName() );
						
				}
				
				return txts;
				
				
			}
		
		}
			
		// Reached with one argument (subcommand matches), with an unknown subcommand and two
		// arguments (empty list), or with zero or more than two arguments (empty list).
		return txts;
		
	}
	
	/**
	 * Dispatches "get" subcommands; returning false makes the server show the command's usage
	 * text.
	 */
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String alias, String[] args) {
		
		if (!cmd.getName().equalsIgnoreCase("get"))
			return false;
		
		if (args.length == 0)
			return false;
		
		// Subcommands that need a plugin name are tried only when a second argument exists; any
		// arguments after it are ignored.
		if (args.length > 1 && args[1] != null) {
	
			
			if (args[0].equalsIgnoreCase("info")) {
				this.doInfoCommand(cs, args[1]);
				
				return true;
			} else if (args[0].equalsIgnoreCase("install")) {
				this.doInstallCommand(cs, args[1]);
				
				return true;
			} else if (args[0].equalsIgnoreCase("remove")) {
				this.doRemoveCommand(cs, args[1]);
			
				return true;
			}
	
			
		}
		
		// Checked after the two-argument branch, so "get version x" also lands here. "get info"
		// with no name falls through to false.
		if (args[0].equalsIgnoreCase("version")) {
			this.doVersionCommand(cs);
			
			return true;
		}
		
		
		return false;
		
	}
	
	
	/**
	 * Looks up the plugin by exact, case-sensitive slug. It then prints its name, first listed
	 * version and description; getPluginDetails fetches full details first because versions[0]
	 * needs them.
	 */
	private void doInfoCommand(CommandSender cs, String pluginName) {
		
		if ( this.pluginExists(pluginName) ) {
			
			PluginDetails plug = this.getPluginDetails(pluginName);
			
			cs.sendMessage(ChatColor.DARK_AQUA + "[Get: Info: " + plug.slug + "]");
			cs.sendMessage(ChatColor.AQUA + "> Name: " + plug.plugin_name);
			cs.sendMessage(ChatColor.AQUA + "> Latest Version: " + plug.versions[0].version);
			cs.sendMessage(ChatColor.AQUA + "> Description: " + plug.description);
			cs.sendMessage(ChatColor.DARK_AQUA + "[Get: End]");
			
		} else {
			
			String msg = ChatColor.RED + "[Get: Info: " + pluginName + "] No such plugin.";
			cs.sendMessage(msg);
			
		}
		
		
	}
	
	/**
	 * Takes the first listed version's download URL from the full details and writes the file into
	 * the plugins directory. It checks the MD5, then loads and enables the file, reporting each
	 * step to the sender.
	 */
	private void doInstallCommand(CommandSender cs, String pluginName) {
		
		if (pluginExists(pluginName)) {
			
			PluginDetails plug = this.getPluginDetails(pluginName);
			String remotePath = plug.versions[0].download;
			// The substring keeps the leading slash: a URL ending in "/files/foo.jar" gives
			// "/foo.jar".
			String remoteFile = remotePath.substring( remotePath.lastIndexOf("/") );

			
			// The data folder's parent is the plugins directory, so localPath becomes that
			// directory's path plus "/foo.jar".
			String localPath = this.getDataFolder().getParent() + remoteFile;
			
			cs.sendMessage(ChatColor.DARK_AQUA + "[Get: Install: " + plug.slug + "]");
			cs.sendMessage(ChatColor.AQUA + "> Downloading: " + remotePath.substring( remotePath.indexOf("/") ));
			
			
			boolean result = false;
			try {
				
				// The download runs only when localPath resolves to a file directly inside the
				// plugins directory; otherwise result stays false and the install is cancelled.
				if (this.isInPluginFolder(localPath))
					result = this.downloadFile(localPath, remotePath);
				
				// A mismatch deletes the downloaded file and cancels the install; a missing or
				// empty checksum counts as a match inside matchesChecksum.
				if (result && !this.matchesChecksum(localPath, plug.versions[0].md5)) {
					new File(localPath).delete();
					cs.sendMessage(ChatColor.RED + "> Checksum mismatch for " + plug.plugin_name + ".");
					result = false;
				}
				
			} catch (Exception e) {
				
				// Errors from the path check, download or checksum are printed to the console and
				// sent to the sender with the exception message.
				e.printStackTrace();
				cs.sendMessage(ChatColor.RED + "> Error while downloading " + plug.plugin_name + ".");
				cs.sendMessage(ChatColor.RED + "> " + e.getMessage());
				
			}
			
			
			if (result) {
				
				cs.sendMessage(ChatColor.AQUA + "> Success: " + plug.plugin_name + " downloaded.");
				cs.sendMessage(ChatColor.AQUA + "> Loading " + localPath);
				
				Plugin pEnable = null;
				
				try {
					
					// Loading and enabling are separate steps; the loaded plugin does nothing
					// until enablePlugin below.
					pEnable = pMan.loadPlugin(new File(localPath));
					
				} catch (Exception e) {
					
					cs.sendMessage( ChatColor.RED + "> " + plug.plugin_name + " could not be loaded.");
					cs.sendMessage( ChatColor.RED + "> " + e.getMessage() );
					
				}
				
				// pEnable is still null here only when loadPlugin threw or returned null.
				if (pEnable != null) {
					
					pMan.enablePlugin(pEnable);
					cs.sendMessage(ChatColor.AQUA + "> " + plug.plugin_name + " was enabled.");

				} else {
					cs.sendMessage(ChatColor.RED + "> " + plug.plugin_name + " could not be enabled." );
				}
				
			} else {
				cs.sendMessage(ChatColor.AQUA + "> Download failed. Install cancelled.");
			}
			
			cs.sendMessage(ChatColor.DARK_AQUA + "[Get: End]");
			
		} else {

			String msg = ChatColor.RED + "[Get: Install: " + pluginName + "] No such plugin.";
			cs.sendMessage(msg);
			
		}
		
	}
	
	
	/**
	 * Removes every loaded plugin whose name equals pluginName exactly, case included. A name with
	 * no match prints only the header and end lines.
	 */
	private void doRemoveCommand(CommandSender cs, String pluginName) {
		
		cs.sendMessage(ChatColor.AQUA + "[Get: Remove: " + ChatColor.RESET + pluginName + ChatColor.AQUA + "]");
		
		for (Plugin plug : pMan.getPlugins()) {
			
			if ( plug.getName() != null && plug.getName().equals( pluginName ) ) {
				removePlugin(cs, plug);
			}
			
		}
		
		cs.sendMessage(ChatColor.AQUA + "[Get: End]");
		
	}
	
	/**
	 * Prints this plugin's own version from its description file.
	 */
	private void doVersionCommand(CommandSender cs) {
		
		cs.sendMessage(ChatColor.DARK_AQUA + "[Get: Version]");
		cs.sendMessage(ChatColor.AQUA + "> Version " + this.getDescription().getVersion());
		cs.sendMessage(ChatColor.DARK_AQUA + "[Get: End]");
		
	}
	
	
	
	/*
	 * Helper Methods
	 */
	
	
	private boolean pluginExists(String pluginName) {
		
		// Consults only the cache filled at enable, so plugins added to the remote index later are
		// not found until the next enable.
		return ( pluginEntries.containsKey( pluginName ) );
		
	}
	
	
	
	
	/**
	 * Returns the cached entry when it already has versions. Otherwise it replaces the entry with
	 * a full detail request and caches that under the slug the response reports. Callers check
	 * pluginExists first, since the first get assumes an entry.
	 */
	private PluginDetails getPluginDetails(String pluginName) {
		
		if ( pluginEntries.get( pluginName ).versions != null )
			return pluginEntries.get( pluginName );
			
		// Removing before the put re-keys the entry by the response's slug; when that slug equals
		// pluginName, the net effect is a plain replacement.
		pluginEntries.remove( pluginName );

		HashMap<String, String> fields = new HashMap<String, String>();
		
		fields.put("slug", pluginName);
		// Same request shape as the console loop in Bukget.
		fields.put("fields", "-");
		
		
		PluginDetailResponse rep = new PluginDetailRequest().getResponse(fields);
		PluginDetails plug = rep.getBody();
		
		pluginEntries.put( plug.slug, plug );
		
		return plug;
		
	}
	
	
	
	/**
	 * Canonical paths resolve ".", ".." and symbolic links, so this compares real locations. It is
	 * true only when the target's parent is exactly the plugins directory and false for a file in
	 * a subfolder.
	 */
	private boolean isInPluginFolder(String local) throws IOException {
		
		File base = this.getDataFolder().getParentFile().getCanonicalFile();
		File target = new File(local).getCanonicalFile();
		
		return base.equals(target.getParentFile());
		
	}
	
	/**
	 * Streams the file through MD5 in 8 KB chunks and compares the hex digest with the expected
	 * value, ignoring case and surrounding spaces. A null or empty expected value returns true
	 * without reading the file.
	 */
	private boolean matchesChecksum(String local, String expected) throws IOException, NoSuchAlgorithmException {
		
		if (expected == null || expected.isEmpty())
			return true;
		
		MessageDigest md = MessageDigest.getInstance("MD5");
		FileInputStream fis = new FileInputStream(new File(local));
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = fis.read(buf)) != -1)
				md.update(buf, 0, n);
		} finally {
			fis.close();
		}
		
		// Signum 1 makes BigInteger treat the digest as unsigned, and %032x pads with leading
		// zeros. A digest whose first byte is 0x00 therefore still gives 32 hex digits, not 30.
		String actual = String.format("%032x", new BigInteger(1, md.digest()));
		return actual.equalsIgnoreCase(expected.trim());
		
	}
	
	/**
	 * Sends one GET and returns false on a non-200 status or a missing entity. Otherwise it copies
	 * the body into local, overwriting any existing file, and returns true.
	 */
	private boolean downloadFile(String local, String remote) throws IllegalStateException, IOException {
		
		HttpClient client = new DefaultHttpClient();
		HttpGet req = new HttpGet(remote);

		HttpResponse resp = client.execute(req);
		
		// Nothing is written for a non-200 status; the connection manager is shut down before
		// returning.
		if (resp == null || resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			client.getConnectionManager().shutdown();
			return false;
		}
		
		HttpEntity ent = resp.getEntity();
		
		if (ent != null) {

			InputStream input = ent.getContent();
			FileOutputStream fos = new FileOutputStream( new File(local) );

			try {
				int inByte;
			    // Copies one byte per read call; the finally block closes both streams and shuts
			    // down the client even if a write fails.
			    while ( (inByte = input.read()) != -1)
			    	fos.write(inByte);
			} finally {
			    input.close();
			    fos.close();
			    client.getConnectionManager().shutdown();
			}
			    
			return true;
			
		} else {
			return false;
		}
		
	}
	
	
	
	
	/**
	 * Replaces the cache with a new map filled from a single list request, keyed by slug; a
	 * duplicate slug keeps the last entry read. Called only from onEnable.
	 */
	private void updatePluginCache() {
		
		pluginEntries = new HashMap<String, PluginDetails>();
		
		HashMap<String, String> fields = new HashMap<String, String>();
		
		fields.put("fields", "slug,description,authors,plugin_name");
		
		PluginDetails plug[] = new PluginListRequest().getResponse(fields).getBody();
		
		for (PluginDetails pd : plug) {
			
			pluginEntries.put( pd.slug, pd );
			
		}
		
		// The count is the array length, which exceeds the map size when slugs repeat.
		this.getLogger().info("Updated plugin cache: " + plug.length + " in cache.");
		
	}
	
	
	
	/**
	 * Disables the plugin, unloads it from the manager's internals, then tries to delete its data
	 * folder and jar. Each step reports to the sender, and a failed unload does not stop the
	 * deletions.
	 */
	private void removePlugin(CommandSender cs, Plugin plug) {
		
		pMan.disablePlugin(plug);
		cs.sendMessage(ChatColor.AQUA + "> Disabled " + ChatColor.RESET + plug.getName());
		
		File folder = plug.getDataFolder();
		// The jar path comes from the code source of the plugin's main class, taken as a URL path
		// string.
		String pluginFile = plug.getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
		
		// unload plugin
		try {
			
			this.unloadPlugin( plug.getName(), false, cs );
			
		} catch (Exception e) {
			
			cs.sendMessage(ChatColor.RED + "> Could not unload " + ChatColor.RESET + plug.getName());
			cs.sendMessage(ChatColor.RED + "> " + e.getMessage());
			
		}
		
		// delete plugin folder
		if ( folder.exists() ) {
			
			// File.delete removes only empty directories, so a data folder that still holds files
			// reports failure here.
			if ( folder.delete() ) {
				cs.sendMessage(ChatColor.AQUA + "> Deleting " + ChatColor.RESET + folder.getName());
			} else 
				cs.sendMessage(ChatColor.RED + "> Could not delete " + ChatColor.RESET + folder.getName());

		}
		
		// delete plugin file
		if (pluginFile != null) {
			
			// The substring keeps the leading slash, so ".../plugins/foo.jar" is shown as
			// "/foo.jar".
			cs.sendMessage(ChatColor.AQUA + "> Found plugin file: " + ChatColor.RESET + pluginFile.substring(pluginFile.lastIndexOf("/")));
			this.getLogger().info(pluginFile);
			
			File plugin = new File(pluginFile);
			
			cs.sendMessage(ChatColor.AQUA + "> Deleting " + ChatColor.RESET + plugin.getName());
			
			// The delete result goes only to the server log.
			this.getLogger().info( Boolean.toString( plugin.delete() ) );
			cs.sendMessage(ChatColor.AQUA + "> " + ChatColor.RESET + plugin.getName() + ChatColor.AQUA + " has been deleted.");
			
		} else {
			cs.sendMessage(ChatColor.RED + "> Error while retrieving plugin location.");
		}
		
	}
	
	
	/**
	 * Reads SimplePluginManager's private plugins list, lookupNames map and commandMap by
	 * reflection. Each plugin whose name matches ignoring case is disabled and dropped from both
	 * collections, and every PluginCommand it owns is unregistered and removed. Returns true
	 * whenever it does not throw.
	 */
	@SuppressWarnings("unchecked")
	private boolean unloadPlugin(String pluginName, boolean errorHandling, CommandSender sender) throws Exception
	{
			
	        // Get the PluginManager
	        PluginManager manager = getServer().getPluginManager();
	       
	        // A manager of another type makes this cast throw ClassCastException, which
	        // removePlugin reports as a failed unload.
	        SimplePluginManager spmanager = (SimplePluginManager) manager;
	        if (spmanager != null) {
	                // getDeclaredField looks only at fields declared by the runtime class itself,
	                // so a subclass of SimplePluginManager would throw NoSuchFieldException.
	                Field pluginsField = spmanager.getClass().getDeclaredField("plugins");
	               
	                pluginsField.setAccessible(true);
	                List<Plugin> plugins = (List<Plugin>) pluginsField.get(spmanager);
	                Field lookupNamesField = spmanager.getClass().getDeclaredField("lookupNames");
	               
	                lookupNamesField.setAccessible(true);
	                Map<String, Plugin> lookupNames = (Map<String, Plugin>) lookupNamesField.get(spmanager);
	                Field commandMapField = spmanager.getClass().getDeclaredField("commandMap");
	               
	                commandMapField.setAccessible(true);
	                SimpleCommandMap commandMap = (SimpleCommandMap) commandMapField.get(spmanager);
	               
	                Field knownCommandsField = null;
	                Map<String, Command> knownCommands = null;
	               
	                if (commandMap != null) {
	                        knownCommandsField = commandMap.getClass().getDeclaredField("knownCommands");
	                        knownCommandsField.setAccessible(true);
	                        knownCommands = (Map<String, Command>) knownCommandsField.get(commandMap);
	                }
	               
	                // Loop through all the plugins
	                for (Plugin plugin : manager.getPlugins()) {
	                       
	                        // Check if the name of the plugin is the one we want to unload
	                        if (plugin.getDescription().getName().equalsIgnoreCase(pluginName)) {
	                                // Disable the plugin itself
	                                manager.disablePlugin(plugin);
	                               
	                                if (plugins != null && plugins.contains(plugin)) {
	                                        plugins.remove(plugin);
	                                }
	                               
	                                if (lookupNames != null && lookupNames.containsKey(pluginName)) {
	                                        lookupNames.remove(pluginName);
	                                }
	                               
	                                if (commandMap != null) {
	                                        // Removing through the iterator allows deleting
	                                        // entries during the scan without
	                                        // ConcurrentModificationException.
	                                        Iterator<Map.Entry<String, Command>> it = knownCommands.entrySet().iterator();
	                                       
	                                        while (it.hasNext()) {
	                                                Map.Entry<String, Command> entry = it.next();
	                                               
	                                                if (entry.getValue() instanceof PluginCommand) {
	                                                        PluginCommand command = (PluginCommand) entry.getValue();
	                                                       
	                                                        // The identity check ties commands to this exact
	                                                        // plugin instance, so every key mapped to one of its
	                                                        // commands, aliases included, is removed.
	                                                        if (command.getPlugin() == plugin) {
	                                                                command.unregister(commandMap);
	                                                                    it.remove();
	                                                            }
	                                                    }
	                                            }
	                                    }
	                           
	                        }
	                }
	               
	                // Logs only when a player triggered the unload and errorHandling is false; the
	                // single caller passes false.
	                if ((sender instanceof Player) && (!errorHandling)) {
	                        log(sender.getName() + " has unloaded " + pluginName + ".", "INFO");
	                }
	               
	                return true;
		        }
	       
	        return true;
	}
	
	private void log(String msg, String level) {
        // Level.parse accepts names such as "INFO" and throws IllegalArgumentException for an
        // unknown name.
        this.getLogger().log(Level.parse(level), msg);
    }
	
	
}
