/*
 * Drives the sign-in screens end to end under Robolectric, using helpers inherited from
 * AppTestBase. The tests type into fields, click buttons, read dialog and toast texts, and follow
 * the activities those actions start. Every test gets an enrolled biometric from the
 * EnrolledBiometric shadow and an installed Android keystore from keystore(). Accounts such as
 * tester and casual are shared across tests. Results are read from static state in LoginActivity
 * and Helpers (userDetailDict, globalLoggedIn, settings, jwt) once the screen has changed.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.security.keystore2.AndroidKeyStoreProvider;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J1-J5: log in, biometric log in, password reset, guest, registration; each from the launcher, LoginActivity. */
@Config(shadows = SignInJobsTest.EnrolledBiometric.class)
public class SignInJobsTest extends AppTestBase {

    /** The device has a biometric enrolled, so its keystore makes keys that need the user's authentication. */
    @Implements(BiometricManager.class)
    public static class EnrolledBiometric extends ShadowBiometricManager {
        /**
         * Returning one authenticator id makes the device report an enrolled biometric.
         */
        @Implementation
        protected long[] getAuthenticatorIds(int userId) {
            return new long[]{1};
        }
    }

    /** The device's keystore (Robolectric installs none). */
    @Before
    public void keystore() {
        // Runs before each test, so every test sees a keystore, not only the biometric ones.
        AndroidKeyStoreProvider.install();
    }

    /** The device loses its validated network. */
    private static void offline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // An empty capability set takes the validated capability away from the active network, so
        // the app sees no usable connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    @Test
    public void logInWithEmailAndPassword() {
        // signIn returns the home screen reached after logging in; here the login name is the
        // email address.
        HomeMaps_Activity home = signIn("tester@example.com", "Tester123!");
        click(home, R.id.home_settings_btn);
        // The settings menu lists account entries such as Sign Out only for a logged-in user; the
        // guest sees Sign In / Register instead.
        assertTrue(texts(home).contains("Order History\nPayment Info\nUpdate Account\nEmail Support\nSign Out"));
        // Although login used the email, the stored profile names the account tester.
        assertEquals("tester", LoginActivity.userDetailDict.get("username"));
    }

    @Test
    public void loginFormMessages() {
        LoginActivity login = launch(LoginActivity.class);
        // Each click with a missing field shows a dialog and stays on this screen. The username is
        // checked before the password.
        click(login, R.id.button_Login);
        assertEquals("Uh Oh\nPlease enter a user name or email.\nOK\n", dialogTexts());
        type(login, R.id.editText_Username, "tester");
        click(login, R.id.button_Login);
        assertEquals("Uh Oh\nPlease enter a password.\nOK\n", dialogTexts());

        // The wrong password (? instead of !) is refused by the server: no activity starts, and
        // the saved password becomes an empty string.
        type(login, R.id.editText_Password, "Tester123?");
        click(login, R.id.button_Login);
        assertTrue(dialogTexts().startsWith("Login failed\n"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Helpers.settings.getString("Password", null));

        // Offline, even the right password is not sent; the connectivity dialog is shown instead.
        offline();
        type(login, R.id.editText_Password, "Tester123!");
        click(login, R.id.button_Login);
        assertTrue(dialogTexts().startsWith("No Internet Connection\n"));
    }

    @Test
    public void biometricLoginOnTheNextStartUsesTheSavedCredentials() {
        // The first sign-in saves the username and password in Helpers.settings.
        signIn("tester", "Tester123!");
        // the next start logs in by itself and keeps the saved password
        LoginActivity login = launch(LoginActivity.class);
        next(login, HomeMaps_Activity.class);
        assertEquals("Tester123!", Helpers.settings.getString("Password", ""));

        // Tapping the face icon opens a BiometricPrompt. The shadow then completes it, and
        // settle() lets the callback and the toast run.
        click(login, R.id.face_id_icon_iV);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertEquals("Authentication succeeded!", ShadowToast.getTextOfLatestToast());
        next(login, HomeMaps_Activity.class);
        assertTrue(LoginActivity.globalLoggedIn);
    }

    @Test
    public void biometricPromptOutcomes() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.face_id_icon_iV);
        // An error result shows its text in a toast and does not log in.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE, "No sensor");
        settle();
        assertEquals("Authentication error: No sensor", ShadowToast.getTextOfLatestToast());

        click(login, R.id.face_id_icon_iV);
        // One failed attempt leaves the same session open, so the next line can still complete it
        // successfully.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        settle();
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        // No credentials were saved in this test, so a successful prompt has no username to log in
        // with.
        assertTrue(dialogTexts().startsWith("Missing Username!\n"));

        // a failed login keeps the username and drops the password
        login = logIn("tester", "wrong-Pass1");
        click(login, R.id.face_id_icon_iV);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertTrue(dialogTexts().startsWith("Missing Password!\n"));
    }

    @Test
    public void resetForgottenPassword() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_ForgotPassword);
        dialogType("casual@example.com");
        // button1 is the dialog's positive button.
        dialogClick(android.R.id.button1);
        assertTrue(dialogTexts().startsWith("Password Reset Succeeded\n"));
        // the emailed temporary password logs in (the only test here to use and change casual)
        signIn("casual", StubServer.temporaryPassword("casual@example.com"));
    }

    @Test
    public void passwordResetMessages() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_ForgotPassword);
        // An address with no account gets a failure dialog.
        dialogType("nobody@example.com");
        dialogClick(android.R.id.button1);
        assertTrue(dialogTexts().startsWith("Password Reset Failed\n"));
        click(login, R.id.button_ForgotPassword);
        dialogType("a@b.co");
        dialogClick(android.R.id.button1);
        assertEquals("Oops\nPlease enter a valid email address.\nOK\n", dialogTexts());
    }

    @Test
    public void continueAsGuest() {
        // guestHome enters as a guest and lands on the map home screen.
        HomeMaps_Activity home = guestHome();
        assertTrue(texts(home).contains("Downtown\n"));
        // Guest access gets its own token in Helpers.jwt.
        assertEquals("guest-access-416", Helpers.jwt.getToken());
        click(home, R.id.home_settings_btn);
        assertTrue(texts(home).contains("Sign In / Register"));
        click(home, R.id.maps_biz_settings_loyalty_lbl);
        // Loyalty needs an account: a dialog appears and no activity starts.
        assertTrue(dialogTexts().startsWith("Not logged in!\n"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void registerWithPhoneVerification() {
        RegistrationActivity form = registration();
        click(form, R.id.button_terms);
        // The terms button opens TermsActivity; next returns it so its text can be read.
        assertTrue(texts(next(form, TermsActivity.class)).startsWith("Terms and Conditions\n"));

        // fillRegistration fills the form for username newbie. The spinner's third entry is the
        // one saved as female, as the profile check below shows.
        fillRegistration(form, "newbie");
        ((Spinner) form.findViewById(R.id.genderSpinner)).setSelection(2);
        settle();
        // Leaving the phone field asks for a code in a dialog. StubServer.verificationCode gives
        // the code issued for those digits.
        typeAndLeave(form, R.id.editText_PhoneNumber, "407-555-9876");
        assertTrue(dialogTexts().startsWith("Please enter text validation code\n"));
        dialogType(StubServer.verificationCode("4075559876"));
        dialogClick(android.R.id.button1);
        // A verified phone field is locked against editing.
        assertFalse(form.findViewById(R.id.editText_PhoneNumber).isEnabled());

        click(form, R.id.button_Create);
        assertTrue(dialogTexts().startsWith("Congrats!\nYou're all setup!\n"));
        // button3 is the neutral button of the success dialog, which leads on to the home screen.
        dialogClick(android.R.id.button3);
        next(form, HomeMaps_Activity.class);
        assertEquals("newbie", LoginActivity.userDetailDict.get("username"));
        assertEquals("female", LoginActivity.userDetailDict.get("gender"));
        // phoneValidated is "1" because the code was confirmed.
        assertEquals("1", LoginActivity.userDetailDict.get("phoneValidated"));
    }

    /**
     * Clicks Create and expects an Uh Oh dialog. The message is appended right after the title, so
     * a message starting with "!" ends up on the title line.
     */
    private static void create(RegistrationActivity form, String message) {
        click(form, R.id.button_Create);
        assertEquals("Uh Oh" + message + "\nOK\n", dialogTexts());
    }

    @Test
    public void registrationFormMessages() {
        RegistrationActivity form = registration();
        // Checks run in a fixed order (email, username, phone, password), so each fix uncovers the
        // next message.
        create(form, "\nPlease enter an email address.");
        type(form, R.id.editText_Email, "nova@example.com");
        create(form, "\nEmail and Confirm Email fields must match.");
        // An address with no @, one with no dot after the @, and a too-short address are each
        // refused.
        for (String email : new String[]{"newbie.example.com", "newbie@example", "n@b.co"}) {
            type(form, R.id.editText_Email, email);
            type(form, R.id.editText_Confirm_Email, email);
            create(form, "\nPlease enter a valid email.");
        }
        type(form, R.id.editText_Email, "nova@example.com");
        type(form, R.id.editText_Confirm_Email, "nova@example.com");
        create(form, "\nPlease enter a username.");
        type(form, R.id.editText_Username, "tiny");
        create(form, "\nUsername must be at least 6 characters");
        type(form, R.id.editText_Username, "tester");
        // A partial phone number is refused, while an empty one is let through.
        type(form, R.id.editText_PhoneNumber, "407-555");
        create(form, "\nPlease enter a valid Phone Number format.");
        type(form, R.id.editText_PhoneNumber, "");
        create(form, "\nPlease enter a password.");
        type(form, R.id.editText_Password, "Newbie123!");
        create(form, "\nPlease confirm password.");
        type(form, R.id.editText_Confirm_Password, "Newbie123?");
        create(form, "\nPasswords must match.");
        // A mismatch clears the password field.
        assertEquals("", ((EditText) form.findViewById(R.id.editText_Password)).getText().toString());
        type(form, R.id.editText_Password, "Nb1!");
        type(form, R.id.editText_Confirm_Password, "Nb1!");
        // Length is checked before the character rules.
        create(form, "!\nPasswords must be at least 8 characters");
        type(form, R.id.editText_Password, "newbie1234");
        type(form, R.id.editText_Confirm_Password, "newbie1234");
        // Ten characters long, but with no capital letter and no special character.
        create(form, "!\nPassword must be at least 8 characters long, contain at least one number, one special character (@#$%^&+=!*_) and have a mixture of uppercase and lowercase letters.");

        // a valid form without a verified phone asks first; the server then refuses the taken username
        type(form, R.id.editText_Password, "Newbie123!");
        type(form, R.id.editText_Confirm_Password, "Newbie123!");
        click(form, R.id.button_Create);
        assertTrue(dialogTexts().startsWith("Are you sure?\n"));
        // button2 goes ahead with the unverified phone, so the request reaches the server.
        dialogClick(android.R.id.button2);
        assertEquals("Oops!\nThis username is already taken.\nOK\n", dialogTexts());

        // a phone taken on a try that failed later is not sent once the field is cleared
        type(form, R.id.editText_Username, "novauser");
        type(form, R.id.editText_PhoneNumber, "407-555-1357");
        // The mismatch stops the form before anything is sent with the typed phone.
        type(form, R.id.editText_Confirm_Password, "Newbie123?");
        create(form, "\nPasswords must match.");
        type(form, R.id.editText_PhoneNumber, "");
        type(form, R.id.editText_Password, "Newbie123!");
        type(form, R.id.editText_Confirm_Password, "Newbie123!");
        click(form, R.id.button_Create);
        assertTrue(dialogTexts().startsWith("Congrats!\n"));
        dialogClick(android.R.id.button3);
        next(form, HomeMaps_Activity.class);
        assertEquals("", LoginActivity.userDetailDict.get("phone"));
    }

    @Test
    public void phoneVerificationMessages() {
        RegistrationActivity form = registration();
        // This number already belongs to an account.
        typeAndLeave(form, R.id.editText_PhoneNumber, "407-555-1234");
        assertTrue(dialogTexts().startsWith("Duplicate Number\n"));

        typeAndLeave(form, R.id.editText_PhoneNumber, "407-555-2468");
        String code = StubServer.verificationCode("4075552468");
        // Types a six-digit code that differs from the issued one, whichever it is.
        dialogType(code.equals("000000") ? "000001" : "000000");
        dialogClick(android.R.id.button1);
        assertTrue(dialogTexts().startsWith("Invalid Code\n"));
        // button3 dismisses the error and returns to code entry.
        dialogClick(android.R.id.button3);
        // A five-digit code is refused as well.
        dialogType("12345");
        dialogClick(android.R.id.button1);
        assertTrue(dialogTexts().startsWith("Invalid Code\n"));
        // The field stays editable until a code is accepted.
        assertTrue(form.findViewById(R.id.editText_PhoneNumber).isEnabled());
    }
}
