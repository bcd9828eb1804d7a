/* Stand-in for TACZ's FirstPersonRenderGunEvent, not served here: the target type of TaczGunTransformMixin. */
package com.tacz.guns.client.event;

public class FirstPersonRenderGunEvent {
}
