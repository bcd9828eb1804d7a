/* Stand-in for SpongePowered Mixin's CallbackInfo (Mixin is not served here): the handle an
 * injected handler gets; cancel() tells the host to return early. */
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    /**
     * Never throws here; Mixin's cancel() throws when not cancellable.
     */
    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }
}
