/* Stand-in for Minecraft's SoundType (net.minecraft.world.level.block.SoundType), not served here:
 * the block sound groups 002 compares against. */
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56739_ = new SoundType("gravel");
    public static final SoundType f_56740_ = new SoundType("grass");
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_56744_ = new SoundType("glass");
    public static final SoundType f_56745_ = new SoundType("wool");
    public static final SoundType f_56746_ = new SoundType("sand");
    public static final SoundType f_56747_ = new SoundType("snow");
    public static final SoundType f_154654_ = new SoundType("f_154654_");
    public static final SoundType f_154668_ = new SoundType("f_154668_");
    public static final SoundType f_154672_ = new SoundType("f_154672_");
    public static final SoundType f_154677_ = new SoundType("f_154677_");
    public static final SoundType f_154681_ = new SoundType("f_154681_");
    public static final SoundType f_243772_ = new SoundType("f_243772_");
    public static final SoundType f_244244_ = new SoundType("f_244244_");
    public static final SoundType f_271497_ = new SoundType("f_271497_");

    /**
     * Only a name is kept; Minecraft's sound types carry volume, pitch and the break, step, place,
     * hit and fall sounds, none of which exist here.
     */
    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
