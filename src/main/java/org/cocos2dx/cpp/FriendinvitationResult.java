package org.cocos2dx.cpp;

/**
 * Result codes are fetched from native code, so Java and C++ share one set of values and none are
 * hard-coded here.
 */
public class FriendinvitationResult{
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
        int result = getResultCodeSuccessJNI();
        new StringBuilder("getResultCodeSuccess : ").append(String.valueOf(result));
        return result;
    }
    // キャンセル
    public int getResultCodeCancel(){
        int result = getResultCodeCancelJNI();
        new StringBuilder("getResultCodeCancel : ").append(String.valueOf(result));
        return result;
    }
    // 不明なエラー
    public int getResultCodeUnknownError(){
        int result = getResultCodeUnknownErrorJNI();
        new StringBuilder("getResultCodeUnknownError : ").append(String.valueOf(result));
        return result;
    }
    // 認証（許可）失敗
    public int getResultCodeGrantedError(){
        int result = getResultCodeGrantedErrorJNI();
        new StringBuilder("getResultCodeGrantedError : ").append(String.valueOf(result));
        return result;
    }
    // 接続エラー
    public int getResultCodeConnectedError(){
        int result = getResultCodeConnectedErrorJNI();
        new StringBuilder("getResultCodeConnectedError : ").append(String.valueOf(result));
        return result;
    }
    // アカウントエラー
    public int getResultCodeNonAccountsError(){
        int result = getResultCodeNonAccountsErrorJNI();
        new StringBuilder("getResultCodeNonAccountsError : ").append(String.valueOf(result));
        return result;
    }
    // アカウント停止エラー
    public int getResultCodeSuspendedAccountError(){
        int result = getResultCodeSuspendedAccountErrorJNI();
        new StringBuilder("getResultCodeSuspendedAccountError : ").append(String.valueOf(result));
        return result;
    }
}
