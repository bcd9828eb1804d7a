/* Stand-in for Minecraft's CycleButton (net.minecraft.client.gui.components.CycleButton), not served
 * here: a click steps to the next value; the label is "name: value" as vanilla's, or the value alone. */
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * A click always steps forward and wraps round (with three values, index 2 goes to 0), where
 * Minecraft's steps back while Shift is held and also cycles on mouse scroll; this stub has no
 * tooltips.
 */
public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void m_168965_(CycleButton<T> button, T value); }

    private final Component name;
    private final List<T> values;
    private final Function<T, Component> stringifier;
    private final OnValueChange<T> onChange;
    private final boolean onlyValue;
    private int index;

    private CycleButton(int x, int y, int w, int h, Component name, List<T> values, int index,
                        Function<T, Component> stringifier, OnValueChange<T> onChange, boolean onlyValue) {
        super(x, y, w, h, Component.m_237113_(""));
        this.name = name; this.values = values; this.index = index; this.stringifier = stringifier; this.onChange = onChange;
        this.onlyValue = onlyValue;
        m_93666_(label());
    }

    private Component label() {
        if (onlyValue) return stringifier.apply(values.get(index));
        return name.m_6881_().m_130946_(": ").m_7220_(stringifier.apply(values.get(index)));
    }

    @Override public void m_5716_(double mouseX, double mouseY) {
        index = (index + 1) % values.size();
        m_93666_(label());
        onChange.m_168965_(this, values.get(index));
    }

    /** builder(valueStringifier) */
    public static <T> Builder<T> m_168894_(Function<T, Component> stringifier) { return new Builder<>(stringifier); }

    public static class Builder<T> {
        private final Function<T, Component> stringifier;
        private List<T> values = List.of();
        private T initial;
        private boolean onlyValue;

        Builder(Function<T, Component> stringifier) { this.stringifier = stringifier; }

        /** withValues(values...) */
        @SafeVarargs public final Builder<T> m_168961_(T... values) { this.values = Arrays.asList(values); return this; }
        /** withInitialValue(value) */
        public Builder<T> m_168948_(T value) { this.initial = value; return this; }
        /** displayOnlyValue() */
        public Builder<T> m_168929_() { this.onlyValue = true; return this; }

        /** create(x, y, width, height, name, onValueChange) */
        public CycleButton<T> m_168936_(int x, int y, int w, int h, Component name, OnValueChange<T> onChange) {
            int i = Math.max(0, values.indexOf(initial));
            return new CycleButton<>(x, y, w, h, name, values, i, stringifier, onChange, onlyValue);
        }
    }
}
