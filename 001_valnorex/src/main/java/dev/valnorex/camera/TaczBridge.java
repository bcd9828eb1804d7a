package dev.valnorex.camera;

import dev.valnorex.ValnorexClient;
import dev.valnorex.config.ValnorexConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * TACZ Bridge, totalmente reflection-based.
 *
 * A classe nunca importa TACZ direto: as classes TACZ so sao tocadas em runtime, via reflection.
 * Se o TACZ nao estiver presente ou a API nao bater, o bridge fica desligado.
 */
public final class TaczBridge {

    /**
     * Set only after every lookup and both callback registrations succeed. While it is false, the
     * TACZ features return neutral values.
     */
    private static boolean inited = false;
    private static float aimAmount = 0f;
    private static double wallPull = 0;

    // Campos pre-resolvidos pra evitar lookup a cada frame.
    private static Object logicalSideClient;
    private static Method getLogicalSide;
    private static Method getReloadSide;         // getLogicalSide do GunReloadEvent (outra classe)
    private static Method getShooter;
    private static Method getEntity;
    private static Method fromLocalPlayer;       // IClientPlayerGunOperator.fromLocalPlayer(LocalPlayer)
    private static Method aimingProgress;         // operator.getClientAimingProgress(float partialTicks)

    private TaczBridge() {}

    /**
     * Inicializa o bridge. Idempotente: se qualquer peca TACZ nao resolver, o bridge fica desligado
     * e as features TACZ viram no-op.
     */
    public static void init() {
        // Only a full success sets inited, so after a failure a later call runs every lookup
        // again.
        if (inited) return;
        try {
            // Class.forName throws when the classes are absent, and the catch below turns that
            // into a disabled bridge.
            Class<?> shootEvent = Class.forName("com.tacz.guns.api.event.common.GunShootEvent");
            Class<?> reloadEvent = Class.forName("com.tacz.guns.api.event.common.GunReloadEvent");
            Class<?> logicalSide = Class.forName("cn.sh1rocu.tacz.api.LogicalSide");
            Class<?> gunOperator = Class.forName("com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator");

            // This is a static field, hence the null receiver. The event handlers compare the
            // event side against this object by reference.
            logicalSideClient = logicalSide.getField("CLIENT").get(null);

            getLogicalSide = noArg(shootEvent, "getLogicalSide");
            getShooter = noArg(shootEvent, "getShooter");
            getEntity = noArg(reloadEvent, "getEntity");
            getReloadSide = noArg(reloadEvent, "getLogicalSide");
            aimingProgress = oneFloat(gunOperator, "getClientAimingProgress");
            // This lookup matches on name, parameter count and the static modifier only. The
            // parameter type is not checked.
            fromLocalPlayer = staticWith(gunOperator, "fromLocalPlayer", 1);

            // Fabric Event: registra callback dinamico via Proxy + Event.register.
            onCallback(shootEvent, TaczBridge::onShoot);
            onCallback(reloadEvent, TaczBridge::onReload);

            inited = true;
            ValnorexClient.LOGGER.info("[valnorex] TACZ API ligada via reflection: GunShootEvent + GunReloadEvent");
        } catch (Throwable t) {
            inited = false;
            ValnorexClient.LOGGER.info("[valnorex] TACZ indisponivel ou API incompativel, bridge desligado: {}", t.toString());
        }
    }

    /** Registra um callback num evento Fabric (ex: GunShootEvent.CALLBACK) por reflection. */
    private static void onCallback(Class<?> eventClass, Consumer<Object> handler) throws Exception {
        // This expects a public static CALLBACK holding a Fabric Event and a nested interface
        // named Callback. Any mismatch throws and leaves the bridge off.
        Field callbackField = eventClass.getField("CALLBACK");
        Object event = callbackField.get(null);
        if (!(event instanceof Event<?>)) throw new IllegalStateException(eventClass.getName() + ".CALLBACK nao e uma Fabric Event");
        Class<?> callbackInterface = Class.forName(eventClass.getName() + "$Callback");

        Object proxy = Proxy.newProxyInstance(
                callbackInterface.getClassLoader(),
                new Class[] { callbackInterface },
                (p, method, args) -> {
                    // Only a post call with exactly one argument reaches the handler. Every other
                    // call on the proxy returns null.
                    if ("post".equals(method.getName()) && args != null && args.length == 1) {
                        handler.accept(args[0]);
                    }
                    return null;
                });

        // Event#register(Object) via reflection (evita capturar o generic Callback<T>).
        Method register = null;
        // Takes the first public method named register with one parameter.
        for (Method m : event.getClass().getMethods()) {
            if ("register".equals(m.getName()) && m.getParameterCount() == 1) {
                register = m;
                break;
            }
        }
        if (register == null) throw new NoSuchMethodException("Event#register");
        register.invoke(event, proxy);
    }

    private static void onShoot(Object gunShootEvent) {
        try {
            // So o disparo do proprio jogador, no lado do client.
            if (getLogicalSide.invoke(gunShootEvent) != logicalSideClient) return;
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null) return;
            // Identity check, so shots fired by any other entity are ignored.
            if (getShooter.invoke(gunShootEvent) != mc.field_1724) return;
            // The kick is fixed at 0.5 pitch and 0.08 yaw. TaczGunRealism scales both by the
            // configured strength and drops them when disabled.
            TaczGunRealism.triggerRecoil(0.5, 0.08);
        } catch (Throwable ignored) {}
    }

    private static void onReload(Object gunReloadEvent) {
        try {
            // Same side and player filter as onShoot, using the reload event's own accessors.
            if (getReloadSide.invoke(gunReloadEvent) != logicalSideClient) return;
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null) return;
            if (getEntity.invoke(gunReloadEvent) != mc.field_1724) return;
            TaczGunRealism.triggerReload();
        } catch (Throwable ignored) {}
    }

    /**
     * Amostra o estado de ADS uma vez por frame; depois disso as features leem os getters sem
     * refazer lookup.
     */
    public static void tickFrame() {
        // Runs once per frame before the features read getAimAmount. With no player, the aim value
        // resets to 0.
        if (!inited) return;
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) { aimAmount = 0f; return; }
        try {
            Object operator = fromLocalPlayer.invoke(null, player);
            // The partial tick is fixed at 1.0f. A null result counts as 0, and the value is
            // clamped to [0, 1].
            Object progress = aimingProgress.invoke(operator, 1.0f);
            aimAmount = class_3532.method_15363(progress == null ? 0f : (float) progress, 0f, 1f);
        } catch (Throwable ignored) {
            // Any reflection failure reads as hip-fire instead of keeping the last value.
            aimAmount = 0f;
        }
    }

    public static float getAimAmount() { return inited ? aimAmount : 0f; }

    /** 0 = arma no quadril, 1 = colada na parede (recuada). Atualizada por frame. */
    public static double getWallPull() { return wallPull; }

    /**
     * Raycast client-side curto (1 bloco, sem fluidos) pra detectar parede a frente e atualizar o
     * recuo da arma.
     */
    public static void updateWallPull(class_746 player, double dt) {
        // Without the bridge, the pull is forced to 0 with no smoothing.
        if (!inited) { wallPull = 0; return; }
        ValnorexConfig cfg = ValnorexEffects.getConfig();
        // When the feature is off or the ray hits nothing, target stays 0 and the pull eases back
        // out.
        double target = 0;
        if (cfg.taczWallPullbackEnabled && cfg.enabled) {
            try {
                class_239 hit = player.method_5745(1.0, 1.0f, false);
                if (hit.method_17783() == class_239.class_240.field_1332) {
                    // The ray is 1 block long, so target = 1 - dist stays within [0, 1]. For
                    // example, a hit 0.3 away gives 0.7.
                    double dist = hit.method_17784().method_1022(player.method_33571());
                    target = class_3532.method_15350(1.0 - dist, 0.0, 1.0);
                }
            } catch (Throwable ignored) {}
        }
        // Entra mais rapido que sai: recua seco na parede, estica um pouco mais devagar.
        double lambda = target > wallPull ? 14.0 : 7.0;
        wallPull = TemporalSmoother.expSmooth(wallPull, target, lambda, dt);
    }

    // ─── helpers de reflection ──────────────────────────────────────────────

    private static Method noArg(Class<?> type, String name) throws NoSuchMethodException {
        // Returns the first public zero-argument method with this name, including inherited ones.
        for (Method m : type.getMethods()) {
            if (name.equals(m.getName()) && m.getParameterCount() == 0) return m;
        }
        throw new NoSuchMethodException(type.getName() + "#" + name);
    }

    private static Method oneFloat(Class<?> type, String name) throws NoSuchMethodException {
        for (Method m : type.getMethods()) {
            // Overloads with other parameter types are skipped. Only a primitive float parameter
            // matches.
            if (name.equals(m.getName()) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0] == float.class) return m;
        }
        throw new NoSuchMethodException(type.getName() + "#" + name + "(float)");
    }

    private static Method staticWith(Class<?> type, String name, int params) throws NoSuchMethodException {
        for (Method m : type.getMethods()) {
            if (name.equals(m.getName()) && m.getParameterCount() == params
                    && Modifier.isStatic(m.getModifiers())) return m;
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " (static, " + params + " params)");
    }
}
