/* Stand-in for TACZ's FirstPersonRenderGunEvent (com.tacz.guns.client.event.FirstPersonRenderGunEvent),
 * TACZ is not served here: the mixin target; the host calls the hook. */
package com.tacz.guns.client.event;

public class FirstPersonRenderGunEvent {}
