/*
 * Signs an existing user in. onCreate looks up the views, applies one shared typeface, and makes
 * this activity the click listener for the sign-in, forgot-password and back controls. A sign-in
 * tap runs checkValidation first, because it fills strUsername and strPassword, which onClick then
 * passes to signIn. signIn shows a progress dialog and posts a login request through
 * MethodUtils.getApiService. On a status of 1 it stores the returned user in preferences, marks
 * the session as signed in and replaces the task with MainActivity; any other outcome ends in a
 * toast.
 */
package com.zenveza.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.utils.MethodUtils;
import com.zenveza.utils.NetworkHelper;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SigninActivity extends Activity implements View.OnClickListener {

    private EditText edtUsername, edtPassword;
    private TextView forgotPasswordButton, signInButton;
    private ImageView backButton;
    /**
     * Loaded once in onCreate and reused by applyFont, so it must be set before applyFont runs.
     */
    private Typeface typeface;
    /**
     * Filled by checkValidation on each sign-in tap and read straight afterwards by onClick. They
     * hold the raw text with no trimming, so a field of only spaces counts as non-empty.
     */
    private String strUsername, strPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        typeface = MethodUtils.getFontInstance(this);
        // initView must fill the view fields before applyFont and setListener dereference them.
        initView();
        applyFont();
        setListener();
    }

    private void initView() {
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);
        forgotPasswordButton = findViewById(R.id.forgotPasswordButton);
        signInButton = findViewById(R.id.signInButton);
        backButton = findViewById(R.id.backButton);
    }

    private void setListener() {
        signInButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
    }

    private void applyFont() {
        edtUsername.setTypeface(typeface);
        edtPassword.setTypeface(typeface);
        forgotPasswordButton.setTypeface(typeface);
        signInButton.setTypeface(typeface);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.signInButton:
                // signIn runs only when checkValidation returns true, which also means the two str
                // fields were just refreshed from the inputs.
                if (checkValidation())
                    signIn(strUsername, strPassword);
                break;
            case R.id.forgotPasswordButton:
                Intent intent = new Intent(SigninActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                // Called right after startActivity so this slide pair applies to the transition
                // just started.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.backButton:
                // The back control finishes this screen and plays the right-hand slide pair
                // instead of the left one used for forward navigation.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
    }

    private boolean checkValidation() {
        // Stays false unless both checks pass. The empty-field check comes first, so with no
        // network and an empty field the user sees only message_1.
        boolean flag = false;

        strUsername = edtUsername.getText().toString();
        strPassword = edtPassword.getText().toString();

        if (strUsername.isEmpty() || strPassword.isEmpty()) {
            MethodUtils.customToastMessage(this, getResources().getString(R.string.message_1));
        } else {
            if (!NetworkHelper.isNetworkAvailable(this)) {
                MethodUtils.customToastMessage(this, getResources().getString(R.string.message_2));
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private void signIn(String username, String password) {
        // The dialog opened here is closed at the start of both success and failure, so each
        // callback path must keep its dismiss call.
        MethodUtils.customProgressDialog(this);
        // The action is named "login", and the reply comes back as a raw string that is parsed by
        // hand below.
        MethodUtils.getApiService().loginValue("login", username, password, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Log.i("Login Response", s);
                // The dialog is closed before parsing, so it goes away even when the body is not
                // JSON and the catch below shows a failure message.
                MethodUtils.dismissProgressDialog(SigninActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The status arrives as a string. A non-numeric value throws
                    // NumberFormatException, which is caught below and shown as a failure.
                    if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                        JSONObject userObject = jsonObject.getJSONObject("user");
                        // A missing key in the user object makes getString throw JSONException,
                        // which the catch turns into the message_9 toast; in that case nothing is
                        // saved and no navigation happens. The image location stored is whatever
                        // MethodUtils.imageLocation holds now, not a value from the response.
                        MethodUtils.saveUserDetailsInPreference(SigninActivity.this,
                                userObject.getString("id"),
                                userObject.getString("fname"),
                                userObject.getString("lname"),
                                userObject.getString("user_type"),
                                userObject.getString("phone"),
                                userObject.getString("email"),
                                userObject.getString("address"),
                                MethodUtils.imageLocation);
                        // Written only after the user details have been read and saved without an
                        // exception.
                        MethodUtils.setBooleanPreferences(SigninActivity.this, "is_sign_in", true);
                        Intent intent = new Intent(SigninActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so back from MainActivity does not return to the sign-in flow.
                        finishAffinity();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        // For any status other than 1, the server's own message field is shown. If
                        // that key is absent, the catch below shows message_9 instead.
                        MethodUtils.customToastMessage(SigninActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MethodUtils.customToastMessage(SigninActivity.this, getResources().getString(R.string.message_9));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and HTTP errors close the dialog and show a failure message.
                MethodUtils.dismissProgressDialog(SigninActivity.this);
                error.printStackTrace();
                MethodUtils.customToastMessage(SigninActivity.this, getResources().getString(R.string.message_9));
            }
        });
    }
}
