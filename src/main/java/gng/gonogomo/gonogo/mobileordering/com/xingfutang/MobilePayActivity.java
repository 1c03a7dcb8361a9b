package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Mobile pay, from the home screen's button for a signed-in user: shows the user's account code,
 * the QR code ScanViewActivity builds from the user id, for the cashier to scan at the register
 * and take the payment there. The app sends no payment request of its own from here.
 */
public class MobilePayActivity extends ScanViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to run first: the layout that holds textView_present_QR only exists after the
        // parent's onCreate.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textView_present_QR)).setText("Present this code to the cashier to pay");
    }
}
