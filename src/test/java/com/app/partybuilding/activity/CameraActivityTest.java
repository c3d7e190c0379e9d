/*
 * Drives the camera screen through a full shot cycle, its layout sizing, and its flash, switch and
 * back controls. Before each test two camera infos are registered with ShadowCamera, giving a back
 * camera at id 0 and a front one at id 1, and only then is the activity built through setup.
 * Helpers look views up by id and check the paired visibilities of the shooting and reviewing
 * controls. The tests click views and read results from the activity's shadow, the files written
 * and the CameraView child of the container.
 */
package com.app.partybuilding.activity;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.partybuilding.AppTest;
import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.camera.view.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen over Robolectric's camera shadow, with a back and a front camera, drawn natively. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest extends AppTest {
    private CameraActivity activity;

    @Before
    public void openCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Ids 0 and 1 must match the ids later read through getLastOpenedCameraId, and they must
        // be registered before setup so the activity sees both cameras when it builds.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * One flag covers both states: shooting shows the shutter area and hides OK, cancel and the
     * image area, while reviewing is the reverse with the image area visible.
     */
    private void assertShutterShown(boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.INVISIBLE, view(R.id.take_photo_content).getVisibility());
        assertEquals(shown ? View.INVISIBLE : View.VISIBLE, view(R.id.btn_shutter_camera_ok).getVisibility());
        assertEquals(shown ? View.INVISIBLE : View.VISIBLE, view(R.id.btn_shutter_camera_cancel).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, view(R.id.image_content).getVisibility());
    }

    @Test
    public void shutterTakesPictureThatOkReturns() {
        // Each shutter press adds one file under this folder and cancel does not remove it, which
        // is why the count goes from 1 to 2 across the two shots.
        File root = new File(activity.getExternalFilesDir(null), "test");
        assertShutterShown(true);

        view(R.id.btn_shutter_camera).performClick();
        assertShutterShown(false);
        assertEquals(1, root.listFiles().length);

        view(R.id.btn_shutter_camera_cancel).performClick();
        assertShutterShown(true);

        view(R.id.btn_shutter_camera).performClick();
        assertEquals(2, root.listFiles().length);
        view(R.id.btn_shutter_camera_ok).performClick();
        assertTrue(activity.isFinishing());
        // The result intent's "path" extra names the kept picture, which must exist and sit
        // directly in the same folder as the shots.
        assertEquals(19, shadowOf(activity).getResultCode());
        File picture = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertTrue(picture.exists());
        assertEquals(root, picture.getParentFile());
    }

    @Test
    public void tipTextAndImageSitWhereTheActivityPutsThem() {
        int height = AppContext.deviceHeight;
        View tips = view(R.id.tips_text);
        // The tip image is sized from the device height: for a 1000 px height it is (int) (1000 *
        // 0.354f) = 354.
        assertEquals((int) (height * 0.354f), view(R.id.tips_image).getLayoutParams().height);
        // The top margin leaves the text's bottom edge one dp15 gap above the quarter-height line:
        // for height 800, text height 40 and dp15 = 15 px, it is 200 - 40 - 15 = 145.
        assertEquals((int) (height * 0.25f) - tips.getHeight() - activity.getResources().getDimensionPixelSize(R.dimen.dp15),
                ((ViewGroup.MarginLayoutParams) tips.getLayoutParams()).topMargin);
        assertEquals("拍照", ((TextView) view(R.id.take_text)).getText().toString());
    }

    @Test
    public void flashButtonsSetCameraAndMenu_switchAndBack() {
        ViewGroup menu = (ViewGroup) view(R.id.btn_flash_mode);
        ImageButton menuButton = (ImageButton) menu.getChildAt(0);
        CameraView camera = (CameraView) ((ViewGroup) view(R.id.container)).getChildAt(0);
        assertEquals(CameraView.FlashMode.AUTO, camera.getFlashMode());
        assertEquals(View.GONE, view(R.id.flash_open).getVisibility());

        // Row i pairs a flash menu item with the drawable the menu button must show afterwards,
        // and modes[i] is the mode that item sets; the order on, off, auto ends back on the
        // starting AUTO.
        int[][] buttons = {{R.id.flash_open, R.drawable.flash_open}, {R.id.flash_close, R.drawable.flash_close},
                {R.id.flash_auto, R.drawable.flash_auto}};
        CameraView.FlashMode[] modes = {CameraView.FlashMode.ON, CameraView.FlashMode.OFF, CameraView.FlashMode.AUTO};
        for (int i = 0; i < buttons.length; i++) {
            // Each item starts GONE and goes GONE again once picked, so the menu has to be
            // reopened on every pass.
            menuButton.performClick();
            assertEquals(View.VISIBLE, view(buttons[i][0]).getVisibility());
            view(buttons[i][0]).performClick();
            assertEquals(modes[i], camera.getFlashMode());
            assertEquals(buttons[i][1], shadowOf(menuButton.getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, view(buttons[i][0]).getVisibility());
        }

        // The back camera, id 0, is the one opened at start; each switch opens the other one, so
        // two switches come back to 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        view(R.id.btn_switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        view(R.id.btn_switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        view(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
