/*
 * Binds a list of park entries, each a HashMap read by "name", "description", "status" and
 * "wait_time", into recycled rows of one row layout. getView inflates a row only when no recycled
 * view is given, caches its child views in a Holder stored as the view's tag, then fills the
 * texts, the closed label and three traffic-light images from the entry. A row click hands that
 * entry's map back through OnListItemListener.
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

public class Details1Adapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so getCount and getItem always reflect the caller's current
	 * list; edits show once the list is redrawn.
	 */
	private ArrayList<HashMap<String, Object>> data = null;
	private Context mContext;
	/**
	 * Called with no null check, so it must be set before any row is clicked.
	 */
	private OnListItemListener onListItemListener;

	public Details1Adapter(Context context, ArrayList<HashMap<String, Object>> data, OnListItemListener onListItemListener) {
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
			// Inflation only happens for a fresh row; the Holder set as its tag lets later
			// recycled uses skip every findViewById lookup.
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
		// INVISIBLE keeps the label's space so the row layout does not shift.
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
		// The row carries its current entry as a tag, and the click handler reads the map from the
		// tag at click time.
		holder.detailsListRow.setTag(data.get(position));
		holder.tvSubParkName.setText(data.get(position).get("name").toString());
		holder.tvSubParkDesc.setText(data.get(position).get("description").toString());

		// For example a wait_time of "20" shows "20 minute Wait".
		holder.tvSubWaitTime.setText(data.get(position).get("wait_time").toString() + " minute Wait");
		// wait_time must be "" or a decimal integer, or parseInt throws. The bands are 0–15 green,
		// 16–45 yellow and above 45 red, so 15 is green, 45 is yellow and 46 is red.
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
			// An empty wait_time leaves all three lights inactive, so no band is shown.
			holder.greenImage.setImageResource(R.drawable.round_green_small_inactive);
			holder.yellowImage.setImageResource(R.drawable.round_yellow_small_inactive);
			holder.redImage.setImageResource(R.drawable.round_red_small_inactive);
		}

		// A new listener replaces the old one on every bind, so a recycled row never reports the
		// entry it showed before.
		holder.detailsListRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onListItemListener.onItemClick((HashMap<String, Object>) v.getTag());

			}
		});

		return convertView;
	}

	/**
	 * One instance lives in each inflated row's tag and is reused for as long as that row is
	 * recycled.
	 */
	static class Holder {
		LinearLayout detailsListRow;
		RelativeLayout rlForHomeItem;
		ImageView imgHomeImage, greenImage, yellowImage, redImage;
		TextView tvSubParkName, tvSubParkDesc, tvSubWaitTime, tvTempClose;
	}

	/**
	 * onItemClick receives the same HashMap object that is held in data for the tapped row.
	 */
	public interface OnListItemListener {
		public void onItemClick(HashMap<String, Object> map);
	}
}
