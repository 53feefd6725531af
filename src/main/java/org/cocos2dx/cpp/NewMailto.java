/*
 * Opens a mail composer with a mailto: URI built from the recipient, subject and body, started
 * from neon's main activity.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;

public class NewMailto {
	
	public static void start(String to, String subject, String body) {
		Intent kIntent = new Intent();
		String mailto = "mailto:" + to + "?subject=" + subject + "&body=" + body;
		
		kIntent.setAction(Intent.ACTION_SENDTO);
		kIntent.setData(Uri.parse(mailto));
		
		neon.getMainActivity().startActivity(kIntent);
	}
}
