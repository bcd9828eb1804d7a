/* Stand-in for SpongePowered Mixin's CallbackInfoReturnable (Mixin is not served here): holds the
 * value the injected method returns; setting one cancels the original, as in Mixin. */
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(R returnValue) { this.returnValue = returnValue; }

    public R getReturnValue() { return returnValue; }

    /**
     * Mixin's version throws here unless cancellable; this never does.
     */
    public void setReturnValue(R value) {
        returnValue = value;
        cancel();
    }
}
