/*
 * Runs each player's pet items, which are found by their exact display names. On movement, a
 * player who is carrying the bread pet gets back hunger. When a player clicks with a pet in hand,
 * that pet's ability fires. Every click branch keeps the same order: first an optional owner check
 * against the second lore line, then an optional CombatLogX combat check keyed by a per-pet config
 * flag, then the action and the event cancellation. The home pet keeps its location as text in its
 * third lore line: setLocation writes it by rebuilding the held item, and teleportTOlocation
 * parses it back. The random pet shard is taken from the held slot and replaced by one of six pet
 * items built by the plugin.
 */
package me.vellerex.bootsector;

import com.SirBlobman.combatlogx.api.ICombatLogX;
import com.SirBlobman.combatlogx.api.utility.ICombatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A Bukkit listener whose only state is the plugin reference, which it uses for config lookups and
 * for the pet item factories.
 */
public class PetListener implements Listener {
    /**
     * Set once in the constructor. It supplies config values and the create*Pet methods that build
     * pet items for a player name.
     */
    public Main plugin;


    public PetListener(Main plugin) {
        this.plugin = plugin;
    }
    /**
     * True only when a plugin named CombatLogX is loaded and the config key CombatX.use is true.
     * Every isInCombat call here comes after this check, either nested inside it or behind a
     * short-circuit, so the CombatLogX cast there runs only when that plugin is present.
     */
    public boolean checkCombatX() {
		PluginManager pm = Bukkit.getServer().getPluginManager();
		if ((pm.getPlugin("CombatLogX") != null) && 
			(plugin.getConfig().getBoolean("CombatX.use") == true)) {
			return true;
		}
		return false;
	}


    /**
     * Fires on every move, so a player at full food (20) is let out before a pet item is built.
     * Otherwise a fresh bread pet is built for the player's name, and the inventory is checked for
     * a stack that matches it. Each matching move adds one food point, so a player at 17 is back
     * to 20 after three moves.
     */
    @EventHandler
    public void movevent(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (p.getFoodLevel() >= 20) {
            return;
        }
        ItemStack pet = plugin.createCakePet(p.getName());
	    // With combat pausing on for the bread pet, no hunger comes back while the player is
	    // tagged in combat.
	    if (checkCombatX()) {
			if ((isInCombat(p) == true) && (plugin.getConfig().getBoolean("CombatX.pets.breadpet") == true)) {
				return;
			}
        }
        if (p.getInventory().contains(pet)) {
            p.setFoodLevel(p.getFoodLevel() + 1);
            return;

        }
    }

    /**
     * Dispatches on the held item's display name, and each pet has its own independent if block.
     * An empty hand gives a null item and ends here before any metadata is read.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (e.getItem() == null) {
            return;
        } else{
        // The bread pet works passively in movevent, so here every left or right click with it is
        // only cancelled, which stops the item's normal use.
        if (e.getItem().hasItemMeta() && e.getItem().getItemMeta().getDisplayName().equals("§8§m||§6§l Bread Pet §8§m||")) {
            if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                e.setCancelled(true);
            }
            if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
                e.setCancelled(true);
            }

        }

        // The remaining branches all read getItemMeta, so they run only when the item carries
        // metadata.
        if (e.getItem().hasItemMeta()){
            if (e.getItem().getItemMeta().getDisplayName().equals("§8§m||§6§l Home Pet §8§m||")) {
                if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
                    // The owner check strips the "Owner:" prefix from lore index 1, which
                    // setLocation and the factories use for the owner line. What is left must
                    // equal the player's name exactly.
                    if (plugin.getConfig().getBoolean("Features.petOnlyOwner") == true) {
                        ItemMeta sm = e.getItem().getItemMeta();
                        List<String> lor = sm.getLore();
                        if (lor.get(1).replace("§cOwner: §f", "").equals(p.getName())== false) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cYou do not own this pet"));
                            return;
                        }
                    }
                    // Refuses when the block below the feet is air, for example while jumping or
                    // standing on an edge over a gap, so that a home is never saved in mid-air.
                    if (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.AIR) {
                        p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't set homes in mid-air."));
                        e.setCancelled(true);
                        return;
                    }
                    if (checkCombatX()) {
                        if ((isInCombat(p) == true) && (plugin.getConfig().getBoolean("CombatX.pets.homepet") == true)) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't do that in combat"));
                            return;
                        }
                    }
                    // The confirmation is sent before setLocation. That method returns without
                    // change in a world named battle, or when the held stack holds more than one
                    // item.
                    p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aYou have set a home"));
                    setLocation(e.getItem(), p);
                    e.setCancelled(true);
                }
                if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                    if (plugin.getConfig().getBoolean("Features.petOnlyOwner") == true) {
                        ItemMeta sm = e.getItem().getItemMeta();
                        List<String> lor = sm.getLore();
                        if (lor.get(1).replace("§cOwner: §f", "").equals(p.getName()) == false) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cYou do not own this pet"));
                            return;
                        }
                    }
                    if (checkCombatX()) {
                        if ((isInCombat(p) == true) && (plugin.getConfig().getBoolean("CombatX.pets.homepet") == true)) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't do that in combat"));
                            return;
                        }
                    }
                    // Reads the coordinates saved in lore index 2 and moves the player there. An
                    // unset location or an unloaded world is reported to the player instead.
                    teleportTOlocation(e.getItem(), p);
                    e.setCancelled(true);

                }

            }
            // Opens the clicking player's own ender chest, not one belonging to the lore owner.
            if (e.getItem().getItemMeta().getDisplayName().equals("§8§m||§6§l Enderchest Pet §8§m||")) {
                if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)
                        || e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                    if (plugin.getConfig().getBoolean("Features.petOnlyOwner") == true) {
                        ItemMeta sm = e.getItem().getItemMeta();
                        List<String> lor = sm.getLore();
                        if (lor.get(1).replace("§cOwner: §f", "").equals(p.getName())== false) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cYou do not own this pet"));
                            return;
                        }
                    }
                    if (checkCombatX()) {
                        if ((isInCombat(p) == true) && (plugin.getConfig().getBoolean("CombatX.pets.enderchestpet") == true)) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't do that in combat"));
                            return;
                        }
                    }
                    p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aOpening your enderchest"));
                    p.openInventory(p.getEnderChest());
                }
                // Sits outside the action check, so the event is cancelled for any action with
                // this pet, the physical one included.
                e.setCancelled(true);
            }
            if (e.getItem().getItemMeta().getDisplayName().equals("§8§m||§6§l Trash-Compactor Pet §8§m||")) {
                if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)
                        || e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                	if (plugin.getConfig().getBoolean("Features.petOnlyOwner") == true) {
                        ItemMeta sm = e.getItem().getItemMeta();
                        List<String> lor = sm.getLore();
                        if (lor.get(1).replace("§cOwner: §f", "").equals(p.getName())== false) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cYou do not own this pet"));
                            return;
                        }
                    }
                	if (checkCombatX()) {
                        if ((isInCombat(p) == true) && (plugin.getConfig().getBoolean("CombatX.pets.trashpet") == true)) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't do that in combat"));
                            return;
                        }
                    }
                    p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aOpening your Trash-Compactor"));
                    // emptyInv makes a fresh inventory on each click, so whatever is put in is not
                    // stored anywhere by this code.
                    p.openInventory(emptyInv());
                }
                e.setCancelled(true);
            }
            if (e.getItem().getItemMeta().getDisplayName().equals("§8§m||§6§l Crafting Pet §8§m||")) {
                if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)
                        || e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                    if (plugin.getConfig().getBoolean("Features.petOnlyOwner") == true) {
                        ItemMeta sm = e.getItem().getItemMeta();
                        List<String> lor = sm.getLore();
                        if (lor.get(1).replace("§cOwner: §f", "").equals(p.getName())== false) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cYou do not own this pet"));
                            return;
                        }
                    }
                    if (checkCombatX()) {
                        if ((isInCombat(p) == true) && (plugin.getConfig().getBoolean("CombatX.pets.craftingpet") == true)) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't do that in combat"));
                            return;
                        }
                    }
                    p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aOpening your Workbench"));
                    // With no location and force set to true, a crafting table view opens without
                    // needing a real workbench block.
                    p.openWorkbench(null, true);
                }
                e.setCancelled(true);
            }
            if (e.getItem().getItemMeta().getDisplayName().equals("§8§m||§6§l Cow Pet §8§m||")) {
                if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)
                        || e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                    if (plugin.getConfig().getBoolean("Features.petOnlyOwner") == true) {
                        ItemMeta sm = e.getItem().getItemMeta();
                        List<String> lor = sm.getLore();
                        if (lor.get(1).replace("§cOwner: §f", "").equals(p.getName())== false) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cYou do not own this pet"));
                            return;
                        }
                    }
                    if (checkCombatX()) {
                        if ((isInCombat(p) == true) && (plugin.getConfig().getBoolean("CombatX.pets.cowpet") == true)) {
                            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't do that in combat"));
                            return;
                        }
                    }
                    // Clears nine harmful effects. getPotionEffect gives null for an effect the
                    // player lacks, so only the effects that are present get removed.
                    PotionEffect bad_e  = p.getPotionEffect(PotionEffectType.BAD_OMEN);
                    PotionEffect blind_e  = p.getPotionEffect(PotionEffectType.BLINDNESS);
                    PotionEffect hunger_e  = p.getPotionEffect(PotionEffectType.HUNGER);
                    PotionEffect slowDig_e  = p.getPotionEffect(PotionEffectType.SLOW_DIGGING);
                    PotionEffect confus_e  = p.getPotionEffect(PotionEffectType.CONFUSION);
                    PotionEffect posion_e  = p.getPotionEffect(PotionEffectType.POISON);
                    PotionEffect slow_e  = p.getPotionEffect(PotionEffectType.SLOW);
                    PotionEffect weak_e  = p.getPotionEffect(PotionEffectType.WEAKNESS);
                    PotionEffect wither_e  = p.getPotionEffect(PotionEffectType.WITHER);
                    if (bad_e != null) {
                        p.removePotionEffect(PotionEffectType.BAD_OMEN);
                    }
                    if (blind_e != null) {
                        p.removePotionEffect(PotionEffectType.BLINDNESS);
                    }
                    if (hunger_e != null) {
                        p.removePotionEffect(PotionEffectType.HUNGER);
                    }
                    if (slowDig_e != null) {
                        p.removePotionEffect(PotionEffectType.SLOW_DIGGING);
                    }
                    if (confus_e != null) {
                        p.removePotionEffect(PotionEffectType.CONFUSION);
                    }
                    if (posion_e != null) {
                        p.removePotionEffect(PotionEffectType.POISON);
                    }
                    if (slow_e != null) {
                        p.removePotionEffect(PotionEffectType.SLOW);
                    }
                    if (weak_e != null) {
                        p.removePotionEffect(PotionEffectType.WEAKNESS);
                    }
                    if (wither_e != null) {
                        p.removePotionEffect(PotionEffectType.WITHER);
                    }
                    p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aClearing effects"));
                }
                e.setCancelled(true);
            }


            // Matched with contains rather than equals, so the shard is recognised with any text
            // around that underlined name.
            if (e.getItem().getItemMeta().getDisplayName().contains("§n Random Pet Shard§r")) {
                if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)
                        || e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {

                    ItemMeta sm = e.getItem().getItemMeta();
                    List<String> lor = sm.getLore();
                    // A shard with no lore is turned to air and does nothing more. Index 1 is read
                    // only when the lore is not empty.
                    if (lor.isEmpty()) {
                        e.getItem().setType(Material.AIR);
                        return;
                    }
                    Player player = e.getPlayer();

                    if (checkCombatX()&&(isInCombat(p) == true) && (plugin.getConfig().getBoolean("CombatX.pets.random") == true)) {
                        p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't do that in combat"));
                        return;
                    }
                    // The whole held slot gets cleared below, so a stack of several shards would
                    // all be spent for one pet; amounts other than one are refused.
                    if ((e.getItem().getAmount() != 1)) {
                        player.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cMake sure to only have one in your hand"));
                        return;
                    }
                    // Only a shard whose second lore line carries this left-click hint gives a
                    // pet, and it does so on either click type.
                    if ((lor.get(1).contains("Left-Click to obtain a Random Pet"))) {
                        // The shard is removed before the new pet is added, so addItem can put the
                        // pet into the slot that was just freed.
                        player.getInventory().clear(player.getInventory().getHeldItemSlot());
                        List<String> petpick = new ArrayList<String>();
                        petpick.add("home");
                        petpick.add("enderchest");
                        petpick.add("trash");
                        petpick.add("cake");
                        petpick.add("craft");
                        petpick.add("cow");
                        Random random = new Random();
                        // nextInt(6) yields 0 to 5 with equal odds, giving home, enderchest,
                        // trash, cake, craft or cow in the order added. For example, 3 picks cake,
                        // and the player gets a bread pet.
                        int rand = random.nextInt(petpick.size());
                        String selection = petpick.get(rand);
                        if (selection.equals("home")) {
                            player.getInventory().addItem(plugin.createHomePet(player.getName()));
                            player.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aYou now have a home pet"));
                        }
                        if (selection.equals("enderchest")) {
                            player.getInventory().addItem(plugin.createEnderchestPet(player.getName()));
                            player.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aYou now have a Enderchest pet"));
                        }
                        if (selection.equals("cake")) {
                            player.getInventory().addItem(plugin.createCakePet(player.getName()));
                            player.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aYou have recived a Bread Pet!"));
                        }
                        if (selection.equals("trash")) {
                            player.getInventory().addItem(plugin.createTrashPet(player.getName()));
                            player.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aYou have recived a TrashCompactor Pet!"));
                        }
                        if (selection.equals("cow")) {
                            player.getInventory().addItem(plugin.createCowPet(player.getName()));
                            player.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aYou have recived a Cow Pet!"));
                        }
                        if (selection.equals("craft")) {
                            player.getInventory().addItem(plugin.createCraftPet(player.getName()));
                            player.sendMessage(Main.color("&8&l[&d&lPET&8&l] &aYou have recived a Crafting Pet!"));
                        }

                    }

                }

                }
                }
            }
        }
        /**
         * Casts the plugin found under the name CombatLogX to its API type and asks its combat
         * manager. Callers must pass checkCombatX first so the plugin lookup is not null.
         */
        public boolean isInCombat(Player player) {
            ICombatLogX plugin = (ICombatLogX) Bukkit.getPluginManager().getPlugin("CombatLogX");

            ICombatManager combatManager = plugin.getCombatManager();
            return (combatManager.isInCombat(player));
        }

        /**
         * intValue drops the fraction toward zero. The callers floor first, so a negative
         * coordinate such as -3.2 becomes -4 and not -3, which matches the block the player stands
         * in.
         */
        public static int doubleToInt(Double d){
            return d.intValue();
        }
        public void setLocation(ItemStack i, Player p) {
            // The world name is lowercased before the compare, so Battle or BATTLE are also
            // excluded from home setting.
            if (p.getLocation().getWorld().getName().toLowerCase().equals("battle") == true) {
                return;
            } else if (i.getAmount() == 1) {
                // The held pet is cleared and a new skull goes back into the same slot. Its lore
                // keeps the owner at index 1 and the location at index 2, the positions that the
                // owner checks and teleportTOlocation read.
                p.getInventory().clear(p.getInventory().getHeldItemSlot());
                Location l = p.getLocation();
                // For a player at X 10.7, Y 64.0, Z -3.2 in world "world", the result is "10, 64,
                // -4 | world".
                String pLoc = doubleToInt(Math.floor(l.getX())) + ", " + doubleToInt(Math.floor(l.getY())) + ", "
                        + doubleToInt(Math.floor(l.getZ())) + " | " + l.getWorld().getName();
                // Builds the head item through Main with a fixed texture id, so the rebuilt home
                // pet keeps the same look.
                ItemStack skull = Main.createCustomSkull("2dcbba6c751dab5f2b309bc5941e8ea79877cce4256936a189811ed7ec36d25c");
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                List<String> lor = new ArrayList<String>();
                lor.add(Main.color("&8&l-------------------"));
                lor.add(Main.color("&cOwner: &f" + p.getName()));
                lor.add(Main.color("&cLocation: &f" + pLoc));
                lor.add(Main.color(""));
                lor.add(Main.color("&7Left-click to set home location"));
                lor.add(Main.color("&7Right-click to teleport to Location"));
                lor.add(Main.color("&8&l-------------------"));
                // onInteract finds this pet by the display name that results here, so the two
                // strings must stay in step or the rebuilt pet stops working.
                meta.setDisplayName(Main.color("&8&m||&6&l Home Pet &8&m||"));
                meta.setLore(lor);
                skull.setItemMeta(meta);
                p.getInventory().setItem(p.getInventory().getHeldItemSlot(), skull);
            }
        }

        public void teleportTOlocation(ItemStack i, Player p) {
            SkullMeta meta = (SkullMeta) i.getItemMeta();
            List<String> lor = meta.getLore();
            // Lore line has the form "x, y, z | world"
            String home = lor.get(2).replace("§cLocation: §f", "").replaceAll(", ", ",").replace(" | ", ",");
            // Spaces are stripped before splitting. Lore that does not hold three coordinates and
            // a world, such as the text of a fresh pet, gives fewer than four parts and is
            // reported as unset.
            String[] coords = home.replace(" ", "").split(",");
            if (coords.length < 4) {
                p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cA location has not been set."));
                return;
            }

            // The world name comes from the unstripped string with a split limit of 4, so a name
            // with spaces or commas stays whole. For example, "10,64,-4,my world" gives "my
            // world".
            World world = Bukkit.getServer().getWorld(home.split(",", 4)[3]);
            if (world == null) {
                p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cThe home's world is not loaded."));
                return;
            }
            // The three coordinates are parsed back into the block position that setLocation saved
            // by flooring.
            Block block = world.getBlockAt(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]), Integer.parseInt(coords[2]));
            // With teleport checking on, the target block must be passable or water. If it is, but
            // the block beneath it is air, the player goes instead to the top of that column, one
            // block up and centred.
            if (plugin.getConfig().getBoolean("Features.checkTeleport") == true) {
                if ((block.isPassable() != true) && (!block.getType().equals(Material.WATER))){
                    p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &cCan't teleport due to a blockaid"));
                    return;
                } else {
                    if (block.getRelative(BlockFace.DOWN).getType() == Material.AIR) {
                        p.teleport(block.getWorld().getHighestBlockAt(block.getLocation()).getLocation().add(0.5, 1, 0.5));
                        p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &3Teleporting near set-home location"));
                        return;
                    }
                }
            }
            // Adding 0.5 in X and Z centres the player on the block. Y is not shifted, so the feet
            // land at the bottom of the saved block.
            p.teleport(block.getLocation().add(0.5, 0, 0.5));
            p.sendMessage(Main.color("&8&l[&d&lPET&8&l] &3Teleporting to set-home location"));
        }

        /**
         * Each call makes a new 36-slot inventory with no holder, titled Trash Compactor, that is
         * shared with nothing else.
         */
        public Inventory emptyInv() {
            return Bukkit.createInventory(null, 36, "Trash Compactor");
        }
    }
