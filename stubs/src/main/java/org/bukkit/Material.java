// Stand-in for Bukkit's Material: the materials CozyPets and the stand-in worlds use.
package org.bukkit;

public enum Material {
    AIR, STONE, WATER, PLAYER_HEAD, PRISMARINE_SHARD
}
