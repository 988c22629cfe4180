/*
 * Encrypts a string with an RSA public key supplied as Base64 text and returns the ciphertext as
 * Base64.
 */
package com.melralin.stylefxcollageeditor.editor.model;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {
    /**
     * keyString is decoded as an X.509 encoded public key, and the UTF-8 bytes of publicKey are
     * what gets encrypted; with PKCS#1 v1.5 padding that input may be at most the key size in
     * bytes minus 11, otherwise doFinal throws.
     */
    public static String rsaEncrypt(String publicKey, String keyString) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] publicKeyBytes = Base64.decode(keyString, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
        byte[] encrypttedData = cipher.doFinal(publicKey.getBytes(Charset.forName("UTF-8")));
        // Base64.DEFAULT inserts line breaks into longer output, so the returned text can contain
        // newlines.
        String encrypttext = Base64.encodeToString(encrypttedData, Base64.DEFAULT);
        return encrypttext;
    }
}
