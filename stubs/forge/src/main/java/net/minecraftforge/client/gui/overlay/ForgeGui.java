/* Stand-in for Forge's ForgeGui (net.minecraftforge.client.gui.overlay.ForgeGui), not served here. */
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

public class ForgeGui {
    public final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) { this.minecraft = minecraft; }
}
