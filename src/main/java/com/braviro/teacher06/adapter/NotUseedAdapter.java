/*
 * Backs a ListView of unused study tickets: setData swaps in the list, and each row is an
 * OutTicketView built from that ticket's card.
 */
package com.braviro.teacher06.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braviro.teacher06.bean.TicketBean;
import com.braviro.teacher06.div.OutTicketView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists unused study tickets, one OutTicketView per ticket, as OutTicketActivity shows them.
 */
public class NotUseedAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Empty until setData is called, so the list shows no rows before then.
	 */
	private List<TicketBean> data = new ArrayList<TicketBean>();

	public NotUseedAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setData(List<TicketBean> data) {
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
		// Row position doubles as the id, so ids are not stable across setData calls.
		return position;
	}

	/**
	 * OutTicketView binds its ticket only when built, so every row is a new view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new OutTicketView(context, data.get(position).getCardlearns());
	}
}
