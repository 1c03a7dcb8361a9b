package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Balance transfer, from LoyaltyActivity: shows the signed-in user's balance and how to have a
 * balance moved. The app has no transfer request, so support makes the transfer.
 */
public class BalanceTransferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_transfer);
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        ((TextView) findViewById(R.id.textView_balance)).setText(String.valueOf(LoginActivity.userDetailDict.getOrDefault("wallet", 0)));
        ((TextView) findViewById(R.id.textView_balance_currency)).setText(Constants.loyaltyCurrency);
        ((TextView) findViewById(R.id.textView_transfer_info)).setText("To transfer " + Constants.loyaltyCurrency
                + " to or from this account, please contact us at " + Constants.supportEmail + ".");
    }
}
