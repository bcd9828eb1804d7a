/* Stand-in for Minecraft's BlockState (intermediary class_2680), not served here: a block state and its sound group. */
package net.minecraft;

public class class_2680 {
    private final class_2498 soundGroup;

    public class_2680(class_2498 soundGroup) { this.soundGroup = soundGroup; }

    /** getSoundGroup. */
    public class_2498 method_26231() { return soundGroup; }
}
