/* Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer), not served here:
 * health a run sets; sounds it plays and messages it shows are recorded. */
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Entity {
    public float health = 20.0F, maxHealth = 20.0F;
    /** Sounds played: "id vol=.. pitch=..". */
    public final List<String> sounds = new ArrayList<>();
    /** Messages shown on the action bar. */
    public final List<String> actionBar = new ArrayList<>();
    /** Messages shown in chat. */
    public final List<String> chat = new ArrayList<>();

    public LocalPlayer(Level level) { super(level); }

    /** getHealth() */
    public float m_21223_() { return health; }
    /** getMaxHealth() */
    public float m_21233_() { return maxHealth; }

    /** playSound(sound, volume, pitch) */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        sounds.add(String.format("%s vol=%.2f pitch=%.2f", sound, volume, pitch));
    }

    /** displayClientMessage(message, actionBar) */
    public void m_5661_(Component message, boolean onActionBar) {
        (onActionBar ? actionBar : chat).add(message.getString());
    }
}
