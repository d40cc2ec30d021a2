/*
 * Feeds an AutoCompleteTextView dropdown from a fixed list of keys. The Filter from getFilter
 * scans keys on a worker thread, and publishResults swaps the result into data, which getCount,
 * getItem and getView read. data starts empty, so nothing shows until the first filter pass has
 * published.
 */
package com.braviro.teacher06.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.braviro.teacher06.div.pop_key_item;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown of saved search keys for the title bars' AutoCompleteTextView. Filtering keeps the keys
 * that contain the typed text (all of them for a cleared field), in the stored order, at most max of them.
 */
public class KeyAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * The full key list, kept as passed; each filter pass reads it again, so changes made to it
	 * show on the next pass.
	 */
	private List<String> keys;
	/**
	 * Cap on matches per pass; zero or less gives an empty dropdown.
	 */
	private int max;
	/**
	 * The current matches; publishResults replaces the whole list instead of editing it.
	 */
	private List<String> data = new ArrayList<String>();

	public KeyAdapter(Context context, List<String> keys, int max) {
		this.context = context;
		this.keys = keys;
		this.max = max;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * The key itself, which the text field takes when the row is picked.
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; the cast holds because every row this adapter
		// builds is a pop_key_item.
		pop_key_item item = convertView == null ? new pop_key_item(context) : (pop_key_item) convertView;
		item.setTextKey(data.get(position));
		return item;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<String> list = new ArrayList<String>();
				// Stops scanning once max matches are found, so with max 5 and 20 matching keys
				// only the first 5 in stored order are shown.
				for (int i = 0; i < keys.size() && list.size() < max; i++) {
					// contains is a case-sensitive substring test; a null constraint, as from a
					// cleared field, matches every key.
					if (constraint == null || keys.get(i).contains(constraint)) {
						list.add(keys.get(i));
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread, so swapping the list and notifying here redraws the
				// dropdown.
				data = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
