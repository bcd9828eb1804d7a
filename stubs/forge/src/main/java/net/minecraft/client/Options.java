/* Stand-in for Minecraft's Options (net.minecraft.client.Options), not served here. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean f_92062_; // hideGui
    /** Every key mapping the game knows, registered ones included. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
