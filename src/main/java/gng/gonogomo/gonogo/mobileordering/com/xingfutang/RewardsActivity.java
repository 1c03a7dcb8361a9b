/*
 * Shows the user's offers in a list that reads straight from the static
 * Checkout_Activity.userOffers, which it shares with the checkout screen. onCreate shows a
 * blocking progress dialog. It then either builds the list at once, when fromPayScreentoReward is
 * set, or first fetches offers through HznCalls.fetchUserOffers. setupList hides the dialog on
 * both paths. Tapping a row either writes that offer's id into Checkout_Activity.activeReward and
 * closes (payment mode) or opens VoucherActivity. The caller must set the static flag before
 * launching, and onDestroy clears it again.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RewardsActivity extends AppCompatActivity {
    /**
     * Static mode switch read at create time and again at every tap: true means pick a reward for
     * checkout and skip the fetch. It is reset in onDestroy so a later launch defaults to browse
     * mode.
     */
    public static Boolean fromPayScreentoReward = false;

    /**
     * Only getView formats with this, and it switches the pattern to MM/dd/yyyy just before each
     * format call, so only that pattern ever reaches the screen.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private TextView mTvnoData;
    private ImageView mIvnoData;
    private ProgressDialog mDialog;
    private ListView listview;
    private final CustomAdapter customAdapter = new CustomAdapter();


    /**
     * Backed directly by Checkout_Activity.userOffers, with no copy, so that list must hold its
     * final contents before setAdapter is called.
     */
    class CustomAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return Checkout_Activity.userOffers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, and every id is 0. The click handler looks offers up in userOffers by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the passed-in view is replaced, not reused.
            view = getLayoutInflater().inflate(R.layout.layout_listview_rewards, viewGroup, false);

            TextView tv_offer_name, tv_valid_to, tv_locationName;
            tv_offer_name = (TextView) view.findViewById(R.id.textView_reward_name);
            tv_valid_to = (TextView) view.findViewById(R.id.textView_reward_expiration);
            tv_locationName = (TextView) view.findViewById(R.id.textView_location);
            StringBuilder stringBuilder = new StringBuilder();

            CustomObjects.UserOffer currentOffer = Checkout_Activity.userOffers.get(position);

            String offer_name = currentOffer.getDescription();
            // The location text view's content starts with the long description, and "Valid at"
            // lines are appended after it.
            stringBuilder.append(currentOffer.getLongDescription());
            String validateTo;
            String locationName;

            ArrayList<HashMap<String, Object>> locations = currentOffer.getOfferLocationMappings();
            // There are three cases: no mappings gives "All Participating Locations", one mapping
            // gives a single "Valid at:" line, and several give one line per location plus a
            // combined list.
            if(locations != null && locations.size() > 0 ) {
                if(locations.size() > 1 ) {
                    StringBuilder additional_locations_string_buiolder = new StringBuilder();
                    for (int i = 0; i < locations.size(); i++) {
                        String locationName2 = (String) locations.get(i).get("locationName");
                        String businessLocation = (String) locations.get(i).get("businessLocation");
                        // A name that is null, empty or the literal text "null" is blanked and
                        // skipped. A business location is added only to a real name, e.g.
                        // "Downtown" with "Mall" becomes "Downtown (Mall)".
                        if (locationName2 == null || locationName2.equals("") || locationName2.equals("null")) {
                            locationName2 = "";
                        } else if (businessLocation != null && !businessLocation.equals("") && !businessLocation.equals("null")) {
                            locationName2 = locationName2 + " (" + businessLocation + ")";
                        }
                        if(!locationName2.equals("")) {
                            stringBuilder.append("\nValid at: ").append(locationName2);
                        }
                        if(!locationName2.equals("")) {
                            // The separator depends on the loop index, not on whether anything was
                            // appended yet.
                            if(i == 0){
                                additional_locations_string_buiolder.append(locationName2);
                            } else {
                                additional_locations_string_buiolder.append("\n").append(locationName2);
                            }
                        }
                    }
                    // This heading is appended even when every location name came out blank.
                    stringBuilder.append("\nValid at the following locations: ").append(additional_locations_string_buiolder);

                    tv_locationName.setText(stringBuilder);
                } else {
                    locationName = (String) locations.get(0).get("locationName");
                    String businessLocation = (String) locations.get(0).get("businessLocation");
                    if(locationName == null || locationName.equals("") || locationName.equals("null")) {
                        locationName = "";
                    } else if(businessLocation != null && !businessLocation.equals("") && !businessLocation.equals("null")) {
                        locationName = locationName + " (" + businessLocation + ")";
                    }
                    if(!locationName.equals("")) {
                        stringBuilder.append("\nValid at: ").append(locationName);
                    }
                }
            } else {
                stringBuilder.append("\nValid at: All Participating Locations");
            }

            // A null expiration date shows "No Expiration"; otherwise the date is shown as e.g.
            // 03/15/2025.
            if(currentOffer.getExpirationDate() != null) {
                sdf.applyPattern("MM/dd/yyyy");
                validateTo = sdf.format(currentOffer.getExpirationDate());
            }
            else
                validateTo = "No Expiration";

            // Valid offers show their name in black and invalid ones in gray.
            if (Boolean.valueOf(currentOffer.isValid()))
                tv_offer_name.setTextColor(Color.BLACK);
            else {
                tv_offer_name.setTextColor(Color.GRAY);
                tv_locationName.setText(R.string.not_valid);
            }

            tv_offer_name.setText(offer_name);
            // This replaces any text set on the location view earlier in this method, so the built
            // description is what shows.
            tv_locationName.setText(stringBuilder);
            tv_valid_to.setText(validateTo);

            return view;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        // Applies only on API 35+ with a front camera. It pads content down by the action bar
        // height minus 15 px, e.g. 168 px becomes 153 px of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && Helpers.hasFrontCamera(this)) {
            View mainView = findViewById(android.R.id.content);
            TypedValue tv = new TypedValue();
            int actionBarHeight=0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            actionBarHeight = actionBarHeight - 15;
            mainView.setPadding(0, actionBarHeight, 0, 0);
        }
        Helpers.setStatusBarAppearance(RewardsActivity.this, Helpers.localNavigationBackgroundColor);

        mTvnoData = findViewById(R.id.textView_no_data);
        mIvnoData = findViewById(R.id.imageView_no_data);

        listview = findViewById(R.id.lv_rewards);


        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);
        // The dialog cannot be cancelled and stays up until setupList calls hideDialog.
        showDialog();

        if (fromPayScreentoReward) {
            setupList();
        } else {
            getRewardData();
        }

        // Offers are marked read and the shared new-offer count is zeroed at create time, before
        // any fetch completes.
        HznCalls.markOffersAsRead();
        LoginActivity.userDetailDict.put("newOfferCt", "0"); // reset the new offer count
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        fromPayScreentoReward = false;
        // Dismissing here keeps the dialog window from outliving the activity.
        mDialog.dismiss();
    }


    private void getRewardData() {
        // The fetch takes empty strings and an empty list. Its callback replaces the shared offer
        // list first, because the adapter reads that list.
        HznCalls.fetchUserOffers("", "", new ArrayList<>(), product_data -> {
            Checkout_Activity.userOffers = product_data;
            setupList();
        });
    }



    private void setupList() {

        // An empty list shows the no-data text and image instead of attaching the adapter.
        if (Checkout_Activity.userOffers.size() > 0) {
            listview.setAdapter(customAdapter);
            listview.setOnItemClickListener((adView, cell, position, id) -> {
                // The flag is read at tap time, not at setup time.
                if (fromPayScreentoReward) {

                    if(Boolean.valueOf(Checkout_Activity.userOffers.get(position).isValid())) {
                        // Mutates the shared checkout reward: it stores the offer id and clears
                        // the promo-code mark, and finish returns to the screen that launched this
                        // one.
                        Checkout_Activity.activeReward.setId(Checkout_Activity.userOffers.get(position).getId());
                        Checkout_Activity.activeReward.setPromoCode(false);
                        finish();
                    } else {
                        // An invalid offer keeps the screen open and explains why in a dialog with
                        // the helper's message.
                        String invalidMessage = Helpers.getInvalidRewardMessage(Checkout_Activity.userOffers.get(position));
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Unavailable");
                        builder.setMessage(invalidMessage)
                                .setCancelable(false)
                                .setPositiveButton("OK", (di, id2) -> di.cancel());

                        AlertDialog alert = builder.create();
                        alert.show();
                        // getButton is called only after show, because the dialog's buttons exist
                        // only once it has been shown.
                        Button alertButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        alertButton.setTextColor(Color.BLACK);
                    }
                } else {
                    // When Constants.showEarn is false, a tap in browse mode does nothing.
                    if (Constants.showEarn) {
                        // The offer reaches VoucherActivity through its static fields, not through
                        // Intent extras.
                        VoucherActivity.fromRewards = true;
                        VoucherActivity.offer = Checkout_Activity.userOffers.get(position);
                        Intent intent = new Intent(this, VoucherActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            mTvnoData.setVisibility(View.VISIBLE);
            mIvnoData.setVisibility(View.VISIBLE);
        }

        // Runs on both the list and the empty branch, so the dialog is always hidden once setup
        // finishes.
        hideDialog();
    }


    private void showDialog() {
        // Posted to the UI thread because setupList can run from the fetch callback, whose thread
        // is not fixed here.
        runOnUiThread(() -> mDialog.show());
    }

    private void hideDialog() {
        runOnUiThread(() -> mDialog.hide());
    }
}
