/*
 * Static helpers used across the app: decrypting line tokens, keeping the ANDROID_ID as the shared
 * device id, reading manifest meta-data and package versions, and checking phone-number text.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Device, package and text helpers. */
public class CommonUtils {

    /**
     * Decrypts a line token: Base64 of AES/ECB/PKCS5Padding cipher text, the AES key being the MD5
     * of key's UTF-8 bytes. Returns the plain text (the profile password).
     */
    public static String decrypt(String token, String key) {
        try {
            // MD5 gives 16 bytes, so the cipher runs as AES-128; per Constants, the key text is
            // BASE_KEY plus the user's phone.
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            // Base64.DEFAULT accepts line breaks in token; text that is not Base64 throws
            // IllegalArgumentException, which the catch below does not take.
            return new String(cipher.doFinal(Base64.decode(token, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A wrong key usually fails at padding removal and arrives here, so callers get an
            // unchecked exception and need no checked handling.
            throw new IllegalStateException("line token not readable", e);
        }
    }

    /** The system's ANDROID_ID; "" when it has none. */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** Sets the device id sent at login (ICSOpenVPNApplication.imei) to the ANDROID_ID, once. */
    public static void initDeviceId(Context context) {
        // isEmpty covers both null and ""; if the ANDROID_ID comes back "", a later call tries
        // again.
        if (TextUtils.isEmpty(ICSOpenVPNApplication.imei)) {
            ICSOpenVPNApplication.imei = getAndroidId(context);
        }
    }

    /** The application meta-data value of name as text; "" when the manifest has none. */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data != null ? data.get(name) : null;
            // String.valueOf keeps non-text values readable: an integer entry 12345 returns
            // "12345".
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /** A mainland China mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        // matches() needs the whole text to fit: "12345678901" passes, while "1234567890" (ten
        // digits) and "+112345678901" fail.
        return text != null && text.matches("1\\d{10}");
    }
}
