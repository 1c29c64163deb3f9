/*
 * Fills a grid of park cells from HashMaps holding "image" and "name", recycling cells through a
 * Holder tag. An empty image value shows the park name over a bundled placeholder; any other value
 * hides the name and has Picasso load a picture from a fixed base address with the value appended.
 * Both images pass through the same RoundedTransformation. Tapping a cell hands its map to
 * OnGridItemListener.
 */
package com.zenveza.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeGridAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> data = null;
	private Context mContext;
	private OnGridItemListener onGridItemListener;
	private Typeface typeface;

	public HomeGridAdapter(Context context, ArrayList<HashMap<String, Object>> data, Typeface typeface,
			OnGridItemListener onGridItemListener) {
		mContext = context;
		this.data = data;
		this.onGridItemListener = onGridItemListener;
		this.typeface = typeface;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.activity_home_grid_row, null);
			holder = new Holder();
			holder.rlForHomeItem = convertView.findViewById(R.id.rlForHomeItem);
			holder.rlForGroupCell = convertView.findViewById(R.id.rlForGroupCell);
			holder.imgHomeImage = convertView.findViewById(R.id.imgHomeImage);
			holder.tvParkName = convertView.findViewById(R.id.tvParkName);

			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}

		// The map goes on rlForGroupCell, the same view that gets the click listener, so the
		// handler reads it back from there.
		holder.rlForGroupCell.setTag(data.get(position));
		// The raw value is compared with equals, not its toString, so it must be non-null and only
		// an empty String counts as no image.
		if (data.get(position).get("image").equals("")) {
			holder.tvParkName.setText(data.get(position).get("name").toString());
			holder.tvParkName.setVisibility(View.VISIBLE);
			Picasso.with(mContext).load(R.drawable.park_holder).transform(new RoundedTransformation(10, 0))
					.into(holder.imgHomeImage);
		}
		else {
			// Both branches set the name's visibility, so a recycled cell never keeps the previous
			// cell's label state.
			holder.tvParkName.setVisibility(View.GONE);
			// For example an image value of "a.jpg" loads the base address followed directly by
			// "a.jpg", with no encoding applied.
			Picasso.with(mContext).load("http://parkimages.example/coaster/images/coaster/" + data.get(position).get("image").toString())
					.transform(new RoundedTransformation(10, 0)).into(holder.imgHomeImage);
		}

		// Replaced on every bind; the map comes from the cell's tag at click time.
		holder.rlForGroupCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGridItemListener.onItemClick((HashMap<String, Object>) v.getTag());
			}
		});

		return convertView;
	}

	static class Holder {
		RelativeLayout rlForGroupCell, rlForHomeItem;
		ImageView imgHomeImage;
		TextView tvParkName;
	}

	/**
	 * onItemClick receives the same HashMap object held in data for the tapped cell.
	 */
	public interface OnGridItemListener {
		public void onItemClick(HashMap<String, Object> map);
	}
}
