/*
 * Sends a password reset request for an entered email address. onClick hands the submit button to
 * checkValidation, which fills the strEmailId and strId fields. forgotPassword then sends the
 * "forgot_pass" request with the stored user id "id" and the email. On status 1 it opens
 * SigninActivity; on any other status it shows the server's message, and on a network failure it
 * shows message_9.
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

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {

    private TextView submitButton;
    private String strEmailId, strId;
    private Typeface typeface;
    private EditText edtEmailId;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        typeface = MethodUtils.getFontInstance(this);
        initView();
        setListener();
    }


    private void initView() {
        edtEmailId = findViewById(R.id.edtEmailId);
        submitButton = findViewById(R.id.submitButton);

        backButton = findViewById(R.id.backButton);
    }

    private void setListener() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                if (checkValidation()) {
                    // forgotPassword reads the fields that checkValidation has just filled, so
                    // validation has to run first.
                    forgotPassword(strEmailId, strId);
                }
                break;
            case R.id.backButton:
                finish();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in a fixed order: empty email, then no stored "id" preference, then no
     * network. The first one that fails shows its toast and returns false. The email is only
     * checked for being empty, so a value made only of spaces passes.
     */
    private boolean checkValidation() {
        boolean result = false;
        strEmailId = edtEmailId.getText().toString();
        strId = MethodUtils.getStringPreferences(this, "id");

        if (strEmailId.isEmpty())
            MethodUtils.customToastMessage(this, getResources().getString(R.string.message_7));
        else if (strId==null) {
            MethodUtils.customToastMessage(this, getResources().getString(R.string.message_8));
        } else if (!NetworkHelper.isNetworkAvailable(this)) {
            MethodUtils.customToastMessage(this, getResources().getString(R.string.message_2));
        } else {
            result = true;
        }
        return result;
    }

    private void forgotPassword(String email, String strId) {
        MethodUtils.customProgressDialog(this);
        MethodUtils.getApiService().forgotPasswordValue("forgot_pass", strId, email, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Log.i("Response", s);
                MethodUtils.dismissProgressDialog(ForgotPasswordActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // SigninActivity is started without finishing this activity, so this screen
                    // stays on the back stack under it.
                    if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                        Intent intent = new Intent(ForgotPasswordActivity.this, SigninActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    } else {
                        MethodUtils.customToastMessage(ForgotPasswordActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                MethodUtils.dismissProgressDialog(ForgotPasswordActivity.this);
                error.printStackTrace();
                // This runs after the dialog is dismissed, so the user sees the message once
                // loading has stopped.
                MethodUtils.customToastMessage(ForgotPasswordActivity.this, getResources().getString(R.string.message_9));
            }
        });
    }
}
