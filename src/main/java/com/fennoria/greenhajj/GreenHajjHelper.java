package com.fennoria.greenhajj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

/**
 * Keeps the app's settings (the chosen language "en" or "id") in SharedPreferences and holds the
 * share, rate and download folder calls that the screens share.
 */
public class GreenHajjHelper {
	private static final String PREFS="greenhajj";
	private static final String LANGUAGE="language";
	private Context mContext;
	private SharedPreferences prefs;

	public GreenHajjHelper(Context context) {
		mContext=context;
		prefs=context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The stored language, "en" when none was stored yet.
	 */
	public String getLanguage() {
		return prefs.getString(LANGUAGE, "en");
	}

	public void setLanguage(String lang) {
		prefs.edit().putString(LANGUAGE, lang).commit();
	}

	public void setValueInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * Opens a chooser to send the HTML body with the subject.
	 */
	public void ActionShareHTML(String subject, String html) {
		Intent share=new Intent(Intent.ACTION_SEND);
		share.setType("text/html");
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, html);
		mContext.startActivity(Intent.createChooser(share, subject));
	}

	/**
	 * Opens this app's page in the store.
	 */
	public void RateApp() {
		Intent rate=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mContext.getPackageName()));
		mContext.startActivity(rate);
	}

	/**
	 * The folder that video clips are downloaded to. It exists once this returns.
	 */
	public String getDownloadDir() {
		return mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
	}
}
