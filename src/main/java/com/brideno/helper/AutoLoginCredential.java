package com.brideno.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored sign-in password (used for automatic sign-in) with an AES key made on the
 * first start and kept in the app's private preferences. The stored text is Base64 of the IV
 * followed by the cipher text.
 */
public class AutoLoginCredential {
    private static final String PREFS = "auto_login_credential";
    private static final String KEY = "key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static byte[] key;

    public static void initialize(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY, "");
        if (TextUtils.isEmpty(saved)) {
            byte[] newKey = new byte[16];
            new SecureRandom().nextBytes(newKey);
            saved = Base64.encodeToString(newKey, Base64.NO_WRAP);
            prefs.edit().putString(KEY, saved).apply();
        }
        key = Base64.decode(saved, Base64.NO_WRAP);
    }

    /**
     * "" for an empty value or when the key is not set up.
     */
    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value) || key == null) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("AutoLoginCredential", "encrypt: " + e);
            return "";
        }
    }

    /**
     * "" for an empty value, a value that does not decrypt, or when the key is not set up.
     */
    public static String decryptString(String encoded) {
        if (TextUtils.isEmpty(encoded) || key == null) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            if (in.length <= 16) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            Log.e("AutoLoginCredential", "decryptString: " + e);
            return "";
        }
    }
}
