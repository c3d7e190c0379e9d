/*
 * Tests the profile screen for a user logged in before each test, reading what the screen saved
 * back from the server's user info. open builds a new activity and waits until the name field is
 * filled from the server; save clicks the right title button and waits for the screen to finish.
 * One test edits nickname, sex and specialty. The other changes the avatar from the gallery and
 * from the camera, and checks which uploaded file the server keeps.
 */
package com.app.partybuilding.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen against the server stand-in, for a user registered there. */
public class UpdataInfoActivityTest extends AppTest {
    /**
     * Token returned by logIn in logInFirst, which userInfo passes to read the saved profile.
     */
    private String token;
    /**
     * Replaced on every call to open, so the helpers act on the latest screen.
     */
    private UpdataInfoActivity activity;

    private JsonObject userInfo() throws Exception {
        return call("/Apia/getUserInfo", "token", token).getAsJsonObject("data");
    }

    @Before
    public void logInFirst() throws Exception {
        token = logIn();
        httpsOnly();
    }

    private void open() {
        activity = Robolectric.buildActivity(UpdataInfoActivity.class).setup().get();
        // Waiting for the name ensures the server's answer has been applied before any field is
        // checked.
        waitUntil(() -> text(R.id.named).equals("张三"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CheckBox box(int id) {
        return (CheckBox) activity.findViewById(id);
    }

    private int imageRes(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void save() {
        activity.findViewById(R.id.right_layout).performClick();
        waitUntil(() -> activity.isFinishing());
    }

    @Test
    public void opensFilledAndSavesTheEdits() throws Exception {
        // The profile is edited on the server first, so the screen must show these values when it
        // opens.
        call("/Apia/EditUser", "token", token, "nickname", "小红", "sex", "女", "specialty", "  游泳  羽毛球");
        open();
        assertEquals("张三", text(R.id.name));
        assertEquals("小红", text(R.id.NickName));
        // Sex is shown as two images, each with a selected and an unselected resource, and a
        // female profile selects the second one.
        assertEquals(R.mipmap.sex_n1, imageRes(R.id.sex1));
        assertEquals(R.mipmap.sex_v2, imageRes(R.id.sex2));
        assertEquals("  游泳  羽毛球", text(R.id.techang));
        // The specialty text drives the boxes: its two entries check boxes 1 and 3 and leave box 2
        // unchecked.
        assertTrue(box(R.id.checkbox1).isChecked() && box(R.id.checkbox3).isChecked());
        assertFalse(box(R.id.checkbox2).isChecked());

        // Clicking the male row swaps which of the two images shows its selected resource.
        activity.findViewById(R.id.nan_lin).performClick();
        assertEquals(R.mipmap.sex_n2, imageRes(R.id.sex1));
        assertEquals(R.mipmap.sex_v1, imageRes(R.id.sex2));
        box(R.id.checkbox2).performClick();
        box(R.id.checkbox1).performClick();
        // Each entry is two spaces plus its word: checking box 2 appends its entry and unchecking
        // box 1 removes the first one, so the order follows the clicks rather than the box order.
        assertEquals("  羽毛球  唱歌", text(R.id.techang));
        ((TextView) activity.findViewById(R.id.NickName)).setText("小明");
        save();

        JsonObject user = userInfo();
        assertEquals("小明", user.get("nickName").getAsString());
        assertEquals("男", user.get("sex").getAsString());
        assertEquals("  羽毛球  唱歌", user.get("specialty").getAsString());
    }

    private int avatarWidth() {
        // The width tells the avatars apart: the round avatar is as wide as the source's smaller
        // side, 40 for the 60 x 40 gallery picture and 24 for the 32 x 24 camera thumbnail.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.touxiang)).getDrawable()).getBitmap().getWidth();
    }

    /** Picks the dialog's source button and answers the started activity with data; the upload starts. */
    private void newAvatar(int button, Intent data, int roundWidth) {
        // Old toasts are cleared so that uploaded waits only for the toast of this upload.
        ShadowToast.reset();
        activity.findViewById(R.id.touxiang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the button's click handling so the picker or camera activity has been started
        // before a result is delivered to it.
        shadowOf(Looper.getMainLooper()).idle();
        // The result answers the intent that was just started, as the real picker or camera would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
        assertEquals(roundWidth, avatarWidth());
    }

    private static void uploaded() {
        waitUntil(() -> "头像上传完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void galleryAndCameraAvatarsAreUploadedAndSaved() throws Exception {
        Bitmap picked = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        // the gallery answers with a content Uri, whose path is no file
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = AppContext.getInstance().getContentResolver();
        // Inserting into MediaStore yields a content Uri, and the PNG is written through the
        // resolver, so the app can reach the picture only by opening that Uri.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        newAvatar(DialogInterface.BUTTON_NEUTRAL, new Intent().setData(uri), 40);
        uploaded();
        save();
        assertTrue(userInfo().get("topImg").getAsString().endsWith("/Upload/1.jpg"));

        open();
        // the saved avatar comes back from the server, round
        waitUntil(() -> avatarWidth() == 40);
        // Marks external storage as mounted before the camera source is chosen; the gallery path
        // above ran without it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap thumbnail = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // The camera answers with a thumbnail bitmap in the "data" extra instead of a Uri.
        newAvatar(DialogInterface.BUTTON_POSITIVE, new Intent().putExtra("data", thumbnail), 24);
        // saved before the upload answers: the server keeps the avatar it has
        save();
        assertTrue(userInfo().get("topImg").getAsString().endsWith("/Upload/1.jpg"));

        open();
        // Waiting for the server's round avatar again puts the second camera change on the same
        // starting state as the first.
        waitUntil(() -> avatarWidth() == 40);
        newAvatar(DialogInterface.BUTTON_POSITIVE, new Intent().putExtra("data", thumbnail), 24);
        uploaded();
        save();
        // The kept file is 3.jpg, not 2.jpg, so the upload started before the early save also took
        // a number on the server.
        assertTrue(userInfo().get("topImg").getAsString().endsWith("/Upload/3.jpg"));
    }
}
