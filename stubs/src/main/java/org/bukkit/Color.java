// Stand-in for Bukkit's Color.
package org.bukkit;

public final class Color {
    public static final Color PURPLE = fromRGB(0x800080);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int rgb) {
        // No range check here, whereas Bukkit throws above 0xFFFFFF.
        return new Color(rgb);
    }
}
