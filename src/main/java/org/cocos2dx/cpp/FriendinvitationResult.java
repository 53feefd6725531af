/*
 * Supplies the result codes that native code defines, so the Java side can report outcomes to
 * native callbacks without holding the numbers itself. Each getter calls its JNI counterpart on
 * every call, with nothing cached, through one shared instance.
 */
package org.cocos2dx.cpp;

public class FriendinvitationResult{
    /**
     * The instance is created with the class, and the private constructor keeps it the only one.
     */
    private static FriendinvitationResult instance = new FriendinvitationResult();
    private FriendinvitationResult(){}
    public static FriendinvitationResult getInstance(){
        return instance;
    }
    // JNI メソッド
    private native int getResultCodeSuccessJNI();                   // 成功
    private native int getResultCodeCancelJNI();                    // キャンセル
    private native int getResultCodeUnknownErrorJNI();              // 不明なエラー
    private native int getResultCodeGrantedErrorJNI();              // 認証（許可）失敗
    private native int getResultCodeConnectedErrorJNI();            // 接続エラー
    private native int getResultCodeNonAccountsErrorJNI();          // アカウントエラー
    private native int getResultCodeSuspendedAccountErrorJNI();     // アカウント停止エラー

    // 成功
    public int getResultCodeSuccess(){
        // The value comes straight from native code on each call, so Java always reports the
        // number the native side defines.
        return getResultCodeSuccessJNI();
    }
    // キャンセル
    public int getResultCodeCancel(){
        return getResultCodeCancelJNI();
    }
    // 不明なエラー
    public int getResultCodeUnknownError(){
        return getResultCodeUnknownErrorJNI();
    }
    // 認証（許可）失敗
    public int getResultCodeGrantedError(){
        return getResultCodeGrantedErrorJNI();
    }
    // 接続エラー
    public int getResultCodeConnectedError(){
        return getResultCodeConnectedErrorJNI();
    }
    // アカウントエラー
    public int getResultCodeNonAccountsError(){
        return getResultCodeNonAccountsErrorJNI();
    }
    // アカウント停止エラー
    public int getResultCodeSuspendedAccountError(){
        return getResultCodeSuspendedAccountErrorJNI();
    }
}
