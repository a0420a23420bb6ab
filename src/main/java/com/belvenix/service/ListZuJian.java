/*
 * Caches one row's views so ListAdapter.getView looks them up once per inflated row.
 */
package com.belvenix.service;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 上传列表行的控件, 存在行的tag里。infoView显示稿件状态
 */
public final class ListZuJian {

	public ImageView image;
	public TextView extra;
	public TextView infoView;
	public Button view_btn;

}
