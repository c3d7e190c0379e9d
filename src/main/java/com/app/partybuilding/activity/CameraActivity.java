/*
 * Full-screen capture screen that takes a photo through a CameraContainer, or in video mode tracks
 * a recording, and hands the resulting file paths back to the caller. The intent extra isCamera
 * picks the mode once in onCreate. The click handler, the container callbacks (onTakePictureEnd,
 * onRecord) and changeCameraMode all share the mMediaInfo and isCamera fields. A capture moves the
 * screen from the prepare state to the complete state, where the result is previewed through the
 * ImageLoader; confirming returns it with setResult and finishes, and cancelling goes back to
 * prepare.
 */
package com.app.partybuilding.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.camera.MediaInfo;
import com.app.partybuilding.camera.imageloader.DisplayImageOptions;
import com.app.partybuilding.camera.imageloader.ImageLoader;
import com.app.partybuilding.camera.imageloader.displayer.BitmapDisplayer;
import com.app.partybuilding.camera.view.CameraContainer;
import com.app.partybuilding.camera.view.CameraView;
import com.app.partybuilding.floatingactionbutton.FloatingActionsMenu;
import com.app.partybuilding.widget.ProgressView;

public class CameraActivity extends BaseActivity implements View.OnClickListener,
        CameraContainer.TakePictureListener, FloatingActionsMenu.OnFloatingActionsMenuUpdateListener ,
        CameraContainer.OnRecordListener {

    /**
     * Root path handed to the container in onCreate for saved media.
     */
    private String mSaveRoot;
    private boolean mIsRecordMode = false;
    private CameraContainer mContainer;
    private View mCameraShutterButton;
    private ImageButton mCameraShutterButtonOk;
    private ImageButton mCameraShutterButtonCancel;
    private ImageView mSwitchCameraView;
    private View mHeaderBar;

    private FloatingActionsMenu mFlashView;
    private MediaInfo mMediaInfo;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private ImageView image_content;
    private ImageView mVideoIconView;
    private ProgressView record_progress;
    private View replay;
    private View extra_view;
    private ImageView tips_image;
    private TextView tips_text;
    /**
     * Cleared whenever a recording stops; onRecord only stops a recording automatically while this
     * is true.
     */
    private boolean isRecording = false;
    /**
     * Latest elapsed time reported by onRecord, in milliseconds; -1 is the value on which onRecord
     * hides the progress bar.
     */
    private long recordTime;
    private TextView take_text;
    private View take_photo_content;
    private View back;
    private View replay_content;
    /**
     * True for photo mode, false for video mode; decides which result extras are returned and
     * whether the replay area is toggled.
     */
    private boolean isCamera;
    private String videoText;
    /**
     * Holds the last constant passed to changeCameraMode.
     */
    private int status;
    private static final int TYPE_TAKE_PHOTO_PREPARE = 0;
    private static final int TYPE_TAKE_PHOTO_COMPLETE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // A missing extra means photo mode.
        isCamera = getIntent().getBooleanExtra("isCamera", true);
        videoText = getIntent().getStringExtra("videoText");
        // A missing or empty videoText extra falls back to a fixed default text.
        if (TextUtils.isEmpty(videoText)) {
            videoText = "本人XXX（姓名），于XX年XX月XX日自愿在示例平台申请借款XXX元，承诺按照借款协议进行还款。";
        }
        mContainer = (CameraContainer) findViewById(R.id.container);
        extra_view = findViewById(R.id.extra_view);
        tips_image = (ImageView) findViewById(R.id.tips_image);
        tips_text = (TextView) findViewById(R.id.tips_text);
        take_text = (TextView) findViewById(R.id.take_text);
        take_photo_content = findViewById(R.id.take_photo_content);
        image_content = (ImageView) findViewById(R.id.image_content);
        mCameraShutterButton = findViewById(R.id.btn_shutter_camera);
        mCameraShutterButtonOk = (ImageButton) findViewById(R.id.btn_shutter_camera_ok);
        mCameraShutterButtonCancel = (ImageButton) findViewById(R.id.btn_shutter_camera_cancel);
        mSwitchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);
        mFlashView = (FloatingActionsMenu) findViewById(R.id.btn_flash_mode);
        record_progress = (ProgressView) findViewById(R.id.record_progress);
        replay = findViewById(R.id.replay);
        replay_content = findViewById(R.id.replay_content);
        back = findViewById(R.id.back);
        View flash_auto = findViewById(R.id.flash_auto);
        View flash_close = findViewById(R.id.flash_close);
        View flash_open = findViewById(R.id.flash_open);
        flash_auto.setOnClickListener(this);
        flash_close.setOnClickListener(this);
        flash_open.setOnClickListener(this);
        replay.setOnClickListener(this);
        mCameraShutterButton.setOnClickListener(this);
        mCameraShutterButtonOk.setOnClickListener(this);
        mCameraShutterButtonCancel.setOnClickListener(this);
        mFlashView.setOnClickListener(this);
        mSwitchCameraView.setOnClickListener(this);
        back.setOnClickListener(this);
        // Starts in the prepare state, so only the shutter area is visible and the confirm and
        // cancel buttons can't be tapped.
        changeCameraMode(TYPE_TAKE_PHOTO_PREPARE);
        mSaveRoot = "test";
        mContainer.setRootPath(mSaveRoot);
        // maximum recording length in milliseconds
        record_progress.setTotalTime(20000.0f);
        // Recording progress arrives in onRecord, which checks the same 20000 ms limit set on the
        // progress bar above.
        mContainer.setOnRecordListener(this);
        // The flash starts on AUTO; the flash menu buttons change it later.
        mContainer.setFlashMode(CameraView.FlashMode.AUTO);
        if (isCamera) {
            mCameraShutterButton.setOnClickListener(this);
        } else {
            // Video mode hides the flash menu but keeps its space, since INVISIBLE, unlike GONE,
            // still takes part in layout.
            mFlashView.setVisibility(View.INVISIBLE);
        }
        // Errors in the photo-mode setup are caught and ignored, so the flash menu listener and
        // image options below are still set up.
        try {
            if (isCamera) {
                mIsRecordMode = false;
                try {
                    // Mode 0 is passed to the container for photo capture; a failure here is only
                    // printed, so the tips layout below still runs.
                    mContainer.switchMode(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tips_image.getLayoutParams();
                // For example, on a 1920 px tall device the tips image gets (int)(1920 × 0.354) =
                // 679 px.
                param.height = (int) (AppContext.deviceHeight * 0.354f);
                param.addRule(RelativeLayout.BELOW, R.id.tips_text);
                // The text's height is only known after layout, so its top margin is computed in a
                // one-shot global layout listener.
                tips_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tips_text.getLayoutParams();
                        // The margin puts the text's bottom dp15 above the quarter-height line:
                        // with deviceHeight 1920, a 60 px text and dp15 of 45 px, the top margin
                        // is 480 − 60 − 45 = 375 px.
                        param.setMargins(param.leftMargin, (int) (AppContext.deviceHeight * 0.25f) - tips_text.getHeight() - getResources().getDimensionPixelSize(R.dimen.dp15), param.rightMargin, param.bottomMargin);
                        tips_text.setLayoutParams(param);
                        // Removing the listener stops the margin from being recomputed on every
                        // later layout, including the one setLayoutParams triggers.
                        tips_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                take_text.setText("拍照");
            }
        } catch (Exception e) {
        }
        mFlashView.setOnFloatingActionsMenuUpdateListener(this);
        mImageLoader = ImageLoader.getInstance(this);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Previews are cached in memory and on disk and drawn through MBitmapDisplayer.
        mOptions = builder.cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new MBitmapDisplayer())
                .build();
    }

    /**
     * Switches between the prepare state (shutter area active; confirm, cancel and preview hidden)
     * and the complete state (the reverse). Each state also sets clickability, so hidden buttons
     * can't take taps; any other value only updates status.
     */
    private void changeCameraMode(int type) {
        status = type;
        switch (type) {
            case TYPE_TAKE_PHOTO_PREPARE:
                take_photo_content.setVisibility(View.VISIBLE);
                take_photo_content.setClickable(true);
                mCameraShutterButtonOk.setVisibility(View.INVISIBLE);
                mCameraShutterButtonOk.setClickable(false);
                mCameraShutterButtonCancel.setVisibility(View.INVISIBLE);
                mCameraShutterButtonCancel.setClickable(false);
                image_content.setVisibility(View.GONE);
                // The replay area is only toggled in video mode; in photo mode it stays as the
                // layout declares it.
                if (!isCamera) {
                    replay_content.setVisibility(View.GONE);
                }
                break;
            case TYPE_TAKE_PHOTO_COMPLETE:
                take_photo_content.setVisibility(View.INVISIBLE);
                take_photo_content.setClickable(false);
                mCameraShutterButtonOk.setVisibility(View.VISIBLE);
                mCameraShutterButtonOk.setClickable(true);
                mCameraShutterButtonCancel.setVisibility(View.VISIBLE);
                mCameraShutterButtonCancel.setClickable(true);
                image_content.setVisibility(View.VISIBLE);
                if (!isCamera) {
                    replay_content.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shutter_camera_cancel:
                changeCameraMode(TYPE_TAKE_PHOTO_PREPARE);
                break;
            case R.id.btn_shutter_camera:
                // The activity is the callback; onTakePictureEnd moves to the complete state when
                // the photo is ready.
                mContainer.takePicture(this);
                break;
            case R.id.btn_shutter_camera_ok:
                // Confirm only returns something once a capture has set mMediaInfo; otherwise the
                // tap is ignored and the screen stays open.
                if (isCamera && mMediaInfo != null) {
                    // Photo mode returns result code 19 with the photo file under "path".
                    setResult(19, new Intent().putExtra("path", mMediaInfo.getPath()));
                    finish();
                } else {
                    if (!isCamera && mMediaInfo != null) {
                        // Video mode returns the thumbnail under "path" and the video file under
                        // "video_path", with the same result code.
                        setResult(19, new Intent().putExtra("path", mMediaInfo.getThumbnailPath())
                                .putExtra("video_path", mMediaInfo.getVidoePath()));
                        finish();
                    }
                }
                break;
            case R.id.replay:
                break;
            case R.id.back:
                finish();
                break;
            // Each flash choice sets the container mode, shows the matching icon on the menu
            // button and closes the menu.
            case R.id.flash_auto:
                mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                mFlashView.setButtonRes(R.drawable.flash_auto);
                mFlashView.collapse();
                break;
            case R.id.flash_close:
                mContainer.setFlashMode(CameraView.FlashMode.OFF);
                mFlashView.setButtonRes(R.drawable.flash_close);
                mFlashView.collapse();
                break;
            case R.id.flash_open:
                mContainer.setFlashMode(CameraView.FlashMode.ON);
                mFlashView.setButtonRes(R.drawable.flash_open);
                mFlashView.collapse();
                break;
            case R.id.btn_switch_camera:
                mContainer.switchCamera();
                break;
        }
    }

    /**
     * Ends the recording in the container and keeps what it returns. With canUse the screen moves
     * to complete and previews the thumbnail; otherwise the result is dropped, so confirm does
     * nothing.
     */
    private void stopRecord(boolean canUse) {
        mMediaInfo = mContainer.stopRecord(this);
        isRecording = false;
        if (canUse) {
            changeCameraMode(TYPE_TAKE_PHOTO_COMPLETE);
            loadAlbum(mMediaInfo.getThumbnailPath());
        } else {
            mMediaInfo = null;
        }
    }

    /**
     * Loads the file at path into the preview view with the cached options built in onCreate.
     */
    public void loadAlbum(String path) {
        mImageLoader.loadImage(path, image_content, mOptions);
    }

    @Override
    public void onTakePictureEnd(MediaInfo mediaInfo) {
        // Photo results are ignored in video mode.
        if (isCamera) {
            mMediaInfo = mediaInfo;
            changeCameraMode(TYPE_TAKE_PHOTO_COMPLETE);
            loadAlbum(mediaInfo.getPath());
        }
    }

    /**
     * Displayer for the preview: decoded bitmaps are cropped to fill the view, while resource
     * images are centered without scaling.
     */
    public class MBitmapDisplayer implements BitmapDisplayer {

        @Override
        public void display(Bitmap bitmap, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void display(int resouceID, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(resouceID);
        }

    }

    @Override
    public void onAnimtionEnd(Bitmap bm, boolean isVideo) {
    }

    @Override
    public void onMenuExpanded() {

    }

    @Override
    public void onMenuCollapsed() {

    }

    @Override
    public void onRecord(long recordTime) {
        this.recordTime = recordTime;
        // A time of -1 hides the progress bar and pauses it.
        if (recordTime == -1) {
            record_progress.setVisibility(View.INVISIBLE);
            record_progress.setCurrentState(ProgressView.State.PAUSE);
        } else if (recordTime >= 20000) {
            Log.d("sDebug", recordTime + "");
            if (isRecording) {
                try {
                    stopRecord(true);
                } catch (Exception e) {
                }
            }
            isRecording = false;
        }
    }
}
