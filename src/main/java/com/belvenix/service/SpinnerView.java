/*
 * A text view that opens a pick list of names. setArray supplies the names and the text size, and
 * setPopuView the listener. Each click either asks the listener to hide the open list, or builds a
 * ListView of the names inside a new ViewFlipper and asks the listener to show it. The flag field
 * links the two kinds of click and is reset only through setFlag.
 */
package com.belvenix.service;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvenix.R;

/**
 * 登录界面记住的用户名下拉框。点击后把名字列表放进ViewFlipper交给监听者弹出,
 * 选中一项回调onItemClick(行是TextView)并收起。
 */
public class SpinnerView extends TextView implements View.OnClickListener {
	private static final String tag = "SpinnerView";

	public interface SpinnserPopuViewListener {
		void show(ViewFlipper v, boolean isShow);

		void onItemClick(ListView listView, View view, int position);
	}

	private String[] array = new String[0];
	private boolean big;
	// 下拉框是否已弹出
	private boolean flag;
	private int textWidth;
	private int firstBg, centerBg, endBg;
	private SpinnserPopuViewListener listener;
	private ViewFlipper flipper;

	public SpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinnerView);
		// Without a textWidth attribute the pop-up list is WRAP_CONTENT wide; the three background
		// ids default to 0 when absent.
		textWidth = a.getDimensionPixelSize(R.styleable.SpinnerView_textWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		String info = a.getString(R.styleable.SpinnerView_textInfo);
		firstBg = a.getResourceId(R.styleable.SpinnerView_lesson_spinner_first, 0);
		centerBg = a.getResourceId(R.styleable.SpinnerView_lesson_spinner_center, 0);
		endBg = a.getResourceId(R.styleable.SpinnerView_lesson_spinner_end, 0);
		a.recycle();
		if (info != null) {
			setText(info);
		}
		setOnClickListener(this);
	}

	public void setArray(String[] array, boolean big) {
		this.array = array;
		this.big = big;
	}

	public void setPopuView(SpinnserPopuViewListener listener) {
		this.listener = listener;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		// flag stays true after hiding, both here and after a pick, so until setFlag(false) is
		// called every click only asks to hide.
		if (flag) {
			listener.show(flipper, false);
			return;
		}
		Log.i(tag, "names=" + array.length);
		if (array.length == 0) {
			return;
		}
		flag = true;
		setBackgroundResource(R.drawable.complete_btn_hover);
		final ListView listView = new ListView(getContext());
		listView.setBackgroundColor(Color.WHITE);
		// The layout id 0 is never inflated, because getView below builds its own TextView rows.
		listView.setAdapter(new ArrayAdapter<String>(getContext(), 0, array) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) convertView;
				if (row == null) {
					row = new TextView(getContext());
					row.setTextColor(Color.BLACK);
					row.setTextSize(TypedValue.COMPLEX_UNIT_SP, big ? 24 : 18);
					row.setPadding(16, 12, 16, 12);
				}
				row.setText(getItem(position));
				// The first row gets firstBg, the last row endBg and the rest centerBg; a single
				// row counts as first, and two rows get first and end.
				int bg = position == 0 ? firstBg : position == getCount() - 1 ? endBg : centerBg;
				row.setBackgroundResource(bg);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pick is reported before the hide request, so the listener still sees the
				// list it came from.
				listener.onItemClick(listView, view, position);
				listener.show(flipper, false);
			}
		});
		flipper = new ViewFlipper(getContext());
		flipper.addView(listView, new ViewGroup.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		listener.show(flipper, true);
	}
}
