/*
 * Shows the park list in a grid and filters it by name. onCreateView starts a request for the park
 * list. On success, each JSON entry becomes a map in parkDetailList, and a copy, searchResults, is
 * handed to HomeGridAdapter. searchFunction later refills that same copy from parkDetailList and
 * notifies the adapter. A tapped item opens DetailsScreenActivity1 with its id, name and address.
 * The static homeFragment reference, set in onStart, lets other code reach the current instance
 * and call searchFunction.
 */
package com.zenveza.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenveza.R;
import com.zenveza.activity.DetailsScreenActivity1;
import com.zenveza.adapter.HomeGridAdapter;
import com.zenveza.utils.AppConstant;
import com.zenveza.utils.MethodUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends Fragment implements HomeGridAdapter.OnGridItemListener {

    /**
     * Null until the first onStart. After that it holds the most recently started instance.
     */
    public static HomeFragment homeFragment = null;
    private GridView homeGridView = null;
    private Typeface typeface = null;
    private HomeGridAdapter homeGridAdapter = null;
    private ArrayList<HashMap<String, Object>> parkDetailList = null;
    /**
     * The list passed to HomeGridAdapter. searchFunction clears and refills this same object
     * instead of replacing it, so the adapter keeps pointing at the current results.
     */
    ArrayList<HashMap<String, Object>> searchResults = null;

    public static HomeFragment getInstance() {

        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        homeFragment = this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_home, container, false);

        homeGridView = v.findViewById(R.id.homeGridView);
        typeface = MethodUtils.getFontInstance(getActivity());

        // A new request goes out every time the view is created, for example after returning from
        // the back stack.
        getParkListValue();

        return v;
    }

    @Override
    public void onItemClick(HashMap<String, Object> data) {
        Intent myIntent = new Intent(getActivity(), DetailsScreenActivity1.class);
        // The extras use the keys the grid maps are built with in getParkListValue, so each map
        // must contain id, name and address.
        myIntent.putExtra("id", data.get(AppConstant.ID).toString());
        myIntent.putExtra("name", data.get("name").toString());
        myIntent.putExtra("address", (data.get(AppConstant.ADDRESS)).toString());
        startActivity(myIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void getParkListValue() {

        // The dialog is dismissed in both success and failure, so it does not stay on screen after
        // either outcome.
        MethodUtils.customProgressDialog(getActivity());

        MethodUtils.getApiService().parkListValue(AppConstant.PARK_LIST_ACTION, new Callback<String>() {
            @Override
            public void success(String s, Response response) {

                Log.i("Park ListValue Response", s);

                MethodUtils.dismissProgressDialog(getActivity());

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);

                    // A status other than 1 leaves the grid unchanged. A non-numeric status throws
                    // NumberFormatException, which the catch below logs.
                    if (Integer.parseInt(jsonObject.getString("status")) == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int count = jsonArray.length();

                        parkDetailList = new ArrayList<HashMap<String, Object>>();
                        if (count > 0) {

                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                // getString throws if any of these fields is missing from an
                                // entry. That aborts the whole parse, so no adapter is set and the
                                // grid keeps whatever it showed before.
                                hashMap.put("id", jsonObject1.getString("id"));
                                hashMap.put("name", jsonObject1.getString("name"));
                                hashMap.put("sub_cat", jsonObject1.getString("sub_cat"));
                                hashMap.put("address", jsonObject1.getString("address"));
                                hashMap.put("phone", jsonObject1.getString("phone"));
                                hashMap.put("park_name", jsonObject1.getString("park_name"));
                                hashMap.put("image", jsonObject1.getString("image"));
                                hashMap.put("description", jsonObject1.getString("description"));
                                parkDetailList.add(hashMap);
                            }
                        }
                        // The copy lets searchFunction clear the shown list without emptying
                        // parkDetailList, the full set it filters from.
                        searchResults = new ArrayList<HashMap<String, Object>>(parkDetailList);
                        homeGridAdapter = new HomeGridAdapter(getActivity(), searchResults, typeface, HomeFragment.this);
                        homeGridView.setAdapter(homeGridAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                MethodUtils.dismissProgressDialog(getActivity());
                error.printStackTrace();
            }
        });
    }

    public void searchFunction(String searchString) {

        // nothing to narrow until a load has listed parks
        if (searchResults == null)
            return;

        // clear the previous results
        searchResults.clear();

        // The match is a case-insensitive substring test. For example, "king" matches "Magic
        // Kingdom", and an empty search string matches every park, which restores the full list.
        for (int i = 0; i < parkDetailList.size(); i++) {

            String parkName = parkDetailList.get(i).get("name").toString();

            // search by park name
            if (parkName.toLowerCase().contains(searchString.toLowerCase()))
                searchResults.add(parkDetailList.get(i));

        }

        homeGridAdapter.notifyDataSetChanged();
    }
}
