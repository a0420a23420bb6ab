/*
 * Plays a video from a URI passed in the launching Intent, in a Vitamio VideoView that turns
 * subtitles on once the stream is prepared and uses a stock media controller.
 */
package com.Zenmerel.vitamio;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.belvenix.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoViewDemo extends Activity {
	private VideoView mVideoView;
	private String path = "http://live.example/stream/hls/live_sd.m3u8";

	private int mLayout = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// When checkVitamioLibs returns false, onCreate stops here before the layout is set, which
		// leaves mVideoView null; that is why onConfigurationChanged checks it.
		if (!LibsChecker.checkVitamioLibs(this, R.string.init_decoders, R.raw.libarm))
			return;
		setContentView(R.layout.videoview);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
			Bundle b = this.getIntent().getExtras();  
			// The launching Intent must carry a "path" extra, and its string is parsed as the
			// playback URI.
			mVideoView.setVideoURI(Uri.parse(b.getString("path")));
			/* 设置视频的高清 流畅 */
			mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
			/* 为播放器加载字幕 */
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	
				@Override
				public void onPrepared(MediaPlayer mp) {
					mVideoView.setSubShown(true);
				}
			});
			/* 使用一个自带的播放控制条 */
			mVideoView.setMediaController(new MediaController(this));
			/* 锁定焦点 */
			mVideoView.requestFocus();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-applies the video layout with mLayout whenever a configuration change is delivered
		// here, before the superclass handles it.
		if (mVideoView != null)
			mVideoView.setVideoLayout(mLayout, 0);
		super.onConfigurationChanged(newConfig);
	}
}
