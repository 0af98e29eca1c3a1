/*
 * Declares only a static clear() with an empty body.
 */
package com.admogo;

/**
 * Plain stand-in for the AdMogo ad SDK, which no registry serves. The app shows no ads; it only
 * calls clear() when Main is destroyed, so there is nothing to release here.
 */
public class AdMogoManager {
	public static void clear() {
	}
}
