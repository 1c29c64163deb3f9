/*
 * Lets the user choose a sub-park, a wait-time order and an alphabetical order, then asks the
 * server for a filtered result. Choices are written to preferences through MethodUtils under
 * "is_wait_time_set", "select_order" and "sub_park_id", so onCreate can restore the highlights
 * when the screen reopens. onCreate restores those highlights, then subParkList fetches the
 * sub-park rows asynchronously; clicking a row goes through onItemClick. Both Done and a sub-park
 * click reread the preferences, and when all three choices are non-empty they call getFilterList.
 * On success getFilterList returns the raw JSON to the caller with RESULT_OK, while Cancel returns
 * RESULT_CANCELED.
 */
package com.zenveza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.adapter.FilterAdapter;
import com.zenveza.utils.MethodUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FilterScreenActivity extends AppCompatActivity implements FilterAdapter.OnListItemListener{
	
	private ListView lstForSubPark;
	private TextView tvWaitTime,tvOrder,tvAlphabets,cancel_button,done_button,tvLand,htol,ltoh,filterText;
	/**
	 * These start as "". The preferences later read into them are null until chosen, so the checks
	 * test for null before equals. An empty or null value means nothing has been chosen.
	 */
	private String parkId,sub_park_id = "",select_wait_time = "",select_order = "";
	private FilterAdapter filterAdapter;
	private ArrayList<HashMap<String,Object>> hashMapArrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
        if( getSupportActionBar() != null){
            // No Up arrow is shown; the custom cancel and done views in the toolbar replace it.
            // They are found only inside this block, and their listeners below depend on that.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            
            cancel_button = toolbar.findViewById(R.id.cancel_button);
            filterText = toolbar.findViewById(R.id.filterText);
            done_button = toolbar.findViewById(R.id.done_button);
        }

		// parkId stays null when the extra is absent, and null is then what subParkList and
		// getFilterList send.
		if ( getIntent().hasExtra("parkId") ) {
			parkId = getIntent().getStringExtra("parkId");
		}

		tvWaitTime = findViewById(R.id.tvWaitTime);
		htol = findViewById(R.id.htol);
		ltoh = findViewById(R.id.ltoh);
		tvOrder = findViewById(R.id.tvOrder);
		tvAlphabets = findViewById(R.id.tvAlphabets);
		tvLand = findViewById(R.id.tvLand);
		lstForSubPark = findViewById(R.id.lstForSubPark);
		
		// Restores the wait-time highlight: "" outlines both buttons, while "htol" or "ltoh" fills
		// that button and outlines the other. Any other stored value leaves the layout's styling
		// as it is.
		if (MethodUtils.isKeyExist(this, "is_wait_time_set")) {
			select_wait_time = MethodUtils.getStringPreferences(this, "is_wait_time_set");
			if (select_wait_time.equals("")) {
				htol.setBackgroundResource(R.drawable.filter_item_shape);
				htol.setTextColor(Color.parseColor("#333333"));
				ltoh.setBackgroundResource(R.drawable.filter_item_shape);
				ltoh.setTextColor(Color.parseColor("#333333"));
			} else {
				if (select_wait_time.equals("htol")) {
					htol.setBackgroundResource(R.drawable.filter_item_shape_fill);
					htol.setTextColor(Color.WHITE);
					ltoh.setBackgroundResource(R.drawable.filter_item_shape);
					ltoh.setTextColor(Color.parseColor("#333333"));
				} else if(select_wait_time.equals("ltoh")) {
					ltoh.setBackgroundResource(R.drawable.filter_item_shape_fill);
					ltoh.setTextColor(Color.WHITE);
					htol.setBackgroundResource(R.drawable.filter_item_shape);
					htol.setTextColor(Color.parseColor("#333333"));
				}
			}
		}
		if (MethodUtils.isKeyExist(this, "select_order")) {
			select_order = MethodUtils.getStringPreferences(this, "select_order");
			// Any non-empty stored order fills tvAlphabets. There is only this one order option,
			// and nothing on this screen clears it.
			if (select_order.equals("")) {
				tvAlphabets.setBackgroundResource(R.drawable.filter_item_shape);
				tvAlphabets.setTextColor(Color.parseColor("#333333"));
			} else {
				tvAlphabets.setBackgroundResource(R.drawable.filter_item_shape_fill);
				tvAlphabets.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		
		htol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				htol.setBackgroundResource(R.drawable.filter_item_shape_fill);
				htol.setTextColor(Color.WHITE);
				ltoh.setBackgroundResource(R.drawable.filter_item_shape);
				ltoh.setTextColor(Color.parseColor("#333333"));
				// Only the preference is written, not the select_wait_time field. The value stored
				// is the button's tag, which the restore code above compares with "htol" and
				// "ltoh".
				MethodUtils.setStringPreferences(FilterScreenActivity.this, "is_wait_time_set", (String)v.getTag());
			}
		});
		
		ltoh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ltoh.setBackgroundResource(R.drawable.filter_item_shape_fill);
				ltoh.setTextColor(Color.WHITE);
				htol.setBackgroundResource(R.drawable.filter_item_shape);
				htol.setTextColor(Color.parseColor("#333333"));
				MethodUtils.setStringPreferences(FilterScreenActivity.this, "is_wait_time_set", (String)v.getTag());
			}
		});
		
		tvAlphabets.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking again stores the same tag, so the order cannot be switched off here.
				MethodUtils.setStringPreferences(FilterScreenActivity.this, "select_order", (String)v.getTag());
				tvAlphabets.setBackgroundResource(R.drawable.filter_item_shape_fill);
				tvAlphabets.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});

		// When the key is missing, an empty entry is written so that later reads find it. An empty
		// sub_park_id counts as "no sub-park chosen" and blocks the filter request.
		if ( MethodUtils.isKeyExist(this, "sub_park_id") ) {
			sub_park_id = MethodUtils.getStringPreferences(this, "sub_park_id");
		} else {
			sub_park_id = "";
			MethodUtils.setStringPreferences(this, "sub_park_id", "");
		}
		// The request is asynchronous; the sub-park list fills only when the callback's success
		// runs.
		subParkList( parkId);
		
		cancel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends back an empty intent marked RESULT_CANCELED, so the caller gets no filter
				// data.
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		
		done_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button handlers write only to preferences, so the values are reread here.
				// The null checks come before equals because an unset preference is null.
				// sub_park_id is not reread, since onCreate and onItemClick keep that field in
				// step. Example: wait time "htol", order set, but sub_park_id "" leads to the
				// "Please select keyword" toast.
				select_order = MethodUtils.getStringPreferences(FilterScreenActivity.this, "select_order");
				select_wait_time = MethodUtils.getStringPreferences(FilterScreenActivity.this, "is_wait_time_set");
				if (select_order != null && select_wait_time != null && !select_wait_time.equals("") && !sub_park_id.equals("") && !select_order.equals("")) {
					getFilterList( parkId, sub_park_id, select_wait_time, select_order );
				} else {
					MethodUtils.customToastMessage(FilterScreenActivity.this, "Please select keyword");
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
	        switch (item.getItemId()) {
	        case android.R.id.home:
	        	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	        	onBackPressed();
	            break;
	        default:retVal = super.onOptionsItemSelected(item);
	        break;
	        }
        return retVal;
	}
	
	/**
	 * Shows a progress dialog and requests "subparklist" for the park. On status 1, each entry in
	 * data becomes a map of six string fields. With an empty array, hashMapArrayList is left
	 * unassigned, yet an adapter is still built from it. Any status other than 1 leaves the list
	 * empty with no message. On failure the dialog is dismissed and the error is only logged.
	 */
	private void subParkList(String park_id) {
		MethodUtils.customProgressDialog(this);
		MethodUtils.getApiService().subParkListValue("subparklist", park_id, new Callback<String>() {
			@Override
			public void success(String s, Response response) {
				Log.i("Response", s);
				MethodUtils.dismissProgressDialog(FilterScreenActivity.this);
				try {
					JSONObject jsonObject = new JSONObject(s);
					// The status arrives as a string and is parsed. A non-numeric value, or a
					// missing key in any entry, throws and lands in the catch below, so no adapter
					// is set.
					if ( Integer.parseInt(jsonObject.getString("status")) == 1 ) {
						JSONArray dataArray = jsonObject.getJSONArray("data");
						int size = dataArray.length();
						if( size > 0 ){
							hashMapArrayList = new ArrayList<HashMap<String,Object>>();
							for( int i = 0; i<size; i++ ){
								JSONObject jsonObject2 = dataArray.getJSONObject(i);
								HashMap<String,Object> hashMap = new HashMap<String, Object>();
								hashMap.put("id", jsonObject2.getString("id"));
								hashMap.put("name", jsonObject2.getString("name"));
								hashMap.put("address", jsonObject2.getString("address"));
								hashMap.put("phone", jsonObject2.getString("phone"));
								hashMap.put("image", jsonObject2.getString("image"));
								hashMap.put("description", jsonObject2.getString("description"));
								hashMapArrayList.add(hashMap);
							}
						}
						filterAdapter = new FilterAdapter(FilterScreenActivity.this, hashMapArrayList, FilterScreenActivity.this);
						lstForSubPark.setAdapter(filterAdapter);
					}
				} catch( Exception e ){
					e.printStackTrace();
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				MethodUtils.dismissProgressDialog(FilterScreenActivity.this);
				error.printStackTrace();
			}
		});
	}
	
	/**
	 * Sends the "filter" action with all four values. Status 0 shows the server's message and
	 * keeps the screen open. Any other status returns the whole response string as the "data"
	 * extra with RESULT_OK, so parsing it is left to the caller.
	 */
	private void getFilterList( String park_id,String sub_park_id, String wait_time, String select_order) {
		MethodUtils.customProgressDialog(this);
		MethodUtils.getApiService().filterValue("filter", park_id, sub_park_id, wait_time, select_order, new Callback<String>() {
			@Override
			public void success(String s, Response response) {
				Log.i("Response", s);
				MethodUtils.dismissProgressDialog(FilterScreenActivity.this);
				try {
					JSONObject jsonObject = new JSONObject(s);
					if ( Integer.parseInt(jsonObject.getString("status")) == 0 ) {
						MethodUtils.customToastMessage(FilterScreenActivity.this, jsonObject.getString("message"));
					} else {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("data",s);
						setResult(RESULT_OK, returnIntent);
		                finish();
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					}
				} catch( Exception e ){
					e.printStackTrace();
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				MethodUtils.dismissProgressDialog(FilterScreenActivity.this);
				error.printStackTrace();
			}
		});
	}

	@Override
	public void onItemClick(HashMap<String, Object> data, int position) {
		MethodUtils.setStringPreferences(FilterScreenActivity.this, "sub_park_id", hashMapArrayList.get(position).get("id").toString());
		sub_park_id = hashMapArrayList.get(position).get("id").toString();
		filterAdapter.setSelectedItem(position);
		filterAdapter.notifyDataSetChanged();
		select_order = MethodUtils.getStringPreferences(this, "select_order");
		select_wait_time = MethodUtils.getStringPreferences(this, "is_wait_time_set");
		if ( select_order != null && select_wait_time != null && !select_wait_time.equals("") && !sub_park_id.equals("") && !select_order.equals("") ) {
			getFilterList( parkId,sub_park_id, select_wait_time, select_order );
		} else {
			MethodUtils.customToastMessage(FilterScreenActivity.this, "Please select keyword");
		}	
	}
}
