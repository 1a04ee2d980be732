/*
 * Encrypts or decrypts a string in one call with AES in CBC mode and PKCS5 padding. The key and IV
 * are the UTF-8 bytes of the given strings, so the key must encode to 16, 24 or 32 bytes and the
 * IV to 16, or init throws. Encryption returns Base64 with no line breaks, and decryption reads
 * standard Base64.
 */
package crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV taken from UTF-8 strings. Mode 1 encrypts UTF-8 text to
 * Base64 text; mode 2 decrypts Base64 text back to UTF-8 text.
 */
public final class CipherHelper {

    public String transform(String text, String key, int mode, String iv) throws InvalidKeyException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (GeneralSecurityException e) {
            // A missing cipher is rethrown as InvalidKeyException so that callers handle it
            // through the exceptions this method already declares.
            throw new InvalidKeyException(e);
        }
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        // Only ENCRYPT_MODE (1) takes this branch; every other mode falls through to the decrypt
        // path.
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        // BadPaddingException here usually means the key, the IV or the text does not match what
        // was used to encrypt.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}
