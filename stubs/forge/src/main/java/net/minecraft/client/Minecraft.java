/* Stand-in for Minecraft's client singleton (net.minecraft.client.Minecraft), not served here:
 * a real GL window and main render target; the world, player and screen a run sets. */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_; // player
    public Level f_91073_;       // level
    public Screen f_91080_;      // screen
    public final Options f_91066_ = new Options(); // options
    public final Font f_91062_ = new Font();       // font
    /** Frames per second, as the host measures them. */
    public int fps;
    public volatile boolean running = true;

    private final Window window;
    private final RenderTarget mainTarget;
    private final ResourceManager resources = ResourceManager.classpath();
    private final TextureManager textures = new TextureManager();

    public Minecraft() {
        window = new Window(854, 480, 2);
        mainTarget = new TextureTarget(window.m_85441_(), window.m_85442_(), true, false);
        instance = this;
    }

    /** getInstance() */
    public static Minecraft m_91087_() { return instance; }
    /** getWindow() */
    public Window m_91268_() { return window; }
    /** getMainRenderTarget() */
    public RenderTarget m_91385_() { return mainTarget; }
    /** getResourceManager() */
    public ResourceManager m_91098_() { return resources; }
    /** getTextureManager() */
    public TextureManager m_91097_() { return textures; }
    /** getFps() */
    public int m_260875_() { return fps; }

    /** setScreen(screen): shows it at the gui-scaled size. */
    public void m_91152_(Screen screen) {
        // Vanilla calls removed() on the old screen and shows the title screen for null with no
        // world; this stub does neither.
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** stop(): leaves the world and ends the client loop. */
    public void m_91395_() {
        f_91073_ = null;
        f_91074_ = null;
        running = false;
    }
}
