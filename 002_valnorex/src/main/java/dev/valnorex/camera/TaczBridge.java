package dev.valnorex.camera;

import dev.valnorex.ValnorexClient;
import dev.valnorex.config.ValnorexConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.HitResult;

/**
 * Ponte soft para a API pública do TACZ, ligada exclusivamente por reflection:
 * não há referências de compilação à API, logo o mod funciona com ou sem TACZ
 * instalado. Os handlers recebem Object e são registados via Proxy na interface
 * de callback do evento.
 *
 * Fornece à valnorex:
 *  - disparo/reload pelos callbacks de evento: kick de recuo + cue de reload;
 *  - progresso de ADS.
 * Tudo degrada: TACZ ausente, assinaturas trocadas ou qualquer throw → bridge
 * desligado e o resto da valnorex intacto.
 */
public final class TaczBridge {

    private static boolean inited = false;
    private static float aimAmount = 0f;          // ADS do TACZ, 0..1

    private static Object logicalSideClient;
    private static Method getLogicalSide;         // GunShootEvent#getLogicalSide
    private static Method getReloadSide;          // GunReloadEvent#getLogicalSide (outra classe)
    private static Method getShooter;             // GunShootEvent#getShooter
    private static Method getEntity;              // GunReloadEvent#getEntity
    private static Method fromLocalPlayer;        // IClientPlayerGunOperator#fromLocalPlayer
    private static Method aimingProgress;         // getClientAimingProgress(float)
    private TaczBridge() {}

    /**
     * Liga os callbacks de evento do TACZ. Os handlers só reagem a eventos do
     * lado lógico CLIENT cujo shooter/entity é o próprio local player. Qualquer
     * falha é engolida e desliga a ponte.
     */
    public static void init() {
        if (inited) return;
        try {
            Class<?> shootEvent = Class.forName("com.tacz.guns.api.event.common.GunShootEvent");
            Class<?> reloadEvent = Class.forName("com.tacz.guns.api.event.common.GunReloadEvent");
            Class<?> side = tryLogicalSide();
            Class<?> operator = Class.forName("com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator");
            // CLIENT is read as a static field, and the handlers compare against it by identity
            // with !=, which holds for enum constants.
            logicalSideClient = side.getField("CLIENT").get(null);
            getLogicalSide = noArg(shootEvent, "getLogicalSide");
            getShooter = noArg(shootEvent, "getShooter");
            getEntity = noArg(reloadEvent, "getEntity");
            getReloadSide = noArg(reloadEvent, "getLogicalSide");
            aimingProgress = oneFloat(operator, "getClientAimingProgress");
            fromLocalPlayer = staticWith(operator, "fromLocalPlayer", 1);
            onCallback(shootEvent, TaczBridge::onShoot);
            onCallback(reloadEvent, TaczBridge::onReload);
            // inited becomes true only after every lookup and both registrations succeed;
            // tickFrame, getAimAmount and updateWallPull all depend on it.
            inited = true;
            ValnorexClient.LOGGER.info("[valnorex] TACZ API ligada via reflection: GunShootEvent + GunReloadEvent");
        } catch (Throwable t) {
            inited = false;
            ValnorexClient.LOGGER.info("[valnorex] TACZ indisponivel ou API incompativel, bridge desligado: {}", t.toString());
        }
    }

    /** Assina um evento TACZ (Event#CALLBACK) com um handler por reflection. */
    private static void onCallback(Class<?> eventClass, Consumer<Object> handler) throws Exception {
        Field cb = eventClass.getField("CALLBACK");
        Object bus = cb.get(null);
        Class<?> callbackIface = Class.forName(eventClass.getName() + "$Callback");
        Object listener = Proxy.newProxyInstance(callbackIface.getClassLoader(),
            new Class<?>[]{callbackIface}, (proxy, method, args) -> {
                // Only a post call with exactly one argument is forwarded; every other method
                // invoked on the proxy returns null.
                if ("post".equals(method.getName()) && args != null && args.length == 1) {
                    handler.accept(args[0]);
                }
                return null; // post() é void
            });
        Method register = null;
        // The first public one-parameter register found on the bus class is used; which overload
        // wins follows the getMethods order.
        for (Method m : bus.getClass().getMethods())
            if ("register".equals(m.getName()) && m.getParameterCount() == 1) { register = m; break; }
        if (register == null) throw new NoSuchMethodException("Event#register");
        register.invoke(bus, listener);
    }

    private static void onShoot(Object event) { // GunShootEvent
        try {
            // Exceptions are swallowed so that a lookup or signature mismatch never propagates
            // into the TACZ event dispatch.
            if (getLogicalSide.invoke(event) != logicalSideClient) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || getShooter.invoke(event) != mc.f_91074_) return;
            // Recoil fires only for client-side events whose shooter is the local player.
            TaczGunRealism.triggerRecoil(0.5, 0.08);
        } catch (Throwable ignored) {}
    }

    private static void onReload(Object event) { // GunReloadEvent
        try {
            if (getReloadSide.invoke(event) != logicalSideClient) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || getEntity.invoke(event) != mc.f_91074_) return;
            TaczGunRealism.triggerReload();
        } catch (Throwable ignored) {}
    }

    /** Chamado por frame: lê o ADS do TACZ. */
    public static void tickFrame() {
        if (!inited) return;
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) { aimAmount = 0f; return; }
        // Any reflective failure resets aim to 0 for this frame only; the next frame tries again.
        try {
            // fromLocalPlayer is static, hence the null receiver; the float result arrives boxed
            // and is clamped to 0..1 below.
            Object op = fromLocalPlayer.invoke(null, p);
            Object ap = aimingProgress.invoke(op, 1.0f);
            float a = (ap == null) ? 0f : (float) ap;
            aimAmount = Mth.m_14036_(a, 0f, 1f);
        } catch (Throwable t) { aimAmount = 0f; }
    }

    /** ADS do TACZ. 0 sem TACZ ou em hip-fire. */
    public static float getAimAmount() { return inited ? aimAmount : 0f; }

    /** Recuo suave da arma junto a uma parede: 0..1 consoante a distância ao bloco
     *  à frente (até 1 bloco). Suavização 14 ao subir / 7 ao descer. */
    private static double wallPull = 0.0;
    public static double getWallPull() { return wallPull; }
    public static void updateWallPull(LocalPlayer player, double dtSec) {
        // Without TACZ the value drops to 0 at once, skipping the smoothing.
        if (!inited) { wallPull = 0.0; return; }
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        double target = 0.0;
        if (cfg.taczWallPullbackEnabled && cfg.enabled) {
            try {
                HitResult hit = player.m_19907_(1.0, 1.0f, false);
                if (hit.m_6662_() == HitResult.Type.BLOCK) {
                    double dist = hit.m_82450_().m_82554_(player.m_146892_());
                    // The ray reaches one block: a wall 0.3 away gives a target of 0.7, and
                    // touching it gives 1.
                    target = Mth.m_14008_(1.0 - dist, 0.0, 1.0);
                }
            } catch (Throwable ignored) {}
        }
        // Asymmetric smoothing
        double lambda = (target > wallPull) ? 14.0 : 7.0;
        // The pull rises at rate 14 and falls at 7, so the gun pulls back quickly and returns at
        // half that speed.
        wallPull = TemporalSmoother.expSmooth(wallPull, target, lambda, dtSec);
    }

    // === reflection helpers (ambos os nomes do namespace da TACZ-API) ===

    private static Class<?> tryLogicalSide() throws ClassNotFoundException {
        try {
            // The cn.sh1rocu namespace is tried first, then com.tacz.guns; if both are missing,
            // init fails.
            return Class.forName("cn.sh1rocu.tacz.api.LogicalSide");
        } catch (ClassNotFoundException e) {
            return Class.forName("com.tacz.guns.api.LogicalSide");
        }
    }

    /** Método público sem parâmetros (incluindo herdados). */
    private static Method noArg(Class<?> type, String name) throws NoSuchMethodException {
        // getMethods includes inherited public methods; the first name match with no parameters
        // wins.
        for (Method m : type.getMethods()) {
            if (name.equals(m.getName()) && m.getParameterCount() == 0) return m;
        }
        throw new NoSuchMethodException(type.getName() + "#" + name);
    }

    private static Method oneFloat(Class<?> type, String name) throws NoSuchMethodException {
        for (Method m : type.getMethods()) {
            if (name.equals(m.getName()) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0] == float.class) return m;
        }
        throw new NoSuchMethodException(type.getName() + "#" + name + "(float)");
    }

    /**
     * Only the name, the parameter count and static are checked, not the parameter types.
     */
    private static Method staticWith(Class<?> type, String name, int params) throws NoSuchMethodException {
        for (Method m : type.getMethods()) {
            if (name.equals(m.getName()) && m.getParameterCount() == params
                    && Modifier.isStatic(m.getModifiers())) return m;
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " (static, " + params + " params)");
    }
}
