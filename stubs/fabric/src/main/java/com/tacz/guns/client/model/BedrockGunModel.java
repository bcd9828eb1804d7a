/* Stand-in for TACZ's BedrockGunModel, not served here: only a parameter type of the gun-transform hook. */
package com.tacz.guns.client.model;

public class BedrockGunModel {
}
