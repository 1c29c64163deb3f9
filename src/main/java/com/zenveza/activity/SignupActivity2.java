/*
 * Collects registration details, optionally picks a profile picture, and registers the user
 * through the API. When the launching intent carries a "name" extra, the name and email arrive
 * prefilled and locked, and is_fb_signup switches the user type sent from "email" to "facebook".
 * The register tap runs checkValidation, which fills the str* fields that signUp then receives;
 * success stores the returned user in preferences and opens MainActivity. The picture route goes
 * from choosePictureAlertDialog to either the gallery picker or a camera permission request.
 * onActivityResult then shows the picture and writes a gallery file path to the shared
 * MethodUtils.imageLocation, which later saves read.
 */
package com.zenveza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenveza.R;
import com.zenveza.utils.AppConstant;
import com.zenveza.utils.MethodUtils;
import com.zenveza.utils.NetworkHelper;
import com.zenveza.utils.RoundedTransformation;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignupActivity2 extends Activity implements View.OnClickListener {

    private EditText edtName, edtEmail, edtPhone, edtPassword, edtReEnterPassword;
    private TextView registerButton;
    private ImageView profileImage, backButton;
    private Typeface typeface;
    /**
     * Raw field text, refreshed by each checkValidation call. Nothing is trimmed, so input made
     * only of spaces passes the empty check.
     */
    private String strName, strEmail, strPhone, strPassword, strReEnterPassword;
    /**
     * False by default and set true only in onCreate when the intent has a "name" extra; onClick
     * reads it to choose the user type.
     */
    private boolean is_fb_signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_step_2);
        typeface = MethodUtils.getFontInstance(this);
        initView();
        applyFont();
        setListener();

        // Only the presence of "name" is tested; the email field is filled from the "email" extra
        // without its own presence check.
        if (getIntent().hasExtra("name")) {
            edtName.setText(getIntent().getExtras().getString("name"));
            edtEmail.setText(getIntent().getExtras().getString("email"));
            // Locking both fields keeps the values from the launching screen as the ones
            // checkValidation reads and signUp sends.
            edtName.setEnabled(false);
            edtEmail.setEnabled(false);
            is_fb_signup = true;
        }
    }

    private void initView() {
        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhone = findViewById(R.id.edtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        edtReEnterPassword = findViewById(R.id.edtReEnterPassword);
        registerButton = findViewById(R.id.registerButton);
        profileImage = findViewById(R.id.profileImage);
        backButton = findViewById(R.id.backButton);
        profileImage.setEnabled(false);

    }

    private void setListener() {
        registerButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void applyFont() {
        edtName.setTypeface(typeface);
        edtEmail.setTypeface(typeface);
        edtPhone.setTypeface(typeface);
        edtPassword.setTypeface(typeface);
        edtReEnterPassword.setTypeface(typeface);
        registerButton.setTypeface(typeface);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backButton:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.profileImage:
                choosePictureAlertDialog();
                break;
            case R.id.registerButton:
                // With no braces, the nested if-else forms the whole body of the outer if, so a
                // failed validation sends nothing. Both calls pass an empty string for the image
                // argument.
                if (checkValidation())
                    if (is_fb_signup)
                        signUp(strName, strEmail, strPhone, strPassword, "", "facebook");
                    else
                        signUp(strName, strEmail, strPhone, strPassword, "", "email");
                break;
        }
    }

    /**
     * Fills the str* members that onClick reads afterwards. The checks run in order: any empty
     * field, the two passwords differing, the email check, then network. The first one that fails shows its toast and returns
     * false.
     */
    private boolean checkValidation() {
        // Example: an empty phone together with mismatched passwords yields only message_4, since
        // the empty check is tested first.
        boolean flag = false;

        strName = edtName.getText().toString();
        strEmail = edtEmail.getText().toString();
        strPhone = edtPhone.getText().toString();
        strPassword = edtPassword.getText().toString();
        strReEnterPassword = edtReEnterPassword.getText().toString();

        if (strName.isEmpty() || strEmail.isEmpty() || strPhone.isEmpty()
                || strPassword.isEmpty() || strReEnterPassword.isEmpty()) {
            MethodUtils.customToastMessage(this, getResources().getString(R.string.message_4));
        } else {
            if (!strPassword.equals(strReEnterPassword)) {
                MethodUtils.customToastMessage(this, getResources().getString(R.string.message_5));
            } else {
                // The message_6 toast and the stop happen when validateEmail returns true; only a
                // false result lets the network check run.
                if (MethodUtils.validateEmail(strEmail)) {
                    MethodUtils.customToastMessage(this, getResources().getString(R.string.message_6));
                } else {
                    if (!NetworkHelper.isNetworkAvailable(this)) {
                        MethodUtils.customToastMessage(this, getResources().getString(R.string.message_2));
                    } else {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    private void signUp(String name, String email, String phone, String password, String image, String user_type) {
        // Opened here and closed as the first step of both callbacks below.
        MethodUtils.customProgressDialog(this);
        // Arguments go by position: the action "registration", the name, an empty string, the user
        // type, phone, email, two empty strings, the image and the password. Reordering them
        // changes which server field receives each value.
        MethodUtils.getApiService().registrationValue("registration", name, "", user_type, phone, email,
                "", "", image, password, new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        Log.i("Registration Response", s);
                        MethodUtils.dismissProgressDialog(SignupActivity2.this);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                                final JSONObject userObject = jsonObject.getJSONObject("user");
                                MethodUtils.setBooleanPreferences(SignupActivity2.this, "is_sign_in", true);
                                MethodUtils.saveUserDetailsInPreference(SignupActivity2.this,
                                        userObject.getString("id"),
                                        userObject.getString("fname"),
                                        userObject.getString("lname"),
                                        userObject.getString("user_type"),
                                        userObject.getString("phone"),
                                        userObject.getString("email"),
                                        userObject.getString("address"),
                                        MethodUtils.imageLocation);
                                // This activity is not finished after MainActivity starts, so it
                                // stays on the back stack beneath it.
                                Intent intent = new Intent(SignupActivity2.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            } else {
                                // A status other than 1 shows the server's message field; a
                                // missing "message" key falls through to the catch and message_9.
                                MethodUtils.customToastMessage(SignupActivity2.this, jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MethodUtils.customToastMessage(SignupActivity2.this, getResources().getString(R.string.message_9));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        MethodUtils.dismissProgressDialog(SignupActivity2.this);
                        error.printStackTrace();
                        MethodUtils.customToastMessage(SignupActivity2.this, getResources().getString(R.string.message_9));
                    }
                });
    }

    /**
     * Showing Dialog To Choose Picture From Gallery Or Camera
     */
    public void choosePictureAlertDialog() {
        // The dialog fills the window over a transparent background and is not cancelable, so back
        // presses and outside touches do not close it. Only its two buttons dismiss it.
        final Dialog choosePictureDlg = new Dialog(this);
        choosePictureDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        choosePictureDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        choosePictureDlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        choosePictureDlg.setContentView(R.layout.choose_picture_dialog);
        choosePictureDlg.setCancelable(false);
        choosePictureDlg.show();

        TextView tvTitle = choosePictureDlg.findViewById(R.id.tvTitle);
        Button btnGallery = choosePictureDlg.findViewById(R.id.btnGallery);
        Button btnCamera = choosePictureDlg.findViewById(R.id.btnCamera);

        btnGallery.setTypeface(typeface);
        btnCamera.setTypeface(typeface);
        tvTitle.setTypeface(typeface);

        // Click listener for Gallery
        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog before acting so it does not remain above the
                // gallery picker or camera.
                choosePictureDlg.dismiss();
                MethodUtils.takeFromGallery(SignupActivity2.this);
            }
        });

        // Click Listener for Camera
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choosePictureDlg.dismiss();
                // Camera and storage-write access are requested together with request code 150.
                // The granted callback matches that same value, so the two numbers must change
                // together.
                new AskPermission.Builder(SignupActivity2.this)
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode) {
                                switch (requestCode) {
                                    case 150:
                                        // Capture starts only once both permissions are granted;
                                        // the denied and error callbacks have empty bodies and
                                        // take no action.
                                        MethodUtils.captureImage(SignupActivity2.this);
                                        break;
                                    default:
                                }
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode) {

                            }
                        })
                        .setErrorCallback(new ErrorCallback() {
                            @Override
                            public void onShowRationalDialog(PermissionInterface permissionInterface, int requestCode) {

                            }

                            @Override
                            public void onShowSettings(PermissionInterface permissionInterface, int requestCode) {

                            }
                        })
                        .request(150);
            }
        });
    }

    /**
     * Receiving activity result method will be called after closing the camera or gallery
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is checked before the request code, so a cancelled gallery pick also
        // reaches the RESULT_CANCELED branch and its message.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                // Show the captured image in the image view
                MethodUtils.previewCapturedImage(this, profileImage);
            } else if (requestCode == AppConstant.GALLERY_IMAGE_REQUEST_CODE) {
                // Image picked from the gallery
                MethodUtils.fileUri = data.getData();
                // A null URI skips the whole preview and leaves imageLocation unchanged.
                if (MethodUtils.fileUri != null) {
                    String filePath = MethodUtils.getPathFromURI(MethodUtils.fileUri, this);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 8 makes BitmapFactory decode at one eighth of each side.
                    // For example, a 4000 x 3000 image becomes 500 x 375, one sixty-fourth of the
                    // pixels.
                    options.inSampleSize = 8;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    // Only the downsampled bitmap is passed to saveToInternalStorage, while the
                    // path kept in imageLocation still names the full-size source file.
                    MethodUtils.saveToInternalStorage(bitmap);
                    // This static value is what the sign-in, sign-up and update success handlers
                    // pass to saveUserDetailsInPreference.
                    MethodUtils.imageLocation = filePath;
                    File imgFile = new File(filePath);
                    Uri pictureUri = Uri.fromFile(imgFile);
                    // getDimension returns pixels as a float, which is truncated here. The same
                    // size feeds both resize and the rounding transformation so the corners match
                    // the displayed square.
                    int imageSize = (int) getResources().getDimension(R.dimen.signup_screen_profile_image_size);
                    Picasso.with(this)
                            .load(pictureUri)
                            .resize(imageSize, imageSize)
                            .transform(new RoundedTransformation(imageSize, 0))
                            .centerCrop()
                            .into(profileImage);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            MethodUtils.customToastMessage(SignupActivity2.this, "User cancelled image capture");
        } else {
            MethodUtils.customToastMessage(SignupActivity2.this, "Sorry! Failed to capture image");
        }
    }
}
