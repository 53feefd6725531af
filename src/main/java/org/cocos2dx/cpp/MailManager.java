/*
 * Singleton that lets the user pick a contact and then sends them an invitation by mail or SMS.
 * OpenAddressBook stores the subject and text and opens the contact picker. SetMailMode must pick
 * ModeMail or ModeSMS before the picker result reaches onActivityResultForSelectAddress. That
 * method looks up the contact's first e-mail address or phone number and hands it to SendMail or
 * SendSMS. After the composer returns, onActivityResult reports success to native code through the
 * JNI callback for the matching mode.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

public class MailManager {

	private static final String kAppTagName = "caeser";
	
	public static final int kRequestCodeSendMail = 100;
	public static final int kRequestCodeSendSMS = 200;
	public static final int kRequestCodeAddressBook = 5;
	
	public static final int ModeMail = 1;
	public static final int ModeSMS = 2;
	
	private static MailManager instance = new MailManager();
	
	/**
	 * Filled by OpenAddressBook and read when the contact is chosen, so each picker session
	 * carries its own text.
	 */
	private String MailSubject = "";
	private String MailMessage = "";
	
	/**
	 * 0 matches neither mode, so a picker result that arrives before SetMailMode sends nothing.
	 */
	private int MailMode = 0;
	
	public static MailManager getInstance(){
		return instance;
	}
	
	private MailManager(){
		
	}
	
	/**
	 * Sends the MailSubject and MailMessage stored by OpenAddressBook. If no app handles
	 * message/rfc822, the account error is reported, as LINEManager does when LINE is missing.
	 */
	public synchronized void SendMail(Activity activity,String MailAddress){
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MailAddress});
		intent.putExtra(Intent.EXTRA_SUBJECT,MailSubject);
		intent.putExtra(Intent.EXTRA_TEXT,MailMessage);
		
		try{
			activity.startActivityForResult(intent,MailManager.kRequestCodeSendMail);
		}
		catch(ActivityNotFoundException ex){
			// The absence of a mail handler is reported at once. In that case no activity result
			// follows.
			MessageToMailResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeNonAccountsError());
		}
	}
	
	public synchronized void SendMailCallback()
	{
		MessageToMailResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeSuccess());
	}
	
	private native void MessageToMailResultCallbackJNI(int result);
	
	public synchronized void SendSMS(Activity activity,String PhoneNumber){
		
		SmsManager sm = SmsManager.getDefault();
		// Sends with no compose screen, in as many parts as the message needs; nothing is sent to a
		// contact with no number. With null sent and delivery intents, no outcome is observed here.
		if (!PhoneNumber.isEmpty()) {
			sm.sendMultipartTextMessage(PhoneNumber, null, sm.divideMessage(MailMessage), null, null);
		}
	}
	
	public synchronized void SendSMSCallback()
	{
		MessageToSMSResultCallbackJNI(FriendinvitationResult.getInstance().getResultCodeSuccess());
	}

	private native void MessageToSMSResultCallbackJNI(int result);
	
	public synchronized void OpenAddressBook(Activity activity,String Subject,String Message){
		MailSubject = Subject;
		MailMessage = Message;
		// Request code kRequestCodeAddressBook lets the activity route the picked contact to
		// onActivityResultForSelectAddress.
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), MailManager.kRequestCodeAddressBook);
    }
	
	/**
	 * mode comes from the caller, not from MailMode. Any value other than ModeMail or ModeSMS is
	 * ignored.
	 */
	public synchronized void onActivityResult(int mode){

		switch(mode){
		case MailManager.ModeMail:
			SendMailCallback();
			break;
			
		case MailManager.ModeSMS:
			SendSMSCallback();
			break;
			
		default:
			break;
		}
	}
	
	public synchronized void SetMailMode(int mode){
		MailMode = mode;
	}
	
	private synchronized String GetPhoneNumberFromId(ContentResolver resolver,String id){
		
		String result = "";
		// Matches rows whose CONTACT_ID equals id. Only the first row is read, so a contact with
		// several numbers yields one, and a contact with none yields an empty string.
		Cursor cursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null,
				null);
		
		if (cursor.moveToFirst()) {
			
			int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			result += cursor.getString(index);
		}
		cursor.close();

		return result;
	}

	private synchronized String GetMailAddressFromId(ContentResolver resolver,String id){
		
		String result = "";
		// Same lookup as GetPhoneNumberFromId, applied to the e-mail table. A contact with no
		// address gives an empty string, and SendMail still opens the composer with it.
		Cursor cursor = resolver.query(
		        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
		        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + id, null,
		        null);

		if (cursor.moveToFirst()) {
		    
		    int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
		    result += cursor.getString(index);
		}
		cursor.close();
				
		return result;
	}
	
	public synchronized void onActivityResultForSelectAddress(Activity activity,Intent data, ContentResolver resolver){
		
		// Without result data nothing is looked up or sent.
		if(data != null){
			
			// The picked contact URI returns one row from the contacts table, whose _ID keys the
			// phone and e-mail lookups.
			Cursor cursor = resolver.query(data.getData(), null, null, null, null);
			
			if (cursor.moveToFirst()){
								
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				
				switch(MailMode){
				case MailManager.ModeMail:
					SendMail(activity,GetMailAddressFromId(resolver,contactId));
					break;
				case MailManager.ModeSMS:
					SendSMS(activity,GetPhoneNumberFromId(resolver,contactId));
					break;
				default:
					break;
				}
			}
			cursor.close();
		}
	}
}
