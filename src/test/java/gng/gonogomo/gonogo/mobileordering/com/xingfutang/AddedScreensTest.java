package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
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

/** The six screens of issue 7, each opened from its caller's button and doing its job with what the caller left. */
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
    public void optionsScreenHoldsBackAnIncompleteRequiredSetThenAddsTheItemToTheOrder() throws Exception {
        selectLocation(1);
        Activity food = Robolectric.buildActivity(SelectFoodActivity.class).setup().get();
        CustomObjects.MenuItem item = new CustomObjects.MenuItem();
        item.setCleanName("Milk Tea");
        item.setComment("");
        item.setOption_sets(CreateObjects.createOptionSets(new ArrayList<>(Arrays.asList(sweetness("m1", "100% sugar"), sweetness("m2", "50% sugar")))));
        SelectFoodActivity.selectedItem = item;

        food.findViewById(R.id.map_confirm_btn).performClick();
        SelectOptionsActivity options = open(food, SelectOptionsActivity.class);
        ExpandableListView list = options.findViewById(R.id.expListView_options);
        assertEquals("Sweetness (required)", ((TextView) list.getChildAt(0).findViewById(R.id.lblListHeader)).getText().toString());

        options.findViewById(R.id.addToOrder_btn).performClick();
        assertEquals("Please mark choices for the Sweetness section.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(AppApplication.finalOrderArray.isEmpty());

        list.performItemClick(list.getChildAt(2), 2, 0);
        options.findViewById(R.id.addToOrder_btn).performClick();
        assertTrue(options.isFinishing());
        assertEquals(1, AppApplication.finalOrderArray.size());
        CustomObjects.MenuItem added = AppApplication.finalOrderArray.get(0).get(0);
        assertTrue(added.getOption_sets().get(0).getModifier_group().getModifiers().get(1).getSelected());
    }

    @Test
    public void voucherShowsTheOfferFromRewardsThenTheRewardFromLoyalty() throws Exception {
        signIn();
        ActivityController<RewardsActivity> rewards = Robolectric.buildActivity(RewardsActivity.class).setup();
        ListView offers = rewards.get().findViewById(R.id.lv_rewards);
        waitFor(() -> offers.getAdapter() != null);
        shadowOf(offers).performItemClick(0);
        ActivityController<VoucherActivity> voucher = Robolectric.buildActivity(VoucherActivity.class, next(rewards.get(), VoucherActivity.class)).setup();
        assertEquals("Free Egg Waffle", text(voucher.get(), R.id.textView_voucher_name));
        assertEquals("One egg waffle on us.", text(voucher.get(), R.id.textView_voucher_desc));
        assertEquals("Valid until 12/31/2099", text(voucher.get(), R.id.textView_voucher_detail));
        voucher.get().findViewById(R.id.button_voucher_done).performClick();
        voucher.pause().stop().destroy();

        LoyaltyActivity loyalty = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        ListView loyaltyRewards = loyalty.findViewById(R.id.lv_market_rewards);
        waitFor(() -> loyaltyRewards.getAdapter() != null && text(loyalty, R.id.textView_points_total).equals("120"));
        shadowOf(loyaltyRewards).performItemClick(0);
        VoucherActivity loyaltyVoucher = open(loyalty, VoucherActivity.class);
        assertEquals("Free topping", text(loyaltyVoucher, R.id.textView_voucher_name));
        assertEquals("50 " + Constants.loyaltyCurrency, text(loyaltyVoucher, R.id.textView_voucher_detail));
    }

    @Test
    public void balanceTransferShowsTheBalanceFromLoyalty() throws Exception {
        signIn();
        LoyaltyActivity loyalty = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        waitFor(() -> text(loyalty, R.id.textView_points_total).equals("120"));
        loyalty.findViewById(R.id.btn_balance_transfer).performClick();
        BalanceTransferActivity transfer = open(loyalty, BalanceTransferActivity.class);
        assertEquals("120", text(transfer, R.id.textView_balance));
        assertTrue(text(transfer, R.id.textView_transfer_info).contains(Constants.supportEmail));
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
    public void mobilePayShowsTheSignedInUsersCodeFromHome() throws Exception {
        Helpers.setLoggedIn("tester", "Tester123!");
        HomeMaps_Activity home = Robolectric.buildActivity(HomeMaps_Activity.class).setup().get();
        waitFor(() -> "u1".equals(LoginActivity.userDetailDict.get("userid")));
        home.findViewById(R.id.home_mobile_pay_btn).performClick();
        MobilePayActivity pay = open(home, MobilePayActivity.class);
        assertNotNull(((ImageView) pay.findViewById(R.id.imageView_qr_code)).getDrawable());
        assertEquals("Present this code to the cashier to pay", text(pay, R.id.textView_present_QR));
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

    private static HashMap<String, Object> sweetness(String modifierID, String name) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("optionSetID", "os1");
        row.put("required", "1");
        row.put("isQuant", "0");
        row.put("autoSelectID", "");
        row.put("minimum", "1");
        row.put("maximum", "1");
        row.put("hasMenuItems", "0");
        row.put("modGroupID", "g1");
        row.put("modGroupName", "Sweetness");
        row.put("modifierID", modifierID);
        row.put("modName", name);
        row.put("price_per_unit", "0");
        return row;
    }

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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
