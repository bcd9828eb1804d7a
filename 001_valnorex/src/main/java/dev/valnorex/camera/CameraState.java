/*
 * Holds the mutable camera-effect state as one eagerly created shared instance, INSTANCE, whose
 * public fields other classes in this package read and write directly rather than through methods.
 * The constructor is private, so every caller sees the same springs and scalars, and any value
 * carried from one frame or tick to the next lives here. Nothing here is synchronized or reset, so
 * fields keep their values until a caller writes them.
 */
package dev.valnorex.camera;

public class CameraState {
    /**
     * Created when the class loads; there is no reset method here, so values last as long as the
     * class stays loaded.
     */
    public static final CameraState INSTANCE = new CameraState();

    /**
     * The spring fields are final, so each Spring object lives for the whole instance; callers can
     * change its contents but cannot swap it for another.
     */
    public final Spring stepSpring      = new Spring();
    public final Spring landPitchSpring = new Spring();
    public final Spring landRollSpring  = new Spring();
    public final Spring inertiaYawSpring   = new Spring();
    public final Spring inertiaPitchSpring = new Spring();

    public boolean inertiaInit = false;

    public double bobPhase    = 0.0;
    public double bobVertical = 0.0;
    public double bobRoll     = 0.0;
    public double bobYaw      = 0.0;
    public double bobPitch    = 0.0;
    public double idleNoiseT  = 0.0;
    public double rollSmooth  = 0.0;

    public float   lastYaw   = 0f;
    public float   lastPitch = 0f;
    public boolean wasOnGround = true;
    public float   fallDistance = 0f;

    public double airborneMaxFall = 0.0;
    public double airGate         = 1.0;
    public double footRoll        = 0.0;
    public double yawLag          = 0.0;
    public double leanPitch       = 0.0;
    public double breathPitch     = 0.0;
    public double breathY         = 0.0;
    public double breathGate      = 0.0;
    public double breathT         = 0.0;

    public double runTime        = 0.0;
    public double exhaustion     = 0.0;
    public double breathRateMult = 1.0;
    public double microT         = 0.0;
    public double jitterYaw      = 0.0;
    public double jitterPitch    = 0.0;

    public double lastFootPhase  = 0.0;
    public int    footSide       = 1;
    public double lastFootstepT  = 0.0;
    public double footInterval   = 0.0;
    public double prevSpeed      = 0.0;
    public double speedAccel     = 0.0;
    public double settleGate     = 1.0;

    public double exposureMult   = 1.0;
    public double lightLevel     = -1.0;
    public double flashT         = 0.0;
    public double flashAmp       = 0.0;
    public double flashCooldown  = 0.0;
    public double darkness       = 0.0;

    public double lensDrops      = 0.0;
    public double lensCond       = 0.0;
    public double lensSmudge     = 0.0;
    public double condCd         = 0.0;
    public double underwaterT    = 0.0;
    public boolean wasInWater    = false;

    public double ghostAmt       = 0.0;
    public double dustAmt        = 0.0;
    public double criticalAmt    = 0.0;

    public double yawVel         = 0.0;
    public double pitchVel       = 0.0;
    /**
     * Starts as NaN, and any comparison with NaN is false while any arithmetic with it yields NaN,
     * so a first use has to be checked with Double.isNaN.
     */
    public double lastCamYaw     = Double.NaN;
    public double lastCamPitch   = Double.NaN;
    public double surfaceGain    = 1.0;

    public double impactCd       = 0.0;
    public int    impactSide     = 1;

    public float  prevHealth     = -1.0f;
    public double damageShakeT   = 0.0;
    public double damageAmp      = 0.0;
    public double damageNoiseT   = 0.0;

    /**
     * Starts as NaN too, so a first read needs Float.isNaN; a plain equality test against NaN is
     * always false.
     */
    public float viewYawSmoothed   = Float.NaN;
    public float viewPitchSmoothed = Float.NaN;

    public float finalViewYaw   = 0f;
    public float finalViewPitch = 0f;
    public double viewDelta     = 0.0;

    private CameraState() {}
}
