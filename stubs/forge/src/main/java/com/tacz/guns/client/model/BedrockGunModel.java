/* Stand-in for TACZ's BedrockGunModel (com.tacz.guns.client.model.BedrockGunModel), TACZ is not served here: a parameter type only. */
package com.tacz.guns.client.model;

public class BedrockGunModel {}
