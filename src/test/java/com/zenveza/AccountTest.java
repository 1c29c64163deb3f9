/*
 * Robolectric tests that drive the account screens by typing into their fields and clicking their
 * buttons, then check the toast, the next started screen and the stored preferences. Checks that
 * the screens make before any request are asserted at once, while results that depend on a reply
 * are awaited with Screens.idleUntil. Each test starts from Screens.startServer in setUp, and a
 * test that calls Screens.refuseRequests starts the server again before it needs replies. Screens
 * are chained by taking the intent each tap started and building the next activity from it.
 */
package com.zenveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenveza.activity.ForgotPasswordActivity;
import com.zenveza.activity.MainActivity;
import com.zenveza.activity.SigninActivity;
import com.zenveza.activity.SignupActivity2;
import com.zenveza.activity.UpdateProfile;
import com.zenveza.stub.MediaProvider;
import com.zenveza.utils.MethodUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the text directly without key events; TextWatchers on the field still run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the expected toast text from the app's string resources so the assertions follow any
     * change to the wording.
     */
    private String message(int id) {
        return app.getString(id);
    }

    /** Waits for the reply to start the next screen, and returns its class name. */
    private String nextScreen() throws Exception {
        // peekNextStartedActivity leaves the intent queued while waiting, and
        // getNextStartedActivity then removes it, so the next call waits for a later start.
        Screens.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void signedInAs(String id, String name, String email, String phone) {
        // Seeds the preferences directly, so UpdateProfile can open with a stored user without
        // going through sign-in.
        MethodUtils.saveUserDetailsInPreference(app, id, name, "", "email", phone, email, "", null);
    }

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        SigninActivity activity = Robolectric.setupActivity(SigninActivity.class);
        activity.findViewById(R.id.signInButton).performClick();
        // Empty fields are rejected before any request, so the toast is already there and needs no
        // wait.
        assertEquals(message(R.string.message_1), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edtUsername, "dana@example.com");
        type(activity, R.id.edtPassword, "wrong");
        activity.findViewById(R.id.signInButton).performClick();
        // This text comes back with the reply, so the test waits for it instead of asserting at
        // once.
        Screens.idleUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.edtPassword, "secret");
        activity.findViewById(R.id.signInButton).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // A successful sign-in stores the flag, the id the reply gave and the email that was
        // typed.
        assertTrue(MethodUtils.getBooleanPreferences(app, "is_sign_in"));
        assertEquals("1", MethodUtils.getStringPreferences(app, "id"));
        assertEquals("dana@example.com", MethodUtils.getStringPreferences(app, "email"));
    }

    /** Taps the shown view and sets up the screen that the tap starts, checking its class. */
    private <T extends Activity> T tapThrough(Activity from, int id, Class<T> next) {
        // Fails if the tapped view is hidden, which is how the test notices a toolbar entry
        // missing for the current sign-in state.
        assertTrue(from.findViewById(id).isShown());
        from.findViewById(id).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Building from the started intent carries its extras into the next screen, as a real
        // launch would.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void forgotPasswordFromHomeNeedsEmailAndSignedInUser() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        SigninActivity signIn = tapThrough(home, R.id.tvSignIn, SigninActivity.class);
        ForgotPasswordActivity forgot = tapThrough(signIn, R.id.forgotPasswordButton, ForgotPasswordActivity.class);
        // While signed out, an empty email gives message_7 and a typed email gives message_8, both
        // at once and with no request.
        forgot.findViewById(R.id.submitButton).performClick();
        assertEquals(message(R.string.message_7), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.edtEmailId, "dana@example.com");
        forgot.findViewById(R.id.submitButton).performClick();
        assertEquals(message(R.string.message_8), ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.edtUsername, "dana@example.com");
        type(signIn, R.id.edtPassword, "secret");
        signIn.findViewById(R.id.signInButton).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // A fresh MainActivity is set up so the chain starts again from the home screen, now
        // signed in.
        home = Robolectric.setupActivity(MainActivity.class);
        forgot = tapThrough(tapThrough(home, R.id.tvSignIn, SigninActivity.class),
                R.id.forgotPasswordButton, ForgotPasswordActivity.class);
        type(forgot, R.id.edtEmailId, "sam@example.com");
        forgot.findViewById(R.id.submitButton).performClick();
        // An email other than the signed-in one ends in this toast, which arrives later, so the
        // test waits.
        Screens.idleUntil(() -> "This email does not belong to your account".equals(ShadowToast.getTextOfLatestToast()));
        // With requests refused, the same submit ends in message_9; the server is started again
        // before the last submit succeeds and returns to sign-in.
        Screens.refuseRequests();
        forgot.findViewById(R.id.submitButton).performClick();
        Screens.idleUntil(() -> message(R.string.message_9).equals(ShadowToast.getTextOfLatestToast()));
        Screens.startServer();
        type(forgot, R.id.edtEmailId, "dana@example.com");
        forgot.findViewById(R.id.submitButton).performClick();
        assertEquals(SigninActivity.class.getName(), nextScreen());
    }

    @Test
    public void signUpChecksFieldsAndEmailThenOpensHome() throws Exception {
        SignupActivity2 activity = Robolectric.setupActivity(SignupActivity2.class);
        type(activity, R.id.edtName, "Sam");
        type(activity, R.id.edtEmail, "sam@example.com");
        activity.findViewById(R.id.registerButton).performClick();
        // Only name and email are filled, so the missing-fields check answers with message_4.
        assertEquals(message(R.string.message_4), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edtPhone, "555-0150");
        type(activity, R.id.edtPassword, "pass1");
        type(activity, R.id.edtReEnterPassword, "pass2");
        activity.findViewById(R.id.registerButton).performClick();
        assertEquals(message(R.string.message_5), ShadowToast.getTextOfLatestToast());

        // Each step repairs the previous failure so that one check is left to fail: the passwords
        // now match, so message_6 answers the email that has no dot after the at sign.
        type(activity, R.id.edtReEnterPassword, "pass1");
        type(activity, R.id.edtEmail, "sam@example");
        activity.findViewById(R.id.registerButton).performClick();
        assertEquals(message(R.string.message_6), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edtEmail, "dana@example.com");
        activity.findViewById(R.id.registerButton).performClick();
        // An email that is already taken is rejected in the reply, so the test waits for the
        // toast.
        Screens.idleUntil(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.edtEmail, "sam@example.com");
        activity.findViewById(R.id.registerButton).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // Sign-up also signs the user in: the name lands in fname and the account type is stored
        // as email.
        assertEquals("Sam", MethodUtils.getStringPreferences(app, "fname"));
        assertEquals("email", MethodUtils.getStringPreferences(app, "user_type"));
        assertTrue(MethodUtils.getBooleanPreferences(app, "is_sign_in"));
    }

    @Test
    public void updateProfileSavesTheReturnedUser() throws Exception {
        signedInAs("1", "Dana", "dana@example.com", "555-0199");
        UpdateProfile activity = Robolectric.setupActivity(UpdateProfile.class);
        // The form opens filled from the stored user.
        assertEquals("Dana", ((EditText) activity.findViewById(R.id.edtName)).getText().toString());
        type(activity, R.id.edtPhone, "");
        activity.findViewById(R.id.updateButton).performClick();
        assertEquals(message(R.string.message_4), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edtName, "Danielle");
        type(activity, R.id.edtPhone, "555-0177");
        // Changing the stored id to one the server does not know shows that the update request
        // takes the id from preferences; the reply answers with Unknown user.
        MethodUtils.setStringPreferences(app, "id", "9");
        activity.findViewById(R.id.updateButton).performClick();
        Screens.idleUntil(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));

        MethodUtils.setStringPreferences(app, "id", "1");
        activity.findViewById(R.id.updateButton).performClick();
        // A successful update closes the screen and rewrites the stored name and phone with the
        // returned user.
        Screens.idleUntil(activity::isFinishing);
        assertEquals("Danielle", MethodUtils.getStringPreferences(app, "fname"));
        assertEquals("555-0177", MethodUtils.getStringPreferences(app, "phone"));
    }

    /** Waits until the preview shows a picture that Picasso sized for it, not the placeholder. */
    private void showsNewPicture(ImageView preview, Drawable placeholder) throws Exception {
        int size = (int) app.getResources().getDimension(R.dimen.signup_screen_profile_image_size);
        // Checks identity against the placeholder and the width against the profile image
        // dimension, so a stale bitmap or one not yet resized does not pass.
        Screens.idleUntil(() -> preview.getDrawable() != placeholder && preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == size);
    }

    private static void writePhoto(OutputStream out) throws Exception {
        // try-with-resources closes whatever stream is passed in, so the 400 by 300 PNG is fully
        // written before the result that points to it is delivered.
        try (OutputStream photo = out) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureDialogPicksFromGalleryOrCamera() throws Exception {
        // Registers the stub provider under the media authority so MediaStore calls such as
        // scanFile have a provider to resolve against.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        signedInAs("1", "Dana", "dana@example.com", "555-0199");
        UpdateProfile profile = Robolectric.setupActivity(UpdateProfile.class);
        profile.choosePictureAlertDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getFilesDir(), "beach.png");
        writePhoto(new FileOutputStream(picked));
        Uri pickedUri = MediaStore.scanFile(app.getContentResolver(), picked);
        ImageView preview = profile.findViewById(R.id.profileImage);
        Drawable placeholder = preview.getDrawable();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedUri));
        showsNewPicture(preview, placeholder);
        // The picked content URI is resolved back to the file path, which
        // MethodUtils.imageLocation keeps.
        assertEquals(picked.getAbsolutePath(), MethodUtils.imageLocation);

        // Granted before the tap, so the test expects the capture intent to come straight from the
        // camera button.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignupActivity2 signup = Robolectric.setupActivity(SignupActivity2.class);
        signup.choosePictureAlertDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(signup).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Choosing an option dismisses the dialog.
        assertTrue(!dialog.isShowing());

        // The photo is written to the URI the activity put in EXTRA_OUTPUT, and the result carries
        // no data, so the preview must come from that URI.
        writePhoto(app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        preview = signup.findViewById(R.id.profileImage);
        placeholder = preview.getDrawable();
        shadowOf(signup).receiveResult(capture, Activity.RESULT_OK, null);
        showsNewPicture(preview, placeholder);

        // Feeds Base64 text that decodes to bytes that are not a picture, then text that is not
        // Base64; the test only requires that neither call throws.
        MethodUtils.saveImageToSDCard(Base64.encodeToString("not a picture".getBytes(), Base64.DEFAULT));
        MethodUtils.saveImageToSDCard("not base64!");
    }
}
