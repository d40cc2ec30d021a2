/*
 * Shows search keys as pop_key_item rows; callers hand in the list with setData and map a tapped
 * row back to its key by position.
 */
package com.braviro.teacher06.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braviro.teacher06.div.pop_key_item;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history rows, one key per row in the list's order, so row position is the key's index.
 */
public class SearcheHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Empty until setData is called.
	 */
	private List<String> data = new ArrayList<String>();

	public SearcheHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, which with getItem maps a tapped row straight to its key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused; the cast holds because this adapter only ever creates
		// pop_key_item rows.
		pop_key_item item = convertView == null ? new pop_key_item(context) : (pop_key_item) convertView;
		item.setTextKey(data.get(position));
		return item;
	}
}
