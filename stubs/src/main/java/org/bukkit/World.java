// Stand-in for a Bukkit world: flat, STONE below y = 64 and AIR above, unless a block is set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class World {
    public final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getHighestBlockAt(Location location) {
        Block column = location.getBlock();
        Block block = getBlockAt(column.getX(), 255, column.getZ());
        while (block.getY() > 0 && block.getType() == Material.AIR) {
            block = block.getRelative(BlockFace.DOWN);
        }
        return block;
    }
}
