// Stand-in for Minecraft's position_color fragment shader, not served here.
#version 150

in vec4 vertexColor;

out vec4 fragColor;

void main() {
    fragColor = vertexColor;
}
