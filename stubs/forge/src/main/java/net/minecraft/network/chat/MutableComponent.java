/* Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat.MutableComponent), not served here. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String contents;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    /**
     * Holds one formatting; withStyle replaces it, where Minecraft merges each formatting into the
     * style.
     */
    public ChatFormatting style;

    MutableComponent(String contents, boolean translatable) { this.contents = contents; this.translatable = translatable; }

    /** append(literal) */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }
    /** append(component) */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    /** withStyle(formatting) */
    public MutableComponent m_130940_(ChatFormatting f) { style = f; return this; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(translatable ? Language.getInstance().m_6834_(contents) : contents);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(contents, translatable);
        c.siblings.addAll(siblings); c.style = style;
        return c;
    }

    /**
     * Gives the text, not Minecraft's structural description.
     */
    @Override public String toString() { return getString(); }
}
