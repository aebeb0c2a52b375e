/*
 * Contract for sending a velocity packet to a player, implemented per server version.
 */
package be.jalteTra.knockbackpatcher.versions;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public interface IVelocityVersion
{
    public void sendVelocityPacket(final Player player, final Vector velocity);
}
