// Stand-in for the CombatLogX API's plug-in interface.
package com.SirBlobman.combatlogx.api;

import com.SirBlobman.combatlogx.api.utility.ICombatManager;

public interface ICombatLogX {
    ICombatManager getCombatManager();
}
