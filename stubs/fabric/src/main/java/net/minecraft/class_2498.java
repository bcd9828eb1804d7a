/* Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498), not served here: the groups the footstep code compares. */
package net.minecraft;

public final class class_2498 {
    public static final class_2498 field_11533 = new class_2498("metal");
    public static final class_2498 field_11547 = new class_2498("wood");
    public static final class_2498 field_40315 = new class_2498("nether_wood");
    public static final class_2498 field_42766 = new class_2498("cherry_wood");
    public static final class_2498 field_40314 = new class_2498("bamboo_wood");
    public static final class_2498 field_11544 = new class_2498("stone");
    public static final class_2498 field_29033 = new class_2498("deepslate");
    public static final class_2498 field_11537 = new class_2498("glass");
    public static final class_2498 field_27197 = new class_2498("tuff");
    public static final class_2498 field_11529 = new class_2498("gravel");
    public static final class_2498 field_11526 = new class_2498("sand");
    public static final class_2498 field_11535 = new class_2498("grass");
    public static final class_2498 field_11548 = new class_2498("snow");
    public static final class_2498 field_11543 = new class_2498("wool");
    public static final class_2498 field_28696 = new class_2498("moss_carpet");
    public static final class_2498 field_28700 = new class_2498("moss");
    public static final class_2498 field_27884 = new class_2498("powder_snow");

    /**
     * Only a name is kept here, while the game's sound groups carry volume, pitch and their break,
     * step, place, hit and fall sounds.
     */
    private final String name;

    private class_2498(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
