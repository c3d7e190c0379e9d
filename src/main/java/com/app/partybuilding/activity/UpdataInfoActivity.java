/*
 * Lets the user edit a profile. On create it fetches the current user info from the server and
 * fills the name, nickname, sex icons, specialty checkboxes and round avatar. Tapping the avatar
 * opens a dialog to take a photo or pick one from the gallery. onActivityResult then writes the
 * image to a file, shows it cropped to a circle, uploads it and stores the returned URL in
 * uploadFrondPath. The sex field, the specialty text built by the checkbox handler and
 * uploadFrondPath are shared state that the right title button posts in one edit request, and
 * onResume tints the title bar from a stored color setting.
 */
package com.app.partybuilding.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.Car_brand_detail_Bean;
import com.app.partybuilding.camera.imageloader.ImageLoader;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.utils.TitleBar;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The activity itself is registered as the click listener only for the three specialty checkboxes;
 * every other click uses an anonymous listener.
 */
public class UpdataInfoActivity extends BaseActivity implements OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery result.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private CheckBox mCheckBox3;
    private TextView techang;
    private TextView name;
    private ImageView mImageView;
    private ImageLoader mImageLoader;
    private LruCache<String, Bitmap> mLruCache;
    private TextView named;
    private EditText NickName;
    /**
     * Starts empty, so saving before the server info arrives or before a sex row is tapped sends
     * an empty sex parameter; it is set by the two sex rows or from the server value in getdata.
     */
    private String sex = "";
    private ImageView sex1;
    private ImageView sex2;
    private View view;
    private TitleBar mTitleBar;
    /**
     * Reloaded in every onResume; only its "color" entry is read.
     */
    private Map<String, String> mMap;
    /**
     * 保存拍摄的照片的Uri
     */
    private Uri photoUri1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_info);
        mCheckBox1 = (CheckBox) findViewById(R.id.checkbox1);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkbox2);
        mCheckBox3 = (CheckBox) findViewById(R.id.checkbox3);
        techang = (TextView) findViewById(R.id.techang);
        name = (TextView) findViewById(R.id.name);
        mImageView = (ImageView) findViewById(R.id.touxiang);
        named = (TextView) findViewById(R.id.named);
        sex2 = (ImageView) findViewById(R.id.sex2);
        sex1 = (ImageView) findViewById(R.id.sex1);
        view = findViewById(R.id.view);
        NickName = (EditText) findViewById(R.id.NickName);
        mTitleBar = (TitleBar) findViewById(R.id.gaixinxi_tit);
        mCheckBox2.setOnClickListener(this);
        mCheckBox3.setOnClickListener(this);
        mCheckBox1.setOnClickListener(this);
        mImageLoader = ImageLoader.getInstance(this);
        // The fetch is asynchronous, so the views and fields it fills are set later, inside its
        // load callback.
        getdata();
        mImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tanchu();

            }
        });
        findViewById(R.id.left_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes without sending anything, so unsaved edits are dropped.
                finish();
            }
        });
        findViewById(R.id.right_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends all four fields in one request. topimg is uploadFrondPath (the server
                // avatar or the newly uploaded one), and the specialty placeholder text is
                // replaced by an empty string so it is not sent. The activity closes only on
                // errcode 0; otherwise the server message is shown and the edits stay on screen.
                new GsonContext<BaseBean>(UpdataInfoActivity.this).post("https://api.example/Apia/EditUser").
                        listener(new SimpleLoadListener<BaseBean>() {
                            @Override
                            public void loadComplete(LoadContext<BaseBean> context) {
                                super.loadComplete(context);
                                if (context.getResult().getErrcode() == 0) {

                                    UIHelper.showMsg(UpdataInfoActivity.this, context.getResult().getErrmsg());
                                    finish();
                                } else {
                                    UIHelper.showMsg(UpdataInfoActivity.this, context.getResult().getErrmsg());

                                }
                            }
                        }).param("topimg",uploadFrondPath).param("nickname", NickName.getText().toString())
                        .param("sex",sex).param("specialty", techang.getText().toString().equals("请选取一下特长")?"":techang.getText().toString()).parser(new BaseBeanParser<BaseBean>(new TypeToken<BaseBean>() {
                }))

                        .load();

            }
        });
        findViewById(R.id.nv_lin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the value sent on save and swaps the two icon resources; getdata uses the
                // same icon pairs for a server value.
                sex = "女";
                sex1.setImageResource(R.mipmap.sex_n1);
                sex2.setImageResource(R.mipmap.sex_v2);
            }
        });
        findViewById(R.id.nan_lin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sex = "男";
                sex1.setImageResource(R.mipmap.sex_n2);
                sex2.setImageResource(R.mipmap.sex_v1);

            }
        });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Shows a dialog with a camera button and a gallery button, each starting an activity for
     * result with its own request code.
     */
    public void tanchu() {
        new AlertDialog.Builder(UpdataInfoActivity.this).setTitle("选择方式").setMessage("请选择上传头像方式").
                setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture intent carries no output Uri extra, so the camera returns
                        // only a small thumbnail in the result extras, which the camera branch of
                        // onActivityResult reads.
                        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                                    "yyyy_MM_dd_HH_mm_ss");
                            String filename = timeStampFormat
                                    .format(new Date());
                            // Inserts a MediaStore image row titled with the current time and
                            // keeps its Uri in photoUri1.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, filename);
                            photoUri1 = getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            values);


                        }
                    }
                }).setNeutralButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        }).show();
    }

    /**
     * Plain cache lookup; an LruCache returns null for a missing key.
     */
    public Bitmap getBitmapFromLruCache(String key) {
        return mLruCache.get(key);
    }

    /**
     * Holds the avatar value sent as "topimg" on save. It starts as the server topImg from
     * getUserInfo, then becomes the URL returned by the upload after a new photo, once the upload
     * reports errcode 0.
     */
    String uploadFrondPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches show the new avatar at once and upload it in the background;
        // uploadFrondPath changes only when the upload reports errcode 0.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // A null Intent means nothing was picked, for example after pressing back, so this
            // branch then does nothing.
            if (data != null) {
                // photoUri1 is replaced by the picked content Uri. Its path is no file, so the image
                // is copied through the content resolver into a file that the upload below reads.
                photoUri1 = data.getData();
                Log.e("路径", data.getData().getPath());
                UIHelper.showMsg(UpdataInfoActivity.this, "上传头像中...");
                // The cache file has a fixed name, so each pick overwrites the previous copy. The
                // copy is written before the upload is queued because the upload reads this path.
                File picked = new File(getCacheDir(), "avatar.jpg");
                try {
                    FileOutputStream out = new FileOutputStream(picked);
                    out.write(readStream(getContentResolver().openInputStream(photoUri1)));
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On any errcode other than 0 the previous uploadFrondPath is kept and no message
                // is shown.
                new GsonContext<BaseBean<Car_brand_detail_Bean>>(UpdataInfoActivity.this).uploadPost("https://api.example/Upload/UploadImage").
                        flag(257).files("imgFile", picked.getPath()).
                        listener(new SimpleLoadListener<BaseBean<Car_brand_detail_Bean>>() {
                            @Override
                            public void loadComplete(LoadContext<BaseBean<Car_brand_detail_Bean>> context) {
                                super.loadComplete(context);
                                if (context.getResult().getErrcode() == 0) {
                                    uploadFrondPath = context.getResult().getData().getUrl();
                                    UIHelper.showMsg(UpdataInfoActivity.this, "头像上传完成");

                                }
                            }
                        }).parser(new BaseBeanParser<BaseBean<Car_brand_detail_Bean>>(new TypeToken<BaseBean<Car_brand_detail_Bean>>() {
                })).load();

                // Decodes the picked image synchronously on the calling thread and crops it to a
                // circle for display, without waiting for the upload.
                Bitmap bitmap1 = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(photoUri1.toString());

                bitmap1 = toRoundBitmap(bitmap1);
                mImageView.setImageBitmap(bitmap1);

            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // The photo is written to external storage before upload, so a camera result needs
            // mounted storage; otherwise only a message is shown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (resultCode == RESULT_OK) {
                    FileOutputStream out = null;
                    File file = null;
                    try {
                        String path = Environment
                                .getExternalStorageDirectory() + "/meitian_photos";
                        File dir = new File(path);
                        // mkdir creates only the last directory level under the external storage
                        // root.
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        // The file name is "MT" followed by year, month, day, seconds and
                        // milliseconds of now, then ".jpg".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddssSSS");
                        String filename = "MT" + sdf.format((new Date())) + ".jpg";
                        file = new File(path, filename);
                        out = new FileOutputStream(file);
                        // The thumbnail from the extras is written as JPEG at quality 100; the
                        // circle crop applies only to the preview, so the uploaded file keeps the
                        // full thumbnail.
                        Bitmap photo = (Bitmap) data.getExtras().get("data"); // 获取缩略图
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        // Until the upload callback below returns, saving sends the previous avatar.
                        photo = toRoundBitmap(photo);
                        mImageView.setImageBitmap(photo);
                        Log.e("路径1", file.getPath());
                        UIHelper.showMsg(UpdataInfoActivity.this, "上传头像中...");
                        new GsonContext<BaseBean<Car_brand_detail_Bean>>(UpdataInfoActivity.this).uploadPost("https://api.example/Upload/UploadImage").
                                flag(257).files("imgFile", file.getPath()).
                                listener(new SimpleLoadListener<BaseBean<Car_brand_detail_Bean>>() {
                                    @Override
                                    public void loadComplete(LoadContext<BaseBean<Car_brand_detail_Bean>> context) {
                                        super.loadComplete(context);
                                        if (context.getResult().getErrcode() == 0) {
                                            uploadFrondPath = context.getResult().getData().getUrl();
                                            UIHelper.showMsg(UpdataInfoActivity.this, "头像上传完成");
                                        }
                                    }
                                }).parser(new BaseBeanParser<BaseBean<Car_brand_detail_Bean>>(new TypeToken<BaseBean<Car_brand_detail_Bean>>() {
                        })).load();
                    } catch (Exception e) {
                        // A failure while writing the file or starting the upload leaves
                        // uploadFrondPath unchanged and shows a save-failed message.
                        e.printStackTrace();
                        UIHelper.showMsg(UpdataInfoActivity.this, "照片保存失败");
                    } finally {
                        // The stream is closed here whether or not an exception occurred, and a
                        // close failure is only printed.
                        try {
                            if (out != null) {

                                out.close();


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Returns before super.onActivityResult, so a cancelled camera result is not
                    // passed on to the base class.
                    Toast.makeText(UpdataInfoActivity.this, "取消了拍照", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                UIHelper.showMsg(UpdataInfoActivity.this, "未找到存储卡，无法存储照片！");
            }

        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scales to a width of 480 px while keeping the aspect ratio: a 960x1280 bitmap gets scale 0.5
     * and becomes 480x640. Any exception is printed and null is returned.
     */
    private Bitmap small(Bitmap bitmap) {
        Bitmap bitmap2 = null;
        try {
            Matrix matrix = new Matrix();
            float scale = 480f / bitmap.getWidth();
            matrix.postScale(scale, scale);//长和宽放大缩小的比例
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings are read every time the screen is shown, so a color changed elsewhere
        // applies on return. The "color" value must be a string Color.parseColor accepts, such as
        // "#RRGGBB".
        mMap = (Map<String, String>) AppContext.getInstance().getObject(this, "setting");

        if (mMap != null) {
            if (mMap.size() != 0) {
                String s = mMap.get("color");
                mTitleBar.setBackgroundColor(Color.parseColor(s));
                view.setBackgroundColor(Color.parseColor(s));

            }
        }

    }

    /**
     * Fills the form from the server. Each field is overwritten only when the server value is
     * non-empty, so layout defaults stay otherwise; on a non-zero errcode only the server message
     * is shown.
     */
    public void getdata() {
        new GsonContext<BaseBean<Car_brand_detail_Bean>>(UpdataInfoActivity.this).post("https://api.example/Apia/getUserInfo").
                listener(new SimpleLoadListener<BaseBean<Car_brand_detail_Bean>>() {
                    @Override
                    public void loadComplete(LoadContext<BaseBean<Car_brand_detail_Bean>> context) {
                        super.loadComplete(context);
                        if (context.getResult().getErrcode() == 0) {
                            Car_brand_detail_Bean datas = context.getResult().getData();
                            name.setText(datas.getName());
                            named.setText(datas.getName());
                            if (!TextUtils.isEmpty(datas.getNickName())) {
                                NickName.setText(datas.getNickName());
                            }
                            if (!TextUtils.isEmpty(datas.getSex())) {
                                sex = datas.getSex();
                                // Any non-empty sex other than "男" shows the other icon pair,
                                // while sex keeps the server string as sent back on save.
                                if (datas.getSex().equals("男")) {
                                    sex1.setImageResource(R.mipmap.sex_n2);
                                    sex2.setImageResource(R.mipmap.sex_v1);
                                } else {
                                    sex1.setImageResource(R.mipmap.sex_n1);
                                    sex2.setImageResource(R.mipmap.sex_v2);
                                }
                            }

                            if (!TextUtils.isEmpty(datas.getSpecialty())) {
                                techang.setText(datas.getSpecialty());
                                // Splitting on two spaces matches the format built in onClick. "
                                // 游泳  唱歌" gives "", "游泳", "唱歌", and the empty first item matches
                                // no box. setChecked does not fire the click listener, so the text
                                // is not appended a second time.
                                String[] array1 = datas.getSpecialty().split("  ");

                                for (int i = 0; i < array1.length; i++) {
                                    if (array1[i].equals("游泳")) {
                                        mCheckBox1.setChecked(true);
                                    }
                                    if (array1[i].equals("唱歌")) {
                                        mCheckBox2.setChecked(true);
                                    }
                                    if (array1[i].equals("羽毛球")) {
                                        mCheckBox3.setChecked(true);
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(datas.getTopImg())) {
                                // The server avatar URL becomes the default topimg, so saving
                                // without a new photo keeps the current avatar.
                                uploadFrondPath = datas.getTopImg();
                                addTask(datas.getTopImg());
                            }


                        } else {
                            UIHelper.showMsg(UpdataInfoActivity.this, context.getResult().getErrmsg());

                        }
                    }
                }).parser(new BaseBeanParser<BaseBean<Car_brand_detail_Bean>>(new TypeToken<BaseBean<Car_brand_detail_Bean>>() {
        }))
                .load();
    }

    /**
     * Downloads on a background thread and sets the rounded bitmap on the UI thread in
     * onPostExecute; a null result leaves the current image in place.
     */
    public void addTask(String url) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                return decodeBitmap(params[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null)
                    mImageView.setImageBitmap(toRoundBitmap(bitmap));
            }
        }.execute(url);
    }

    /**
     * 根据路径解析图片
     */
    private Bitmap decodeBitmap(String httpUrl) {
        // Opens the URL stream and decodes it in one pass; an IOException while reading is printed
        // and null is returned.
        URL url = null;
        Bitmap bm = null;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            InputStream in = url.openStream();
            bm = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 根据路径解析图片
     */
    private Bitmap byteBitmap(String httpUrl) {
        // Reads the whole response into memory first and then decodes the bytes. The stream is
        // closed in finally, and any failure returns null.
        Bitmap bitmap = null;
        try {
            URL url = new URL(httpUrl);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            try {
                byte[] data = readStream(is);                 //这里会遇到网络的原因，而异常
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * 把输入流读取为二进制数组
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies in 1024-byte chunks until read returns -1, and also closes the given input
        // stream, so the caller must not reuse it.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }


    @Override
    public void onClick(View view) {
        // Keeps techang as labels each prefixed by two spaces. From the placeholder, checking box
        // 1 then box 3 gives "  A" and then "  A  C". Unchecking box 1 removes "  A" and leaves "
        // C".
        switch (view.getId()) {
            case R.id.checkbox1:
                if (mCheckBox1.isChecked()) {

                    if (techang.getText().toString().equals("请选取一下特长")) {
                        techang.setText("  " + mCheckBox1.getText().toString());
                    } else {
                        techang.setText(techang.getText().toString() + "  " + mCheckBox1.getText().toString());
                    }
                } else {
                    techang.setText(techang.getText().toString().replace("  " + mCheckBox1.getText().toString(), ""));
                }
                break;
            case R.id.checkbox2:
                if (mCheckBox2.isChecked()) {
                    if (techang.getText().toString().equals("请选取一下特长")) {
                        techang.setText("  " + mCheckBox2.getText().toString());
                    } else {
                        techang.setText(techang.getText().toString() + "  " + mCheckBox2.getText().toString());
                    }
                } else {
                    techang.setText(techang.getText().toString().replace("  " + mCheckBox2.getText().toString(), ""));
                }
                break;
            case R.id.checkbox3:
                if (mCheckBox3.isChecked()) {
                    if (techang.getText().toString().equals("请选取一下特长")) {
                        techang.setText("  " + mCheckBox3.getText().toString());
                    } else {

                        techang.setText(techang.getText().toString() + "  " + mCheckBox3.getText().toString());
                    }
                } else {
                    techang.setText(techang.getText().toString().replace("  " + mCheckBox3.getText().toString(), ""));
                }
                break;
        }


        // When no box is checked the placeholder text returns, and the save handler sends it as an
        // empty specialty.
        if (((!mCheckBox1.isChecked()) && (!mCheckBox3.isChecked()) && (!mCheckBox2.isChecked()))) {
            techang.setText("请选取一下特长");
        }

    }

    /**
     * Crops a square from the bitmap and masks it with a circle. Landscape takes the centre:
     * 200x100 gives roundPx 50, clip 50, src (50,0,150,100) and dst (0,0,100,100). Portrait keeps
     * the top square: 100x200 uses src (0,0,100,100).
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // width / 2 is integer division before widening to float, so an odd width of 101 gives
            // a radius of 50.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // The circle is drawn first in an opaque colour. SRC_IN then keeps bitmap pixels only
        // where that circle has alpha, so the corners stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }


}
