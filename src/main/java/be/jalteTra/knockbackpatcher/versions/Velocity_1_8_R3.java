/*
 * Sends a velocity to the player's own client as an entity-velocity packet for that player's
 * entity id, using v1_8_R3 server classes; the cast needs that build's CraftPlayer.
 */
package be.jalteTra.knockbackpatcher.versions;

import net.minecraft.server.v1_8_R3.PacketPlayOutEntityVelocity;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Velocity_1_8_R3 implements IVelocityVersion
{
	public void sendVelocityPacket(final Player player, final Vector velocity)
	{
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityVelocity(player.getEntityId(), velocity.getX(), velocity.getY(), velocity.getZ()));
	}
}
