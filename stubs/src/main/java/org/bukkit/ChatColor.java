// Stand-in for Bukkit's org.bukkit.ChatColor: the colours that the plug-in uses.
package org.bukkit;

public enum ChatColor {

	DARK_AQUA('3'), RED('c'), AQUA('b'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

}
