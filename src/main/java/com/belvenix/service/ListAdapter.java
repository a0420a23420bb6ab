/*
 * Adapts the local documents of one file type to the upload list. note() reads every document from
 * DocService and keeps those whose file type matches the name picked from TYPES by upload_no. It
 * stores the title, status and thumbnail path of each kept document in a map, then notifies the
 * list. getView binds those maps to recycled row views.
 */
package com.belvenix.service;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.R;
import com.belvenix.data.DocService;
import com.belvenix.model.Doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传列表: 本地某一类稿件(upload_no 1视频 2图片 3文稿 4音频), 新建的在前
 */
public class ListAdapter extends BaseAdapter {
	private static final String tag = "ListAdapter";
	private static final String[] TYPES = { "", "video", "image", "draft", "audio" };
	private LayoutInflater layoutInflater;
	private DocService docService;
	private String file_type;
	private List<HashMap<String, Object>> docData = new ArrayList<HashMap<String, Object>>();

	public ListAdapter(Context context, int upload_no) {
		layoutInflater = LayoutInflater.from(context);
		docService = new DocService(context);
		// upload_no indexes TYPES directly, so it must be 0 to 4; anything else throws
		// ArrayIndexOutOfBoundsException.
		file_type = TYPES[upload_no];
	}

	/**
	 * 重新从数据库读取列表
	 */
	public void note() {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Rows are filtered by type here, after the read, and calling equals on file_type
		// tolerates a null type on a document.
		for (Doc doc : docService.findDocScrollData(0, docService.getDocCount())) {
			if (file_type.equals(doc.getFile_type())) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("docid", doc.getDocid());
				map.put("title", doc.getTitle());
				map.put("goods_status", doc.getGoods_status());
				map.put("goods_thumb", doc.getGoods_thumb());
				data.add(map);
			}
		}
		// The new list replaces the old one whole, so a list taken earlier from getDocData no
		// longer reflects the adapter.
		docData = data;
		Log.i(tag, file_type + " docs=" + docData.size());
		notifyDataSetChanged();
	}

	public List<HashMap<String, Object>> getDocData() {
		return docData;
	}

	public int getCount() {
		return docData.size();
	}

	public Object getItem(int position) {
		return docData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListZuJian zuJian;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.upload_list_item, null);
			zuJian = new ListZuJian();
			zuJian.image = (ImageView) convertView.findViewById(R.id.image);
			zuJian.extra = (TextView) convertView.findViewById(R.id.extra);
			zuJian.infoView = (TextView) convertView.findViewById(R.id.info);
			zuJian.view_btn = (Button) convertView.findViewById(R.id.view_btn);
			convertView.setTag(zuJian);
		} else {
			zuJian = (ListZuJian) convertView.getTag();
		}
		HashMap<String, Object> map = docData.get(position);
		String title = (String) map.get("title");
		// A null or empty title shows a placeholder instead of a blank row.
		zuJian.extra.setText(title == null || title.equals("") ? "无标题" : title);
		zuJian.infoView.setText((String) map.get("goods_status"));
		String thumb = (String) map.get("goods_thumb");
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A sample size of 2 decodes half the width and height, a quarter of the pixels; a missing
		// file decodes to null and clears the image.
		option.inSampleSize = 2;
		zuJian.image.setImageBitmap(thumb == null ? null : BitmapFactory.decodeFile(thumb, option));
		return convertView;
	}
}
