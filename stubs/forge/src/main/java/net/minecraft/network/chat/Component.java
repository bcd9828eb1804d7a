/* Stand-in for Minecraft's Component (net.minecraft.network.chat.Component), not served here. */
package net.minecraft.network.chat;

public interface Component {
    /** The text, translation keys resolved. */
    String getString();

    /** copy() */
    MutableComponent m_6881_();

    /** translatable(key) */
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, true); }

    /** literal(text) */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, false); }
}
