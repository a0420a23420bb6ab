/*
 * Holds one gallery row's button, image and text views, so adapters can reuse a row without
 * looking them up again.
 */
package com.belvenix.service;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class GalleryZujian {

	public Button button;
	public ImageView imageView;
	public TextView textView;

}
