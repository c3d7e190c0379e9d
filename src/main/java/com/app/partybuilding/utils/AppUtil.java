/*
 * Checks for a newer app version and installs it. Updata posts to the update URL through
 * GsonContext. When the answer has error code 0 and a version above the installed versionCode, a
 * dialog offers the update. Accepting it starts download(), which streams the package to a file on
 * a background thread and reports progress as a percentage to CommonProgressDialog on the UI
 * thread. It then opens the file with the package installer.
 */
package com.app.partybuilding.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.UpdataApkBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.common.URLs;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.net.HttpManager;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.view.CommonProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 版本更新：服务器版本比本应用新时提示下载安装
 */
public class AppUtil {
    /**
     * Created fresh for each download and touched only on the UI thread, through runOnUiThread.
     */
    private CommonProgressDialog pBar;

    public void Updata(final Activity activity, int type) {
        // GsonContext adds the saved token; the answer is parsed as a BaseBean of UpdataApkBean.
        new GsonContext<BaseBean<UpdataApkBean>>(activity)
                .post(URLs.UPDATA)
                .listener(new SimpleLoadListener<BaseBean<UpdataApkBean>>() {
                    @Override
                    public void loadComplete(LoadContext<BaseBean<UpdataApkBean>> context) {
                        super.loadComplete(context);
                        BaseBean<UpdataApkBean> base = context.getResult();
                        // Example: server version 12 against installed versionCode 11 shows the
                        // dialog; 11 or lower shows nothing.
                        if (base.getErrcode() == 0 && base.getData().getVersion() > getVersionCode(activity)) {
                            showUpdata(activity, base.getData());
                        }
                    }
                })
                .parser(new BaseBeanParser<BaseBean<UpdataApkBean>>(new TypeToken<BaseBean<UpdataApkBean>>() {
                }))
                .load();
    }

    /**
     * Falls back to 0 when the package is not found, so any positive server version counts as
     * newer.
     */
    private int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Only the positive button starts the download; the negative one has no listener and just
     * closes the dialog.
     */
    private void showUpdata(final Activity activity, final UpdataApkBean bean) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(bean.getInfo())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, bean.getUrl());
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /** 子线程下载安装包，进度框显示百分比，完成后交给安装程序 */
    private void download(final Activity activity, final String url) {
        // Created and shown on the UI thread before the download thread starts.
        pBar = new CommonProgressDialog(activity);
        pBar.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = HttpManager.getUrlConnection(url);
                    // Is -1 when the server sends no length; progress then stays at 0 until the
                    // install starts.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    // Fixed file name in the app's external files directory, so a new download
                    // replaces the previous package.
                    final File file = new File(activity.getExternalFilesDir(null), "partybuilding.apk");
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    int count = 0;
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        fos.write(buf, 0, n);
                        count += n;
                        // Computed in long so count * 100 cannot overflow int on large files; for
                        // example 1,250,000 of 5,000,000 bytes gives 25.
                        final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                        // One UI update is posted per chunk read, each chunk up to 4096 bytes.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pBar.setProgress(progress);
                            }
                        });
                    }
                    fos.close();
                    is.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pBar.dismiss();
                            // A view intent with the package archive type opens the system
                            // installer; NEW_TASK lets it start in its own task.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only IOException is handled here; the dialog is closed and a failure message
                    // shown.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pBar.dismiss();
                            UIHelper.showMsg(activity, "下载失败");
                        }
                    });
                }
            }
        }.start();
    }
}
