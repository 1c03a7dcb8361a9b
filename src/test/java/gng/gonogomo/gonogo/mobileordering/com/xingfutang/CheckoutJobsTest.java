package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

import sqip.Card;
import sqip.CardDetails;
import sqip.CardEntry;

/**
 * The checkout jobs (J15-J19, J21), each from the launcher through a menu order to what checkout
 * shows, against the server replacement; then the checks and error paths they rest on.
 */
public class CheckoutJobsTest extends AppTestBase {

    /** J15: edit an item (back to its options), change the order type and time, remove the item (an empty cart goes back to the menu). */
    @Test
    public void reviewTheCart() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        tap(co, R.id.co_item_edit_icon_btn);
        SelectOptions_Activity options = next(co, SelectOptions_Activity.class);
        row(options, R.id.select_options_list_rV, "50% sugar").performClick();
        click(options, R.id.addToOrder_btn);
        co = next(options, Checkout_Activity.class);
        // The edited entry shows the chosen option and also marks the replaced one with NO.
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Jasmine Green Tea\n$4.50\n50% sugar\nNO 100% sugar"));

        tap(co, R.id.co_edit_type_btn);
        OrderTypeActivity type = next(co, OrderTypeActivity.class);
        // Row 3 of the order type list is Dine In, as the check below confirms.
        tapRow(type, R.id.lV_order_type, 3);
        OrderTimeActivity time = next(type, OrderTimeActivity.class);
        click(time, R.id.btn_confirm_time_submit);
        co = next(time, Checkout_Activity.class);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Dine In"));

        tap(co, R.id.co_item_delete_icon_btn);
        // Deleting the only item empties the cart, which leaves checkout for the menu.
        next(co, SelectFood_Activity.class);
    }

    /** J16: the server's totals (a service charge too) as the code formats them, the tip buttons and a custom tip, and a promo code's discount. */
    @Test
    public void totalsTipAndPromoCode() {
        Checkout_Activity co = checkout(null, RIVERSIDE, 1, 1, 1);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Table Service\ntableNumber: 12\n"));
        // $5.00 + $0.51 + $0.25 + $0.75 = $6.51, the pay total below.
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Subtotal\n$5.00\nTax\n$0.51\nService Charge\n$0.25\nTip\n$0.75\n"));
        assertEquals("Pay Total: $6.51", payText(co));
        tap(co, R.id.tip_option_0_btn);
        // Tip option 0 drops the $0.75 tip: $6.51 - $0.75 = $5.76.
        assertEquals("Pay Total: $5.76", payText(co));
        tap(co, R.id.tip_option_3_btn);
        // on a phone set to German the typed tip is still read in dollars
        Locale language = Locale.getDefault();
        // The default locale is restored in the finally block, so later tests do not run under
        // German.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The typed digits are read as cents, so 250 becomes $2.50 even where the locale
            // writes decimals with a comma.
            dialogType("250");
            dialogClick(android.R.id.button1);
        } finally {
            Locale.setDefault(language);
        }
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tip\n$2.50"));
        // $5.76 + $2.50 = $8.26.
        assertEquals("Pay Total: $8.26", payText(co));
        type(co, R.id.co_rewards_promo_tF, "WELCOME10");
        tap(co, R.id.co_rewards_promo_btn);
        // 10% of the $5.00 subtotal is $0.50, and tax falls to $0.46. $4.50 + $0.46 + $0.25 +
        // $2.50 = $7.71.
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tax\n$0.46\nService Charge\n$0.25\n10% off your order\n$0.50\nTip\n$2.50\n"));
        assertTrue(texts(co).contains("Discount Applied!"));
        assertEquals("Pay Total: $7.71", payText(co));
    }

    /** A free-item offer brings the total to $0: no tip can be added, and this location takes no $0 orders. */
    @Test
    public void zeroTotal() {
        Checkout_Activity co = checkout("tester", DOWNTOWN, 0, 6, 1);
        tap(co, R.id.ll_co_rewards_btn_1);
        // The free item cancels the $4.50 subtotal, so tax is $0.00 and the tip line offers to add
        // one.
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tax\n$0.00\nFree Egg Waffle\n$4.50\nAdd a tip"));
        assertEquals("Pay Total: $0.00", payText(co));
        tap(co, R.id.tip_option_2_btn);
        // A tip on a $0 total is refused. button3 closes this one-button dialog.
        assertTrue(dialogTexts(), dialogTexts().startsWith("Cannot Add Tip!"));
        dialogClick(android.R.id.button3);
        fillContact(co);
        pay(co);
        // The $0 check runs only at pay time, after the contact fields are filled.
        assertTrue(dialogTexts(), dialogTexts().startsWith("Error!\nThis location does not allow orders with a $0 total to be placed."));
    }

    /** J16, J17: a guest signs in from the rewards, back at checkout with the user's offers and email; an invalid offer's banner. */
    @Test
    public void offersAfterSigningInFromCheckout() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        tap(co, R.id.ll_co_rewards_btn_1);
        // Signing in from the checkout rewards returns to checkout, not home.
        LoginActivity login = logIn(next(co, LoginActivity.class), "casual", "Casual123!");
        co = next(login, Checkout_Activity.class);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Free Egg Waffle\n$2 off delivery"));
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Customer\ncasual@example.com"));
        tap(co, R.id.ll_co_rewards_btn_1);
        // Each invalid offer explains why it fails: a missing item here, the wrong order type
        // below.
        assertTrue(texts(co).contains("Reward not valid\nThe Free Egg Waffle reward cannot be applied because you do not have the required items in your cart."));
        tap(co, R.id.ll_co_rewards_btn_2);
        assertTrue(texts(co).contains("The $2 off delivery reward cannot be applied because it requires a delivery order type."));
    }

    /** J18, J19, J17: at a Clover location a signed-in user saves a card through PaymentInfoActivity and pays; home; the next order has the card and contact info. */
    @Test
    public void payWithCardSavedAtCloverLocation() {
        // Each checkout starts its own cart and totals.
        Checkout_Activity co = checkout("tester", RIVERSIDE, 1);
        // At this location a card is added through PaymentInfoActivity instead of Square's card
        // entry.
        addCard(co, "4111111111111111");
        assertTrue(sectionTexts(co), sectionTexts(co).contains("**** **** **** 1111\n12/30"));
        type(co, R.id.co_customer_name_tF, "Ann Lee");
        type(co, R.id.co_customer_phone_tF, "407-555-0000");
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("All Set!\nYour order "));
        dialogClick(android.R.id.button1);
        // After "All Set!" the user lands home. The next order shows the saved card and contact
        // without re-entry.
        co = order(next(co, HomeMaps_Activity.class), RIVERSIDE, 0, 1, 1);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("**** **** **** 1111\n12/30"));
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Customer\nAnn Lee\n407-555-0000\ntester@example.com"));
    }

    /** J18, J19: a signed-in user adds cards through Square's card entry, saving one and using one once, and pays with the saved card. */
    @Test
    public void saveOrUseCardFromSquare() {
        Checkout_Activity co = checkout("tester", DOWNTOWN, 2);
        // tester already has a saved 1111 card before anything is added.
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Payment\nCard\nGift Card\nCash\n**** **** **** 1111\n12/30\nRewards"));
        enterCard(co, "cnon:card-nonce-mc", new Card("MASTERCARD", "5100", 6, 2031));
        assertTrue(dialogTexts(), dialogTexts().startsWith("Save Card?"));
        // button1 (positive) saves the card. For the second card, button2 (negative) uses it for
        // this order only.
        dialogClick(android.R.id.button1);
        enterCard(co, "cnon:card-nonce-ok", new Card("VISA", "1111", 12, 2030));
        dialogClick(android.R.id.button2);
        // The order is the account's saved 1111, then the newly saved 5100, then the one-time
        // 1111.
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Cash\n**** **** **** 1111\n12/30\n**** **** **** 5100\n06/31\n**** **** **** 1111\n12/30\nRewards"));
        tap(co, R.id.ll_co_payment_btn_2);
        fillContact(co);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("All Set!"));
    }

    /** J18, J19: a guest's card from Square's card entry pays the order; "All Set!" leads home. */
    @Test
    public void payWithCardFromSquare() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        // the rewards' sign-in prompt, then Continue as Guest: back at checkout with the guest token
        tap(co, R.id.ll_co_rewards_btn_1);
        LoginActivity login = next(co, LoginActivity.class);
        click(login, R.id.button_skip);
        co = next(login, Checkout_Activity.class);
        // Continue as Guest leaves the guest token in place for the order calls.
        assertEquals("guest-access-416", Helpers.jwt.getToken());
        enterCard(co, "cnon:card-nonce-ok", new Card("VISA", "1111", 12, 2030));
        assertTrue(sectionTexts(co), sectionTexts(co).contains("**** **** **** 1111\n12/30"));
        // a card entry that ends with no card adds none
        tapAdd(co);
        resume(co);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Cash\n**** **** **** 1111\n12/30\nRewards"));
        fillContact(co);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("All Set!\nYour order is being prepared with an estimated pickup time set for "));
        dialogClick(android.R.id.button1);
        next(co, HomeMaps_Activity.class);
    }

    /** J18, J19: at a Clover location a guest adds a card through PaymentInfoActivity (one only: "Limit Reached!") and pays with it. */
    @Test
    public void payWithCardAtCloverLocation() {
        Checkout_Activity co = checkout(null, RIVERSIDE, 1);
        addCard(co, "5105105105105100");
        assertTrue(sectionTexts(co), sectionTexts(co).contains("**** **** **** 5100\n12/30"));
        tapAdd(co);
        // A guest may hold only one payment method. The second add is refused with this dialog.
        assertTrue(dialogTexts(), dialogTexts().startsWith("Limit Reached!\nGuests users are limited to a single payment method."));
        dialogClick(android.R.id.button3);
        fillContact(co);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("All Set!"));
    }

    /** J18, J19: a gift card (a short number is refused) pays the order; the completion message gives its balance. */
    @Test
    public void payWithGiftCard() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        tap(co, R.id.payment_type_2_btn);
        tapAdd(co);
        // A 4-digit number is refused before anything is stored.
        dialogType("6000");
        dialogClick(android.R.id.button1);
        assertTrue(texts(co).contains("Invalid Card Number\nPlease check the card number and try again."));
        tapAdd(co);
        // Spaces are stripped: the card is kept as 6000111122223333.
        dialogType("6000 1111 2222 3333");
        dialogClick(android.R.id.button1);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Cash\n6000111122223333\nRewards"));
        fillContact(co);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().contains("\n\nYour remaining gift card balance is: $44.53\n"));
    }

    /** J19, J15: a declined card's message; the order being created, the ticket is locked; cancelling leads home. */
    @Test
    public void declinedCardLocksTicket() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        enterCard(co, "cnon:card-nonce-declined", new Card("VISA", "0002", 12, 2030));
        fillContact(co);
        pay(co);
        // The processor's code is shown with its message.
        assertTrue(dialogTexts(), dialogTexts().startsWith("Payment Declined (12-D)\nThe provided payment method was declined."));
        dialogClick(android.R.id.button3);
        tap(co, R.id.co_item_edit_icon_btn);
        // The failed payment already created the order, so items can no longer be edited.
        assertTrue(dialogTexts(), dialogTexts().startsWith("Ticket Locked!"));
        dialogClick(android.R.id.button3);
        click(co, R.id.action_bar_cancel_order_image);
        assertTrue(dialogTexts(), dialogTexts().startsWith("Cancel Order?"));
        dialogClick(android.R.id.button1);
        next(co, HomeMaps_Activity.class);
    }

    /** J21: a card saved at checkout (casual's only one) in the saved cards of settings, deleted with confirmation. */
    @Test
    public void savedPaymentMethods() {
        Checkout_Activity co = checkout("casual", DOWNTOWN, 2);
        enterCard(co, "cnon:card-nonce-mc", new Card("MASTERCARD", "5100", 6, 2031));
        dialogClick(android.R.id.button1);
        click(co, R.id.action_bar_cancel_order_image);
        dialogClick(android.R.id.button1);
        HomeMaps_Activity home = next(co, HomeMaps_Activity.class);
        PaymentsActivity payments = fromSettings(home, R.id.maps_biz_settings_payments_lbl, PaymentsActivity.class);
        assertTrue(texts(payments), texts(payments).startsWith("Vaulted Card\n************5100\nOn file at: Downtown\n"));
        ListView list = payments.findViewById(R.id.lV_payments);
        list.getChildAt(0).findViewById(R.id.imageButton_remove_payment).performClick();
        settle();
        assertTrue(dialogTexts(), dialogTexts().startsWith("CONFIRM DELETE!"));
        dialogClick(android.R.id.button1);
        // Confirming the delete empties the list in place.
        assertEquals(0, list.getAdapter().getCount());
        click(home, R.id.maps_biz_settings_payments_lbl);
        // When the settings screen is reopened with no cards, the list is hidden rather than shown
        // empty.
        assertEquals(View.GONE, next(home, PaymentsActivity.class).findViewById(R.id.lV_payments).getVisibility());
    }

    // The checks and error paths the jobs rest on

    /** At pay time: name, phone and email, then a payment method (a card, a gift card), then the location's minimum total. */
    @Test
    public void payTimeChecksInOrder() {
        // Each pay shows only the first unmet check, in the order of expected.
        Checkout_Activity co = checkout(null, DOWNTOWN, 3, 2, 1);
        String[] expected = {"Name Required!", "Phone Required!", "Email Required!", "Add Payment!\nPlease add a payment method"};
        int[] fields = {R.id.co_customer_name_tF, R.id.co_customer_phone_tF, R.id.co_customer_email_tF};
        for (int i = 0; i < expected.length; i++) {
            pay(co);
            assertTrue(dialogTexts(), dialogTexts().startsWith(expected[i]));
            dialogClick(android.R.id.button3);
            // expected has four entries but fields has three, so the payment check comes up only
            // after all three fields are filled.
            if (i < fields.length) {
                type(co, fields[i], "x");
            }
        }
        // The gift card tab with no card added fails its own payment check.
        tap(co, R.id.payment_type_2_btn);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("Add Payment!\nPlease add a valid gift card"));
        dialogClick(android.R.id.button3);
        // Cash passes the payment check, which leaves the location's $10.00 minimum as the last
        // check.
        tap(co, R.id.payment_type_3_btn);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("Error!\nYou must meet the required minimum order amount of $10.00 to proceed."));
    }

    /** More entries of an item than its maximum stop payment. */
    @Test
    public void maximumQuantity() {
        // 11 entries of an item limited to 10.
        Checkout_Activity co = checkout(null, DOWNTOWN, 0, 2, 11);
        fillContact(co);
        tap(co, R.id.payment_type_3_btn);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("Heads up!\nThe Jasmine Green Tea is limited to a quantity of 10."));

        // an entry edited to a quantity of two is replaced by two, the other entries kept
        tap(co, R.id.co_item_edit_icon_btn);
        SelectOptions_Activity options = next(co, SelectOptions_Activity.class);
        // The add button on row 0 raises that entry to a quantity of 2.
        row(options, R.id.select_options_list_rV, 0).findViewById(R.id.so_item_add_btn).performClick();
        click(options, R.id.addToOrder_btn);
        // 11 - 1 + 2 = 12 entries: the edited entry became two, and the other ten stayed.
        assertEquals(12, SelectFood_Activity.itemsCart.size());
    }

    /** The tip payload: a percent tip is priced on the subtotal, a cash order carries none; the cash order is placed unpaid. */
    @Test
    public void tipPayloadByTender() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        tap(co, R.id.tip_option_2_btn);
        // $0.90 is 20% of the $4.50 subtotal. With $0.29 tax the total is $5.69.
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tip\n$0.90"));
        assertEquals("Pay Total: $5.69", payText(co));
        tap(co, R.id.payment_type_3_btn);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Tax\n$0.29\nCustomer"));
        // Cash drops the tip: $4.50 + $0.29 = $4.79.
        assertEquals("Submit Order For: $4.79", payText(co));
        fillContact(co);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("All Set!"));
    }

    /** Promo codes: empty, unknown, and one whose rule the cart doesn't meet, each with its message; no discount follows. */
    @Test
    public void promoCodeMessages() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        // An empty code gets its own message. Unknown codes and unmet rules share a title.
        String[][] cases = {{"", "Invalid input!\nYou must enter a valid promo code."},
                {"NOPE", "Promo code not valid!\nThe promo code could not be applied to your order\n"},
                {"BIG5", "Promo code not valid!\nThe promo code could not be applied to your order because your order does not meet the minimum required total."}};
        for (String[] c : cases) {
            type(co, R.id.co_rewards_promo_tF, c[0]);
            tap(co, R.id.co_rewards_promo_btn);
            assertTrue(dialogTexts(), dialogTexts().startsWith(c[1]));
            dialogClick(android.R.id.button3);
        }
        // $4.79 plus the $0.68 starting tip; none of the codes changed the total.
        assertEquals("Pay Total: $5.47", payText(co));
    }

    /** Payment errors: a card the processor can't validate (06-F); then, a new order, a gift card short of the total stops the order's creation with its balance. */
    @Test
    public void paymentErrors() {
        Checkout_Activity co = checkout(null, DOWNTOWN, 2);
        enterCard(co, "cnon:card-nonce-unknown", new Card("VISA", "4242", 12, 2030));
        fillContact(co);
        pay(co);
        assertTrue(dialogTexts(), dialogTexts().startsWith("Payment Error! (06-F)\nCannot validate card. Please enter valid card information and try again. If this problem persists"));
        dialogClick(android.R.id.button3);
        click(co, R.id.action_bar_cancel_order_image);
        dialogClick(android.R.id.button1);

        // The cancelled order is gone, so a fresh one starts from home.
        co = order(next(co, HomeMaps_Activity.class), DOWNTOWN, 0, 2, 1);
        payByGiftCard(co, "6000999988887777");
        // This card holds $1.00, less than the total, so the order is not created.
        assertTrue(dialogTexts(), dialogTexts().startsWith("Balance: $1.00\nThe gift card balance does not cover this order."));
    }

    /** Emptying a cart whose item had its own timing sends the user back to the time screen. */
    @Test
    public void emptiedTimedCartGoesBackToTime() {
        // Item 6 is the Egg Waffle, which carries its own timing.
        Checkout_Activity co = checkout(null, DOWNTOWN, 0, 6, 1);
        assertTrue(sectionTexts(co), sectionTexts(co).contains("Egg Waffle\n$4.50"));
        tap(co, R.id.co_item_delete_icon_btn);
        next(co, OrderTimeActivity.class);
    }

    /** Square's card entry with the given card: its handler has stored the card (on its own thread) when checkout is back. */
    private static void enterCard(Checkout_Activity co, String nonce, Card card) {
        // savedCard is cleared first, so the wait below cannot be met by the previous entry's
        // card.
        CardEntryBackgroundHandler.savedCard = new JSONObject();
        CardEntry.setNextCardForTesting(new CardDetails(nonce, card));
        tapAdd(co);
        // The handler stores the card on its own thread, so the test polls until the card's id
        // equals the nonce.
        until(() -> nonce.equals(CardEntryBackgroundHandler.savedCard.optString("id")));
        // Checkout is resumed so its list is rebuilt with the new card.
        resume(co);
    }

    /** A card added through PaymentInfoActivity, back at checkout. */
    private static void addCard(Checkout_Activity co, String number) {
        tapAdd(co);
        PaymentInfoActivity info = next(co, PaymentInfoActivity.class);
        fillCard(info, number);
        // The activity finishing shows the card was accepted.
        assertTrue(info.isFinishing());
        resume(co);
    }

    private static String sectionTexts(Checkout_Activity co) {
        row(co, R.id.rvCheckoutActivity, 0);
        return texts(co);
    }

    private static String payText(Checkout_Activity co) {
        return text(co, R.id.pay_total_btn);
    }
}
