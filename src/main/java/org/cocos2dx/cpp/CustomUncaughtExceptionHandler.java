/*
 * Saves a crash's stack trace, prefixed with the current time, to private SharedPreferences, and
 * then hands the crash on to the handler that was the default when this object was built. Nothing
 * is saved unless the static switch msEnable is on. setStackTrace writes the current call stack
 * under the same key, and getStackTrace reads the stored trace and removes it. Each save
 * overwrites the last, so only the newest trace is kept.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
	private Context mContext;
	private volatile boolean mCrashing = false;

	public CustomUncaughtExceptionHandler(Context context)
	{
		mContext = context;
		// The previous default handler is captured at construction, so this object has to be built
		// before it is installed; every crash is forwarded to the captured handler after logging.
		mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread t, Throwable ex)
	{
		try{
			// 2回キャッチさせないので多重起動フラグ
			if (!mCrashing && msEnable) {
			  	mCrashing = true;
				saveLog(ex);
			}
		}finally{
			// デフォルトのExceptionHandlerで動作をさせる
			mDefaultUncaughtExceptionHandler.uncaughtException(t, ex);
		}
	}

	public final static String PREF_NAME_SAMPLE = "prefNameSample";					// 保存先に使用するファイル名
	public final static String EX_STACK_TRACE = "exStackTrace";						// 保存先に使用するキー名

	private void saveLog(Throwable ex)
	{
		StringWriter   sw = new StringWriter();
		PrintWriter    pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		String crashLog = sw.toString();

		String exTrace = NowDateString()+"\n"+crashLog;  // 他に記憶したい情報があるなら付け加える
		SharedPreferences data = mContext.getSharedPreferences(PREF_NAME_SAMPLE, Context.MODE_PRIVATE);
		// commit writes synchronously, so the trace is stored before the crash is passed on.
		data.edit().putString(EX_STACK_TRACE, exTrace).commit();
	}

	//============================================================================
	// setStackTrace : Exceptionを起こしたスタックトレースをSharedPreferenceに保存
	// 意図的に発生させたExceptionからログを取得します
	//============================================================================
	static public void setStackTrace()
	{
		if (msEnable) {

			// The exception is created but never thrown; it only captures the stack of whoever
			// called setStackTrace.
			Exception ex = new RuntimeException();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			String crashLog = sw.toString();

			String exTrace = NowDateString() + "\n" + crashLog;  // 他に記憶したい情報があるなら付け加える
			SharedPreferences data = neon.selfInstance.getSharedPreferences(PREF_NAME_SAMPLE, Context.MODE_PRIVATE);
			data.edit().putString(EX_STACK_TRACE, exTrace).commit();
		}
	}

	//=========================================================================
	// getStackTrace : 保存してあるスタックトレースを取得し、ファイルから削除する（ログ用にファイル取得したときにファイルから削除している）
	//=========================================================================
	static public String getStackTrace()
	{
		String stackTrce = "";
		Context context = neon.selfInstance.getApplicationContext();
		SharedPreferences data = context.getSharedPreferences(PREF_NAME_SAMPLE, Context.MODE_PRIVATE);

		if (data == null) return stackTrce;
		// The result is null when nothing was saved. The key is removed after reading, so a second
		// call also returns null.
		stackTrce = data.getString(EX_STACK_TRACE, null);
		data.edit().remove(EX_STACK_TRACE).commit();  // 用無しになったスタックトレースを消すのは仕様次第
		return stackTrce;
	}

	//============================================================
	// exception保存ON・OFFを切り替えるメソッド
	//============================================================
    static private volatile boolean msEnable = false;
	static public boolean isEnableExceptionSave() {  return msEnable; }
	static public void setEnableExceptionSave(boolean enable) { msEnable = enable; }

	//============================================================
	// 現在の日時を取得
	//============================================================
	static String NowDateString()
	{
		// kk is the hour of day in the range 1 to 24, so just after midnight the hour prints as
		// 24.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd' 'kk':'mm':'ss");
		final Date dateNow = new Date();
		return sdf.format(dateNow);
	}
}
