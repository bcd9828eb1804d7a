/* Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping), with Forge's
 * conflict-context constructor, not served here: a key press adds a click; consumeClick takes one. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name, category;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name; this.category = category;
        this.key = type.m_84895_(keyCode);
        ALL.add(this);
    }

    /** consumeClick(): true once per press. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A key press: every mapping bound to that key gets a click. */
    public static void click(InputConstants.Key key) {
        if (key.equals(InputConstants.f_84822_)) return;
        // Every mapping on the key gets a click; vanilla gives the click to one mapping only.
        for (KeyMapping m : ALL) if (m.key.equals(key)) m.clickCount++;
    }

    /** Binds the mapping to a key (the controls screen). */
    public void setKey(InputConstants.Key key) { this.key = key; }
    public InputConstants.Key getKey() { return key; }
    public boolean isUnbound() { return key.equals(InputConstants.f_84822_); }
    public String getName() { return name; }
    public String getCategory() { return category; }
}
