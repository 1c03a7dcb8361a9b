/*
 * Validates the card form when Save is tapped and then takes one of two paths. A guest's card is
 * added to the in-memory payment list at once. A signed-in user's card is first sent to the
 * server. Only after the server returns a method id are the device-side parts written under that
 * id. Either path sets Checkout_Activity.paymentMethodAdded before finishing. A failed server save
 * leaves the form open.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a card at checkout (the "+" of the payment section, when the payment source is not Square).
 * A guest's card is kept in memory in Helpers.paymentArray with its raw fields. A signed-in user's
 * card is saved on the server, in the parts that CreateObjects.createCreditCards and Clover read
 * back: the server keeps the name, expiry month, first six and last four digits, encrypted with a
 * key and iv that stay on the device, and the keyset and salt; the device keeps, under the
 * server's method id, that key and iv, and the middle digits, card type and expiry year encrypted
 * with the keyset and salt, and the billing zip and address. The security code is not kept.
 */
public class PaymentInfoActivity extends AppCompatActivity {

    /**
     * Bound in onCreate and read only in saveCard; the address, city and state fields are read
     * only when Helpers.reqAddress is set.
     */
    private EditText numberField, expiryField, cvvField, nameField, zipField, addressField, cityField, stateField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_info);
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        numberField = findViewById(R.id.editText_card_number);
        expiryField = findViewById(R.id.editText_card_expiry);
        cvvField = findViewById(R.id.editText_card_cvv);
        nameField = findViewById(R.id.editText_card_name);
        zipField = findViewById(R.id.editText_card_zip);
        addressField = findViewById(R.id.editText_card_address);
        cityField = findViewById(R.id.editText_card_city);
        stateField = findViewById(R.id.editText_card_state);
        // saveCard checks the same flag and uses empty strings for the hidden fields, so text left
        // in them is never kept.
        findViewById(R.id.linearLayout_card_address).setVisibility(Helpers.reqAddress ? View.VISIBLE : View.GONE);

        findViewById(R.id.button_save_card).setOnClickListener(v -> saveCard());
    }

    private void saveCard() {
        // Spaces and hyphens are dropped first, so "4111 1111 1111 1111" is checked as 16 digits.
        String number = numberField.getText().toString().replaceAll("[ -]", "");
        String expiry = expiryField.getText().toString().trim();
        String cvv = cvvField.getText().toString().trim();
        String name = nameField.getText().toString().trim();
        String zip = zipField.getText().toString().trim();
        String address = Helpers.reqAddress ? addressField.getText().toString().trim() : "";
        String city = Helpers.reqAddress ? cityField.getText().toString().trim() : "";
        String state = Helpers.reqAddress ? stateField.getText().toString().trim() : "";

        String error = null;
        // The checks run in order and only the first failure is shown; the Luhn test runs only
        // once the regex has proved the string is 13 to 19 digits.
        if (!number.matches("\\d{13,19}") || !passesLuhn(number)) {
            error = "Please enter a valid card number.";
        } else if (!expiry.matches("(0[1-9]|1[0-2])/\\d\\d")) {
            error = "Please enter the expiration date as MM/YY.";
        } else if (!cvv.matches("\\d{3,4}")) {
            error = "Please enter the 3 or 4 digit security code on your card.";
        } else if (name.isEmpty()) {
            error = "Please enter the name on your card.";
        } else if (!zip.matches("\\d{5}")) {
            error = "Please enter the 5 digit billing zip code.";
        } else if (Helpers.reqAddress && (address.isEmpty() || city.isEmpty() || state.isEmpty())) {
            error = "Please enter the billing address, city and state.";
        }
        if (error != null) {
            showAlert("Invalid Card Info", error);
            return;
        }

        // The checks above guarantee at least 13 digits and an MM/YY expiry, so these substrings
        // cannot go out of range; "12/30" gives month "12" and year "2030".
        String last4 = number.substring(number.length() - 4);
        String month = expiry.substring(0, 2);
        String year = "20" + expiry.substring(3);
        String cardType = cardType(number);

        if (!LoginActivity.globalLoggedIn) {
            CustomObjects.CreditCard card = new CustomObjects.CreditCard();
            card.setRawCode(number);
            card.setCvv(cvv);
            card.setCleanFullName(name);
            card.setCleanLast4(last4);
            // Guests keep the two-digit MM/YY form, e.g. "12/30", while signed-in cards send the
            // month and year separately.
            card.setCleanExDate(month + "/" + expiry.substring(3));
            card.setCleanCardType(cardType);
            card.setCardZip(zip);
            card.setCardAddress(address);
            card.setCardCity(city);
            card.setCardState(state);
            Helpers.paymentArray.add(card);
            Checkout_Activity.paymentMethodAdded = true;
            finish();
            return;
        }

        // Four new random strings are made per card: key and iv encrypt the server's fields, and
        // keyset and salt encrypt the device's fields.
        String key = CreateObjects.createAlphaNumStr(16);
        String iv = CreateObjects.createAlphaNumStr(16);
        String keyset = CreateObjects.createAlphaNumStr(16);
        String salt = CreateObjects.createAlphaNumStr(16);

        Map<String, String> params = new HashMap<>();
        params.put("userid", (String) LoginActivity.userDetailDict.get("userid"));
        params.put("fullname", encrypt(name, key, iv));
        params.put("exDate", encrypt(month, key, iv));
        // A 16-digit number is split three ways: digits 0-5 go to the server here, digits 6-11
        // stay on the device, and digits 12-15 travel as last4.
        params.put("code", encrypt(number.substring(0, 6), key, iv));
        params.put("last4", encrypt(last4, key, iv));
        params.put("keyset", keyset);
        params.put("salt", salt);

        WebServiceCalls.callToAPI("https://www.ordersupport.example/appApi1909Secure/index.php/api/addPaymentMethod", params, response -> {
            // methodID stays empty unless msg is "success" and desc.methodID is present; a JSON
            // parse failure is logged and treated the same way.
            String methodID = "";
            try {
                JSONObject result = new JSONObject(response);
                if (result.getString("msg").equals("success")) {
                    methodID = result.getJSONObject("desc").getString("methodID");
                }
            } catch (JSONException e) {
                Log.e("addPaymentMethod", e.toString());
            }
            // On failure nothing is written to preferences, so no device-side entries exist
            // without a server record.
            if (methodID.isEmpty()) {
                showAlert("Oops!", "We were unable to save your card. If this problem persists, please contact support for assistance.");
                return;
            }
            // Each entry name is a field name followed by the method id, so several saved cards
            // don't overwrite each other; apply() writes in the background.
            SharedPreferences.Editor editor = Helpers.settings.edit();
            editor.putString("key" + methodID, key);
            editor.putString("iv" + methodID, iv);
            // These are the digits between the first six and the last four, e.g. 3 digits for a
            // 13-digit number.
            editor.putString("code" + methodID, encrypt(number.substring(6, number.length() - 4), keyset, salt));
            editor.putString("cardType" + methodID, encrypt(cardType, keyset, salt));
            editor.putString("year" + methodID, encrypt(year, keyset, salt));
            editor.putString("zip" + methodID, zip);
            editor.putString("address" + methodID, address);
            editor.putString("city" + methodID, city);
            editor.putString("state" + methodID, state);
            editor.apply();
            Checkout_Activity.paymentMethodAdded = true;
            finish();
        });
    }

    /** AES with the given 16-character key and iv, in Base64, as CreateObjects.decryptMsg reads it back. */
    private static String encrypt(String text, String key, String iv) {
        // Any exception is logged and an empty string is returned, so callers always get a string
        // back.
        try {
            SecretKey secretKey = CreateObjects.generateKey(key.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(CreateObjects.encryptMsg2(text, secretKey, iv.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("PaymentInfoEncrypt", e.toString());
            return "";
        }
    }

    /**
     * Walks from the rightmost digit and doubles every second one, subtracting 9 when the double
     * exceeds 9. For 4111111111111111 the undoubled ones give 8, the seven doubled ones give 14
     * and the doubled 4 gives 8, totalling 30, which passes. Ending in 2 instead gives 31 and
     * fails.
     */
    private static boolean passesLuhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            // Subtracting '0' gives the digit's value; this relies on the caller having already
            // checked that the string is all digits.
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The brand by the number's leading digits, named as the card lists show it. */
    private static String cardType(String number) {
        // Prefixes are tested in this order; any number that matches none is labelled "Card".
        if (number.startsWith("4")) {
            return "Visa";
        } else if (number.matches("(5[1-5]|2[2-7]).*")) {
            return "MasterCard";
        } else if (number.matches("3[47].*")) {
            return "Amex";
        } else if (number.matches("(6011|65|64[4-9]).*")) {
            return "Discover";
        }
        return "Card";
    }

    private void showAlert(String title, String message) {
        // Not cancelable, so only OK closes it.
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> dialog.cancel())
                .create();
        alert.show();
        // Colored after show(), once the dialog's buttons exist.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }
}
