// Stand-in for a Minecraft server: loads the plug-in named by plugin.yml and plays it from a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.SirBlobman.combatlogx.CombatLogX;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("console");
    private final CombatLogX combatLogX = new CombatLogX();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((label, declared) -> {
            Command command = new Command((String) declared.get("usage"));
            commands.put(label, command);
            ((List<String>) declared.getOrDefault("aliases", Collections.emptyList())).forEach(alias -> commands.put(alias, command));
        });
        combatLogX.init(this, "CombatLogX", new File(folder, "plugins/CombatLogX"));
        pluginManager.enablePlugin(combatLogX);
        pluginManager.enablePlugin(plugin);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public World getWorld(String name) {
        // Unlike Bukkit, whose getWorld gives null for an unknown name, this stub creates and
        // keeps a new world for any name it is asked for.
        return worlds.computeIfAbsent(name, World::new);
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].startsWith("/")) {
            dispatchCommand(console, line.trim().substring(1));
            return;
        }
        if (words[0].equals("setblock")) {
            World world = getWorld(words.length > 5 ? words[5] : "world");
            world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])).setType(Material.valueOf(words[4]));
            return;
        }
        Player player = players.computeIfAbsent(words[0].toLowerCase(), key -> new Player(words[0], new Location(getWorld("world"), 0.5, 64, 0.5)));
        String word = words.length > 1 ? words[1] : "";
        if (word.startsWith("/")) {
            dispatchCommand(player, line.trim().substring(words[0].length()).trim().substring(1));
        } else if (word.equals("op")) {
            player.setOp(true);
        } else if (word.equals("left") || word.equals("right")) {
            PlayerInventory inventory = player.getInventory();
            Action action = word.equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR;
            pluginManager.callEvent(new PlayerInteractEvent(player, action, inventory.getItem(inventory.getHeldItemSlot())));
        } else if (word.equals("slot")) {
            player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
        } else if (word.equals("move")) {
            World world = words.length > 5 ? getWorld(words[5]) : player.getLocation().getWorld();
            Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            // The player is moved after every listener has run, whatever they did to the event; in
            // Bukkit a cancelled move keeps the player where they were.
            pluginManager.callEvent(new PlayerMoveEvent(player));
            player.teleport(to);
        } else if (word.equals("food")) {
            player.setFoodLevel(Integer.parseInt(words[2]));
        } else if (word.equals("effect")) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.valueOf(words[2])));
        } else if (word.equals("combat")) {
            combatLogX.tag(player);
        } else if (word.equals("show")) {
            show(player);
        } else {
            System.out.println("Unknown line: " + line);
        }
    }

    private void show(Player player) {
        PlayerInventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                System.out.println("  slot " + slot + (slot == inventory.getHeldItemSlot() ? " (held)" : "") + ": " + item.getType()
                        + " x" + item.getAmount() + " \"" + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "\" "
                        + ChatColor.stripColor(String.valueOf(item.getItemMeta().getLore())));
            }
        }
        Location location = player.getLocation();
        StringBuilder effects = new StringBuilder();
        player.getActivePotionEffects().forEach(effect -> effects.append(' ').append(effect.getType()));
        System.out.println("  food " + player.getFoodLevel() + ", at " + location.getX() + " " + location.getY() + " " + location.getZ()
                + " in " + location.getWorld().getName() + ", effects:" + effects + ", open: "
                + (player.getOpenInventory() == null ? "nothing" : player.getOpenInventory().getTitle()));
    }

    public void shutdown() {
        // Only the plug-in named by plugin.yml is disabled here and CombatLogX never is, while
        // Bukkit disables every plug-in on shutdown.
        pluginManager.disablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                if (!line.trim().isEmpty()) {
                    server.run(line);
                }
            } catch (RuntimeException e) {
                System.out.println("Could not run \"" + line + "\": " + e);
            }
        }
        server.shutdown();
    }
}
