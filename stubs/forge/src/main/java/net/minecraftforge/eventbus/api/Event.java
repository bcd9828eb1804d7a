/* Stand-in for Forge's Event (net.minecraftforge.eventbus.api.Event), not served here. */
package net.minecraftforge.eventbus.api;

/**
 * Empty here; Forge's Event also carries cancel state and a result.
 */
public class Event {}
