/*
 * Stand-in for the push client (Google Cloud Messaging) under the name GcmIntentService imports.
 * It only tells a message's type, as the push service marks it: the "message_type" extra, or
 * "gcm" for an ordinary message.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.content.Intent;

public class a_2 {
	private static a_2 instance;

	private a_2() {
	}

	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	public String a(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? "gcm" : type;
	}
}
