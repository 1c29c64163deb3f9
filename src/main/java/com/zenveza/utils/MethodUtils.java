/*
 * Static helpers used across screens. They build the Retrofit WebService, show and hide one
 * app-wide progress dialog, read and write default SharedPreferences, convert between dp and px,
 * and handle the profile picture. The picture flow shares static state. captureImage sets fileUri
 * to profile_pic.png under folder_location and starts the camera with that as the output.
 * previewCapturedImage then decodes it, writes a copy at most 300 px on a side back to the same
 * path, and shows it rounded. encodeBase64FromImage and saveImageToSDCard turn such a file into
 * Base64 text and back. customProgressDialog must run before dismissProgressDialog, because both
 * use the one progressDialog field.
 */
package com.zenveza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenveza.R;
import com.zenveza.api.WebService;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.RestAdapter;

public class MethodUtils {

    public static Uri fileUri;
    public static String imageLocation;
    private static ProgressDialog progressDialog = null;
    public static WebService apiService = null;

    /**
     * Builds a new RestAdapter and proxy on each call and overwrites apiService. The
     * StringConverter is what lets the callbacks in WebService receive the body as a String.
     */
    public static WebService getApiService() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppConstant.BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new StringConverter())
                .build();
        apiService = restAdapter.create(WebService.class);
        return apiService;
    }

    public static Typeface getFontInstance(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/nunito_regular.ttf");
    }

    public static void customToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call replaces the shared reference. If two dialogs are opened before one is dismissed,
     * the earlier one can no longer be reached by dismissProgressDialog. Not cancelable, so only
     * dismissProgressDialog closes it.
     */
    public static void customProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.message_3));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The context argument is not used. This relies on progressDialog having been set by
     * customProgressDialog.
     */
    public static void dismissProgressDialog(Context context) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true when the text does NOT match the email pattern, so callers read true as
     * invalid.
     */
    public static boolean validateEmail(String email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /*
	 *** Capture image from Camera here
	 */
    public static void captureImage(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // fileUri is stored before the camera starts, because previewCapturedImage reads it once
        // the result comes back. context must be an Activity for the cast below.
        fileUri = MethodUtils.getOutputMediaFileUri(); // create a file to save
        // the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
        // name

        ((Activity) context).startActivityForResult(intent,
                AppConstant.CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

	/*
     * Creating file uri to store image/video
	 */

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /*
     * returning image / video
	 */
    private static File getOutputMediaFile() {

        File mediaFile = null;
        try {

            // Always the same file name, so each capture overwrites the previous picture. The
            // empty file is created up front so the camera has a target path.
            mediaFile = new File(AppConstant.folder_location + File.separator + "profile_pic.png");
            mediaFile.getParentFile().mkdirs();
            if (!mediaFile.exists())
                mediaFile.createNewFile();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mediaFile;
    }

	/*
	 *** Display image from a path in Image view which conatin captured image
	 */

    public static void previewCapturedImage(Context mContext, ImageView viewImageView) {
        try {
            // bitmap factory
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of the width and height, for example 4000x3000 becomes
            // 500x375, which keeps memory use low before the further resize.
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
            // saveToInternalStorage writes to folder_location/profile_pic.png, the same file
            // fileUri points to, so Picasso then loads the resized copy.
            saveToInternalStorage(bitmap);
            imageLocation = fileUri.getPath();
            File profilePic = new File(imageLocation);
            Uri imageUri = Uri.fromFile(profilePic);
            // The one dimension serves as both the square resize target and the corner radius of
            // the transformation.
            int radius = (int) mContext.getResources().getDimension(R.dimen.signup_screen_profile_image_size);
            Picasso.with(mContext).load(imageUri)
                    .resize(radius, radius).transform(new RoundedTransformation(radius, 0)).centerCrop().into(viewImageView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static String saveToInternalStorage(Bitmap bitmapImage) {

        File f = new File(AppConstant.folder_location);

        // Scales so that the longer side becomes 300 px before writing.
        bitmapImage = getResizedBitmap(bitmapImage, 300);

        File mypath = new File(f.getAbsolutePath(), "/profile_pic.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);

            // PNG is lossless, so Bitmap.compress ignores the quality value 80.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 80, fos);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The file is written as a side effect; the return value is always null.
        return null;
    }

    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Example: 1200x800 has a ratio of 1.5, giving 300x200; 600x900 gives 200x300; a square
        // takes the else branch and becomes 300x300. Smaller images are scaled up the same way, so
        // 100x50 becomes 300x150.
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

	/*
	 *** get image path from content uri which return actual path
	 */

    public static String getPathFromURI(Uri contentUri, Context context) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null,
                null, null);
        // Returns null when the query finds no row for the uri.
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /*
     *** Fetching add image from gallery
	 */
    public static void takeFromGallery(Context context) {
        // The result comes back to the activity's onActivityResult with
        // GALLERY_IMAGE_REQUEST_CODE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");

        ((Activity) context).startActivityForResult(photoPickerIntent,
                AppConstant.GALLERY_IMAGE_REQUEST_CODE);
    }


    public static void setStringPreferences(Context context, String key,
                                            String value) {
        // A null context makes this a silent no-op. commit writes synchronously before returning.
        if (context != null) {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void setBooleanPreferences(Context context, String key,
                                             Boolean value) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static Boolean getBooleanPreferences(Context context, String key) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // Both a missing key and a null context give false.
            return pref.getBoolean(key, false);
        }
        return false;
    }

    public static String getStringPreferences(Context context, String key) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // Both a missing key and a null context give null.
            return (pref.getString(key, null));
        }
        return null;
    }

    public static boolean isKeyExist(Context mContext, String key) {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedpreferences.contains(key);
    }

    public static Bitmap getImageIdFromAssetByName(Context mContext, String imageName) {
        InputStream is = null;
        Bitmap thumb = null;
        Log.i("imageName", imageName);
        // Names of length 0 or 1 skip the asset lookup and return null. Otherwise the file is read
        // from the images/ folder in assets, and a failed open also returns null.
        if (imageName.length() > 1) {
            try {
                is = (mContext.getResources()).getAssets().open("images/" + imageName);
                thumb = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return thumb;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so for example 10 dp on a 480 dpi screen gives 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel, so 30 px at 480 dpi gives back 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static void saveUserDetailsInPreference(Context context, String id, String f_name,
                                                   String l_name, String user_type,
                                                   String phone, String email, String address, String image) {

        // Each setter commits on its own, so this is eight separate writes under the AppConstant
        // key names.
        MethodUtils.setStringPreferences(context, AppConstant.ID, id);
        MethodUtils.setStringPreferences(context, AppConstant.F_NAME, f_name);
        MethodUtils.setStringPreferences(context, AppConstant.L_NAME, l_name);
        MethodUtils.setStringPreferences(context, AppConstant.USER_TYPE, user_type);
        MethodUtils.setStringPreferences(context, AppConstant.PHONE, phone);
        MethodUtils.setStringPreferences(context, AppConstant.EMAIL, email);
        MethodUtils.setStringPreferences(context, AppConstant.ADDRESS, address);
        MethodUtils.setStringPreferences(context, AppConstant.IMAGE, image);
    }

    public static String encodeBase64FromImage(String fileLocation) {
        try {

            File file = new File(fileLocation);
            if (file.exists()) {
                // The image is decoded and re-encoded as PNG, so the Base64 text is of the new PNG
                // bytes, not of the file as stored. A missing file, or any exception while doing
                // this, gives null.
                Bitmap bm = BitmapFactory.decodeFile(fileLocation);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 50, baos); //bm is the bitmap object
                byte[] byteArrayImage = baos.toByteArray();
                return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            }
        } catch (Exception e) {
            Log.i("Error in image compress", "Error in image compress");
        }

        return null;
    }

    public static void saveImageToSDCard(String image) {

        FileOutputStream fos = null;
        String filename = AppConstant.folder_location + "/" + "profile_pic.png";

        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which the catch
            // below logs.
            byte[] b = Base64.decode(image, Base64.DEFAULT);
            InputStream is = new ByteArrayInputStream(b);

            Bitmap bm = BitmapFactory.decodeStream(is);
            // Bytes that do not decode to an image return here without touching the file.
            if (bm == null)
                return;

            File file = new File(filename);
            // Both branches write the same way; the first also creates the file when it does not
            // yet exist.
            if (!file.exists()) {
                file.createNewFile();
                fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 80, fos);
                is.close();
                // recycle frees the bitmap's pixels once it has been compressed, so bm must not be
                // used after this.
                bm.recycle();
                fos.flush();
                fos.close();
            } else {
                fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 80, fos);
                is.close();
                bm.recycle();
                fos.flush();
                fos.close();
            }
        } catch (OutOfMemoryError oom) {
            Log.e("Error", "Out Of Memory Error");

        } catch (IOException | IllegalArgumentException ioException) {
            Log.e("Error", "Error in image saving");
        }
    }
}
