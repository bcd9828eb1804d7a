/* Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer.GameRenderer), not served here:
 * the mixin target; the host calls its hooks. */
package net.minecraft.client.renderer;

public class GameRenderer {}
