/*
 * Shows the user's loyalty balance and a list of partner rewards, and links to earning, rewards,
 * balance transfer, profile and forgot-to-scan screens. onCreate wires the views, the Constants
 * feature flags and the button handlers. onStart asks the web service for rewards, and its handler
 * replaces the static redeemArray and attaches the adapter through setupList. onResume refreshes
 * the offer badge and re-reads the wallet into balance. The adapter and the row click handler both
 * compare each reward's ptCost with that balance. One progress dialog is shown on create and
 * resume and hidden by the loads.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyActivity extends AppCompatActivity {


    //XML Declarations
    private TextView tV_pointsTotal;
    /**
     * Has no adapter until setupList runs after a successful rewards response, and is hidden when
     * the offline check in getLoyaltyRewards fails.
     */
    private ListView listview;
    private Button badge_lbl;

    //Misc.
    private CustomAdapter customAdapter = new CustomAdapter();
    /**
     * One indeterminate, non-cancelable dialog reused for every load; hideDialog only hides it so
     * showDialog can show it again, and onDestroy dismisses it.
     */
    private ProgressDialog mDialog;
    /**
     * Last parsed wallet balance, starting at 0; it stays unchanged when a later wallet value
     * fails to parse.
     */
    private Integer balance = 0;
    /**
     * Rewards from the latest successful response, one map per reward read by the item and ptCost
     * keys here; public and static, so it outlives this activity instance and is replaced whole on
     * each load, not appended to.
     */
    public static ArrayList<HashMap<String, Object>> redeemArray = new ArrayList<>();
    /**
     * Position of the last tapped reward that has a ptCost, set whether or not the balance covers
     * it.
     */
    public static Integer selectedIdx = 0;

        /**
         * Runs on every return to the screen: the dialog stays up until the balance callback hides
         * it, and the badge is read straight from LoginActivity.userDetailDict without a request.
         */
        @Override
    public void onResume(){
        super.onResume();
        showDialog();
        updateBadgeImages();
        updateUserBalance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty);

        //Pad content below the action bar on newer devices with a front camera
        if (Build.VERSION.SDK_INT >= 35 && Helpers.hasFrontCamera(this)) {
        // Only on API 35 and above with a front camera is the content pushed down by the action
        // bar height less 15 pixels, e.g. a 168 px action bar gives 153 px of top padding.
        View content = findViewById(android.R.id.content);
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;

        // Get ActionBar height from theme
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the theme's action bar dimension to pixels for this display; if the
            // attribute does not resolve, the height stays 0.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        int extra = 15; // pixels trimmed from the action bar height
        int totalHeight = actionBarHeight - extra; // pixels

        content.setPadding(0, totalHeight, 0, 0);
        }

        //Check android version to identify status bar effects
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        //Open default storage to find distinct user data.
        Helpers.settings = getSharedPreferences("UserInfo", 0);

        //Create and display activity indicator view
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);
        // onResume, which follows onStart, calls showDialog again; both calls go through
        // runOnUiThread.
        showDialog();

        //Reset the balance until the user data is refreshed.
        balance = 0;

        //Hook up to xml
        tV_pointsTotal = (TextView) findViewById(R.id.textView_points_total);
        ImageView imageView_icon = (ImageView) findViewById(R.id.imageView_icon); //This should remain coordinated to the customer icon asset until redesigned.
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        ImageView imageView_right = (ImageView) findViewById(R.id.imageView_right);
        Button button_earn = (Button) findViewById(R.id.button_earn);
        Button button_rewards = (Button) findViewById(R.id.button_rewards);
        TextView textView5_rewards_TEXT = (TextView) findViewById(R.id.textView5_rewards_TEXT);
        ImageView imageView_sombrero = (ImageView) findViewById(R.id.imageView_sombrero);
        badge_lbl = (Button) findViewById(R.id.badge_lbl);
        TextView currencyLabel = (TextView) findViewById(R.id.currencyLabel);
        Button btn_balance_transfer = findViewById(R.id.btn_balance_transfer);
        ImageView iV_balance_transfer_icon = findViewById(R.id.iV_balance_transfer_icon);
        TextView tV_balance_transfer_text = findViewById(R.id.tV_balance_transfer_text);
        ImageView imageView_loyalty_bg = findViewById(R.id.imageView_loyalty_bg);

        //Skin/Reskin
        if ("Sample Tea House".equals("Demo Cantina")) {
            Glide.with(LoyaltyActivity.this).load(R.drawable.image_sombrero).into(imageView_sombrero);
            imageView_sombrero.setVisibility(View.VISIBLE);
        } else {
            imageView_sombrero.setVisibility(View.GONE);
        }

        // Each Constants flag below picks VISIBLE or GONE, except the transfer controls, which use
        // INVISIBLE and so keep their space in the layout.
        if (Constants.hasLoyaltyIcon) {
            Glide.with(LoyaltyActivity.this).load(R.drawable.co_loyalty_icon).into(imageView_icon);
            imageView_icon.setVisibility(View.VISIBLE);
        } else {
            imageView_icon.setVisibility(View.GONE);
        }

        if(Constants.showBalTferBtn){
            btn_balance_transfer.setVisibility(View.VISIBLE);
            iV_balance_transfer_icon.setVisibility(View.VISIBLE);
            tV_balance_transfer_text.setVisibility(View.VISIBLE);
        } else {
            btn_balance_transfer.setVisibility(View.INVISIBLE);
            iV_balance_transfer_icon.setVisibility(View.INVISIBLE);
            tV_balance_transfer_text.setVisibility(View.INVISIBLE);
        }

        if(Constants.hasLoyaltyBgImage){
            imageView_loyalty_bg.setVisibility(View.VISIBLE);
        } else {
            imageView_loyalty_bg.setVisibility(View.GONE);
        }


        // The left and right images are hidden on this screen whatever the flags say.
        imageView_left.setVisibility(View.INVISIBLE);
        imageView_right.setVisibility(View.INVISIBLE);

        //Set description text
        currencyLabel.setText(Constants.loyaltyCurrency);

        //Apply custom font
        Typeface customFont = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueBold.otf");
        Typeface customFontBold = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueBold.otf");

        tV_pointsTotal.setTypeface(customFont);
        // Sizes come from Constants as boxed numbers and are applied in sp, so they follow the
        // user's system text scale.
        tV_pointsTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.loyaltyFontSize.floatValue());
        textView5_rewards_TEXT.setTypeface(customFontBold);
        textView5_rewards_TEXT.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.loyaltyRewardsLabelFontSize.floatValue());

        //Hide earn button for brands that have an earn button on the home view.
        if (!Constants.showEarn) {
            button_earn.setVisibility(View.GONE);
        }

        //Navigate to the scanner when the user taps the 'EARN' button.
        button_earn.setOnClickListener(view -> {
            Intent intent = new Intent(LoyaltyActivity.this, ScanViewActivity.class);
            startActivity(intent);
        });

        //Segue to the 'Rewards' page, where they select rewards to redeem.
        button_rewards.setOnClickListener(view -> {
            // When offline, the tap shows a blocking alert and returns before RewardsActivity
            // starts; hideDialog runs in case the loading dialog is still up.
            if (!AccessUtility.checkInternetConnection(this)) {
                hideDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alertDialog;
                builder.setTitle("No Internet Connection");
                builder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> {
                            dialog.cancel();
                        });
                alertDialog = builder.create();
                alertDialog.show();

                // getButton returns the button only after show() has built the dialog, so it is
                // recoloured after show().
                Button button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button1.setTextColor(Color.BLACK);
                return;
            }

            Intent intent = new Intent(LoyaltyActivity.this, RewardsActivity.class);
            startActivity(intent);
        });

        // With Constants.requiresProfileChg set, the tap leads to UpdateProfileActivity instead of
        // BalanceTransferActivity, either straight away or through a Cancel/OK dialog whose OK
        // calls segueUpdateProfile.
        btn_balance_transfer.setOnClickListener(view -> {
                if(Constants.requiresProfileChg){
                    if(!"".equals("")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        AlertDialog alertDialog;
                        builder.setTitle("Before you proceed");
                        builder.setMessage("")
                                .setCancelable(true)
                                .setNegativeButton("Cancel", (dialog, id) -> {
                            dialog.cancel();
                            })
                                .setPositiveButton("OK", (dialog, id) -> {
                                    segueUpdateProfile();
                                    dialog.dismiss();
                                });

                        alertDialog = builder.create();
                        alertDialog.show();

                        Button button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        button1.setTextColor(Color.BLACK);
                        button2.setTextColor(Color.BLACK);
                    } else {
                        segueUpdateProfile();
                    }
                } else {
                    Intent intent = new Intent(LoyaltyActivity.this, BalanceTransferActivity.class);
                    startActivity(intent);
            }

        });

        //Hook up reward list.
        listview = (ListView) findViewById(R.id.lv_market_rewards);
        // Replaces the adapter made by the field initializer; it is attached only in setupList, so
        // notifyDataSetChanged calls made before then have no list to redraw.
        customAdapter = new CustomAdapter();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forgot_to_scan, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem forgotToScan = menu.findItem(R.id.forgot_to_scan);
        // Runs each time the menu is prepared, so the entry follows the current value of
        // Constants.forgotToScan.
        forgotToScan.setVisible(Constants.forgotToScan);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.forgot_to_scan) {
            // Only logged-in users reach ForgotToScanActivity; others get a prompt that offers the
            // login screen.
            if(LoginActivity.globalLoggedIn){
                Intent intent = new Intent(this, ForgotToScanActivity.class);
                startActivity(intent);
            } else {
                showNotLoggedInPrompt();
            }
        }

        // The item is still passed to the superclass, so Home/Up handling keeps working.
        return super.onOptionsItemSelected(item);
    }

    private void showNotLoggedInPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert11;
        builder.setTitle("Not logged in!");
        builder.setMessage("You're not logged in! If you'd like to access this feature you'll need to sign in to your account, or create one if you haven't yet.")
                .setCancelable(false)
                .setPositiveButton("Login / Create Account", (dialog, id) -> {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                });
        alert11 = builder.create();
        alert11.show();
        // The buttons are recoloured after show(), once getButton can return them.
        Button nbutton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.GRAY);
        Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.BLACK);
    }

    private void segueUpdateProfile(){
        Intent intent = new Intent(LoyaltyActivity.this, UpdateProfileActivity.class);
        startActivity(intent);
    }

    /********************************************************************************Refresh loyalty points total************************************************************************/
    private void updateUserBalance() {
        // The login call runs again, and its callback reads the wallet from
        // LoginActivity.userDetailDict whatever value noError has, then updates the total and
        // hides the dialog.
        HznCalls.hollownestLogin((noError) -> {
            String uBal;
            try {
                // Three fallbacks turn the wallet into text: toString on a non-null value (Integer
                // 250 gives "250"), an Integer cast, then String.valueOf, which gives "null" for a
                // missing key; "0" is used only if all three throw.
                uBal = Objects.requireNonNull(LoginActivity.userDetailDict.get("wallet")).toString();
            } catch (Exception e) {
                try {
                    uBal = Integer.toString((Integer) LoginActivity.userDetailDict.get("wallet"));
                } catch (Exception e2) {
                    try {
                        uBal = String.valueOf(LoginActivity.userDetailDict.get("wallet"));
                    } catch (Exception ex) {
                        Log.e("Exception", String.valueOf(ex));
                        uBal = "0";
                    }
                }
            }

            // Throws NumberFormatException if the wallet value is not an integer string, for
            // example "null" or "12.5". The last known balance is kept in that case.
            try {
                balance = Integer.parseInt(uBal);
            } catch (NumberFormatException ex) {
                Log.e("Exception", String.valueOf(ex));
            }

            String balText;
            try {
                balText = String.valueOf(balance);
            } catch (Exception ex) {
                balText = balance.toString();
            }

            // Setting the text and notifying the adapter makes each row check its ptCost against
            // the new balance and recolour; the dialog is hidden last.
            tV_pointsTotal.setText(balText);
            customAdapter.notifyDataSetChanged();
            hideDialog();
        });
    }

    /** ******************************************   FOR THE PROGRESS WHEEL   **********************************************************************/
    private void showDialog() {

        //This MUST run on the Main thread to function properly.
        runOnUiThread(() -> mDialog.show());
    }

    private void hideDialog() {

        //This MUST run on the Main thread to function properly.
        runOnUiThread(() -> mDialog.hide());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing frees the dialog window, so it does not stay attached to the finished
        // activity.
        mDialog.dismiss();
    }
    /** **************************************************************************************************************************************************/

    public void updateBadgeImages(){
        // newOfferCt is cast to String and parsed: "3" shows a badge reading 3, while "0" or a
        // negative count hides it. A missing value or a non-numeric string throws
        // NumberFormatException, which also hides it.
        int unreadBadgeCount;

        // Protect integer parsing
        try {
            unreadBadgeCount = Integer.parseInt((String) LoginActivity.userDetailDict.get("newOfferCt"));
            if (unreadBadgeCount > 0) {
                badge_lbl.setText(""+unreadBadgeCount);
                badge_lbl.setVisibility(View.VISIBLE);
            } else {
                badge_lbl.setVisibility(View.INVISIBLE);
            }
        } catch (NumberFormatException e) {
            //Not a number.
            badge_lbl.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Called from queryResponseHandler after redeemArray is replaced; it attaches the same adapter
     * again, shows the list and sets the click handler, so each load rebinds to the new data.
     */
    public void setupList() {

        // Now that the array is populated, set the adapter with it in order to display the data.
        listview.setAdapter(customAdapter);
        listview.setVisibility(View.VISIBLE);

        // Hook up on click listener, pass click to a popup to view details / voucher.
        listview.setOnItemClickListener((adapterView, view, position, id) -> {
            // Taps on rewards without a ptCost do nothing. Otherwise the cost is parsed and
            // compared with balance: with a balance of 100, a 120 reward opens insuffBalPrompt and
            // an 80 or 100 reward opens VoucherActivity.
            if(redeemArray.get(position).get("ptCost") != null) {
                int minBal = Integer.parseInt(Objects.requireNonNull(redeemArray.get(position).get("ptCost")).toString());
                LoyaltyActivity.selectedIdx = position;
                if (minBal > balance) {
                    // Give user a specific message when they can't afford item in list.
                    insuffBalPrompt();
                } else {
                    Intent intent = new Intent(LoyaltyActivity.this, VoucherActivity.class);
                    startActivity(intent);
                }
            }
        });

        //Ok, we're no longer showing loading modal.
        //Hide activity indicator
        hideDialog();
    }

    //Custom adapter to hook up list.
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the static list on each call, so a replaced redeemArray shows on the next
            // redraw.
            return redeemArray.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads redeemArray by position and uses neither getItem nor
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call instead of reusing convertView, so colours
            // start from the layout defaults and only unaffordable rows need setting.
            convertView = getLayoutInflater().inflate(R.layout.layout_listview_market_rewards, parent, false);

            TextView textView_name = (TextView) convertView.findViewById(R.id.textView_loyalty_name);
            TextView textView_points = (TextView) convertView.findViewById(R.id.textView_loyalty_points);
            TextView textView_currency = (TextView) convertView.findViewById(R.id.textView_currency);

            //Change color if user can't afford it
            Object ptCost = redeemArray.get(position).get("ptCost");
            // A row is coloured only when its cost is greater than balance, e.g. 150 against 100;
            // a cost equal to the balance keeps the default colour, which matches the click
            // handler's check.
            if (ptCost != null && (Integer.parseInt(ptCost.toString()) > balance)) {
                textView_name.setTextColor(getResources().getColor(R.color.loyaltyInsufficientPointsColor));
                textView_points.setTextColor(getResources().getColor(R.color.loyaltyInsufficientPointsColor));
            }

            // Every reward needs an item value; a reward without a ptCost shows an empty points
            // field.
            textView_name.setText(redeemArray.get(position).get("item").toString());
            textView_points.setText(ptCost != null ? ptCost.toString() : "");
            textView_currency.setText(Constants.loyaltyCurrency);

            return convertView;
        }
    }

    /**
     * Shown when a tapped reward costs more than the balance; it names Constants.loyaltyCurrency
     * and closes only through OK.
     */
    public void insuffBalPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog;
        builder.setTitle("Uh Oh!");
        builder.setMessage("You need more " + Constants.loyaltyCurrency + " to redeem this reward.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                    dialog.dismiss();
                });

        alertDialog = builder.create();
        alertDialog.show();

        Button button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button1.setTextColor(Color.BLACK);
    }


    /********************************************************************* GET THE REWARDS **********************************************************************/
    @Override
    public void onStart() {
        super.onStart();
        // Rewards are fetched on every start, so returning from another screen fetches the list
        // again. In the offline branch hideDialog runs here, but onResume follows and shows the
        // dialog again until the balance callback hides it.
        getLoyaltyRewards();
    }

    private void getLoyaltyRewards() {
        // partnerID is the only request parameter, and the response text goes to
        // queryResponseHandler.
        Map<String, String> params = new HashMap<>();
        if (!AccessUtility.checkInternetConnection(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog;
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please verify you have an active internet connection and try again.")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        dialog.cancel();
                    });
            alertDialog = builder.create();
            alertDialog.show();

            Button button1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button1.setTextColor(Color.BLACK);

            // Hide activity indicator
            hideDialog();
            // Hides the list when offline. setupList makes it visible again after a later load.
            listview.setVisibility(View.GONE);
            return;
        }

        //Build the request parameters.
        params.put("partnerID", Constants.partnerID.toString());

        //Execute the WebServiceCall with the following parameters.
        WebServiceCalls.callToAPI("https://api.example/index.php/api/pullCustomLoyaltyRewards", params, this::queryResponseHandler);
    }

    private void queryResponseHandler(String response) {
        // An empty response is ignored, which keeps the previous list and leaves the dialog as it
        // is. The body must be a JSON object with a msg string and a desc array; desc is read
        // before msg is checked, so a reply without desc only logs a JSONException.
        if (!response.equals("")) {
            try {
                JSONObject responseObject = new JSONObject(response);
                String msg = responseObject.getString("msg");
                JSONArray jsonArray = responseObject.getJSONArray("desc");

                if (msg.equals("success")) {
                    // breakJsonArray turns desc into the list of maps that the adapter and the
                    // click handler both index by position.
                    redeemArray = Helpers.breakJsonArray(jsonArray);
                    setupList();
                }

            } catch (JSONException ex) {
                Log.e("Error", ex.toString());
            }
        }
    }

}
