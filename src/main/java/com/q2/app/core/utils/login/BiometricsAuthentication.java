/*
 * Checks whether biometrics can be offered and keeps one username and password pair in
 * SecureStorage under two fixed keys, moving any pair saved under older keys to them. Login goes
 * through LoginManager with a BiometricsLoginResponseBehavior whose flag marks enrollment. The key
 * store, key generator and cipher fields point at the objects held by MainActivity.mInstance.
 */
package com.q2.app.core.utils.login;

import android.content.Context;

import androidx.biometric.BiometricManager;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.q2.app.core.managers.login.LoginManager;
import com.q2.app.core.managers.login.response.BiometricsLoginResponseBehavior;
import com.q2.app.core.ui.MainActivity;
import com.q2.app.core.utils.SecureStorage;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class BiometricsAuthentication {

  private final String KEY_NAME = "mobrules";

  private KeyStore mKeyStore;
  private KeyGenerator mKeyGenerator;
  private Cipher mCipher;
  private static final String TAG = "TouchIdAuthentication";

  private Context context;

  /**
   * MainActivity.mInstance must already be set, or reading its fields throws a
   * NullPointerException.
   */
  public BiometricsAuthentication(Context context) {
    this.context = context;
    // Reuse the shared objects held by MainActivity
    if (mKeyStore == null) {
      mKeyStore = MainActivity.mInstance.mKeyStore;
    }
    if (mKeyGenerator == null) {
      mKeyGenerator = MainActivity.mInstance.mKeyGenerator;
    }
    if (mCipher == null) {
      mCipher = MainActivity.mInstance.mCipher;
    }
  }

  /**
   * Returns true when biometrics are usable, or when the hardware is present but nothing is
   * enrolled; every other result gives false.
   */
  public Boolean deviceSupportsBiometrics() {
    BiometricManager biometricManager = BiometricManager.from(context);
    return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
        || biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
  }

  public ArrayList<String> getTouchUserInfo() {
    SecureStorage secure = new SecureStorage(context);
    ArrayList<String> touchUser = new ArrayList<>();

    // Find and replace old username and password for touch
    if (secure.exists("userid")) {
      String username = secure.get("userid", "SECURE_STORAGE_KEY_PLACEHOLDER");
      String password = secure.get("password", "SECURE_STORAGE_KEY_PLACEHOLDER");

      // If either old value reads as null, the old entries are kept and the move is tried again on
      // the next call.
      if (username == null || password == null) {
        // Do nothing, we need to try to get touch ID again.
      } else {
        // The pair is saved under the new keys before the old ones are deleted.
        storeAuthenticatedTouchUser(username, password);

        // Remove the old username and passwords now that they are stored with new method.
        secure.delete("userid");
        secure.delete("password");
      }
    }

    // Only the username key is checked. The list holds the username at index 0 and the password at
    // index 1, and it stays empty when no pair is stored.
    if (secure.exists("pewpewboopbeep")) {
      String userCreds = secure.get("pewpewboopbeep", "SECURE_STORAGE_KEY_PLACEHOLDER");
      touchUser.add(userCreds);

      String passCreds = secure.get("bopbeepboop", "SECURE_STORAGE_KEY_PLACEHOLDER");
      touchUser.add(passCreds);
    }
    return touchUser;
  }

  public void removeAuthenticatedTouchUser() {
    SecureStorage secure = new SecureStorage(context);
    secure.delete("pewpewboopbeep");
    secure.delete("bopbeepboop");
  }

  public void storeAuthenticatedTouchUser(String username, String password) {
    SecureStorage secure = new SecureStorage(context);
    secure.saveSecureValue("pewpewboopbeep", "SECURE_STORAGE_KEY_PLACEHOLDER", username);
    secure.saveSecureValue("bopbeepboop", "SECURE_STORAGE_KEY_PLACEHOLDER", password);
  }

  /**
   * Each call builds a new LoginManager. The false flag marks a plain login, while the enrollment
   * variant below passes true.
   */
  public void verifyAccountAndLogin(final String username, final String password) {
    Bugsnag.leaveBreadcrumb("Biometrics login", new HashMap<String, Object>(), BreadcrumbType.STATE);
    final BiometricsLoginResponseBehavior biometricsLoginBehavior = new BiometricsLoginResponseBehavior(context, false);
    LoginManager biometricsLogin = new LoginManager(context, biometricsLoginBehavior, username, password);
    biometricsLogin.loginUser();
  }

  public void verifyAccountAndLoginOnEnrollment(String username, String password) {
    Bugsnag.leaveBreadcrumb("Biometrics login  Enrollment", new HashMap<String, Object>(), BreadcrumbType.STATE);
    final BiometricsLoginResponseBehavior biometricsLoginBehavior = new BiometricsLoginResponseBehavior(context, true);
    LoginManager biometricsLogin = new LoginManager(context, biometricsLoginBehavior, username, password);
    biometricsLogin.loginUser();
  }


}
