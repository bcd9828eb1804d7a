/* Stand-in for Minecraft's HitResult (net.minecraft.world.phys.HitResult), not served here. */
package net.minecraft.world.phys;

public class HitResult {
    /**
     * No ENTITY type here, unlike Minecraft's HitResult.
     */
    public enum Type { MISS, BLOCK }

    private final Type type;
    private final Vec3 location;

    public HitResult(Type type, Vec3 location) { this.type = type; this.location = location; }

    /** getType() */
    public Type m_6662_() { return type; }
    /** getLocation() */
    public Vec3 m_82450_() { return location; }
}
