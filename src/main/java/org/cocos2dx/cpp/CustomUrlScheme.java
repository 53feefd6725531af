/*
 * Forwards a custom URL scheme's action and data to native code through one shared instance, with
 * synchronized keeping calls from overlapping.
 */
package org.cocos2dx.cpp;

// カスタムURLスキーマの処理
public class CustomUrlScheme
{
    private static CustomUrlScheme instance = new CustomUrlScheme();

    private CustomUrlScheme(){}

    public static CustomUrlScheme getInstance(){
        return instance;
    }

    // ネイティブ側へ通知
    public synchronized void urlSchemeEntry(String action, String data) {
        urlSchemeCallback(action, data);
    }

    private native void urlSchemeCallback(String action, String data);
}
