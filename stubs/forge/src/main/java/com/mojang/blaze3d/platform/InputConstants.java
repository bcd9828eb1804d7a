/* Stand-in for Minecraft's InputConstants (com.mojang.blaze3d.platform.InputConstants), not served here. */
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrCreate(code) */
        public Key m_84895_(int code) { return new Key(this, code); }
    }

    public record Key(Type type, int value) {
        /** getValue() */
        public int m_84873_() { return value; }
    }

    /** UNKNOWN: no key bound. */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);
}
