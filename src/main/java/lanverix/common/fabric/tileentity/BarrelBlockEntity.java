package lanverix.common.fabric.tileentity;

import lanverix.common.fabric.blocks.ModBlocks;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * The delivery system's block entity on this platform.
 */
public class BarrelBlockEntity extends AbstractBarrelBlockEntity {
    public BarrelBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlocks.barrelBlockEntity.get(), pos, state);
    }
}
