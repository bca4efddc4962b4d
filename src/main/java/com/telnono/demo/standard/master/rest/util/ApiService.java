/*
 * encrypt and decrypt are inverses that share no state: each call rebuilds the same key through
 * key() and a new Cipher. Whatever encrypt writes, decrypt splits back into IV and cipher text and
 * returns the original text.
 */
package com.telnono.demo.standard.master.rest.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values Preferences stores: AES/CBC with a random IV put in front of the cipher
 * text, written as Base64 text. null stays null both ways.
 */
public class ApiService {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Matches the AES block size, which CBC needs for its IV, and decrypt reads exactly this many
     * leading bytes back as the IV.
     */
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws GeneralSecurityException {
        // The digest of the same fixed text is the same on every call and every run, so values
        // stored earlier still decrypt later.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("master.standard.preferences".getBytes(UTF_8));
        // Only the first 16 of the 32 digest bytes are kept, which gives an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String plain) {
        if (plain == null)
            return null;
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on each call makes the same text encrypt to different output each time, so
            // stored values can only be compared after decrypting.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes of text become 16, so out
            // holds 32 bytes and the Base64 text has 44 characters.
            byte[] enc = cipher.doFinal(plain.getBytes(UTF_8));
            byte[] out = new byte[IV_LENGTH + enc.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
            // NO_WRAP keeps the text on one line, and decrypt decodes with the same flag.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exceptions so that callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws IllegalStateException (or IllegalArgumentException for bad Base64) when the text was
     * not made by encrypt.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null)
            return null;
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            // The cipher text starts right after the IV and runs to the end of the decoded bytes.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
