// Stand-in for the CombatLogX plug-in: reports the players it has tagged as in combat.
package com.SirBlobman.combatlogx;

import java.util.HashSet;
import java.util.Set;

import com.SirBlobman.combatlogx.api.ICombatLogX;
import com.SirBlobman.combatlogx.api.utility.ICombatManager;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatLogX extends JavaPlugin implements ICombatLogX, ICombatManager {
    private final Set<Player> tagged = new HashSet<>();

    @Override
    public ICombatManager getCombatManager() {
        return this;
    }

    @Override
    public boolean isInCombat(Player player) {
        return tagged.contains(player);
    }

    public void tag(Player player) {
        tagged.add(player);
    }
}
