/*
 * Shows one park's shops, rides or dining places in a list. The user switches between them with
 * three tabs, narrows the list by name while typing, and taps a row to open a detail screen. Each
 * tab click marks the tab and fetches that kind of item for the park id from the intent. The
 * parsed maps go into individualParkDetailList, a copy goes into searchListData, and a new
 * Details1Adapter over that copy is set on the list. The filter screen returns a JSON result that
 * replaces both lists, and the showFilterResult flag stops the next onResume from reloading the
 * tab over it.
 */
package com.zenveza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.adapter.Details1Adapter;
import com.zenveza.utils.MethodUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the adapter's row-click listener, so onItemClick receives the tapped row's map.
 */
public class DetailsScreenActivity1 extends AppCompatActivity implements Details1Adapter.OnListItemListener {

    private TextView tvDining, tvShop, tvRides;
    private EditText edtSearchView;
    private ListView lstDetails;
    private TextView toolbarTitle;
    private ImageView imgFilterButton;

    /**
     * parkId comes from the "id" extra and is sent with every list request and to the filter
     * screen.
     */
    private String name, address, parkId;

    /**
     * The list the current adapter displays. searchFunction edits it in place, so it must be the
     * same object that was passed to the adapter last created.
     */
    private ArrayList<HashMap<String, Object>> searchListData;
    /**
     * The full, unfiltered items of the current tab or filter result. Search reads from it but
     * never changes it. Each load assigns a new list rather than clearing the old one.
     */
    private ArrayList<HashMap<String, Object>> individualParkDetailList = new ArrayList<>();

    private Details1Adapter details1Adapter;
    /**
     * Set by onActivityResult and cleared by the next onResume, so it spans exactly one resume.
     */
    private boolean showFilterResult;
    /**
     * The last tab tapped, or null before any tap, so a resume can reload the same kind of item.
     */
    private TextView selectedTab;

    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        }

        // Initialises the ads library before the banner request that follows.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        lstDetails = findViewById(R.id.lstDetails);
        imgFilterButton = findViewById(R.id.imgFilterButton);
        tvDining = findViewById(R.id.tvDining);
        tvShop = findViewById(R.id.tvShop);
        tvRides = findViewById(R.id.tvRides);
        edtSearchView = findViewById(R.id.edtSearchView);

        parkId = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // Saves the park name in preferences under "parkName" through MethodUtils.
        MethodUtils.setStringPreferences(DetailsScreenActivity1.this, "parkName", name);
        address = getIntent().getStringExtra("address");

        // Uses the same guard as the assignment of toolbarTitle above, so the text is only set
        // when that view was looked up.
        if (getSupportActionBar() != null) {
            toolbarTitle.setText(name);
        }

        imgFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDetail = new Intent(DetailsScreenActivity1.this, FilterScreenActivity.class);
                intentDetail.putExtra("parkId", parkId);
                // Request code 1000 is the one onActivityResult checks for the filter result.
                startActivityForResult(intentDetail, 1000);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        tvShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is marked first, then the fetch starts; the list keeps its old rows
                // until the response arrives.
                updateSelector(true, false, false);
                getShopListValue(parkId);

            }
        });

        tvRides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelector(false, true, false);
                getRideListValue(parkId);
            }
        });

        tvDining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelector(false, false, true);
                getDiningListValue(parkId);
            }
        });

        // Only onTextChanged acts, so the list is filtered again after every character added or
        // removed.
        edtSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    searchFunction(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();


        if (mAdView != null) {
            mAdView.resume();
        }

        // The selected tab (shops at first) is reloaded and reselected on every resume, except the
        // one right after the filter's results were shown, which keeps them on screen.
        if (showFilterResult) {
            showFilterResult = false;
        } else {
            (selectedTab == null ? tvShop : selectedTab).performClick();
        }


    }

    /**
     * Exactly one flag is expected to be true. The nested choice picks shop, then rides, and
     * otherwise dining; for example (false, true, false) selects tvRides. Each tab gets its own
     * drawable and white text when selected, or a transparent background and dark grey text
     * otherwise.
     */
    private void updateSelector(boolean shop, boolean rides, boolean dining) {
        selectedTab = shop ? tvShop : rides ? tvRides : tvDining;
        if (shop){
            tvShop.setBackgroundResource(R.drawable.details_screen_item_type_1);
            tvShop.setTextColor(Color.WHITE);
        } else{
            // A transparent colour clears the earlier drawable.
            tvShop.setBackgroundColor(Color.TRANSPARENT);
            tvShop.setTextColor(Color.parseColor("#333333"));
        }

        if (rides){
            tvRides.setBackgroundResource(R.drawable.details_screen_item_type_2);
            tvRides.setTextColor(Color.WHITE);
        } else{
            tvRides.setBackgroundColor(Color.TRANSPARENT);
            tvRides.setTextColor(Color.parseColor("#333333"));
        }

        if (dining){
            tvDining.setBackgroundResource(R.drawable.details_screen_item_type_3);
            tvDining.setTextColor(Color.WHITE);
        } else{
            tvDining.setBackgroundColor(Color.TRANSPARENT);
            tvDining.setTextColor(Color.parseColor("#333333"));
        }

    }

    @Override
    public void onItemClick(HashMap<String, Object> data) {
        Intent intentDetail = new Intent(this, DetailsScreenActivity2.class);
        if (data.containsKey("ridesid")) {
            intentDetail.putExtra("id", data.get("id").toString());
            intentDetail.putExtra("name", data.get("name").toString());
            intentDetail.putExtra("desc", data.get("description").toString());
            intentDetail.putExtra("ridesid", data.get("ridesid").toString());
            intentDetail.putExtra("wait_time", data.get("wait_time").toString());
            // "data" is the map's toString text in {key=value, ...} form, not JSON.
            intentDetail.putExtra("data",data.toString());
        } else if (data.containsKey("shopsid")) {
            intentDetail.putExtra("id", data.get("id").toString());
            intentDetail.putExtra("name", data.get("name").toString());
            intentDetail.putExtra("desc", data.get("description").toString());
            intentDetail.putExtra("shopsid", data.get("shopsid").toString());
            intentDetail.putExtra("wait_time", data.get("wait_time").toString());
            intentDetail.putExtra("data",data.toString());
        } else {
            intentDetail.putExtra("id", data.get("id").toString());
            intentDetail.putExtra("name", data.get("name").toString());
            intentDetail.putExtra("desc", data.get("description").toString());
            intentDetail.putExtra("diningsid", data.get("diningsid").toString());
            intentDetail.putExtra("wait_time", data.get("wait_time").toString());
            intentDetail.putExtra("data",data.toString());
        }

        startActivity(intentDetail);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bReturn = false;
        switch (item.getItemId()) {
            // The up arrow behaves like back, using the slide-right animation that mirrors the
            // slide-left used when screens open.
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                onBackPressed();
                bReturn = true;
                break;
            default:
                bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }


    //*****************************Start getShopListValue**********************************
    private void getShopListValue(final String id) {
        // The dialog is dismissed in both success and failure, so each request closes the one it
        // opened.
        MethodUtils.customProgressDialog(DetailsScreenActivity1.this);
        // "shopslist" selects the shop list; the ride and dining fetches send "ridelist" and
        // "diningslist" to the same service call.
        MethodUtils.getApiService().shopRideDiningListValue("shopslist", id, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Log.i("RideListValue Response", s);

                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON.
                MethodUtils.dismissProgressDialog(DetailsScreenActivity1.this);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // status arrives as a string and is parsed as an int. Any value other than 1
                    // leaves both lists and the adapter as they were. A non-numeric value throws,
                    // and the catch below handles it.
                    if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        int nCount = jsonArray.length();

                        // Assigned before the size check, so an empty "data" array yields an empty
                        // list and an empty screen.
                        individualParkDetailList = new ArrayList<>();
                        if (nCount > 0) {
                            for (int i = 0; i < nCount; i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("id", jsonObject1.getString("id"));
                                hashMap.put("shopsid", jsonObject1.getString("shopsid"));
                                hashMap.put("name", jsonObject1.getString("name"));
                                hashMap.put("description", jsonObject1.getString("description"));
                                hashMap.put("shops_park_id", jsonObject1.getString("shops_park_id"));
                                hashMap.put("shops_sub_park_id", jsonObject1.getString("shops_sub_park_id"));
                                hashMap.put("shops_park_id_name", jsonObject1.getString("shops_park_id_name"));
                                hashMap.put("wait_time", jsonObject1.getString("wait_time"));
                                hashMap.put("status", jsonObject1.getString("status"));
                                individualParkDetailList.add(hashMap);
                            }
                        }
                        // The adapter gets a copy, so later searches can clear it without losing
                        // the full list. Any text still in the search box is not reapplied here,
                        // so all items show until the next keystroke.
                        searchListData = new ArrayList<>(individualParkDetailList);
                        details1Adapter = new Details1Adapter(DetailsScreenActivity1.this, searchListData, DetailsScreenActivity1.this);
                        lstDetails.setAdapter(details1Adapter);

                    }
                } catch (Exception e) {
                    // Errors are only logged. If one occurs inside the loop, the adapter still
                    // shows its old rows, but individualParkDetailList already holds the items
                    // parsed so far, and later searches read from those.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP failure only the dialog is closed, and the old list stays
                // on screen.
                MethodUtils.dismissProgressDialog(DetailsScreenActivity1.this);
                error.printStackTrace();
            }
        });
    }
    //*****************************End getShopListValue**********************************


    //*****************************Start getRideListValue**********************************
    private void getRideListValue(final String id) {
        MethodUtils.customProgressDialog(DetailsScreenActivity1.this);
        MethodUtils.getApiService().shopRideDiningListValue("ridelist", id, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Log.i("RideListValue Response", s);
                // As in the shop fetch, the dialog closes before parsing so a bad body cannot
                // leave it open.
                MethodUtils.dismissProgressDialog(DetailsScreenActivity1.this);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // Only status 1 replaces the list; other values keep the previous tab's rows
                    // visible.
                    if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        int nCount = jsonArray.length();

                        // The old list is replaced even when the response has no items.
                        individualParkDetailList = new ArrayList<>();
                        if (nCount > 0) {
                            for (int i = 0; i < nCount; i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("id", jsonObject1.getString("id"));
                                hashMap.put("ridesid", jsonObject1.getString("ridesid"));
                                hashMap.put("name", jsonObject1.getString("name"));
                                hashMap.put("description", jsonObject1.getString("description"));
                                // Ride items carry image, type, location and region fields that
                                // shop and dining items lack.
                                hashMap.put("image", jsonObject1.getString("image"));
                                hashMap.put("ride_type", jsonObject1.getString("ride_type"));
                                hashMap.put("location", jsonObject1.getString("location"));
                                hashMap.put("region", jsonObject1.getString("region"));
                                hashMap.put("park_id", jsonObject1.getString("park_id"));
                                hashMap.put("sub_park_id", jsonObject1.getString("sub_park_id"));
                                hashMap.put("park_id_name", jsonObject1.getString("park_id_name"));
                                hashMap.put("sub_park_id_name", jsonObject1.getString("sub_park_id_name"));
                                hashMap.put("wait_time", jsonObject1.getString("wait_time"));
                                hashMap.put("status", jsonObject1.getString("status"));
                                individualParkDetailList.add(hashMap);
                            }
                        }

                        // A fresh copy and a fresh adapter, so searchFunction's in-place edits
                        // never touch individualParkDetailList.
                        searchListData = new ArrayList<>(individualParkDetailList);
                        details1Adapter = new Details1Adapter(DetailsScreenActivity1.this, searchListData, DetailsScreenActivity1.this);
                        lstDetails.setAdapter(details1Adapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                MethodUtils.dismissProgressDialog(DetailsScreenActivity1.this);
                error.printStackTrace();
            }
        });
    }
    //*****************************End getRideListValue**********************************

    //*****************************Start getDiningListValue**********************************
    private void getDiningListValue(final String id) {
        MethodUtils.customProgressDialog(DetailsScreenActivity1.this);
        MethodUtils.getApiService().shopRideDiningListValue("diningslist", id, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Log.i("RideListValue Response", s);
                // Dismissed before parsing, like the shop and ride fetches.
                MethodUtils.dismissProgressDialog(DetailsScreenActivity1.this);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        int nCount = jsonArray.length();
                        // Replaced before the size check, so an empty response clears the dining
                        // list as well.
                        individualParkDetailList = new ArrayList<>();
                        if (nCount > 0) {

                            for (int i = 0; i < nCount; i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("id", jsonObject1.getString("id"));
                                hashMap.put("diningsid", jsonObject1.getString("diningsid"));
                                hashMap.put("name", jsonObject1.getString("name"));
                                hashMap.put("description", jsonObject1.getString("description"));
                                hashMap.put("dinings_park_id", jsonObject1.getString("dinings_park_id"));
                                hashMap.put("dinings_sub_park_id", jsonObject1.getString("dinings_sub_park_id"));
                                hashMap.put("dinings_park_id_name", jsonObject1.getString("dinings_park_id_name"));
                                hashMap.put("wait_time", jsonObject1.getString("wait_time"));
                                hashMap.put("status", jsonObject1.getString("status"));
                                individualParkDetailList.add(hashMap);
                            }
                        }


                        // The same copy-then-adapter step as the other fetches keeps search
                        // working on dining items.
                        searchListData = new ArrayList<>(individualParkDetailList);
                        details1Adapter = new Details1Adapter(DetailsScreenActivity1.this, searchListData, DetailsScreenActivity1.this);
                        lstDetails.setAdapter(details1Adapter);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                MethodUtils.dismissProgressDialog(DetailsScreenActivity1.this);
                error.printStackTrace();
            }
        });
    }
    //*****************************End getDiningListValue**********************************


    //****************************Start searchFunction****************************************
    public void searchFunction(String text) {
        // Runs on every keystroke. It does nothing until a list has loaded, because it uses both
        // lists and the adapter. The adapter holds searchListData itself, so that list is cleared
        // and refilled in place rather than replaced; the notify call then redraws it.
        if (details1Adapter == null) {
            return;
        }
        searchListData.clear();
        for (int i = 0; i < individualParkDetailList.size(); i++) {
            String jsonValue = individualParkDetailList.get(i).get("name").toString();
            // A case-insensitive substring match on the name: typing "whe" keeps "Big Wheel". An
            // empty string matches every name, so clearing the box restores the full list. The
            // original order of the items is kept.
            if (jsonValue.toLowerCase().contains(text.toLowerCase())) {
                searchListData.add(individualParkDetailList.get(i));
            }
        }
        // The adapter reads the same list object, so notifying it is enough and no new adapter is
        // needed.
        details1Adapter.notifyDataSetChanged();
    }
    //****************************End searchFunction****************************************

    @Override
    public void onPause() {
        // The banner is paused before the activity's own pause, the reverse of onResume, where it
        // resumes after super.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return or a different request code leaves the flag false, so the following
        // onResume reloads the selected tab.
        if (requestCode==1000 && resultCode==RESULT_OK){
            Log.i("dataxx",data.getStringExtra("data"));
            try {
                // The filter screen returns a whole response as a string under "data", with the
                // same status and "data" array shape as the list fetches.
                JSONObject jsonObject = new JSONObject(data.getStringExtra("data"));

                if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    int nCount = jsonArray.length();

                    // Replaced before the status is known to have items, so a result with an empty
                    // array shows an empty list.
                    individualParkDetailList = new ArrayList<>();
                    if(nCount > 0) {
                        individualParkDetailList.clear();

                        for (int i = 0; i < nCount; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            HashMap<String, Object> hashMap = new HashMap<>();

                            // The kind is detected for each item from its id key, tested in the
                            // order rides, dining, shops. A single result may therefore mix kinds,
                            // and onItemClick later routes each row by the same keys.
                            if (jsonObject1.has("ridesid")) {
                                hashMap.put("id", jsonObject1.getString("id"));
                                hashMap.put("ridesid", jsonObject1.getString("ridesid"));
                                hashMap.put("name", jsonObject1.getString("name"));
                                hashMap.put("description", jsonObject1.getString("description"));
                                hashMap.put("image", jsonObject1.getString("image"));
                                hashMap.put("ride_type", jsonObject1.getString("ride_type"));
                                hashMap.put("location", jsonObject1.getString("location"));
                                hashMap.put("region", jsonObject1.getString("region"));
                                hashMap.put("park_id", jsonObject1.getString("park_id"));
                                hashMap.put("sub_park_id", jsonObject1.getString("sub_park_id"));
                                hashMap.put("park_id_name", jsonObject1.getString("park_id_name"));
                                hashMap.put("sub_park_id_name", jsonObject1.getString("sub_park_id_name"));
                                hashMap.put("wait_time", jsonObject1.getString("wait_time"));
                                hashMap.put("status", jsonObject1.getString("status"));

                            } else if (jsonObject1.has("diningsid")) {
                                hashMap.put("id", jsonObject1.getString("id"));
                                hashMap.put("diningsid", jsonObject1.getString("diningsid"));
                                hashMap.put("name", jsonObject1.getString("name"));
                                hashMap.put("description", jsonObject1.getString("description"));
                                hashMap.put("dinings_park_id", jsonObject1.getString("dinings_park_id"));
                                hashMap.put("dinings_sub_park_id", jsonObject1.getString("dinings_sub_park_id"));
                                hashMap.put("dinings_park_id_name", jsonObject1.getString("dinings_park_id_name"));
                                hashMap.put("wait_time", jsonObject1.getString("wait_time"));
                                hashMap.put("status", jsonObject1.getString("status"));

                            } else if (jsonObject1.has("shopsid")){
                                hashMap.put("id", jsonObject1.getString("id"));
                                hashMap.put("shopsid", jsonObject1.getString("shopsid"));
                                hashMap.put("name", jsonObject1.getString("name"));
                                hashMap.put("description", jsonObject1.getString("description"));
                                hashMap.put("shops_park_id", jsonObject1.getString("shops_park_id"));
                                hashMap.put("shops_sub_park_id", jsonObject1.getString("shops_sub_park_id"));
                                hashMap.put("shops_park_id_name", jsonObject1.getString("shops_park_id_name"));
                                hashMap.put("wait_time", jsonObject1.getString("wait_time"));
                                hashMap.put("status", jsonObject1.getString("status"));
                            }

                            individualParkDetailList.add(hashMap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs outside the try, so it also runs when status is not 1 or parsing failed.
            // In that case the list shows whatever individualParkDetailList holds: the previous
            // tab's items, or those parsed before the error.
            searchListData = new ArrayList<>(individualParkDetailList);
            details1Adapter = new Details1Adapter(DetailsScreenActivity1.this, searchListData, DetailsScreenActivity1.this);
            lstDetails.setAdapter(details1Adapter);
            // Android delivers onActivityResult before onResume, so the resume that follows sees
            // this flag and keeps the filtered rows.
            showFilterResult = true;
        }
    }


}
