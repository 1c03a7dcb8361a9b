/*
 * Lets the customer confirm the order type and address, then choose either the earliest (ASAP)
 * time or a future day and time, and go on to the menu or to checkout. onCreate shows a progress
 * dialog and calls buildFutureCalendar. Its callback fills the shared day and time label arrays
 * through setPickerTimes and then, on the UI thread, sets up the spinners, the ASAP button label
 * and the titles; setTitles runs checkGeoInfo, and only that check's callback hides the dialog.
 * The chosen day and time are kept as indices in Helpers.orderCalendar, which other screens share,
 * while static fields here (lockout amounts, estimate text, address overrides, orderTimeText) pass
 * results on. Saving a future time checks the store address again for that time, and DoorDash
 * orders fetch a new estimate.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.shasin.notificationbanner.Banner;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Most state lives in static fields and in Helpers.orderCalendar, so those values outlast this
 * activity while the process lives. The instance fields hold the views, the label strings and the
 * indices saved for Cancel.
 */
public class OrderTimeActivity extends AppCompatActivity {
    /**
     * Dollar lockout of the current location, stored in cents: a value of "25" becomes 2500. The
     * field is static and is only overwritten when the location supplies a value, so an earlier
     * location's amount stays when the new one reports none.
     */
    public static Integer dlrLO = 0;
    /**
     * Lockout buffer of the current location, parsed as-is with no unit conversion. Like dlrLO, it
     * keeps its previous value when the location reports none.
     */
    public static Integer dlrLO_timeBuff = 0;
    public static Integer dlrLO_currBuffer = 0;
    /**
     * DoorDash pickup estimate written by convertEstimateToUserTime, in the device time zone with
     * the pattern "EEE, MMM dd 'at' hh:mm a". It keeps its previous text when the estimate can't
     * be parsed.
     */
    public static String estimateStr = "";
    private static JSONObject jObject = new JSONObject();
    /**
     * Store geo details (keys such as address, city, state, zip, locName) for the last order time
     * that was checked. checkGeoInfo compares new details against these and then replaces them,
     * and a DoorDash error clears them.
     */
    public static HashMap<String, Object> storeAddressOverrideDict = new HashMap<>();
    public static Integer minutesPastClose = 0;
    private Button btn_confirm_time_submit;
    private Button btn_asap_time;
    private LinearLayout future_pickup_sheet;
    private ProgressDialog mDialog;
    /**
     * Order type label from the launching intent. It stays empty when the extra is missing, empty
     * or the text "null", and setTitles then uses the order type's display name.
     */
    private String order_type_str = "";
    /**
     * Address label from the launching intent, with the same empty rules. setTitles fills it from
     * the delivery address, the vehicle or the custom fields when it is still empty.
     */
    private String address_str = "";
    private TextView tV_order_type;
    private TextView tV_address;
    private RelativeLayout darkScreen;
    /**
     * Label of the current day and time, rewritten on every setAsapButtonText call. It is empty
     * when the calendar has no days, and holds only the day description when the time can't be
     * parsed.
     */
    public static String orderTimeText = "";
    private Spinner pickup_day_button;
    private Spinner pickup_time_button;
    /**
     * Kept so setupSpinners can compare the stored time index with the number of times listed.
     */
    private ArrayAdapter<String> orderTimeListAdapter;
    /**
     * Set by either spinner's selection callback and cleared after a DoorDash error. Save checks
     * the store address again only when this is true, unless the order is a DoorDash one.
     */
    private Boolean timeSelected = false;
    /**
     * Field name of the first DoorDash error; handleDoorDashError picks its message from it.
     */
    private String errorStr = "";
    public static boolean backToTypes = false;
    /**
     * Day and time indices last saved by Save or set by setupSpinners. Cancel puts both the
     * calendar and the spinners back to these, and going back resets them to 0.
     */
    private Integer origDayColIdx = 0;
    private Integer origTimeColIdx = 0;
    /**
     * Close control inside the urgent-message banner. It is set only when a banner is built, and
     * bannerClickListener depends on it.
     */
    private RelativeLayout relativeLayout_banner_cancel;
    private Date asapDoorDashDate = new Date();

    @Override
    protected  void onDestroy()
    {
        // The banner is reached through a shared instance, not through this activity, so it is
        // dismissed here explicitly when the screen is destroyed.
        super.onDestroy();
        Banner.getInstance().dismissBanner();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_time);

        // Apply top padding on API 35+ devices with a front camera so the content fits the screen
        View root = findViewById(android.R.id.content);
        // The padding applies only from API level 35 and only on devices that report a front
        // camera; other devices keep the layout as it is.
        if (Build.VERSION.SDK_INT >= 35 && Helpers.hasFrontCamera(this) ){
            int extraTopPadding= 0;
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // Converts the theme's action bar height from a dimension value to pixels; the
                // padding applied below is that height minus 15 pixels.
                extraTopPadding = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            // Adjust here if some pixels are off (+) or on(-)
            extraTopPadding = extraTopPadding - 15;
            root.setPadding(0, extraTopPadding, 0, 0);
        }

        // Set the status bar appearance
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        // The progress dialog covers the asynchronous calendar fetch. It stays up until setTitles
        // finishes its address check or handleDoorDashError runs.
        mDialog = new ProgressDialog(this);
        showDialog();
        TextView tV_headerTitle = (TextView) findViewById(R.id.tV_header_title);
        btn_confirm_time_submit = (Button) findViewById(R.id.btn_confirm_time_submit);
        btn_asap_time = (Button) findViewById(R.id.btn_asap_time);
        Button btn_future_time = (Button) findViewById(R.id.btn_future_time);
        future_pickup_sheet = (LinearLayout) findViewById(R.id.future_pickup_sheet);
        Button btn_save_pickup = (Button) findViewById(R.id.btn_save_pickup);
        Button btn_cancel_pickup = (Button) findViewById(R.id.btn_cancel_pickup);
        pickup_day_button = (Spinner) findViewById(R.id.pickup_day_button);
        pickup_time_button = (Spinner) findViewById(R.id.pickup_time_button);
        darkScreen = (RelativeLayout) findViewById(R.id.RelativeLayout_DarkScreen);
        tV_order_type = (TextView) findViewById(R.id.tV_order_type);
        tV_address = (TextView) findViewById(R.id.tV_address);
        TextView tV_orLabel = (TextView) findViewById(R.id.tV_or_label);

        darkScreen.setVisibility(View.GONE);
        future_pickup_sheet.setVisibility(View.GONE);

        // Nothing else on this screen can be built without a current location, so the method
        // returns before any listener is wired or the calendar is fetched. OK in the alert resets
        // the global data and opens the home map.
        if(OrderTypeActivity.currLocation == null)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Oops!");

            // set dialog message
            alertDialogBuilder.setMessage("We're unable to load the information for the selected location. If this problem persists, please contact support for assistance.")
                    .setCancelable(false)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                            clearDataGoBack();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            Button messageText = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The button is recoloured after show(), because an AlertDialog's buttons exist only
            // once the dialog has been shown.
            messageText.setTextColor(Color.BLACK);

            return;
        }

        // Until the banner's X is tapped, which sets this flag, each visit to this screen shows
        // the urgent message again.
        if(!OrderTypeActivity.urgentMsgBannerShown) {

            String urgentMessage = OrderTypeActivity.currLocation.getUrgentMsg();

            // A missing message, an empty one or the literal text "null" shows no banner.
            if(urgentMessage != null && !urgentMessage.isEmpty() && !urgentMessage.equals("null")) {
                String finalMessage = urgentMessage + "\nclick X to dismiss.";
                // make must run first: getInstance below reads the banner it builds, and the close
                // view found here is the one bannerClickListener wires.
                Banner.make(root, getBaseContext(), Banner.TOP, R.layout.banner_warning);

                TextView tv_warning_title = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_title);
                TextView tv_warning_message = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_message);

                relativeLayout_banner_cancel = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);
                tv_warning_title.setText("Urgent Message:");
                tv_warning_message.setText(finalMessage);

                Banner.getInstance().show();

                bannerClickListener();
            }
        }

        // The fetch is asynchronous. The spinners, the ASAP label and the titles are filled only
        // in its callback, so the ASAP button reads "Calculating..." until then.
        buildFutureCalendar();

        // Only delivery orders keep the delivery zone; every other order type clears it.
        if(!OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery"))
        {
            Helpers.deliveryZone.clear();
        }

        if(SelectFood_Activity.sendBackToTime)
        {
            // need to reset the time spinners
            Helpers.orderCalendar.setDateIndex(0);
            Helpers.orderCalendar.setTimeIndex(0);
        }

        String dlr_lockout = OrderTypeActivity.currLocation.getDollarLockout();
        String dlr_lockout_buffer = OrderTypeActivity.currLocation.getDollarLockoutBuffer();

        // The location reports a missing value as null or as the text "null". Any other text must
        // be a whole number, since parseInt's NumberFormatException is not caught here.
        if(dlr_lockout != null && !dlr_lockout.equals("null"))
        {
            // Dollar amount times 100: a lockout of "10" is stored as 1000.
            dlrLO = Integer.parseInt(dlr_lockout) * 100; // convert to cents
        }

        if(dlr_lockout_buffer != null && !dlr_lockout_buffer.equals("null"))
        {
            dlrLO_timeBuff = Integer.parseInt(dlr_lockout_buffer);
        }

        // grab the incoming information from previous screen
        Serializable serializedOrderType = getIntent().getSerializableExtra( "order_type_str");
        Serializable serializedAddress = getIntent().getSerializableExtra( "address_str");

        String orderTypeSer = (String) serializedOrderType;
        String addressSer = (String) serializedAddress;

        if(orderTypeSer != null && !orderTypeSer.equals("null") && !orderTypeSer.equals(""))
        {
            order_type_str = orderTypeSer;
        }

        if(addressSer != null && !addressSer.equals("null") && !addressSer.equals(""))
        {
            address_str = addressSer;
        }

        btn_asap_time.setTextColor(getResources().getColor(R.color.black));

        // Setup button text
        btn_asap_time.setText("Calculating...");
        // An order type that allows no future times keeps only the ASAP path, so the future button
        // and the "or" label are hidden and the header asks the customer to confirm.
        if(OrderTypeActivity.selectedOrderType.getAllowsFuture())
        {
            tV_headerTitle.setText("Choose a Date and Time");
        }
        else
        {
            tV_headerTitle.setText("Confirm Information");
            btn_future_time.setVisibility(View.GONE);
            btn_future_time.setEnabled(false);
            tV_orLabel.setVisibility(View.GONE);
        }

        // Set button color to match theme color
        btn_confirm_time_submit.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);
        btn_confirm_time_submit.setTextColor(AppApplication.getContext().getResources().getColor(R.color.buttonTextColor));

        tV_order_type.setText(order_type_str);
        tV_address.setText(address_str);

        // Calendar logic:
        btn_future_time.setOnClickListener(v -> {
            // Check for internet connection
            if(!AccessUtility.checkInternetConnection(OrderTimeActivity.this))
            {
                // Each button handler repeats this offline check and alert, and while offline it
                // does nothing else.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderTimeActivity.this);
                alertDialogBuilder.setTitle("No Internet Connection");

                // set dialog message
                alertDialogBuilder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                Button messageText = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                messageText.setTextColor(Color.BLACK);
            }
            else
            {
                // The calendar is fetched again only when it is non-null yet empty. The sheet
                // opens either way, and a new fetch fills it later through its callback.
                if(Helpers.orderCalendar.getCalendar() != null && Helpers.orderCalendar.getCalendar().isEmpty())
                {
                    buildFutureCalendar();
                }

                darkScreen.setVisibility(View.VISIBLE);
                future_pickup_sheet.setVisibility(View.VISIBLE);
            }
        });

        btn_cancel_pickup.setOnClickListener(v -> {

            // Check for internet connection
            if(!AccessUtility.checkInternetConnection(OrderTimeActivity.this))
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderTimeActivity.this);
                alertDialogBuilder.setTitle("No Internet Connection");

                // set dialog message
                alertDialogBuilder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                Button messageText = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                messageText.setTextColor(Color.BLACK);
            }
            else
            {
                // The calendar index is restored before the spinner selection, so the listener
                // sees an unchanged date and skips the rebuild; the saved day's times are listed
                // again here instead.
                Helpers.orderCalendar.setDateIndex(origDayColIdx);

                // Restore the previously saved day.
                pickup_day_button.setSelection(origDayColIdx);
                // Lists the restored day's times again and gives the time spinner a new adapter,
                // which setupTimeSpinner creates on every call.
                setPickerTimes();
                setupTimeSpinner();

                // The index is set before the spinner selection, so the time listener writes back
                // the same value.
                Helpers.orderCalendar.setTimeIndex(origTimeColIdx);

                // Restore the previously saved time.
                pickup_time_button.setSelection(origTimeColIdx);

                darkScreen.setVisibility(View.GONE);
                future_pickup_sheet.setVisibility(View.GONE);
            }
        });

        btn_save_pickup.setOnClickListener(v -> {

            // Check for internet connection
            if(!AccessUtility.checkInternetConnection(OrderTimeActivity.this))
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderTimeActivity.this);
                alertDialogBuilder.setTitle("No Internet Connection");

                // set dialog message
                alertDialogBuilder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                Button messageText = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                messageText.setTextColor(Color.BLACK);
            }
            else
            {
                // The sheet is hidden first, and the rest of the save runs behind it.
                darkScreen.setVisibility(View.GONE);
                future_pickup_sheet.setVisibility(View.GONE);

                // Saved as the point that Cancel returns to the next time the sheet opens.
                origDayColIdx = Helpers.orderCalendar.getDateIndex();
                origTimeColIdx = Helpers.orderCalendar.getTimeIndex();

                // The first day and first time, when this is not a future order, count as the
                // default ASAP choice, which needs no address check.
                Boolean defaultDayANDTime = (Helpers.orderCalendar.getDateIndex() == 0 && Helpers.orderCalendar.getTimeIndex() == 0 && !Helpers.isFutureOrder());

                // && binds tighter than ||, so a DoorDash order always goes through the check,
                // while other types need a selection that was changed and isn't the default.
                // Example: timeSelected is true, both indices are 0 and it isn't a future order,
                // so defaultDayANDTime is true and the check is skipped unless the order is a
                // DoorDash one.
                if (timeSelected && !defaultDayANDTime || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {

                    // determine the date time that was selected in order to check geo info

                    try {
                        String selectedOrderTimeISO;
                        // A delivery order's spinner lists the day's delivery ranges, as
                        // setPickerTimes builds it; a range counts by its midpoint.
                        if (Helpers.orderCalendar.isDelivery() && OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")) {
                            selectedOrderTimeISO = Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getDeliveryTimes().get(Helpers.orderCalendar.getTimeIndex()).getMidPoint();
                        } else {
                            ArrayList<Order_Time> order_times = Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getOrderTimes();
                            Order_Time selectedOrderTime = order_times.get(Helpers.orderCalendar.getTimeIndex());
                            selectedOrderTimeISO = selectedOrderTime.getIsoTime();
                        }

                        // checkGeoInfo reads this date to find the store address tied to the
                        // chosen time.
                        DeliveryInfoActivity.selectedDate = ISO8601Utils.parse(selectedOrderTimeISO, new ParsePosition(0));

                        // For DoorDash, a new calendar fetch brings an estimate for the chosen
                        // time. It runs after the address check, which means after the alert's OK
                        // when the address changed.
                        checkGeoInfo(correctLoc -> {

                            // rebuild the calendar for DoorDash orders
                            if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash"))
                            {
                                buildFutureCalendar();
                            }

                        });

                    } catch (Exception ex) {
                        // Index and parse failures are only printed. The sheet is already hidden,
                        // and the button label is still refreshed below.
                        System.out.println(ex);
                    }


                }

                // setAsapButtonText also resets stale indices and, except for DoorDash, sets the
                // selected date. An empty or "null" result leaves the old label.
                String btn_text = setAsapButtonText();

                if(btn_text != null && !btn_text.equals("null") && !btn_text.isEmpty()) {
                    btn_asap_time.setText(btn_text);
                    btn_asap_time.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        // Continue to the menu or checkout
        btn_confirm_time_submit.setOnClickListener(view -> {

            // Check for internet connection
            if(!AccessUtility.checkInternetConnection(OrderTimeActivity.this))
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderTimeActivity.this);
                alertDialogBuilder.setTitle("No Internet Connection");

                // set dialog message
                alertDialogBuilder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
                Button messageText = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                messageText.setTextColor(Color.BLACK);
            }
            else
            {
                // The customer came back from checkout to change the time, so the flag is cleared
                // and they go straight back to checkout instead of the menu.
                if(SelectFood_Activity.sendBackToTime)
                {
                    SelectFood_Activity.sendBackToTime = false;
                    launchSummaryPayActivity();
                }
                else
                {
                    launchMenuActivity();
                }
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Helpers.localNavigationBackgroundColor));
        }

        // Runs once per creation, separate from the calendar fetch, so the warning can show while
        // the dialog is still up.
        checkForTimeZoneMismatch();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Same reset as in onCreate, so a customer sent back from the food screen starts again on
        // the first day and time when this screen resumes.
        if(SelectFood_Activity.sendBackToTime)
        {
            // need to reset the time spinners
            Helpers.orderCalendar.setDateIndex(0);
            Helpers.orderCalendar.setTimeIndex(0);
        }
    }

    /**
     * Must be called only after the banner exists, since it uses the close view found while
     * building it. Tapping X records the dismissal so that later visits skip the message.
     */
    private void bannerClickListener(){
        relativeLayout_banner_cancel.setOnClickListener(v -> {

            OrderTypeActivity.urgentMsgBannerShown = true;

            Banner.getInstance().dismissBanner();
        });
    }

    /**
     * Binds the day spinner to OrderTypeActivity.futureCalendarDays, so setPickerTimes must have
     * filled that array first.
     */
    private void setupDaySpinner()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_large_text, OrderTypeActivity.futureCalendarDays);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pickup_day_button.setAdapter(adapter);
        pickup_day_button.setBackgroundColor(Color.TRANSPARENT);
        pickup_day_button.setVisibility(View.VISIBLE);

        pickup_day_button.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                // A callback that reports the day already stored is ignored, such as the one after
                // setupSpinners or Cancel sets the selection. Only a real change of day rebuilds
                // the time list.
                if(position != Helpers.orderCalendar.getDateIndex())
                {
                    Helpers.orderCalendar.setDateIndex(position);
                    timeSelected = true;

                    // For the new day, its times replace the shared time array, and the time
                    // spinner gets a new adapter built over it.
                    setPickerTimes();
                    pickup_time_button.setSelection(0);
                    setupTimeSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //do nothing
            }
        });
    }

    private void setupTimeSpinner()
    {
        // Each call makes a new adapter over the current futureCalendarTimes array. setPickerTimes
        // replaces that array rather than changing it, so an old adapter would keep showing the
        // previous day's times.
        orderTimeListAdapter = new ArrayAdapter<>(this, R.layout.spinner_large_text, OrderTypeActivity.futureCalendarTimes);

        orderTimeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pickup_time_button.setAdapter(orderTimeListAdapter);
        pickup_time_button.setBackgroundColor(Color.TRANSPARENT);
        pickup_time_button.setVisibility(View.VISIBLE);

        pickup_time_button.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                // Every position reported is stored as the time index and marks a time as
                // selected, whether or not the customer touched the spinner.
                Helpers.orderCalendar.setTimeIndex(position);
                timeSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //do nothing
            }
        });
    }

    private void setupSpinners()
    {
        setupDaySpinner();
        setupTimeSpinner();

        // The spinners start on the kept day and time, so that their first selection callbacks
        // keep them, and Cancel goes back to them. A time index past the day's list stays at 0,
        // as setAsapButtonText resets it.
        pickup_day_button.setSelection(Helpers.orderCalendar.getDateIndex());
        origDayColIdx = Helpers.orderCalendar.getDateIndex();
        if(Helpers.orderCalendar.getTimeIndex() < orderTimeListAdapter.getCount())
        {
            pickup_time_button.setSelection(Helpers.orderCalendar.getTimeIndex());
            origTimeColIdx = Helpers.orderCalendar.getTimeIndex();
        }
    }

    /**
     * Rebuilds both shared label arrays from Helpers.orderCalendar: one label per calendar day,
     * plus the times of the day currently stored. An empty calendar leaves the previous arrays as
     * they were.
     */
    private void setPickerTimes()
    {
        if(!Helpers.orderCalendar.getCalendar().isEmpty()) {
            int counter = 0;
            // With three calendar days the day array gets three labels, in calendar order.
            OrderTypeActivity.futureCalendarDays = new String[Helpers.orderCalendar.getCalendar().size()];

            for(Calendar_Day calendar_day: Helpers.orderCalendar.getCalendar())
            {
                OrderTypeActivity.futureCalendarDays[counter] = calendar_day.getDayDesc();

                counter++;
            }

            // determine how many order times to put into this calendar day

            if(Helpers.orderCalendar.isDelivery() && OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")) {

                counter = 0;

                // Start at delivery ranges
                OrderTypeActivity.futureCalendarTimes = new String[Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getDeliveryTimes().size()];

                ArrayList<Delivery_Range> delivery_ranges = Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getDeliveryTimes();

                for(Delivery_Range delivery_range: delivery_ranges)
                {
                    OrderTypeActivity.futureCalendarTimes[counter] = delivery_range.getFormattedTimeStr();

                    counter++;
                }
            }
            else {

                counter = 0;

                OrderTypeActivity.futureCalendarTimes = new String[Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getOrderTimes().size()];

                // order times of the selected calendar day
                ArrayList<Order_Time> order_times = Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getOrderTimes();

                for (Order_Time order_time : order_times) {
                    OrderTypeActivity.futureCalendarTimes[counter] = order_time.getFormattedTimeStr();
                    counter++;
                }
            }
        }
    }

    private ArrayList<String> getAvailTimeStr(ArrayList<CustomObjects.OrderAvailTime> orderAvailTimes) {
        ArrayList<String> timesStr = new ArrayList<>();
        for(CustomObjects.OrderAvailTime time: orderAvailTimes)
            timesStr.add(time.getStr());
        return timesStr;
    }

    /**
     * Sums a cart without tax. Each entry adds its own price once, plus every selected modifier
     * and, one level down, each selected modifier's selected sub-options; deeper sub-option sets
     * are not visited. A malformed price string throws NumberFormatException from parseDouble.
     */
    public static Double calculateRoughTotal(ArrayList<Menu_Item_Object> cart) {

        double total = 0.0;

        for (int item = 0; item < cart.size(); item++) {

            Menu_Item_Object currItemObj = cart.get(item);
            double priceVal = Double.parseDouble(currItemObj.getPrice());

            // Only a positive item price is added, so zero or negative prices add nothing, while
            // modifier prices are added whatever their sign.
            if(priceVal > 0)
            {
                total += priceVal;
            }

            ArrayList<Optionset_Mapping_Object> mappings = currItemObj.getOptionSets();

            for (Optionset_Mapping_Object mapping : mappings) {

                if (mapping.isSelected()) {
                    // For a modifier counted once, a price level is used when the quantity is a
                    // valid index above 0. Quantity 2 with three levels adds level 2's price,
                    // while quantity 0, or a quantity past the list, falls back to the plain
                    // modifier price.
                    if (!mapping.isQuant() || mapping.getQuantity() <= 1) {

                        if (mapping.isMod_hasPriceLevels() && mapping.getMod_priceLevels() != null && !mapping.getMod_priceLevels().isEmpty()
                                && mapping.getQuantity() > 0 && mapping.getQuantity() < mapping.getMod_priceLevels().size()) {
                            total += Double.parseDouble(mapping.getMod_priceLevels().get(mapping.getQuantity()).getPrice());
                        }
                        else {
                            total += Double.parseDouble(mapping.getMod_price());
                        }
                    } else {
                        // Need to be the same as they appear in the cart; $.xx x # of mods; price per mod x number of mods plus.
                        double modPrice = Double.parseDouble(mapping.getMod_price()) * mapping.getQuantity();
                        // A modifier price of 0.50 with quantity 3 adds 1.50; price levels are not
                        // used for these.
                        total += modPrice;
                    }

                    // Sub-options follow the same pricing rules as their parent modifier.
                    if (mapping.isMod_hasSubOptionSets()) {
                        // Need to add the total for the suboptions.

                        ArrayList<Optionset_Mapping_Object> tmpSubmapping = mapping.getMod_optionSets();

                        for (Optionset_Mapping_Object currSubmappingObj : tmpSubmapping) {

                            if (currSubmappingObj.isSelected()) {
                                if (!currSubmappingObj.isQuant() || currSubmappingObj.getQuantity() <= 1) {

                                    if (currSubmappingObj.isMod_hasPriceLevels() && currSubmappingObj.getMod_priceLevels() != null && !currSubmappingObj.getMod_priceLevels().isEmpty()
                                            && currSubmappingObj.getQuantity() > 0 && currSubmappingObj.getQuantity() < currSubmappingObj.getMod_priceLevels().size()) {
                                        total += Double.parseDouble(currSubmappingObj.getMod_priceLevels().get(currSubmappingObj.getQuantity()).getPrice());
                                    }
                                    else {
                                        total += Double.parseDouble(currSubmappingObj.getMod_price());
                                    }
                                } else {
                                    // Need to be the same as they appear in the cart; $.xx x # of mods; price per mod x number of mods plus.
                                    double modPrice = Double.parseDouble(currSubmappingObj.getMod_price()) * currSubmappingObj.getQuantity();
                                    total += modPrice;
                                }
                            }
                        }
                    }
                }
            }
        }

        return total;
    }

    /**
     * Parses an ISO-8601 estimate, rounds it up to the next five-minute mark, stores its formatted
     * label in estimateStr and returns the rounded Date.
     */
    private Date convertEstimateToUserTime(String estimateDate)
    {
        Date estimateDateUser = new Date();

        Calendar ucal = Calendar.getInstance();
        ucal.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat outputFormatter = new SimpleDateFormat("EEE, MMM dd 'at' hh:mm a", Locale.US);
        // The formatter uses the device's current default zone, so the label shows local time,
        // while the rounding below reads the instant's minutes in UTC.
        outputFormatter.setTimeZone(TimeZone.getTimeZone(Calendar.getInstance().getTimeZone().getID()));


        try
        {
            estimateDateUser = ISO8601Utils.parse(estimateDate, new ParsePosition(0));
            ucal.setTime(estimateDateUser);

            int minutes = ucal.get(Calendar.MINUTE);
            // Example: 14:32:40 gives remainder 2, so 3 minutes are added for 14:35:40, and then
            // 40 seconds are removed for 14:35:00. A time already on a five-minute mark keeps its
            // seconds, so 14:30:40 stays as it is.
            int remainder = minutes%5;
            int seconds = 0;

            //If remainder is not zero
            if(remainder != 0){
                //Update minutes to compensate the difference

                ucal.setTime(estimateDateUser);

                ucal.add( Calendar.MINUTE, 5 - remainder );

                estimateDateUser = ucal.getTime();

                seconds = ucal.get(Calendar.SECOND);

                if(seconds > 0)
                {
                    ucal.setTime(estimateDateUser);

                    ucal.add(Calendar.SECOND, -seconds);

                    estimateDateUser = ucal.getTime();
                }
            }

            estimateStr = outputFormatter.format(estimateDateUser.getTime());

        }
        catch(ParseException pe)
        {
            // On a parse failure the returned Date is the current time taken on the first line,
            // and estimateStr keeps its previous text.
            pe.printStackTrace();
        }

        return estimateDateUser;
    }

    /**
     * Warns when the store's time zone abbreviation differs from the device's short time zone
     * name. A null store abbreviation skips the check.
     */
    private void checkForTimeZoneMismatch()
    {
        String storeTimeZone = OrderTypeActivity.selectedOrderType.getHourSet().getTimeZoneAbb();
        // false asks for the standard-time name, so a device in a daylight-saving zone reports the
        // same name all year round.
        String localTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);

        // MST without daylight saving is reported as Phoenix
        if(!TimeZone.getDefault().useDaylightTime() && localTimeZone.equals("MST"))
        {
            localTimeZone = "Phoenix";
        }

        if(storeTimeZone != null && !storeTimeZone.equals(localTimeZone))
        {
            String finalLocalTimeZone = localTimeZone;
            runOnUiThread(() -> showAlert("Uh Oh", "Your local time zone (" + finalLocalTimeZone + ") doesn't match the store's time zone: (" + storeTimeZone + ")."));
        }
    }

    /**
     * Asks for a new order calendar. Once it arrives, the callback applies any DoorDash results,
     * fills the label arrays again and sets up the spinners, the ASAP label and the titles. A
     * failed fetch, or a null calendar, shows the no-times alert, which leads back to the order
     * type screen.
     */
    private void buildFutureCalendar()
    {
        Helpers.getUpdatedOrderCalendar(success -> {

            if(success)
            {
                if(Helpers.orderCalendar == null)
                {
                    showCalendarFailAlert();
                }
                else {

                    // When field_errors is present, the first error's field name selects the
                    // message, and an empty list still shows the general one. The code then
                    // carries on and sets up the spinners behind the alert.
                    if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash") && Helpers.orderCalendar.getDoordash_response() != null ) {

                        if(Helpers.orderCalendar.getDoordash_response().get("field_errors") != null)
                        {
                            ArrayList<HashMap<String, String>> errorList = (ArrayList<HashMap<String, String>>) Helpers.orderCalendar.getDoordash_response().get("field_errors");

                            if(errorList != null && !errorList.isEmpty()) {
                                HashMap<String, String> errorMap = errorList.get(0);

                                if(errorMap != null && !errorMap.isEmpty()) {
                                    String errorKey = errorMap.get("field");

                                    if(errorKey != null && !errorKey.isEmpty()) {
                                        errorStr = errorKey;
                                    }
                                }
                            }

                            handleDoorDashError();
                        }
                        else {

                            // ASAP logic
                            String deliveryStr = Helpers.orderCalendar.getDoordash_response().get("delivery_time").toString();

                            if(!deliveryStr.isEmpty()) {
                                try {
                                    DeliveryInfoActivity.selectedDate = ISO8601Utils.parse(deliveryStr, new ParsePosition(0));
                                } catch (Exception ex) {
                                    handleDoorDashError();
                                }
                            }

                            String pickupStr = Helpers.orderCalendar.getDoordash_response().get("pickup_time").toString();

                            convertEstimateToUserTime(pickupStr);
                        }
                    }

                    // logic to set picker times after the above is all finished
                    setPickerTimes();

                    // View work goes through runOnUiThread. setTitles runs last because it ends
                    // with the address check that hides the progress dialog.
                    runOnUiThread(() -> {
                        setupSpinners();
                        setAsapButtonText();
                        setTitles();
                    });
                }
            }
            else
            {
                showCalendarFailAlert();
            }
        });
    }

    /**
     * Builds the ASAP label as the day description, a space and the time text, so a day D with
     * time T gives "D T". Stored indices past the end of the current lists are first reset to 0.
     */
    private String setAsapButtonText()
    {
        String timeString = "";
        String dateString = "";

        ArrayList<Calendar_Day> asapCalendar = Helpers.orderCalendar.getCalendar();

        if(!asapCalendar.isEmpty()) {

            if(Helpers.orderCalendar.getDateIndex() >= asapCalendar.size())
            {
                // in case it's stale
                Helpers.orderCalendar.setDateIndex(0);
            }

            Calendar_Day calendarDay = asapCalendar.get(Helpers.orderCalendar.getDateIndex());

            dateString = calendarDay.getDayDesc() + " ";

            // Here the range list is used whenever the calendar is a delivery one, whatever the
            // order type.
            if(Helpers.orderCalendar.isDelivery()) {

                if(Helpers.orderCalendar.getTimeIndex() >= Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getDeliveryTimes().size())
                {
                    // in case it's stale
                    Helpers.orderCalendar.setTimeIndex(0);
                }

            } else {

                if(Helpers.orderCalendar.getTimeIndex() >= Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getOrderTimes().size())
                {
                    // in case it's stale
                    Helpers.orderCalendar.setTimeIndex(0);
                }
            }

            Date isoCheck;

            try
            {
                if(Helpers.orderCalendar.isDelivery())
                {
                    isoCheck = ISO8601Utils.parse(Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getDeliveryTimes().get(Helpers.orderCalendar.getTimeIndex()).getMidPoint(), new ParsePosition(0));

                    timeString = Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getDeliveryTimes().get(Helpers.orderCalendar.getTimeIndex()).getFormattedTimeStr();
                    orderTimeText = timeString;
                }
                else
                {
                    isoCheck = ISO8601Utils.parse(Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getOrderTimes().get(Helpers.orderCalendar.getTimeIndex()).getIsoTime(), new ParsePosition(0));

                    timeString = Helpers.orderCalendar.getCalendar().get(Helpers.orderCalendar.getDateIndex()).getOrderTimes().get(Helpers.orderCalendar.getTimeIndex()).getFormattedTimeStr();
                    orderTimeText = timeString;
                }

            }
            catch(ParseException pe)
            {
                isoCheck = null;
            }

            // For DoorDash the selected date comes from the response's delivery_time instead, so
            // it isn't overwritten here. When parsing failed, the label keeps only the day
            // description.
            if (isoCheck != null) {

                if(!OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash"))
                {
                    DeliveryInfoActivity.selectedDate = isoCheck;
                }

                timeString = dateString + timeString;
            }
            else
            {
                timeString = dateString;
            }
        }
        else
        {
            // An empty calendar shows the no-times alert and returns an empty label, which the
            // callers ignore.
            showCalendarFailAlert();
        }

        orderTimeText = timeString;

        return timeString;
    }

    /**
     * Explains why no time can be offered, and OK always leads back to the order type screen. When
     * the cart has items and a lockout time or day is set, or the customer was sent back from the
     * food screen, the cart is emptied and the lockout and the flag are reset before the alert
     * shows.
     */
    private void showCalendarFailAlert()
    {
        String title = "Oops";
        String message;
        String errorOrder;

        if(!SelectFood_Activity.itemsCart.isEmpty() && ((Helpers.maxLockoutPeriod.getTotalMinutes() > 0 || !Helpers.maxLockoutPeriod.getLockOutDay().isEmpty()) || SelectFood_Activity.sendBackToTime)) {

            errorOrder = OrderTypeActivity.selectedOrderType.getDispName();

            message = "There are items in your cart which are not allowed by the " + errorOrder + " schedule; your cart will need to be emptied. We apologize for this inconvenience.";

            SelectFood_Activity.itemsCart.clear();

            Helpers.maxLockoutPeriod = new CustomObjects.LockOutPeriod();

            SelectFood_Activity.sendBackToTime = false;
        } else {
            message = "There are currently no available times for the selected order type. Please select another order type or try again later.";
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(title);

        // set dialog message
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        launchOrderTypeActivity();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        Button messageText = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        messageText.setTextColor(Color.BLACK);
    }

    /**
     * Looks up the store geo details of the selected hour set at
     * DeliveryInfoActivity.selectedDate, and raises an alert when they differ from those of the
     * time checked before. The callback always runs: at once when nothing differs or nothing is
     * found, otherwise after the alert's OK.
     */
    private void checkGeoInfo(Helpers.BoolCallback complete)
    {
        // if selected order time has a different geo address, notify the user of the change and set the
        // current geo info

        ArrayList<CustomObjects.HoursSet> tmpHs = new ArrayList<>();
        tmpHs.add(OrderTypeActivity.selectedOrderType.getHourSet());

        HashMap<String, Object> tmpStoreInfo = Helpers.getHsMappingGeoInfo(tmpHs, DeliveryInfoActivity.selectedDate);

        boolean diffAddress = false;

        // When there are no geo details for that time, the stored overrides stay as they were.
        if(tmpStoreInfo.isEmpty()) {

            complete.onReturn(true);
            return;
        }

        // Only keys with usable values on both sides are compared, so the first check, with
        // nothing stored, never raises the alert.
        if(!storeAddressOverrideDict.isEmpty())
        {
            for(HashMap.Entry<String, Object> entry : storeAddressOverrideDict.entrySet()) {

                String tmpKey = entry.getKey();
                String tmpValue = (String) entry.getValue();
                String tmpStore = (String) tmpStoreInfo.get(tmpKey);

                if(tmpValue != null && !tmpValue.equals("null") && !tmpValue.equals("") && tmpStore != null && !tmpStore.equals("null") && !tmpStore.equals("")) {

                    if(!tmpValue.equals(tmpStore)) {
                        // values are not the same - need to notify
                        diffAddress = true;
                    }
                }
            }
        }

        // The new time's non-empty values replace the stored set, even when they match.
        storeAddressOverrideDict.clear();

        for(HashMap.Entry<String, Object> entry : tmpStoreInfo.entrySet()) {

            String tmpKey = entry.getKey();
            String tmpValue = (String) entry.getValue();

            if(tmpValue != null && !tmpValue.equals("null") && !tmpValue.equals("")) {
                storeAddressOverrideDict.put(tmpKey, tmpValue);
            }
        }

        if(diffAddress) {

            String tmpStoreMsg = "";
            // show alert

            if(storeAddressOverrideDict.containsKey("address")) {
                tmpStoreMsg = tmpStoreMsg + (String) storeAddressOverrideDict.get("address");

                if(storeAddressOverrideDict.containsKey("city")) {
                    tmpStoreMsg = tmpStoreMsg + " " + (String) storeAddressOverrideDict.get("city");

                    if(storeAddressOverrideDict.containsKey("state")) {
                        tmpStoreMsg = tmpStoreMsg + ", " + (String) storeAddressOverrideDict.get("state");
                    }
                }

                if(storeAddressOverrideDict.containsKey("zip")) {
                    tmpStoreMsg = tmpStoreMsg + " " + (String) storeAddressOverrideDict.get("zip");
                }

                tmpStoreMsg = tmpStoreMsg + " - ";
            }

            if(storeAddressOverrideDict.containsKey("locName")) {
                tmpStoreMsg = (String) storeAddressOverrideDict.get("locName") + " - " + tmpStoreMsg;
            }

            // When neither an address nor a location name was found, the current location's own
            // details are used.
            if(tmpStoreMsg.equals("")) {
                tmpStoreMsg = OrderTypeActivity.currLocation.getAddress() + " " + OrderTypeActivity.currLocation.getCity() + ", " + OrderTypeActivity.currLocation.getState() + " " + OrderTypeActivity.currLocation.getZip();
                tmpStoreMsg = OrderTypeActivity.currLocation.getName() + " - " + tmpStoreMsg;
            }

            String alertMsg = "The time you have selected is associated with a different address than the previously selected time. The selected time's location is: '" + tmpStoreMsg + "'";

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Oops");
            alertDialog.setMessage(alertMsg);

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    (dialog, which) -> {
                        dialog.dismiss();

                        complete.onReturn(true);
                    });
            alertDialog.show();
            Button messageText = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            messageText.setTextColor(android.graphics.Color.DKGRAY);

        } else {

            complete.onReturn(true);
        }
    }

    /**
     * Fills the order type and address labels that are still empty from the current selections,
     * then runs the address check. Its callback refreshes the ASAP label and hides the progress
     * dialog.
     */
    private void setTitles()
    {
        // for tmp user titles when no info is selected
        // and to manage the user titles once final information is gathered.

        if(order_type_str.equals(""))
        {
            order_type_str = OrderTypeActivity.selectedOrderType.getDispName();
        }

        if(address_str.equals(""))
        {
            // fill in the details for this order type
            String orderType = OrderTypeActivity.selectedOrderType.getOrderType();
            // Delivery and DoorDash show the saved delivery address, curbside shows the vehicle,
            // and custom types show one "value: input" line per mapping. Other types keep an empty
            // address.
            switch(orderType) {
                case "delivery":
                case "doordash":

                    if(!DeliveryInfoActivity.currAddress.isEmpty())
                    {
                        address_str = (String) DeliveryInfoActivity.currAddress.get("AddressStr");
                    }

                    break;
                case "curbside":

                    if(!DeliveryInfoActivity.currVehicle.isEmpty())
                    {
                        address_str = (String) DeliveryInfoActivity.currVehicle.get("VehicleStr");
                    }

                    break;
                case "custom":

                    if(OrderTypeActivity.selectedOrderType.getMappings().size() > 0 )
                    {
                        StringBuilder addressBuilder = new StringBuilder();

                        for (int j = 0; j < OrderTypeActivity.selectedOrderType.getMappings().size(); j++) {
                            CustomObjects.CotMapping currCot = OrderTypeActivity.selectedOrderType.getMappings().get(j);

                            String cotNotes = currCot.getValue();
                            String cotValue = currCot.getUserInput();

                            String cotStr = cotNotes + ": " + cotValue + "\n";

                            addressBuilder.append(cotStr);
                        }

                        address_str = addressBuilder.toString();
                    }

                    break;
            }
        }

        // Called on the UI thread, runOnUiThread runs the check at once, so an address alert can
        // appear before the labels below are set.
        runOnUiThread(() -> checkGeoInfo(complete -> {

            String btn_text = setAsapButtonText();

            if(btn_text != null && !btn_text.equals("null") && !btn_text.equals("")) {
                btn_asap_time.setText(btn_text);
                btn_asap_time.setTextColor(getResources().getColor(R.color.black));
            }

            hideDialog();

        }));

        tV_order_type.setText(order_type_str);
        tV_address.setText(address_str);
    }

    /**
     * Picks the DoorDash error message for errorStr and decides where OK leads; the progress
     * dialog is hidden before the alert.
     */
    private void handleDoorDashError()
    {
        boolean backToHome = false;
        boolean backToSelectTime = false;

        String errorMsg = "We weren't able to get an estimate from DoorDash using the provided information. " +
                "Please check your address information and try again. If this problem continues, please contact us.";

        if(!errorStr.equals("")) {

            switch (errorStr) {
                case "pickup_time":
                case "delivery_time":
                    errorMsg = "We weren't able to get an estimate from DoorDash using the provided information. " +
                            "It looks like there is no DoorDash service currently available at this time. " +
                            "If this problem continues, please contact us.";
                    break;
                case "pickup_address":
                    errorMsg = "We weren't able to get an estimate from DoorDash using the provided information. " +
                            "It looks like there may be a problem with the store address. " +
                            "Please contact us so that we can fix this for you.";
                    break;
                case "dropoff_address":
                    errorMsg = "We weren't able to get an estimate from DoorDash using the provided information. " +
                            "It looks like there may be a problem with the delivery address. " +
                            "Please check your delivery information and try again. " +
                            "If this problem continues, please contact us.";
                    break;
                case "store_time":
                    // For store_time, a type that allows future orders stays on this screen so
                    // another time can be picked; otherwise OK goes back to the order type screen.
                    if (OrderTypeActivity.selectedOrderType.getAllowsFuture()) {
                        backToSelectTime = true;

                        errorMsg = "We cannot request a DoorDash delivery for the selected time " +
                                "because it is currently outside of the available store hours. " +
                                "Please select a different time and try again.";
                    } else {
                        backToHome = true;

                        errorMsg = "We cannot request a DoorDash delivery for the selected time " +
                                "because it is currently outside of the available store hours, " +
                                "and DoorDash orders are not eligible to be placed for the future at this location.";
                    }
                    System.out.println(errorStr);
                    break;
                default:
                    System.out.println(errorStr);
                    break;
            }
        }

        hideDialog();

        boolean finalBackToSelectTime = backToSelectTime;
        boolean finalBackToHome = backToHome;
        String finalErrorMsg = errorMsg;
        runOnUiThread(() -> {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderTimeActivity.this);

            alertDialogBuilder.setTitle("Oops");

            // set dialog message
            alertDialogBuilder.setMessage(finalErrorMsg)
                    .setCancelable(false)
                    .setPositiveButton("OK",(dialog, id) -> {
                        // OK clears the address overrides and the chosen indices and marks no time
                        // as selected, so a later Save starts from the default choice. Every error
                        // other than store_time leads to the delivery info screen.
                        dialog.cancel();

                        storeAddressOverrideDict.clear();

                        Helpers.orderCalendar.setDateIndex(0);
                        Helpers.orderCalendar.setTimeIndex(0);

                        timeSelected = false;

                        if(!finalBackToSelectTime)
                        {
                            if (finalBackToHome){

                                launchOrderTypeActivity();

                            }
                            else
                            {
                                launchScreenInBetweenActivity();
                            }
                        }

                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            Button messageText = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            messageText.setTextColor(Color.BLACK);
        });
    }

    private void launchMenuActivity()
    {
        // A customer coming from the payment screen skips the menu and returns to checkout.
        if(OrderTypeActivity.fromPayScreen)
        {
            launchSummaryPayActivity();
        }
        else
        {
            Intent orderTime = new Intent(OrderTimeActivity.this, SelectFood_Activity.class);
            startActivity(orderTime);
        }
    }

    private void launchSummaryPayActivity()
    {
        // Cleared before checkout starts, so later passes through this screen lead to the menu
        // again.
        OrderTypeActivity.fromPayScreen = false;

        Intent summaryIntent = new Intent(OrderTimeActivity.this, Checkout_Activity.class);
        startActivity(summaryIntent);
    }

    private void launchOrderTypeActivity() {

        Intent orderTypeIntent = new Intent(OrderTimeActivity.this, OrderTypeActivity.class);
        startActivity(orderTypeIntent);
    }

    private void launchScreenInBetweenActivity() {
        Intent inbetweenIntent = new Intent(OrderTimeActivity.this, DeliveryInfoActivity.class);
        startActivity(inbetweenIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the first back-key event, with repeat count 0, is handled here and consumed;
        // repeats and other keys get the default handling. Build.VERSION.SDK is the API level as
        // text.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            handled = true;
        }

        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then backButtonTapped starts the screen to go to.
        super.onBackPressed();

        backButtonTapped();
    }

    private void backButtonTapped()
    {
        // From the payment screen, back returns to checkout. Otherwise both the calendar indices
        // and the saved indices reset to the first day and time; curbside, delivery, DoorDash and
        // custom types with mappings return to the delivery info screen, and the rest return to
        // order type selection.
        if(!OrderTypeActivity.fromPayScreen)
        {
            Helpers.orderCalendar.setDateIndex(0);
            Helpers.orderCalendar.setTimeIndex(0);

            origDayColIdx = 0;
            origTimeColIdx = 0;

            String orderType = OrderTypeActivity.selectedOrderType.getOrderType();

            switch (orderType) {
                case "curbside":
                case "delivery":
                case "doordash":
                    launchScreenInBetweenActivity();
                    break;
                case "custom":
                    if (!OrderTypeActivity.selectedOrderType.getMappings().isEmpty())
                        launchScreenInBetweenActivity();
                    else
                        launchOrderTypeActivity();
                    break;
                default:
                    launchOrderTypeActivity();
                    break;
            }
        }
        else
        {
            launchSummaryPayActivity();
        }
    }

    @Override
    public  boolean onOptionsItemSelected(MenuItem item){

        int id = item.getItemId();
        boolean hide = super.onOptionsItemSelected(item);

        switch(id)
        {
            case android.R.id.home:
                // The toolbar home arrow uses the same routing as the back key and is reported as
                // handled.
                hide = true;
                backButtonTapped();
                break;
        }

        return hide;
    }

    // clear data and set variables then go back to the home map screen.
    private void clearDataGoBack()
    {
        // Global data is reset and this activity is finished before the home map starts.
        Helpers.resetGlobalVariables();

        Intent intent = new Intent(OrderTimeActivity.this, HomeMaps_Activity.class);

        finish();
        startActivity(intent);
    }

    private void showAlert(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(OrderTimeActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        Button messageText = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        messageText.setTextColor(Color.DKGRAY);
    }

    /**
     * show and hide go through runOnUiThread, so callbacks on any thread can call them.
     */
    private void showDialog(){
        runOnUiThread(() ->
        {
            mDialog.show();
        });
    }

    private void hideDialog(){
        runOnUiThread(() ->
        {
            mDialog.hide();
        });
    }
}
