/*
 * Loads the user's past orders and shows them as a sectioned RecyclerView, one section per order
 * and one row per line item. onCreate builds the layout, an optional top inset, the loading dialog
 * and the list; onResume then either starts a fetch through HznCalls.fetchOrderHistory or rebuilds
 * the list from the static orderHistory cache. prepareListData turns each cached order into a
 * SectionHeader of Child rows, and retTableLabels flattens each item's nested modifiers into
 * indented text. The loading dialog is shown and hidden on the UI thread, and showAlert also hides
 * it when a fetch fails.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class OrderHistoryActivity extends AppCompatActivity {

    public static ArrayList<HashMap<String,Object>> orderHistoryArray = new ArrayList<>();
    /**
     * Filled only by buildHistory, and only with orders whose id is non-null; prepareListData
     * reads it on every rebuild.
     */
    public static ArrayList<Order_History_Object> orderHistory = new ArrayList<>();
    RecyclerView recyclerView;
    List<SectionHeader> sectionHeaders;
    AdapterSectionRecycler adapterRecycler;
    private ProgressDialog mDialog;
    /**
     * Set before the request and cleared as soon as the callback runs, so onResume cannot start a
     * second fetch while one is outstanding; volatile lets the callback's write be seen whatever
     * thread it runs on.
     */
    private volatile boolean fetchInProgress = false;

    private TextView mTvnoData;
    private ImageView mIvnoData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);



        // On API 35 and later with a front camera, the content view is pushed down by the action
        // bar height minus 15 px, so a 168 px bar gives 153 px of top padding; if the attribute
        // does not resolve, the height stays 0 and the offset is -15.
        if (Build.VERSION.SDK_INT >= 35 && Helpers.hasFrontCamera(this)) {
            View rootView = findViewById(android.R.id.content);
            int actionBarHeight = 0;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            int offset = actionBarHeight - 15;
            rootView.setPadding(0, offset, 0, 0);
        }


        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        mTvnoData = (TextView) findViewById(R.id.textView_no_data);
        mIvnoData = (ImageView) findViewById(R.id.imageView_no_data);


        /**
         * Prepare Dialog for loading All Orders
         */
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading Orders...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);


        // Shown before any data exists; prepareListData or showAlert hides it once the fetch ends.
        showDialog();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


    }

    @Override
    public void onResume() {
        super.onResume();

        // orderHistory is static and outlives this activity. Once filled it is reused without
        // refetching until Helpers.resetGlobalVariables clears it, and the list is rebuilt only
        // from the cached data.
        if (orderHistory.isEmpty()) {
            if (!fetchInProgress) {
                // A failed fetch leaves orderHistory empty and clears the flag, so the next resume
                // tries again.
                buildHistory();
            }
        } else {
            prepareListData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog can still be showing when the activity ends, so it is dismissed here rather
        // than hidden.
        mDialog.dismiss();
        // The adapter keeps static location data, so it is cleared to keep the next screen from
        // starting with stale entries.
        AdapterSectionRecycler.locationDataArray.clear();
    }



    /**
     * Returns a map with "modString" and "priceString" and recurses into child modifiers,
     * indenting four spaces per depth level; for example, a modifier "Boba" with quantity 2 and
     * price "0.50" and one free child "Extra" gives "2 Boba\n    Extra" and "+$1.00\n\n".
     */
    private HashMap<String, String> retTableLabels(String modStringV, ArrayList<Order_History_Lineitem_Mod_Object> modifiers, String priceString, int _counter)
    {
        HashMap<String, String> orderReturnObj = new HashMap<>();
        StringBuilder modString = new StringBuilder(modStringV);
        StringBuilder priceStr = new StringBuilder(priceString);
        StringBuilder leadingSpaces = new StringBuilder();

        for (int i=0;i<_counter;i++)
        {
            leadingSpaces.append("    ");
        }


        for (Order_History_Lineitem_Mod_Object mod : modifiers) {

            String modName = mod.getName();
            String pricing = mod.getPriceLevelDesc();
            // A literal "null" string counts as no price level; otherwise the level is put in
            // front of the name, or replaces a null name.
            if (pricing != null && !(pricing.isEmpty()) && !pricing.equals("null"))
            {
                if (modName != null)
                {
                    modName = pricing + " " + modName;
                }
                else
                {
                    modName = pricing;
                }
            }

            int quantityInt = mod.getQuantity();
            // A newline is added only between entries, so the text never starts with a blank line.
            String appended = (modString.toString().isEmpty()) ? "" : "\n";

            if (quantityInt > 1)
            {
                modString.append(appended).append(leadingSpaces).append(quantityInt).append(" ").append(modName);
            }
            else
            {
                modString.append(appended).append(leadingSpaces).append(modName);
            }

            double thisModPrice = 0.00;
            if (mod.getPrice() != null) {
                // The price arrives as a string, and a non-numeric value throws
                // NumberFormatException here.
                thisModPrice = Double.parseDouble(mod.getPrice());
            }

            if (thisModPrice > 0) {
                if (quantityInt > 1)
                {
                    // Multiples are formatted to two decimals, while a single quantity appends the
                    // raw double, so 0.5 prints as "+$0.5".
                    priceStr.append("+$").append(String.format(Locale.US, "%.2f", quantityInt * thisModPrice)).append("\n");
                }
                else
                {
                    priceStr.append("+$").append(thisModPrice).append("\n");
                }
            } else {
                // A free or unpriced modifier still adds a line break, keeping one price line per
                // modifier line.
                priceStr.append("\n");
            }

            if (mod.getModifiers() != null)
            {
                ArrayList<Order_History_Lineitem_Mod_Object> nextModifiers = mod.getModifiers();
                if (nextModifiers != null && !nextModifiers.isEmpty())
                {
                    _counter++;
                    // The recursive call gets the text built so far and returns it extended, and
                    // that text replaces the local builders so nested modifiers appear directly
                    // under their parent.
                    orderReturnObj = retTableLabels(modString.toString(), nextModifiers, priceStr.toString(), _counter);
                    if (orderReturnObj.get("modString") != null) {
                        modString = new StringBuilder(Objects.requireNonNull(orderReturnObj.get("modString")));
                    }
                    if (orderReturnObj.get("priceString") != null) {
                        priceStr = new StringBuilder(Objects.requireNonNull(orderReturnObj.get("priceString")));
                    }
                }
            }
        }




        // These keys are written last, so the result holds the full accumulated text even when a
        // recursive call returned a map.
        orderReturnObj.put("modString", modString.toString());
        orderReturnObj.put("priceString", priceStr.toString());


        return orderReturnObj;
    }


    private void buildHistory() {
        showDialog();
        fetchInProgress = true;

        HznCalls.fetchOrderHistory(Constants.partnerID.toString(), new Helpers.HashMapCallback() {
            @Override
            public void onReturn(HashMap<String, Object> postResp) {
                fetchInProgress = false;
                // Boolean.TRUE.equals treats a missing or non-Boolean "_success" as failure, and
                // both failure paths show the same alert.
                if (postResp.get("_success") != null && Boolean.TRUE.equals(postResp.get("_success")))
                {
                    ArrayList<HashMap<String, Object>> arr = (ArrayList<HashMap<String, Object>>) postResp.get("_data");
                    if (arr != null) {
                        for (HashMap<String,Object> obj : arr) {
                            Order_History_Object oHistoryObj = new Order_History_Object(obj);
                            if (oHistoryObj.getId() != null) {
                                orderHistory.add(oHistoryObj);
                            }
                        }
                        prepareListData();
                    } else {
                        showAlert("Uh oh!", "We're unable to retrieve your order history. Please check your connection and try again. If this problem persists, please contact support for assistance.");
                    }
                } else {
                    showAlert("Uh oh!", "We're unable to retrieve your order history. Please check your connection and try again. If this problem persists, please contact support for assistance.");
                }
            }
        });
    }

    private void prepareListData() {

        // A new list is built on each call, so repeated resumes do not duplicate sections.
        sectionHeaders = new ArrayList<>();

        String locationName = "";
        String readyTime = "";

        for (Order_History_Object oHistoryObj : orderHistory) {

            List<Child> children = new ArrayList<>();

            ArrayList<Order_History_Lineitem_Object> lineItems = oHistoryObj.getLineItems();
            // An order without line items gets no section but still counts as data in the
            // empty-state check below.
            if (lineItems != null) {
                for (Order_History_Lineitem_Object line_itemObject : lineItems) {

                    String modString = "";
                    HashMap<String, String> orderReturnObj;
                    // Only the modifier text is used; the price column built by retTableLabels is
                    // discarded here.
                    orderReturnObj = retTableLabels("", line_itemObject.getModifiers(), "", 0);
                    modString = orderReturnObj.get("modString");
                    String comment = "";
                    if (line_itemObject.getComment() != null && !(line_itemObject.getComment().equals("null")))
                    {
                        comment = line_itemObject.getComment();
                    }
                    String itemName = line_itemObject.getName();
                    children.add(new Child(itemName, modString, comment));
                }

                locationName = "";
                readyTime = "";
                String sectionDateString = "";
                String sectionTimeString = "";



                // The quoted time is preferred, and a blank or literal "null" value falls back to
                // the future time.
                if (!(oHistoryObj.getQuotedTime().isEmpty()) &&
                        !(oHistoryObj.getQuotedTime().equals("null"))) {

                    sectionDateString = oHistoryObj.getQuotedTime();

                } else {
                    sectionDateString = oHistoryObj.getFutureTime();
                }
                if (sectionDateString != null) {

                    try {
                        ParsePosition pos = new ParsePosition(0);
                        // Parsing starts at position 0; a malformed timestamp throws
                        // ParseException, which leaves both the date and the time blank.
                        Date stringDate = ISO8601Utils.parse(sectionDateString, pos);

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                        // The starting pattern is never used; applyPattern switches the same
                        // formatter to a date, then a 12-hour time such as "03:05 PM", both in the
                        // device's default time zone.
                        simpleDateFormat.applyPattern("MM/dd/yyyy");
                        sectionDateString = simpleDateFormat.format(stringDate);

                        simpleDateFormat.applyPattern("hh:mm a");
                        sectionTimeString = simpleDateFormat.format(stringDate);

                    } catch (ParseException e) {
                        Log.e("Exception", e.toString());
                        sectionDateString = "";
                        sectionTimeString = "";
                    }
                } else {
                    sectionDateString = "";
                }

                if (oHistoryObj.getLocation() != null && oHistoryObj.getLocation().getName() != null && !(oHistoryObj.getLocation().getName().equals("null"))) {
                    locationName = oHistoryObj.getLocation().getName();
                }

                // The date and the time go on separate lines, so an unparsable timestamp shows
                // only "Ready At: " with an empty second line.
                readyTime = "Ready At: " + sectionDateString + "\n" + sectionTimeString;
                SectionHeader locationData = new SectionHeader(children, readyTime, locationName, 0);
                sectionHeaders.add(locationData);





            }



        }

        // Visibility depends on the cached orders, not on how many sections were built.
        if (!orderHistory.isEmpty()) {
            mTvnoData.setVisibility(View.GONE);
            mIvnoData.setVisibility(View.GONE);
        } else {
            mTvnoData.setVisibility(View.VISIBLE);
            mIvnoData.setVisibility(View.VISIBLE);
        }

        
        // A fresh adapter is set on every rebuild instead of updating the old one.
        adapterRecycler = new AdapterSectionRecycler(OrderHistoryActivity.this, sectionHeaders);
        recyclerView.setAdapter(adapterRecycler);

        hideDialog();


    }



    private void showAlert(String title, String message) {
        // Hides the loading dialog first, since a failed fetch never reaches prepareListData.
        hideDialog();
        // make sure there's something to show in the popup
        String finalMessage = (message == null) ? "Sorry, we've ran into some trouble. If this problem persists, please contact support for assistance." : message;
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(title);
        alert.setMessage(finalMessage);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", (di, which) -> {
            di.dismiss();
        });
        alert.show();
        // getButton returns the button only after show(), so the colour is set after the alert is
        // shown.
        Button button = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
        button.setTextColor(Color.DKGRAY);
    }
        
    private void showDialog() {
        // Posted to the UI thread because this can be called from the fetch callback as well as
        // from lifecycle methods.
        runOnUiThread(() -> {
                mDialog.show();
        });


    }

    private void hideDialog() {

        runOnUiThread(() -> {

                // hide() keeps the dialog so a later fetch can show it again; it is dismissed only
                // in onDestroy.
                mDialog.hide();

        });


    }
}
