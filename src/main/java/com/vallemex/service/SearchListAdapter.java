/*
 * Feeds a ListView from a list of Words. Each row inflates R.layout.search_list once and keeps its
 * TextView in a ViewHolder set as the view's tag. Every bind writes that position's word_name into
 * the TextView.
 */
package com.vallemex.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvenix.R;
import com.vallemex.model.Words;

import java.util.List;

/**
 * 
 *   热门搜索词 ListView 适配器. count is kept apart from the list: call setCount after setWords.
 */
public class SearchListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Words> words;
	private int count;
	Context context;

	public SearchListAdapter(List<Words> words, Context context) {
		this.context = context;
		this.words = words;
		this.mInflater = LayoutInflater.from(context);
		// count starts at the constructor's list size; a later setWords leaves it unchanged.
		this.count = words.size();
	}

	public void setWords(List<Words> words) {
		this.words = words;
	}
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the stored count rather than words.size(), so the number of rows shown follows
	 * setCount.
	 */
	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return words.get(position);
	}
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_list, null);
			holder.search_list_sort = (TextView) convertView.findViewById(R.id.search_list_sort);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById runs only once per
			// inflated view.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.search_list_sort.setText(words.get(position).getWord_name());
		return convertView;
	}

	public class ViewHolder {
		public TextView search_list_sort;
	}
}
