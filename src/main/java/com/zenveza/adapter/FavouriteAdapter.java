/*
 * Shows park-entry rows in the same layout as the details list, reading "name", "description",
 * "status" and "wait_time" from each HashMap into a recycled row whose views are cached in a
 * Holder tag. It differs in three ways: the wait text is hidden for an empty or zero wait, an
 * empty wait lights the green image instead of none, and both tap and long press go to one
 * OnListItemListener callback. Its boolean tells them apart, and the row's position is passed so
 * the caller can act on that index.
 */
package com.zenveza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenveza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouriteAdapter extends BaseAdapter {
	/**
	 * Held by reference; the position given to the listener comes from the last bind, so after the
	 * list changes it should be redrawn before those positions are trusted.
	 */
	private ArrayList<HashMap<String, Object>> data = null;
	private Context mContext;
	private OnListItemListener onListItemListener;

	public FavouriteAdapter(Context context, ArrayList<HashMap<String, Object>> data, OnListItemListener onListItemListener) {
		mContext = context;
		this.data = data;
		this.onListItemListener = onListItemListener;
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
		// Positions double as ids, so an id does not follow an entry when the list is reordered.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			// Reuses the details row layout, so every id looked up below must exist in it.
			convertView = layoutInflater.inflate(R.layout.activity_details_list_row_1, null);
			holder = new Holder();
			holder.detailsListRow = convertView.findViewById(R.id.detailsListRow);
			holder.rlForHomeItem = convertView.findViewById(R.id.rlForHomeItem);
			holder.imgHomeImage = convertView.findViewById(R.id.imgHomeImage);
			holder.tvSubParkName = convertView.findViewById(R.id.tvSubParkName);
			holder.tvSubParkDesc = convertView.findViewById(R.id.tvSubParkDesc);
			holder.tvSubWaitTime = convertView.findViewById(R.id.tvSubWaitTime);
			holder.tvTempClose = convertView.findViewById(R.id.tvTempClose);

			holder.greenImage = convertView.findViewById(R.id.greenImage);
			holder.yellowImage = convertView.findViewById(R.id.yellowImage);
			holder.redImage = convertView.findViewById(R.id.redImage);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		// A status of "" or "1" hides the temporary-closed label and any other value shows it;
		// INVISIBLE keeps the label's space.
		if (data.get(position).get("status").toString() != null) {
			if (data.get(position).get("status").toString().equals("") || data.get(position).get("status").toString().equals("1")) {
				holder.tvTempClose.setVisibility(View.INVISIBLE);
			}
			else {
				holder.tvTempClose.setVisibility(View.VISIBLE);
			}
		}
		else {
			holder.tvTempClose.setVisibility(View.INVISIBLE);
		}
		holder.detailsListRow.setTag(data.get(position));
		holder.tvSubParkName.setText(data.get(position).get("name").toString());
		holder.tvSubParkDesc.setText(data.get(position).get("description").toString());
		holder.tvSubWaitTime.setText(data.get(position).get("wait_time").toString() + " minute Wait");
		// The wait text is hidden for "" or "0" but kept visible otherwise; the check is on the
		// string, so "00" stays visible even though it parses to 0.
		if (!data.get(position).get("wait_time").toString().equals("") && !data.get(position).get("wait_time").toString().equals("0")) {
			holder.tvSubWaitTime.setVisibility(View.VISIBLE);
		}
		else {
			holder.tvSubWaitTime.setVisibility(View.INVISIBLE);
		}
		// wait_time must be "" or a decimal integer, or parseInt throws. The bands are 0–15 green,
		// 16–45 yellow and above 45 red, so 16 is yellow and 181 is red.
		if (!data.get(position).get("wait_time").toString().equals("")) {
			if (Integer.parseInt(data.get(position).get("wait_time").toString()) <= 15) {
				holder.greenImage.setImageResource(R.drawable.round_green_small);
				holder.yellowImage.setImageResource(R.drawable.round_yellow_small_inactive);
				holder.redImage.setImageResource(R.drawable.round_red_small_inactive);
			}
			else if (Integer.parseInt(data.get(position).get("wait_time").toString()) > 15
					&& Integer.parseInt(data.get(position).get("wait_time").toString()) <= 45) {
				holder.greenImage.setImageResource(R.drawable.round_green_small_inactive);
				holder.yellowImage.setImageResource(R.drawable.round_yellow_small);
				holder.redImage.setImageResource(R.drawable.round_red_small_inactive);
			}
			else if (Integer.parseInt(data.get(position).get("wait_time").toString()) > 45) {
				holder.greenImage.setImageResource(R.drawable.round_green_small_inactive);
				holder.yellowImage.setImageResource(R.drawable.round_yellow_small_inactive);
				holder.redImage.setImageResource(R.drawable.round_red_small);
			}
		}
		else {
			// Unlike the details list, an empty wait_time lights green, the same as a wait of 0 to
			// 15.
			holder.greenImage.setImageResource(R.drawable.round_green_small);
			holder.yellowImage.setImageResource(R.drawable.round_yellow_small_inactive);
			holder.redImage.setImageResource(R.drawable.round_red_small_inactive);
		}
		holder.detailsListRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the final parameter captured at bind time, while the map is read
				// from the row tag at click time.
				onListItemListener.onItemClick((HashMap<String, Object>) v.getTag(), true, position);
			}
		});
		holder.detailsListRow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the ordinary click callback does not
				// also fire for it.
				onListItemListener.onItemClick((HashMap<String, Object>) v.getTag(), false, position);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Holds the views of one inflated row, kept in that row's tag while the row is recycled.
	 */
	static class Holder {
		LinearLayout detailsListRow;
		RelativeLayout rlForHomeItem;
		ImageView imgHomeImage, greenImage, yellowImage, redImage;
		TextView tvSubParkName, tvSubParkDesc, tvSubWaitTime, tvTempClose;
	}

	public interface OnListItemListener {
		/**
		 * is_click is true for a tap and false for a long press; pos is the row's index in data
		 * when it was last bound.
		 */
		public void onItemClick(HashMap<String, Object> map, boolean is_click, int pos);
	}
}
