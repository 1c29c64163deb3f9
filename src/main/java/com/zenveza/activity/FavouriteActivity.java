/*
 * Shows the user's saved favourites from DBHelper under three tabs: Shops, Rides and Dining. Each
 * tab click highlights that tab through updateSelector, reloads the list with getFavoriteDetails
 * for the tab's category key, and sets a new FavouriteAdapter on the ListView. updateSelector
 * keeps the selected tab in three boolean fields, and onResume applies them again. Rows report
 * back through onItemClick, which either opens the details screen or clears the item's favourite
 * flag and drops its row. The banner ad view is paused, resumed and destroyed along with the
 * activity lifecycle.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.adapter.FavouriteAdapter;
import com.zenveza.database.DBHelper;
import com.zenveza.utils.MethodUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouriteActivity extends AppCompatActivity implements FavouriteAdapter.OnListItemListener{
	
	private TextView toolbarTitle,tvShop,tvRides,tvDining;
	private ListView lstDetails;
	private ImageView imgHomeImage;
	private DBHelper dbHelper;
	private ArrayList<HashMap<String,Object>> favouriteData;
	private FavouriteAdapter favouriteAdapter;
	/**
	 * One flag per tab records which tab is highlighted. shopSelected starts true, so the first
	 * onResume highlights Shops. The tab handlers always pass exactly one true value.
	 */
	private boolean shopSelected = true, ridesSelected, diningSelected;
    private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
        if( getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            
            // These two views are found only when the support action bar exists. The home-image
            // listener set further down relies on imgHomeImage having been found here.
            toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
            imgHomeImage = toolbar.findViewById(R.id.imgHomeImage);
            toolbarTitle.setText("Favourites");
        }
        
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        lstDetails = findViewById(R.id.lstDetails);
        tvDining = findViewById(R.id.tvDining);
        tvShop = findViewById(R.id.tvShop);
        tvRides = findViewById(R.id.tvRides);
        
        dbHelper = new DBHelper(this);
		// Shops is the first tab shown. This matches the Shops highlight that onResume sets
		// right after onCreate.
		favouriteData = dbHelper.getFavoriteDetails("SHOPS");
		// When getFavoriteDetails returns null, no adapter is set and favouriteAdapter stays null,
		// so the list shows no rows.
		if( favouriteData != null ){
			favouriteAdapter = new FavouriteAdapter(this, favouriteData, this);
			lstDetails.setAdapter(favouriteAdapter);
			Log.i("favouriteData", favouriteData.toString());
		}
		
		imgHomeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The transition is overridden right after finish so that closing slides out to
				// the right.
				FavouriteActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		
		tvShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The highlight changes before the query runs. If the query returns null, the new
				// tab is highlighted while the previous tab's adapter and rows stay on screen.
				updateSelector( true, false, false );
				favouriteData = dbHelper.getFavoriteDetails("SHOPS");
				if( favouriteData != null ){
					// favouriteData now refers to this tab's list, so the removals in onItemClick
					// act on the list currently shown.
					favouriteAdapter = new FavouriteAdapter(FavouriteActivity.this, favouriteData,FavouriteActivity.this);
					lstDetails.setAdapter(favouriteAdapter);
					favouriteAdapter.notifyDataSetChanged();
				}
			}
		});
		
		tvRides.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateSelector( false, true, false );
				// "RIDES" is the category key passed to DBHelper for this tab.
				favouriteData = dbHelper.getFavoriteDetails("RIDES");
				if( favouriteData != null ){
					favouriteAdapter = new FavouriteAdapter(FavouriteActivity.this, favouriteData,FavouriteActivity.this);
					lstDetails.setAdapter(favouriteAdapter);
					favouriteAdapter.notifyDataSetChanged();
				}
			}
		});
		
		tvDining.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateSelector( false, false, true );
				// "DININGS" is the category key for the dining tab.
				favouriteData = dbHelper.getFavoriteDetails("DININGS");
				if( favouriteData != null ){
					favouriteAdapter = new FavouriteAdapter(FavouriteActivity.this, favouriteData,FavouriteActivity.this);
					lstDetails.setAdapter(favouriteAdapter);
					favouriteAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to this screen and highlights the tab last selected (Shops at
		// first), whose list is still shown. The list itself is not reloaded here.
		updateSelector( shopSelected, ridesSelected, diningSelected );
        if (mAdView != null) {
        	
            mAdView.resume();
        }
	}
	
	/**
	 * Stores the three flags first so onResume can reapply them, then styles each tab on its own.
	 * A selected tab gets its own drawable and white text; the others get a transparent background
	 * and #333333 text. For example, updateSelector(false, true, false) gives Rides
	 * details_screen_item_type_2 and greys out Shops and Dining.
	 */
	private void updateSelector( boolean shop, boolean rides, boolean dining ) {
		shopSelected = shop;
		ridesSelected = rides;
		diningSelected = dining;
		
		if( shop ){
			tvShop.setBackgroundResource(R.drawable.details_screen_item_type_1);
			tvShop.setTextColor( Color.WHITE );
		}else{
			tvShop.setBackgroundColor( Color.TRANSPARENT );
			tvShop.setTextColor( Color.parseColor("#333333") );
		}
		
		if( rides ){
			tvRides.setBackgroundResource(R.drawable.details_screen_item_type_2);
			tvRides.setTextColor( Color.WHITE);
		}else{
			tvRides.setBackgroundColor( Color.TRANSPARENT );
			tvRides.setTextColor( Color.parseColor("#333333") );
		}
		
		if( dining ){
			tvDining.setBackgroundResource(R.drawable.details_screen_item_type_3);
			tvDining.setTextColor( Color.WHITE );
		}else{
			tvDining.setBackgroundColor( Color.TRANSPARENT );
			tvDining.setTextColor( Color.parseColor( "#333333" ) );
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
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
	        // Any item other than the Up arrow gets the superclass result.
	        default:retVal = super.onOptionsItemSelected(item);
	        break;
	        }
        return retVal;
	}

	@Override
	public void onItemClick(HashMap<String, Object> data,boolean isFavourite, int position) {
		
		// isFavourite chooses the branch: true opens the details screen for the row, false removes
		// the row from the favourites.
		if ( isFavourite ) {
			Intent intent = new Intent(FavouriteActivity.this, DetailsScreenActivity2.class);
			// The category is decided by which id key the row holds: "ridesid" is tested first,
			// then "shopsid", and anything else is treated as dining. If the row lacks "id",
			// "name", "description", "wait_time" or the matching category id, toString throws a
			// NullPointerException.
			if ( data.containsKey("ridesid") ) {
				intent.putExtra("id", data.get("id").toString());
			intent.putExtra("name", data.get("name").toString());
			intent.putExtra("desc", data.get("description").toString());
			intent.putExtra("ridesid", data.get("ridesid").toString());
			intent.putExtra("wait_time", data.get("wait_time").toString());
			} else if ( data.containsKey("shopsid") ) {
				intent.putExtra("id", data.get("id").toString());
				intent.putExtra("name", data.get("name").toString());
				intent.putExtra("desc", data.get("description").toString());
				intent.putExtra("shopsid", data.get("shopsid").toString());
				intent.putExtra("wait_time", data.get("wait_time").toString());
			} else {
				intent.putExtra("id", data.get("id").toString());
				intent.putExtra("name", data.get("name").toString());
				intent.putExtra("desc", data.get("description").toString());
				intent.putExtra("diningsid", data.get("diningsid").toString());
				intent.putExtra("wait_time", data.get("wait_time").toString());
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else {
			Log.i("dataxxxx", data.toString());
			// The database flag is set to 0 first. The row at position is then removed from
			// favouriteData, and the adapter is notified so the list redraws without that item.
			dbHelper.updateFavoriteDetails(data.get("id").toString(),0);
			favouriteData.remove(position);
			favouriteAdapter.notifyDataSetChanged();
			MethodUtils.customToastMessage(FavouriteActivity.this, "Item has been removed from List.");
		}
	}
	
	@Override
	public void onPause() {
		
        // The ad view is paused before super.onPause, and in onDestroy it is destroyed before
        // super.onDestroy.
        if (mAdView != null) {
        	
            mAdView.pause();
        }
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		
        if (mAdView != null) {
        	
            mAdView.destroy();
        }
		super.onDestroy();
	}
}
