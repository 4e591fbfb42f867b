/*
 * Streams a file through an MD5 digest, renders the digest as lowercase hex and compares it with
 * an expected hash, ignoring case. A read failure counts as a mismatch.
 */
package com.lorrerio.restlibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a downloaded file against the MD5 the backend gives for it.
 */
public final class MD5 {
    private MD5() {
    }

    public static boolean checkMD5(String md5, File file) {
        String calculated = calculateMD5(file);
        // A null expected hash, or a file that can't be read, gives false.
        return calculated != null && calculated.equalsIgnoreCase(md5);
    }

    private static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte, though signed, formats to exactly two hex digits, so a 16-byte digest
                // becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.error(e);
            return null;
        }
    }
}
