/*
 * Shows the user's saved payment cards in a list and lets them delete one. Cards live in the
 * shared static Helpers.paymentArray. Each onResume clears that list, fetches cards from HznCalls
 * and then from Square, and the adapter reads the list directly by position. Deletion goes through
 * a confirmation dialog, then to Square or HznCalls depending on whether the card is
 * Square-vaulted, and each callback refreshes the adapter and hides the spinner. One
 * ProgressDialog, made in onCreate, serves as the spinner for every load and delete.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.Helpers.paymentArray;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import gng.gonogomo.gonogo.mobileordering.com.xingfutang.CustomObjects.CreditCard;

public class PaymentsActivity extends AppCompatActivity {
    private static final String TAG = "PaymentsFragment";

    private ListView listview;
    /**
     * The adapter keeps no data of its own. It is created with the activity, so it exists before
     * any fetch calls notifyDataSetChanged on it.
     */
    private CustomAdapter customAdapter = new CustomAdapter();
    private ProgressDialog mDialog;
    private TextView mTvnoData;
    private ImageView mIvnoData;

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate, so mDialog already exists here. The card list is fetched
        // again every time the screen comes back into view.
        mDialog.show();
        pullPaymentMethods();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);

        // On API 35 and above, on devices with a front camera, the content is pushed down by the
        // action bar height less 15 pixels. For example, a resolved height of 168 px gives padding
        // of 153 px.
        if(Build.VERSION.SDK_INT >= 35 && Helpers.hasFrontCamera(this)) {
            View mainContent = findViewById(android.R.id.content);
            int topPadding = 0;

            TypedValue typedValue = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                topPadding = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
            // If the attribute did not resolve, topPadding is still 0 at this point and ends up as
            // -15.
            topPadding -= 15;
            mainContent.setPadding(0, topPadding, 0, 0);
        }

        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);
        //== Spinning wheel ==//
        mDialog = new ProgressDialog(PaymentsActivity.this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);
        mDialog.show();

        // Disk reads, disk writes and network access on this thread are only logged, not made to
        // crash the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

        mTvnoData = findViewById(R.id.textView_no_data);
        mIvnoData = findViewById(R.id.imageView_no_data);

        listview = (ListView)findViewById(R.id.lV_payments);
        // Mode 0 opens the "UserInfo" preferences as private to the app and stores them in the
        // shared static Helpers.settings.
        Helpers.settings = getSharedPreferences("UserInfo", 0);
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // The spinner is dismissed so its window is not left attached to a destroyed activity.
        mDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forgot_scan_info, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
        // Returns true with no changes, so the inflated menu is always shown as is.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the info icon is handled here; every item still passes on to the superclass.
        if (id == R.id.info_icon){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Info");
            builder.setMessage("To delete a card, tap the trash can icon next to the card information.\n\nYou can add a new card when you reach the Checkout screen by tapping on the green \"+\" button at the top of the \"Payments\" section.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            final AlertDialog alertObj = builder.create();
            alertObj.show();
            // Dialog buttons exist only after show(), so the text colour is set after it.
            Button nbutton = alertObj.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.BLACK);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * position indexes paymentArray as it was when the prompt opened, and the delete callbacks use
     * that same index.
     */
    private void showRemoveCardPrompt(int position) {
        androidx.appcompat.app.AlertDialog.Builder removeCardBuilder = new androidx.appcompat.app.AlertDialog.Builder(PaymentsActivity.this);
        removeCardBuilder.setCancelable(false);
        removeCardBuilder.setTitle("CONFIRM DELETE!");
        removeCardBuilder.setMessage("Are you sure you would like to remove this card?");
        removeCardBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is checked only after the user confirms. When offline, an
                        // alert appears and the method returns before the spinner is shown.
                        if(!AccessUtility.checkInternetConnection(PaymentsActivity.this)) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentsActivity.this);
                            // set title
                            alertDialogBuilder.setTitle("No Internet Connection");
                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("Please verify you have an active internet connection and try again.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            dialog.cancel();
                                        }
                                    });

                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            nbutton.setTextColor(Color.BLACK);
                            return;
                        }

                        mDialog.show();
                        // Square-vaulted cards are removed through Square using their network id
                        // and token. Other cards go through HznCalls by index, and both calls also
                        // receive the position.
                        if(paymentArray.get(position).getSquareVaulted()) {
                            Square.removeSquarePaymentMethod(paymentArray.get(position).getNtwkid(), paymentArray.get(position).getToken(), position, new Helpers.BoolCallback() {
                                @Override
                                public void onReturn(Boolean result) {
                                    customAdapter.notifyDataSetChanged();
                                    mDialog.hide();
                                    // Only the Square branch warns the user on failure; the
                                    // HznCalls branch below hides the spinner without checking the
                                    // result.
                                    if(!result) {
                                        //Card couldn't be removed properly, alert the user
                                        AlertDialog.Builder cardErrorBuilder = new AlertDialog.Builder(PaymentsActivity.this);
                                        cardErrorBuilder.setTitle("Uh oh!");
                                        cardErrorBuilder.setMessage("We ran into some trouble when trying to remove this card, please try again. If the problem persists please contact support for assistance.")
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        final AlertDialog alert1 = cardErrorBuilder.create();
                                        alert1.show();
                                    }
                                }
                            });
                        } else {
                            HznCalls.removePaymentMethodFromList(position, new Helpers.BoolCallback() {
                                @Override
                                public void onReturn(Boolean result) {
                                    customAdapter.notifyDataSetChanged();
                                    mDialog.hide();
                                }
                            });
                        }
                    }
                }).setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final androidx.appcompat.app.AlertDialog alert = removeCardBuilder.create();

        // Button colours are set in the show listener because the buttons do not exist until the
        // dialog is shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            }
        });
        alert.show();
    }

    /**
     * The row count comes from paymentArray each time it is asked for, so the list must be changed
     * before notifyDataSetChanged is called.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paymentArray.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem always returns null and getItemId always 0, so listeners must look cards up
            // in paymentArray by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View view1 = view;
            try {
                // A new row is inflated on every call, ignoring the recycled view. If binding
                // throws, the error is logged and whatever view was reached is returned.
                view1 = getLayoutInflater().inflate(R.layout.layout_listview_payments, null);
                ImageView mIvCardLogo = view1.findViewById(R.id.imageView_card_logo);
                TextView  mTvCardLast4 = view1.findViewById(R.id.textView_card_last4);
                TextView  mTvCardName  = view1.findViewById(R.id.textView_card_name);
                TextView  mTvCardLocation  = view1.findViewById(R.id.textView_card_location);
                ImageButton mIbRemovePaymentMethod = view1.findViewById(R.id.imageButton_remove_payment);

                CreditCard thisCard = paymentArray.get(position);
                String cardType = thisCard.getCleanCardType();
                String cardName = thisCard.getCleanFullName();
                String cardLast4 = thisCard.getCleanLast4();
                // The "On file at: " prefix appears only when the location is non-empty. For
                // example, a location of "Main St" shows "On file at: Main St".
                String cardLocation = (thisCard.getLocation().equals("")) ? "" : "On file at: " +  thisCard.getLocation();

                // Both "MasterCard" and "Mastercard" map to the same icon; any unrecognised type
                // gets the generic card icon.
                switch (cardType) {
                    case "Visa":
                        Glide.with(PaymentsActivity.this)
                                .load(R.drawable.visaicon)
                                .into(mIvCardLogo);
                        break;
                    case "MasterCard":
                    case "Mastercard":
                        Glide.with(PaymentsActivity.this)
                                .load(R.drawable.mastercardicon)
                                .into(mIvCardLogo);
                        break;
                    case "Discover":
                        Glide.with(PaymentsActivity.this)
                                .load(R.drawable.discovericon)
                                .into(mIvCardLogo);
                        break;
                    case "Amex":
                        Glide.with(PaymentsActivity.this)
                                .load(R.drawable.americanexpressicon)
                                .into(mIvCardLogo);
                        break;
                    default:
                        Glide.with(PaymentsActivity.this)
                                .load(R.drawable.othercardicon)
                                .into(mIvCardLogo);
                        break;
                }

                // Twelve asterisks come before the last four digits, so "4242" shows as
                // "************4242".
                mTvCardLast4.setText("************" + cardLast4);
                mTvCardName.setText(cardName);
                mTvCardLocation.setText(cardLocation);

                mIbRemovePaymentMethod.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener captures this row's position, which is used as the index
                        // into paymentArray when the user confirms.
                        showRemoveCardPrompt(position);
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }
            return view1;
        }
    }

    private void pullPaymentMethods() {
        // When offline, the spinner shown by onResume is hidden. The previous cards stay listed,
        // since the clear below is never reached.
        if(!AccessUtility.checkInternetConnection(this)) {
            mDialog.hide();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentsActivity.this);
            // set title
            alertDialogBuilder.setTitle("No Internet Connection");
            // set dialog message
            alertDialogBuilder
                    .setMessage("Please verify you have an active internet connection and try again.")
                    .setCancelable(false)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

            final AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.BLACK);
            return;
        }

        // The list is cleared and the adapter told at once, so stale rows do not show while the
        // fetch runs.
        paymentArray.clear();
        customAdapter.notifyDataSetChanged();
        // The fetches run in sequence: Square starts only once HznCalls returns, whatever its
        // result. Neither result is checked; only whether paymentArray ends up empty decides what
        // is shown.
        HznCalls.fetchPaymentMethods(new Helpers.BoolCallback() {
            @Override
            public void onReturn(Boolean result) {
                Square.fetchSquareCards(new Helpers.BoolCallback() {
                    @Override
                    public void onReturn(Boolean result) {
                        // View changes after the fetches are posted with runOnUiThread so they run
                        // on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty list shows the ListView; an empty one shows the
                                // no-data text and image instead.
                                if(!paymentArray.isEmpty()) {
                                    listview.setVisibility(View.VISIBLE);
                                    mTvnoData.setVisibility(View.GONE);
                                    mIvnoData.setVisibility(View.GONE);
                                } else {
                                    listview.setVisibility(View.GONE);
                                    mTvnoData.setVisibility(View.VISIBLE);
                                    mIvnoData.setVisibility(View.VISIBLE);
                                }
                                mDialog.hide();
                                customAdapter.notifyDataSetChanged();
                                // The adapter and the long-press listener are set again after each
                                // fetch. A long press on a row opens the same delete prompt as the
                                // trash-can button.
                                listview.setAdapter(customAdapter);
                                //Long click for removing a card
                                listview.setLongClickable(true);
                                listview.setOnItemLongClickListener((adapterView, view, pos, id) -> {
                                    // The device gives haptic feedback on the pressed row before
                                    // the prompt opens.
                                    Helpers.giveHapticFeedback(view);
                                    showRemoveCardPrompt(pos);
                                    return true;
                                });
                            }
                        });
                    }
                });
            }
        });
    }
}
