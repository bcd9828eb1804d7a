/* Stand-in for Forge's KeyConflictContext (net.minecraftforge.client.settings.KeyConflictContext), not served here. */
package net.minecraftforge.client.settings;

public enum KeyConflictContext { UNIVERSAL, GUI, IN_GAME }
