/*
 * Runs the sign-in screen. A user can log in with typed credentials, through a biometric prompt
 * that reuses the Username and Password saved in the "UserInfo" preferences, or automatically when
 * that file's logged_in flag is set; the screen also offers password reset, sign-up and skipping
 * login. Each login path checks connectivity, shows the one shared spinner and calls
 * HznCalls.hollownestLogin. A true result registers the device and leaves through performSegue; a
 * false one calls Helpers.setLoggedOut and shows an alert. The static loginFromCheckout flag picks
 * the next screen and is cleared once it has been used.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.crypto.KeyGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views and the spinner that the listeners wired in onCreate share; all of the
 * screen's behaviour is set up inside onCreate.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Read by both the login button and the keyboard Go action, and prefilled from the saved
     * Username.
     */
    private EditText editText_Username;
    private EditText editText_Password;
    /**
     * The single progress spinner for every network call. It is shown before a request and hidden
     * by the request's callback, by showAlert or by performSegue, and it is dismissed in
     * onDestroy.
     */
    private ProgressDialog mDialog;
    private String url = "";
    /**
     * Counts taps on the eye icon, and its parity picks the mode: an even count shows the
     * password, an odd one hides it. Starting at 0 makes the first tap reveal the text.
     */
    private Integer passwordTapCt = 0;
    private Integer queryNum;
    private static final String TAG = "LoginActivity";
    //data offers fields of data values stored in key-value pairs
    public static HashMap<String,Object> userDetailDict = new HashMap<String, Object>();
    /**
     * The "UserInfo" preferences, where Username, Password and the logged_in flag are read.
     */
    private SharedPreferences settings;

    // Alter login screen behaviors if the following is true
    public static boolean globalLoggedIn = false;
    /**
     * When true, onCreate skips auto-login, and both a successful login and the skip button send
     * the user to Checkout_Activity instead of HomeMaps_Activity, resetting the flag to false.
     */
    public static boolean loginFromCheckout = false;

    private ImageButton show_password_icon_iV;

    /**
     * Both stay null unless isBiometryAvailable returned true in onCreate; otherwise the face-id
     * button shows an alert and never touches them.
     */
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content view to proper activity layout
        setContentView(R.layout.activity_login);
        // On Android 15 and later, on devices with a front camera, the content is pushed down by
        // the theme's action bar height minus 15 px. For example, an actionBarSize of 168 px gives
        // 153 px of top padding.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM && Helpers.hasFrontCamera(this)) {
            View content = findViewById(android.R.id.content);
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // Turns the theme dimension into pixels for the current screen density.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            actionBarHeight -= 15;

            content.setPadding(0, actionBarHeight, 0, 0);
        }
        //Setup System Bar Color
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        // create spinner
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        // Not cancelable, so Back cannot dismiss the spinner while a request is still running.
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);

        // create shared prefs
        settings = getSharedPreferences("UserInfo", 0);

        //region App + Biometric Code
        if (isBiometryAvailable()) {
            // The main-thread executor makes the prompt callbacks run on the UI thread, so they
            // can show Toasts and dialogs directly.
            Executor executor = ContextCompat.getMainExecutor(this);
            biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // Also fires when the user taps the "Use account password" negative button or
                    // cancels the prompt. After the Toast, the user stays on this screen to type
                    // credentials.
                    Toast.makeText(getApplicationContext(), "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    // A login is tried only when both Username and Password are saved; the
                    // empty-string default makes a missing key count as missing.
                    super.onAuthenticationSucceeded(result);
                    Toast.makeText(getApplicationContext(), "Authentication succeeded!", Toast.LENGTH_SHORT).show();

                    // run login code
                    if (!settings.getString("Username", "").isEmpty()) {
                        // Username is already present, now check if password exists...
                        if (!settings.getString("Password", "").isEmpty()) {
                            // Offline: the alert is shown and the spinner, which has not been
                            // started on this path, is hidden anyway.
                            if (!AccessUtility.checkInternetConnection(LoginActivity.this)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                builder.setTitle("No Internet Connection");
                                builder.setMessage("Please verify you have an active internet connection and try again.")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", (dialog, id) -> {
                                            dialog.cancel();
                                        });

                                AlertDialog alert = builder.create();
                                alert.show();
                                // getButton only returns the button after show(), so the colour is
                                // set here, after the dialog is visible.
                                Button buttonOne = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                                buttonOne.setTextColor(Color.BLACK);

                                mDialog.hide();
                            } else {

                                // Start Progress Dialog
                                mDialog.show();

                                //Login to API
                                HznCalls.hollownestLogin(loginFlag -> {
                                    // The spinner is hidden before branching, so it never stays
                                    // above the failure alert or the next screen.
                                    mDialog.hide();
                                    if (loginFlag) {
                                        // login succeeded, now register the device
                                        HznCalls.registerDevice();
                                        performSegue();
                                    } else {
                                        Helpers.setLoggedOut();
                                        showAlert("Login failed", "Please confirm username and password. If this problem persists, please contact support for assistance.");

                                    }
                                });
                            }
                        } else {
                            // Password does not exist...
                            showAlert("Missing Password!", "You do not have a saved password or you have not successfully logged in.");

                        }

                    } else {
                        // Username does not exist...
                        showAlert("Missing Username!", "You do not have a saved username or you have not successfully logged in.");

                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    // Called when a biometric is read but does not match; the system prompt stays
                    // open, so the user can try again.
                    super.onAuthenticationFailed();
                    Toast.makeText(getApplicationContext(),
                            "Authentication failed",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            });

            // The builder requires negative button text when device-credential fallback is not
            // allowed.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric login for my app")
                    .setSubtitle("Log in using your biometric credential")
                    .setNegativeButtonText("Use account password")
                    .build();

            ImageButton faceidButton = findViewById(R.id.face_id_icon_iV);
            // Opens the system prompt; the outcome arrives in the callback created above.
            faceidButton.setOnClickListener(view -> {
                // run if device support biometrics
                biometricPrompt.authenticate(promptInfo);
            });

        } else {
            // set alert saying biometrics are unavailable...
            ImageButton faceidButton = findViewById(R.id.face_id_icon_iV);
            // Without usable biometrics, the same button only explains why nothing happens.
            faceidButton.setOnClickListener(view -> {
                // biometrics unavailable, tell the user
                showAlert("Biometrics Unavailable!", "This phone does not support biometrics or it is not enabled.");
            });
        }
        //endregion

        //region Declare Objects
        Button loginButton = findViewById(R.id.button_Login);
        Button forgotPwdButton = findViewById(R.id.button_ForgotPassword);
        Button signupButton = findViewById(R.id.button_registration);
        show_password_icon_iV = findViewById(R.id.show_password_icon_iV);
        editText_Username = findViewById(R.id.editText_Username);
        editText_Password = findViewById(R.id.editText_Password);
        Button skipButton = findViewById(R.id.button_skip);
        ImageView logoIV = findViewById(R.id.imageView_logo);
        ImageView bgIV = findViewById(R.id.imageView_bg_image);
        //endregion

        //region Check if background images exist
        // Load in general company icon
        Glide.with(this).load(R.drawable.co_image2).fitCenter().into(logoIV);
        // Load in code if bg image available
        if (Constants.hasBgImage) {
            // GONE, rather than INVISIBLE, in the else branch keeps the missing background from
            // taking any layout space.
            bgIV.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.co_bg_image).fitCenter().into(bgIV);
        } else {
            bgIV.setVisibility(View.GONE);
        }
        //endregion

        settings = getSharedPreferences("UserInfo", 0);
        // Prefills the saved username, or leaves the field empty when none is stored.
        editText_Username.setText(settings.getString("Username", "").toString());

        // If preference is stored, use that data to auto-login
        if (settings.getBoolean("logged_in", false) && !loginFromCheckout) {
            // Auto-login runs only when logged_in is true and the user did not arrive from
            // checkout. The typed username and the saved password are handed to
            // Helpers.setLoggedIn before the request.
            if (!AccessUtility.checkInternetConnection(LoginActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("No Internet Connection");
                builder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> {
                            dialog.cancel();
                        });

                AlertDialog alert = builder.create();
                alert.show();
                Button buttonOne = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonOne.setTextColor(Color.BLACK);

                mDialog.hide();

            } else {
                // Save Password to local device for use later...
                Helpers.setLoggedIn(editText_Username.getText().toString(), settings.getString("Password", ""));

                // Start Progress Dialog
                mDialog.show();

                //Login to API
                HznCalls.hollownestLogin(loginFlag -> {
                    // Same success and failure handling as the manual login paths.
                    mDialog.hide();
                    if (loginFlag) {
                        // login succeeded, now register the device
                        HznCalls.registerDevice();
                        performSegue();
                    } else {
                        Helpers.setLoggedOut();
                        showAlert("Login failed", "Please confirm username and password. If this problem persists, please contact support for assistance.");

                        // This only leaves the callback; onCreate has already finished by then.
                        return;
                    }
                });

            }
        }

        //region Forgot Password Button Listener
        forgotPwdButton.setOnClickListener(v -> {

            // A small dialog with an EditText as its body collects the address for the reset
            // request.
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this);
            final EditText edittext = new EditText(LoginActivity.this);
            alert.setTitle("Password Reset");
            alert.setMessage("Please enter your email address:");

            alert.setView(edittext);
            edittext.setHint("email address");
            alert.setPositiveButton("Submit", (dialog, whichButton) -> {
                String email = edittext.getText().toString();
                if (!email.isEmpty() && email.length() > 6) {

                    if (!AccessUtility.checkInternetConnection(LoginActivity.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setTitle("No Internet Connection");
                        builder.setMessage("Please verify you have an active internet connection and try again.")
                                .setCancelable(false)
                                .setPositiveButton("OK", (noConnectionDialog, id) -> {
                                    noConnectionDialog.cancel();
                                });

                        AlertDialog noConnectionAlert = builder.create();
                        noConnectionAlert.show();
                        Button buttonOne = noConnectionAlert.getButton(AlertDialog.BUTTON_POSITIVE);
                        buttonOne.setTextColor(Color.BLACK);

                        mDialog.hide();
                        // Leaves the Submit handler without sending anything when offline.
                        return;
                    }
                    // start spinner
                    mDialog.show();

                    //Query API for password reset process
                    HashMap<String,String> payloadData = new HashMap<>();
                    // The request body carries the typed email and the partner ID taken from
                    // Constants.
                    payloadData.put("email",email);
                    payloadData.put("partnerId",Constants.partnerID.toString());
                    String fp_URL = "https://api.ordering.example/auth/forget-password";
                    // Sent as a PUT with an empty header map; the callback receives the response
                    // body as a string.
                    WebServiceCalls.putApiCall(fp_URL, payloadData, new HashMap<>(), result -> {
                        try {
                            // The reply is parsed and its "_success" value cast to Boolean.
                            // Boolean.TRUE.equals treats a missing or false value as a failure,
                            // while text that is not valid JSON lands in the catch below.
                            Boolean success = (Boolean) Helpers.breakJsonObject(new JSONObject(result)).get("_success");
                            if(Boolean.TRUE.equals(success)){
                                showAlert("Password Reset Succeeded", "An email is being sent to your inbox with a temporary password.");
                            }
                            else{
                                showAlert("Password Reset Failed","No matching email on file. Please confirm email address is correct.");
                            }
                        } catch (JSONException e) {
                            showAlert("Error!", "We ran into trouble trying to reset the password for the email provided, please try again. If this problem persists, please contact support for assistance.");

                        }
                    });

                } else {
                    // Does not satisfy email requirements
                    showAlert("Oops","Please enter a valid email address.");
                    edittext.setText("");

                }

            });

            alert.setNegativeButton("Cancel", (dialog, whichButton) -> {
                // Canceled.
                dialog.dismiss();
            });

            androidx.appcompat.app.AlertDialog dialog = alert.create();

            dialog.show();

            // The buttons can only be fetched and recoloured after show(); before that they do not
            // exist yet.
            Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(Color.DKGRAY);
            Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(Color.DKGRAY);

        });
        //endregion

        show_password_icon_iV.setOnClickListener(v -> {
            // swipe between showing & hiding password

            if (passwordTapCt % 2 == 0) {
                // even
                show_password_icon_iV.setImageResource(R.drawable.icon_show_password);

                // Switches to a visible-password input type. The cursor is moved back to the end
                // because changing the input type can reset the selection.
                editText_Password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText_Password.setSelection(editText_Password.length());
            } else { //odd

                show_password_icon_iV.setImageResource(R.drawable.icon_hide_password);

                // The CLASS_TEXT and PASSWORD variation pair masks the characters again.
                editText_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText_Password.setSelection(editText_Password.length());
            }

            // Update the number of times the show password button is clicked...
            passwordTapCt++;
        });

        //region Login Enter Button Actions
        editText_Password.setOnEditorActionListener((v, keyCode, event) -> {
            // Only the keyboard's Go action is handled; the parameter named keyCode carries the
            // action ID. Returning true consumes the action, and false leaves other actions to the
            // default handling.
            if (keyCode == EditorInfo.IME_ACTION_GO) {


                String username =  editText_Username.getText().toString();
                String password = editText_Password.getText().toString();
                if (username.isEmpty()) {
                    // Username does not exist...
                    showAlert("Uh Oh","Please enter a user name or email.");
                    return true;
                }
                if (password.isEmpty()) {
                    // Password does not exist...
                    showAlert("Uh Oh","Please enter a password.");
                    return true;
                }

                // Username exists... Password exists, now check connectivity...
                if (!AccessUtility.checkInternetConnection(LoginActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("No Internet Connection");
                    builder.setMessage("Please verify you have an active internet connection and try again.")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, id) -> {
                                dialog.cancel();
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                    Button buttonOne = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonOne.setTextColor(Color.BLACK);

                    mDialog.hide();
                } else {

                    // Start Progress Dialog
                    mDialog.show();

                    // The typed credentials are stored through Helpers before the request; the
                    // failure branch undoes this with setLoggedOut.
                    Helpers.setLoggedIn(username, password);

                    //Login to API
                    HznCalls.hollownestLogin(loginFlag -> {
                        mDialog.hide();
                        if (loginFlag) {
                            // login succeeded, now register the device
                            HznCalls.registerDevice();
                            performSegue();
                        } else {
                            Helpers.setLoggedOut();
                            showAlert("Login failed", "Please confirm username and password. If this problem persists, please contact support for assistance.");

                        }
                    });
                }

                return true;
            }
            return false;
        });
        //endregion

        //region Login Button Actions
        loginButton.setOnClickListener(v -> {

            // Mirrors the Go-key path: validate in order, check connectivity, then log in. An
            // empty username is reported before the password is read.
            String username, password;

            username =  editText_Username.getText().toString();

            if (username.isEmpty()) {
                // Username does not exist...
                showAlert("Uh Oh","Please enter a user name or email.");
                return;
            }

            password = editText_Password.getText().toString();
            if (password.isEmpty()) {
                // Password does not exist...
                showAlert("Uh Oh","Please enter a password.");
                return;
            }

            // Username exists... Password exists, now check connectivity...
            if (!AccessUtility.checkInternetConnection(LoginActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("No Internet Connection");
                builder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> {
                            dialog.cancel();
                        });

                AlertDialog alert = builder.create();
                alert.show();
                Button buttonOne = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonOne.setTextColor(Color.BLACK);

                mDialog.hide();
            } else {

                // Start Progress Dialog
                mDialog.show();

                Helpers.setLoggedIn(username, password);

                //Login to API
                HznCalls.hollownestLogin(loginFlag -> {
                    mDialog.hide();
                    if (loginFlag) {
                        // login succeeded, now register the device
                        HznCalls.registerDevice();
                        performSegue();
                    } else {
                        Helpers.setLoggedOut();
                        showAlert("Login failed", "Please confirm username and password. If this problem persists, please contact support for assistance.");

                        // Only leaves the callback; the alert has already been shown.
                        return;
                    }
                });

            }

        });
        //endregion

        //region Sign Up Button Actions
        signupButton.setOnClickListener(v -> {
            // Opens registration on top of this screen without finishing it.
            startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
        });
        //endregion

        //region Skip Login Button Actions
        skipButton.setOnClickListener(v -> {

            // Handle when the user skips the login page, ensure they are still flagged as logged out
            Helpers.setLoggedOut();

            //If the user skipped from the checkout button, take them directly to checkout
            if (loginFromCheckout) {

                // Reset flag... set to default inactive...
                loginFromCheckout = false;

                // Skipping from checkout returns straight to checkout and clears the flag, so
                // later visits behave normally.
                startActivity(new Intent(LoginActivity.this, Checkout_Activity.class));
            } else {
                startActivity(new Intent(LoginActivity.this, HomeMaps_Activity.class));
            }
        });
        //endregion
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the spinner here keeps its window from outliving the activity.
        mDialog.dismiss();
    }

    /**
     * Hides the spinner first, so callers can use it from any state, then shows a one-button
     * dialog.
     */
    private void showAlert(String title, String message){
        // stop spinner
        mDialog.hide();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        // The neutral button only exists after show(); the android.app constant is used for the
        // lookup.
        Button buttonOne = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        buttonOne.setTextColor(Color.DKGRAY);
    }

    /**
     * Returns true only if the AndroidKeyStore provider loads and an AES key generator from it
     * accepts a CBC/PKCS7 spec that requires user authentication. Any failure in these steps
     * returns false. The generator is initialised but no key is generated here.
     */
    public boolean isBiometryAvailable(){
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            return false;
        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            return false;
        }
        if (keyGenerator != null && keyStore != null){
            try {
                // Loading with a null parameter initialises the Android keystore before the
                // generator is used.
                keyStore.load(null);
                keyGenerator.init(new
                        KeyGenParameterSpec.Builder("dummy_key",
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * Picks the next screen after a successful login. A checkout origin goes to Checkout_Activity
     * and clears the flag; any other origin goes to HomeMaps_Activity.
     */
    private void performSegue() {
        Intent i;
        if (loginFromCheckout) {

            // Reset flag... set to default inactive...
            loginFromCheckout = false;

            i = new Intent(this, Checkout_Activity.class);
        } else {
            i = new Intent(this, HomeMaps_Activity.class);
        }
        // This activity is not finished here, so it stays on the back stack.
        startActivity(i);
        // spinner stops
        mDialog.hide();
    }
}
