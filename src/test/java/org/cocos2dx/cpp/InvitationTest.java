/*
 * Tests invitations sent by mail and SMS to a picked contact, plus mailto and LINE. A
 * ContentProvider registered under the contacts authority answers the address-book queries.
 * pickContact opens the picker through MailManager and feeds a contact URI back through
 * neon.onActivityResult, which routes it to MailManager. Each test then checks the intents, the
 * SMS that was sent or the callback lines that reach the native side.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** Invitations by mail, SMS and LINE. */
@RunWith(AppRunner.class)
public class InvitationTest {
	/** The host's contacts: id 7 with an e-mail address and a phone number; any other id with neither. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			// The URI path chooses the columns: the phones table gives a number, the emails table
			// gives an address, and a contact URI gives its id and name.
			String[] columns = path.contains("/phones") ? new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }
					: path.contains("/emails") ? new String[] { ContactsContract.CommonDataKinds.Email.DATA }
					: new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };
			Object[] row = path.contains("/phones") ? new Object[] { "+81-90-1234-5678" }
					: path.contains("/emails") ? new Object[] { "friend@example.com" } : new Object[] { uri.getLastPathSegment(), "Friend" };
			MatrixCursor cursor = new MatrixCursor(columns);
			// A row is returned only when there is no selection or the selection ends in =7. So
			// contact 8 still resolves as a contact, but its phone and e-mail queries, which end
			// in =8, come back empty.
			if (selection == null || selection.endsWith("=7")) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	neon activity;
	ShadowActivity shadow;
	MailManager mail = MailManager.getInstance();

	@Before
	public void setUp() {
		activity = App.start();
		shadow = shadowOf(activity);
		// The provider is registered after the activity starts, which still comes before any
		// contact query.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** Opens the address book, then the picker answers with the contact. */
	private void pickContact(int mode, String contact, String message) {
		mail.SetMailMode(mode);
		mail.OpenAddressBook(activity, "Join me", message);
		// The picker must be ACTION_PICK with the address-book request code, and that code is what
		// neon routes to MailManager.
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(MailManager.kRequestCodeAddressBook, picker.requestCode);
		shadow.receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact)));
	}

	@Test
	public void pickedContactGetsAMailAndTheComposerReportsSuccess() throws Exception {
		pickContact(MailManager.ModeMail, "7", "Play with me");
		ShadowActivity.IntentForResult composer = shadow.getNextStartedActivityForResult();
		assertEquals(MailManager.kRequestCodeSendMail, composer.requestCode);
		// Subject and body come straight from OpenAddressBook's two strings.
		assertArrayEquals(new String[] { "friend@example.com" }, composer.intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Join me", composer.intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Play with me", composer.intent.getStringExtra(Intent.EXTRA_TEXT));

		shadow.receiveResult(composer.intent, Activity.RESULT_OK, null);
		assertTrue(App.recorded("MessageToMailResultCallbackJNI(0)"));
	}

	private static ShadowSmsManager.TextMultipartParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	@Test
	public void pickedContactGetsAnSmsInSmsModeInPartsWhenLong() {
		// The phone's SMS service, which divideMessage asks for the subscription: 1, defaults otherwise.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getReturnType() == int.class ? 1
						: method.getReturnType() == boolean.class ? false : method.getReturnType() == IBinder.class ? new Binder() : null));
		pickContact(MailManager.ModeSMS, "7", "Play with me");
		// In SMS mode the phone number is used, and a short text is sent as a single part.
		assertEquals("+81-90-1234-5678", lastSms().getDestinationAddress());
		assertEquals(Arrays.asList("Play with me"), lastSms().getParts());

		String invite = "一緒に卵を育てよう！招待コードを入力するとお互いにプレゼントがもらえます。今すぐダウンロードして、一緒に遊ぼうね。ゲームの中でずっと待ってるよ！";
		pickContact(MailManager.ModeSMS, "7", invite);
		// A single UCS-2 SMS holds at most 70 characters and this text has 72, so it must be
		// split; joining the parts gives back the exact text.
		assertTrue(lastSms().getParts().size() > 1);
		assertEquals(invite, String.join("", lastSms().getParts()));

		// A contact with no phone number gets no SMS.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		pickContact(MailManager.ModeSMS, "8", "Play with me");
		// Clearing first means a null here shows that nothing was sent for contact 8.
		assertNull(lastSms());
	}

	@Test
	public void newMailtoOpensAComposer() {
		NewMailto.start("friend@example.com", "Hi", "Come");
		Intent composer = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, composer.getAction());
		// The composer is started from neon, with subject and body in the mailto query.
		assertEquals("mailto:friend@example.com?subject=Hi&body=Come", composer.getDataString());
	}

	@Test
	public void lineOpensWithTheTextOnlyWhenInstalled() throws Exception {
		LINEManager.getInstance().SendTextToLINE(activity, "hello");
		// Without LINE installed, the callback reports code 5 and no screen opens.
		assertTrue(App.recorded("MessageToLINEResultCallbackJNI(5)"));

		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(activity.getPackageManager()).installPackage(line);
		// Once the package is present, the call returns true and opens LINE with the text in the
		// URI and LINEManager's request code.
		assertTrue(LINEManager.getInstance().SendTextToLINE(activity, "hello"));
		ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
		assertEquals("line://msg/text/hello", opened.intent.getDataString());
		assertEquals(LINEManager.kRequestCodeSendLINE, opened.requestCode);
	}
}
