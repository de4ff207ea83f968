// Stand-in for Bukkit's FallingBlock.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public interface FallingBlock extends Entity {
    BlockData getBlockData();

    void setDropItem(boolean drop);

    void setHurtEntities(boolean hurtEntities);
}
