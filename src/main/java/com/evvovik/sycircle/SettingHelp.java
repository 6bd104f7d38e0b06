/*
 * Reads and writes app settings in the private "setting" preferences file. The logged-in user is
 * stored as fastjson text and read into memory only once; loginLoaded records whether that read
 * has happened. Sync times and the two push switches go straight to preferences on every call. The
 * login methods are synchronized around the cached copy. sp() binds to MyApp whenever init has not
 * been called.
 */
package com.evvovik.sycircle;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.evvovik.data.DPUserLogin;

/**
 * App settings in SharedPreferences: the logged-in user (fastjson text, kept in memory once
 * read), the last sync times and the push switches. Usable before init: it then binds to MyApp.
 */
public class SettingHelp {
	private static final SettingHelp instance = new SettingHelp();

	private static final String KEY_LOGIN_USER_INFO = "login_user_info";
	private static final String KEY_SUB_LAST_SYNCH_TIME = "sub_last_synch_time";
	private static final String KEY_FAV_LAST_SYNCH_TIME = "fav_last_synch_time";
	private static final String KEY_RECEIVE_PUSH_MESSAGE = "receive_push_message";
	private static final String KEY_PLAY_SOUND_FOR_PUSH_MESSAGE = "play_sound_for_push_message";

	private SharedPreferences sp;
	private DPUserLogin loginUserInfo;
	/**
	 * False means the stored user has not been read yet; true with a null user means logged out.
	 */
	private boolean loginLoaded;

	public static SettingHelp getInstance() {
		return instance;
	}

	/** Binds to the application's preferences; calling it again changes nothing. */
	public synchronized void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
		loginLoaded = false;
	}

	/**
	 * Binds lazily through MyApp when init was never called, so every accessor goes through here.
	 */
	private synchronized SharedPreferences sp() {
		if (sp == null) {
			init(MyApp.getInstance());
		}
		return sp;
	}

	/** Null when nobody is logged in. */
	public synchronized DPUserLogin getLoginUserInfo() {
		if (!loginLoaded) {
			String json = sp().getString(KEY_LOGIN_USER_INFO, null);
			// Parsed once and then served from memory until init clears the flag.
			loginUserInfo = json == null ? null : JSON.parseObject(json, DPUserLogin.class);
			loginLoaded = true;
		}
		return loginUserInfo;
	}

	public synchronized void setLoginUserInfo(DPUserLogin info) {
		// commit writes to disk synchronously before the in-memory copy is replaced, so memory and
		// the stored text agree when this returns.
		sp().edit().putString(KEY_LOGIN_USER_INFO, JSON.toJSONString(info)).commit();
		loginUserInfo = info;
		loginLoaded = true;
	}

	public synchronized void cleanLoginUserInfo() {
		sp().edit().remove(KEY_LOGIN_USER_INFO).commit();
		loginUserInfo = null;
		// Marked loaded so the next read returns null without touching preferences.
		loginLoaded = true;
	}

	/** 0 when never synchronised. */
	public long getSubLastSynchTime() {
		// Not synchronized: only sp() takes the lock, and SharedPreferences handles its own
		// concurrency.
		return sp().getLong(KEY_SUB_LAST_SYNCH_TIME, 0);
	}

	public void setSubLastSynchTime(long time) {
		sp().edit().putLong(KEY_SUB_LAST_SYNCH_TIME, time).commit();
	}

	public void cleanSubLastSynchTime() {
		sp().edit().remove(KEY_SUB_LAST_SYNCH_TIME).commit();
	}

	/** 0 when never synchronised. */
	public long getFavLastSynchTime() {
		return sp().getLong(KEY_FAV_LAST_SYNCH_TIME, 0);
	}

	public void setFavLastSynchTime(long time) {
		sp().edit().putLong(KEY_FAV_LAST_SYNCH_TIME, time).commit();
	}

	public boolean isReceivePushMessage() {
		// Both push switches default to true until the user changes them.
		return sp().getBoolean(KEY_RECEIVE_PUSH_MESSAGE, true);
	}

	public void setReceivePushMessage(boolean receive) {
		sp().edit().putBoolean(KEY_RECEIVE_PUSH_MESSAGE, receive).commit();
	}

	public boolean isPlaySoundForReceivePushMessage() {
		return sp().getBoolean(KEY_PLAY_SOUND_FOR_PUSH_MESSAGE, true);
	}

	public void setPlaySoundForReceivePushMessage(boolean play) {
		sp().edit().putBoolean(KEY_PLAY_SOUND_FOR_PUSH_MESSAGE, play).commit();
	}
}
