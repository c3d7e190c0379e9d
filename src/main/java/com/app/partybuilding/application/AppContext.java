/*
 * Application object that keeps itself as a static instance, records the screen size at process
 * start and sets up Universal Image Loader with default settings. It offers two stores: default
 * SharedPreferences for the token and login flag, and private files holding Java-serialized
 * objects by key.
 */
package com.app.partybuilding.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AppContext extends Application {
	/**
	 * Set in onCreate; getInstance returns null before the Application has been created.
	 */
	private static AppContext instance;
	/** 屏幕宽高（像素） */
	public static int deviceWidth;
	public static int deviceHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		deviceWidth = dm.widthPixels;
		deviceHeight = dm.heightPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static AppContext getInstance() {
		return instance;
	}

	/** 保存用户信息："token"（String）、"islogin"（boolean） */
	public void setUserByObj(String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// A Boolean is stored as a boolean; anything else is cast to String, so other types throw
		// ClassCastException, and null goes through putString, which removes the key.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	public boolean isLogin() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("islogin", false);
	}

	/** 把可序列化对象存到文件，重启后仍可用 getObject 读出 */
	public static void save(Context context, Object obj, String key) {
		try {
			// MODE_PRIVATE replaces any earlier file under the same key; the object must be
			// Serializable, and any failure is only printed.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(obj);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读出 save 保存的对象，没有时返回 null */
	public static Object getObject(Context context, String key) {
		File file = context.getFileStreamPath(key);
		// Checking first lets a key that was never saved return null without printing an
		// exception; a file that fails to read also yields null.
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
