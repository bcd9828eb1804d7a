/* Stand-in for SpongePowered Mixin's @At (Mixin is not served here). */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    String value();
    String target() default "";
    Shift shift() default Shift.NONE;

    /**
     * Mixin's Shift also has BEFORE and BY.
     */
    enum Shift { NONE, AFTER }
}
