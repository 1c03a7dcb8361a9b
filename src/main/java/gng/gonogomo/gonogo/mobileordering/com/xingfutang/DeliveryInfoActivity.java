/*
 * Lets the user choose or add what an order needs before picking a time: a saved address for
 * delivery and doordash, a saved vehicle for curbside, or answers to the selected order type's
 * custom prompts. Saved addresses and vehicles live in static lists, and the chosen one is cloned
 * into currAddress or currVehicle; list taps, the add sheets and the adapter all read and write
 * these shared maps. For plain delivery, setDeliveryZone runs off the UI thread, geocodes the
 * address through addressToLocation and tests it against zone polygons. It then sets validAddress,
 * the fee, the free-delivery minimum and the time. The submit button checks the current choice for
 * the order type and passes a summary string to OrderTimeActivity through launchOrderTimeActivity.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.shasin.notificationbanner.Banner;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every decision branches on OrderTypeActivity.selectedOrderType.getOrderType(); the
 * strings handled are delivery, doordash, curbside and custom, and any other value falls to a
 * default branch or does nothing. The static maps and lists above are kept for the life of the
 * process, so saved entries and the current choice survive leaving and reopening this screen.
 */
public class DeliveryInfoActivity extends AppCompatActivity {

    // Delivery address and coordinates
    public static HashMap<String, Object> currAddress = new HashMap<>();

    // Selected vehicle for curbside
    public static HashMap<String, Object> currVehicle = new HashMap<>();

    public static Date selectedDate = new Date();

    // Array of addresses the user has saved
    public static ArrayList<HashMap<String, Object>> streetAddressArray = new ArrayList<>();

    // Array of vehicles the user has saved
    public static ArrayList<HashMap<String, Object>> vehicleArray = new ArrayList<>();

    // Main ListView of saved delivery locations
    private ListView listview;

    // Custom adapter
    private final CustomAdapter customAdapter = new CustomAdapter();

    /**
     * One indeterminate, non-cancelable spinner is reused for every wait. Its message is swapped
     * before each use (loading, checking address, calculating times), and it is shown and hidden
     * through showDialog and hideDialog so that background code can drive it.
     */
    private ProgressDialog mDialog;
    private Button btn_address_submit;

    // Overlay and Delivery View
    private RelativeLayout darkScreen, deliveryView;
    // Address views
    private EditText editText_delivery_address, editText_delivery_aptSuite, editText_delivery_city, editText_delivery_state, editText_delivery_zip, editText_delivery_note;
    // Curbside views
    private LinearLayout curbside_pickup_sheet;
    private EditText tF_curb_make, tF_curb_model, tF_curb_color;

    // No data views
    private ImageView mIvnoData;
    private TextView mTvnoData;

    private Button btn_save,
            btn_save_curb_info,
            btn_cancel;

    private TextView tV_header_title;
    private Switch contactless_switch;

    /**
     * Set only by setDeliveryZone: true once the geocoded address falls inside a zone, false when
     * geocoding fails or no zone matches. The delivery branch of the submit button requires it,
     * and other order types ignore it. It is written from a background thread and from a UI
     * runnable.
     */
    private Boolean validAddress = false;

    /**
     * Result slot for the web geocoding fallback in addressToLocation: the response callback
     * writes it, and the caller waiting on mLock reads it after being notified.
     */
    private LatLng p2 = null;

    // Object for synchronization
    private static final Object mLock = new Object();

    /**
     * Carries the address to the fallback request thread, which replaces it with its URL-encoded
     * form before building the query.
     */
    private String rawStreetAddress = "";

    // Track currently selected row
    private Integer currSelectedRow = -1;

    /**
     * Set from the matched zone in setDeliveryZone as the zone's fee times 100, so a fee of 3.5 is
     * stored as 350.0. It is zeroed, along with deliveryTime, whenever a non-delivery order type
     * opens the time screen or backs out from the pay screen.
     */
    public static Double deliveryFee = 0.0;
    /**
     * The zone's MinFreeDeliveryAmt, scaled the same way: 25 becomes 2500.0, and an empty or
     * "null" value resets it to 0.
     */
    public static Double minFreeDeliveryAmt = 0.0;
    /**
     * Starts at 45 and is replaced by the zone's AvgDeliveryTime when that value is present and
     * not "null".
     */
    public static Integer deliveryTime = 45;

    /**
     * Close area inside the urgent-message banner; it is assigned only when a banner is built, and
     * bannerClickListener is called only right after that.
     */
    private RelativeLayout relativeLayout_banner_cancel;

    /**
     * Mirrors the location's allowUnattended constant; when false, the contactless switch stays
     * hidden and showContactlessSwitch returns at once.
     */
    private Boolean allowsUnattended = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Elsewhere the spinner is only hidden, never dismissed, so it is dismissed here along
        // with the banner singleton's current banner.
        mDialog.dismiss();
        Banner.getInstance().dismissBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires up the views, and bails out with an alert when no location is selected. Otherwise
        // it shows the urgent banner, restores the contactless state and fills the list through
        // setupList, then registers the button listeners. The early return in the missing-location
        // case means none of those listeners are set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_info);

        View rootView = findViewById(android.R.id.content);
        // On API 35 and up, when the helper check passes, the content is pushed down by the
        // theme's action bar height minus 15 px. A 168 px bar gives 153 px of top padding, and an
        // unresolved attribute gives -15.
        if (Build.VERSION.SDK_INT >= 35 && Helpers.hasFrontCamera(this)) {
            // Adjust top padding dynamically
            int topPadding = 0;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                topPadding = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            // Subtract 15px
            topPadding = topPadding - 15;

            // Set padding
            rootView.setPadding(0, topPadding, 0, 0);
        }

        mTvnoData = findViewById(R.id.textView_no_data);
        mIvnoData = findViewById(R.id.imageView_no_data);

        // Loading spinner
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading Delivery Options...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);

        // The title comes from the order type's display name; the header text is set later in
        // onPrepareOptionsMenu.
        setTitle(OrderTypeActivity.selectedOrderType.getDispName());
        tV_header_title = findViewById(R.id.tV_header_title);

        btn_address_submit = findViewById(R.id.btn_address_submit);

        // Delivery views
        darkScreen = findViewById(R.id.RelativeLayout_DarkScreen);
        deliveryView = findViewById(R.id.deliveryView);
        btn_cancel = findViewById(R.id.button_delivery_cancel);
        btn_save = findViewById(R.id.button_delivery_save);

        // Curbside views
        btn_save_curb_info = findViewById(R.id.btn_save_curb_info);
        Button btn_cancel_curb_info = findViewById(R.id.btn_cancel_curb_info);
        curbside_pickup_sheet = findViewById(R.id.curbside_pickup_sheet);
        tF_curb_make = findViewById(R.id.tF_curb_make);
        tF_curb_model = findViewById(R.id.tF_curb_model);
        tF_curb_color = findViewById(R.id.tF_curb_color);

        // Address edittext view fields
        editText_delivery_address = findViewById(R.id.editText_delivery_address);
        editText_delivery_aptSuite = findViewById(R.id.editText_delivery_aptSuite);
        editText_delivery_city = findViewById(R.id.editText_delivery_city);
        editText_delivery_state = findViewById(R.id.editText_delivery_state);
        editText_delivery_zip = findViewById(R.id.editText_delivery_zip);
        editText_delivery_note = findViewById(R.id.editText_delivery_note);

        contactless_switch = findViewById(R.id.switch_contactless_delivery);

        // Make sure to hide views
        darkScreen.setVisibility(View.GONE);
        // Both add sheets and their dim overlay start hidden; addAddressTapped shows them, and the
        // sheets' save and cancel handlers hide them again.
        deliveryView.setVisibility(View.GONE);
        curbside_pickup_sheet.setVisibility(View.GONE);

        // Color submit button as disabled
        btn_address_submit.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        // The submit button starts grey. It is recoloured with the local button colour once a row
        // is picked or an item is added, and custom rows switch it between the two colours as
        // fields fill in. The tint is only visual, because the click handler runs its own checks.
        btn_address_submit.setTextColor(AppApplication.getContext().getResources().getColor(R.color.buttonTextColor));

        // Get handle to ListView
        listview = findViewById(R.id.lV_delivery_info);

        // Validate currently selected location
        if (OrderTypeActivity.currLocation == null) {
            // Without a location there is nothing to load, so the only way out is OK, which clears
            // global state and returns to the map screen through clearDataGoBack. The return below
            // skips every later setup step.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Oops!");
            alertDialogBuilder
                    .setMessage("We're unable to load the information for the selected location. If this problem persists, please contact support for assistance.")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.cancel();
                        clearDataGoBack();
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            return;
        }

        // Ensure there's an urgent message
        if (!OrderTypeActivity.urgentMsgBannerShown) {
            // urgentMsgBannerShown becomes true only when the user taps the banner's X, so the
            // message reappears on each visit until then. Null, an empty string and the literal
            // "null" all count as no message.
            String initUrgentMsg = OrderTypeActivity.currLocation.getUrgentMsg();

            // Check if there is an active urgent message
            if (initUrgentMsg != null && !initUrgentMsg.equals("") && !initUrgentMsg.equals("null")) {
                initUrgentMsg = initUrgentMsg + "\n" + "click X to dismiss.";

                // Show urgent message in a banner
                Banner.make(rootView, getBaseContext(), Banner.TOP, R.layout.banner_warning);

                // The banner is built from the warning layout into the root view, and its title,
                // message and close area are looked up inside that banner view.
                TextView tv_warning_title = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_title);
                TextView tv_warning_message = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_message);
                relativeLayout_banner_cancel = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);

                tv_warning_title.setText("Urgent Message:");
                tv_warning_message.setText(initUrgentMsg);

                Banner.getInstance().show();
                // Register urgent message close listener
                bannerClickListener();
            }
        }

        // For doordash, a true contactless flag already on currAddress re-checks the switch. Any
        // other order type drops the flag so it is not carried into a non-doordash order.
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
            if (!currAddress.isEmpty() && currAddress.containsKey("contactless") && currAddress.get("contactless") != null) {
                Boolean contactless = (Boolean) currAddress.get("contactless");
                if (contactless != null) {
                    if (Boolean.TRUE.equals(contactless)) {
                        contactless_switch.setChecked(true);
                    }
                }
            }
            // Show contactless switch
            showContactlessSwitch();
        } else {
            // Null out contactless usage if leaving doordash
            currAddress.remove("contactless");
        }

        // allowsUnattended is read only here, after showContactlessSwitch above has already run
        // with the default true. The hide below is therefore what removes the switch for locations
        // that don't allow unattended orders; hiding also forces any stored contactless flag to
        // false.
        allowsUnattended = OrderTypeActivity.currLocation.getConstants().getAllowUnattended();

        if(!allowsUnattended){
            // Hide contactless option
            hideContactlessSwitch();
        }

        // For a custom order type with no mappings, setupList opens the time screen immediately.
        setupList();

        // Set focus change listener on zip edit text field
        editText_delivery_zip.setOnFocusChangeListener((view, hasFocus) -> {
            // If zip field lost focus, pull city/state info for new zip
            if (!hasFocus) {
                // Losing focus on the zip field triggers the city and state lookup, which fills
                // those two fields when the response carries them.
                pullZipCodeData();
            }
        });

        // Cancel button tapped in delivery view
        btn_cancel.setOnClickListener(view -> {
            // Hide delivery view
            darkScreen.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);

            //Hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the cancel button's window token; the typed field values
            // stay in place for the next time the sheet opens.
            imm.hideSoftInputFromWindow(btn_cancel.getWindowToken(), 0);
        });

        // Save button tapped in delivery view
        btn_save.setOnClickListener(view -> {
            //Hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btn_save.getWindowToken(), 0);

            // If user is still in zip code field pull api info and position focus in state field
            if (editText_delivery_zip.hasFocus()) {
                // While the zip field still has focus, its focus-change lookup hasn't fired yet.
                // This tap therefore runs the lookup and moves focus to the state field instead of
                // saving, and a second tap saves.
                pullZipCodeData();
                editText_delivery_state.requestFocus();
            } else {
                // validInput collects missing required fields (address, city, state, zip). A
                // non-empty zip that fails validation instead returns at once with its own alert,
                // before any other message.
                boolean validInput = true;
                // Store data for delivery
                String addressStr = "";
                String unitStr = "";
                String cityStr = "";
                String stateStr = "";
                String zipStr = "";
                String instructionString = "";

                if (!editText_delivery_address.getText().toString().equals("")) {
                    addressStr = editText_delivery_address.getText().toString();
                } else {
                    validInput = false;
                }

                // doordash keeps the apartment or suite as a separate unit entry. Other order
                // types append it to the street line, so "12 Main St" and "Apt 4" become "12 Main
                // St Apt 4".
                if (!editText_delivery_aptSuite.getText().toString().equals("")) {
                    if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
                        unitStr = editText_delivery_aptSuite.getText().toString();
                    } else {
                        addressStr = addressStr + " " + editText_delivery_aptSuite.getText().toString();
                    }
                }

                if (!editText_delivery_city.getText().toString().equals("")) {
                    cityStr = editText_delivery_city.getText().toString();
                } else {
                    validInput = false;
                }

                if (!editText_delivery_state.getText().toString().equals("")) {
                    stateStr = editText_delivery_state.getText().toString();
                } else {
                    validInput = false;
                }

                if (!editText_delivery_zip.getText().toString().equals("")) {
                    if (RegistrationActivity.isValidPostalCode(editText_delivery_zip.getText().toString())) {
                        zipStr = editText_delivery_zip.getText().toString();
                    } else {
                        showAlert("Uh oh", "Please enter a valid US or Canada postal code.");
                        return;
                    }
                } else {
                    validInput = false;
                }

                if (!editText_delivery_note.getText().toString().equals("")) {
                    instructionString = editText_delivery_note.getText().toString();
                } else {
                    instructionString = "";
                }

                if (validInput) {
                    HashMap<String, Object> addressDict = new HashMap<>();

                    // AddressStr is the street, then city, state and zip on a second line, e.g.
                    // "12 Main St\nSpringfield, IL 62701". The note is appended afterwards only to
                    // the local string used for the zone check, not to the stored AddressStr.
                    String addressToSave = (addressStr + "\n" + cityStr + ", " + stateStr + " " + zipStr);

                    addressDict.put("AddressStr", addressToSave);
                    addressDict.put("address", addressStr);
                    addressDict.put("city", cityStr);
                    addressDict.put("state", stateStr);
                    addressDict.put("zip", zipStr);
                    // A note of "null" in any letter case is treated as no note.
                    if (!instructionString.equals("") && !instructionString.equalsIgnoreCase("null")) {
                        addressToSave = addressToSave + "\n" + instructionString;
                        addressDict.put("note", instructionString);
                    }

                    if (!unitStr.equals("")) {
                        addressDict.put("unit", unitStr);
                    }

                    // New entries go to the front, so the new address is row 0, matching
                    // setSelectedIndex(0) below. currAddress receives a clone, so later puts on
                    // it, such as contactless, leave the saved entry unchanged.
                    streetAddressArray.add(0, addressDict);

                    currAddress = (HashMap<String, Object>) addressDict.clone();

                    editText_delivery_note.setText("");
                    editText_delivery_address.setText("");
                    editText_delivery_aptSuite.setText("");
                    editText_delivery_city.setText("");
                    editText_delivery_state.setText("");
                    editText_delivery_zip.setText("");

                    darkScreen.setVisibility(View.GONE);
                    deliveryView.setVisibility(View.GONE);

                    showListView();
                    customAdapter.notifyDataSetChanged();
                    // Set checkbox at top
                    currSelectedRow = -1;
                    // Resetting currSelectedRow to -1 lets a later tap on any row, including row
                    // 0, pass the same-row guard in the item click listener.
                    customAdapter.setSelectedIndex(0);

                    btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);

                    // Only plain delivery checks zones; setDeliveryZone shows the spinner, with
                    // this message, from its background thread. finalAddressToSave exists because
                    // the lambda needs an effectively final variable.
                    if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")) {
                        mDialog.setMessage("Checking address...");
                        final String finalAddressToSave = addressToSave;
                        AsyncTask.execute(() -> setDeliveryZone(finalAddressToSave));
                    }
                } else {
                    showAlert("Oops", "We need to know where we're delivering to! Please complete all fields.");
                }
            }
        });

        // Save curbside info tapped
        btn_save_curb_info.setOnClickListener(view -> {
            //Hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btn_save_curb_info.getWindowToken(), 0);

            // Store data for vehicle
            boolean validInput = true;
            String make = "";
            String model = "";
            String color = "";

            if (!tF_curb_make.getText().toString().equals("")) {
                make = tF_curb_make.getText().toString();
            } else {
                validInput = false;
            }

            if (!tF_curb_model.getText().toString().equals("")) {
                model = tF_curb_model.getText().toString();
            } else {
                validInput = false;
            }

            if (!tF_curb_color.getText().toString().equals("")) {
                color = tF_curb_color.getText().toString();
            } else {
                validInput = false;
            }

            if (validInput) {
                // The list label is colour, make and model joined with spaces, so Blue, Honda and
                // Civic give "Blue Honda Civic". launchOrderTimeActivity sends this string on as
                // the curbside address_str.
                HashMap<String, Object> vehicleDict = new HashMap<>();

                // Create vehicleStr for display in listview
                String vehicleStr = color + " " + make + " " + model;

                vehicleDict.put("make", make);
                vehicleDict.put("model", model);
                vehicleDict.put("color", color);
                vehicleDict.put("VehicleStr", vehicleStr);

                // As with addresses, the vehicle goes to the front of the list and a clone becomes
                // currVehicle, which getView compares against each row to highlight the selection.
                vehicleArray.add(0, vehicleDict);

                currVehicle = (HashMap<String, Object>) vehicleDict.clone();

                curbside_pickup_sheet.setVisibility(View.GONE);
                darkScreen.setVisibility(View.GONE);

                tF_curb_make.setText("");
                tF_curb_color.setText("");
                tF_curb_model.setText("");

                showListView();
                customAdapter.notifyDataSetChanged();
                // Set checkbox at top
                customAdapter.setSelectedIndex(0);

                btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);

            } else {
                showAlert("Uh oh", "We need to know what your car looks like! Please complete all required fields");
            }
        });

        // Cancelling leaves the vehicle fields filled for the next time the sheet opens.
        btn_cancel_curb_info.setOnClickListener(view -> {
            darkScreen.setVisibility(View.GONE);
            curbside_pickup_sheet.setVisibility(View.GONE);
        });

        // Each branch checks the choice its order type needs before calling
        // launchOrderTimeActivity. An order type outside the four cases does nothing, and without
        // a connection only the alert is shown.
        btn_address_submit.setOnClickListener(arg0 -> {
            // Check internet connection
            if (AccessUtility.checkInternetConnection(this)) {
                switch (OrderTypeActivity.selectedOrderType.getOrderType()) {
                    case "delivery": {
                        // validAddress must already be true from setDeliveryZone, so an address
                        // that is still being checked, or that lies outside every zone, is
                        // refused.
                        if (validAddress && !currAddress.isEmpty()) {
                            launchOrderTimeActivity();
                        } else {
                            showAlert("Invalid Address!",
                                    "Please select an address for delivery. If you have not yet added an address, please tap 'Add Address' at the top-right.");
                        }
                        break;
                    }
                    case "doordash": {
                        if (!currAddress.isEmpty()) {
                            // The switch state is written into currAddress only at submit time, as
                            // true or false, so it travels onward with the address map.
                            if (contactless_switch.isChecked()) {
                                currAddress.put("contactless", true);
                            } else {
                                currAddress.put("contactless", false);
                            }
                            launchOrderTimeActivity();
                        } else {
                            showAlert("Select an address",
                                    "Please select an address for delivery. If you have not yet added an address, please tap 'Add Address' at the top-right.");
                        }
                        break;
                    }
                    case "curbside": {
                        if (!currVehicle.isEmpty()) {
                            launchOrderTimeActivity();
                        } else {
                            showAlert("Select a vehicle",
                                    "Please select a vehicle for curbside. If you have not yet added a vehicle, please tap 'Add Vehicle' at the top-right.");
                        }
                        break;
                    }
                    case "custom": {
                        // Loop through CoT mappings to ensure all fields have data
                        if (OrderTypeActivity.selectedOrderType.getMappings().size() > 0) {
                            for (int m = 0; m < OrderTypeActivity.selectedOrderType.getMappings().size(); m++) {
                                String cMValue = OrderTypeActivity.selectedOrderType.getMappings().get(m).getValue();

                                String cMUserInput = OrderTypeActivity.selectedOrderType.getMappings().get(m).getUserInput();
                                // Alert user we need input before continuing
                                if (cMUserInput.equals("")) {
                                    showAlert("Complete all fields",
                                            "All fields are required to continue. Please provide input for "
                                                    + cMValue + " to proceed.");

                                    return;
                                }
                            }
                        }

                        launchOrderTimeActivity();

                        break;
                    }
                }
            } else {
                // Create alert dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("No Internet Connection");
                alertDialogBuilder
                        .setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, which) -> dialog.cancel());
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
    }

    // Close urgent message
    private void bannerClickListener() {
        // The flag is set only here, so closing the banner is what stops it reappearing on later
        // visits.
        relativeLayout_banner_cancel.setOnClickListener(view -> {
            OrderTypeActivity.urgentMsgBannerShown = true;
            Banner.getInstance().dismissBanner();
        });
    }

    // Prepare list data
    private void setupList() {
        // Attaches the adapter and the row-tap handler, then decides whether the list or the
        // empty-state views are shown for the current order type.
        listview.setAdapter(customAdapter);

        // Taps on the row that is already selected are ignored. For addresses and vehicles the
        // tapped entry is cloned into currAddress or currVehicle; custom rows hold edit fields and
        // need no selection.
        listview.setOnItemClickListener((parentView, childView, position, id) -> {
            // Make sure we don't continue if the user selected the currently selected row
            if (currSelectedRow != position) {

                // Update currently selected row
                currSelectedRow = position;

                if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")
                        || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
                    // The bounds check keeps a stale position from indexing past the address list.
                    if (position < streetAddressArray.size()) {
                        // Set new curr Address
                        currAddress = (HashMap<String, Object>) streetAddressArray.get(position).clone();

                        // Copy saved address fields into working keys
                        currAddress.put("address", currAddress.getOrDefault("dAddress", currAddress.get("address")));
                        // Saved entries may carry their fields under d-prefixed keys (dAddress,
                        // dCity, dState, dZip, dNote). Each value is copied into the plain key the
                        // rest of the screen reads, and the plain key's own value is used when the
                        // prefixed key is absent. The note is written only when one of its two
                        // keys yields a value.
                        currAddress.put("city", currAddress.getOrDefault("dCity", currAddress.get("city")));
                        currAddress.put("state", currAddress.getOrDefault("dState", currAddress.get("state")));
                        currAddress.put("zip", currAddress.getOrDefault("dZip", currAddress.get("zip")));
                        Object savedNote = currAddress.getOrDefault("dNote", currAddress.get("note"));
                        if (savedNote != null) {
                            currAddress.put("note", savedNote);
                        }

                        customAdapter.notifyDataSetChanged();
                        customAdapter.setSelectedIndex(position);

                        // The zone check runs only for delivery, and only when zones have been
                        // loaded. An entry without AddressStr cannot be geocoded, so it is
                        // rejected with an alert naming the order type.
                        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")
                                && Helpers.deliveryZones.size() > 0) {

                            String deliveryStr = (String) currAddress.get("AddressStr");

                            // Ensure we have an address
                            if (deliveryStr == null) {
                                showAlert("Invalid Address!",
                                        "Please select a different order type or try another address to continue with "
                                                + OrderTypeActivity.selectedOrderType.getDispName() + ".");
                                return;
                            }

                            mDialog.setMessage("Checking address...");
                            AsyncTask.execute(() -> setDeliveryZone(deliveryStr));
                        }

                        btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);
                    }
                } else if (OrderTypeActivity.selectedOrderType.getOrderType().equals("curbside")) {
                    if (position < vehicleArray.size()) {
                        // Set new curr Vehicle
                        currVehicle = (HashMap<String, Object>) vehicleArray.get(position).clone();

                        // Copy saved vehicle fields into working keys
                        currVehicle.put("make", currVehicle.getOrDefault("cp_make", currVehicle.get("make")));
                        // Vehicle entries may likewise use cp_-prefixed keys, which are copied
                        // into make, model and color.
                        currVehicle.put("model", currVehicle.getOrDefault("cp_model", currVehicle.get("model")));
                        currVehicle.put("color", currVehicle.getOrDefault("cp_color", currVehicle.get("color")));

                        customAdapter.notifyDataSetChanged();
                        customAdapter.setSelectedIndex(position);

                        btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        });

        // If delivery or doordash, only show listview if there are saved addresses
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")
                || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
            // With no saved addresses the empty-state message replaces the list, and the early
            // return skips showListView.
            if (streetAddressArray.isEmpty()) {
                hideListView();
                return;
            }
        }

        // If Curbside, only show listview if there are saved vehicles
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("curbside")) {
            // The same rule applies to curbside with no saved vehicles.
            if (vehicleArray.isEmpty()) {
                hideListView();
                return;
            }
        }

        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("custom")) {
            // A custom order type with no mappings has nothing to ask, so the time screen opens
            // straight away.
            if (OrderTypeActivity.selectedOrderType.getMappings().size() == 0) {
                launchOrderTimeActivity();
                return;
            }
        }

        // Reached for any order type that has rows to show; showListView also reveals the
        // contactless switch where it is allowed.
        showListView();
    }

    // Add Address / Vehicle
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Set menu from res folder
        getMenuInflater().inflate(R.menu.menu_add_address, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Configure the 'Add' item and header for the order type
        MenuItem menuItemDirections = menu.findItem(R.id.add_address);

        // Sets both the header text and the Add item for each order type. Delivery and doordash
        // keep the item's menu title, curbside renames it Add Vehicle, and custom hides it, using
        // the order type's prompt as the header when the prompt is non-empty.
        switch (OrderTypeActivity.selectedOrderType.getOrderType()) {
            case "delivery":
            case "doordash": {
                tV_header_title.setText("Delivery Information");
                menuItemDirections.setVisible(true);
                break;
            }
            case "curbside": {
                menuItemDirections.setTitle("Add Vehicle");
                tV_header_title.setText("Curbside Information");
                menuItemDirections.setVisible(true);

                break;
            }
            case "custom": {

                menuItemDirections.setTitle("Add Vehicle");

                if (!OrderTypeActivity.selectedOrderType.getPrompt().equals("")) {
                    tV_header_title.setText(OrderTypeActivity.selectedOrderType.getPrompt());
                } else {
                    tV_header_title.setText("Order Type Information");
                }

                // Hide the 'Add' button
                menuItemDirections.setVisible(false);
                break;
            }
        }
        return true;
    }

    // Options (menu) item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        int id = item.getItemId();

        // super runs first for default handling; home is then routed through backButtonTapped and
        // forced to return true.
        boolean value = super.onOptionsItemSelected(item);
        // Add Address tapped
        if (id == R.id.add_address) {
            // Both branches call addAddressTapped, which picks the address or vehicle sheet
            // itself; custom order types do nothing here.
            if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")
                    || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
                // Present address view
                addAddressTapped();
            } else if (OrderTypeActivity.selectedOrderType.getOrderType().equals("curbside")) {
                // Present vehicle view
                addAddressTapped();
            }
        }

        // Come back home tapped
        if (id == android.R.id.home) {
            backButtonTapped();
            value = true;
        }

        return value;
    }

    /**
     * Opens the sheet for the order type together with the dim overlay; the sheets close only
     * through their own save and cancel buttons.
     */
    private void addAddressTapped() {
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")
                || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {

            // Display address view
            darkScreen.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);

        } else if (OrderTypeActivity.selectedOrderType.getOrderType().equals("curbside")) {
            // Display curbside view
            curbside_pickup_sheet.setVisibility(View.VISIBLE);
            darkScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the summary string the time screen receives as address_str, zeroes fee and time for
     * any non-delivery order type, and starts OrderTimeActivity. The spinner's show and hide are
     * both posted to the UI thread around startActivity.
     */
    private void launchOrderTimeActivity() {
        Intent intent = new Intent(this, OrderTimeActivity.class);

        intent.putExtra("order_type_str", OrderTypeActivity.selectedOrderType.getDispName());

        mDialog.setMessage("Calculating times...");

        showDialog();
        if (!OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")) {
            deliveryFee = 0.0;
            deliveryTime = 0;
        }

        switch (OrderTypeActivity.selectedOrderType.getOrderType()) {
            case "delivery":
            case "doordash": {
                // The summary is AddressStr, then the unit after a space, then the note on its own
                // line, e.g. "12 Main St\nSpringfield, IL 62701 Apt 4\nRing bell". Without a
                // usable note, currAddress's note is set to an empty string. If AddressStr is
                // missing, address_str is sent as null.
                String addrStr = (String) currAddress.get("AddressStr");
                if (addrStr != null) {
                    String unitStr = (String) currAddress.get("unit");
                    if (unitStr != null) {
                        addrStr = addrStr + " " + unitStr;
                    }

                    String noteStr = (String) currAddress.get("note");

                    if (noteStr != null && !noteStr.equalsIgnoreCase("null") && !noteStr.equals("")) {
                        addrStr = addrStr + "\n" + noteStr;
                    } else {
                        currAddress.put("note", "");
                    }
                }
                intent.putExtra("address_str", addrStr);

                break;
            }
            case "curbside":
                // VehicleStr is passed as it is and may be null for a vehicle entry without that
                // key.
                String vehicleStr = (String) currVehicle.get("VehicleStr");
                intent.putExtra("address_str", vehicleStr);

                break;
            case "custom":
                // Each mapping becomes a "label: input" line, e.g. "Table: 12\n". With no
                // mappings, no address_str extra is added.
                if (OrderTypeActivity.selectedOrderType.getMappings().size() > 0) {
                    StringBuilder mString = new StringBuilder();
                    for (int m = 0; m < OrderTypeActivity.selectedOrderType.getMappings().size(); m++) {

                        CustomObjects.CotMapping mapping = OrderTypeActivity.selectedOrderType.getMappings().get(m);

                        // Append mapping label and user input
                        String mKey = mapping.getValue();
                        String mValue = mapping.getUserInput();
                        mString.append(mKey).append(": ").append(mValue).append("\n");
                    }
                    intent.putExtra("address_str", mString.toString());
                }

                break;
        }
        
        startActivity(intent);
        hideDialog();
    }

    /**
     * Callers run this through AsyncTask.execute because geocoding blocks. Among the zones whose
     * polygon contains the address, it picks the one with the lowest DeliveryFee and copies it
     * into Helpers.deliveryZone. From that zone it sets validAddress, the fee, the free-delivery
     * minimum and the time; if no zone matches, it shows an alert.
     */
    private void setDeliveryZone(String deliveryStr) {
        showDialog();

        ArrayList<HashMap<String, Object>> allDeliveryZones = (ArrayList<HashMap<String, Object>>) Helpers.deliveryZones.get("data");
        // The previous zone is cleared first so that a failed check doesn't leave an earlier
        // address's zone in place.
        Helpers.deliveryZone.clear();

        // Loop through delivery zones and see if current address lies in them
        Boolean inDeliveryZone = false;
        // The starting fee of 999 means only zones charging less than that can be chosen. If zones
        // with fees 5 and 3 both contain the address, 5 is taken first and then replaced by 3; a
        // zone with an equal fee doesn't replace the earlier one.
        double currFee = 999.00;
        // With no zone data the method returns without changing validAddress.
        if (allDeliveryZones == null) {
            hideDialog();
            return;
        }

        // Blocks until Geocoder or the web fallback answers.
        LatLng location = addressToLocation(getApplicationContext(), deliveryStr);

        hideDialog();

        if (location != null) {
            for (HashMap<String, Object> currMapDict : allDeliveryZones) {
                String deliveryCoordinateString = (String) currMapDict.get("polygonString");

                // polygonString is an encoded polyline that PolyUtil decodes. containsLocation is
                // called with geodesic false, so the polygon edges are rhumb lines rather than
                // great-circle segments.
                if (deliveryCoordinateString != null && PolyUtil.containsLocation(location, PolyUtil.decode(deliveryCoordinateString), false)) {
                    Object tmpObj = currMapDict.get("DeliveryFee");
                    if (tmpObj != null) {
                        // The fee may be stored as a number or as text; reading it through
                        // toString lets either form parse.
                        Double tmpValue = Double.parseDouble(Objects.requireNonNull(tmpObj).toString());

                        if (tmpValue < currFee) {
                            // Update delivery zone to better match
                            Helpers.deliveryZone = (HashMap<String, Object>) currMapDict.clone();

                            inDeliveryZone = true;
                            currFee = tmpValue;
                        }
                    }
                }
            }
        } else {
            // Failed geocoding marks the address invalid and tells the user the fee can't be
            // determined.
            validAddress = false;
            runOnUiThread(() -> {
                // Present alert and tell user the fee can't be determined
                AlertDialog.Builder alert_builder = new AlertDialog.Builder(DeliveryInfoActivity.this);
                alert_builder.setTitle("Uh Oh...");
                alert_builder.setMessage("We're having trouble determining the delivery fee.");
                alert_builder.setCancelable(true);
                alert_builder.setPositiveButton(
                        "Ok",
                        (dialog, id) -> dialog.cancel()
                );
                AlertDialog alert = alert_builder.create();
                alert.show();
            });
            return;
        }


        // Only continue w/ in delivery zone data
        if (inDeliveryZone) {
            validAddress = true;

            // The address string is stored on the chosen zone map under deliveryStr, and the fee
            // is scaled by 100 as described on deliveryFee.
            Helpers.deliveryZone.put("deliveryStr", deliveryStr);

            // Set delivery fee
            deliveryFee = currFee * 100;

            // Set min free order
            if (Helpers.deliveryZone.get("MinFreeDeliveryAmt") != null) {

                // A MinFreeDeliveryAmt whose text is empty or "null" gives 0; any other value is
                // parsed and scaled by 100. A missing or null key leaves the previous minimum in
                // place.
                Object tmpO = Helpers.deliveryZone.get("MinFreeDeliveryAmt");

                String tmpStr = tmpO.toString();

                if (tmpStr.equals("") || tmpStr.equals("null")) {
                    minFreeDeliveryAmt = 0.00;
                } else {
                    // Set new min order amount
                    Double tmpValue = Double.parseDouble(tmpStr);

                    minFreeDeliveryAmt = tmpValue * 100;
                }
            }

            // Set delivery time
            if (Helpers.deliveryZone.get("AvgDeliveryTime") != null) {

                // AvgDeliveryTime is read as text: "30" sets deliveryTime to 30, while "null" or
                // an absent value keeps the current time.
                String tmpStr = (String) Helpers.deliveryZone.get("AvgDeliveryTime");

                if (tmpStr != null && !tmpStr.equals("null")) {
                    // Set new delivery time amount
                    deliveryTime = Integer.parseInt(tmpStr);
                }
            }
            // The recolouring goes through the UI thread because this method runs in the
            // background.
            runOnUiThread(()->btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN));
        } else {
            // Hide loading spinner
            hideDialog();

            // The out-of-zone alert is built on the UI thread, and validAddress is reset inside
            // that runnable.
            runOnUiThread(() -> {
                // Present alert and tell user this address isn't in a delivery zone
                AlertDialog.Builder alert_builder = new AlertDialog.Builder(DeliveryInfoActivity.this);
                alert_builder.setTitle("Uh Oh...");
                alert_builder.setMessage("Unfortunately, that address appears to be outside of our delivery zones. Please select another order type or try a different address.");
                alert_builder.setCancelable(true);
                alert_builder.setPositiveButton(
                        "Ok",
                        (dialog, id) -> dialog.cancel()
                );
                AlertDialog alert = alert_builder.create();
                alert.show();

                validAddress = false;
            });
        }
    }

    /**
     * Geocodes with the platform Geocoder, asking for up to five matches and using the first; no
     * matches gives null. An IOException switches to the Google geocoding web service, which runs
     * on a new thread while this thread waits on mLock. The method then returns whatever the
     * callback left in p2.
     */
    public LatLng addressToLocation(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);

            if (address == null || address.isEmpty()) {
                return null;
            }

            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {

            ex.printStackTrace();
            // The address reaches the request thread through the rawStreetAddress field.
            rawStreetAddress = strAddress;

            // Fall back to the geocoding web API on a separate thread
            Runnable geocodeRequest = () -> {
                HashMap<String, String> dic = new HashMap<>();

                try {
                    // URL encoding turns spaces into '+' and the newline between street and city
                    // into %0A so the address fits in the query string. If encoding throws, the
                    // raw text is used.
                    rawStreetAddress = URLEncoder.encode(rawStreetAddress, "utf-8");
                } catch (Exception ex1) {
                    Log.e("Exception", ex1.toString());
                }

                WebServiceCalls.externalCallToAPI(
                        "https://maps.googleapis.com/maps/api/geocode/json?address="
                                + rawStreetAddress
                                + "&key="
                                + "YOUR_GOOGLE_MAPS_API_KEY"
                        ,
                        dic,
                        response -> {
                            // The response's results array is turned into maps, and the first
                            // result's geometry.location lat and lng become p2. p2 is assigned
                            // only when both values are present; otherwise the value it already
                            // held is returned.
                            try {
                                JSONObject apiResponse = new JSONObject(response);
                                String successStr = apiResponse.getString("results");
                                try {
                                    JSONArray jsonArray = new JSONArray(successStr);
                                    ArrayList<HashMap<String, Object>> tmpArray = Helpers.breakJsonArray(jsonArray);
                                    if (tmpArray.size() > 0) {
                                        HashMap<String, Object> results_geometry = (HashMap<String, Object>) tmpArray.get(0).get("geometry");
                                        // Unwrap geometric bounds
                                        HashMap<String, Object> location2 = (HashMap<String, Object>) results_geometry.get("location");

                                        if (location2 != null) {
                                            Double temp_lat = (Double) location2.get("lat");
                                            Double temp_lng = (Double) location2.get("lng");

                                            if (temp_lat != null && temp_lng != null) {
                                                p2 = new LatLng(temp_lat, temp_lng);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("Exception", e.toString());
                                }
                            } catch (JSONException e2) {
                                Log.e("Exception", e2.toString());
                            }
                            // Notifying after the JSON handling wakes the thread blocked in
                            // mLock.wait below; JSON errors are logged and still reach this point.
                            synchronized (mLock) {
                                mLock.notify();
                            }
                        }
                );
            };

            // Start the request while holding the lock so the notify cannot come before the wait
            synchronized (mLock) {
                try {
                    new Thread(geocodeRequest).start();
                    // wait releases mLock, which lets the callback enter its synchronized block.
                    // An interrupt is printed, and p2 is returned as it stands.
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
            return p2;
        }

        return p1;
    }

    /**
     * Validates the zip text with RegistrationActivity.isValidPostalCode. Only a five-character
     * value that parses as a number, such as "12345", is sent to the zip info endpoint, whose desc
     * object supplies City and StateAbb for the two fields. Other valid codes are accepted without
     * a lookup, and an invalid one gets an alert.
     */
    private void pullZipCodeData() {
        // Make sure we have a valid zip code
        if (RegistrationActivity.isValidPostalCode(editText_delivery_zip.getText().toString())) {

            if (editText_delivery_zip.getText().toString().length() == 5) {
                try {

                    // Verify it's a number for US zip codes
                    Double.parseDouble(editText_delivery_zip.getText().toString());

                    // Need to ping api to get City & State
                    showDialog();

                    HashMap<String, String> loadDataArray = new HashMap<>();
                    loadDataArray.put("zip", editText_delivery_zip.getText().toString());

                    // Call helper
                    WebServiceCalls.callToAPI(
                            "https://www.ordering-support.example/orderApi/index.php/api/getZipCodeInfo",
                            loadDataArray,
                            response -> {
                                // The spinner is hidden before parsing, so a parse failure still
                                // clears it.
                                hideDialog();

                                try {
                                    JSONObject apiResponse = new JSONObject(response);

                                    HashMap<String, Object> zipInfo = Helpers.breakJsonObject(new JSONObject(apiResponse.getString("desc")));

                                    // Set city/state
                                    if (zipInfo.size() > 0) {
                                        editText_delivery_city.setText((String) zipInfo.get("City"));
                                        editText_delivery_state.setText((String) zipInfo.get("StateAbb"));
                                    }
                                } catch (JSONException e) {
                                    Log.e("Exception", e.toString());
                                }
                            }
                    );
                } catch (NumberFormatException e) {
                    // A five-character value that isn't numeric skips the lookup quietly.
                    System.out.println("Couldn't parse zip as number, not checking api for info...");
                }
            }
        } else {
            // Hides any spinner still showing before the invalid-code alert appears.
            hideDialog();

            AlertDialog.Builder alert_builder = new AlertDialog.Builder(DeliveryInfoActivity.this);
            alert_builder.setTitle("Uh oh");
            alert_builder.setMessage("Please enter a valid US or Canada postal code.");
            alert_builder.setCancelable(true);
            alert_builder.setPositiveButton(
                    "Ok",
                    (dialog, id) -> dialog.cancel()
            );
            AlertDialog alert = alert_builder.create();
            alert.show();
        }
    }

    /**
     * A single-button alert. The neutral OK button is tinted dark grey after show(), because
     * getButton returns the button only once the dialog has been shown.
     */
    private void showAlert(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY);
    }

    /**
     * Both helpers post to the UI thread so setDeliveryZone and the network callbacks can call
     * them from other threads. hide keeps the dialog for reuse, and onDestroy dismisses it.
     */
    private void showDialog() {
        runOnUiThread(() -> mDialog.show());
    }

    private void hideDialog() {
        runOnUiThread(() -> mDialog.hide());
    }

    /**
     * Shows the switch only for doordash, and only when the location allows unattended orders.
     */
    private void showContactlessSwitch() {
        if(!allowsUnattended){ return; }

        if(OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")){
            contactless_switch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unchecks and hides the switch. A contactless flag already on currAddress is forced to false
     * rather than removed, and an absent flag stays absent.
     */
    private void hideContactlessSwitch() {
        contactless_switch.setChecked(false);
        contactless_switch.setVisibility(View.GONE);
        if (currAddress.containsKey("contactless") && currAddress.get("contactless") != null) {
            currAddress.put("contactless", false);
        }
    }

    /**
     * Reveals the list and hides the empty-state views; the contactless switch reappears only
     * where showContactlessSwitch allows it.
     */
    private void showListView() {
        mTvnoData.setVisibility(View.GONE);
        mIvnoData.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        showContactlessSwitch();
    }

    /**
     * Shows the empty state and hides the contactless switch. The order type's getDelivery() flag
     * also selects the address wording, so a delivery-like custom type is asked for an address.
     */
    private void hideListView() {

        mTvnoData.setVisibility(View.VISIBLE);
        mIvnoData.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        hideContactlessSwitch();
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")
                || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")
                || OrderTypeActivity.selectedOrderType.getDelivery()) {

            mTvnoData.setText("Looks like we don't have anything saved yet!\n\n" +
                    "Please tap 'Add Address' at the top-right to add an address");

        } else if (OrderTypeActivity.selectedOrderType.getOrderType().equals("curbside")) {

            mTvnoData.setText("Looks like we don't have anything saved yet!\n\n" +
                    "Please tap 'Add Vehicle' at the top-right to add a vehicle");

        } else {

            mTvnoData.setText("Add Information");
        }
    }

    // Custom Adapter for saved addresses, vehicles and custom fields
    class CustomAdapter extends BaseAdapter {

        // Get the count of items in the list
        @Override
        public int getCount() {
            // Row count follows the order type: saved addresses, saved vehicles, or the custom
            // mappings, with one row when a custom type has no mappings. Any other type yields two
            // rows and clears the list dividers as a side effect.
            switch (OrderTypeActivity.selectedOrderType.getOrderType()) {
                case "delivery":
                case "doordash":
                    if (streetAddressArray != null) {
                        return streetAddressArray.size();
                    }
                    return 0;
                case "curbside":
                    if (streetAddressArray != null) {
                        return vehicleArray.size();
                    }
                    return 0;
                case "custom":
                    if (OrderTypeActivity.selectedOrderType.getMappings().size() > 0) {
                        return OrderTypeActivity.selectedOrderType.getMappings().size();
                    }
                    return 1;
                default:
                    listview.setDivider(null);
                    listview.setDividerHeight(0);
                    return 2;
            }
        }

        // Get an item at the given position
        @Override
        public Object getItem(int i) {
            // Rows are identified by position only, so no item object or id is provided.
            return null;
        }

        // Get the ID of the item at the given position
        @Override
        public long getItemId(int i) {
            return 0;
        }

        // Update the selected row
        public void setSelectedIndex(int ind) {
            // The index isn't stored. Highlighting comes from getView comparing each row with
            // currAddress or currVehicle, so redrawing is all that is needed.
            notifyDataSetChanged();
        }

        // Handle rendering each item in the list at the given position
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing the given view, so each
            // TextWatcher below is attached to a new view exactly once.
            View v;

            // Configure the view for the current item
            switch (OrderTypeActivity.selectedOrderType.getOrderType()) {
                case "curbside": {
                    v = getLayoutInflater().inflate(R.layout.layout_listview_delivery_info, parent, false);

                    TextView vehicleNameTextView = (v.findViewById(R.id.tV_street_address));

                    if (vehicleArray != null) {
                        // Rows show VehicleStr; an entry without that key renders the layout's
                        // default text.
                        if (vehicleArray.get(position).containsKey("VehicleStr")) {
                            String vehicleString = (String) vehicleArray.get(position).get("VehicleStr");

                            vehicleNameTextView.setText(vehicleString);
                        }
                    }

                    // Track selected vehicle
                    if (!currVehicle.isEmpty() && vehicleArray != null && vehicleArray.size() > 0) {
                        // Determine if the vehicle at position matches current vehicle chosen
                        if (vehicleArray.get(position).equals(currVehicle)) {
                            // A row whose map equals currVehicle is highlighted, and the submit
                            // button is coloured as enabled.
                            v.setBackgroundColor(getResources().getColor(R.color.listSelector));

                            btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);

                        }
                    }

                    break;
                }
                case "delivery":
                case "doordash":
                    v = getLayoutInflater().inflate(R.layout.layout_listview_delivery_info, parent, false);

                    TextView addressTextView = v.findViewById(R.id.tV_street_address);

                    if (streetAddressArray != null) {
                        if (streetAddressArray.get(position).containsKey("AddressStr")) {

                            String addrString = (String) streetAddressArray.get(position).get("AddressStr");

                            // Check for deliver notes
                            String noteString = (String) streetAddressArray.get(position).getOrDefault("dNote", streetAddressArray.get(position).get("note"));

                            // A note stored under dNote takes priority over note; empty and "null"
                            // notes are not shown.
                            if (noteString != null && !noteString.equals("") && !noteString.equals("null")) {
                                addrString = addrString + "\n" + noteString;
                            }

                            addressTextView.setText(addrString);
                        }

                        // Track selected address
                        if (!currAddress.isEmpty()) {
                            // contactless is dropped from currAddress before comparing, so the
                            // flag written at submit time doesn't stop the map from matching its
                            // saved entry.
                            currAddress.remove("contactless");
                            // Determine if the current address at position matches current address chosen
                            if (streetAddressArray.size() > 0 && streetAddressArray.get(position).equals(currAddress)) {
                                v.setBackgroundColor(getResources().getColor(R.color.listSelector));

                                btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);

                                // Check if address is in valid delivery zone
                                if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")) {
                                    // For delivery, a zone check starts in the background each
                                    // time the selected row is drawn.
                                    mDialog.setMessage("Checking address...");
                                    String deliveryStr = (String) currAddress.get("AddressStr");
                                    AsyncTask.execute(() -> setDeliveryZone(deliveryStr));
                                }
                            }
                        }
                    }

                    break;
                case "custom":
                    v = getLayoutInflater().inflate(R.layout.layout_listview_cot_textfield, parent, false);

                    TextView eT_cot = v.findViewById(R.id.eT_cot);

                    // Fill in previous user input and hint
                    if (OrderTypeActivity.selectedOrderType.getMappings().size() > position) {
                        // Restores earlier input for this mapping. The hint is the mapping's
                        // value, followed by ":" and the user hint when one exists, so "Table" and
                        // "e.g. 12" give "Table:e.g. 12", and an empty value gives ":e.g. 12".
                        String tmpStr = OrderTypeActivity.selectedOrderType.getMappings().get(position).getUserInput();

                        if (tmpStr != null && !tmpStr.equals("null") && !tmpStr.equals("")) {
                            eT_cot.setText(tmpStr);
                        }

                        String tmpHint = "";
                        if (!OrderTypeActivity.selectedOrderType.getMappings().get(position).getValue().equals("")) {
                            tmpHint = OrderTypeActivity.selectedOrderType.getMappings().get(position).getValue();
                        }

                        if (!OrderTypeActivity.selectedOrderType.getMappings().get(position).getUserHint().equals("")) {
                            tmpHint = tmpHint + ":" + OrderTypeActivity.selectedOrderType.getMappings().get(position).getUserHint();
                        }

                        eT_cot.setHint(tmpHint);

                        // Loop through again to verify we have a valid filter to continue
                        boolean canContinue = true;
                        // The submit tint reflects whether every mapping already has input.
                        for (CustomObjects.CotMapping mapping : OrderTypeActivity.selectedOrderType.getMappings()) {
                            if (mapping.getUserInput().equals("")) {
                                canContinue = false;
                                break;
                            }
                        }

                        if (canContinue) {
                            btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);
                        } else {
                            btn_address_submit.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                        }
                    }

                    // Watch for user input
                    eT_cot.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1,
                                                      int arg2, int arg3) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable textfield_input) {
                            // Each edit is written straight into the mapping at this row's
                            // position, which the submit handler and launchOrderTimeActivity read.
                            // The tint is then recomputed over all mappings.
                            String changedText = textfield_input.toString();

                            // Update mapping with user input
                            OrderTypeActivity.selectedOrderType.getMappings().get(position).setUserInput(changedText);

                            boolean canContinue = true;

                            // Loop through again to verify we have a valid filter to continue
                            for (int m = 0; m < OrderTypeActivity.selectedOrderType.getMappings().size(); m++) {
                                if (OrderTypeActivity.selectedOrderType.getMappings().get(m).getUserInput().equals("")) {
                                    canContinue = false;
                                    break;
                                }
                            }

                            if (canContinue) {
                                btn_address_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);
                            } else {
                                btn_address_submit.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                            }
                        }
                    });
                    break;
                default:
                    // Unknown order types get blank address rows.
                    v = getLayoutInflater().inflate(R.layout.layout_listview_delivery_info, parent, false);
                    break;
            }

            return v;
        }
    }

    /**
     * Routes the first press of the back key to onBackPressed, while key repeats and other keys go
     * to the default handling. Build.VERSION.SDK holds the API level as text, hence the parse.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Catch back button
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Detect when user taps 'Back' arrow button
    @Override
    public void onBackPressed() {
        backButtonTapped();
    }

    /**
     * When this screen wasn't opened from the pay screen, back opens the order type screen without
     * finishing this activity. From the pay screen it zeroes fee and time for non-delivery types
     * and finishes this activity.
     */
    private void backButtonTapped() {
        if (!OrderTypeActivity.fromPayScreen) {
            // Send user back to the order type screen
            Intent intent = new Intent(this, OrderTypeActivity.class);
            startActivity(intent);
        } else {
            if (!OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")) {
                deliveryFee = 0.00;
                deliveryTime = 0;
            }

            finish();
        }
    }

    // Helper function to clear selected order & location info
    private void clearDataGoBack() {
        // Clear global variables
        Helpers.resetGlobalVariables();

        // Global order and location state is reset before the map screen starts, and this activity
        // finishes before that start call.
        Intent intent = new Intent(this, HomeMaps_Activity.class);
        finish();
        startActivity(intent);
    }
}
