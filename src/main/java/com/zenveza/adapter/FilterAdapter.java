/*
 * Lists sub-parks by "name" for a filter and marks as selected the row whose "id" matches the
 * "sub_park_id" string preference. Each getView reads that preference afresh, so storing a new id
 * and redrawing the list moves the highlight with no selection kept in the adapter. Taps pass the
 * row's map and position to OnListItemListener.
 */
package com.zenveza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.utils.MethodUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> data = null;
	private Context mContext;
	private OnListItemListener onListItemListener;
	private int selectedItem;
	private String is_land_select;

	public FilterAdapter(Context context, ArrayList<HashMap<String, Object>> data, OnListItemListener onListItemListener) {
		mContext = context;
		this.data = data;
		this.onListItemListener = onListItemListener;
	}

	@SuppressWarnings("deprecation")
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
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.filter_list_row, null);
			holder = new Holder();
			holder.detailsListRow = convertView.findViewById(R.id.detailsListRow);
			holder.tvSubParkName = convertView.findViewById(R.id.tvSubParkName);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		// Tagging the row lets the click handler read the map bound to it at click time.
		holder.detailsListRow.setTag(data.get(position));
		holder.tvSubParkName.setText(data.get(position).get("name").toString());
		// The root of filter_list_row is cast to LinearLayout, so it must be one; the background
		// is set on the whole row.
		LinearLayout ActiveItem = (LinearLayout) convertView;
		// Compared as strings, so an id stored as the number 5 matches a preference of "5".
		is_land_select = MethodUtils.getStringPreferences(mContext, "sub_park_id");
		if (is_land_select.equals(data.get(position).get("id").toString())) {
			// First, last and middle rows all get the same selected background, so position does
			// not change the look.
			if (position == 0) {
				ActiveItem.setBackgroundResource(R.drawable.listrow_selection_center);
			}
			else if (position == data.size() - 1) {
				ActiveItem.setBackgroundResource(R.drawable.listrow_selection_center);
			}
			else {
				ActiveItem.setBackgroundResource(R.drawable.listrow_selection_center);
			}

			// Both branches set background and text colour, so a recycled row never keeps another
			// row's selected styling.
			holder.tvSubParkName.setTextColor(Color.parseColor("#FFFFFF"));
		}
		else {
			ActiveItem.setBackgroundResource(R.drawable.filter_default_bg);
			holder.tvSubParkName.setTextColor(Color.parseColor("#333333"));
		}

		holder.detailsListRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the bound position as well, so the caller can tell which row was picked.
				onListItemListener.onItemClick((HashMap<String, Object>) v.getTag(), position);
			}
		});

		return convertView;
	}

	public void setSelectedItem(int itemPosition) {
		selectedItem = itemPosition;
	}

	static class Holder {
		LinearLayout detailsListRow;
		TextView tvSubParkName;
	}

	/**
	 * onItemClick gets the tapped row's HashMap from data and its position in the list.
	 */
	public interface OnListItemListener {
		public void onItemClick(HashMap<String, Object> map, int position);
	}
}
