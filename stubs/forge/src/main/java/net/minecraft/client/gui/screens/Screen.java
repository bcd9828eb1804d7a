/* Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens.Screen), not served here. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_;      // font
    public int f_96543_, f_96544_; // width, height
    protected final Component f_96539_; // title
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    /** init(minecraft, width, height): called when the screen is shown. */
    public final void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc; f_96547_ = mc.f_91062_; f_96543_ = width; f_96544_ = height;
        m_232761_();
    }

    /** init() */
    protected void m_7856_() {}

    /** rebuildWidgets() */
    protected void m_232761_() { widgets.clear(); m_7856_(); }

    /** addRenderableWidget(widget) */
    protected <T extends AbstractWidget> T m_142416_(T widget) { widgets.add(widget); return widget; }

    /** children() */
    public List<AbstractWidget> m_6702_() { return List.copyOf(widgets); }

    /** render(...): the widgets. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** mouseClicked(...): the first widget that takes the click. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Sets no focus or dragging, unlike vanilla.
        for (AbstractWidget w : m_6702_()) if (w.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    /** mouseScrolled(mouseX, mouseY, amount) */
    public boolean m_6050_(double mouseX, double mouseY, double amount) { return false; }

    /** onClose() */
    public void m_7379_() { f_96541_.m_91152_(null); }
}
