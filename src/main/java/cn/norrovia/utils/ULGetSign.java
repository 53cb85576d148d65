/*
 * Hashes each signing certificate the package manager reports for this app with the given digest
 * algorithm, and returns one lowercase hex string per certificate, in reported order.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;

public class ULGetSign {
    /**
     * The hex digests (e.g. "MD5") of the app's signing certificates; empty when unknown.
     */
    public static ArrayList<String> getSignInfo(Context context, String algorithm) {
        ArrayList<String> result = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return result;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // Masking makes the byte unsigned: -1 becomes 255 and prints "ff", and 10
                    // prints "0a".
                    hex.append(String.format("%02x", b & 0xff));
                }
                result.add(hex.toString());
            }
        } catch (Exception e) {
            // An unknown algorithm or a package error ends the loop; digests already made are
            // still returned.
            e.printStackTrace();
        }
        return result;
    }
}
