// Stand-in for Bukkit's org.bukkit.entity.Player: a sender that is a player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

}
