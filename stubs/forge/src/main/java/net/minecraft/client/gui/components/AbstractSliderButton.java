/* Stand-in for Minecraft's AbstractSliderButton (net.minecraft.client.gui.components.AbstractSliderButton), not served here. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_; // value, 0..1

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage() */
    protected abstract void m_5695_();
    /** applyValue() */
    protected abstract void m_5697_();

    /** A click sets the value from the mouse x, as vanilla's setValueFromMouse. */
    @Override public void m_5716_(double mouseX, double mouseY) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, (mouseX - (m_252754_() + 4)) / (double) (width - 8)));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
}
