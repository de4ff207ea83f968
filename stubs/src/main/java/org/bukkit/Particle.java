// Stand-in for Bukkit's Particle.
package org.bukkit;

public enum Particle {
    DUST;

    public static class DustOptions {
        private final Color color;
        private final float size;

        /**
         * Unlike Bukkit, a null color is accepted.
         */
        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
