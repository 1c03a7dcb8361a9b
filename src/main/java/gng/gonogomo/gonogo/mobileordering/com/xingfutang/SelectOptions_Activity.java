/*
 * Shows one menu item's modifier choices, lets the customer pick them, and adds the configured
 * item to the shared cart. The item and its state arrive through static fields set before the
 * screen opens (currItem, currOptionSets, editingItem, itemQuantInt, presetPosition). The helpers
 * that leave for checkout, order time or the food list clear the item, its option sets and the
 * quantity. Each selection change recomputes the button price, re-runs checkForRequired to recolor
 * the button and refreshes the list. A modifier with its own sub-option sets opens an overlay
 * driven by subOsParentMod until Done or Cancel. Adding runs the day and lockout checks, the
 * required-group check and an optional discount-code prompt, in that order, before writing to
 * itemsCart.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.CreateObjects.createRandomStr;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.CreateObjects.decryptMsg;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.Helpers.converIntStringToDollarString;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.Helpers.localButtonBackgroundColor;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.Helpers.localNavigationBackgroundColor;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.Helpers.passCodeArray;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.OrderTypeActivity.selectedOrderType;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.SelectFood_Activity.itemsCart;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.SelectFood_Activity.presentedUpsell;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.SelectFood_Activity.rootview;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.SelectFood_Activity.sendBackToTime;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.SelectFood_Activity.timeConflictItemName;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import javax.crypto.spec.SecretKeySpec;

public class SelectOptions_Activity

        extends AppCompatActivity{

    RecyclerView recyclerView;
    /**
     * Built at field initialization with this activity as its context, then attached to
     * recyclerView in onCreate.
     */
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    /**
     * Guards showModOutOfStockAlert so that repeated taps on out-of-stock modifiers open at most
     * one dialog at a time. The dialog's OK button clears it.
     */
    private boolean showingOutOfStockAlert = false;

    /**
     * Modifier entries for currItem, grouped by getModGroupId. Null or empty means the item has no
     * options and the no-data views apply. The navigation helpers reset it to null, except
     * launchNotesActivity.
     */
    static public ArrayList<Optionset_Mapping_Object> currOptionSets;
    /**
     * The item being configured. isItemNull guards onCreate and onResume against it being null,
     * and the navigation helpers clear it.
     */
    public static Menu_Item_Object currItem;
    /**
     * True when an existing cart line is being edited. The button then reads Finish Editing, and
     * leaving goes to checkout instead of the food list.
     */
    public static Boolean editingItem = false;
    /**
     * Number of copies the add button puts into itemsCart, and the multiplier for the button
     * price. It is reset to 1 on every navigation helper that clears the item.
     */
    public static int itemQuantInt = 1;
    public static ArrayList<String> eightySixArray = new ArrayList<>();
    /**
     * Cart index of the line being edited, or -1 for none. The add handler removes that index once
     * and then sets it back to -1.
     */
    public static int presetPosition = -1;

    public static ImageView mIvnoData;
    public static TextView mTvnoData;
    private ProgressDialog mDialog;
    private RelativeLayout RelativeLayout_DarkScreen;
    /**
     * Static so that the static checkForRequired can recolor it. It is bound in onCreate, so
     * checkForRequired has to run after that.
     */
    private static Button mBAddToOrder;
    /**
     * The modifier whose sub-option overlay is open, or null when the overlay is closed.
     * toggleSubModSelection, setup_mL_List and checkForRequired(true) all dereference it, so they
     * need it set.
     */
    public static Optionset_Mapping_Object subOsParentMod;
    private TextView ml_itemNameLabel;
    /**
     * Done button of the sub-option overlay. It is static for the same reason as mBAddToOrder:
     * checkForRequired(true) tints it.
     */
    private static Button mL_done_button;
    /**
     * Adapter for the overlay's expandable list. setup_mL_List replaces it each time the overlay
     * opens, and updateSubOsAdapterData refreshes it.
     */
    private SelectOptionsExpandableListAdapter2 ml_listAdapter;
    private ExpandableListView ml_expListView;
    private RelativeLayout mL_mod_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_options2);

        // On API 35 and later, and only on devices with a front camera, the content view gets top
        // padding derived from the theme's action bar height. The padding starts from 0 if that
        // attribute does not resolve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Check if the device has a front camera
            boolean hasFrontCamera = Helpers.hasFrontCamera(this);
            if (hasFrontCamera) {
                View contentView = findViewById(android.R.id.content); // Targets the content area
                int paddingPx = 0;

                TypedValue tv = new TypedValue();
                if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                {
                    // Converts the attribute's complex dimension into whole pixels for the current
                    // display metrics.
                    paddingPx = TypedValue.complexToDimensionPixelSize(tv.data,this.getResources().getDisplayMetrics());
                }

                paddingPx -= 15;

                contentView.setPadding(0, paddingPx, 0, 0);
            }
        }

        // Colors the status bar with the same navigation color that the action bar gets at the end
        // of onCreate.
        Helpers.setStatusBarAppearance(this, localNavigationBackgroundColor);

        mBAddToOrder = findViewById(R.id.addToOrder_btn);
        mTvnoData = findViewById(R.id.textView_no_data);
        mIvnoData = findViewById(R.id.imageView_no_data);
        RelativeLayout_DarkScreen = findViewById(R.id.RelativeLayout_DarkScreen);
        mL_mod_view = findViewById(R.id.mL_mod_view);
        ml_expListView = findViewById(R.id.ml_expListView);
        ml_itemNameLabel = findViewById(R.id.ml_itemNameLabel);
        mL_done_button = findViewById(R.id.mL_done_button);
        Button mL_cancel_button = findViewById(R.id.mL_cancel_button);

        recyclerView = findViewById(R.id.select_options_list_rV);
        recyclerView.setLayoutManager(layoutManager);

        // The no-data views are shown only when there are no option sets and
        // Constants.showNoOptionSetImage is on. With the flag off they are INVISIBLE, which still
        // takes layout space. With options present they are GONE.
        if (currOptionSets == null || currOptionSets.isEmpty()) {
            if (Constants.showNoOptionSetImage) {
                String noOptionSetIcon = "no_options_icon";
                if (!noOptionSetIcon.isEmpty()) {
                    try {
                        // Resolves the drawable's resource id from its field name by reflection on
                        // R.drawable. Any failure is only logged, and the image view is still made
                        // visible without an image.
                        Class res = R.drawable.class;
                        Field field = res.getField(noOptionSetIcon);
                        int drawableId = field.getInt(null);

                        Glide.with(this)
                                .load(drawableId)
                                .into(mIvnoData);
                    } catch (Exception e) {
                        Log.d("MyTag", "Failure to get drawable id.", e);
                    }
                }

                mTvnoData.setVisibility(View.VISIBLE);
                mIvnoData.setVisibility(View.VISIBLE);
            } else {
                mTvnoData.setVisibility(View.INVISIBLE);
                mIvnoData.setVisibility(View.INVISIBLE);
            }
        } else {
            mTvnoData.setVisibility(View.GONE);
            mIvnoData.setVisibility(View.GONE);
        }

        // Publishes this screen's content view through SelectFood_Activity's shared rootview
        // field.
        rootview = findViewById(android.R.id.content);

        // With no item, the error dialog is shown and the rest of setup is skipped, including the
        // button listeners. The dialog's OK returns to the food list.
        if(isItemNull()){
            return;
        }

        // The "None" level goes in at slot 0 before the price is worked out, as the list shows it,
        // so a price-level quantity is the chosen level's index from the start.
        for (Optionset_Mapping_Object osItem : currOptionSets != null ? currOptionSets : new ArrayList<Optionset_Mapping_Object>()) {
            // The name check keeps this step from repeating: reopening with the same option
            // objects does not add a second None level. Example: levels [Small, Large] become
            // [None, Small, Large], so quantity 2 selects Large.
            if (osItem.isMod_hasPriceLevels() && osItem.getMod_priceLevels() != null && !osItem.getMod_priceLevels().isEmpty() && !osItem.getMod_priceLevels().get(0).getName().equals("None")) {
                osItem.getMod_priceLevels().add(0, new Mod_Pricelevel_Object("1", "None", "0", "0", false));
            }
        }

        // Run once so the add button starts grey or in the button color, depending on the current
        // selections. The returned map is not needed here.
        checkForRequired(false);
        setAddToOrderButtonText();

        // Cancel on the overlay toggles the currOptionSets entry whose modifier id matches
        // subOsParentMod. That entry was selected when the overlay opened, so the toggle deselects
        // it and an abandoned sub-choice leaves the parent unselected.
        mL_cancel_button.setOnClickListener(view -> {

            for (Optionset_Mapping_Object o : currOptionSets) {
                if (o.getModifierId().equals(subOsParentMod.getModifierId())) {
                    toggleModSelection(o);
                    break;
                }
            }

            closeSubOsView();
        });

        // Done validates the overlay's sub-options and commits them. It stops early, with an
        // alert, when there is no network connection.
        mL_done_button.setOnClickListener(view -> {
            if (!AccessUtility.checkInternetConnection(SelectOptions_Activity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectOptions_Activity.this);
                builder.setTitle("No Internet Connection");
                builder.setMessage("Please verify you have an active internet connection and try again.").setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel());

                AlertDialog alert = builder.create();
                alert.show();
                // BUTTON1 is the dialog's positive button. It can only be fetched and recolored
                // after show, because the buttons do not exist before that.
                Button nbutton = alert.getButton(DialogInterface.BUTTON1);
                nbutton.setTextColor(Color.BLACK);
                return;
            }

            Boolean status = true;

            // Validates subOsParentMod's sub-option sets instead of currOptionSets, and tints the
            // Done button rather than the add button.
            HashMap<String, Object> result = checkForRequired(true);

            // status starts true and takes the map's Boolean. checkForRequired always puts a
            // result, so status follows it.
            if (result.get("result") != null || Objects.equals(result.get("result"), "null"))
                status = (Boolean) result.get("result");

            if (status != null && status) {
                for (int i = 0; i < currOptionSets.size(); i++) {
                    if (currOptionSets.get(i).getModifierId().equals(subOsParentMod.getModifierId())) {
                        // Writes subOsParentMod back at the index of the entry with the same
                        // modifier id and marks it selected. From then on, setAddToOrderButtonText
                        // and the cart see the parent together with its sub-choices.
                        currOptionSets.set(i, subOsParentMod);
                        currOptionSets.get(i).setSelected(true);

                        break;
                    }
                }

                closeSubOsView();
            } else {
                // On failure, the map's reason key is present only for quantity groups and
                // switches the message to the update-quantities wording. Otherwise the
                // mark-choices wording names the group.
                String reason = "";
                String ml_name = "";
                if (result.get("reason") != null) {
                    reason = (String) result.get("reason");
                }

                if (result.get("modGroup") != null) {
                    ml_name = (String) result.get("modGroup");
                }

                String title = "Uh oh!";
                String message = "Please mark choices for the " + ml_name + " section.";

                if (reason != null && !reason.equals("")) {
                    message = "Please update quantities for the " + ml_name + " section.";
                }

                showAlert(title, message);
            }
        });

        mBAddToOrder.setOnClickListener(arg0 -> {
            int prepTime = 0;

            // A prep time that is not an integer is logged and treated as 0, so only the day check
            // can route this item through order time.
            try {
                prepTime = Integer.parseInt(currItem.getPrepTime());
            } catch (NumberFormatException e) {
                Log.e("prepTime is NaN", e.toString());
            }

            // An item that is not available today, or that needs prep time, forces an order-time
            // step. Outside editing, the first such item records its name and sets sendBackToTime.
            // Its lockout period is merged into Helpers.maxLockoutPeriod, or becomes it when none
            // is set yet.
            if (!isDayMatch() || prepTime > 0) {
                if (!editingItem && !sendBackToTime) {
                    timeConflictItemName = currItem.getName();
                    sendBackToTime = true;
                }

                CustomObjects.LockOutPeriod lockOutPeriod = Helpers.calcLockOutPeriod(currItem);

                if (Helpers.maxLockoutPeriod == null) {
                    Helpers.maxLockoutPeriod = lockOutPeriod;
                } else {
                    // Two lockout periods conflict only when both name a non-empty day and the
                    // days differ. Example: a cart item locked to monday and this item locked to
                    // friday stop the add with an alert naming the cart item and Monday.
                    if (!Helpers.maxLockoutPeriod.getLockOutDay().isEmpty() && !lockOutPeriod.getLockOutDay().isEmpty() && !lockOutPeriod.getLockOutDay().equals(Helpers.maxLockoutPeriod.getLockOutDay())) {
                        String day = Helpers.maxLockoutPeriod.getLockOutDay();
                        // Capitalizes only the first letter, turning monday into Monday. The
                        // emptiness check above keeps substring(0, 1) in range.
                        day = day.substring(0, 1).toUpperCase() + day.substring(1);

                        String title = "Unable to add item";
                        String message = "The " + Helpers.maxLockoutPeriod.getItemName() + " item in your cart is only available on " + day + " which conflicts with the availability of this item.";

                        showAlert(title, message);
                        return;
                    }
                    Helpers.setMaxLockout(lockOutPeriod);
                }
            }

            Boolean status = true;

            // Same required-group check as Done, but applied to currOptionSets and the add button.
            HashMap<String, Object> result = checkForRequired(false);

            if (result.get("result") != null || Objects.equals(result.get("result"), "null"))
                status = (Boolean) result.get("result");

            if (status != null && status) {
                // Only a true callback adds to the cart. A wrong code reports false, and Cancel
                // never calls back, so in both cases the cart and the screen stay as they were.
                checkPassCode(status1 -> {
                    if (status1) {
                        // One six-character group id is set before the loop, so every copy added
                        // by this tap shares it.
                        currItem.setUniqueQtyGroupID(createRandomStr(6));

                        // Adds the same currItem object itemQuantInt times, attaching
                        // currOptionSets on each pass. When editing, the first pass removes the
                        // old line at presetPosition and resets it to -1, so later passes only
                        // append. The edited item therefore moves to the end of the cart.
                        for (int i = 0; i < itemQuantInt; i++) {
                            currItem.setOptionSets(currOptionSets);

                            if (editingItem && presetPosition != -1) {
                                itemsCart.remove(presetPosition);
                                presetPosition = -1;
                                itemsCart.add(currItem);
                            } else {
                                itemsCart.add(currItem);
                            }
                        }
                        // If an upsell was offered (its id is non-empty), it is marked accepted
                        // when its database id matches this item's id. For a category upsell, the
                        // item's menu category id is compared instead.
                        if (!presentedUpsell.getId().isEmpty()) {
                            String iId = currItem.getId();

                            if (presentedUpsell.isCat()) iId = currItem.getMenuCatId();

                            if (presentedUpsell.getDbId().equals(iId)) {
                                presentedUpsell.setAccepted(true);
                            }
                        }

                        presetPosition = -1;

                        // Editing ends here: the flag is cleared before leaving for checkout, so
                        // the next visit starts as a new add.
                        if (editingItem) {
                            editingItem = false;
                            launchCheckoutActivity();
                            return;
                        }

                        backToFood();
                    }
                });
            } else {
                String reason = "";
                String ml_name = "";
                if (result.get("reason") != null) {
                    reason = (String) result.get("reason");
                }

                if (result.get("modGroup") != null) {
                    ml_name = (String) result.get("modGroup");
                }

                String title = "Uh oh!";
                String message = "Please mark choices for the " + ml_name + " section.";

                if (reason != null && !reason.equals("")) {
                    message = "Please update quantities for the " + ml_name + " section.";
                }

                showAlert(title, message);
            }
        });

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            Drawable colorDrawable = new ColorDrawable(localNavigationBackgroundColor);
            ab.setBackgroundDrawable(colorDrawable);
        }
    }

    // Used to verify time conflict for ordering certain types of items.
    private static boolean isDayMatch() {
        // Formats the current weekday as a lowercase US-English name, for example saturday. The
        // store's zone is used when the order type's hour set gives a usable abbreviation,
        // otherwise the device zone. availableDays matches daily, that exact day name, weekends
        // (saturday or sunday) or weekdays. Any other value returns false. selectedOrderType and
        // currItem must be non-null.
        Date date = new Date();

        SimpleDateFormat simpleDateformat2 = new SimpleDateFormat("EEEE", Locale.US);
        String timeZone = selectedOrderType.getHourSet().getTimeZoneAbb();
        if (timeZone != null && !timeZone.equals("null") && !timeZone.isEmpty()) {
            simpleDateformat2.setTimeZone(TimeZone.getTimeZone(Helpers.getStoreTimeZone(timeZone)));
        }

        String strDate = simpleDateformat2.format(date).toLowerCase();
        boolean dayMatch = false;

        if (currItem.getAvailableDays().equals("daily")) {
            dayMatch = true;
        } else if (currItem.getAvailableDays().equals(strDate)) {
            dayMatch = true;
        } else if (currItem.getAvailableDays().equals("weekends")) {
            if (strDate.equals("sunday") || strDate.equals("saturday"))
                dayMatch = true;
        } else if (currItem.getAvailableDays().equals("weekdays")) {
            if (!strDate.equals("sunday") && !strDate.equals("saturday"))
                dayMatch = true;
        }

        return dayMatch;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The basket goes to the order-time screen when a time conflict was recorded, otherwise to
        // checkout. An empty cart instead shows the location's empty-cart message, or the default
        // text when that message is empty.
        boolean handled = false;
        int id = item.getItemId();

        switch (id) {
            case R.id.foodbasket:
                if (itemsCart != null && !itemsCart.isEmpty()) {
                    if (sendBackToTime) {
                        launchOrderTimeActivity();
                    } else {
                        launchCheckoutActivity();
                    }
                } else {
                    String cartMsg = "Add some food to your order so you can checkout and eat!";
                    if (!OrderTypeActivity.currLocation.getConstants().getEmptyCartMessage().isEmpty()) {
                        cartMsg = OrderTypeActivity.currLocation.getConstants().getEmptyCartMessage();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectOptions_Activity.this);
                    builder.setTitle("What's the deal?");
                    builder.setMessage(cartMsg).setCancelable(false)
                            .setPositiveButton("OK", (dialog, id1) -> dialog.cancel());

                    AlertDialog alert = builder.create();
                    alert.show();
                    Button nbutton = alert.getButton(DialogInterface.BUTTON1);
                    nbutton.setTextColor(Color.BLACK);
                }
                // The basket case falls into default, which only breaks, so handled takes the
                // superclass's answer for that item.
                handled = super.onOptionsItemSelected(item);

            default:
                break;
        }
        // Home leaves the same way as back, but clears editingItem before going to checkout and
        // reports the event as handled.
        if (id == android.R.id.home) {
            if (editingItem) {
                editingItem = false;
                launchCheckoutActivity();
            } else {
                backToFood();
            }

            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: editing goes to checkout and everything else returns to
        // the food list. Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (editingItem) {
                launchCheckoutActivity();
            } else {
                backToFood();
            }
            return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the list on every resume so it reflects current selections. When the item is
        // gone, the rebuild is skipped and the error dialog is shown.
        if (isItemNull()) {
            return;
        }

        runOnUiThread(this::buildRecycler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first, then the same navigation as the back key runs.
        super.onBackPressed();

        if (editingItem) {
            launchCheckoutActivity();
        } else {
            backToFood();
        }
    }

    /**
     * Returns true after showing an error dialog whose OK returns to the food list. Callers stop
     * their own work on true.
     */
    private boolean isItemNull() {
        if (currItem == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectOptions_Activity.this);
            builder.setTitle("Oops");
            builder.setMessage("We are having trouble loading this item's data, please try again. If this problem persists, please contact support for assistance.").setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        dialog.cancel();

                        backToFood();
                    });

            AlertDialog alert = builder.create();
            alert.show();
            Button nbutton = alert.getButton(DialogInterface.BUTTON1);
            nbutton.setTextColor(Color.BLACK);

            return true;
        }

        return false;
    }

    private void showAlert(String bodyTitle, String bodyText) {
        // AppCompat dialog with a single neutral OK button. Its text is tinted dark grey after
        // show, once the button exists.
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(SelectOptions_Activity.this).create();

        alertDialog.setTitle(bodyTitle);
        alertDialog.setMessage(bodyText);

        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());

        alertDialog.show();
        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY);
    }

    private void closeSubOsView() {
        // Clearing subOsParentMod closes the overlay's state. The price is then recomputed,
        // because Done or Cancel may have changed the parent's selection.
        subOsParentMod = null;
        ml_itemNameLabel.setText("");
        RelativeLayout_DarkScreen.setVisibility(View.GONE);
        mL_mod_view.setVisibility(View.GONE);

        setAddToOrderButtonText();
    }

    /**
     * Reports through myCallback whether the item may be added. The code is true right away when
     * the item has no code or its code was already accepted, otherwise it depends on the dialog.
     */
    private void checkPassCode(final Helpers.BoolCallback myCallback) {

        String iPasscode = currItem.getPassCode();

        // The literal string null counts as no code. A code already in passCodeArray skips the
        // prompt.
        if (!iPasscode.isEmpty() && !iPasscode.equals("null")) {

            if (!passCodeArray.contains(iPasscode)) {

                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
                final EditText edittext = new EditText(this);

                alert.setTitle("Discount Code");
                alert.setMessage("Please enter a valid discount code below for " + currItem.getName());

                alert.setView(edittext);

                alert.setPositiveButton("Save", (dialog, whichButton) -> {
                    String codeFromInput = edittext.getText().toString();
                    Boolean isValid = false;

                    if (!codeFromInput.isEmpty()) {
                        // The stored code itself is the expected answer unless it decodes below.
                        String key = iPasscode;

                        // A trailing = is treated as Base64 padding. The code is decoded and
                        // decrypted with AES through decryptMsg, with the key bytes cut or
                        // zero-padded to 16 by Arrays.copyOf. If any step throws, the stored
                        // string stays the expected answer.
                        String lastChar = iPasscode.substring(Math.max(iPasscode.length() - 1, 0));
                        if (lastChar.equals("=")) {
                            try {
                                byte[] raw = Base64.decode(iPasscode, Base64.DEFAULT);
                                byte[] keyRaw = Arrays.copyOf("YOUR_PASSCODE_AES_KEY_HERE".getBytes("UTF-8"), 16);

                                String iVstring = "YOUR_AES_IV_HERE";

                                SecretKeySpec skeySpec = new SecretKeySpec(keyRaw, "AES");

                                byte[] iV = iVstring.getBytes("UTF-8");
                                key = decryptMsg(raw, skeySpec, iV);
                            } catch (Exception e) {
                                Log.d("Passcode", "Exception: " + e);
                            }
                        }

                        // The comparison ignores case. On a match, the stored code is added to
                        // passCodeArray so other items with the same code pass without a prompt,
                        // and the callback fires once with true.
                        if (key != null && key.equalsIgnoreCase(codeFromInput)) {
                            passCodeArray.add(iPasscode);

                            myCallback.onReturn(true);
                            return;
                        } else {
                            String title = "Unable to add item";
                            String message = "Please enter a valid discount code.";

                            showAlert(title, message);
                        }
                    } else {
                        String title = "Unable to add item";
                        String message = "Please enter a valid discount code.";

                        showAlert(title, message);
                        // An empty entry clears the field and reports false below.
                        edittext.setText("");
                    }

                    // Reached after a wrong or empty entry and reports false.
                    myCallback.onReturn(isValid);
                });

                alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.dismiss());

                androidx.appcompat.app.AlertDialog dialog = alert.create();
                dialog.show();
                // Both buttons are tinted after show, once they exist.
                dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
                dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.DKGRAY);
            } else {
                myCallback.onReturn(true);
            }
        } else {
            myCallback.onReturn(true);
        }
    }

    // Manually set the Add to Order button text. Includes base price plus modifier options.
    void setAddToOrderButtonText() {

        // Prices are integer strings, summed as ints before formatting.
        int basePrice = 0;
        int modsPrice = 0;
        String price;

        // While editing, the label shows no price at all.
        if (editingItem) {
            mBAddToOrder.setText("Finish Editing");
            return;
        }

        // currItem's price must be an integer string, or parseInt throws NumberFormatException.
        basePrice = Integer.parseInt(currItem.getPrice());

        for (final Optionset_Mapping_Object osItem : currOptionSets != null ? currOptionSets : new ArrayList<Optionset_Mapping_Object>()) {
            if (osItem.isSelected()) {
                // A quantity mod adds its unit price times its quantity; for example, price 75 at
                // quantity 2 adds 150.
                if (osItem.isQuant()) {
                    modsPrice += Integer.parseInt(osItem.getMod_price()) * osItem.getQuantity();
                } else {
                    boolean modHasPriceLevels = osItem.isMod_hasPriceLevels() && (osItem.getMod_priceLevels() != null) && !osItem.getMod_priceLevels().isEmpty();
                    int price2 = 0;
                    if (modHasPriceLevels) {
                        // For price levels, the quantity is the index of the chosen level, so None
                        // at index 0 adds nothing. The quantity must be a valid index into the
                        // list.
                        Mod_Pricelevel_Object pl = osItem.getMod_priceLevels().get(osItem.getQuantity());
                        if (pl != null && !pl.getPrice().equals("0")) {
                            price2 = Integer.parseInt(pl.getPrice());
                        }
                    } else if (!osItem.isMod_hasSubOptionSets() || osItem.getMod_optionSets() == null) {
                        price2 = Integer.parseInt(osItem.getMod_price());
                    } else {
                        // A mod with sub-option sets adds only its selected sub-options, using the
                        // same quantity and price-level rules. The continue skips adding the
                        // parent's own price.
                        for (Optionset_Mapping_Object o : osItem.getMod_optionSets()) {
                            if (o.isSelected()) {
                                int mbPriceL2 = 0;

                                if (o.isQuant()) {
                                    modsPrice += Integer.parseInt(o.getMod_price()) * o.getQuantity();
                                } else {
                                    if (o.isMod_hasPriceLevels() && (o.getMod_priceLevels() != null) && !o.getMod_priceLevels().isEmpty()) {
                                        Mod_Pricelevel_Object pl = o.getMod_priceLevels().get(o.getQuantity());

                                        if (pl != null && !pl.getPrice().equals("0")) {
                                            mbPriceL2 = Integer.parseInt(pl.getPrice());
                                        }
                                    } else {
                                        mbPriceL2 = Integer.parseInt(o.getMod_price());
                                    }
                                    modsPrice += mbPriceL2;
                                }
                            }
                        }

                        continue;
                    }
                    modsPrice += price2;
                }
            }
        }

        // Worked example: base 500, one plain mod at 75, and a quantity mod at 50 × 2 give 675.
        // With itemQuantInt 3, the value 2025 goes to converIntStringToDollarString.
        price = Integer.toString(basePrice + modsPrice);
        price = "Add to Order: " + converIntStringToDollarString(Integer.toString(Integer.parseInt(price) * itemQuantInt));
        mBAddToOrder.setText(price);
    }

    /**
     * Builds a flat row list. First comes one item row (type 1) whose name gets the price-level
     * name in parentheses when there is one. Then, for each option set, a group header (type 2) on
     * the group's first appearance, followed by a modifier row.
     */
    private void buildRecycler() {
        ArrayList<Menu_Options_Object> rV_arr = new ArrayList<>();

        if (SelectOptions_Activity.currItem != null) {
            String item_name = SelectOptions_Activity.currItem.getName();

            if (!SelectOptions_Activity.currItem.getPlName().isEmpty() && !SelectOptions_Activity.currItem.getPlName().equals("null")) {
                item_name += " (" + SelectOptions_Activity.currItem.getPlName() + ")";
            }
            Menu_Options_Item_Object rV_item = new Menu_Options_Item_Object("1",
                    item_name,
                    SelectOptions_Activity.currItem.getDescription(),
                    SelectOptions_Activity.currItem.getImg(),
                    SelectOptions_Activity.currItem.getPrice());

            rV_arr.add(rV_item);
        }

        if (currOptionSets != null) {
            ArrayList<String> modGroupsArr = new ArrayList<>();

            for (Optionset_Mapping_Object osItem : currOptionSets) {
                // A header is added only when a group id first appears, so a group whose modifiers
                // are not adjacent in currOptionSets gets just one header.
                if (!modGroupsArr.contains(osItem.getModGroupId())) {
                    modGroupsArr.add(osItem.getModGroupId());
                    String ml_name = osItem.getModGroup_name();

                    // Shown only with Constants.markRequiredOptionSets. A min of 3 gives (3
                    // required), while a min of 1 or less gives (required).
                    if (osItem.isRequired() && Constants.markRequiredOptionSets) {
                        if (Integer.parseInt(osItem.getMin()) > 1) {
                            ml_name += " (" + osItem.getMin() + " required)";
                        } else {
                            ml_name += " (required)";
                        }
                    }
                    Menu_Options_Header_Object osHeader = new Menu_Options_Header_Object("2", ml_name);
                    rV_arr.add(osHeader);
                }

                Menu_Options_Modifiers_Object osMods_obj = new Menu_Options_Modifiers_Object(osItem);
                rV_arr.add(osMods_obj);
            }
        }

        // A new adapter is set on every rebuild, which happens on each onResume.
        SelectOptions_RecyclerAdapter adapter = new SelectOptions_RecyclerAdapter(SelectOptions_Activity.this, rV_arr);
        recyclerView.setAdapter(adapter);
    }

    // Toggle the selection for the given modifier
    void toggleModSelection(Optionset_Mapping_Object selectedItem) {
        // An out-of-stock mod only shows the alert, at most one open at a time, and changes
        // nothing.
        if (!selectedItem.isMod_inStock()) {
            showModOutOfStockAlert();
            return;
        }

        // A mod not found in currOptionSets makes the whole call a no-op.
        int itemPos = currOptionSets.indexOf(selectedItem);

        if (itemPos != -1) {
            // Deselecting updates the price and the button tint, then refreshes the list.
            if (selectedItem.isSelected()) {
                currOptionSets.get(itemPos).setSelected(false);
                setAddToOrderButtonText();
                checkForRequired(false);

                updateAdapterData();
            } else {
                int max = Integer.parseInt(selectedItem.getMax());
                int currentSelected = 0;
                ArrayList<Optionset_Mapping_Object> ml_items = new ArrayList<>();

                // Collects the already selected mods of the same group, which the cap logic below
                // uses.
                for (Optionset_Mapping_Object osItem : currOptionSets) {
                    if (osItem.getModGroupId().equals(selectedItem.getModGroupId()) && osItem.isSelected()) {
                        ml_items.add(osItem);
                    }
                }

                // If the max is 1, toggle all currently selected mods off before selecting the new one.
                if (max == 1) {
                    // Each recursive call takes the deselect branch, because every collected mod
                    // is selected. A single-choice group therefore swaps to the new pick.
                    if (!ml_items.isEmpty()) {
                        for (Optionset_Mapping_Object o : ml_items) {
                            toggleModSelection(o);
                        }
                    }
                } else {
                    // A mod with a positive quantity and no price levels counts its quantity, and
                    // any other mod counts one. Example: max 3 with one plain pick plus one at
                    // quantity 2 gives 3, so the tap is ignored.
                    for (Optionset_Mapping_Object o : ml_items) {
                        if (!o.isMod_hasPriceLevels() && o.getQuantity() > 0) {
                            currentSelected += o.getQuantity();
                        } else {
                            currentSelected++;
                        }
                    }

                    if (currentSelected >= max) {
                        return;
                    }
                }

                // Selects the mod, then refreshes the price, the button tint and the list.
                currOptionSets.get(itemPos).setSelected(true);

                setAddToOrderButtonText();
                checkForRequired(false);

                updateAdapterData();

                // Selecting a mod with sub-option sets opens the overlay with that mod as
                // subOsParentMod. Done later writes it back into currOptionSets, and Cancel
                // deselects it.
                if (selectedItem.isMod_hasSubOptionSets()) {
                    selectedItem.setSelected(true);

                    subOsParentMod = selectedItem;

                    ml_itemNameLabel.setText(selectedItem.getMod_name());

                    setup_mL_List();

                    RelativeLayout_DarkScreen.setVisibility(View.VISIBLE);
                    mL_mod_view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Toggle the selection for the given sub-option modifier
    void toggleSubModSelection(Optionset_Mapping_Object selectedItem) {
        if (!selectedItem.isMod_inStock()) {
            showModOutOfStockAlert();
            return;
        }

        // Same rules as toggleModSelection, applied to subOsParentMod's option sets. Validation
        // uses checkForRequired(true), so the Done button's tint follows each change.
        int itemPos = subOsParentMod.getMod_optionSets().indexOf(selectedItem);

        if (itemPos != -1) {
            if (selectedItem.isSelected()) {
                subOsParentMod.getMod_optionSets().get(itemPos).setSelected(false);
                setAddToOrderButtonText();
                checkForRequired(true);

                updateSubOsAdapterData();
            } else {
                int max = Integer.parseInt(selectedItem.getMax());
                int currentSelected = 0;
                ArrayList<Optionset_Mapping_Object> ml_items = new ArrayList<>();

                for (Optionset_Mapping_Object osItem : subOsParentMod.getMod_optionSets()) {
                    if (osItem.getModGroupId().equals(selectedItem.getModGroupId()) && osItem.isSelected()) {
                        ml_items.add(osItem);
                    }
                }

                // If the max is 1, toggle all currently selected mods off before selecting the new one.
                if (max == 1) {
                    if (!ml_items.isEmpty()) {
                        for (Optionset_Mapping_Object o : ml_items) {
                            toggleSubModSelection(o);
                        }
                    }
                } else {
                    for (Optionset_Mapping_Object o : ml_items) {
                        if (!o.isMod_hasPriceLevels() && o.getQuantity() > 0) {
                            currentSelected += o.getQuantity();
                        } else {
                            currentSelected++;
                        }
                    }

                    if (currentSelected >= max) {
                        return;
                    }
                }

                subOsParentMod.getMod_optionSets().get(itemPos).setSelected(true);

                setAddToOrderButtonText();
                checkForRequired(true);

                updateSubOsAdapterData();

            }
        }
    }

    void updateAdapterData() {
        // Full refresh of the main list after a selection change, skipped before buildRecycler has
        // set an adapter.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    void updateSubOsAdapterData() {
        // Refreshes the overlay list, skipped before setup_mL_List has created the adapter.
        if (ml_listAdapter != null) {
            ml_listAdapter.notifyDataSetChanged();

        }
    }

    public void setup_mL_List() {

        // Create the list adapter and set it to the ExpandableListView

        List<String> listDataHeader = new ArrayList<>();

        // One header per distinct sub-group, in order of first appearance. The list is handed to a
        // fresh expandable adapter.
        if(subOsParentMod.getMod_optionSets() != null){
            ArrayList<String> modGroupsArr = new ArrayList<>();

            for (final Optionset_Mapping_Object osItem : subOsParentMod.getMod_optionSets()) {
                if (!modGroupsArr.contains(osItem.getModGroupId())) {
                    modGroupsArr.add(osItem.getModGroupId());

                    listDataHeader.add(osItem.getModGroup_name());
                }
            }
        }

        ml_listAdapter = new SelectOptionsExpandableListAdapter2(this, listDataHeader, subOsParentMod.getMod_optionSets());
        ml_expListView.setAdapter(ml_listAdapter);

        // Listener for group heading click
        ml_expListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);

        // Listener for group expand
        ml_expListView.setOnGroupExpandListener(groupPosition -> {
        });

        // Listener for group collapse
        ml_expListView.setOnGroupCollapseListener(groupPosition -> {
        });

        // Listener for child row click
        ml_expListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            // Maps (group, child) to a flat index by walking the sub-option list. It counts
            // entries before the first entry of the tapped group, then adds childPosition, which
            // relies on each group's entries being adjacent. Example: groups A (2 entries) and B
            // (3 entries); group 1, child 1 gives 2 + 1 = 3, the second B entry.
            ArrayList<String> modGroupsArr = new ArrayList<>();
            int groupCount = 0;
            int osPosition = 0;

            for (final Optionset_Mapping_Object osItem : subOsParentMod.getMod_optionSets()) {
                if (!modGroupsArr.contains(osItem.getModGroupId())) {
                    if(groupCount >= groupPosition) break;

                    modGroupsArr.add(osItem.getModGroupId());
                    groupCount++;
                }

                osPosition++;
            }
            osPosition += childPosition;

            // Returning false leaves the child click unconsumed.
            toggleSubModSelection(subOsParentMod.getMod_optionSets().get(osPosition));

            return false;
        });

        // Every group starts expanded, so all sub-options are visible when the overlay opens.
        for (int i = 0; i < listDataHeader.size(); i++) {
            ml_expListView.expandGroup(i);
        }
    }

    // Check that all required modifier groups have the required amount selected.
    public static HashMap<String, Object> checkForRequired(Boolean isSubOps) {

        // The map holds result (a Boolean). On failure it also holds modGroup (the group name)
        // and, for quantity groups only, reason set to quantity.
        HashMap<String, Object> returnObject = new HashMap<>();
        returnObject.put("result", true);

        Button mainButton = mBAddToOrder;
        ArrayList<Optionset_Mapping_Object> parentOps = currOptionSets;

        // Sub mode reads subOsParentMod's option sets, so that field must be set.
        if (isSubOps) {
            parentOps = subOsParentMod.getMod_optionSets();
            mainButton = mL_done_button;
        }

        // A null list passes without touching the button's tint.
        if (parentOps == null) return returnObject;

        // Required groups are checked in list order, and the first shortfall returns at once. A
        // group is evaluated once for each of its members.
        for (Optionset_Mapping_Object osItem : parentOps) {
            if (osItem.isRequired()) {
                int min = Integer.parseInt(osItem.getMin());

                // A quantity group sums the quantities of its members; for example, a min of 2
                // with two members at quantity 1 passes.
                if (osItem.isQuant()) {
                    int currentTotal = 0;
                    for (Optionset_Mapping_Object o : parentOps) {
                        if (o.getModGroupId().equals(osItem.getModGroupId()) && o.getQuantity() > 0) {
                            currentTotal += o.getQuantity();
                        }
                    }
                    if (currentTotal < min) {
                        returnObject.put("result", false);
                        returnObject.put("reason", "quantity");
                        returnObject.put("modGroup", osItem.getModGroup_name());

                        // A failure tints the button grey but does not disable it, so a tap still
                        // reaches the handler that shows the alert.
                        mainButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                        mainButton.setTextColor(AppApplication.getContext().getResources().getColor(R.color.buttonTextColor));
                        return returnObject;
                    }
                } else {
                    int currentTotal = 0;
                    // Any autoSelectId other than the string null counts as one choice already
                    // made. Example: a min of 2 with auto-select and one selected mod gives 2 and
                    // passes.
                    boolean hasAutoSelect = !osItem.getAutoSelectId().equals("null");

                    if (hasAutoSelect) {
                        currentTotal++;
                    }
                    for (Optionset_Mapping_Object o : parentOps) {
                        if (o.getModGroupId().equals(osItem.getModGroupId()) && o.isSelected()) {
                            currentTotal++;
                        }
                    }
                    if (currentTotal < min) {
                        returnObject.put("result", false);
                        returnObject.put("modGroup", osItem.getModGroup_name());

                        mainButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                        mainButton.setTextColor(AppApplication.getContext().getResources().getColor(R.color.buttonTextColor));
                        return returnObject;
                    }
                }
            }
        }

        // Success tints with the local button color and enables the button.
        mainButton.getBackground().setColorFilter(localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);
        mainButton.setTextColor(AppApplication.getContext().getResources().getColor(R.color.buttonTextColor));
        mainButton.setEnabled(true);

        return returnObject;
    }

    void showModOutOfStockAlert() {
        // The flag is set before show and cleared by OK, which keeps duplicate dialogs from
        // stacking.
        if (!showingOutOfStockAlert) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectOptions_Activity.this);
            builder.setTitle("Out of Stock!");
            builder.setMessage("This selection is currently out of stock. Please check back later.").setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        showingOutOfStockAlert = false;
                        dialog.cancel();
                    });

            AlertDialog alert = builder.create();
            showingOutOfStockAlert = true;
            alert.show();
            Button nbutton = alert.getButton(DialogInterface.BUTTON1);
            nbutton.setTextColor(Color.BLACK);
        }
    }

    private void launchCheckoutActivity() {
        // Clears the shared item state so the next opening of this screen cannot pick up this
        // item, then starts checkout on the UI thread.
        itemQuantInt = 1;
        currItem = null;
        currOptionSets = null;

        runOnUiThread(() -> {
            startActivity(new Intent(SelectOptions_Activity.this, Checkout_Activity.class));
        });
    }

    private void launchOrderTimeActivity() {
        // Clears the shared item state the same way, then opens the order-time screen.
        itemQuantInt = 1;
        currItem = null;
        currOptionSets = null;

        runOnUiThread(() -> {
            startActivity(new Intent(SelectOptions_Activity.this, OrderTimeActivity.class));
        });
    }

    void launchNotesActivity() {
        // Leaves the shared item state in place, so returning from notes resumes the same item.
        runOnUiThread(() -> {
            startActivity(new Intent(SelectOptions_Activity.this, NotesActivity.class));
        });
    }

    private void backToFood() {
        // Clears the shared item state, then returns to the food list on the UI thread.
        itemQuantInt = 1;
        currItem = null;
        currOptionSets = null;

        runOnUiThread(() -> {
            startActivity(new Intent(SelectOptions_Activity.this, SelectFood_Activity.class));
        });
    }

}
