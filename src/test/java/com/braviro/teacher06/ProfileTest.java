/*
 * Checks the Mine tab's profile header and the UserInfosActivity editors against the backend's
 * users/me. Each test logs in, opens the Mine tab, follows the edit Intent into UserInfosActivity,
 * and from there opens the name, gender or avatar flows. Separately built activities do not pass
 * results to each other, so every child result is delivered by hand with receiveResult. After an
 * edit the test reads users/me directly to see what the server stored. It then leaves with backTo,
 * so the Mine tab reloads and shows the change. Avatar pictures are real JPEGs written with
 * ImageIO.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.ChangedGenderActivity;
import com.braviro.teacher06.avtivity.ChangedNameActivity;
import com.braviro.teacher06.avtivity.UserInfosActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's profile, and editing nickname, gender and avatar from UserInfosActivity. */
public class ProfileTest extends AppTest {

    /** Opens the Mine tab and waits until it has loaded users/me. */
    private static MainActivity mineTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.lay_my);
        // The name view turning disabled is the signal this waits for; the tests read the header
        // only after it.
        waitUntil(() -> !((View) main.findViewById(R.id.tvName)).isEnabled());
        return main;
    }

    /** Taps the edit area of the Mine tab; returns the Intent that started UserInfosActivity. */
    private static Intent editProfile(MainActivity main) {
        tap(main, R.id.llBJ);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfosActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static UserInfosActivity open(Intent i) {
        return Robolectric.buildActivity(UserInfosActivity.class, i).setup().get();
    }

    /** Leaves the profile screen by back (result 2); the Mine tab reloads users/me. */
    private static void backTo(MainActivity main, UserInfosActivity info, Intent i) throws Exception {
        info.onBackPressed();
        // The profile screen's own result code is passed on, so main reacts to whatever code back
        // actually set.
        shadowOf(main).receiveResult(i, shadowOf(info).getResultCode(), null);
        // The wait ends when the latest dialog has closed, taken here as the end of main's reload.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject me() throws Exception {
        return call("users/me", "token", token()).getAsJsonObject("data");
    }

    /** Waits until the avatar shows the picture loaded from url, of the given width. */
    private static void waitForAvatar(MainActivity main, String url, int width) throws Exception {
        ImageView head = main.findViewById(R.id.imgHead);
        // The tag holds the URL the picture was requested from, and the width tells which picture
        // arrived: 64 for the first avatar, 300 for an uploaded one.
        assertEquals(url, head.getTag());
        waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == width);
    }

    @Test
    public void mineTabShowsNameAvatarAndCounts() throws Exception {
        String phone = logIn();
        call("favorites/save", "lesson_id", "1", "token", token());
        call("favorites/save", "lesson_id", "4", "token", token());
        call("coupons/save", "lesson_id", "2", "token", token());
        call("orders/cardpay", "lesson_id", "2", "token", token());
        MainActivity main = mineTab();
        // The default name is 用户 followed by the phone number from its eighth character on; for an
        // 11-digit number, that is its last four digits.
        assertEquals("用户" + phone.substring(7), text(main, R.id.tvName));
        // One course is bought (coupon, then card payment) and two lessons are favourited.
        assertEquals("1", text(main, R.id.tvAllCourseNum));
        assertEquals("2", text(main, R.id.tvCollectNum));
        waitForAvatar(main, me().get("image").getAsString(), 64);
    }

    /** Waits until the editor closes on its save, and hands its result back to the profile screen. */
    private static void closed(UserInfosActivity info, Activity editor, String toast) throws Exception {
        // The editor finishes itself once its save reply arrives. Its result Intent is passed on
        // so the profile screen can update its row.
        waitUntil(editor::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        shadowOf(info).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void saveName(UserInfosActivity info, String nickname) throws Exception {
        tap(info, R.id.ChangedName);
        ChangedNameActivity name = next(info, ChangedNameActivity.class);
        type(name, R.id.tvName, nickname);
        tap(name, R.id.tv_fctitlebar_right);
        closed(info, name, "修改昵称成功");
        // The profile screen shows the new nickname in the tvShow of its name row.
        assertEquals(nickname, ((TextView) ((View) info.findViewById(R.id.ChangedName)).findViewById(R.id.tvShow)).getText());
    }

    /** Opens the gender editor, checks the gender it shows, and saves the other one. */
    private static void switchGender(UserInfosActivity info, int shown, int picked) throws Exception {
        tap(info, R.id.Gender);
        ChangedGenderActivity gender = next(info, ChangedGenderActivity.class);
        // The visible check image shows which gender the editor received.
        assertEquals(View.VISIBLE, gender.findViewById(shown).getVisibility());
        tap(gender, picked);
        closed(info, gender, "修改性别成功");
    }

    /** Each editor gets the pair as the other one left it within the same visit. */
    @Test
    public void newNicknameAndGenderSavedAndShown() throws Exception {
        logIn();
        MainActivity main = mineTab();
        Intent toInfo = editProfile(main);
        UserInfosActivity info = open(toInfo);
        saveName(info, "阿花");
        // This visit saves the name first and then the gender, while the second visit does the
        // reverse. Either order must keep both changes.
        switchGender(info, R.id.imgMaleCheck, R.id.llFemaleCheck);
        // The stored sex is 0 after female is picked, and the name saved before is still there.
        assertEquals("阿花 0", me().get("nickname").getAsString() + " " + me().get("sex").getAsString());
        backTo(main, info, toInfo);
        assertEquals("阿花", text(main, R.id.tvName));

        toInfo = editProfile(main);
        info = open(toInfo);
        switchGender(info, R.id.imgFemaleCheck, R.id.llMaleCheck);
        saveName(info, "小明");
        // After male is picked the stored sex is 1, and the name saved afterwards did not reset
        // it.
        assertEquals("小明 1", me().get("nickname").getAsString() + " " + me().get("sex").getAsString());
        backTo(main, info, toInfo);
        assertEquals("小明", text(main, R.id.tvName));
    }

    @Test
    public void pickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        logIn();
        MainActivity main = mineTab();
        Intent toInfo = editProfile(main);
        UserInfosActivity info = open(toInfo);
        tap(info, R.id.ChangedHead);
        PopupWindow pop = shadowOf(info.getApplication()).getLatestPopupWindow();
        ((View) pop.getContentView().findViewById(R.id.btn_pick_photo)).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        // Choosing to pick a photo starts a GET_CONTENT request.
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());

        // The gallery's crop writes a 300x300 JPEG where the app asked ("output") and returns RESULT_OK.
        BufferedImage picture = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        // The app names a file Uri as the output extra. Writing the JPEG there and returning
        // RESULT_OK is what the gallery's crop does.
        Uri output = pick.getParcelableExtra("output");
        Files.write(new File(output.getPath()).toPath(), jpeg.toByteArray());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String avatar = me().get("image").getAsString();
        try (InputStream in = new URL(avatar).openStream()) {
            // The server serves exactly the uploaded bytes at the new image URL.
            assertArrayEquals(jpeg.toByteArray(), in.readAllBytes());
        }
        backTo(main, info, toInfo);
        // A width of 300 shows main loaded the uploaded picture, not the earlier 64-wide one.
        waitForAvatar(main, avatar, 300);
    }

    /** A gallery that hands back the content address of a stored picture, with no crop: one upload. */
    @Test
    public void galleryPictureWithoutCropIsUploadedOnce() throws Exception {
        logIn();
        UserInfosActivity info = open(editProfile(mineTab()));
        tap(info, R.id.ChangedHead);
        PopupWindow pop = shadowOf(info.getApplication()).getLatestPopupWindow();
        ((View) pop.getContentView().findViewById(R.id.btn_pick_photo)).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();

        File stored = new File(info.getCacheDir(), "IMG_0001.jpg");
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", stored);
        // Registering a provider for the media authority makes the content Uri below resolvable.
        // Its query answers with one row: name, path, path, in the order of the columns asked for.
        // The other operations do nothing.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor row = new MatrixCursor(columns);
                row.addRow(new Object[] {stored.getName(), stored.getPath(), stored.getPath()});
                return row;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The count is taken before the result, so toasts already shown are not counted.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The extra second and idle give a second upload time to show its own toast before the
        // count is checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());
        // Exactly one new toast means the picture was uploaded once.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
