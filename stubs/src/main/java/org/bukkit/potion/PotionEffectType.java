// Stand-in for Bukkit's PotionEffectType: the effects CozyPets names.
package org.bukkit.potion;

public enum PotionEffectType {
    BAD_OMEN, BLINDNESS, HUNGER, SLOW_DIGGING, CONFUSION, POISON, SLOW, WEAKNESS, WITHER
}
