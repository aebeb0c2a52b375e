/*
 * Bukkit plugin entry point that picks a version-specific velocity sender from the server's
 * internal package name, then loads horizontal and vertical knockback multipliers from config.yml
 * into a registered KnockbackListener. The /knockbackpatcher command lets permitted players change
 * both multipliers at runtime, pushing them into the live listener and the saved config. If no
 * sender matches the server version, the plugin disables itself and neither the config nor the
 * listener is created.
 */
package be.jalteTra.knockbackpatcher;

import be.jalteTra.knockbackpatcher.versions.IVelocityVersion;
import be.jalteTra.knockbackpatcher.versions.Velocity_1_10_R1;
import be.jalteTra.knockbackpatcher.versions.Velocity_1_11_R1;
import be.jalteTra.knockbackpatcher.versions.Velocity_1_7_10;
import be.jalteTra.knockbackpatcher.versions.Velocity_1_8_R1;
import be.jalteTra.knockbackpatcher.versions.Velocity_1_8_R2;
import be.jalteTra.knockbackpatcher.versions.Velocity_1_8_R3;
import be.jalteTra.knockbackpatcher.versions.Velocity_1_9_R1;
import be.jalteTra.knockbackpatcher.versions.Velocity_1_9_R2;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class KnockbackPatcher extends JavaPlugin
{
	/**
	 * Assigned in onEnable; null before it runs.
	 */
	public static KnockbackPatcher instance;
	/**
	 * Left null by setupVersionControl when the server version has no matching implementation,
	 * which is how that method signals failure.
	 */
	public IVelocityVersion velocityVersion;
	public KnockbackListener listener;
	File confFile;
	FileConfiguration conf;
	
	public KnockbackPatcher()
	{
		// Resolves to config.yml inside the plugin's data folder; the file itself need not exist
		// yet.
		confFile = new File(this.getDataFolder().getPath(), "config.yml");
	}

	public void onEnable()
	{
		instance = this;
		if (this.setupVersionControl())
		{
			this.getLogger().log(Level.INFO, "[KnockbackPatcher] Plugin enabling...");
			this.getLogger().log(Level.INFO, "[KnockbackPatcher] Plugin created by PluginAuthor !");
			// Copies the bundled default config only when none exists, so edits made on disk
			// survive restarts.
			if (!this.confFile.exists())
			{
				this.saveResource("config.yml", true);
			}
			conf = YamlConfiguration.loadConfiguration(confFile);
			// A missing key falls back to 0.0 for either multiplier.
			final double horizontal = conf.getDouble("horizontal", 0.0);
			final double vertical = conf.getDouble("vertical", 0.0);
			listener = new KnockbackListener(horizontal, vertical);
			Bukkit.getPluginManager().registerEvents(listener, this);
		}
		else
		{
			this.getLogger().log(Level.INFO, "[KnockbackPatcher] Your server is no compatible with this plugin, sorry !");
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}
	
	public IVelocityVersion getVelocityVersion()
	{
		return this.velocityVersion;
	}
	
	private boolean setupVersionControl() 
	{
		String version = null;
		try
		{
			// The server implementation's package name carries the NMS version (e.g. v1_8_R3)
			version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		} 
		catch (ArrayIndexOutOfBoundsException whatVersionAreYouUsingException) 
		{
	        return false;
	   }
	   this.getLogger().info("[KnockbackPatcher] Your server is running version " + version);
	   // The v1_7_R4 package maps to the class named after 1.7.10.
	   if (version.equals("v1_7_R4"))
	   {
		   this.velocityVersion = new Velocity_1_7_10();
	   }
	   else if (version.equals("v1_8_R1"))
	   {
		   this.velocityVersion = new Velocity_1_8_R1();
	   }
	   else if (version.equals("v1_8_R2"))
	   {
		   this.velocityVersion = new Velocity_1_8_R2();
	   }
	   else if (version.equals("v1_8_R3"))
	   {
		   this.velocityVersion = new Velocity_1_8_R3();
	   }
	   else if (version.equals("v1_9_R1"))
	   {
		   this.velocityVersion = new Velocity_1_9_R1();
	   }
	   else if (version.equals("v1_9_R2"))
	   {
		   this.velocityVersion = new Velocity_1_9_R2();
	   }
	   else if (version.equals("v1_10_R1"))
	   {
		   this.velocityVersion = new Velocity_1_10_R1();
	   }
	   else if (version.equals("v1_11_R1"))
	   {
		   this.velocityVersion = new Velocity_1_11_R1();
	   }
	   // Any string not matched above leaves the field null and yields false.
	   if (this.velocityVersion != null)
	   {
		   return true;
	   }
	   return false;
	}
	
	public void onDisable()
	{
	}
	
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
    	if (label.equalsIgnoreCase("knockbackpatcher")) 
    	{
    		if (!(sender instanceof Player)) 
    		{
    			return false;
    		}
    		if (sender.hasPermission("knockbackpatcher.edit")) 
    		{
    			// Fewer than two arguments prints usage; arguments beyond the second are ignored.
    			if (args.length < 2) 
    			{
    				sender.sendMessage(" ");
    				sender.sendMessage("§7§l§m-=====§r §3§lKnockbackPatcher §7§l§m=====-§r ");
    				sender.sendMessage("§3/knockbackpatcher <horizontal> <vertical>");
    				sender.sendMessage("§7§l§m-=======================-§r ");
    				sender.sendMessage(" ");
    				return false;
    			}
    			final double horizontal;
    			final double vertical;
    			try
    			{
    				horizontal = Double.parseDouble(args[0]);
    				vertical = Double.parseDouble(args[1]);
    			}
    			catch (NumberFormatException e)
    			{
    				sender.sendMessage(ChatColor.RED + "Invalid multiplier!");
    				return true;
    			}
    			// Zero is accepted; only negative multipliers are rejected.
    			if (horizontal < 0.0) 
    			{
    				sender.sendMessage(ChatColor.RED + "Invalid horizontal multiplier!");
    				return true;
    			}
    			if (vertical < 0.0) 
    			{
    				sender.sendMessage(ChatColor.RED + "Invalid vertical multiplier!");
    				return true;
    			}
    			// The live listener is updated before saving, so a failed save still changes
    			// knockback until the next restart, when the old file values load again.
    			this.conf.set("horizontal", horizontal);
    			this.listener.setHorizontalModifier(horizontal);
    			this.conf.set("vertical", vertical);
    			this.listener.setVerticalModifier(vertical);
    			try {
					this.conf.save(this.confFile);
				}
    			catch (IOException e) 
    			{
					e.printStackTrace();
				}
    			sender.sendMessage(ChatColor.GREEN + "Update reussi !");
    			return true;
    		}
    		else 
    		{
    			// Players lacking the permission get this reply, then fall through to return
    			// false.
    			sender.sendMessage("Command not found.");
    		}
    	}
    	return false;
    }
}
