/*
 * Raises the ANIMAL_TAME event after a taming call on the mixin target. It runs at every return of
 * tameWithName and fires only when that call returned true, passing the entity itself and the
 * player.
 */
package lanverix.fabric.mixin;

import dev.architectury.event.events.common.EntityEvent;

import net.minecraft.class_1496;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fires {@link EntityEvent#ANIMAL_TAME} after a horse has been tamed successfully.
 */
@Mixin(class_1496.class)
public abstract class MixinAbstractHorse {
    @Inject(method = "tameWithName", at = @At("RETURN"))
    private void afterTame(class_1657 player, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) {
            // The cast goes through Object because the mixin class is not statically a subtype of
            // the target, so Java rejects a direct cast.
            EntityEvent.ANIMAL_TAME.invoker().tame((class_1496) (Object) this, player);
        }
    }
}
