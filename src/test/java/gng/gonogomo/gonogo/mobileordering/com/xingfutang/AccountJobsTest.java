/*
 * Drives the account screens under Robolectric against StubServer. Each test opens a screen
 * through AppTestBase helpers, types into fields, clicks buttons and compares dialogTexts, which
 * joins a dialog's title, message and button labels line by line. The profile screen is always
 * reached through the home screen's settings panel. Tests that change a phone or delete an account
 * start from newProfile, so the shared accounts keep their records.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

import stubserver.StubServer;

/**
 * J28 update profile, J29 delete the account, J31 sign out and in from the settings panel. Only
 * updateProfile changes tester; casual is left as it is; a test that changes a phone or deletes
 * registers its own account.
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * Clicks the settings entry with the update-account label and returns the
     * UpdateProfileActivity that it starts.
     */
    private static UpdateProfileActivity openProfile(HomeMaps_Activity home) {
        return fromSettings(home, R.id.maps_biz_settings_update_account_lbl, UpdateProfileActivity.class);
    }

    /** A new account registered through the app, without a phone: the profile screen of its home. */
    private static UpdateProfileActivity newProfile(String name) {
        RegistrationActivity form = registration();
        fillRegistration(form, name);
        click(form, R.id.button_Create);
        // button2 is the negative button of the dialog that Create raises. The Congrats dialog is
        // then closed with button3, its neutral button, before the home screen opens.
        dialogClick(android.R.id.button2);
        assertTrue(dialogTexts().startsWith("Congrats!\n"));
        dialogClick(android.R.id.button3);
        return openProfile(next(form, HomeMaps_Activity.class));
    }

    /**
     * The whole dialog text must match, including the trailing OK line, so a changed wording or
     * button label fails the test.
     */
    private static void update(UpdateProfileActivity profile, String dialog) {
        click(profile, R.id.button_Update);
        assertEquals(dialog, dialogTexts());
    }

    @Test
    public void updateProfile() {
        UpdateProfileActivity profile = openProfile(signIn("tester", "Tester123!"));
        type(profile, R.id.editText_Update_Email, "tester2@example.com");
        type(profile, R.id.editText_Update_Zip, "32803");
        type(profile, R.id.editText_Old_Password, "Tester123!");
        type(profile, R.id.editText_Update_Password, "Changed456!");
        type(profile, R.id.editText_Update_Confirm_Password, "Changed456!");
        update(profile, "Success!\nProfile updated successfully!\nOK\n");
        dialogClick(android.R.id.button1);
        // The app stores the new password in its settings, and home uses it to sign in again.
        assertEquals("Changed456!", Helpers.settings.getString("Password", ""));
        // home signs in again with the stored password, and the profile shows the server's new record
        profile = openProfile(next(profile, HomeMaps_Activity.class));
        // Fields appear in layout order: email, username, the Show toggle, zip, birth date, phone.
        // Tester's stored phone leaves the phone field disabled.
        assertTrue(texts(profile).startsWith("tester2@example.com\ntester\nShow\n32803\n01-15-1990\n407-555-1234\n"));
        assertFalse(profile.findViewById(R.id.editText_phoneNumber).isEnabled());
    }

    @Test
    public void profileUpdateMessages() {
        // An empty form first raises Are you sure?; answering with the negative button then
        // reports Nothing to update.
        UpdateProfileActivity profile = openProfile(signIn("casual", "Casual123!"));
        click(profile, R.id.button_Update);
        assertTrue(dialogTexts().startsWith("Are you sure?\n"));
        dialogClick(android.R.id.button2);
        assertEquals("Uh Oh\nNothing to update.\nOK\n", dialogTexts());

        // Messages come in a fixed order: phone format, old password present, confirmation
        // present, match, length, complexity, then the server's check of the old password. Each
        // step corrects the field the previous message named.
        type(profile, R.id.editText_phoneNumber, "206-555");
        update(profile, "Uh Oh\nPlease enter a valid Phone Number format.\nOK\n");
        type(profile, R.id.editText_phoneNumber, "");
        type(profile, R.id.editText_Update_Password, "Changed456!");
        update(profile, "Uh Oh\nPlease confirm old password.\nOK\n");
        type(profile, R.id.editText_Old_Password, "Casual123?");
        update(profile, "Uh Oh\nPlease confirm password.\nOK\n");
        type(profile, R.id.editText_Update_Confirm_Password, "Changed456?");
        update(profile, "Uh Oh\nPasswords must match.\nOK\n");
        // A mismatch clears the new password field, so the next steps type both fields again.
        assertEquals("", ((EditText) profile.findViewById(R.id.editText_Update_Password)).getText().toString());
        type(profile, R.id.editText_Update_Password, "Ch4ng!");
        type(profile, R.id.editText_Update_Confirm_Password, "Ch4ng!");
        // "Ch4ng!" has six characters and hits the length rule; "changed456" passes length but has
        // no uppercase letter or special character.
        update(profile, "Uh Oh!\nPasswords must be at least 8 characters\nOK\n");
        type(profile, R.id.editText_Update_Password, "changed456");
        type(profile, R.id.editText_Update_Confirm_Password, "changed456");
        update(profile, "Uh Oh!\nPassword must be at least 8 characters long, contain at least one number, one special character (@#$%^&+=!*_) and have a mixture of uppercase and lowercase letters.\nOK\n");
        type(profile, R.id.editText_Update_Password, "Changed456!");
        type(profile, R.id.editText_Update_Confirm_Password, "Changed456!");
        // "Casual123?" passes every local rule, so only the server rejects it as the old password.
        update(profile, "Incorrect Password!\nLooks like your original password is incorrect. Please enter your current password and try again.\nOK\n");

        for (int id : new int[]{R.id.editText_Old_Password, R.id.editText_Update_Password, R.id.editText_Update_Confirm_Password}) {
            type(profile, id, "");
        }
        // With the password fields cleared, the email and zip rules are checked alone; "98-101"
        // fails because of its hyphen.
        type(profile, R.id.editText_Update_Email, "casual.example.com");
        update(profile, "Uh Oh\nPlease enter a valid email.\nOK\n");
        type(profile, R.id.editText_Update_Email, "casual@example.com");
        type(profile, R.id.editText_Update_Zip, "98-101");
        update(profile, "Uh Oh\nPlease enter a valid US or Canada postal code.\nOK\n");

        // a new password that passed before the zip failed is not sent once its fields are cleared
        type(profile, R.id.editText_Old_Password, "Casual123!");
        type(profile, R.id.editText_Update_Password, "Changed456!");
        type(profile, R.id.editText_Update_Confirm_Password, "Changed456!");
        update(profile, "Uh Oh\nPlease enter a valid US or Canada postal code.\nOK\n");
        for (int id : new int[]{R.id.editText_Old_Password, R.id.editText_Update_Password, R.id.editText_Update_Confirm_Password}) {
            type(profile, id, "");
        }
        // A valid zip of 98101 gets Nothing to update rather than a success, so no request changes
        // casual's record.
        type(profile, R.id.editText_Update_Zip, "98101");
        update(profile, "Uh Oh\nNothing to update.\nOK\n");
    }

    @Test
    public void aChangedPhoneIsVerified() {
        UpdateProfileActivity profile = newProfile("phoner");
        // typeAndLeave moves focus away, which triggers the number check. 407-555-1234 is tester's
        // number, so it is reported as a duplicate.
        typeAndLeave(profile, R.id.editText_phoneNumber, "407-555-1234");
        assertTrue(dialogTexts().startsWith("Duplicate Number\n"));
        typeAndLeave(profile, R.id.editText_phoneNumber, "206-555-0147");
        assertTrue(dialogTexts().startsWith("Please enter text validation code\n"));
        // Declining the code prompt asks Are you sure?. Confirming with button1 returns to the
        // code entry, where the code StubServer issued for the digits-only number is typed.
        dialogClick(android.R.id.button2);
        assertTrue(dialogTexts().startsWith("Are you sure?\n"));
        dialogClick(android.R.id.button1);
        dialogType(StubServer.verificationCode("2065550147"));
        dialogClick(android.R.id.button1);
        assertFalse(profile.findViewById(R.id.editText_phoneNumber).isEnabled());

        update(profile, "Success!\nProfile updated successfully!\nOK\n");
        dialogClick(android.R.id.button1);
        next(profile, HomeMaps_Activity.class);
        // The saved record holds the phone as digits only, phoneValidated as "1" and gender as an
        // empty string.
        assertEquals("2065550147", LoginActivity.userDetailDict.get("phone"));
        assertEquals("1", LoginActivity.userDetailDict.get("phoneValidated"));
        assertEquals("", LoginActivity.userDetailDict.get("gender"));
    }

    /** Deleting needs the exact phrase; then the account is gone. */
    @Test
    public void deleteAccount() {
        UpdateProfileActivity profile = newProfile("leaver");
        // The lowercase and empty entries each get the all-caps message and start no screen; only
        // the exact uppercase phrase goes on to delete.
        for (String typed : new String[]{"delete profile", "", "DELETE PROFILE"}) {
            shadowOf(profile).clickMenuItem(R.id.delete);
            dialogType(typed);
            dialogClick(android.R.id.button1);
            if (!typed.equals("DELETE PROFILE")) {
                assertEquals("That's not right!\nPlease try entering the text again. Must be in all caps.\nOK\n", dialogTexts());
                assertNull(shadowOf(profile).getNextStartedActivity());
            }
        }
        next(profile, LoginActivity.class);
        assertFalse(LoginActivity.globalLoggedIn);
        // Signing in as leaver after deletion gets Login failed.
        logIn("leaver", "Newbie123!");
        assertTrue(dialogTexts().startsWith("Login failed\n"));
    }

    @Test
    public void signInAndOutFromTheSettingsPanel() {
        // The same label id reads Sign In / Register for a guest and Sign Out when signed in;
        // either way it opens LoginActivity.
        HomeMaps_Activity home = guestHome();
        click(home, R.id.home_settings_btn);
        assertTrue(texts(home), texts(home).contains("Email Support\nSign In / Register\n"));
        click(home, R.id.maps_biz_settings_signout_lbl);
        LoginActivity login = next(home, LoginActivity.class);
        home = next(logIn(login, "casual", "Casual123!"), HomeMaps_Activity.class);
        click(home, R.id.home_settings_btn);
        assertTrue(texts(home), texts(home).contains("Email Support\nSign Out\n"));
        click(home, R.id.maps_biz_settings_signout_lbl);
        login = next(home, LoginActivity.class);
        // The preference is read with a default of true, so the check passes only if false was
        // actually stored. The login form keeps the username and starts no further screen by
        // itself.
        assertFalse(Helpers.settings.getBoolean("logged_in", true));
        assertTrue(texts(login).startsWith("casual\n"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // the signed-out user's session is gone: a guest goes by the business's guest token
        click(login, R.id.button_skip);
        next(login, HomeMaps_Activity.class);
        assertEquals("guest-access-416", Helpers.jwt.getToken());
    }
}
