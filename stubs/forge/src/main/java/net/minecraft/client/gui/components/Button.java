/* Stand-in for Minecraft's Button (net.minecraft.client.gui.components.Button), not served here. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Builder lacks Minecraft's tooltip and narration options, and the button draws a plain box, not
 * Minecraft's textured one.
 */
public class Button extends AbstractWidget {
    public interface OnPress { void m_93750_(Button button); }

    private final OnPress onPress;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    /** builder(message, onPress) */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override public void m_5716_(double mouseX, double mouseY) { onPress.m_93750_(this); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        /** bounds(x, y, width, height) */
        public Builder m_252987_(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; return this; }

        /** build() */
        public Button m_253136_() { return new Button(x, y, w, h, message, onPress); }
    }
}
