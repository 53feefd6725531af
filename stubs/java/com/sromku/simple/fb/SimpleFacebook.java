/*
 * Stand-in for the Facebook library (Simple Facebook), which FacebookManager uses; the service and
 * its library are not here. The library's instance for an activity: login goes through an activity
 * result as the real library's does (the login screen is the host's part); posts are kept in
 * published; a friend's picture (picture: a plain placeholder PNG unless set) is written to the
 * cache dir and given by a file URL.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import stubs.Png;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleFacebook {
	public static final String LOGIN_ACTION = "com.sromku.simple.fb.LOGIN";
	public static final int LOGIN_REQUEST_CODE = 7001;
	public static final String USER_ID = "100001";

	/** The logged-in session, kept across instances as the library keeps it. */
	public static boolean loggedIn;
	public static final List<Object> published = new ArrayList<Object>();
	public static byte[] picture;

	private static SimpleFacebookConfiguration configuration;
	private static SimpleFacebook instance;
	private Activity activity;
	private OnLoginListener pendingLogin;

	public static synchronized SimpleFacebook getInstance(Activity activity) {
		if (instance == null) {
			instance = new SimpleFacebook();
		}
		instance.activity = activity;
		return instance;
	}

	public static void setConfiguration(SimpleFacebookConfiguration config) {
		configuration = config;
	}

	public boolean isLogin() {
		return loggedIn;
	}

	public void clean() {
		activity = null;
		pendingLogin = null;
	}

	public void login(OnLoginListener listener) {
		pendingLogin = listener;
		Intent login = new Intent(LOGIN_ACTION).putExtra("app_id", configuration == null ? null : configuration.appId);
		activity.startActivityForResult(login, LOGIN_REQUEST_CODE);
	}

	public void onActivityResult(Activity from, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || pendingLogin == null) {
			return;
		}
		OnLoginListener listener = pendingLogin;
		pendingLogin = null;
		if (resultCode == Activity.RESULT_OK) {
			loggedIn = true;
			listener.onLogin();
		} else {
			listener.onFail("login cancelled");
		}
	}

	public void getProfile(OnProfileListener listener) {
		if (!loggedIn) {
			listener.onFail("not logged in");
		} else {
			listener.onComplete(new Profile(USER_ID, null));
		}
	}

	public void getProfile(String id, Profile.Properties properties, OnProfileListener listener) {
		if (!loggedIn) {
			listener.onFail("not logged in");
			return;
		}
		File file = new File(activity.getCacheDir(), "picture_" + id + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(picture != null ? picture : Png.solid(50, 0x3b5998));
			out.close();
			listener.onComplete(new Profile(id, file.toURI().toString()));
		} catch (IOException e) {
			listener.onException(e);
		}
	}

	public void publish(Feed feed, boolean unused, OnPublishListener listener) {
		publish(feed, listener);
	}

	public void publish(Photo photo, boolean unused, OnPublishListener listener) {
		publish(photo, listener);
	}

	private void publish(Object post, OnPublishListener listener) {
		if (!loggedIn) {
			listener.onFail("not logged in");
			return;
		}
		published.add(post);
		listener.onComplete("post_" + published.size());
	}
}
