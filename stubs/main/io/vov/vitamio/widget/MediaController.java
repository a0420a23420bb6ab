// Stand-in for Vitamio's io.vov.vitamio.widget.MediaController: the platform controller.
package io.vov.vitamio.widget;

import android.content.Context;

/**
 * Vitamio's own MediaController extends FrameLayout, not this platform class.
 */
public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}
}
