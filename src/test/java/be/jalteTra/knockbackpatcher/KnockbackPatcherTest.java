/*
 * Loads the packaged plug-in jar into a mocked server through a real SimplePluginManager, then
 * fires velocity events and dispatches commands to check the cancel flag, the packet sent and the
 * replies. The mocked player's handle returns a mocked PlayerConnection, so the packets sent can
 * be verified. Load must run before the other helpers, since it sets the server, the command map
 * and the player.
 */
package be.jalteTra.knockbackpatcher;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.logging.Logger;

import com.google.common.io.Files;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityVelocity;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KnockbackPatcherTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Replaced on every load call; the helpers below read them.
	 */
	private SimpleCommandMap commands;
	private CraftPlayer player;
	private PlayerConnection connection;

	// Loads the built jar as the server does: the plug-in can't be made outside a PluginClassLoader.
	private Plugin load(final Server server) throws Exception
	{
		// Clears listeners from an earlier load, so only the latest plug-in handles events.
		HandlerList.unregisterAll();
		// Bukkit.setServer refuses a second call, so the static field is set by reflection and
		// each load can install a new mock.
		final Field field = Bukkit.class.getDeclaredField("server");
		field.setAccessible(true);
		field.set(null, server);
		this.commands = new SimpleCommandMap(server);
		final SimplePluginManager manager = new SimplePluginManager(server, this.commands);
		manager.registerInterface(JavaPluginLoader.class);
		// Bukkit.getPluginManager delegates to the server, so hit reaches this manager.
		when(server.getLogger()).thenReturn(Logger.getLogger("test"));
		when(server.getPluginManager()).thenReturn(manager);
		// A player can only be made once the server is set: its class asks the server.
		final EntityPlayer handle = mock(EntityPlayer.class);
		this.connection = mock(PlayerConnection.class);
		handle.playerConnection = this.connection;
		this.player = mock(CraftPlayer.class);
		when(this.player.getHandle()).thenReturn(handle);
		// Must match the id in the packet that assertHitSends expects.
		when(this.player.getEntityId()).thenReturn(7);
		final File jar = new File(this.folder.getRoot(), "knockbackpatcher.jar");
		// Reads the packaged jar, so the build must package it before tests run.
		Files.copy(new File("target/knockbackpatcher-1.0.jar"), jar);
		final Plugin plugin = manager.loadPlugin(jar);
		manager.enablePlugin(plugin);
		return plugin;
	}

	private PlayerVelocityEvent hit()
	{
		// Base velocity from which each expected packet is worked out.
		final PlayerVelocityEvent event = new PlayerVelocityEvent(this.player, new Vector(0.2, 0.4, 0.1));
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	private void assertHitSends(final double x, final double y, final double z)
	{
		assertTrue(this.hit().isCancelled());
		// refEq compares fields one by one, so a new packet with equal values matches; verify also
		// demands exactly one such send on this connection.
		verify(this.connection).sendPacket(refEq(new PacketPlayOutEntityVelocity(7, x, y, z)));
	}

	private void assertCommandSays(final String arguments, final String message)
	{
		this.commands.dispatch(this.player, "knockbackpatcher " + arguments);
		verify(this.player).sendMessage(message);
	}

	@Test
	public void enablingOnV1_8_R3ScalesKnockbackByTheBundledConfig() throws Exception
	{
		// The packet equals the input, so the bundled multipliers leave the velocity unchanged.
		assertTrue(this.load(mock(CraftServer.class)).isEnabled());
		this.assertHitSends(0.2, 0.4, 0.1);
	}

	@Test
	public void aServerWithoutVersionDisablesThePlugin() throws Exception
	{
		// A plain Server mock leaves the plug-in disabled, so the event stays uncancelled.
		assertFalse(this.load(mock(Server.class)).isEnabled());
		assertFalse(this.hit().isCancelled());
	}

	@Test
	public void theCommandRefusesBadInputThenAppliesAndSavesTheValues() throws Exception
	{
		this.load(mock(CraftServer.class));
		final CommandSender console = mock(CommandSender.class);
		this.commands.dispatch(console, "knockbackpatcher 3 3");
		// The console sender receives no message for this command.
		verify(console, never()).sendMessage(anyString());
		// The mocked permission check returns false, so the player is refused.
		this.assertCommandSays("2 0.5", "Command not found.");
		when(this.player.hasPermission("knockbackpatcher.edit")).thenReturn(true);
		// A single argument gets the usage line.
		this.assertCommandSays("2", "§3/knockbackpatcher <horizontal> <vertical>");
		this.assertCommandSays("a 1", "§cInvalid multiplier!");
		this.assertCommandSays("-1 1", "§cInvalid horizontal multiplier!");
		this.assertCommandSays("1 -1", "§cInvalid vertical multiplier!");
		// Refused input leaves the multipliers as they were.
		this.assertHitSends(0.2, 0.4, 0.1);
		this.assertCommandSays("2 0.5", "§aUpdate reussi !");
		// 2 and 0.5 applied to (0.2, 0.4, 0.1) give (0.4, 0.2, 0.2).
		this.assertHitSends(0.4, 0.2, 0.2);
		// A fresh load still applies 2 and 0.5, so the command saved the values.
		this.load(mock(CraftServer.class));
		this.assertHitSends(0.4, 0.2, 0.2);
	}
}
