// Stand-in for a Bukkit block: a position in a stand-in world.
package org.bukkit.block;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private List<Integer> position() {
        return Arrays.asList(x, y, z);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return world.blocks.getOrDefault(position(), y < 64 ? Material.STONE : Material.AIR);
    }

    public void setType(Material type) {
        world.blocks.put(position(), type);
    }

    public boolean isPassable() {
        return getType() == Material.AIR || getType() == Material.WATER;
    }

    public Block getRelative(BlockFace face) {
        // Only the face's y offset is applied, while Bukkit also applies its x and z offsets.
        return new Block(world, x, y + face.modY, z);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
