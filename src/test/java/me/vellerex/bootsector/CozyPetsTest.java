/*
 * Drives the CozyPets plugin through a simulated Bukkit server in a temporary folder. It checks
 * the messages, items, positions and food levels that the plugin's commands and clicks produce.
 * Each test starts from a new Server, and play() sends text lines as a named player, while a line
 * with no name goes to the console. editConfig changes the written config.yml, which takes effect
 * only after a new Server is built or an operator runs /pet reload.
 */
package me.vellerex.bootsector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CozyPetsTest {
    /**
     * JUnit gives each test a new empty directory, so the plugin writes its config.yml afresh
     * every time.
     */
    @TempDir
    File folder;
    Server server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        server = new Server(folder);
    }

    /**
     * Each line gets the name prefixed, so play("alice", "op", "left") runs "alice op" then "alice
     * left"; the player is looked up only afterwards.
     */
    private Player play(String name, String... lines) {
        for (String line : lines) {
            server.run(name + " " + line);
        }
        return server.getPlayer(name);
    }

    /**
     * A sender with no messages makes get(-1) throw IndexOutOfBoundsException.
     */
    private static String last(CommandSender sender) {
        return sender.messages.get(sender.messages.size() - 1);
    }

    private static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    private static String lore(ItemStack item, int line) {
        return ChatColor.stripColor(item.getItemMeta().getLore().get(line));
    }

    private File config() {
        return new File(folder, "plugins/CozyPets/config.yml");
    }

    /**
     * String.replace swaps every literal match; if from is absent, the file is rewritten unchanged
     * and the old setting stays.
     */
    private void editConfig(String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
        Files.write(config().toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void enableWritesConfigAndAddsCheckTeleportWhenMissing() throws Exception {
        String written = new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("getCommand: cozypets.get") && written.contains("breadpet: true"), written);
        // Removing the indented line and its newline drops the key, which the second Server must
        // add back.
        editConfig("  checkTeleport: true\n", "");
        server = new Server(folder);
        assertTrue(new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8).contains("checkTeleport: true"));
        server.shutdown();
        assertEquals(2, Collections.frequency(server.getConsoleSender().messages, "CozyPets Made by: ExampleDev"));
    }

    @Test
    void petWithoutArgumentsAndFromConsole() {
        assertEquals("[PET] /Pet <get|give> <player> <type>", play("alice", "/pet").messages.get(0));
        // With no player name the line is run by the console, which /pet get refuses.
        server.run("/pet get home");
        assertEquals("You cannot use this command in console", last(server.getConsoleSender()));
    }

    @Test
    void getGivesEveryTypeAndAliasToOperatorsOnly() {
        Player alice = play("alice", "/pet get home");
        assertEquals("[PET] You do not have permission for this command", last(alice));
        // Each pair holds an argument and the expected name; aliases share a pet, e.g. both cake
        // and bread give a Bread Pet.
        String[][] types = {{"home", "Home Pet"}, {"enderchest", "Enderchest Pet"}, {"cake", "Bread Pet"}, {"bread", "Bread Pet"},
            {"trash", "Trash-Compactor Pet"}, {"compactor", "Trash-Compactor Pet"}, {"craft", "Crafting Pet"},
            {"crafting", "Crafting Pet"}, {"cow", "Cow Pet"}, {"random", "Random Pet Shard"}, {"shard", "Random Pet Shard"}};
        server.run("alice op");
        for (String[] type : types) {
            // Emptying slot 0 each round lets the next item be read from slot 0.
            alice.getInventory().clear(0);
            server.run("alice /pet get " + type[0]);
            assertTrue(name(alice.getInventory().getItem(0)).contains(type[1]), type[0]);
        }
        // Slot 0 still holds the last looped item, so the cow made for bob is read from slot 1 and
        // names bob as owner.
        play("alice", "slot 1", "/pet get cow bob");
        assertEquals("Owner: bob", lore(alice.getInventory().getItem(1), 1));
        server.run("alice /pet get");
        // Two more messages follow the usage line, so it is third from the end.
        assertEquals("[PET] /Pet get <type> [player-name]", alice.messages.get(alice.messages.size() - 3));
    }

    @Test
    void giveReachesOnlineTarget() {
        Player bob = play("bob", "/pet give alice cow");
        assertEquals("[PET] You do not have permission for this command", last(bob));
        Player alice = play("alice", "op", "/pet give bob cow");
        assertEquals("[PET] You gave a Cow pet to bob", last(alice));
        assertEquals("Owner: bob", lore(bob.getInventory().getItem(0), 1));
        assertEquals("[PET] You have recived a Cow Pet!", last(bob));
        server.run("alice /pet give carol cow");
        assertEquals("[PET] Player not found", last(alice));
        server.run("alice /pet give bob");
        assertEquals("[PET] /Pet give (player) <type>", alice.messages.get(alice.messages.size() - 3));
    }

    @Test
    void homePetSetsHomeOnLeftAndTeleportsOnRight() {
        Player alice = play("alice", "op", "/pet get home", "right");
        assertEquals("[PET] A location has not been set.", last(alice));
        play("alice", "left", "move 10 80 10", "right");
        // The home is stored as block coordinates 0, 64, 0, and the teleport lands on the block
        // centre 0.5, 64.0, 0.5.
        assertEquals("Location: 0, 64, 0 | world", lore(alice.getInventory().getItem(0), 2));
        assertEquals(Arrays.asList(0.5, 64.0, 0.5), Arrays.asList(alice.getLocation().getX(), alice.getLocation().getY(), alice.getLocation().getZ()));
        play("alice", "move 5 90 5", "left");
        assertEquals("[PET] Can't set homes in mid-air.", last(alice));
        play("alice", "move 0.5 64 0.5 battle", "left");
        assertEquals("Location: 0, 64, 0 | world", lore(alice.getInventory().getItem(0), 2));
        server.run("setblock 0 64 0 STONE");
        assertEquals("[PET] Can't teleport due to a blockaid", last(play("alice", "right")));
        server.run("setblock 0 64 0 AIR");
        // With y 64 and 63 cleared, the top solid block of that column is stone at y 62, so the
        // player is expected just above it, at y 63.
        server.run("setblock 0 63 0 AIR");
        play("alice", "right");
        assertEquals("[PET] Teleporting near set-home location", last(alice));
        assertEquals(63.0, alice.getLocation().getY());
        // A world name with a space must survive the lore and bring the player back there.
        alice.teleport(new Location(server.getWorld("my world"), 0.5, 64, 0.5));
        play("alice", "left", "move 0.5 64 0.5 world", "right");
        assertEquals("my world", alice.getLocation().getWorld().getName());
    }

    @Test
    void clickPetsOpenInventoriesAndClearEffects() {
        Player alice = play("alice", "op", "/pet get enderchest", "left");
        assertSame(alice.getEnderChest(), alice.getOpenInventory());
        play("alice", "slot 1", "/pet get trash", "right");
        assertEquals("Trash Compactor", alice.getOpenInventory().getTitle());
        assertEquals(36, alice.getOpenInventory().getSize());
        play("alice", "slot 2", "/pet get craft", "left");
        assertEquals("Crafting", alice.getOpenInventory().getTitle());
        play("alice", "slot 3", "/pet get cow", "effect POISON", "effect WITHER", "right");
        assertTrue(alice.getActivePotionEffects().isEmpty());
    }

    @Test
    void breadPetFeedsHungryOwner() {
        Player alice = play("alice", "op", "food 10", "/pet get bread bob", "move 1 64 1");
        assertEquals(10, alice.getFoodLevel());
        // One move with her own bread pet raises food from 10 to 11; bob's pet fed her nothing.
        play("alice", "/pet get bread", "move 2 64 2");
        assertEquals(11, alice.getFoodLevel());
        play("alice", "food 20", "move 3 64 3");
        assertEquals(20, alice.getFoodLevel());
    }

    @Test
    void randomShardBecomesOnePetAndRefusesStacks() {
        Player alice = play("alice", "op", "/pet get shard", "left");
        assertTrue(Arrays.asList("Home Pet", "Enderchest Pet", "Bread Pet", "Trash-Compactor Pet", "Crafting Pet", "Cow Pet")
                .contains(name(alice.getInventory().getItem(0)).replace("|| ", "").replace(" ||", "")));
        // Two more shards make a stack of two in slot 1; clicking it is refused and both stay.
        play("alice", "/pet get shard", "/pet get shard", "slot 1", "left");
        assertEquals("[PET] Make sure to only have one in your hand", last(alice));
        assertEquals(2, alice.getInventory().getItem(1).getAmount());
    }

    @Test
    void reloadTakesChangedConfigAndOwnerOnlyRuleFollowsIt() throws IOException {
        Player alice = play("alice", "op", "/pet get cow bob", "left");
        assertEquals("[PET] You do not own this pet", last(alice));
        editConfig("petOnlyOwner: true", "petOnlyOwner: false");
        // bob is no operator, so his reload must leave the old rule in force.
        play("bob", "/pet reload");
        assertEquals("[PET] You do not own this pet", last(play("alice", "left")));
        assertEquals("[PET] Refreshed Cozy-Pets", last(play("alice", "/pet reload")));
        assertEquals("[PET] Clearing effects", last(play("alice", "left")));
    }

    @Test
    void combatTaggedPlayerIsRefusedPets() {
        // After the combat line both the cow click and the move are refused, so food stays at 10.
        Player alice = play("alice", "op", "/pet get cow", "/pet get bread", "food 10", "combat", "left", "move 1 64 1");
        assertEquals("[PET] Can't do that in combat", last(alice));
        assertEquals(10, alice.getFoodLevel());
    }
}
