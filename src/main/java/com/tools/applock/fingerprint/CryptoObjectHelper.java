/*
 * Builds a FingerprintManagerCompat.CryptoObject around an AES/CBC/PKCS7Padding cipher whose key
 * lives in the Android keystore under one fixed alias. buildCryptoObject calls createCipher, which
 * calls getSecretKey, which generates the key through createKey only if that alias has no key
 * entry yet. If initialising the cipher reports the key permanently invalidated, createCipher
 * deletes the entry and tries once more. That retry leads getSecretKey to generate a fresh key.
 */
package com.tools.applock.fingerprint;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CryptoObjectHelper {

    /**
     * Loaded once in the constructor and shared by all methods; every key lookup, generation and
     * deletion goes through this store.
     */
    final KeyStore keyStore;

    public CryptoObjectHelper() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore is opened by loading with null, as it takes no stream or password.
        keyStore.load(null);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    Cipher createCipher(boolean retry) throws Exception {
        Key key = getSecretKey();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        try {
            cipher.init(Cipher.WRAP_MODE, key);
        } catch (KeyPermanentlyInvalidatedException e) {
            // Removing the entry makes isKeyEntry false, so the retried getSecretKey generates a
            // new key.
            keyStore.deleteEntry("com.arytan.memorybooster.fingerprint.fingerprint_authentication_key");
            if (retry) {
                return createCipher(false);
            } else {
                throw new Exception("Could not create the cipher for fingerprint authentication.", e);
            }
        }
        return cipher;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void createKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {

        // The key is bound to CBC with PKCS7 padding, matching the transformation in createCipher,
        // and can only be used after the user authenticates.
        KeyGenParameterSpec keyGenSpec =
                new KeyGenParameterSpec.Builder(
                        "com.arytan.memorybooster.fingerprint.fingerprint_authentication_key",
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        .build();

        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore");

        keyGenerator.init(keyGenSpec);
        keyGenerator.generateKey();
    }

    Key getSecretKey() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException {
        // If we've not already generated the key, generate it.
        if (!keyStore.isKeyEntry("com.arytan.memorybooster.fingerprint.fingerprint_authentication_key")) {
            // The key is generated lazily on first use and reused on later calls.
            createKey();
        }

        // Return the key so it can be used for a cipher.
        return keyStore.getKey("com.arytan.memorybooster.fingerprint.fingerprint_authentication_key", null);
    }

    public FingerprintManagerCompat.CryptoObject buildCryptoObject() throws Exception {

        Cipher cipher = createCipher(true);

        return new FingerprintManagerCompat.CryptoObject(cipher);

    }
}
