// Stand-in for Mojang authlib's PropertyMap.
package com.mojang.authlib.properties;

import java.util.HashMap;

/**
 * Unlike authlib's multimap, one value per key.
 */
public class PropertyMap extends HashMap<String, Property> {
}
