// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView, built on android.widget.VideoView.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Android's player has no quality setting. */
	public void setVideoQuality(int quality) {
	}

	/** Called when the platform player is prepared; there is no Vitamio player to hand over. */
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				// Vitamio hands over its MediaPlayer, but here the listener always gets null.
				l.onPrepared(null);
			}
		});
	}

	/** No subtitles without Vitamio. */
	public void setSubShown(boolean shown) {
	}

	/** The view keeps the platform's own layout. */
	public void setVideoLayout(int layout, float aspectRatio) {
	}
}
