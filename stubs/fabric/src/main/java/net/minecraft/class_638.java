/* Stand-in for Minecraft's ClientWorld (intermediary class_638), not served here: light, rain, time of day and solid blocks a run sets. */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_638 implements class_1922 {
    public int light = 15;
    public boolean raining;
    public long timeOfDay = 1000;
    public final Set<class_2338> solidBlocks = new HashSet<>();

    /** getLightLevel. */
    public int method_22339(class_2338 pos) { return light; }

    /** isRaining. */
    public boolean method_8419() { return raining; }

    /** getTimeOfDay. */
    public long method_8532() { return timeOfDay; }
}
