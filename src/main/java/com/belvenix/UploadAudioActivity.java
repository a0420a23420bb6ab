/*
 * Records microphone audio to an .amr file in the cutv folder on external storage and shows the
 * elapsed time while recording. The record button builds and starts a MediaRecorder and sets flag
 * to 1. A one-second Timer task counts seconds only while flag is 1 and posts to TimerHandler.
 * TimerHandler rolls the seconds into minutes and hours and updates the three labels. The stop
 * button clears flag, releases the recorder and returns the path and the counted seconds as the
 * result.
 */
package com.belvenix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class UploadAudioActivity extends Activity  {
	private static final String tag = "UploadAudioActivity"; // 打印Log的标记
	private MediaRecorder mediaRecorder = null;
	private Button recordButton = null;
	private Button stopButton = null;
	private String path = "";
	private Camera camera = null;
	private SurfaceView surfaceView = null;
	private boolean preview = false;
	private File file;
	private Button sop, srt;
	private String time = "";
	public TimerHandler timerHandler;
	public int m_nTime = 0;
	public int min_nTime = 0;
	public int mh_nTime = 0;
	public TextView time_second = null;
	public TextView time_minute = null;
	public TextView time_hour = null;
	public Timer timer;
	public MyTimerTask task;
	/**
	 * Total seconds counted while recording; unlike m_nTime it never wraps, and it is returned as
	 * the "time_size" extra.
	 */
	private int time_size ;
	/**
	 * Set to 1 while recording and 0 otherwise: the button listeners write it on the UI thread and
	 * the Timer thread reads it on each tick.
	 */
	private int flag = 0;

	public TextView ing = null;

	BroadcastReceiver KillAllActivity = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
            finish(); 
        } 
    }; 

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_edit_audio);
		time_second = (TextView) findViewById(R.id.time_second);// 显示计时器的文本框
		time_minute = (TextView) findViewById(R.id.time_minute);
		time_hour = (TextView) findViewById(R.id.time_hour);
		
		ing = (TextView) findViewById(R.id.recording);// 显示录制状态

		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		// Joins the fields without padding, so hour 9, minute 5 and second 7 add "957". Time.month
		// counts from 0. The string is built once here and reused by the record listener for the
		// file name.
		time = String.valueOf(year) + String.valueOf(month) + String.valueOf(date)
				+ String.valueOf(hour) + String.valueOf(minute) + String.valueOf(second);

		// 声音
		recordButton = (Button) this.findViewById(R.id.audio_btn_start); // 录音按钮
		stopButton = (Button) this.findViewById(R.id.audio_btn_stop); // 停止按钮
		
		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { // 设置录音键的侦听
				ing.setText("录制中...");
				flag = 1;
				path = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "cutv/" + "UGC_AUDIO" + time
								+ ".amr";
				file = new File(path);
				Log.i(tag, "-----path-----" + path);
				Log.i(tag, "-----file-----" + file);
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				mediaRecorder.setOutputFile(file.getAbsolutePath());
				try {
					// The parent folder and an empty file are made before prepare. Exceptions are
					// only printed, and start still runs after them.
					file.getParentFile().mkdirs();
					file.createNewFile();
					mediaRecorder.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mediaRecorder.start(); // 开始录音
				recordButton.setClickable(false); // 让录音按钮不可点击
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ing.setText("");
				recordButton.setClickable(true);
				flag = 0;
				if (mediaRecorder != null) {
					mediaRecorder.stop();
					// 停止录音，使MediaRecorder处于空闲状态
					mediaRecorder.release(); // 释放MediaRecorder对象
					mediaRecorder = null;
					recordButton.setText("录音");

					Intent intent = new Intent();
					intent.putExtra("path", path);
					intent.putExtra("time_size",time_size);
					setResult(Activity.RESULT_OK, intent);
					finish();
					Toast.makeText(getApplicationContext(), "录音完毕",Toast.LENGTH_LONG).show();

				}
			}
		});

		 //定时器时间
		timer = 	 new Timer(true);
		//delay:表示延时多少事件之后开始  period:表示间隔多少时间之后执行一次
		task = new MyTimerTask();
		// Ticks start at once and repeat every 1000 ms. timerHandler is assigned just after this,
		// and the task uses it only once flag is 1, which takes a button press.
		timer.schedule(task, 0, 1000);
		timerHandler = new TimerHandler();
		 registerReceiver(KillAllActivity, new IntentFilter("KillAllActivity")); 
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		unregisterReceiver(KillAllActivity);
	}
			
	
	//创建显示计时器类
	private class MyTimerTask extends TimerTask
	{
	
		@Override
		public void run() {
			
			if (flag == 1 ) {
				 
				m_nTime++;
				time_size++;
				Log.i(tag,"------time_size------"+time_size);
				timerHandler.sendEmptyMessage(0);
				// At the 60th tick m_nTime reaches 60 and stays there, so the handler sees it
				// above 59 and adds a minute. The next tick raises it to 61, and this reset brings
				// it back to 1.
				if(m_nTime > 60) {
					m_nTime=1;
				}	
				
			}
		}
		
	}
	
public class TimerHandler extends Handler
{
	@Override
    public void handleMessage(Message msg) {
		if(flag==1){
		Log.i(tag,"1111111111111"+m_nTime);
		// Minutes wrap the same way: above 59 they restart at 1 and one hour is added. The labels
		// are rewritten on every message, even when flag is 0.
		if (m_nTime > 59) {
			min_nTime += 1;
			Log.i(tag,"22222222222"+min_nTime);
			if(min_nTime > 59){
				min_nTime = 1;
				mh_nTime += 1;
				Log.i(tag,"3333333333"+mh_nTime);
			}
		}
		}
		time_second.setText(String.valueOf(m_nTime) + "秒");
		time_minute.setText(String.valueOf(min_nTime) + "分");
		time_hour.setText(String.valueOf(mh_nTime) + "时");
    }
}

}
