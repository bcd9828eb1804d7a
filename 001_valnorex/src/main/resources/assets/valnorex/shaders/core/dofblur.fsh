#version 150

uniform sampler2D ScreenTex;
uniform float BlurRadius;
uniform vec2 ScreenSize;

in vec2 texCoord;

out vec4 fragColor;

// 5x5 gaussian-weighted taps spanning +-BlurRadius pixels in x and y
void main() {
    vec2 px = BlurRadius * 0.5 / ScreenSize;
    vec3 sum = vec3(0.0);
    float wsum = 0.0;
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            float w = exp(-float(x * x + y * y) / 4.5);
            sum += texture(ScreenTex, texCoord + vec2(x, y) * px).rgb * w;
            wsum += w;
        }
    }
    fragColor = vec4(sum / wsum, 1.0);
}
