/*
 * Robolectric journey tests for the loyalty balance, reward redemption, the earn code, reward
 * offers, forgot-to-scan receipt claims and mobile pay. Each test starts from a home screen,
 * either signed in through the stub server's accounts or as a guest. Screens are read and driven
 * with AppTestBase helpers that tap rows and buttons, follow started activities and read the open
 * dialog. Leaving a screen is done by hand with close, and resume brings the loyalty screen back
 * so it fetches again.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

/**
 * Loyalty and rewards (J22-J25) and mobile pay (J33), from the home screen of a signed-in data
 * account: tester's points (120) stay as they are; the receipts are claimed by casual.
 */
public class LoyaltyJobsTest extends AppTestBase {

    /**
     * Signs in, then opens the loyalty screen from the home screen's settings menu.
     */
    private static LoyaltyActivity openLoyalty(String user, String password) {
        return fromSettings(signIn(user, password), R.id.maps_biz_settings_loyalty_lbl, LoyaltyActivity.class);
    }

    /** Taps the button that closes the screen, which then goes away as the system would end it. */
    private static void close(Activity screen, int button) {
        click(screen, button);
        // The button must call finish(). The instrumentation calls then drive pause, stop and
        // destroy, which finishing alone does not run here, so the screen's teardown code also
        // runs.
        assertTrue(screen.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
    }

    @Test
    public void loyaltyRedeemsAnAffordableRewardRefusesADearOneAndShowsTheBalanceToTransfer() {
        LoyaltyActivity loyalty = openLoyalty("tester", "Tester123!");
        assertEquals("120", text(loyalty, R.id.textView_points_total));

        // Row 1 costs more than the 120 points, so a refusal dialog is expected and no screen
        // opens. Row 0, at 50 points, is affordable.
        tapRow(loyalty, R.id.lv_market_rewards, 1);
        assertEquals("Uh Oh!\nYou need more Points to redeem this reward.\nOK\n", dialogTexts());
        assertNull(shadowOf(loyalty).getNextStartedActivity());

        tapRow(loyalty, R.id.lv_market_rewards, 0);
        VoucherActivity voucher = next(loyalty, VoucherActivity.class);
        assertEquals("Free topping", text(voucher, R.id.textView_voucher_name));
        assertEquals("50 Points", text(voucher, R.id.textView_voucher_detail));

        // The transfer button is hidden (Constants.showBalTferBtn is false); its handler still opens the screen.
        click(loyalty, R.id.btn_balance_transfer);
        BalanceTransferActivity transfer = next(loyalty, BalanceTransferActivity.class);
        assertEquals("120", text(transfer, R.id.textView_balance));
        // The message is built from Constants.supportEmail, so the test follows that constant.
        assertEquals("To transfer Points to or from this account, please contact us at " + Constants.supportEmail + ".",
                text(transfer, R.id.textView_transfer_info));
    }

    @Test
    public void earnShowsTheUsersCodeAtFullBrightness() {
        LoyaltyActivity loyalty = openLoyalty("tester", "Tester123!");
        click(loyalty, R.id.button_earn);
        ScanViewActivity scan = next(loyalty, ScanViewActivity.class);
        assertNotNull(((ImageView) scan.findViewById(R.id.imageView_qr_code)).getDrawable());
        // A screenBrightness of 1f is full brightness; the delta of 0 demands it exactly.
        assertEquals(1f, scan.getWindow().getAttributes().screenBrightness, 0f);
        close(scan, R.id.button_done_scan);
    }

    @Test
    public void rewardsListTheOffersMarkThemReadAndOpenTheVoucher() {
        LoyaltyActivity loyalty = openLoyalty("tester", "Tester123!");
        // The badge counts the unread offers: 2, matching the two offers listed below.
        assertEquals("2", text(loyalty, R.id.badge_lbl));
        click(loyalty, R.id.button_rewards);
        RewardsActivity rewards = next(loyalty, RewardsActivity.class);
        // Each offer is expected to show its name, expiry, description and the locations where it
        // is valid.
        assertEquals("Free Egg Waffle\n12/31/2099\nOne egg waffle on us.\nValid at: All Participating Locations\n"
                + "$2 off delivery\n12/31/2099\n$2 off a delivery order of $15 or more.\nValid at: Downtown (100 Orange Ave)\n", texts(rewards).substring(0, texts(rewards).indexOf("Xing")));

        tapRow(rewards, R.id.lv_rewards, 0);
        VoucherActivity voucher = next(rewards, VoucherActivity.class);
        assertEquals("Free Egg Waffle\nOne egg waffle on us.\nValid until 12/31/2099\n",
                text(voucher, R.id.textView_voucher_name) + "\n" + text(voucher, R.id.textView_voucher_desc) + "\n" + text(voucher, R.id.textView_voucher_detail) + "\n");
        close(voucher, R.id.button_voucher_done);

        // Back on the loyalty screen the balance is fetched again with the offers now read.
        resume(loyalty);
        // INVISIBLE rather than GONE, so the badge keeps its place in the layout.
        assertEquals(View.INVISIBLE, loyalty.findViewById(R.id.badge_lbl).getVisibility());
    }

    private static ForgotToScanActivity openForgotToScan(LoyaltyActivity loyalty) {
        // Forgot to scan is reached from the options menu, not a button.
        shadowOf(loyalty).clickMenuItem(R.id.forgot_to_scan);
        return next(loyalty, ForgotToScanActivity.class);
    }

    /**
     * Chooses a spinner position, types the receipt, submits, and returns the resulting dialog's
     * text.
     */
    private static String claim(ForgotToScanActivity screen, int location, String receipt) {
        ((Spinner) screen.findViewById(R.id.spinner_location)).setSelection(location);
        // Lets the selection's effects run before the receipt is typed.
        settle();
        ((TextView) screen.findViewById(R.id.eT_receiptID)).setText(receipt);
        click(screen, R.id.btn_submit);
        return dialogTexts();
    }

    @Test
    public void forgotToScanAddsThePointsOfAKnownReceipt() {
        LoyaltyActivity loyalty = openLoyalty("casual", "Casual123!");
        // The current balance is read first, so the check depends only on the 12 points added.
        int points = Integer.parseInt(text(loyalty, R.id.textView_points_total));
        ForgotToScanActivity screen = openForgotToScan(loyalty);
        assertEquals("Success!\n12 points added successfully.\nOK\n", claim(screen, 1, "R-1001"));
        resume(loyalty);
        assertEquals(String.valueOf(points + 12), text(loyalty, R.id.textView_points_total));
    }

    @Test
    public void forgotToScanAsksForALocationAndBringsTheServersMessageForAnUnknownEmptyOrClaimedReceipt() {
        ForgotToScanActivity screen = openForgotToScan(openLoyalty("casual", "Casual123!"));
        // Spinner position 0 counts as no location, so the claim is refused before the receipt
        // matters.
        assertEquals("No Selection!\nPlease select a location and try again.\nOK\n", claim(screen, 0, "R-2001"));
        assertEquals("Uh Oh!\nWe could not find that receipt.\nOK\n", claim(screen, 1, "R-2001"));
        // An empty receipt gets the same not-found message as an unknown one, rather than a
        // separate message.
        assertEquals("Uh Oh!\nWe could not find that receipt.\nOK\n", claim(screen, 2, ""));
        // The first claim of R-2001 at location 2 succeeds; repeating it is expected to bring the
        // already-claimed message.
        claim(screen, 2, "R-2001");
        assertEquals("Uh Oh!\nPoints for this receipt have already been claimed.\nOK\n", claim(screen, 2, "R-2001"));
    }

    @Test
    public void mobilePayShowsTheSignedInUsersCodeFromHome() {
        HomeMaps_Activity home = signIn("tester", "Tester123!");
        // The mobile pay button is expected to be visible for a signed-in user.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_mobile_pay_btn).getVisibility());
        click(home, R.id.home_mobile_pay_btn);
        MobilePayActivity pay = next(home, MobilePayActivity.class);
        assertNotNull(((ImageView) pay.findViewById(R.id.imageView_qr_code)).getDrawable());
        assertEquals("Present this code to the cashier to pay", text(pay, R.id.textView_present_QR));
    }

    @Test
    public void aGuestIsAskedToSignInForMobilePay() {
        HomeMaps_Activity home = guestHome();
        click(home, R.id.home_mobile_pay_btn);
        // Only the dialog's title line is compared.
        assertEquals("Not logged in!", dialogTexts().split("\n")[0]);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
