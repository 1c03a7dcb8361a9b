package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** Screens of issue 7, each opened from its caller's button and doing its job with what the caller left (the loyalty, mobile pay and older menu ones are in LoyaltyJobsTest and OlderScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class AddedScreensTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.host", StubServer.start(0));
        Helpers.resetGlobalVariables();
        Helpers.settings = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
        Helpers.setLoggedOut();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("api.host");
    }

    @Test
    public void termsOpenFromRegistration() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.button_terms).performClick();
        TermsActivity terms = open(registration, TermsActivity.class);
        ViewGroup scroll = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("Terms and Conditions"));
    }

    @Test
    public void guestCardIsRefusedWhenMalformedThenKeptAndChosenAtCheckout() throws Exception {
        ActivityController<Checkout_Activity> checkout = cloverCheckout();
        PaymentInfoActivity form = open(checkout.get(), PaymentInfoActivity.class);
        fillCard(form, "4111 1111 1111 1112");
        assertEquals("Please enter a valid card number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Helpers.paymentArray.isEmpty());

        fillCard(form, "4111 1111 1111 1111");
        assertTrue(form.isFinishing());
        checkout.pause().resume();
        assertEquals("4111111111111111", cloverCardNumber());
    }

    @Test
    public void signedInCardIsSavedOnTheServerAndCheckoutReadsItBack() throws Exception {
        signIn();
        ActivityController<Checkout_Activity> checkout = cloverCheckout();
        PaymentInfoActivity form = open(checkout.get(), PaymentInfoActivity.class);
        fillCard(form, "4111111111111111");
        waitFor(form::isFinishing);

        checkout.pause().resume();
        waitFor(() -> !Helpers.paymentArray.isEmpty());
        CustomObjects.CreditCard card = Checkout_Activity.selectedCard;
        assertEquals("Test User 1111 12/30 Visa 123 32801", card.getCleanFullName() + " " + card.getCleanLast4() + " " + card.getCleanExDate()
                + " " + card.getCleanCardType() + " " + card.getCvv() + " " + card.getCardZip());
        assertEquals("4111111111111111", cloverCardNumber());
    }

    // Helpers

    /** Checkout at the Clover location, the "+" of its payment section tapped. */
    private ActivityController<Checkout_Activity> cloverCheckout() throws Exception {
        selectLocation(1);
        OrderTypeActivity.selectedOrderType = (CustomObjects.CustomOrderType) OrderTypeActivity.currLocation.getOrderTypes().get(0);
        Object[] menu = {null};
        HznCalls.fetchMenuData(OrderTypeActivity.currLocation.getNtwkid(), false, false, response -> menu[0] = response.get("_data"));
        waitFor(() -> menu[0] != null);
        SelectFood_Activity.activeMenu = new Menu_Object((HashMap) menu[0]);

        ActivityController<Checkout_Activity> checkout = Robolectric.buildActivity(Checkout_Activity.class).setup();
        RecyclerView sections = checkout.get().findViewById(R.id.rvCheckoutActivity);
        sections.measure(0, 0);
        sections.layout(0, 0, 1080, 20000);
        for (int i = 0; i < sections.getChildCount(); i++) {
            TextView title = sections.getChildAt(i).findViewById(R.id.co_header_title_lbl);
            if (title != null && title.getText().toString().equals("Payment")) {
                sections.getChildAt(i).findViewById(R.id.co_header_action_btn).performClick();
            }
        }
        return checkout;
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

    private static void fillCard(Activity form, String number) {
        ((TextView) form.findViewById(R.id.editText_card_number)).setText(number);
        ((TextView) form.findViewById(R.id.editText_card_expiry)).setText("12/30");
        ((TextView) form.findViewById(R.id.editText_card_cvv)).setText("123");
        ((TextView) form.findViewById(R.id.editText_card_name)).setText("Test User");
        ((TextView) form.findViewById(R.id.editText_card_zip)).setText("32801");
        form.findViewById(R.id.button_save_card).performClick();
    }

    private static void selectLocation(int index) throws Exception {
        Object[] business = {null};
        HznCalls.fetchMerchantData(response -> business[0] = response.get("_data"));
        waitFor(() -> business[0] != null);
        OrderTypeActivity.currLocation = new CustomObjects.Business((HashMap<String, Object>) business[0]).getLocations().get(index);
        Helpers.setLocationConstants();
    }

    private static void signIn() throws Exception {
        Helpers.setLoggedIn("tester", "Tester123!");
        boolean[] signedIn = {false};
        HznCalls.hollownestLogin(ok -> signedIn[0] = ok);
        waitFor(() -> signedIn[0]);
    }

    private static <T extends Activity> T open(Activity caller, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(screen, next(caller, screen)).setup().get();
    }

    private static Intent next(Activity caller, Class<? extends Activity> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets the server's answers reach the main looper until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
