/*
 * Builds the plugin's pet items as textured player heads and hands them out through one command.
 * On enable, a PetListener is registered with this plugin, the default config is written if
 * absent, and one config key is filled in. The command handler picks a subcommand from the first
 * argument and checks a permission whose node name is read from the config. It then maps a type
 * word to one of the create methods and adds the resulting item to an inventory. Each pet builder
 * starts from createCustomSkull, which attaches a texture URL to a fresh profile, then sets a
 * display name and lore lines formatted through color.
 */
package me.vellerex.bootsector;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as the plugin's entry point and handles its command in onCommand. A JavaPlugin is the
 * default executor for commands declared by that plugin, so no separate executor registration
 * appears here.
 */
public class Main extends JavaPlugin implements CommandExecutor {
    @Override
    public void onEnable(){
        // Event handling lives in PetListener, which is handed this plugin instance when it is
        // registered.
        getServer().getPluginManager().registerEvents(new PetListener(this), this);
        Bukkit.getConsoleSender().sendMessage("------------------------------------------------");
        Bukkit.getConsoleSender().sendMessage("CozyPets Made by: ExampleDev");
        Bukkit.getConsoleSender().sendMessage("------------------------------------------------");
        // saveDefaultConfig writes the bundled config only when no config file exists yet, so an
        // edited config is kept. checkUpdate runs after it so its key check sees the loaded
        // values.
        saveDefaultConfig();
        checkUpdate();
    }

    @Override
    public void onDisable(){
        Bukkit.getConsoleSender().sendMessage("------------------------------------------------");
        Bukkit.getConsoleSender().sendMessage("CozyPets Made by: ExampleDev");
        Bukkit.getConsoleSender().sendMessage("------------------------------------------------");
    }
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label,  String[] args) {

        // Only players have an inventory to receive items. Console senders get a message, and the
        // method returns true so Bukkit prints no usage text.
        if (!(sender instanceof Player)) {
            getServer().getConsoleSender().sendMessage("You cannot use this command in console");
            return true;
        }

        Player player = (Player) sender;

        // With no arguments the usage line is sent. Returning false also makes Bukkit print the
        // usage declared for the command.
        if (args.length < 1){
            player.sendMessage(color("&8&l[&d&lPET&8&l] &6/Pet <get|give> <player> <type>"));
            return false;
        }

        // Reload is gated on operator status, not on a config permission. A non-op typing reload
        // matches neither get nor give below and ends at the final return false.
        if (args[0].toLowerCase().equals("reload") && player.isOp()){
            // reloadConfig rereads the file from disk, so permission node names edited in the
            // config apply to the next command.
            reloadConfig();
            player.sendMessage(color("&8&l[&d&lPET&8&l] &aRefreshed Cozy-Pets"));
            return true;
        }

        // get puts the item into the sender's own inventory. With exactly two arguments the lore
        // owner is the sender. With three or more, args[2] is written as the owner exactly as
        // typed, and no player lookup is done. For example, /pet get home Steve gives the sender a
        // Home Pet whose lore reads Owner: Steve.
        if (args[0].toLowerCase().equals("get")){

            // The permission node is read from Permissions.getCommand on every call rather than
            // cached, so it follows reloads.
            if (!(player.hasPermission(getConfig().getString("Permissions.getCommand")))) {
                player.sendMessage(color("&8&l[&d&lPET&8&l] &cYou do not have permission for this command"));
                return true;
            }

            // Only the word get was given, so usage and the list of type words are shown instead.
            if (args.length < 2){
                player.sendMessage(color("&8&l[&d&lPET&8&l] &6/Pet get <type> [player-name]"));
                player.sendMessage(color("&8&l[&d&lPET&8&l] &eTypes: Home, Enderchest, Bread, Trash, Crafting, Cow Random"));
                return false;
            }
            else if (args.length > 2) {
                // Each type comparison lowercases the argument first, so Home, HOME and home all
                // select the same builder.
                if (args[1].toLowerCase().equals("home")){
                    player.getInventory().addItem(createHomePet(args[2]));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou now have a home pet"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("enderchest")){
                    player.getInventory().addItem(createEnderchestPet(args[2]));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou now have a Enderchest pet"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("cake") || args[1].toLowerCase().equals("bread")) {
                    player.getInventory().addItem(createCakePet(args[2]));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Bread Pet!"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("trash") ||args[1].toLowerCase().equals("compactor")) {
                    player.getInventory().addItem(createTrashPet(args[2]));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a TrashCompactor Pet!"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("craft") || args[1].toLowerCase().equals("crafting")){
                    player.getInventory().addItem(createCraftPet(args[2]));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Crafting Pet!"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("cow")) {
                    player.getInventory().addItem(createCowPet(args[2]));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Cow Pet!"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("random") || args[1].toLowerCase().equals("shard")) {
                    // The shard carries no owner, so args[2] plays no part in this branch.
                    player.getInventory().addItem(createRandomShard());
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Random Pet Shard Pet!"));
                    return true;
                }
            }
            else {
                // Exactly two arguments reach this branch, and the owner name comes from the
                // sender. An unknown type in either branch leaves the get block, fails the give
                // test and returns false.
                if (args[1].toLowerCase().equals("home")){
                    player.getInventory().addItem(createHomePet(player.getName()));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou now have a home pet"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("enderchest")){
                    player.getInventory().addItem(createEnderchestPet(player.getName()));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou now have a Enderchest pet"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("cake") || args[1].toLowerCase().equals("bread")) {
                    player.getInventory().addItem(createCakePet(player.getName()));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Bread Pet!"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("trash") ||args[1].toLowerCase().equals("compactor")) {
                    player.getInventory().addItem(createTrashPet(player.getName()));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a TrashCompactor Pet!"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("craft") || args[1].toLowerCase().equals("crafting")){
                    player.getInventory().addItem(createCraftPet(player.getName()));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Crafting Pet!"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("cow")) {
                    player.getInventory().addItem(createCowPet(player.getName()));
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Cow Pet!"));
                    return true;
                }
                else if (args[1].toLowerCase().equals("random") || args[1].toLowerCase().equals("shard")) {
                    player.getInventory().addItem(createRandomShard());
                    player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Random Pet Shard Pet!"));
                    return true;
                }
            }

        }

        // give puts the item into another online player's inventory. Unlike get, the owner in the
        // lore is the target's name and not the sender's. Three arguments are needed: give, the
        // player name and the type.
        if (args[0].toLowerCase().equals("give")){

            // Uses a separate node from Permissions.giveCommand, so a server can allow get without
            // allowing give.
            if (!(player.hasPermission(getConfig().getString("Permissions.giveCommand")))) {
                player.sendMessage(color("&8&l[&d&lPET&8&l] &cYou do not have permission for this command"));
                return true;
            }
            if (args.length < 3){
                player.sendMessage(color("&8&l[&d&lPET&8&l] &6/Pet give (player) <type>"));
                player.sendMessage(color("&8&l[&d&lPET&8&l] &eTypes: Home, Enderchest, Bread, Trash, Crafting, Cow, Random"));
                return false;
            }
            // getPlayer returns null when no online player matches the name, which the check below
            // turns into a Player not found message.
            Player target = (Bukkit.getServer().getPlayer(args[1]));

            // the target has to be online
            if (target == null) {
                player.sendMessage(color("&8&l[&d&lPET&8&l] &cPlayer not found"));
                return true;
            }

            // Both sides are told: the sender's message uses target.getName(), and the target gets
            // its own notice. Type words and aliases match those accepted by get.
            if (args[2].toLowerCase().equals("home")) {

                target.getInventory().addItem(createHomePet(target.getName()));
                player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou gave a home pet to " + target.getName()));
                target.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Home Pet!"));
                return true;

            }
            else if (args[2].toLowerCase().equals("enderchest")) {

                target.getInventory().addItem(createEnderchestPet(target.getName()));
                player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou gave a Enderchest pet to " + target.getName()));
                target.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Enderchest Pet!"));
                return true;

            }
            else if (args[2].toLowerCase().equals("cake") || args[2].toLowerCase().equals("bread")) {
                target.getInventory().addItem(createCakePet(target.getName()));
                player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou gave a Bread pet to " + target.getName()));
                target.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Bread Pet!"));
                return true;
            }
            else if (args[2].toLowerCase().equals("trash") ||args[2].toLowerCase().equals("compactor")) {
                target.getInventory().addItem(createTrashPet(target.getName()));
                player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou gave a TrashCompactor pet to " + target.getName()));
                target.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a TrashCompactor Pet!"));
                return true;
            }
            else if (args[2].toLowerCase().equals("craft") || args[2].toLowerCase().equals("crafting")){
                target.getInventory().addItem(createCraftPet(target.getName()));
                player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou gave a Crafting pet to " + target.getName()));
                target.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Crafting Pet!"));
                return true;
            }
            else if (args[2].toLowerCase().equals("cow")) {
                target.getInventory().addItem(createCowPet(target.getName()));
                player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou gave a Cow pet to " + target.getName()));
                target.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Cow Pet!"));
                return true;
            }
            else if (args[2].toLowerCase().equals("random") || args[2].toLowerCase().equals("shard")) {
                target.getInventory().addItem(createRandomShard());
                player.sendMessage(color("&8&l[&d&lPET&8&l] &aYou gave a Random Pet Shard to " + target.getName()));
                target.sendMessage(color("&8&l[&d&lPET&8&l] &aYou have recived a Random Pet Shard Pet!"));
                return true;
            }

        }
        // Reached for unknown subcommands, unknown type words, and reload from non-ops. Returning
        // false makes Bukkit show the command's usage.
        return false;
    }

    /**
     * Runs once on enable, after saveDefaultConfig. Features.checkTeleport is set to true only
     * when the key is absent, so a configured false survives. saveConfig then writes the in-memory
     * config back to disk, which persists an added key.
     */
    public void checkUpdate(){

        if (!(getConfig().contains("Features.checkTeleport"))){
            getConfig().set("Features.checkTeleport", true);
        }

        saveConfig();

    }

    /**
     * Turns a texture id into a player head showing that skin. The id is appended to the texture
     * server's base URL and wrapped as {textures:{SKIN:{url:"..."}}}. That text is Base64-encoded
     * and stored as the textures property of a GameProfile with a random UUID and no name, and the
     * profile is placed into the head's meta. Static, so it needs no plugin instance.
     */
    public static ItemStack createCustomSkull(String texture){

        texture = "http://textures.minecraft.net/texture/" + texture;

        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        // A new random UUID is made on each call, so no two heads built here share a profile id.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        // The URL-safe Base64 encoder uses - and _ where the standard alphabet uses + and /.
        byte[] encodedData = Base64.getUrlEncoder().encode(String.format("{textures:{SKIN:{url:\"%s\"}}}", texture).getBytes());
        profile.getProperties().put("textures", new Property("textures", new String(encodedData)));
        Field profileField = null;

        // the skull's profile has no public setter, so it is set via reflection
        try {
            // getDeclaredField searches the runtime class of the meta object, the server's
            // implementation, not the SkullMeta interface. If the lookup fails the stack trace is
            // printed and profileField stays null.
            profileField = skullMeta.getClass().getDeclaredField("profile");
        } catch (NoSuchFieldException | SecurityException e) {
            e.printStackTrace();
        }
        assert profileField != null;
        // Lifts the access check so the private field can be written by set below.
        profileField.setAccessible(true);
        try {
            profileField.set(skullMeta, profile);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // getItemMeta hands out a copy, so the changed meta must be written back with setItemMeta
        // for the profile to show on the item.
        skull.setItemMeta(skullMeta);
        return skull;
    }
    /**
     * Parameter p is only the owner name shown in the lore. The lore has a separator, the owner, a
     * Location label with nothing after it, a blank line, two click hints and a closing separator.
     */
    public ItemStack createHomePet(String p){

        ItemStack skull = createCustomSkull("2dcbba6c751dab5f2b309bc5941e8ea79877cce4256936a189811ed7ec36d25c");
        // Meta is read again from the textured head, so the profile set in createCustomSkull is
        // kept while the name and lore are added.
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        List<String> lor = new ArrayList<>();
        lor.add(color("&8&l-------------------"));
        lor.add(color("&cOwner: &f"+ p));
        lor.add(color("&cLocation:"));
        lor.add(color(""));
        lor.add(color("&7Left-click to set home location"));
        lor.add(color("&7Right-click to teleport to Location"));
        lor.add(color("&8&l-------------------"));
        meta.setDisplayName(color("&8&m||&6&l Home Pet &8&m||"));
        meta.setLore(lor);
        skull.setItemMeta(meta);

        return skull;
    }

    /**
     * Converts each & that is followed by a valid formatting code into the section sign the client
     * renders. For example, &cOwner becomes red Owner and &8&l gives dark grey bold. An & followed
     * by any other character is left as it is.
     */
    public static String color(String message){
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Same layout as the Home Pet without the Location lines, and a single left-click hint.
     */
    public ItemStack createEnderchestPet(String p){

        ItemStack skull = createCustomSkull("6d8000d5419860ff3de53ba559b9ece79fb1b648e099f023ba48084cdcef8b0c");
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        List<String> lor = new ArrayList<>();
        lor.add(color("&8&l-------------------"));
        lor.add(color("&cOwner: &f"+ p));
        lor.add(color(""));
        lor.add(color("&7Left-click to open Enderchest"));
        lor.add(color("&8&l-------------------"));
        meta.setDisplayName(color("&8&m||&6&l Enderchest Pet &8&m||"));
        meta.setLore(lor);
        skull.setItemMeta(meta);

        return skull;
    }

    /**
     * Same layout as the Enderchest Pet with a different texture, name and hint line.
     */
    public ItemStack createCowPet(String p){

        ItemStack skull = createCustomSkull("5bdc2e15800f4237e5d327f2b47111699c8a8188f77b0344eda0fd0a07c11584");
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        List<String> lor = new ArrayList<>();
        lor.add(color("&8&l-------------------"));
        lor.add(color("&cOwner: &f"+ p));
        lor.add(color(""));
        lor.add(color("&7Left-click to remove all negative effects"));
        lor.add(color("&8&l-------------------"));
        meta.setDisplayName(color("&8&m||&6&l Cow Pet &8&m||"));
        meta.setLore(lor);
        skull.setItemMeta(meta);

        return skull;
    }
    /**
     * Same five-line lore pattern, and its hint line describes keeping the item in the inventory
     * rather than clicking it.
     */
    public ItemStack createCakePet(String p){

        ItemStack skull = createCustomSkull("632545a9897c4f0809d7e9d7de4b499cafd8d6a42a0eacf4caabf3488adca211");
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        List<String> lor = new ArrayList<>();
        lor.add(color("&8&l-------------------"));
        lor.add(color("&cOwner: &f"+ p));
        lor.add(color(""));
        lor.add(color("&7Keep in Inventory to get feed"));
        lor.add(color("&8&l-------------------"));
        meta.setDisplayName(color("&8&m||&6&l Bread Pet &8&m||"));
        meta.setLore(lor);
        skull.setItemMeta(meta);

        return skull;
    }
    /**
     * Carries one extra hint line warning that items are not recoverable, so its lore has six
     * lines instead of five.
     */
    public ItemStack createTrashPet(String p){

        ItemStack skull = createCustomSkull("c32acb8612d3e258a8751da93c9c64750286c7bedbb6de441ed6ed3d6487ea");
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        List<String> lor = new ArrayList<>();
        lor.add(color("&8&l-------------------"));
        lor.add(color("&cOwner: &f"+ p));
        lor.add(color(""));
        lor.add(color("&7Left-Click to open Trash Compactor"));
        lor.add(color("&7All Items are non-recoverable!"));
        lor.add(color("&8&l-------------------"));
        meta.setDisplayName(color("&8&m||&6&l Trash-Compactor Pet &8&m||"));
        meta.setLore(lor);
        skull.setItemMeta(meta);

        return skull;
    }
    /**
     * Same five-line lore pattern as the other single-hint pets, with its own texture and name.
     */
    public ItemStack createCraftPet(String p){

        ItemStack skull = createCustomSkull("35b6e41f66a170ea23e85b2749694e2525061821686cbb1f615cea8102dba4fc");
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        List<String> lor = new ArrayList<>();
        lor.add(color("&8&l-------------------"));
        lor.add(color("&cOwner: &f"+ p));
        lor.add(color(""));
        lor.add(color("&7Left-Click to open the Workbench"));
        lor.add(color("&8&l-------------------"));
        meta.setDisplayName(color("&8&m||&6&l Crafting Pet &8&m||"));
        meta.setLore(lor);
        skull.setItemMeta(meta);

        return skull;
    }

    /**
     * Builds a plain prismarine shard rather than a head, so it skips createCustomSkull and has no
     * owner line. It is static like createCustomSkull and needs no plugin instance.
     */
    public static ItemStack createRandomShard(){
        ItemStack item = new ItemStack(Material.PRISMARINE_SHARD);
        ItemMeta meta = item.getItemMeta();
        List<String> lor = new ArrayList<>();
        lor.add(color("&8&l-------------------"));
        lor.add(color("&7[ Left-Click to obtain a Random Pet ]"));
        lor.add(color("&8&l-------------------"));
        // &r resets formatting in the middle of the name, so the closing marker does not inherit
        // the underline applied to the shard's title.
        meta.setDisplayName(color("&7&l&m>&c&n Random Pet Shard&r &7&l&m<&r"));
        meta.setLore(lor);
        item.setItemMeta(meta);

        return item;
    }
}
