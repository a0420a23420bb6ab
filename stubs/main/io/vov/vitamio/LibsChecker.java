// Stand-in for Vitamio's io.vov.vitamio.LibsChecker (the real library ships native ARM decoders
// that cannot load here).
package io.vov.vitamio;

import android.app.Activity;

/**
 * Never false here; Vitamio returns false until its libraries are unpacked.
 */
public class LibsChecker {
	/**
	 * The real one unpacks the decoder libraries; with nothing to unpack they are always ready.
	 */
	public static boolean checkVitamioLibs(Activity ctx, int msgID, int rawID) {
		return true;
	}
}
