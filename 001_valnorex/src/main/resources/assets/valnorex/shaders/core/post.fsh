#version 150

uniform sampler2D ScreenTex;
uniform sampler2D DirtyLensTex;

uniform float PostFXEnabled;
uniform float FisheyeK1;
uniform float FisheyeK2;
uniform float FovWideMult;
uniform float EdgeProfile;
uniform float WaterRefraction;
uniform float CAStrength;
uniform vec2 BlurVec;
uniform float VignetteCosPow;
uniform float VignetteMech;
uniform float VignetteFloor;
uniform float VignetteCenterGain;
uniform float VignetteBlur;
uniform float LensDirtIntensity;
uniform float LensDirtVeiling;
uniform float LensDrops;
uniform float LensCond;
uniform float LensSmudge;
uniform float Ghost;
uniform float Dust;
uniform float Exposure;
uniform float Underwater;
uniform float GrainStrength;
uniform float GrainCellSize;
uniform float Time;
uniform vec2 ScreenSize;

in vec2 texCoord;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

float luma(vec3 c) {
    return dot(c, vec3(0.2126, 0.7152, 0.0722));
}

// 5-tap blur of radius r pixels
vec3 soft(vec2 uv, float r) {
    vec2 d = r / ScreenSize;
    return (texture(ScreenTex, uv).rgb
          + texture(ScreenTex, uv + vec2(d.x, d.y)).rgb
          + texture(ScreenTex, uv + vec2(-d.x, d.y)).rgb
          + texture(ScreenTex, uv + vec2(d.x, -d.y)).rgb
          + texture(ScreenTex, uv + vec2(-d.x, -d.y)).rgb) * 0.2;
}

// Chromatic aberration: R and B sampled radially outward/inward
vec3 lens(vec2 uv) {
    vec2 off = (uv - 0.5) * 2.0 * CAStrength;
    return vec3(texture(ScreenTex, clamp(uv + off, 0.0, 1.0)).r,
                texture(ScreenTex, clamp(uv, 0.0, 1.0)).g,
                texture(ScreenTex, clamp(uv - off, 0.0, 1.0)).b);
}

void main() {
    vec4 base = texture(ScreenTex, texCoord);
    if (PostFXEnabled < 0.5) {
        fragColor = base;
        return;
    }
    float t = Time * 1200.0; // game time in seconds (Time wraps every 20 min)
    vec2 aspect = vec2(ScreenSize.x / ScreenSize.y, 1.0);
    vec2 p = texCoord * 2.0 - 1.0;
    float r = length(p);

    // Fisheye barrel: r' = r(1 + K1 r^2 + K2 r^4), stronger with wider FOV, edges kept in frame
    float k1 = FisheyeK1 * FovWideMult;
    float k2 = FisheyeK2 * FovWideMult;
    float r2 = r * r;
    vec2 q = p * (1.0 + k1 * r2 + k2 * r2 * r2) / (1.0 + k1 + k2);

    // Water refraction: time-animated wobble
    q += WaterRefraction * 0.2 * vec2(sin(q.y * 10.0 + t * 2.0), cos(q.x * 10.0 + t * 1.7));
    vec2 uv = q * 0.5 + 0.5;

    // Lens drops: round refracting blobs on a sparse grid
    vec2 g = texCoord * aspect * 6.0;
    vec2 cell = floor(g);
    vec2 dv = fract(g) - (0.3 + 0.4 * vec2(hash(cell), hash(cell + 7.0)));
    float drop = step(0.6, hash(cell + 3.0)) * smoothstep(0.25, 0.15, length(dv));
    uv -= dv * drop * LensDrops * 0.08;

    // Motion blur: average of 5 samples along BlurVec
    vec3 col = vec3(0.0);
    for (int i = 0; i < 5; i++) {
        col += lens(uv + BlurVec * (float(i) / 4.0 - 0.5));
    }
    col *= 0.2;

    // Edge softening (VignetteBlur, EdgeProfile) and smudge = local blur + haze
    float edge = smoothstep(0.6, 1.4, r);
    float smudge = LensSmudge * smoothstep(0.5, 0.0, length((texCoord - vec2(0.35, 0.6)) * aspect));
    col = mix(col, soft(uv, 4.0), clamp(edge * (VignetteBlur + EdgeProfile) + smudge, 0.0, 1.0));
    col += smudge * 0.08;
    col *= 1.0 - EdgeProfile * edge * 0.5;

    // Condensation: milky haze
    col = mix(col, soft(uv, 8.0) * 0.7 + 0.3, LensCond * 0.6);

    // Ghost: faint offset mirrored image
    col += texture(ScreenTex, clamp(1.0 - uv + 0.03, 0.0, 1.0)).rgb * Ghost * 0.15;

    // Vignette: cos^n falloff mixed with mechanical corner darkening, floor and centre gain
    float cosv = pow(cos(min(r * 0.6, 1.5)), VignetteCosPow);
    float mech = 1.0 - smoothstep(1.0, 1.4, r);
    float vig = max(mix(cosv, cosv * mech, VignetteMech), VignetteFloor);
    col *= vig * mix(VignetteCenterGain, 1.0, smoothstep(0.0, 1.0, r));

    // Lens dirt and veiling glare, driven by blurred scene luminance
    float lum = luma(soft(uv, 16.0));
    col += (texture(DirtyLensTex, texCoord).rgb * LensDirtIntensity * 0.25 + LensDirtVeiling) * lum;

    // Dust: sparse bright motes on a slowly drifting grid
    vec2 dg = texCoord * aspect * 40.0 + vec2(t * 0.3, t * 0.1);
    float mote = step(0.985, hash(floor(dg))) * smoothstep(0.3, 0.0, length(fract(dg) - 0.5));
    col += mote * Dust * 0.6;

    // Exposure
    col *= Exposure;

    // Underwater: blue-green tint
    col = mix(col, col * vec3(0.55, 0.9, 1.0) + vec3(0.0, 0.03, 0.05), Underwater);

    // Grain: per-cell hash noise, re-rolled 24 times per second
    vec2 gc = floor(gl_FragCoord.xy / max(GrainCellSize, 1.0));
    col += (hash(gc + mod(floor(t * 24.0), 64.0) * 1.37) - 0.5) * GrainStrength;

    fragColor = vec4(clamp(col, 0.0, 1.0), 1.0);
}
