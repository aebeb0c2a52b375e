/*
 * Rescales each player velocity change: the event is cancelled and the velocity, multiplied per
 * axis, is sent directly through the version adapter held by KnockbackPatcher.instance. The
 * setters take effect from the next event.
 */
package be.jalteTra.knockbackpatcher;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.util.Vector;

public class KnockbackListener implements Listener
{
	private double horizontalModifier;
	private double verticalModifier;

	public KnockbackListener(final double horizontalModifier, final double verticalModifier)
	{
		this.horizontalModifier = horizontalModifier;
		this.verticalModifier = verticalModifier;
	}

	public void setHorizontalModifier(final double horizontalModifier)
	{
		this.horizontalModifier = horizontalModifier;
	}

	public void setVerticalModifier(final double verticalModifier)
	{
		this.verticalModifier = verticalModifier;
	}

	@EventHandler
	public void onPlayerVelocity(final PlayerVelocityEvent event)
	{
		// Cancelled so that the server doesn't send its own, unscaled velocity.
		event.setCancelled(true);
		// The horizontal multiplier scales both x and z: with 2 and 0.5, the velocity (0.2, 0.4,
		// 0.1) becomes (0.4, 0.2, 0.2).
		KnockbackPatcher.instance.getVelocityVersion().sendVelocityPacket(event.getPlayer(), event.getVelocity().multiply(new Vector(this.horizontalModifier, this.verticalModifier, this.horizontalModifier)));
	}
}
