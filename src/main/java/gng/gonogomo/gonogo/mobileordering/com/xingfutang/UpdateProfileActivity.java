/*
 * Shows the signed-in user's profile, lets them change email, zip code, phone number and password,
 * and sends only what passed checking to the server through HznCalls.updateUser. The submit
 * handler clears the shared params map and the updated and passwordUpdated flags, then runs the
 * check methods in a fixed order; each check adds its field and sets updated only when it accepts
 * a value. When the business requires phone verification, losing focus on a complete phone number
 * requests a text code, and a popup loop checks it. Flags phoneVerified and confirmedNoVerify
 * decide whether submit pauses to confirm that the user will skip verification. The options menu
 * offers account deletion behind a typed confirmation phrase.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateProfileActivity extends AppCompatActivity {

    private static final String TAG = "UpdateProfileActivity";
    private String url = "";
    /**
     * Replaced in onCreate by the same map object LoginActivity holds. Every stored profile value
     * shown or compared here is read from it, and toString is called on each of email, username,
     * dob, zipcode, phone, phoneValidated and userid, so each of these keys must be present.
     */
    private static HashMap<String, Object> userDetailDict = new HashMap<>();
    /**
     * Request body for one update attempt. Depending on which checks accept a value, it can hold
     * phone, oldPassword, password, email, zipcode and phoneValidated.
     */
    private final HashMap<String, Object> params = new HashMap<>();
    private String userid;
    private EditText tv_confirmPassword;
    private EditText tv_oldPassword;
    private EditText tv_password;
    private EditText tv_email;
    private EditText tv_PhoneNumber;
    private EditText tv_zip;
    private Button btn_Submit;
    private Button btn_show_password;
    private ProgressDialog mDialog;
    /**
     * Set by any check that adds a field to params. The request is sent only when this is true;
     * otherwise the user sees "Nothing to update".
     */
    private Boolean updated = false;
    /**
     * True when the accepted request includes a new password, so a successful response also
     * refreshes the saved login with that password.
     */
    private Boolean passwordUpdated = false;
    /**
     * Counts taps on the show/hide button. An even count before the tap reveals the password
     * fields, and an odd count masks them again.
     */
    private Integer passwordTapCt = 0;
    private Integer queryNum;
    /**
     * Length of the phone text after the previous edit. The dash logic compares against it so
     * dashes are added only while the text grows, not while the user deletes characters.
     */
    private int lastLength = 0;
    /**
     * Copied from the business constants in setButtons. It switches on the verification flow, the
     * required-field marker and the verified or unverified icon.
     */
    private Boolean verifyPhone = false;
    /**
     * Becomes true either when the stored profile has phoneValidated "1" or when the server
     * accepts a typed code.
     */
    private Boolean phoneVerified = false;
    /**
     * Set once the user agrees to continue without verifying. While it is true, leaving the phone
     * field does not request a code and submit skips the confirmation popup.
     */
    private Boolean confirmedNoVerify = false;
    private ImageView verified_icon_imageView;
    private TextView verify_asterisk_label;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        // On API 35 and above, with a front camera present, the content is padded down by the
        // action bar height minus 15 px. For example, an action bar of 168 px gives a top padding
        // of 153 px.
        if(Build.VERSION.SDK_INT >= 35 && Helpers.hasFrontCamera(this)) {
            // fix margin for Android 15
            View content = findViewById(android.R.id.content);

            int actionBarHeight = 0;
            TypedValue typedValue = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
            actionBarHeight = actionBarHeight - 15; // remove a little bit

            content.setPadding(0, actionBarHeight, 0, 0);
        }

        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        // Mode 0 is Context.MODE_PRIVATE.
        Helpers.settings = getSharedPreferences("UserInfo", 0);

        // A single progress dialog is shared by the update, verification and delete flows. Because
        // it cannot be cancelled, the user cannot dismiss it while a request is running; showAlert
        // and the other alert helpers hide it before they show a message.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);

        // Must run before setButtons, because that method fills the fields from this map right
        // away.
        userDetailDict = LoginActivity.userDetailDict;

        setButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing instead of hiding releases the dialog's window as the activity is destroyed.
        mDialog.dismiss();
    }

    /**
     * Binds the views, makes username and date of birth read-only, fills the fields from
     * userDetailDict and installs every listener. It is called once, from onCreate.
     */
    private void setButtons(){

        tv_email = findViewById(R.id.editText_Update_Email);
        final EditText tv_Username = findViewById(R.id.editText_Update_Username);
        tv_oldPassword = findViewById(R.id.editText_Old_Password);
        tv_password = findViewById(R.id.editText_Update_Password);
        tv_confirmPassword = findViewById(R.id.editText_Update_Confirm_Password);
        tv_zip = findViewById(R.id.editText_Update_Zip);
        final EditText tv_DOB = findViewById(R.id.editText_Update_DOB);
        tv_PhoneNumber = findViewById (R.id.editText_phoneNumber);

        final ImageButton btn_password_info = findViewById(R.id.iV_btn_password_info);
        btn_show_password = findViewById(R.id.btn_showPassword);
        verified_icon_imageView = findViewById(R.id.verified_icon_imageView);
        verify_asterisk_label = findViewById(R.id.verify_asterisk_label);

        // Removing focusability, the cursor and the key listener stops any typing in the username;
        // setting enabled false also greys it out.
        tv_Username.setFocusable(false);
        tv_Username.setEnabled(false);
        tv_Username.setCursorVisible(false);
        tv_Username.setKeyListener(null);

        tv_DOB.setFocusable(false);
        tv_DOB.setEnabled(false);
        tv_DOB.setCursorVisible(false);
        tv_DOB.setKeyListener(null);

        // HomeMaps_Activity.globalBiz must already be loaded when this screen opens, since its
        // constants are read here without a check.
        this.verifyPhone = HomeMaps_Activity.globalBiz.getConstants().getVerifyPhone();

        // If the phone number is neither collected nor verified, hide all phone number related ui.
        if (!Constants.registrationPhoneNumber && !verifyPhone) {
            tv_PhoneNumber.setVisibility(View.GONE);
            verified_icon_imageView.setVisibility(View.GONE);
            verify_asterisk_label.setVisibility(View.GONE);
        }
        else {
            tv_PhoneNumber.setVisibility(View.VISIBLE);
        }
        // The unverified look (red mark and required hint) is applied first. If the stored number
        // turns out to be validated, doVerifiedPhoneSetup below replaces it with the green check
        // and locks the field.
        doUnverifiedPhoneSetup();

        btn_Submit = findViewById(R.id.button_Update);

        tv_email.setText(userDetailDict.get("email").toString());
        tv_Username.setText(userDetailDict.get("username").toString());
        tv_DOB.setText(userDetailDict.get("dob").toString());
        tv_zip.setText(userDetailDict.get("zipcode").toString());
        String ph = userDetailDict.get("phone").toString();
        // The stored phone can be empty or the literal text "null"; in both cases the field is
        // left blank.
        if(!ph.equals("") && !ph.equals("null")){
            // Splits the digits into 3, 3 and the rest. For example, "5551234567" becomes
            // "555-123-4567", and any digits after the sixth all go into the last group.
            ph = ph.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3");
            tv_PhoneNumber.setText(ph);
            // The validated flag is compared as the string "1", not as a number or boolean.
            if(userDetailDict.get("phoneValidated").toString().equals("1")) {
                this.phoneVerified = true;
                this.doVerifiedPhoneSetup();
            }
        }

        userid = userDetailDict.get("userid").toString();

        tv_Username.setEnabled(false);
        tv_DOB.setEnabled(false);

        // Inserts dashes while typing. With "555" plus a typed "1", the length is 4 and index 3
        // holds '1', so a dash is inserted before it, giving "555-1". Later "555-1234" (length 8)
        // becomes "555-123-4". The insert fires this watcher again at length 5 or 9, which matches
        // neither case, so no second dash is added.
        tv_PhoneNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > lastLength) {
                    if (s.length() > 0 && (s.length() == 4 || s.length() == 8) && s.length() < 9) {

                        if (s.length() == 4) { // No dash in string - ADD IT
                            if (!Character.toString(s.charAt(3)).equals("-")) {
                                s.insert(s.length() - 1, "-");
                            }
                        }
                        else { // (s.length() == 8) - We have one dash - check for second
                            if (!Character.toString(s.charAt(7)).equals("-")) {
                                s.insert(s.length() - 1, "-");
                            }
                        }
                    }
                }
                // Recorded on every change, including deletions, so removing a dash does not put
                // it straight back.
                lastLength = s.length();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        tv_PhoneNumber.setOnFocusChangeListener((view, hasFocus) -> {
            // A formatted length of 12 stands for a complete ten-digit number such as
            // 555-123-4567. The code request only happens when verification is on and the user has
            // not already chosen to skip it.
            if((!hasFocus) && ((PhoneNumberUtils.formatNumber(tv_PhoneNumber.getText().toString()).length() == 12)) && verifyPhone && !confirmedNoVerify ) {
                this.requestVerificationCode();
            }
        });
        tv_PhoneNumber.setOnEditorActionListener((textView, keyCode, keyEvent) -> {
            // Returning true consumes the keyboard's Next action, so it does not move focus out of
            // the field and the focus-loss verification is not triggered from that key.
            if(keyCode == EditorInfo.IME_ACTION_NEXT){
                return true;
            }
            return false;
        });

        // Update Button
        btn_Submit.setOnClickListener( v -> {

            // check for connection
            Boolean isOnline;
            // Connectivity is checked before any field is checked, so an offline tap shows only
            // the connection alert.
            isOnline = AccessUtility.checkInternetConnection(UpdateProfileActivity.this);
            if (!isOnline) {
                mDialog.hide();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdateProfileActivity.this);
                builder1.setTitle("No Internet Connection");
                builder1.setMessage("Please verify you have an active internet connection and try again.");
                builder1.setCancelable(false);
                builder1.setPositiveButton(
                        "OK",
                        (dialog, id) -> dialog.cancel());

                AlertDialog alert11 = builder1.create();
                alert11.show();
                alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                return;
            }

            // Each check below adds its field to params and sets updated on success; params are
            // rebuilt on every attempt so a failed attempt leaves nothing behind.
            params.clear();
            updated = false;
            passwordUpdated = false;
            // Any non-empty phone field is added to params and sets updated, even when the number
            // is unchanged. So a profile with a phone number never gets "Nothing to update".
            if(!tv_PhoneNumber.getText().toString().isEmpty()) {
                if(!checkPhoneNumber()) {
                    return;
                }
            }

            // Password checking runs only if one of the three password fields has text, so leaving
            // them all blank keeps the current password.
            if(tv_oldPassword.length() > 0 || tv_password.length() > 0 || tv_confirmPassword.length() > 0){
                if(!checkForPassword()){
                    passwordUpdated = false;
                    return;
                }
            }

            if(!checkForEmail()){
                passwordUpdated = false;
                return;
            }

            if(!checkZipCode()){
                passwordUpdated = false;
                return;
            }

            // On the first submit with an unverified number, the flag is set and the confirm popup
            // opens with submitNext true, then the method returns. Choosing "Yes" clicks submit
            // again, and that second pass gets past this gate. Choosing "Let's verify" sets the
            // flag back to false.
            if((this.verifyPhone) && !this.phoneVerified && !this.confirmedNoVerify ) {
                this.confirmedNoVerify = true;
                this.showUnverifiedConfirmPopup(true);
                return;
            }
            else if ((this.verifyPhone) && this.phoneVerified) {
                // The validated flag is sent only for a number that was verified; an unverified
                // number is sent without it.
                params.put("phoneValidated", true);
            }

            if(updated){
                mDialog.setMessage("Updating Profile");
                mDialog.show();

                HznCalls.updateUser(params, results -> {
                    // hideDialog goes through runOnUiThread, so the progress dialog is hidden on
                    // the UI thread whichever thread delivers this callback.
                    hideDialog();
                    // Reset as soon as the response arrives, so the next attempt starts from an
                    // empty request whether this one succeeded or failed.
                    params.clear();
                    updated = false;
                    if (Boolean.TRUE.equals(results.get("_success"))) {
                        if (passwordUpdated) {
                            // The saved login pairs the account's username with the new password,
                            // so the stored credentials match what the server now expects.
                            String email = userDetailDict.get("username").toString();
                            String password = tv_password.getText().toString();
                            Helpers.setLoggedIn(email, password);
                            passwordUpdated = false;
                        }

                        AlertDialog.Builder builder11 = new AlertDialog.Builder(UpdateProfileActivity.this);
                        builder11.setTitle("Success!");
                        builder11.setMessage("Profile updated successfully!");
                        builder11.setCancelable(false);

                        builder11.setPositiveButton(
                                "OK",
                                (dialog, id) -> {
                                    dialog.cancel();
                                    // After success, confirming the dialog opens the home map
                                    // screen.
                                    startActivity(new Intent(UpdateProfileActivity.this, HomeMaps_Activity.class));
                                });

                        AlertDialog alert111 = builder11.create();
                        alert111.show();
                        alert111.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                    } else {
                        // A missing error, a null error, the literal text "null" and an empty
                        // string all fall back to the generic failure message.
                        if (results.get("_error") != null) {
                            String errorString = (String) results.get("_error");
                            if (errorString != null && !errorString.equals("null") && !errorString.isEmpty()) {
                                // This exact server message is matched to a clearer prompt about
                                // the current password; any other text is shown as sent.
                                if (errorString.equals("Current password is incorrect.")) {
                                    showAlert("Incorrect Password!", "Looks like your original password is incorrect. Please enter your current password and try again.");
                                } else {
                                    showAlert("Error", errorString);
                                }
                            } else {
                                showAlert("Error", "Unable to update your profile. If this problem persists, please contact support for assistance.");
                            }
                        } else {
                            showAlert("Error", "Unable to update your profile. If this problem persists, please contact support for assistance.");
                        }
                    }
                });
            }
            else
            {
                showAlert("Uh Oh", "Nothing to update.");
            }
        });

        btn_password_info.setOnClickListener(view -> {
            AlertDialog.Builder builder11 = new AlertDialog.Builder(UpdateProfileActivity.this);
            builder11.setTitle("Password Requirements");
            builder11.setMessage("Password must be at least 8 characters long, contain at least one number, one special character (@#$%^&+=!*_) and have a mixture of uppercase and lowercase letters.");
            builder11.setCancelable(false);

            builder11.setPositiveButton(
                    "OK",
                    (dialog, id) -> dialog.cancel());

            AlertDialog alert11 = builder11.create();
            alert11.show();
            alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        });

        btn_show_password.setOnClickListener((v) -> {

            String lbl = "Show";
            // An even tap count shows the plain text of all three fields and sets the label to
            // "Hide"; an odd count masks them and sets it back to "Show".
            if(passwordTapCt%2 == 0){
                tv_oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                tv_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                tv_confirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                lbl = "Hide";
            }
            else {
                tv_oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                tv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                tv_confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // After the input type changes, the cursor is moved back to the end of each field.
            tv_oldPassword.setSelection(tv_oldPassword.length());
            tv_password.setSelection(tv_password.length());
            tv_confirmPassword.setSelection(tv_confirmPassword.length());

            btn_show_password.setText(lbl);
            passwordTapCt += 1;
        });
    }

    /**
     * Returns true only when the old, new and confirm fields are all filled, new equals confirm,
     * the new password has at least 8 characters and isValidPassword accepts it. Only then are
     * oldPassword and password added and both flags set. Each failure shows its own alert, and a
     * mismatch also clears the new and confirm fields.
     */
    private Boolean checkForPassword(){
        Boolean isvalid = false;
        if(tv_oldPassword.length() > 0)
        {
            if(tv_password.length() > 0)
            {
                if(tv_confirmPassword.length() > 0)
                {
                    String resp = tv_password.getText().toString();
                    String conf = tv_confirmPassword.getText().toString();
                    Boolean checkPassword = isValidPassword(resp);
                    if(resp.equals(conf))
                    {
                        // The pattern allows 6 characters, so this length check is what sets the
                        // 8-character minimum. For example, "Abc1!xy" (7 characters) is rejected
                        // here even though the pattern would accept it.
                        if (resp.length() > 7) {
                            if(checkPassword){
                                params.put("oldPassword", tv_oldPassword.getText().toString());
                                params.put("password", tv_password.getText().toString());
                                passwordUpdated = true;
                                updated = true;
                                isvalid = true;
                            }
                            else{
                                showAlert("Uh Oh!", "Password must be at least 8 characters long, contain at least one number, one special character (@#$%^&+=!*_) and have a mixture of uppercase and lowercase letters.");
                            }
                        }
                        else
                        {
                            showAlert("Uh Oh!","Passwords must be at least 8 characters");
                        }
                    }
                    else
                    {
                        showAlert("Uh Oh","Passwords must match.");
                        tv_password.setText("");
                        tv_confirmPassword.setText("");
                    }
                }
                else
                {
                    showAlert("Uh Oh","Please confirm password.");
                }
            }
            else
            {
                showAlert("Uh Oh", "Please confirm password.");
            }
        }
        else
        {
            showAlert("Uh Oh", "Please confirm old password.");
        }
        return isvalid;
    }

    /**
     * The regex needs a digit, an uppercase letter, one of @#$%^&+=!*_, no whitespace and at least
     * 6 characters. For example, "Abcdef1!" matches, while "abcdef1!" fails because it has no
     * uppercase letter.
     */
    public static boolean isValidPassword(final String newPassword) {

        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!*_])(?=\\S+$).{6,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(newPassword);

        return matcher.matches();
    }

    private Boolean checkForEmail(){
        Boolean isvalid = false;
        if(tv_email.length() > 0)
        {
            String em = tv_email.getText().toString();
            if(!em.equals(userDetailDict.get("email").toString())){
                if(em.toLowerCase().contains("@"))
                {
                    int n = em.indexOf("@");
                    String dom = em.substring(n);
                    if(em.length() > 6 && dom.toLowerCase().contains("."))
                    {
                        params.put("email", em);
                        updated = true;
                        isvalid = true;
                    }
                    else
                    {
                        showAlert("Uh Oh","Please enter a valid email.");
                    }
                }
                else
                {
                    showAlert("Uh Oh","Please enter a valid email.");
                }
            }
            else
            {
                isvalid = true;
            }
        }
        else
        {
            isvalid = true;
        }

        return isvalid;
    }

    /**
     * Formats the text with PhoneNumberUtils and accepts a result of 10 or 12 characters. After
     * dashes are removed, "555-123-4567" is sent as "5551234567". An empty field counts as valid
     * and adds nothing.
     */
    private Boolean checkPhoneNumber() {
        Boolean isvalid = false;
        if(tv_PhoneNumber.length() > 0) {
            String ph = PhoneNumberUtils.formatNumber(tv_PhoneNumber.getText().toString());
            if(ph.length() != 10 && ph.length() != 12) {
                showAlert("Uh Oh","Please enter a valid Phone Number format.");
            }
            else {
                // Remove dashes
                String phone = ph.replace("-", "");
                params.put("phone", phone);
                updated = true;
                isvalid = true;
            }
        }
        else {
            isvalid = true;
        }
        return isvalid;
    }

    /**
     * Follows the same rules as the email check: an empty or unchanged zip is valid and adds
     * nothing, while a changed zip must pass RegistrationActivity.isValidPostalCode before it is
     * added.
     */
    private Boolean checkZipCode(){
        Boolean isvalid = false;
        if(tv_zip.length() > 0)
        {
            String zip = tv_zip.getText().toString();
            if(!zip.equals(userDetailDict.get("zipcode").toString()))
            {
                if (RegistrationActivity.isValidPostalCode(zip))
                {
                    isvalid = true;
                    params.put("zipcode", zip);
                    updated = true;
                } else {
                    showAlert("Uh Oh", "Please enter a valid US or Canada postal code.");
                }

            }
            else {
                isvalid = true;
            }
        }
        else
        {
            isvalid = true;
        }
        return isvalid;
    }

    /**
     * Called when the phone field loses focus and from the popup's re-send button. The number must
     * format to 12 characters and leave 10 digits once dashes are removed; it is then sent with a
     * +1 prefix, so "555-123-4567" goes out as "+15551234567". Any other shape only hides the
     * progress dialog and shows no message.
     */
    private void requestVerificationCode() {
        mDialog.setMessage("Validating phone number...");
        mDialog.show();
        String ph = PhoneNumberUtils.formatNumber(tv_PhoneNumber.getText().toString());
        if(ph.length() == 12) {
            String phone = ph.replace("-", "");
            if (phone.length() == 10) {
                final String targetNumber = ("+1" + phone);

                // Go to Server about verification code request....
                HznCalls.createTwilioVerificationCode(targetNumber, (results) -> {
                            if (Boolean.TRUE.equals(results.get("_success"))) {
                                mDialog.hide();
                                this.showVerificationCodePopup();
                            } else {
                                if (results.get("_error") != null) {
                                    String errorString = (String) results.get("_error");
                                    // This exact server message means another account already
                                    // holds the number; every other failure shows the generic
                                    // send-failure alert.
                                    if (errorString != null && errorString.equals("Number is already in use.")) {
                                        mDialog.hide();
                                        showAlert("Duplicate Number", "This number has been validated previously. If you believe this is a mistake, please contact support for assistance.");
                                    } else {
                                        this.showVerificationCodeFailureAlert();
                                    }
                                } else {
                                    this.showVerificationCodeFailureAlert();
                                }
                            }
                        }
                );
            } else {
                mDialog.hide();
            }
        } else {
            mDialog.hide();
        }
    }

    /**
     * Hides the progress dialog first, so the alert is not shown on top of the spinner.
     */
    private void showVerificationCodeFailureAlert() {
        mDialog.hide();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alertDialog.setTitle("Unable to send code.");
        alertDialog.setMessage("Please check your phone number and try again");
        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY);
    }

    /**
     * Uses the same number checks and +1 prefix as requestVerificationCode. A non-empty code that
     * is not exactly 6 characters goes straight to the invalid-code alert without a server call.
     * When the server accepts the code, the number is marked verified and the field is locked.
     */
    private void checkVerificationCode(String code) {
        mDialog.setMessage("Checking code...");
        mDialog.show();
        String ph = PhoneNumberUtils.formatNumber(tv_PhoneNumber.getText().toString());
        if(ph.length() == 12) {
            String phone = ph.replace("-", "");
            if(phone.length() == 10) {
                final String targetNumber = ("+1" + phone);
                if (!code.isEmpty()) {
                    if(code.length() != 6) {
                        this.showInvalidCodeAlert();
                        return;
                    }
                    // Go to Server to check the verification code....
                    HznCalls.verifyTwilioCode(targetNumber, code, (results) -> {
                        if (Boolean.TRUE.equals(results.get("_success"))) {
                            this.phoneVerified = true;
                            mDialog.hide();
                            this.doVerifiedPhoneSetup();
                        } else {
                            mDialog.hide();
                            showInvalidCodeAlert();
                        }
                    });
                }
            }
            else {
                mDialog.hide();
            }
        }
        else {
            mDialog.hide();
        }
    }

    /**
     * The code popup has three exits. Submit checks a non-empty code, re-send requests a new code,
     * and cancel asks whether to continue unverified without submitting afterwards.
     */
    private void showVerificationCodePopup() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        builder.setTitle("Please enter text validation code");
        builder.setView(input);
        builder.setPositiveButton("Submit", (dialog, which) -> {
            String code = input.getText().toString();
            if(!code.isEmpty()) {
                this.checkVerificationCode(code);
            }
        });
        builder.setNeutralButton("Re-send code",  (dialog, which) -> {
            this.requestVerificationCode();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
            this.showUnverifiedConfirmPopup(false);
        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.DKGRAY);
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY);
    }

    private void showUnverifiedConfirmPopup(Boolean submitNext) {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alertDialog.setTitle("Are you sure?");
        alertDialog.setMessage("Are you sure you would like to continue without validating your phone number? This may be required for rewards and loyalty offers.");
        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE,"Yes, I'm sure.", (dialog, which) -> {
            this.confirmedNoVerify = true;
            dialog.dismiss();
            if(submitNext) { btn_Submit.performClick(); }
        });
        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "Let's verify", (dialog, which) -> {
            this.confirmedNoVerify = false;
            dialog.dismiss();
            tv_PhoneNumber.requestFocus();
            tv_PhoneNumber.clearFocus();
        });
        alertDialog.show();
        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.DKGRAY);
    }

    /**
     * Runs only when verification is on and the number is verified. It disables the field, so a
     * verified number cannot be edited on this screen, and shows the green check.
     */
    private void doVerifiedPhoneSetup() {
        if((this.verifyPhone == true) && (this.phoneVerified == true)) {
            tv_PhoneNumber.setEnabled(false);
            verify_asterisk_label.setVisibility(View.VISIBLE);
            verified_icon_imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.icon_ios_green_check).fitCenter().into(verified_icon_imageView);
        }
    }

    /**
     * Always re-enables the phone field. When verification is on and the number is not yet
     * verified, it also marks the field as required and shows the red mark.
     */
    private void doUnverifiedPhoneSetup() {
        tv_PhoneNumber.setEnabled(true);
        if((this.verifyPhone == true) && (this.phoneVerified == false)) {
            tv_PhoneNumber.setHint(" Phone Number*");
            verify_asterisk_label.setVisibility(View.VISIBLE);
            verified_icon_imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.icon_ios_red_x).fitCenter().into(verified_icon_imageView);
        }
    }

    /**
     * Pressing OK reopens the code popup, so the user keeps going round until a code passes or
     * they cancel.
     */
    private void showInvalidCodeAlert() {
        mDialog.hide();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alertDialog.setTitle("Invalid Code");
        alertDialog.setMessage("That code does not appear to be valid; please check it and try again.");
        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL,"OK", (dialog, which) -> {
            dialog.dismiss();
            this.showVerificationCodePopup();
        });
        alertDialog.show();
        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY);
    }

    /**
     * Shared alert used by the check methods and server responses; it hides the progress dialog
     * before showing the message.
     */
    private void showAlert(String title, String message) {
        mDialog.hide();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL,"OK", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_delete_user, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the delete item has its own action here; every selection still goes on to the
        // superclass.
        if (item.getItemId() == R.id.delete) {
            showDeleteUserProfilePrompt();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletion runs only if the typed text is exactly "DELETE PROFILE", and the comparison is
     * case-sensitive. Empty input, or any other text, shows the retry alert. Connectivity is
     * checked for any non-empty input before the phrase is compared.
     */
    private void showDeleteUserProfilePrompt() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final EditText input = new EditText(this);

        builder.setTitle("Delete User Data?");
        builder.setMessage("Are you sure you want to PERMANENTLY DELETE ALL USER DATA? This cannot be undone! " +
                "If you'd like to proceed, please type 'DELETE PROFILE' in the box below.");
        builder.setView(input);

        builder.setPositiveButton("Delete", (dialog, which) -> {

            String resp = input.getText().toString();

            if (!resp.equals("")) {
                // check for connection
                Boolean isOnline;
                isOnline = AccessUtility.checkInternetConnection(UpdateProfileActivity.this);
                if (!isOnline) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdateProfileActivity.this);
                    builder1.setTitle("No Internet Connection");
                    builder1.setMessage("Please verify you have an active internet connection and try again.");
                    builder1.setCancelable(false);
                    builder1.setPositiveButton(
                            "OK",
                            (dialog1, id) -> dialog1.cancel());
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                    alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    return;
                }

                if (resp.equals("DELETE PROFILE")) {
                    showDialog();
                    deleteUserProfile();
                } else {
                    showFailedDeletePrompt();
                }

            } else {
                // Clears whatever is left in the input; the builder's dialog has already closed
                // because a button was pressed.
                input.setText("");
                showFailedDeletePrompt();
            }
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
        alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.DKGRAY);
    }

    /**
     * The callback reports only success or failure. On success the login is cleared, global state
     * is reset and the login screen opens; on failure an error alert is shown.
     */
    private void deleteUserProfile() {
        HznCalls.deregisterUser(success -> {
            hideDialog();
            if (success) {
                Helpers.setLoggedOut();
                Helpers.resetGlobalVariables();
                Intent myIntent  = new Intent(UpdateProfileActivity.this, LoginActivity.class);
                startActivity(myIntent);
            }
            else {
                showDeleteUserErrorPrompt();
            }
        });
    }

    private void showFailedDeletePrompt() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdateProfileActivity.this);
        builder1.setTitle("That's not right!");
        builder1.setMessage("Please try entering the text again. Must be in all caps.");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = builder1.create();
        alert11.show();
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    private void showDeleteUserErrorPrompt() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdateProfileActivity.this);
        builder1.setTitle("Uh Oh!");
        builder1.setMessage("We've encountered an issue when trying to delete your user data. Please try again later.");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = builder1.create();
        alert11.show();
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * Both helpers post through runOnUiThread, so they can be called from server callbacks as well
     * as from UI handlers.
     */
    private void showDialog() {
        runOnUiThread(() -> mDialog.show());
    }

    private void hideDialog() {
        runOnUiThread(() -> mDialog.hide());
    }

}
