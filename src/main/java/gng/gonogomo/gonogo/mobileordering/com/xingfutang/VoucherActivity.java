/*
 * Styles three text views with the font and sizes from Constants, then fills them from one of two
 * sources chosen by the static flag fromRewards. Callers set the statics before starting the
 * screen. With the flag on, the static offer is shown; with it off, the screen shows the loyalty
 * entry at LoyaltyActivity.selectedIdx. onDestroy turns the flag off once the screen really
 * closes.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the reward being redeemed, for the user to present in store: the tapped offer when opened
 * from RewardsActivity (fromRewards), else the reward LoyaltyActivity left at
 * redeemArray[selectedIdx] with its point cost.
 */
public class VoucherActivity extends AppCompatActivity {

    public static boolean fromRewards = false;
    /**
     * Read only while fromRewards is true, so it must be set and non-null whenever the flag is on.
     */
    public static CustomObjects.UserOffer offer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        TextView name = findViewById(R.id.textView_voucher_name);
        TextView description = findViewById(R.id.textView_voucher_desc);
        TextView detail = findViewById(R.id.textView_voucher_detail);

        Typeface voucherFont = Typeface.createFromAsset(getAssets(), Constants.voucherFont);
        name.setTypeface(voucherFont, Typeface.BOLD);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.voucherFontSize);
        description.setTypeface(voucherFont);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.voucherFontDescSize);
        detail.setTypeface(voucherFont);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.voucherFontDescSize);

        if (fromRewards) {
            name.setText(offer.getDescription());
            description.setText(offer.getLongDescription());
            if (offer.getExpirationDate() != null) {
                // Formatted month first with zero padding in the US locale, for example 03/05
                // before the year.
                detail.setText("Valid until " + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(offer.getExpirationDate()));
            } else {
                detail.setText("No Expiration");
            }
        } else {
            // Reads only the keys "item" and "ptCost". The description view keeps its layout text,
            // and a missing item shows the text "null".
            HashMap<String, Object> reward = LoyaltyActivity.redeemArray.get(LoyaltyActivity.selectedIdx);
            name.setText(String.valueOf(reward.get("item")));
            // A cost of 50 shows as "50" followed by a space and Constants.loyaltyCurrency.
            detail.setText(reward.get("ptCost") + " " + Constants.loyaltyCurrency);
        }

        findViewById(R.id.button_voucher_done).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only RewardsActivity sets the flag, so a later voucher from LoyaltyActivity shows its own reward.
        if (isFinishing()) {
            fromRewards = false;
        }
    }
}
