#!/bin/sh
# Stand-ins: writes into target/stubs, for compiling only, the signatures of the server classes
# that the Velocity_* classes call on the seven versions that no registry serves.
for v in v1_7_R4 v1_8_R1 v1_8_R2 v1_9_R1 v1_9_R2 v1_10_R1 v1_11_R1
do
	c=target/stubs/org/bukkit/craftbukkit/$v/entity
	n=target/stubs/net/minecraft/server/$v
	p="package net.minecraft.server.$v; public"
	mkdir -p $c $n
	echo "package org.bukkit.craftbukkit.$v.entity; public abstract class CraftPlayer implements org.bukkit.entity.Player { public abstract net.minecraft.server.$v.EntityPlayer getHandle(); }" > $c/CraftPlayer.java
	echo "$p class EntityPlayer { public PlayerConnection playerConnection; }" > $n/EntityPlayer.java
	echo "$p class PlayerConnection { public void sendPacket(final Packet packet) { } }" > $n/PlayerConnection.java
	echo "$p interface Packet { }" > $n/Packet.java
	echo "$p class PacketPlayOutEntityVelocity implements Packet { public PacketPlayOutEntityVelocity(final int id, final double x, final double y, final double z) { } }" > $n/PacketPlayOutEntityVelocity.java
done
