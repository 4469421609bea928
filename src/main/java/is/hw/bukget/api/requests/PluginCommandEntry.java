/*
 * Data holder for one command that a plugin version declares.
 */
package is.hw.bukget.api.requests;

public class PluginCommandEntry {

	public String command;
	public String usage;
	public String permission;
	public String permissionMessage;
	public String alias;
	
}
