// Stand-in for Bukkit's ChatColor: only the code translation and stripping.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00A7");
    }

    public static String stripColor(String input) {
        // Throws on null; Bukkit returns null.
        return input.replaceAll("(?i)\u00A7[0-9A-FK-ORX]", "");
    }
}
