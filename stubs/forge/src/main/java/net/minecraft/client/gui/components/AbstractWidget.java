/* Stand-in for Minecraft's AbstractWidget (net.minecraft.client.gui.components.AbstractWidget), not served here. */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Lacks Minecraft's active and visible flags, so every widget draws and takes left clicks, with no
 * click sound; Minecraft's renderWidget is abstract, while here it fills a grey box under a
 * centred label.
 */
public abstract class AbstractWidget {
    private final int x, y;
    protected final int width, height;
    private Component message;
    protected boolean isHovered;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    /** getX() */
    public int m_252754_() { return x; }
    /** getY() */
    public int m_252907_() { return y; }
    /** getWidth() */
    public int m_5711_() { return width; }
    /** getHeight() */
    public int m_93694_() { return height; }
    /** isHovered() */
    public boolean m_274382_() { return isHovered; }
    /** getMessage() */
    public Component m_6035_() { return message; }
    /** setMessage(message) */
    public void m_93666_(Component message) { this.message = message; }

    private boolean inside(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    /** render(graphics, mouseX, mouseY, partialTick) */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        isHovered = inside(mouseX, mouseY);
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** renderWidget(...): a plain box with the centred label. */
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(x, y, x + width, y + height, isHovered ? 0xFF606060 : 0xFF404040);
        g.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    /** mouseClicked(mouseX, mouseY, button): a left click inside calls onClick. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !inside(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    /** onClick(mouseX, mouseY) */
    public void m_5716_(double mouseX, double mouseY) {}
}
