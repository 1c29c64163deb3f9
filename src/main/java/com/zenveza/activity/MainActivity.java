/*
 * Puts HomeFragment into homeContainer on a fresh start only, then wires the four toolbar texts to
 * onClick and the search field to HomeFragment.getInstance().searchFunction on every text change.
 * The sign-up and profile entries are swapped in onResume from the is_sign_in preference, so
 * coming back from sign-in or sign-up refreshes them without recreating the screen. Each tap
 * starts the matching screen with the same slide animation.
 */
package com.zenveza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.fragments.HomeFragment;
import com.zenveza.utils.MethodUtils;

/**
 * Launcher. Hosts the park grid (HomeFragment), passes the search field to it, and opens the
 * favourites and the account screens: sign in and sign up while signed out, the profile once
 * signed in.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvFavourite, tvSignIn, tvSignUp, tvProfile;
    private EditText edtSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // After a rotation or a restore, the fragment manager re-adds the saved HomeFragment
        // itself, so adding another one here would stack a second grid in homeContainer.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.homeContainer, new HomeFragment()).commit();
        }

        tvFavourite = findViewById(R.id.tvFavourite);
        tvSignIn = findViewById(R.id.tvSignIn);
        tvSignUp = findViewById(R.id.tvSignUp);
        tvProfile = findViewById(R.id.tvProfile);
        edtSearchView = findViewById(R.id.edtSearchView);

        tvFavourite.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        tvProfile.setOnClickListener(this);

        edtSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text on each change, not only the typed characters:
                // typing Y after BA passes "BAY", and clearing the field passes an empty string.
                if (s != null) {
                    HomeFragment.getInstance().searchFunction(s.toString());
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
        // Sign in is always offered; sign up while signed out, the profile once signed in.
        boolean isSignIn = MethodUtils.getBooleanPreferences(this, "is_sign_in");
        tvSignUp.setVisibility(isSignIn ? View.GONE : View.VISIBLE);
        tvProfile.setVisibility(isSignIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvSignIn:
                intent = new Intent(this, SigninActivity.class);
                break;
            case R.id.tvSignUp:
                intent = new Intent(this, SignupActivity2.class);
                break;
            case R.id.tvProfile:
                intent = new Intent(this, UpdateProfile.class);
                break;
            // Any other clicked view opens favourites; only tvFavourite reaches this branch,
            // because it is the one other view given this listener.
            default:
                intent = new Intent(this, FavouriteActivity.class);
                break;
        }
        startActivity(intent);
        // Called right after startActivity so the slide applies to this transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
