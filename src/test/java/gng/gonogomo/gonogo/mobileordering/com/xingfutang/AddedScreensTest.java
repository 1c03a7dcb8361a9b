package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * The added card form, PaymentInfoActivity, opened from the "+" of checkout's payment section at
 * the Clover location: what it refuses, what it keeps, and the card as Clover is sent it. (The added
 * terms screen opens in SignInJobsTest's registration; the loyalty, mobile pay and older menu
 * screens are in LoyaltyJobsTest and OlderScreensTest.)
 */
public class AddedScreensTest extends AppTestBase {

    private static PaymentInfoActivity cardForm(Checkout_Activity co) {
        tapAdd(co);
        return next(co, PaymentInfoActivity.class);
    }

    @Test
    public void guestCardIsRefusedWhenMalformedThenKeptAndChosenAtCheckout() throws Exception {
        Checkout_Activity co = checkout(null, RIVERSIDE, 1);
        PaymentInfoActivity form = cardForm(co);
        fillCard(form, "4111 1111 1111 1112");
        assertTrue(dialogTexts(), dialogTexts().contains("\nPlease enter a valid card number.\n"));
        assertTrue(Helpers.paymentArray.isEmpty());

        fillCard(form, "4111 1111 1111 1111");
        assertTrue(form.isFinishing());
        resume(co);
        assertEquals("4111111111111111", cloverCardNumber());
    }

    @Test
    public void signedInCardIsSavedOnTheServerAndCheckoutReadsItBack() throws Exception {
        Checkout_Activity co = checkout("tester", RIVERSIDE, 1);
        PaymentInfoActivity form = cardForm(co);
        fillCard(form, "4111111111111111");
        until(form::isFinishing);

        resume(co);
        until(() -> !Helpers.paymentArray.isEmpty());
        CustomObjects.CreditCard card = Checkout_Activity.selectedCard;
        assertEquals("Ann Lee 1111 12/30 Visa 98101", card.getCleanFullName() + " " + card.getCleanLast4() + " " + card.getCleanExDate()
                + " " + card.getCleanCardType() + " " + card.getCardZip());
        // The security code is not kept on the device.
        assertEquals("", card.getCvv());
        assertEquals("4111111111111111", cloverCardNumber());
    }

    /** The number of the card chosen at checkout as Clover is sent it, its encrypted_pan opened with a key pair made here. */
    private static String cloverCardNumber() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Helpers.cloverEcomm.setPubKey(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        Helpers.cloverEcomm.setPrefix("");
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(Clover.buildCloverCardDict().getString("encrypted_pan"))), StandardCharsets.UTF_8);
    }
}
