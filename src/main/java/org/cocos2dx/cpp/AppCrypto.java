/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, taking the key and IV as
 * hex strings. Both directions turn the hex into bytes with asByteArray, build the key and IV
 * specs, and run a single doFinal. Encryption Base64-encodes the ciphertext, and decryption
 * expects that same Base64 form. A caught crypto failure leaves the result as an empty string
 * instead of throwing.
 */
package org.cocos2dx.cpp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES変換クラス
public class AppCrypto
{
    // 暗号鍵の長さバイト
    private static final int KEY_LENGTH_BYTES = 16;
    // 暗号鍵の長さビット
    private static final int KEY_LENGTH_BITS = 128;

    // 復号
    // 第一引数：暗号Key
    // 第二引数：暗号IV
    // 第三引数：暗号テキスト
    // 返り値：平文テキスト
    public static String Decrypto_AES256_CBC(String key, String iv, String text)
    {
        // 暗号IVと暗号鍵の生成
        String ret = "";
        try{
            // The key size follows from the hex length: 32 hex characters give 16 bytes (AES-128)
            // and 64 give 32 bytes (AES-256). Other byte lengths make init throw
            // InvalidKeyException, which is caught.
            byte[] keyBytes = asByteArray(key);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            // CBC needs a 16-byte IV, which is 32 hex characters; any other length makes init
            // throw InvalidAlgorithmParameterException, which is caught below.
            byte[] ivBytes = asByteArray(iv);
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            // 復号オブジェクトの生成
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A wrong key or altered ciphertext usually shows up in doFinal as
            // BadPaddingException, which leaves ret empty.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // Base64.DEFAULT accepts the line breaks that Encrypto adds.
            byte[] cryptByteContent = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            // 復号したバイナリを文字列に戻す
            ret = new String(cryptByteContent);
        } catch (NoSuchAlgorithmException e) {
            // 無視
        } catch (NoSuchPaddingException e) {
            // 無視
        } catch (InvalidKeyException e) {
            // 無視
        } catch (IllegalBlockSizeException e) {
            // 無視
        } catch (BadPaddingException e) {
            // 無視
        } catch (InvalidAlgorithmParameterException e) {
            // 無視
        }
        // Any caught failure returns "", so a caller cannot tell a failure from an empty
        // plaintext.
        return ret;
    }

    // 暗号化
    // 第一引数：暗号Key
    // 第二引数：暗号IV
    // 第三引数：平文テキスト
    // 返り値：暗号Base64化したテキスト
    public static String Encrypto_AES256_CBC(String key, String iv, String text)
    {
        String ret = "";
        try {
            // 暗号鍵と暗号IVの生成
            byte[] keyBytes = asByteArray(key);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            byte[] ivBytes = asByteArray(iv);
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            // 暗号化オブジェクトの取得
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            // getBytes uses the platform default charset, and decryption rebuilds the string with
            // that same default.
            byte[] encBytes = cipher.doFinal(text.getBytes());

            // 暗号化したBinaryテキストをBASE64化し、文字列に変換
            ret = new String(Base64.encode(encBytes, Base64.DEFAULT), "UTF-8");
        }catch(NoSuchAlgorithmException e){
            // 無視
        } catch (NoSuchPaddingException e) {
            // 無視
        } catch (InvalidKeyException e) {
            // 無視
        } catch (IllegalBlockSizeException e) {
            // 無視
        } catch (BadPaddingException e) {
            // 無視
        } catch (InvalidAlgorithmParameterException e) {
            // 無視
        } catch (UnsupportedEncodingException e) {
            // 無視
        }
        return ret;
    }

    // 16進数の文字列からバイト配列を取得
    public static byte[] asByteArray(String text)
    {
        // Integer division drops a trailing odd character, so "abc" yields one byte, 0xab. A
        // non-hex pair throws NumberFormatException, which neither caller catches.
        byte[] ret = new byte[text.length() / 2];

        for( int i=0; i < ret.length; i++){
            // Each pair parses to 0..255, and the cast keeps the low 8 bits, so "ff" becomes
            // (byte)-1.
            ret[i] = (byte)Integer.parseInt(text.substring(i*2, (i+1)*2), 16);
        }
        return ret;
    }
}
