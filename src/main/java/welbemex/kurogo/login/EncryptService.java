/*
 * Stores a login token encrypted on the device, for Lollipop-level Android. onHandleIntent takes
 * an id and a token from the intent extras and makes sure an RSA key pair exists in the Android
 * key store. It then draws a fresh 16-byte AES key, wraps it with the RSA public key through
 * rsaEncrypt, and encrypts the token with that AES key. Both results go into the app preferences
 * as Base64 text: the wrapped key under SERVICE_NAME plus the auth key, and the token under the
 * auth key alone. rsaDecrypt reverses the wrapping with the private key, and the static keyStore
 * must be loaded before rsaEncrypt runs, which onHandleIntent does first.
 */
package welbemex.kurogo.login;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import app.browser.BiometricOptInDialog;
import app.config.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import logging.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EncryptService extends IntentService {
    /**
     * Used as the worker thread name, the key-store alias, the certificate subject, the extras key
     * for the id and the prefix of the wrapped-key preference.
     */
    private final static String SERVICE_NAME = "EncryptService";

    public EncryptService() {
        super(SERVICE_NAME);
    }

    /**
     * Shared by all callers; onHandleIntent assigns and loads it on each call and rsaEncrypt reads
     * it, so rsaEncrypt throws a NullPointerException if it is called before any intent has been
     * handled.
     */
    public static KeyStore keyStore;
    /**
     * Holds the last AES key drawn; each handled intent replaces it with new random bytes.
     */
    public static byte[] randomKey = null;

    public static void generateKeyPair(Context context)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // The certificate is valid from now for 30 years, so a pair created in year Y expires in
        // year Y+30.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 30);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(SERVICE_NAME)
                .setSubject(new X500Principal("CN=" + SERVICE_NAME))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA
        );
        kpGenerator.initialize(spec);
        // The returned pair is not kept; the private key is fetched later by alias through the key
        // store.
        kpGenerator.generateKeyPair();
    }

    public static byte[] rsaDecrypt(byte[] encryptedBytes, KeyStore keyStore)
            throws UnrecoverableEntryException, NoSuchAlgorithmException,
            KeyStoreException, NoSuchProviderException, NoSuchPaddingException,
            InvalidKeyException, IOException {
        // A null protection parameter reads the entry without a password; the cast throws
        // ClassCastException if the alias holds another entry type.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(SERVICE_NAME, null);
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        // Reads one byte at a time into a list because the decrypted length is only known once the
        // stream ends; empty input gives an empty array.
        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encryptedBytes), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        // Unboxes the list into the array the caller receives.
        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }
        return bytes;
    }

    public static String rsaEncrypt(byte[] input) throws NoSuchPaddingException,
            NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException,
            InvalidKeyException, IOException, UnrecoverableEntryException {
        // Reads the static keyStore rather than a parameter, unlike rsaDecrypt.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(SERVICE_NAME, null);
        Cipher input2 = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        // Encrypts with the public key from the entry's certificate, so only the matching private
        // key used in rsaDecrypt can unwrap the result.
        input2.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, input2);
        cipherOutputStream.write(input);
        // Closing the stream runs the final cipher step; the buffer holds the full RSA block only
        // after this call.
        cipherOutputStream.close();
        // Base64.DEFAULT can insert line breaks, so the result must be decoded with the same flag,
        // as onHandleIntent does before calling rsaDecrypt.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        Logger.info("Login API call: encrypt");
        // With no extras the method returns without logging anything.
        Bundle arguments = intent.getExtras();
        if (arguments != null) {
            // The id is read under the SERVICE_NAME key and the token under "loginTokenAPI"; an
            // empty or missing value for either stops the call before any key work.
            String rid = arguments.getString(SERVICE_NAME);
            String token = arguments.getString("loginTokenAPI");
            if(TextUtils.isEmpty(rid) || TextUtils.isEmpty(token)) {
                Logger.warn("LoginResult is missing data, not saving a token");
                return;
            }
            Context applicationContext = getApplicationContext();
            String keyString = BiometricOptInDialog.authKey(rid);
            String encodedString = null;
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                // A key store must be loaded before containsAlias or getEntry; null loads the
                // AndroidKeyStore without a stream or password.
                keyStore.load(null);
                if(!keyStore.containsAlias(SERVICE_NAME)) {
                    generateKeyPair(applicationContext);
                }
                SharedPreferences prefs = AppConfig.getAppPrefs();
                // A new 16-byte key is drawn on every call, so each saved token gets its own
                // AES-128 key, and the wrapped key saved earlier is replaced.
                randomKey = new byte[16];
                new SecureRandom().nextBytes(randomKey);
                String encodedRandomKeyString = rsaEncrypt(randomKey);
                // The wrapped key is stored under SERVICE_NAME plus keyString, beside the token
                // that is stored under keyString alone.
                prefs.edit().putString(SERVICE_NAME + keyString, encodedRandomKeyString).apply();
                if(randomKey == null) {
                    randomKey = rsaDecrypt(Base64.decode(encodedRandomKeyString, Base64.DEFAULT), keyStore);
                }
                // PKCS7 padding rounds the input up to whole 16-byte blocks, so a 20-byte token
                // gives 32 bytes, which is 44 Base64 characters.
                Cipher c = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(randomKey, "AES"));
                String encodeInput = token;
                // getBytes uses the platform default charset, so a reader must decode with the
                // same charset.
                byte[] encodedBytes = c.doFinal(encodeInput.getBytes());
                encodedString = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
                prefs.edit().putString(keyString, encodedString).apply();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null means a step threw before the token was encrypted, possibly after the wrapped
            // key had already been saved.
            if (encodedString == null) {
                Logger.warn("failed to encrypt " + rid);
                return;
            }
            // Calls authKey(rid) again, the same call that produced keyString, and writes
            // encodedString under that key.
            if (AppConfig.getAppPrefs() != null) {
                AppConfig.getAppPrefs().edit().putString(BiometricOptInDialog.authKey(rid), encodedString).apply();
                Logger.debug("Token encrypted and saved for " + rid);
            }
        }
    }
}
