/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The library's instance for an activity: login goes through an activity
 * result as the real library's does (the login screen is the host's part); posts are kept in
 * published; a friend's picture (picture: a plain placeholder PNG unless set) is written to the
 * cache dir and given by a file URL.
 */
package com.b.a.a;

import android.app.Activity;
import android.content.Intent;

import com.b.a.a.b.l;
import com.b.a.a.b.s;
import com.b.a.a.b.y;
import com.b.a.a.c.c;
import com.b.a.a.c.e;

import stubs.Png;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class f {
	public static final String LOGIN_ACTION = "com.b.a.a.LOGIN";
	public static final int LOGIN_REQUEST_CODE = 7001;
	public static final String USER_ID = "100001";

	/** The logged-in session, kept across instances as the library keeps it. */
	public static boolean loggedIn;
	public static final List<Object> published = new ArrayList<Object>();
	public static byte[] picture;

	private static i configuration;
	private static f instance;
	private Activity activity;
	private c pendingLogin;

	public static synchronized f a(Activity activity) {
		if (instance == null) {
			instance = new f();
		}
		instance.activity = activity;
		return instance;
	}

	public static void a(i config) {
		configuration = config;
	}

	public boolean b() {
		return loggedIn;
	}

	public void c() {
		activity = null;
		pendingLogin = null;
	}

	public void a(c listener) {
		pendingLogin = listener;
		Intent login = new Intent(LOGIN_ACTION).putExtra("app_id", configuration == null ? null : configuration.appId);
		activity.startActivityForResult(login, LOGIN_REQUEST_CODE);
	}

	public void a(Activity from, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || pendingLogin == null) {
			return;
		}
		c listener = pendingLogin;
		pendingLogin = null;
		if (resultCode == Activity.RESULT_OK) {
			loggedIn = true;
			listener.onLogin();
		} else {
			listener.onFail("login cancelled");
		}
	}

	public void a(e listener) {
		if (!loggedIn) {
			listener.onFail("not logged in");
		} else {
			listener.onComplete(new s(USER_ID, null));
		}
	}

	public void a(String id, y properties, e listener) {
		if (!loggedIn) {
			listener.onFail("not logged in");
			return;
		}
		File file = new File(activity.getCacheDir(), "picture_" + id + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(picture != null ? picture : Png.solid(50, 0x3b5998));
			out.close();
			listener.onComplete(new s(id, file.toURI().toString()));
		} catch (IOException e) {
			listener.onException(e);
		}
	}

	public void a(com.b.a.a.b.f feed, boolean unused, com.b.a.a.c.f listener) {
		publish(feed, listener);
	}

	public void a(l photo, boolean unused, com.b.a.a.c.f listener) {
		publish(photo, listener);
	}

	private void publish(Object post, com.b.a.a.c.f listener) {
		if (!loggedIn) {
			listener.onFail("not logged in");
			return;
		}
		published.add(post);
		listener.onComplete("post_" + published.size());
	}
}
