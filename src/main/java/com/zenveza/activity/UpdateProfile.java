/*
 * Lets the signed-in user edit their name and phone. onCreate fills the fields from stored
 * preferences and locks the email field and the image view. The update tap runs checkValidation,
 * which refreshes the str* fields and reads the stored id. updateProfile then posts the id, name
 * and phone, and on status 1 rewrites the stored user details from the response and closes the
 * screen. The picture chooser and onActivityResult follow the same gallery and camera route as the
 * sign-up screen, storing a picked gallery path in the shared MethodUtils.imageLocation.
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

public class UpdateProfile extends Activity implements View.OnClickListener {

    private EditText edtName, edtEmail, edtPhone;
    private TextView updateButton;
    private ImageView profileImage, backButton;
    private Typeface typeface;
    /**
     * strId comes from preferences rather than the form and is re-read on every validation.
     */
    private String strName, strEmail, strPhone, strId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile);
        typeface = MethodUtils.getFontInstance(this);
        initView();
        applyFont();
        setListener();
        // Only the stored "fname" goes into the name field; no last name is shown or edited on
        // this screen.
        edtName.setText(MethodUtils.getStringPreferences(this, "fname"));
        edtEmail.setText(MethodUtils.getStringPreferences(this, "email"));
        // The email stays locked and is never sent. It is read only for the empty and format
        // checks.
        edtEmail.setEnabled(false);
        profileImage.setEnabled(false);
        edtPhone.setText(MethodUtils.getStringPreferences(this, "phone"));
    }

    private void initView() {
        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhone = findViewById(R.id.edtPhone);
        updateButton = findViewById(R.id.updateButton);
        profileImage = findViewById(R.id.profileImage);
        backButton = findViewById(R.id.backButton);
    }

    private void setListener() {
        updateButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void applyFont() {
        edtName.setTypeface(typeface);
        edtEmail.setTypeface(typeface);
        edtPhone.setTypeface(typeface);
        updateButton.setTypeface(typeface);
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
            case R.id.updateButton:
                // The email is validated but not passed on; only the id, name and phone reach
                // updateProfile.
                if (checkValidation())
                    updateProfile(strId, strName, strPhone);
                break;
        }
    }

    private boolean checkValidation() {
        boolean flag = false;

        strName = edtName.getText().toString();
        strEmail = edtEmail.getText().toString();
        strPhone = edtPhone.getText().toString();
        // Read at validation time so the request uses the id stored at the moment of the tap.
        strId = MethodUtils.getStringPreferences(this, "id");

        // The checks run in order: empty fields, then the email result, then the network. The
        // first failure shows its toast and leaves the flag false.
        if (strName.isEmpty() || strEmail.isEmpty() || strPhone.isEmpty()) {
            MethodUtils.customToastMessage(this, getResources().getString(R.string.message_4));
        } else {
            // A true result from validateEmail stops here with message_6; only false lets the
            // network check run.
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
        return flag;
    }

    private void updateProfile(String id, String name, String phone) {
        // Opened here and closed first thing in both callbacks, so each path must keep its dismiss
        // call.
        MethodUtils.customProgressDialog(this);
        // Arguments go by position: the action "update_profile", the id, the name, an empty
        // string, then the phone.
        MethodUtils.getApiService().updateValue("update_profile", id, name, "", phone, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Log.i("UpdateResponse", s);
                MethodUtils.dismissProgressDialog(UpdateProfile.this);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (Integer.parseInt(jsonObject.getString("status")) == 1) {
                        final JSONObject userObject = jsonObject.getJSONObject("user");
                        MethodUtils.setBooleanPreferences(UpdateProfile.this, "is_sign_in", true);
                        // The reply's user object overwrites every stored detail, so the values
                        // the server returns replace what was typed. A missing key throws before
                        // anything is saved and leads to message_9.
                        MethodUtils.saveUserDetailsInPreference(UpdateProfile.this,
                                userObject.getString("id"),
                                userObject.getString("fname"),
                                userObject.getString("lname"),
                                userObject.getString("user_type"),
                                userObject.getString("phone"),
                                userObject.getString("email"),
                                userObject.getString("address"),
                                MethodUtils.imageLocation);
                        // Returns to the previous screen only after the new details are stored,
                        // and without the slide animation the back button uses.
                        finish();
                    } else {
                        // For any status other than 1, the server's message field is shown; if it
                        // is absent, the catch below shows message_9.
                        MethodUtils.customToastMessage(UpdateProfile.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MethodUtils.customToastMessage(UpdateProfile.this, getResources().getString(R.string.message_9));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                MethodUtils.dismissProgressDialog(UpdateProfile.this);
                error.printStackTrace();
                MethodUtils.customToastMessage(UpdateProfile.this, getResources().getString(R.string.message_9));
            }
        });
    }

    /**
     * Showing Dialog To Choose Picture From Gallery Or Camera
     */
    public void choosePictureAlertDialog() {
        // The dialog covers the window over a transparent background and is not cancelable, so
        // only its buttons close it.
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
                // Dismissed before the gallery picker starts so the dialog does not remain on
                // screen behind it.
                choosePictureDlg.dismiss();
                MethodUtils.takeFromGallery(UpdateProfile.this);
            }
        });

        // Click Listener for Camera
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choosePictureDlg.dismiss();
                // Camera and storage-write access are requested together under code 150, which the
                // granted callback must match.
                new AskPermission.Builder(UpdateProfile.this)
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode) {
                                switch (requestCode) {
                                    case 150:
                                        // Capture starts only when the granted callback sees code
                                        // 150; the denied and error callbacks do nothing.
                                        MethodUtils.captureImage(UpdateProfile.this);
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

        // The result code is tested before the request code, so any cancelled or failed result,
        // gallery included, shows the capture toasts below.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                // Show the captured image in the image view
                MethodUtils.previewCapturedImage(this, profileImage);
            } else if (requestCode == AppConstant.GALLERY_IMAGE_REQUEST_CODE) {
                // Image picked from the gallery
                MethodUtils.fileUri = data.getData();
                // A null URI leaves the preview and imageLocation untouched.
                if (MethodUtils.fileUri != null) {
                    String filePath = MethodUtils.getPathFromURI(MethodUtils.fileUri, this);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at one eighth of each side; a 4000 x 3000 source becomes a 500 x 375
                    // bitmap.
                    options.inSampleSize = 8;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    // The reduced bitmap is saved, while imageLocation on the next line keeps the
                    // full-size source path.
                    MethodUtils.saveToInternalStorage(bitmap);
                    MethodUtils.imageLocation = filePath;
                    File imgFile = new File(filePath);
                    Uri pictureUri = Uri.fromFile(imgFile);
                    // Reuses the sign-up screen's size resource for both the resize and the
                    // rounding, so the preview is a square of that many pixels.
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
            MethodUtils.customToastMessage(UpdateProfile.this, "User cancelled image capture");
        } else {
            MethodUtils.customToastMessage(UpdateProfile.this, "Sorry! Failed to capture image");
        }
    }
}
