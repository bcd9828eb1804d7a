/* Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746), not served here: the local player, recording its sounds and action-bar messages. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 extends class_1297 {
    public float health = 20, maxHealth = 20;
    /** Sounds played: "id volume pitch". */
    public final List<String> sounds = new ArrayList<>();
    /** Action-bar messages shown. */
    public final List<String> actionBar = new ArrayList<>();

    public class_746(class_638 world) { super(world); }

    public float method_6032() { return health; }

    public float method_6063() { return maxHealth; }

    /** playSound. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        sounds.add(String.format("%s vol=%.2f pitch=%.2f", sound.method_14833(), volume, pitch));
    }

    /** sendMessage: overlay=true shows it on the action bar. */
    public void method_7353(class_2561 message, boolean overlay) {
        // Chat messages (overlay false) are dropped, unlike the game.
        if (overlay) actionBar.add(message.getString());
    }
}
