// Stand-in for the CombatLogX API's combat manager.
package com.SirBlobman.combatlogx.api.utility;

import org.bukkit.entity.Player;

public interface ICombatManager {
    boolean isInCombat(Player player);
}
