/* Stand-in for Minecraft's FogShape (com.mojang.blaze3d.shaders.FogShape), not served here. */
package com.mojang.blaze3d.shaders;

public enum FogShape { SPHERE, CYLINDER }
