/*
 * Encrypts a login token with an AES-GCM key held in the Android key store and reads it back, for
 * Marshmallow-level Android. Each id maps through BiometricOptInDialog.authKey to a path that
 * names both the key-store alias and the global preference holding the Base64 ciphertext, and the
 * GCM IV sits under SERVICE_NAME plus that path. onHandleIntent writes the ciphertext and the IV
 * together. decryptToken reads both back, rebuilds the GCM parameters and decrypts with the same
 * alias key from getOrCreateKey. Failures are logged and yield null or no write, apart from some
 * encryption errors that are rethrown.
 */
package welbemex.kurogo.login;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.text.TextUtils;
import android.util.Base64;

import app.browser.BiometricOptInDialog;

import app.config.AppConfig;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import logging.Logger;

@TargetApi(Build.VERSION_CODES.M)
public class EncryptServiceV23 extends IntentService {
    /**
     * Serves as the thread name, the extras key for the id and the prefix of the IV preference
     * key.
     */
    private static final String SERVICE_NAME = "EncryptServiceV23";

    public static final int DEFAULT_FLAGS = 0;

    public EncryptServiceV23() {
        super(SERVICE_NAME);
    }

    /**
     * Returns the AES key stored under alias path, creating it on first use; later calls with the
     * same path load the same key, which decryptToken relies on to undo onHandleIntent.
     */
    public static SecretKey getOrCreateKey(String path)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException,
            IOException, NoSuchProviderException, InvalidAlgorithmParameterException,
            UnrecoverableKeyException {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // load(null) is needed before containsAlias or getKey can be called on the
        // AndroidKeyStore.
        keyStore.load(null);
        if(!keyStore.containsAlias(path)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
            // The key only does GCM without padding; setRandomizedEncryptionRequired(false) lets
            // an encrypt init pass its own IV, although onHandleIntent lets the provider pick one.
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    path,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build());
            // generateKey also saves the key in the AndroidKeyStore under path, so the next call
            // takes the getKey branch.
            return keyGenerator.generateKey();
        }
        // A null password is passed because key-store entries here have no password protection.
        return (SecretKey)keyStore.getKey(path, null);
    }

    /**
     * Returns the token saved for id, or null when either stored string is missing or any checked
     * crypto or key-store step fails.
     */
    public static String decryptToken(String id) {
        // Reads the global preferences, the same store that onHandleIntent writes.
        SharedPreferences prefs = AppConfig.getGlobalPrefs();
        String path = BiometricOptInDialog.authKey(id);
        String encodedValue = prefs.getString(path, null);
        String outputValue = null;
        if(TextUtils.isEmpty(encodedValue)) {
            Logger.warn("failed to decrypt " + id);
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // If the alias no longer exists, a new key is made here; decryption with it then fails
            // the tag check with a BadPaddingException subclass, and the method returns null.
            SecretKey key = getOrCreateKey(path);
            // The IV is saved separately, and GCM cannot decrypt without it, so a missing IV
            // returns null before the cipher is initialised.
            String vectorString = prefs.getString(SERVICE_NAME + path, "");
            if (TextUtils.isEmpty(vectorString)) {
                Logger.warn("failed to retrieve vector " + id);
                return null;
            }
            // The 128-bit tag length matches the default of the encrypting cipher, and the IV
            // bytes come from the Base64 string stored beside the ciphertext.
            c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.decode(vectorString, Base64.DEFAULT)));
            // doFinal checks the tag before returning the plaintext, and new String uses the
            // default charset, matching token.getBytes() in onHandleIntent. A malformed Base64
            // string throws IllegalArgumentException, which none of the catches below handle.
            outputValue = new String(c.doFinal(Base64.decode(encodedValue, Base64.DEFAULT)));
            Logger.debug("decrypt token for " + id);
            return outputValue;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (CertificateException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (BadPaddingException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            Logger.error("failed to decrypt " + e.getMessage());
        }
        // Reached only after a caught exception, because every success path returns inside the
        // try.
        Logger.warn("decryption error, exception thrown");
        return null;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Null extras end the call with a warning; the later getExtras calls read the same intent.
        if(intent.getExtras() == null) {
            Logger.warn("LoginResult is missing data, intent.getExtras() returned null");
            return;
        }
        // The id comes under the SERVICE_NAME key and the token under "loginTokenAPI"; an empty
        // value for either ends the call before any key work.
        String id = intent.getExtras().getString(SERVICE_NAME);
        String token = intent.getExtras().getString("loginTokenAPI");
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
            Logger.warn("LoginResult is missing data, not saving the token");
            return;
        }
        getApplicationContext();
        String path = BiometricOptInDialog.authKey(id);
        String encryptedBase64Encoded = null;
        SecretKey key;
        try {
            key = getOrCreateKey(path);
            Cipher inCipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the provider generates a random one, which must be read with
            // getIV and stored or decryptToken cannot rebuild the GCM parameters.
            inCipher.init(Cipher.ENCRYPT_MODE, key);
            // The output is the token bytes plus the GCM tag, so a 20-byte token with a 16-byte
            // tag gives 36 bytes, which is 48 Base64 characters.
            byte[] encryptedBytes = inCipher.doFinal(token.getBytes());
            encryptedBase64Encoded = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            byte[] vector = inCipher.getIV();
            // Both strings go through one editor and one apply, so the IV and the ciphertext are
            // saved together, and a later call overwrites both.
            SharedPreferences.Editor editor = AppConfig.getGlobalPrefs().edit();
            editor.putString(SERVICE_NAME + path, Base64.encodeToString(vector, Base64.DEFAULT));
            editor.putString(path, encryptedBase64Encoded).apply();
        } catch (UserNotAuthenticatedException e) {
            Logger.error("failed to encrypt " + e.getMessage());
        } catch (KeyPermanentlyInvalidatedException e) {
            Logger.error("failed to encrypt " + e.getMessage());
        } catch (BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.error("failed to encrypt " + e.getMessage());
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("failed to encrypt " + e.getMessage());
        } catch (CertificateException e) {
            e.printStackTrace();
            Logger.error("failed to encrypt " + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            Logger.error("failed to encrypt " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            Logger.error("failed to encrypt " + e.getMessage());
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            Logger.error("failed to encrypt " + e.getMessage());
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // An empty result means encryption threw before the value was set, and nothing further is
        // written.
        if(TextUtils.isEmpty(encryptedBase64Encoded)) {
            Logger.error("failed to encrypt " + id);
            return;
        }
        // Writes the ciphertext again under authKey(id), the same call that produced path above.
        AppConfig.getGlobalPrefs().edit().putString(BiometricOptInDialog.authKey(id), encryptedBase64Encoded).apply();
        Logger.debug("encrypted token for " + id);
    }
}
