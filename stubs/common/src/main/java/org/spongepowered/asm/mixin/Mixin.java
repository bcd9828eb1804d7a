/* Stand-in for SpongePowered Mixin's @Mixin (Mixin is not served here). Weaving is the host's job. */
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mixin {
    /**
     * Required here; Mixin's value defaults to empty.
     */
    Class<?>[] value();
}
