// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer: only the members VideoViewDemo uses.
package io.vov.vitamio;

public class MediaPlayer {
	public static final int VIDEOQUALITY_HIGH = 16;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
