/*
 * Collects a new account's details, checks them one field at a time and submits them with
 * HznCalls.registerUser. Each check or setter writes into the shared params map, and the Create
 * handler runs them in a fixed order. It stops at the first failed check, whose alert also hides
 * the progress dialog. When the business constants turn on phone verification, leaving the phone
 * field with a complete number requests a text code and the popup checks it. The phoneVerified and
 * confirmedNoVerify flags then decide whether Create sends phoneValidated, asks the user to
 * confirm skipping, or goes on.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State lives in fields so the many listeners registered in onCreate can share it; the single
 * mDialog is reused for every progress message and is hidden by each alert helper.
 */
public class RegistrationActivity extends AppCompatActivity {

    private static final String TAG = "RegistrationActivity";
    private ProgressDialog mDialog;
    /**
     * Lowercased label of the last spinner choice; setGender turns the placeholder into an empty
     * string before it is sent.
     */
    private String gender = "";
    /**
     * Holds the chosen date of birth; onCreate starts it at 1 January 1985, and it seeds the
     * picker each time the picker opens.
     */
    private Calendar myCalendar;
    private EditText editText_Email, editText_Confirm_Email, editText_Username, editText_Password, editText_Confirm_Password,
            editText_PhoneNumber, editText_DOB, editText_Zip;
    private SharedPreferences settings;
    /**
     * Shared across Create taps. Keys are added or overwritten, and the phone and date of birth are
     * removed when their fields are empty, so any other value put on an earlier attempt stays in
     * the map unless a later attempt replaces it.
     */
    private final HashMap<String, Object> params = new HashMap<>();
    private final ArrayList<String> genderList = new ArrayList<>();
    /**
     * Length of the phone text after the previous edit, which lets the watcher tell typing from
     * deleting.
     */
    private int lastLength = 0;
    /**
     * Even counts mean the passwords are hidden and the next tap shows them; odd counts mean the
     * reverse.
     */
    private Integer passwordTapCt = 0;
    private ImageView verified_icon_imageView;
    /**
     * Read once when the activity is built; false whenever globalBiz or its constants are null or
     * the flag is not TRUE.
     */
    private final Boolean verifyPhone = (HomeMaps_Activity.globalBiz != null && HomeMaps_Activity.globalBiz.getConstants() != null && Boolean.TRUE.equals(HomeMaps_Activity.globalBiz.getConstants().getVerifyPhone()));
    /**
     * Set only after the server accepts a code; it locks the phone field and makes Create send
     * phoneValidated.
     */
    private Boolean phoneVerified = false;
    /**
     * Once true, leaving the phone field no longer requests a code and Create skips the "Are you
     * sure?" prompt.
     */
    private Boolean confirmedNoVerify = false;
    private Button buttonCreate;
    private Button btn_show_password;
    private TextView verify_asterisk_label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // Only on API 35 and later, and only on devices with a front camera, is the content pushed
        // down below the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (Helpers.hasFrontCamera(this)) {
                View content = findViewById(android.R.id.content);

                int actionBarHeight = 0;
                TypedValue tv = new TypedValue();
                if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, metrics);
                }
                // Pad the content by the action bar height, less a small offset
                int extraMargin = 15; // in px
                actionBarHeight -= extraMargin;

                content.setPadding(0, actionBarHeight, 0, 0);
            }
        }

        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        // The placeholder sits at index 0, so it is the spinner's initial selection and fires
        // onItemSelected first.
        genderList.add(0, "Select Gender (optional)");
        genderList.addAll(Arrays.asList(Constants.registrationGenderArray));
        // Not cancelable, so the user cannot dismiss it while a request is running; every outcome
        // path hides it explicitly.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);

        Button buttonSignIn = findViewById(R.id.button_Sign_In);
        buttonCreate = findViewById(R.id.button_Create);
        Button buttonTerms = findViewById(R.id.button_terms);
        ImageButton btn_information = findViewById(R.id.iV_btn_password_info);
        verified_icon_imageView = findViewById(R.id.verified_icon_imageView);
        btn_show_password = findViewById(R.id.btn_showPassword);
        editText_Email = findViewById(R.id.editText_Email);
        editText_Confirm_Email = findViewById(R.id.editText_Confirm_Email);
        editText_Username = findViewById(R.id.editText_Username);
        editText_Password = findViewById(R.id.editText_Password);
        editText_Confirm_Password = findViewById(R.id.editText_Confirm_Password);

        editText_PhoneNumber = findViewById(R.id.editText_PhoneNumber);
        editText_DOB = findViewById(R.id.editText_DOB);
        editText_Zip = findViewById(R.id.editText_Zip);

        verify_asterisk_label = findViewById(R.id.verify_asterisk_label);

        // The field is hidden only when both the phone-number constant and verifyPhone are off.
        if ((!Constants.registrationPhoneNumber) && (!verifyPhone)) {
            editText_PhoneNumber.setVisibility(View.GONE);
            verified_icon_imageView.setVisibility(View.GONE);
            verify_asterisk_label.setVisibility(View.GONE);
        } else {
            editText_PhoneNumber.setVisibility(View.VISIBLE);
        }

        // Shows the red-X icon and asterisk hint at start when verification is required.
        doUnverifiedPhoneSetup();

        editText_PhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text makes the status icon visible, even if it was hidden above.
                if (!(s.length() == 0)) {
                    verified_icon_imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dashes are added only while the text grows, so backspacing over a dash does not
                // re-insert it. For example, typing "5551" inserts a dash before the fourth
                // character, giving "555-1"; at eight characters "555-1234" becomes "555-123-4".
                if (s.length() > lastLength) {
                    if ((s.length() > 0) && ((s.length() == 4) || (s.length() == 8)) && (s.length() < 9)) {
                        if (s.length() == 4) {
                            String holder = Character.toString(s.charAt(3));
                            if (!(holder.equals("-"))) {
                                s.insert(s.length() - 1, "-");
                            }
                        } else {
                            String holder = Character.toString(s.charAt(7));
                            if (!(holder.equals("-"))) {
                                s.insert(s.length() - 1, "-");
                            }
                        }
                    }
                }
                // The insert above re-enters this method; the nested call sees five or nine
                // characters, adds nothing and records that length, so the outer call then stores
                // the same value.
                lastLength = s.length();
            }
        });
        // Losing focus with a 12-character formatted number, such as "555-123-4567", starts
        // verification, unless the user already chose to skip it.
        editText_PhoneNumber.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String enteredPhoneNumber = PhoneNumberUtils.formatNumber(editText_PhoneNumber.getText().toString());
                if (enteredPhoneNumber.length() == 12) {
                    if (verifyPhone) {
                        if (!confirmedNoVerify) {
                            requestVerificationCode();
                        }
                    }

                }
            }
        });
        // Returning true for Next consumes the action, so the default Next handling is skipped.
        editText_PhoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            return actionId == EditorInfo.IME_ACTION_NEXT;
        });

        // Read later only for hasAccount, which decides the newInstall flag sent at registration.
        settings = getSharedPreferences("UserInfo", 0);
        setupSpinners();
        /* Login Button */

        buttonSignIn.setOnClickListener(v -> {
            Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
            startActivity(intent);
        });


        // Shows the same requirement text that checkForPassword uses when the pattern fails.
        btn_information.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
            builder.setTitle("Password Requirements");
            builder.setMessage("Password must be at least 8 characters long, contain at least one number, one special character (@#$%^&+=!*_) and have a mixture of uppercase and lowercase letters.")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
            AlertDialog passwordNotice = builder.create();
            passwordNotice.show();

            // Set the color
            Button nbutton = passwordNotice.getButton(DialogInterface.BUTTON_POSITIVE);
            // The button is fetched after show(), once the dialog's views exist.
            nbutton.setTextColor(Color.BLACK);
        });
        btn_show_password.setOnClickListener(v -> {
            String holderString;
            if (passwordTapCt % 2 == 0) {
                holderString = "Hide";
                editText_Password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText_Confirm_Password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                holderString = "Show";
                editText_Password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                editText_Confirm_Password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            btn_show_password.setText(holderString);
            // Changing the input type can move the cursor, so it is put back at the end of each
            // field.
            editText_Password.setSelection(editText_Password.length());
            editText_Confirm_Password.setSelection(editText_Confirm_Password.length());
            passwordTapCt++;
        });


        // With no input type and no focus, a tap opens the date picker instead of a keyboard, and
        // the text can only come from updateLabel.
        editText_DOB.setInputType(InputType.TYPE_NULL);
        myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, 1985);
        myCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        myCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored unchanged.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };
        editText_DOB.setFocusable(false);
        editText_DOB.setOnClickListener(v -> new DatePickerDialog(RegistrationActivity.this, R.style.datepicker, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show());

        buttonCreate.setOnClickListener(v -> {

            // Offline, nothing is validated or sent; the user just sees the alert.
            if (!AccessUtility.checkInternetConnection(RegistrationActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                builder.setTitle("No Internet Connection");
                builder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                AlertDialog internetAlert = builder.create();
                internetAlert.show();

                // Set the color
                Button nbutton = internetAlert.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextColor(Color.BLACK);
                mDialog.hide();
                return;
            }

            // Shown before validation; any failing check hides it again through showAlert.
            mDialog.setMessage("Completing Registration");
            mDialog.show();

            // Order matters: email, username, optional phone and password each stop the flow on
            // failure, and zip, gender and birth date are filled in afterwards without stopping
            // it.
            if (!checkForEmail()) {
                return;
            }
            if (!checkUserName()) {
                return;
            }
            // The phone is optional; when it is left blank, a number stored by an earlier attempt
            // is removed so it is not sent.
            if (!editText_PhoneNumber.getText().toString().isEmpty()) {
                if (!checkPhoneNumber()) {
                    return;
                }
            } else {
                params.remove("phone");
            }
            if (!checkForPassword()) {
                return;
            }
            setZipCode();
            setGender();

            setDOB();

            if (verifyPhone) {
                if (!phoneVerified) {
                    if (!confirmedNoVerify) {
                        confirmedNoVerify = true;
                        showUnverifiedConfirmPopup(true);
                        return;
                    }
                } else {
                    params.put("phoneValidated", true);
                }
            }

            // newInstall is false only if the stored prefs already record an account.
            if (settings.getBoolean("hasAccount", false)) {
                params.put("newInstall", false);
            } else {
                params.put("newInstall", true);
            }

            params.put("source", "Sample Tea Shop");
            // partnerId is sent as a string, not as the constant's own type.
            String strPartnerID = Constants.partnerID.toString();
            params.put("partnerId", strPartnerID);
            // On success the entered username and password are stored through Helpers.setLoggedIn,
            // and the device is registered only inside the login callback.
            HznCalls.registerUser(params, hashMap -> {
                if (Boolean.TRUE.equals(hashMap.get("_success"))) {
                    Helpers.setLoggedIn(editText_Username.getText().toString(), editText_Password.getText().toString());
                    HznCalls.hollownestLogin(hashMap1 -> {
                        HznCalls.registerDevice();
                    });
                    mDialog.hide();
                    androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(
                            RegistrationActivity.this).create();
                    alertDialog.setTitle("Congrats!");
                    alertDialog.setMessage("You're all setup!");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            (dialog, which) -> {
                                dialog.dismiss();
                                startActivity(new Intent(RegistrationActivity.this, HomeMaps_Activity.class));
                            });
                    alertDialog.show();
                    Button btnConnect = alertDialog
                            .getButton(AlertDialog.BUTTON_NEUTRAL);
                    btnConnect.setTextColor(Color.DKGRAY);
                } else {
                    String errorMsg;
                    // A server error is shown only when it is present, non-empty and not the
                    // literal text "null"; otherwise a generic message is used.
                    if ((hashMap.get("_error") != null) && (!hashMap.get("_error").toString().isEmpty()) && (!hashMap.get("_error").equals("null"))) {
                        errorMsg = (String) hashMap.get("_error");
                    } else {
                        errorMsg = "We were unable to register with the information provided. If this problem persists, please contact support for assistance.";
                    }
                    showAlert("Oops!", errorMsg);
                }
            });

        });

        // Needs a connection before opening TermsActivity, with the same alert as Create.
        buttonTerms.setOnClickListener(v -> {
            if (!AccessUtility.checkInternetConnection(RegistrationActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                builder.setTitle("No Internet Connection");
                builder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                AlertDialog nointernetAlert = builder.create();
                nointernetAlert.show();

                // Set the color
                Button nbutton = nointernetAlert.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextColor(Color.BLACK);
                mDialog.hide();
                return;
            }

            startActivity(new Intent(RegistrationActivity.this, TermsActivity.class));
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the progress dialog is not left attached to the window of the
        // destroyed activity.
        mDialog.dismiss();
    }


    private void updateLabel() {
        // Always produces 10 characters, such as "01-01-1985", which is the length setDOB
        // requires.
        String myFormat = "MM-dd-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editText_DOB.setText(sdf.format(myCalendar.getTime()));
        // If the phone field had focus, this triggers its focus-loss check, which may request a
        // verification code.
        editText_PhoneNumber.clearFocus();
    }

    private Boolean checkForEmail() {
        Boolean checkEmail = false;
        if (editText_Email.getText().toString().length() > 0) {
            String email = editText_Email.getText().toString();
            if (editText_Confirm_Email.getText().toString().length() > 0 && email.equals(editText_Confirm_Email.getText().toString())) {
                // Perform email checking - Min-length & format

                if (email.toLowerCase().contains("@")) {
                    String domain = email.substring(email.indexOf("@"));
                    if ((email.length() > 6) && domain.toLowerCase().contains(".")) {
                        checkEmail = true;
                        params.put("email", email);
                    } else {
                        showAlert("Uh Oh", "Please enter a valid email.");
                    }
                } else {
                    showAlert("Uh Oh", "Please enter a valid email.");
                }
            } else {
                showAlert("Uh Oh", "Email and Confirm Email fields must match.");
            }
        } else {
            showAlert("Uh Oh", "Please enter an email address.");
        }
        return checkEmail;
    }

    /**
     * Accepts six or more characters with no other rule and stores the value as the username.
     */
    private Boolean checkUserName() {
        Boolean checkUsername = false;
        if (editText_Username.getText().toString().length() > 0) {
            String username = editText_Username.getText().toString();
            if (username.length() > 5) {
                checkUsername = true;
                params.put("username", username);
            } else {
                showAlert("Uh Oh", "Username must be at least 6 characters");
            }
        } else {
            showAlert("Uh Oh", "Please enter a username.");
        }
        return checkUsername;
    }

    /**
     * The formatted number must be 12 characters, such as "555-123-4567", which is stored as
     * "5551234567" with the dashes removed.
     */
    private Boolean checkPhoneNumber() {
        boolean checkPhone;
        String phone = PhoneNumberUtils.formatNumber(editText_PhoneNumber.getText().toString());
        if (phone.length() == 12) {
            phone = phone.replace("-", "");
            checkPhone = true;
            params.put("phone", phone);
        } else {
            checkPhone = false;
            showAlert("Uh Oh", "Please enter a valid Phone Number format.");
        }
        return checkPhone;
    }

    /**
     * Checks run in this order: password present, confirmation present, the two equal, more than
     * seven characters, then isValidPassword. Only the mismatch case clears both fields.
     */
    private Boolean checkForPassword() {
        Boolean checkPassword = false;
        if (editText_Password.getText().toString().length() > 0) {
            if (editText_Confirm_Password.getText().toString().length() > 0) {
                String password = editText_Password.getText().toString();
                String confirmPassword = editText_Confirm_Password.getText().toString();
                boolean isValid = isValidPassword(password);

                if (password.equals(confirmPassword)) {
                    // Perform password checking - Min-length & pattern

                    if (password.length() > 7) {
                        if (isValid) {
                            checkPassword = true;
                            // The confirmation text is stored, which equals the password at this
                            // point.
                            params.put("password", editText_Confirm_Password.getText().toString());
                        } else {
                            showAlert("Uh Oh!", "Password must be at least 8 characters long, contain at least one number, one special character (@#$%^&+=!*_) and have a mixture of uppercase and lowercase letters.");
                        }
                    } else {
                        showAlert("Uh Oh!", "Passwords must be at least 8 characters");
                    }
                } else {
                    showAlert("Uh Oh", "Passwords must match.");
                    editText_Password.setText("");
                    editText_Confirm_Password.setText("");
                }
            } else {
                showAlert("Uh Oh", "Please confirm password.");
            }
        } else {
            showAlert("Uh Oh", "Please enter a password.");
        }
        return checkPassword;
    }

    /**
     * Requires at least one digit, one uppercase letter, one of @#$%^&+=!*_, no whitespace and six
     * or more characters. For example, "Abcdef1!" passes, and "abcdef1!" fails for lack of an
     * uppercase letter.
     */
    public static boolean isValidPassword(final String password) {
        // Regex to check valid password.
        String regex = "^(?=.*[0-9])"
                + "(?=.*[A-Z])(?=.*[@#$%^&+=!*_])"
                + "(?=\\S+$).{6,}$";

        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(password);

        return m.matches();
    }

    /**
     * A string of digits only, of any length, passes the first test; otherwise the Canadian form
     * is tried, such as "K1A 0B1" or "K1A-0B1", with the middle separator optional.
     */
    public static boolean isValidPostalCode(String postalCode) {
        // Digits only (US ZIP code)
        if (postalCode.matches("^[0-9]*$")) {
            return true;
        }
        // Check for Canadian postal code (e.g., A1A 1A1)
        return postalCode.matches("^[A-Za-z]\\d[A-Za-z][ -]?\\d[A-Za-z]\\d$");
    }

    /**
     * The zipcode key is always set: to the entered text when it is valid, and otherwise to an
     * empty string.
     */
    private void setZipCode() {
        String strZip;
        if (!editText_Zip.getText().toString().isEmpty()) {
            strZip = editText_Zip.getText().toString();
            if (isValidPostalCode(strZip)) {
                params.put("zipcode", strZip);
            } else {
                strZip = "";
                params.put("zipcode", strZip);
            }
        } else {
            strZip = "";
            params.put("zipcode", strZip);
        }
    }

    /**
     * When the field is empty, dateOfBirth is removed, so no value from an earlier attempt is sent.
     */
    private void setDOB() {
        String strDOB;
        if (!editText_DOB.getText().toString().isEmpty()) {
            strDOB = editText_DOB.getText().toString();
            // Text of any length other than 10 is sent as an empty dateOfBirth instead of being
            // left out.
            if (strDOB.length() == 10) {
                params.put("dateOfBirth", strDOB);
            } else {
                params.put("dateOfBirth", "");
            }
        } else {
            params.remove("dateOfBirth");
        }
    }

    private void setGender() {
        // The placeholder lowercases to "select gender (optional)", which the spinner listener
        // stores because it is not exactly "select gender"; this prefix test blanks it here.
        if (gender.startsWith("select gender")) {
            gender = "";
        }
        params.put("gender", gender);
    }

    /**
     * Used from the focus listener, the Re-send button and "Let's verify". A number that does not
     * format to 12 characters just hides the progress dialog without a message.
     */
    private void requestVerificationCode() {
        mDialog.setMessage("Validating phone number...");
        mDialog.show();

        String phone = PhoneNumberUtils.formatNumber(editText_PhoneNumber.getText().toString());
        if (phone.length() == 12) {
            phone = phone.replace("-", "");
            if (phone.length() == 10) {
                // The number is sent in +1 form, e.g. "555-123-4567" becomes "+15551234567".
                phone = "+1" + phone;
                HznCalls.createTwilioVerificationCode(phone, ve -> {
                    if (Boolean.TRUE.equals(ve.get("_success"))) {
                        mDialog.hide();
                        showVerificationCodePopup();
                    } else {
                        if (ve.get("_error") != null) {
                            String response = (String) ve.get("_error");
                            // Only this exact server message gets the duplicate-number alert; any
                            // other failure gets the generic send-failure alert.
                            if ((response != null) && (response.equals("Number is already in use."))) {
                                mDialog.hide();
                                showAlert("Duplicate Number", "This number has been validated previously. If you believe this is a mistake, please contact support for assistance.");
                            } else {
                                showVerificationCodeFailureAlert();
                            }
                        } else {
                            showVerificationCodeFailureAlert();
                        }
                    }
                });
            } else {
                mDialog.hide();
            }
        } else {
            mDialog.hide();
        }
    }

    private void showVerificationCodeFailureAlert() {
        mDialog.hide();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(RegistrationActivity.this).create();
        alertDialog.setTitle("Unable to send code.");
        alertDialog.setMessage("Please check your phone number and try again");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        Button btnConnect = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        btnConnect.setTextColor(Color.DKGRAY);
    }

    /**
     * Rebuilds the +1 number the same way requestVerificationCode does, so the field must still
     * hold the number the code was sent to.
     */
    private void checkVerificationCode(String code) {
        mDialog.setMessage("Checking code...");
        mDialog.show();
        String phone = PhoneNumberUtils.formatNumber(editText_PhoneNumber.getText().toString());
        if (phone.length() == 12) {
            phone = phone.replace("-", "");
            if (phone.length() == 10) {
                phone = "+1" + phone;
                if (!code.isEmpty()) {
                    // Codes that are not six characters are rejected locally and never sent; the
                    // alert reopens the entry popup.
                    if (code.length() == 6) {
                        HznCalls.verifyTwilioCode(phone, code, ve -> {
                            if (Boolean.TRUE.equals(ve.get("_success"))) {
                                mDialog.hide();
                                phoneVerified = true;
                                // Locks the phone field so the verified number cannot be changed
                                // before Create.
                                doVerifiedPhoneSetup();
                            } else {
                                mDialog.hide();
                                showInvalidCodeAlert("Invalid Code", "That code does not appear to be valid; please check it and try again.");
                            }
                        });
                    } else {
                        showInvalidCodeAlert("Invalid Code", "That code does not appear to be valid; please check it and try again.");
                    }
                }
            } else {
                mDialog.hide();
            }
        } else {
            mDialog.hide();
        }
    }

    /**
     * Not cancelable, so it closes only through Submit, Re-send or Cancel.
     */
    private void showVerificationCodePopup() {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(
                RegistrationActivity.this);
        final EditText edittext = new EditText(RegistrationActivity.this);
        // A phone input type brings up a numeric keypad for the code.
        edittext.setInputType(InputType.TYPE_CLASS_PHONE);
        alert.setTitle("Please enter text validation code");
        alert.setView(edittext);
        alert.setCancelable(false);

        alert.setPositiveButton("Submit", (dialog, id) -> {

            String code = edittext.getText().toString();
            // An empty entry closes the popup without doing anything else.
            if (!code.isEmpty()) {
                checkVerificationCode(code);
            }
        });

        // A successful resend opens a new code popup from the request callback.
        alert.setNeutralButton("Re-send code", (dialog, which) -> requestVerificationCode());

        alert.setNegativeButton("Cancel",
                (dialog, which) -> {

                    dialog.dismiss();
                    // With proceed false, confirming the skip only sets the flag and does not
                    // start registration.
                    showUnverifiedConfirmPopup(false);

                });

        androidx.appcompat.app.AlertDialog dialog = alert.create();
        dialog.show();

        // Set the color
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.DKGRAY);
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.DKGRAY);
        Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        button.setTextColor(Color.DKGRAY);
    }

    /**
     * proceed is true only when called from Create, so that choosing to skip resubmits at once.
     */
    private void showUnverifiedConfirmPopup(Boolean proceed) {
        mDialog.hide();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(RegistrationActivity.this).create();
        alertDialog.setTitle("Are you sure?");
        alertDialog.setMessage("Are you sure you would like to continue without validating your phone number? This may be required for rewards and loyalty offers.");
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Yes, I'm sure.", (dialog, which) -> {
            confirmedNoVerify = true;
            dialog.dismiss();
            if (proceed) {
                // Re-runs the whole Create handler; confirmedNoVerify is now true, so it passes
                // the verification branch.
                buttonCreate.performClick();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Let's verify", (dialog, which) -> {
            confirmedNoVerify = false;
            dialog.dismiss();
            // Taking focus and clearing it at once fires the focus-loss listener, which requests a
            // new code because confirmedNoVerify was just reset.
            editText_PhoneNumber.requestFocus();
            editText_PhoneNumber.clearFocus();
        });
        alertDialog.show();
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnPositive.setTextColor(Color.DKGRAY);
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnNegative.setTextColor(Color.DKGRAY);
    }

    /**
     * Applies only when verification is required and has succeeded; it disables the field and
     * shows the green check.
     */
    private void doVerifiedPhoneSetup() {
        if (verifyPhone) {
            if (phoneVerified) {
                editText_PhoneNumber.setEnabled(false);
                verify_asterisk_label.setVisibility(View.VISIBLE);
                verified_icon_imageView.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(R.drawable.icon_ios_green_check)
                        .fitCenter()
                        .into(verified_icon_imageView);
            }
        }
    }

    /**
     * Re-enables the field, and when verification is required but not yet done, it marks the hint
     * with an asterisk and shows the red X.
     */
    private void doUnverifiedPhoneSetup() {
        editText_PhoneNumber.setEnabled(true);
        if (verifyPhone) {
            if (!phoneVerified) {
                editText_PhoneNumber.setHint(" Phone Number*");
                verify_asterisk_label.setVisibility(View.VISIBLE);
                verified_icon_imageView.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(R.drawable.icon_ios_red_x)
                        .fitCenter()
                        .into(verified_icon_imageView);
            }
        }
    }

    private void showInvalidCodeAlert(String title, String message) {
        mDialog.hide();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(RegistrationActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> {
                    dialog.dismiss();
                    // Reopening the popup lets the user retry until a code is accepted or they
                    // cancel.
                    showVerificationCodePopup();
                });
        alertDialog.show();
        Button btnConnect = alertDialog
                .getButton(AlertDialog.BUTTON_NEUTRAL);
        btnConnect.setTextColor(Color.DKGRAY);
    }

    private void showAlert(String title, String message) {
        // Hiding the progress dialog here also ends the "Completing Registration" spinner whenever
        // a Create check fails.
        mDialog.hide();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(RegistrationActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        Button btnConnect = alertDialog
                .getButton(AlertDialog.BUTTON_NEUTRAL);
        btnConnect.setTextColor(Color.DKGRAY);
    }

    private void setupSpinners() {
        Spinner genderSpinner = findViewById(R.id.genderSpinner);

        // The adapter wraps genderList directly, so the placeholder at index 0 is the first row.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, genderList);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setBackgroundColor(Color.WHITE);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String holder;
                // The label is lowercased before it is stored, so the values sent are lowercase
                // forms of Constants.registrationGenderArray.
                holder = adapterView.getItemAtPosition(position).toString().toLowerCase();
                // Clearing focus here, as in updateLabel, can fire the phone field's verification
                // check.
                editText_PhoneNumber.clearFocus();
                if (!holder.equals("select gender")) {
                    gender = holder;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
