/* Stand-in for Minecraft's CyclingButtonWidget (intermediary class_5676), not served here: a click steps to the next value. */
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_339 {
    private final List<T> values;
    private final Function<T, class_2561> valueToText;
    private final class_2561 optionText;
    private final class_5679<T> callback;
    private final boolean omitKeyText;
    private T value;

    private class_5676(int x, int y, int w, int h, class_2561 optionText, List<T> values, T value,
                       Function<T, class_2561> valueToText, class_5679<T> callback, boolean omitKeyText) {
        super(x, y, w, h, null);
        this.optionText = optionText; this.values = values; this.valueToText = valueToText; this.callback = callback;
        this.omitKeyText = omitKeyText;
        setValue(value);
    }

    /** builder. */
    public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText) { return new class_5677<>(valueToText); }

    private void setValue(T v) {
        value = v;
        method_25355(omitKeyText ? valueToText.apply(v) // "option: value", as in the game, or the value alone
                : optionText.method_27661().method_27693(": ").method_10852(valueToText.apply(v)));
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // The game's CyclingButtonWidget steps backward on shift-click; this stub always steps
        // forward. A value that is not in the list gives indexOf -1, so (-1 + 1) % size lands on
        // the first value.
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        callback.onValueChange(this, value);
    }

    /** CyclingButtonWidget.UpdateCallback. */
    public interface class_5679<T> { void onValueChange(class_5676<T> button, T value); }

    /** CyclingButtonWidget.Builder. */
    public static class class_5677<T> {
        private final Function<T, class_2561> valueToText;
        private List<T> values = List.of();
        private T initial;
        private boolean omitKeyText;

        class_5677(Function<T, class_2561> valueToText) { this.valueToText = valueToText; }

        /** values. */
        public class_5677<T> method_32620(Collection<T> values) { this.values = List.copyOf(values); return this; }

        /** initially. */
        public class_5677<T> method_32619(T value) { initial = value; return this; }

        /** omitKeyText. */
        public class_5677<T> method_32616() { omitKeyText = true; return this; }

        /** build. */
        public class_5676<T> method_32617(int x, int y, int w, int h, class_2561 optionText, class_5679<T> callback) {
            return new class_5676<>(x, y, w, h, optionText, values, initial != null ? initial : values.get(0), valueToText, callback, omitKeyText);
        }
    }
}
