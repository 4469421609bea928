package is.hw.getbuk;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/** A plug-in for get install to fetch: its jar holds this class and hello/plugin.yml. */
public class HelloPlugin extends JavaPlugin {

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String alias, String[] args) {
		cs.sendMessage("Hello from " + this.getName() + ".");
		return true;
	}

}
