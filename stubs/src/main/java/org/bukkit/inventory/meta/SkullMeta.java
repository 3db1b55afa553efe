// Stand-in for Bukkit's SkullMeta: holds the private profile that CozyPets sets by reflection.
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

public class SkullMeta extends ItemMeta {
    private GameProfile profile;
}
