/*
 * Shows the terms layout under the app's status bar colours. It loads no data and keeps no state.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The terms and conditions, opened from RegistrationActivity's terms button.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);
    }
}
