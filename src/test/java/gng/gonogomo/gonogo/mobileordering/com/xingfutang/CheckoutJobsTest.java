package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sqip.Card;
import sqip.CardDetails;
import sqip.CardEntry;

/**
 * The checkout jobs (J15-J19, J21), each from the launcher through a menu order to what checkout
 * shows, against the server replacement; then the checks and error paths they rest on.
 */
public class CheckoutJobsTest extends AppTestBase {
    private static final int DOWNTOWN = 0, RIVERSIDE = 1;

    /** A new process and a fresh server: the app's order state and the server's data as they start. */
    @Before
    public void newProcess() throws Exception {
        startServer();
        Helpers.resetGlobalVariables();
        Helpers.jwt = new CustomObjects.JWT();
        CardEntryBackgroundHandler.savedCard = new JSONObject();
    }

    /** J15: edit an item (back to its options), change the order type and time, remove the item (an empty cart goes back to the menu). */
    @Test
    public void reviewTheCart() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        tap(co, R.id.co_item_edit_icon_btn);
        SelectOptions_Activity options = next(co, SelectOptions_Activity.class);
        rowWith(options, R.id.select_options_list_rV, "50% sugar").performClick();
        click(options, R.id.addToOrder_btn);
        co = next(options, Checkout_Activity.class);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Jasmine Green Tea\n$4.50\n50% sugar\nNO 100% sugar"));

        tap(co, R.id.co_edit_type_btn);
        OrderTypeActivity type = next(co, OrderTypeActivity.class);
        shadowOf((ListView) type.findViewById(R.id.lV_order_type)).performItemClick(3);
        settle();
        OrderTimeActivity time = next(type, OrderTimeActivity.class);
        click(time, R.id.btn_confirm_time_submit);
        co = next(time, Checkout_Activity.class);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Dine In"));

        tap(co, R.id.co_item_delete_icon_btn);
        next(co, SelectFood_Activity.class);
    }

    /** J16: the server's totals (a service charge too) as the code formats them, the tip buttons and a custom tip, and a promo code's discount. */
    @Test
    public void totalsTipAndPromoCode() {
        Checkout_Activity co = checkout(null, RIVERSIDE, 1, 1, 1);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Table Service\ntableNumber: 12\n"));
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Subtotal\n$5.00\nTax\n$0.51\nService Charge\n$0.25\nTip\n$0.75\n"));
        assertEquals("Pay Total: $6.51", payText(co));
        tap(co, R.id.tip_option_0_btn);
        assertEquals("Pay Total: $5.76", payText(co));
        tap(co, R.id.tip_option_3_btn);
        dialogField().setText("250");
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tip\n$2.50"));
        assertEquals("Pay Total: $8.26", payText(co));
        type(co, R.id.co_rewards_promo_tF, "WELCOME10");
        tap(co, R.id.co_rewards_promo_btn);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tax\n$0.46\nService Charge\n$0.25\n10% off your order\n$0.50\nTip\n$2.50\n"));
        assertTrue(texts(co).contains("Discount Applied!"));
        assertEquals("Pay Total: $7.71", payText(co));
    }

    /** A free-item offer brings the total to $0: no tip can be added, and this location takes no $0 orders. */
    @Test
    public void zeroTotal() {
        Checkout_Activity co = checkout("tester", DOWNTOWN, 0, 6, 1);
        tap(co, R.id.ll_co_rewards_btn_1);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tax\n$0.00\nFree Egg Waffle\n$4.50\nAdd a tip"));
        assertEquals("Pay Total: $0.00", payText(co));
        tap(co, R.id.tip_option_2_btn);
        assertTrue(alert(), alert().startsWith("Cannot Add Tip!"));
        button(AlertDialog.BUTTON_NEUTRAL);
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().startsWith("Error!\nThis location does not allow orders with a $0 total to be placed."));
    }

    /** J16, J17: a guest signs in from the rewards, back at checkout with the user's offers and email; an invalid offer's banner. */
    @Test
    public void offersAfterSigningInFromCheckout() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        tap(co, R.id.ll_co_rewards_btn_1);
        LoginActivity login = next(co, LoginActivity.class);
        signIn(login);
        co = next(login, Checkout_Activity.class);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Free Egg Waffle\n$2 off delivery"));
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Customer\ntester@example.com"));
        tap(co, R.id.ll_co_rewards_btn_1);
        assertTrue(texts(co).contains("Reward not valid\nThe Free Egg Waffle reward cannot be applied because you do not have the required items in your cart."));
        tap(co, R.id.ll_co_rewards_btn_2);
        assertTrue(texts(co).contains("The $2 off delivery reward cannot be applied because it requires a delivery order type."));
    }

    /** J18, J19, J17: at a Clover location a signed-in user saves a card through PaymentInfoActivity and pays; home; the next order has the card and contact info. */
    @Test
    public void payWithCardSavedAtCloverLocation() {
        Checkout_Activity co = checkout("tester", RIVERSIDE, 1);
        addCard(co, "4111111111111111");
        assertTrue(sectionTexts(co), sectionTexts(co).contains("**** **** **** 1111\n12/30"));
        type(co, R.id.co_customer_name_tF, "Ann Lee");
        type(co, R.id.co_customer_phone_tF, "407-555-0000");
        pay(co);
        assertTrue(alert(), alert().startsWith("All Set!\nYour order "));
        button(AlertDialog.BUTTON_POSITIVE);
        co = order(next(co, HomeMaps_Activity.class), RIVERSIDE, 0, 1, 1);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("**** **** **** 1111\n12/30"));
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Customer\nAnn Lee\n407-555-0000\ntester@example.com"));
    }

    /** J18, J19: a signed-in user adds cards through Square's card entry, saving one and using one once, and pays with the saved card. */
    @Test
    public void saveOrUseCardFromSquare() throws Exception {
        Checkout_Activity co = checkout("tester", DOWNTOWN, 2);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Payment\nCard\nGift Card\nCash\n**** **** **** 1111\n12/30\nRewards"));
        enterCard(co, "cnon:card-nonce-mc", new Card("MASTERCARD", "5100", 6, 2031));
        assertTrue(alert(), alert().startsWith("Save Card?"));
        button(AlertDialog.BUTTON_POSITIVE);
        enterCard(co, "cnon:card-nonce-ok", new Card("VISA", "1111", 12, 2030));
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Cash\n**** **** **** 1111\n12/30\n**** **** **** 5100\n06/31\n**** **** **** 1111\n12/30\nRewards"));
        tap(co, R.id.ll_co_payment_btn_2);
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().startsWith("All Set!"));
    }

    /** J18, J19: a guest's card from Square's card entry pays the order; "All Set!" leads home. */
    @Test
    public void payWithCardFromSquare() throws Exception {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        enterCard(co, "cnon:card-nonce-ok", new Card("VISA", "1111", 12, 2030));
        assertTrue(sectionTexts(co), sectionTexts(co).contains("**** **** **** 1111\n12/30"));
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().startsWith("All Set!\nYour order is being prepared with an estimated pickup time set for "));
        button(AlertDialog.BUTTON_POSITIVE);
        next(co, HomeMaps_Activity.class);
    }

    /** J18, J19: at a Clover location a guest adds a card through PaymentInfoActivity (one only: "Limit Reached!") and pays with it. */
    @Test
    public void payWithCardAtCloverLocation() {
        Checkout_Activity co = checkout(null, RIVERSIDE, 1);
        addCard(co, "5105105105105100");
        assertTrue(sectionTexts(co), sectionTexts(co).contains("**** **** **** 5100\n12/30"));
        tapAdd(co);
        assertTrue(alert(), alert().startsWith("Limit Reached!\nGuests users are limited to a single payment method."));
        button(AlertDialog.BUTTON_NEUTRAL);
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().startsWith("All Set!"));
    }

    /** J18, J19: a gift card (a short number is refused) pays the order; the completion message gives its balance. */
    @Test
    public void payWithGiftCard() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        tap(co, R.id.payment_type_2_btn);
        tapAdd(co);
        dialogField().setText("6000");
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(co).contains("Invalid Card Number\nPlease check the card number and try again."));
        tapAdd(co);
        dialogField().setText("6000 1111 2222 3333");
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Cash\n6000111122223333\nRewards"));
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().contains("\n\nYour remaining gift card balance is: $44.53\n"));
    }

    /** J19, J15: a declined card's message; the order being created, the ticket is locked; cancelling leads home. */
    @Test
    public void declinedCardLocksTicket() throws Exception {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        enterCard(co, "cnon:card-nonce-declined", new Card("VISA", "0002", 12, 2030));
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().startsWith("Payment Declined (12-D)\nThe provided payment method was declined."));
        button(AlertDialog.BUTTON_NEUTRAL);
        tap(co, R.id.co_item_edit_icon_btn);
        assertTrue(alert(), alert().startsWith("Ticket Locked!"));
        button(AlertDialog.BUTTON_NEUTRAL);
        click(co, R.id.action_bar_cancel_order_image);
        assertTrue(alert(), alert().startsWith("Cancel Order?"));
        button(AlertDialog.BUTTON_POSITIVE);
        next(co, HomeMaps_Activity.class);
    }

    /** J21: the saved cards in settings, deleted with confirmation. */
    @Test
    public void savedPaymentMethods() {
        LoginActivity login = launch(LoginActivity.class);
        signIn(login);
        HomeMaps_Activity home = next(login, HomeMaps_Activity.class);
        click(home, R.id.home_settings_btn);
        click(home, R.id.maps_biz_settings_payments_lbl);
        PaymentsActivity payments = next(home, PaymentsActivity.class);
        assertTrue(texts(payments), texts(payments).startsWith("Vaulted Card\n************1111\nOn file at: Downtown\n"));
        ListView list = payments.findViewById(R.id.lV_payments);
        list.getChildAt(0).findViewById(R.id.imageButton_remove_payment).performClick();
        settle();
        assertTrue(alert(), alert().startsWith("CONFIRM DELETE!"));
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        click(home, R.id.maps_biz_settings_payments_lbl);
        assertEquals(View.GONE, next(home, PaymentsActivity.class).findViewById(R.id.lV_payments).getVisibility());
    }

    // The checks and error paths the jobs rest on

    /** At pay time: name, phone and email, then a payment method (a card, a gift card), then the location's minimum total. */
    @Test
    public void payTimeChecksInOrder() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 3, 2, 1);
        String[] expected = {"Name Required!", "Phone Required!", "Email Required!", "Add Payment!\nPlease add a payment method"};
        int[] fields = {R.id.co_customer_name_tF, R.id.co_customer_phone_tF, R.id.co_customer_email_tF};
        for (int i = 0; i < expected.length; i++) {
            pay(co);
            assertTrue(alert(), alert().startsWith(expected[i]));
            button(AlertDialog.BUTTON_NEUTRAL);
            if (i < fields.length) {
                type(co, fields[i], "x");
            }
        }
        tap(co, R.id.payment_type_2_btn);
        pay(co);
        assertTrue(alert(), alert().startsWith("Add Payment!\nPlease add a valid gift card"));
        button(AlertDialog.BUTTON_NEUTRAL);
        tap(co, R.id.payment_type_3_btn);
        pay(co);
        assertTrue(alert(), alert().startsWith("Error!\nYou must meet the required minimum order amount of $10.00 to proceed."));
    }

    /** More entries of an item than its maximum stop payment. */
    @Test
    public void maximumQuantity() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 0, 2, 11);
        fillContact(co);
        tap(co, R.id.payment_type_3_btn);
        pay(co);
        assertTrue(alert(), alert().startsWith("Heads up!\nThe Jasmine Green Tea is limited to a quantity of 10."));
    }

    /** The tip payload: a percent tip is priced on the subtotal, a cash order carries none; the cash order is placed unpaid. */
    @Test
    public void tipPayloadByTender() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        tap(co, R.id.tip_option_2_btn);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tip\n$0.90"));
        assertEquals("Pay Total: $5.69", payText(co));
        tap(co, R.id.payment_type_3_btn);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tax\n$0.29\nCustomer"));
        assertEquals("Submit Order For: $4.79", payText(co));
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().startsWith("All Set!"));
    }

    /** Promo codes: empty, unknown, and one whose rule the cart doesn't meet, each with its message; no discount follows. */
    @Test
    public void promoCodeMessages() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        String[][] cases = {{"", "Invalid input!\nYou must enter a valid promo code."},
                {"NOPE", "Promo code not valid!\nThe promo code could not be applied to your order\n"},
                {"BIG5", "Promo code not valid!\nThe promo code could not be applied to your order because your order does not meet the minimum required total."}};
        for (String[] c : cases) {
            type(co, R.id.co_rewards_promo_tF, c[0]);
            tap(co, R.id.co_rewards_promo_btn);
            assertTrue(alert(), alert().startsWith(c[1]));
            button(AlertDialog.BUTTON_NEUTRAL);
        }
        assertEquals("Pay Total: $5.47", payText(co));
    }

    /** Payment errors: a card the processor can't validate (06-F); then, a new order, a gift card short of the total stops the order's creation with its balance. */
    @Test
    public void paymentErrors() throws Exception {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        enterCard(co, "cnon:card-nonce-unknown", new Card("VISA", "4242", 12, 2030));
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().startsWith("Payment Error! (06-F)\nCannot validate card. Please enter valid card information and try again. If this problem persists"));
        button(AlertDialog.BUTTON_NEUTRAL);
        click(co, R.id.action_bar_cancel_order_image);
        button(AlertDialog.BUTTON_POSITIVE);

        co = order(next(co, HomeMaps_Activity.class), DOWNTOWN, 0, 2, 1);
        tap(co, R.id.payment_type_2_btn);
        tapAdd(co);
        dialogField().setText("6000999988887777");
        button(AlertDialog.BUTTON_POSITIVE);
        fillContact(co);
        pay(co);
        assertTrue(alert(), alert().startsWith("Balance: $1.00\nThe gift card balance does not cover this order."));
    }

    /** Emptying a cart whose item had its own timing sends the user back to the time screen. */
    @Test
    public void emptiedTimedCartGoesBackToTime() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 0, 6, 1);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Egg Waffle\n$4.50"));
        tap(co, R.id.co_item_delete_icon_btn);
        next(co, OrderTimeActivity.class);
    }

    // Walking the app

    /** From the launcher to checkout, as a guest (user null) or signed in, with the item on the given menu row. */
    static Checkout_Activity checkout(String user, int location, int itemRow) {
        return checkout(user, location, 0, itemRow, 1);
    }

    /** As above, with the order type on the given row and the item's quantity. */
    static Checkout_Activity checkout(String user, int location, int typeRow, int itemRow, int quantity) {
        LoginActivity login = launch(LoginActivity.class);
        if (user == null) {
            click(login, R.id.button_skip);
        } else {
            signIn(login);
        }
        return order(next(login, HomeMaps_Activity.class), location, typeRow, itemRow, quantity);
    }

    static void signIn(LoginActivity login) {
        ((EditText) login.findViewById(R.id.editText_Username)).setText("tester");
        ((EditText) login.findViewById(R.id.editText_Password)).setText("Tester123!");
        click(login, R.id.button_Login);
    }

    /** From home to checkout: the location's order type on the given row, ASAP, the item on the given menu row with its default options. */
    static Checkout_Activity order(HomeMaps_Activity home, int location, int typeRow, int itemRow, int quantity) {
        TimeZone.setDefault(TimeZone.getTimeZone(location == DOWNTOWN ? "America/New_York" : "America/Los_Angeles"));
        row(home, R.id.home_map_list_rV, location).findViewById(R.id.maps_biz_order_btn).performClick();
        settle();
        if (alert().contains("Continue as guest user?")) {
            button(AlertDialog.BUTTON_POSITIVE);
        }
        OrderTypeActivity type = next(home, OrderTypeActivity.class);
        shadowOf((ListView) type.findViewById(R.id.lV_order_type)).performItemClick(typeRow);
        settle();
        Activity before = type;
        if (DeliveryInfoActivity.class.getName().equals(shadowOf(type).peekNextStartedActivity().getComponent().getClassName())) {
            DeliveryInfoActivity table = next(type, DeliveryInfoActivity.class);
            ListView fields = table.findViewById(R.id.lV_delivery_info);
            shadowOf(fields).populateItems();
            ((TextView) fields.getChildAt(0).findViewById(R.id.eT_cot)).setText("12");
            click(table, R.id.btn_address_submit);
            before = table;
        }
        OrderTimeActivity time = next(before, OrderTimeActivity.class);
        click(time, R.id.btn_asap_time);
        click(time, R.id.btn_confirm_time_submit);
        SelectFood_Activity food = next(time, SelectFood_Activity.class);
        row(food, R.id.select_food_list_rV, itemRow).performClick();
        settle();
        click(food, R.id.map_confirm_btn);
        SelectOptions_Activity options = next(food, SelectOptions_Activity.class);
        for (int i = 1; i < quantity; i++) {
            row(options, R.id.select_options_list_rV, 0).findViewById(R.id.so_item_add_btn).performClick();
        }
        click(options, R.id.addToOrder_btn);
        food = next(options, SelectFood_Activity.class);
        shadowOf(food).clickMenuItem(R.id.foodbasket);
        settle();
        if (food.findViewById(R.id.upsell_view).getVisibility() == View.VISIBLE) {
            click(food, R.id.upsell_neg_btn);
        }
        if (OrderTimeActivity.class.getName().equals(shadowOf(food).peekNextStartedActivity().getComponent().getClassName())) {
            time = next(food, OrderTimeActivity.class);
            click(time, R.id.btn_confirm_time_submit);
            return next(time, Checkout_Activity.class);
        }
        return next(food, Checkout_Activity.class);
    }

    /** The list's row at the position, laid out as on a tall screen. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            if (list.getItemAnimator() != null) {
                list.getItemAnimator().endAnimations();
            }
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the "+" of the payment section. */
    static void tapAdd(Checkout_Activity co) {
        rowWith(co, R.id.rvCheckoutActivity, "Payment").findViewById(R.id.co_header_action_btn).performClick();
        settle();
    }

    /** Checkout paused and resumed, as when a screen it started closes. */
    static void returnTo(Checkout_Activity co) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(co);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(co);
        settle();
    }

    /** Square's card entry with the given card: its handler has stored the card (on its own thread) when checkout is back. */
    static void enterCard(Checkout_Activity co, String nonce, Card card) throws InterruptedException {
        CardEntry.setNextCardForTesting(new CardDetails(nonce, card));
        tapAdd(co);
        for (int i = 0; i < 500 && !nonce.equals(CardEntryBackgroundHandler.savedCard.optString("id")); i++) {
            Thread.sleep(10);
        }
        returnTo(co);
    }

    /** A card added through PaymentInfoActivity, back at checkout. */
    static void addCard(Checkout_Activity co, String number) {
        tapAdd(co);
        PaymentInfoActivity info = next(co, PaymentInfoActivity.class);
        ((EditText) info.findViewById(R.id.editText_card_number)).setText(number);
        ((EditText) info.findViewById(R.id.editText_card_expiry)).setText("12/30");
        ((EditText) info.findViewById(R.id.editText_card_cvv)).setText("123");
        ((EditText) info.findViewById(R.id.editText_card_name)).setText("Ann Lee");
        ((EditText) info.findViewById(R.id.editText_card_zip)).setText("98101");
        click(info, R.id.button_save_card);
        assertTrue(info.isFinishing());
        returnTo(co);
    }

    static void fillContact(Checkout_Activity co) {
        type(co, R.id.co_customer_name_tF, "Ann Lee");
        type(co, R.id.co_customer_phone_tF, "407-555-0000");
        type(co, R.id.co_customer_email_tF, "ann@example.com");
    }

    /** Taps pay, continuing when asked to confirm a future time (the store is closed). */
    static void pay(Checkout_Activity co) {
        click(co, R.id.pay_total_btn);
        if (alert().startsWith("Wait a min!")) {
            button(AlertDialog.BUTTON_POSITIVE);
        }
    }

    /** The first row of the list showing the text, laid out as on a tall screen. */
    static View rowWith(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(activity, listId, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    static String sectionTexts(Checkout_Activity co) {
        row(co, R.id.rvCheckoutActivity, 0);
        return texts(co);
    }

    static String payText(Checkout_Activity co) {
        return ((TextView) co.findViewById(R.id.pay_total_btn)).getText().toString();
    }

    /** A view of checkout's sections. */
    static <T extends View> T find(Checkout_Activity co, int id) {
        row(co, R.id.rvCheckoutActivity, 0);
        return co.findViewById(id);
    }

    static void tap(Checkout_Activity co, int id) {
        find(co, id).performClick();
        settle();
    }

    static void type(Checkout_Activity co, int id, String text) {
        ((TextView) find(co, id)).setText(text);
        settle();
    }

    /** The text field of the dialog showing. */
    static EditText dialogField() {
        return firstEdit(shown().getWindow().getDecorView());
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog shown last that is still showing (a progress dialog shown again after an alert is hidden by now). */
    static Dialog shown() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The title, message and buttons of the dialog showing. */
    static String alert() {
        return shown() == null ? "" : texts(shown().getWindow().getDecorView());
    }

    /** Presses a button of the dialog showing. */
    static void button(int which) {
        Dialog dialog = shown();
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        settle();
    }
}
