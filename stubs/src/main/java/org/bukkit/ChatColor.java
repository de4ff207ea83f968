// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
    /**
     * Only nine of Bukkit's codes are held here.
     */
    BLACK('0'), DARK_PURPLE('5'), DARK_GRAY('8'), GRAY('7'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
