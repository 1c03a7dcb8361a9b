package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.shasin.notificationbanner.Banner;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sqip.CardEntry;

/**
 * Acts as its own OnMapReadyCallback: onMapReady receives the map and places the store marker,
 * plus the device position when globalLocation is set.
 */
public class Checkout_Activity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "MapFragment";
    /**
     * Offers returned by checkForOffers for a logged-in user; setRewardRecyclerData shows the
     * descriptions of the first five, and showInvalidRewardBanner looks entries up by the same
     * position.
     */
    public static ArrayList<CustomObjects.UserOffer> userOffers = new ArrayList<>();
    /**
     * Static, so a tip survives the activity being recreated; onCreate only applies the configured
     * defaults while isUserSelected() is false, and customTipClicked stores a flat dollar amount
     * with button index 3.
     */
    public static CustomObjects.Tip selectedTip = new CustomObjects.Tip();
    /**
     * Name, phone and email for the order; isContactCompleted requires all three to be non-empty,
     * and prefillContactInfo only fetches saved contact data while the name is still empty.
     */
    public static CustomObjects.CustomerInfo savedCustomerInfo = new CustomObjects.CustomerInfo();
    /**
     * An empty id means no reward; buildOrderCart sends a set id as promoDiscountIds or
     * loyaltyDiscountIds depending on isPromoCode, and setTotals clears it when the server reports
     * no discount or an automatic one.
     */
    public static CustomObjects.Reward activeReward = new CustomObjects.Reward();
    /**
     * Set true only by openPaymentActivity just before the Square card entry starts, so onResume
     * knows CardEntryBackgroundHandler.savedCard holds a card requested from this screen; onResume
     * clears it when it takes the card.
     */
    public static Boolean waitingOnSquare = false;
    /**
     * setSelectedCard assigns an element of Helpers.paymentArray itself, or giftCard for a gift
     * tender; isPaymentSelected treats an empty raw code here as no selection.
     */
    public static CustomObjects.CreditCard selectedCard = new CustomObjects.CreditCard();
    /**
     * Filled from the gift card prompt; its raw code doubles as the token, and openOrder and
     * payForOrder send the raw code and, when present, the security code.
     */
    public static CustomObjects.CreditCard giftCard = new CustomObjects.CreditCard();
    /**
     * Delivery tracking link taken from the payment response for the "doordash" order type; it
     * keeps its previous value when the response has none.
     */
    public static String trackingURL = "";
    /**
     * Becomes true in openOrder just before the create request and is not cleared anywhere in this
     * class; while true, back, edit and navigation actions show showTicketLockedAlert or the
     * cancel prompt instead.
     */
    public static boolean ticketLocked = false;
    /**
     * Raised after a card is added; the next setPaymentRecyclerData clears it and selects the
     * first card in the list.
     */
    public static boolean paymentMethodAdded = false;
    /**
     * Set when the user accepts the future-time prompt in isOrderTimeValid, so the repeated pay
     * tap does not ask again.
     */
    public static boolean futureTimeConfirmed = false;
    /**
     * Balance text from a successful gift card payment, kept as the string given or as the string
     * form of a numeric balance.
     */
    public static String giftCardBalance = "";
    /**
     * Promo code text entered by the user; cleared whenever validatePromoCode finds the code
     * rejected or the resulting totals unusable.
     */
    public static String promoCodeInput = "";
    /**
     * Device position; when not null, onMapReady adds a second marker and fits both markers in
     * view.
     */
    public static Location globalLocation;
    /**
     * Null until setPaymentRecyclerData picks the menu's first tender or a built-in card tender;
     * isPaymentSelected, openPaymentActivity and payForOrder read it directly, so setTotals
     * refreshes the payment section first.
     */
    public static Tender_Mapping_Object selectedTender;
    /**
     * Static reference to the running checkout so showAuthFailureAlert can build its dialog;
     * assigned early in onCreate.
     */
    public static Context checkoutContext;
    /**
     * Name of the last discount a banner was shown for; showDiscountAppliedBanner compares against
     * it so repeated totals requests with the same discount show one banner.
     */
    public static String lastDiscountName = "";
    RecyclerView recyclerView;
    /**
     * Built during field initialisation with the activity as its context; onCreate attaches it to
     * the RecyclerView.
     */
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    private GoogleMap gMap;
    /**
     * One progress dialog reused for every wait; callers set its message before showDialog, and it
     * is hidden through hideDialog or showAlert.
     */
    private ProgressDialog mDialog;
    private Button pay_total_btn;
    /**
     * Markers added in onMapReady; the map-loaded callbacks build the camera bounds from every
     * entry.
     */
    private final ArrayList<Marker> mMarkerArray = new ArrayList<>();
    String navBarImageUrl = "";
    /**
     * Server totals in cents; setTotals and validatePromoCode replace the object, and a getTotal()
     * of -1 is treated as totals not available, which disables the pay button.
     */
    CustomObjects.Totals totals = new CustomObjects.Totals();
    /**
     * Token returned by order creation and passed along with a gift card payment; finishOrder
     * clears it.
     */
    private String giftCardSourceToken = "";
    /**
     * Order id from a successful create request; once set, openOrder reports success without
     * creating again, so a tap after a failed payment goes straight to payment.
     */
    private String newDBOrderId = "";
    /**
     * POS order id from a successful payment; once set, payForOrder answers true without sending
     * another payment.
     */
    private String newPOSOrderId = "";
    RelativeLayout relativeLayout_banner_cancel;
    /**
     * The eight section lists are handed to Checkout_RecyclerAdapter once in setRecyclerData; the
     * set*RecyclerData methods clear and refill these same objects, and the first string of each
     * item ("1" to "8") matches the view type they pass to notifyAdapterItemChanged.
     */
    ArrayList<CheckoutHeader_RecyclerItem> arrayListHeader = new ArrayList<>();
    ArrayList<CheckoutLocation_RecyclerItem> arrayListLocation = new ArrayList<>();
    ArrayList<CheckoutTypeTime_RecyclerItem> arrayListOrderInfo = new ArrayList<>();
    ArrayList<CheckoutOrder_RecyclerItem> arrayListMenuItems = new ArrayList<>();
    ArrayList<CheckoutPayment_RecyclerItem> arrayListPayment = new ArrayList<>();
    ArrayList<CheckoutRewards_RecyclerItem> arrayListRewards = new ArrayList<>();
    ArrayList<CheckoutTotals_RecyclerItem> arrayListTotals = new ArrayList<>();
    ArrayList<CheckoutCustomer_RecyclerItem> arrayListCustomer = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_activity);

        // On API 35 and newer with a front camera, the content is padded down by the theme's
        // action bar height less 15 pixels; for example a resolved height of 168 px gives a top
        // padding of 153 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && Helpers.hasFrontCamera(this)) {
            View content = findViewById(android.R.id.content);
            TypedValue typedValue = new TypedValue();
            int actionBarHeight = 0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
            actionBarHeight -= 15;
            content.setPadding(0, actionBarHeight, 0, 0);
        }

        // Stored before any early return so showAuthFailureAlert has a context even when setup
        // stops below.
        checkoutContext = this;

        pay_total_btn = findViewById(R.id.pay_total_btn);

        recyclerView = findViewById(R.id.rvCheckoutActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Created before the missing-location check because onDestroy dismisses it without a null
        // check.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Configuring checkout...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);

        // Nearly every section reads currLocation. The method returns before any setup, and
        // onResume skips its work in this state.
        if (OrderTypeActivity.currLocation == null) {
            // Not cancelable, so the only way out is OK, which resets shared state and returns to
            // the home map.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oops!");
            builder.setMessage("We're unable to load the information for the selected location. If this problem persists, please contact support for assistance.").setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
                dialog.cancel();
                clearDataGoBack();
            });
            AlertDialog alert = builder.create();
            alert.show();
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLACK);
            return;
        }

        // For the "clover" source a missing, empty or literal "null" key is requested from the
        // server; the callback ignores the result and setup continues without waiting for it.
        if (Helpers.api_src.equals("clover") && (Helpers.cloverEcomm.getPakms() == null || Helpers.cloverEcomm.getPakms().equals("") || Helpers.cloverEcomm.getPakms().equalsIgnoreCase("null"))) {
            HznCalls.getPakmsKey(OrderTypeActivity.currLocation.getNtwkid(), (Boolean success) -> {
                //Did we get the pakms back?
            });
        }

        // Shown here and hidden by setTotals once totals arrive, or by showAlert on an error path.
        showDialog();

        // Tip defaults apply only when tipping is enabled and the user has not picked a tip. For a
        // "delivery" type the delivery default position overrides the general one; for example
        // general 2 and delivery 1 give index 1 and amount1. Indexes other than 1 and 2 keep
        // whatever amount is already stored.
        if (Helpers.tipOptions.isEnabled()) {
            if (!selectedTip.isUserSelected()) {
                selectedTip.setFlat(Helpers.tipOptions.isFlat());
                if (Helpers.tipOptions.getDefaultPos() != -1) {
                    selectedTip.setBtnIdx(Helpers.tipOptions.getDefaultPos());
                }
                if (Helpers.tipOptions.getDeliveryDefaultPos() != -1 && OrderTypeActivity.selectedOrderType.getType().equals("delivery")) {
                    selectedTip.setBtnIdx(Helpers.tipOptions.getDeliveryDefaultPos());
                }
                if (selectedTip.getBtnIdx() == 1) {
                    selectedTip.setAmount(Helpers.tipOptions.getAmount1());
                } else if (selectedTip.getBtnIdx() == 2) {
                    selectedTip.setAmount(Helpers.tipOptions.getAmount2());
                }
            }
        } else {
            // With tipping disabled the tip is forced to a flat zero on index 0, overriding any
            // earlier choice.
            selectedTip.setBtnIdx(0);
            selectedTip.setFlat(true);
            selectedTip.setAmount(0.00);
        }

        // Only the adapter and the sections available from static data are built here; payment,
        // rewards, totals and customer data are loaded by onResume, which runs after onCreate.
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate has already shown the missing-location alert in this case.
        if (OrderTypeActivity.currLocation == null) {
            return;
        }

        // Tenders come from the active menu in setPaymentRecyclerData, so without it checkout
        // cannot continue and the session is reset after OK.
        if (SelectFood_Activity.activeMenu == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oops!");
            builder.setMessage("We are missing some data necessary to complete your order. Your session will have to be restarted in order to prevent order inaccuracy. We apologize for the inconvenience. If this problem persists, please contact support for assistance.").setPositiveButton("Ok", (dialog, id) -> {
                dialog.cancel();
                clearDataGoBack();
            });
            AlertDialog alert = builder.create();
            alert.show();
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLACK);
            return;
        }

        // The message is reset because an earlier step may have left a different one on the shared
        // dialog.
        mDialog.setMessage("Configuring checkout...");
        showDialog();

        // A returned Square card is used only when card entry was started from here and the card
        // JSON has an "id". The flag and the card are cleared first so that a second resume, or a
        // later card entry that ends with no card, does not process it again.
        if (waitingOnSquare && CardEntryBackgroundHandler.savedCard != null && !CardEntryBackgroundHandler.savedCard.isNull("id")) {
            waitingOnSquare = false;
            JSONObject savedCard = CardEntryBackgroundHandler.savedCard;
            CardEntryBackgroundHandler.savedCard = new JSONObject();
            
            // A logged-in user may vault the card with Square for later orders; a guest's card is
            // only added to the payment list for this order.
            if (LoginActivity.globalLoggedIn) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Save Card?");
                builder.setMessage("Would you like to save your card on file with Square for future purchases?").setCancelable(true).setPositiveButton("Yes, save it", (dialog, id) -> {
                    try {
                        // Vaulting uses the card's "id"; on success paymentMethodAdded makes the
                        // next refresh select the first card, and the payment list is redrawn
                        // whether or not it worked.
                        Square.vaultSquareCard(savedCard.get("id").toString(), (Boolean success) -> {
                            if (!success) {
                                showAlert("Vault Error!", "Square was unable to tokenize your card information. If this problem persists, please contact support for assistance.");
                            } else {
                                paymentMethodAdded = true;
                            }
                            setPaymentRecyclerData();
                        });
                    } catch (JSONException e) {
                        // A card whose id cannot be read is only logged and the dialog still
                        // closes; nothing is added.
                        Log.e("onResume-vaultSquareCard", e.toString());
                    }
                    dialog.cancel();
                }).setNegativeButton("No, use without saving", (dialog, id) -> {
                    // Adds the card to the payment list for this location without vaulting it.
                    Square.addSquareCardToPayments(savedCard, OrderTypeActivity.currLocation.getNtwkid(), OrderTypeActivity.currLocation.getName());
                    paymentMethodAdded = true;
                    setPaymentRecyclerData();
                    dialog.cancel();
                });
                AlertDialog alert = builder.create();
                alert.show();
                Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Button notButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                okButton.setTextColor(Color.BLACK);
                notButton.setTextColor(Color.BLACK);
            } else {
                Square.addSquareCardToPayments(savedCard, OrderTypeActivity.currLocation.getNtwkid(), OrderTypeActivity.currLocation.getName());
                paymentMethodAdded = true;
                setPaymentRecyclerData();
            }
        } else {
            if (LoginActivity.globalLoggedIn) {
                // For a logged-in user the saved methods are fetched first; offers and contact
                // data are loaded only on this path, after the fetch returns.
                HznCalls.fetchPaymentMethods((Boolean success) -> {
                    if (success) {
                        if (!Helpers.paymentArray.isEmpty()) {
                            // With no card chosen yet the first card is selected; otherwise the
                            // first card whose method id matches the earlier choice is flagged as
                            // selected again.
                            if (selectedCard.getMethodID() == null || selectedCard.getMethodID().equals("")) {
                                setSelectedCard(0);
                            } else {
                                for (int i = 0; i < Helpers.paymentArray.size(); i++) {
                                    if (Helpers.paymentArray.get(i).getMethodID().equals(selectedCard.getMethodID())) {
                                        Helpers.paymentArray.get(i).setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // These run even when the fetch fails, so the sections show whatever payment
                    // list and contact data already exist.
                    setPaymentRecyclerData();
                    checkForOffers();
                    prefillContactInfo();
                });
            } else {
                // A guest's first card is selected, and the rewards and customer sections are
                // drawn from the current static data.
                if (Helpers.paymentArray.size() > 0) {
                    setSelectedCard(0);
                }
                setPaymentRecyclerData();
                setRewardRecyclerData();
                setCustomerRecyclerData();
            }
        }

        // These run at once, without waiting for the asynchronous payment fetch above; setTotals
        // then requests totals for the current cart.
        setLocationRecyclerData();
        setOrderInfoRecyclerData();
        setOrderSummaryRecyclerData();
        setTotals();

        // Runs on every resume so a cart changed on another screen updates the dollar-based time
        // buffer.
        checkDollarLockout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the shared progress dialog so it is not left attached to a destroyed window.
        mDialog.dismiss();
    }

    private void setupView() {
        // formatUI wires the action bar and pay button; setRecyclerData then creates the adapter
        // and fills the sections that need no network call.
        formatUI();
        setRecyclerData();
    }

    private void handleBackPress() {
        // After order creation has begun, going back asks to cancel the whole order instead of
        // returning to the menu.
        if (ticketLocked) {
            cancelOrderIconTapped();
        } else {
            launchSelectFoodActivity();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the action bar back arrow and is always
        // consumed; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ticketLocked) {
                cancelOrderIconTapped();
            } else {
                launchSelectFoodActivity();
            }
            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void formatUI() {
        // A logo URL is built only when a nav bar image name is set, non-empty and not the literal
        // "null", and only when an action bar exists.
        if (Helpers.localNavBarImage != null && !Helpers.localNavBarImage.equals("null") && !Helpers.localNavBarImage.isEmpty()) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(R.layout.actionbar_cancel_order);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                navBarImageUrl = "https://images.ordering.example/uploads/businessimages/" + Helpers.localNavBarImage;
            }
        }

        // The pay button takes the configured colors; enablePayTotalButton restores these same
        // colors after disablePayTotalButton greys it.
        pay_total_btn.setBackgroundTintList(ColorStateList.valueOf(Helpers.localButtonBackgroundColor)); //desired color
        pay_total_btn.setTextColor(ColorStateList.valueOf(Helpers.localButtonTextColor)); //desired color

        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        // Colors the action bar with the configured navigation color.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Helpers.localNavigationBackgroundColor));
        }

        // The custom cancel-order bar is installed whether or not there is a logo; its views exist
        // only after setCustomView, so they are looked up afterwards.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            try {
                ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                ab.setCustomView(R.layout.actionbar_cancel_order);
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setDisplayShowHomeEnabled(false);
                ab.setBackgroundDrawable(new ColorDrawable(Helpers.localNavigationBackgroundColor));
                
                ImageView back_user_img = findViewById(R.id.action_bar_back_iV);
                ImageView cancel_img = findViewById(R.id.action_bar_cancel_order_image);
                ImageView logoImageView = findViewById(R.id.action_bar_logo_iV);

                Glide.with(this).load(R.drawable.ic_arrow_back).into(back_user_img);
                Glide.with(this).load(R.drawable.icon_cancel_red).into(cancel_img);

                // Back uses handleBackPress and the red icon uses cancelOrderIconTapped, so both
                // respect ticketLocked.
                back_user_img.setOnClickListener(view -> handleBackPress());

                cancel_img.setOnClickListener(view -> cancelOrderIconTapped());
                // The logo loads only when a URL was built above and the custom layout has the
                // logo view.
                if (!navBarImageUrl.equals("") && logoImageView != null) {
                    Glide.with(this).load(navBarImageUrl).into(logoImageView);
                }
            } catch (Exception e) {
                // Any failure while wiring the custom bar, such as a missing view, is logged and
                // the screen continues without it.
                Log.e("ActionBar", e.toString());
            }
        }

        // Checks run left to right and stop at the first failure, each showing its own alert;
        // checkForMinMaxViolation returns true on a violation, hence the negation.
        pay_total_btn.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(pay_total_btn);
            if (isOrderTimeValid() && isContactCompleted() && isPaymentSelected() && isTotalAllowed() && !checkForMinMaxViolation()) {
                // When a lockout change has flagged the order time, the user is sent to pick a
                // time before any order is created.
                if (SelectFood_Activity.sendBackToTime) {
                    launchOrderTimeActivity();
                    return;
                }
                
                // openOrder disables the pay button before its request; the result handling below
                // re-enables it.
                mDialog.setMessage("Creating order...");
                showDialog();
                openOrder(buildOrderCart(), (Boolean success) -> {
                    // openOrder answers null when it has already shown its own alert, true when an
                    // order exists, and false when no order was placed or the response could not
                    // be read, which gets the generic 99-O alert.
                    if (success == null) {
                        enablePayTotalButton();
                        return;
                    } else if (success) {
                        // A "till" tender sends the card data with the create request, so no
                        // separate payment call is made.
                        if (selectedTender.getName().equals("till")) {
                            finishOrder();
                        } else {
                            mDialog.setMessage("Making payment...");
                            // payForOrder answers null after showing its own alert and false when
                            // the payment response could not be read; the button is re-enabled and
                            // the dialog hidden in every case.
                            payForOrder((Boolean paymentSuccess) -> {
                                enablePayTotalButton();
                                hideDialog();
                                if (paymentSuccess == null) {
                                    return;
                                } else if (paymentSuccess) {
                                    finishOrder();
                                } else {
                                    showAlert("Error! (99-P)", "Unable to pay for order. If this problem persists, please contact support for assistance.");
                                }
                            });
                        }
                    } else {
                        enablePayTotalButton();
                        showAlert("Error! (99-O)", "Unable to create order. If this problem persists, please contact support for assistance.");
                    }
                });
            }
        });
    }

    private void setLocationRecyclerData() {
        arrayListLocation.clear();

        // Without a current location the section is left empty; the notify below still runs.
        if (OrderTypeActivity.currLocation != null) {
            String locationName = OrderTypeActivity.currLocation.getName();
            String locationAddress = OrderTypeActivity.currLocation.getAddress();
            String cityStateZip = OrderTypeActivity.currLocation.getCity() + ", " + OrderTypeActivity.currLocation.getState() + OrderTypeActivity.currLocation.getZip();

            // Non-empty override fields replace the location's own values one by one. City plus
            // state gives "City, ST", with " ZIP" added when a zip is set; a city without a state
            // shows the city alone, and the zip is used only when city and state are both present.
            if (!OrderTimeActivity.storeAddressOverrideDict.isEmpty()) {
                String dictLocName = (String) OrderTimeActivity.storeAddressOverrideDict.get("locName");
                if (dictLocName != null && !dictLocName.equals("")) {
                    locationName = dictLocName;
                }
                String dictAddress = (String) OrderTimeActivity.storeAddressOverrideDict.get("address");
                if (dictAddress != null && !dictAddress.equals("")) {
                    locationAddress = dictAddress;
                }
                String dictCity = (String) OrderTimeActivity.storeAddressOverrideDict.get("city");
                if (dictCity != null && !dictCity.equals("")) {
                    String dictState = (String) OrderTimeActivity.storeAddressOverrideDict.get("state");
                    if (dictState != null && !dictState.equals("")) {
                        cityStateZip = String.format("%s, %s", dictCity, dictState);
                        String dictZip = (String) OrderTimeActivity.storeAddressOverrideDict.get("zip");
                        if (dictZip != null && !dictZip.equals("")) {
                            cityStateZip = String.format("%s %s", cityStateZip, dictZip);
                        }
                    } else {
                        cityStateZip = dictCity;
                    }
                }
            }

            // Address and city line are joined into one two-line string.
            String fullAddress = String.format("%s\n%s", locationAddress, cityStateZip);
            arrayListLocation.add(new CheckoutLocation_RecyclerItem("2", locationName, fullAddress));
        }
        // Refreshes rows of view type 2, matching the "2" given to the location item.
        notifyAdapterItemChanged(2);
    }

    private void setOrderInfoRecyclerData() {
        arrayListOrderInfo.clear();

        // A missing or empty order time text is shown as "ASAP".
        String orderTime = OrderTimeActivity.orderTimeText;
        if (orderTime == null || orderTime.equals("")) {
            orderTime = "ASAP";
        }

        String typeStr = "";
        // The display name wins; otherwise the raw order type is capitalised, for example
        // "curbside" becomes "Curbside". The non-empty check keeps substring(0, 1) in range.
        if (!OrderTypeActivity.selectedOrderType.getDispName().equals("")) {
            typeStr = OrderTypeActivity.selectedOrderType.getDispName();
        } else {
            if (!OrderTypeActivity.selectedOrderType.getOrderType().equals("")) {
                String firstLetter = OrderTypeActivity.selectedOrderType.getOrderType().substring(0, 1).toUpperCase();
                String others = OrderTypeActivity.selectedOrderType.getOrderType().substring(1).toLowerCase();
                typeStr = firstLetter + others;
            }
        }
        StringBuilder addressString = new StringBuilder();

        // The detail text depends on the type: delivery and "doordash" show address, unit and door
        // note on separate lines, skipping a unit of literal "null"; curbside shows the vehicle
        // text; custom shows one "label: input" line per mapping.
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery") || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
            if (!DeliveryInfoActivity.currAddress.isEmpty()) {
                String currAddressStr = (String) DeliveryInfoActivity.currAddress.get("AddressStr");
                if (currAddressStr != null && !currAddressStr.equals("")) {
                    addressString = new StringBuilder(currAddressStr);
                    String unitNumber = (String) DeliveryInfoActivity.currAddress.get("unit");
                    if (unitNumber != null && !unitNumber.equalsIgnoreCase("null") && !unitNumber.equals("")) {
                        addressString.append("\n").append(unitNumber);
                    }
                    String doorNote = (String) DeliveryInfoActivity.currAddress.get("note");
                    if (doorNote != null && !doorNote.equals("")) {
                        addressString.append("\n").append(doorNote);
                    }
                }
            }
        } else if (OrderTypeActivity.selectedOrderType.getOrderType().equals("curbside")) {
            if (!DeliveryInfoActivity.currVehicle.isEmpty()) {
                String currVehicleStr = (String) DeliveryInfoActivity.currVehicle.get("VehicleStr");
                if (currVehicleStr != null && !currVehicleStr.equals("")) {
                    addressString = new StringBuilder(currVehicleStr);
                }
            }
        } else if (OrderTypeActivity.selectedOrderType.getOrderType().equals("custom")) {
            if (OrderTypeActivity.selectedOrderType.getMappings().size() > 0) {
                for (int i = 0; i < OrderTypeActivity.selectedOrderType.getMappings().size(); i++) {
                    CustomObjects.CotMapping mapping = OrderTypeActivity.selectedOrderType.getMappings().get(i);
                    // A newline goes before every mapping except the first, so no blank line
                    // trails the list.
                    if (i > 0) {
                        addressString.append("\n");
                    }
                    addressString.append(mapping.getValue()).append(": ").append(mapping.getUserInput());
                }
            }
        }

        // One row is always added, even when the type has no detail text.
        arrayListOrderInfo.add(new CheckoutTypeTime_RecyclerItem("3", orderTime, typeStr, addressString.toString()));
        notifyAdapterItemChanged(3);
    }

    private void setOrderSummaryRecyclerData() {
        arrayListMenuItems.clear();

        // One row per cart entry, so repeated units of an item appear as separate rows.
        for (int i = 0; i < SelectFood_Activity.itemsCart.size(); i += 1) {
            Menu_Item_Object item = SelectFood_Activity.itemsCart.get(i);
            // generateModStrings returns two aligned strings: option names and their prices.
            List<String> modResults = generateModStrings(item);
            String itemName = item.getName();
            // The price level name is appended in brackets unless it is empty or the literal
            // "null".
            if (!item.getPlName().isEmpty() && !item.getPlName().equals("null")) {
                itemName = String.format("%s (%s)", itemName, item.getPlName());
            }
            // The item price is a cents string that the helper turns into a dollar label.
            arrayListMenuItems.add(new CheckoutOrder_RecyclerItem("4", itemName, Helpers.converIntStringToDollarString(item.getPrice()), modResults.get(0), modResults.get(1), item.getComment()));
        }
        notifyAdapterItemChanged(4);
    }

    private void setPaymentRecyclerData() {
        arrayListPayment.clear();

        // The tender is chosen once: the menu's first tender, or when the menu has none a default
        // card tender inserted at index 0 of the menu's own tender list, so anything listing
        // tenders sees it selected.
        if (selectedTender == null) {
            if (!SelectFood_Activity.activeMenu.getTenders().isEmpty()) {
                selectedTender = SelectFood_Activity.activeMenu.getTenders().get(0);
                selectedTender.setSelected(true);
            } else {
                Tender_Mapping_Object defaultTender = new Tender_Mapping_Object("1", "1", OrderTypeActivity.currLocation.getNtwkid(), "Card", "1", "1", "", "0", "card", "", "", "card");
                defaultTender.setSelected(true);
                SelectFood_Activity.activeMenu.getTenders().add(0, defaultTender);
                selectedTender = defaultTender;
            }
        }

        // All saved cards go into one row with six slots; each shows its last four digits, such as
        // "**** **** **** 1111", with its lowercase type and expiry. Cards past the sixth get no
        // slot, which matches the six-card limit in openPaymentActivity.
        CheckoutPayment_RecyclerItem item = new CheckoutPayment_RecyclerItem();
        for (int i = 0; i < Helpers.paymentArray.size(); i++) {
            CustomObjects.CreditCard currentCard = Helpers.paymentArray.get(i);
            String cardNum = String.format("**** **** **** %s", currentCard.getCleanLast4());
            switch (i) {
                case 0:
                    item.setNum1(cardNum);
                    item.setType1(currentCard.getCleanCardType().toLowerCase());
                    item.setExpiration1(currentCard.getCleanExDate());
                    break;
                case 1:
                    item.setNum2(cardNum);
                    item.setType2(currentCard.getCleanCardType().toLowerCase());
                    item.setExpiration2(currentCard.getCleanExDate());
                    break;
                case 2:
                    item.setNum3(cardNum);
                    item.setType3(currentCard.getCleanCardType().toLowerCase());
                    item.setExpiration3(currentCard.getCleanExDate());
                    break;
                case 3:
                    item.setNum4(cardNum);
                    item.setType4(currentCard.getCleanCardType().toLowerCase());
                    item.setExpiration4(currentCard.getCleanExDate());
                    break;
                case 4:
                    item.setNum5(cardNum);
                    item.setType5(currentCard.getCleanCardType().toLowerCase());
                    item.setExpiration5(currentCard.getCleanExDate());
                    break;
                case 5:
                    item.setNum6(cardNum);
                    item.setType6(currentCard.getCleanCardType().toLowerCase());
                    item.setExpiration6(currentCard.getCleanExDate());
                    break;
            }
        }
        arrayListPayment.add(item);

        // The flag is cleared before selecting, so only the refresh right after an add moves the
        // selection to the first card.
        if (paymentMethodAdded && !Helpers.paymentArray.isEmpty()) {
            // After adding a card, select the first one
            paymentMethodAdded = false;
            setSelectedCard(0);
        }

        // Refreshes view type 5, the payment row.
        notifyAdapterItemChanged(5);
    }

    void setSelectedCard(int cardIndex) {
        // For any tender that is not "gift", every other card is deselected and the card at the
        // index becomes selectedCard; for example index 1 of three cards clears cards 0 and 2. An
        // index at or past the list size changes nothing. A gift tender always selects giftCard
        // instead.
        if (selectedTender == null || selectedTender.getType() == null || !selectedTender.getType().equals("gift")) {
            if (cardIndex < Helpers.paymentArray.size()) {
                for (int i = 0; i < Helpers.paymentArray.size(); i++) {
                    if (i != cardIndex) {
                        Helpers.paymentArray.get(i).setSelected(false);
                    }
                }
                selectedCard = Helpers.paymentArray.get(cardIndex);
                Helpers.paymentArray.get(cardIndex).setSelected(true);
            }
        } else {
            selectedCard = giftCard;
        }
    }

    private void setRewardRecyclerData() {
        arrayListRewards.clear();

        CheckoutRewards_RecyclerItem item = new CheckoutRewards_RecyclerItem();
        // Fills up to five named slots from the first five offers; further offers are not shown,
        // and an empty list gives a blank row.
        if (!userOffers.isEmpty()) {
            for (int i = 0; i < 5; i++) {
                if (i < userOffers.size()) {
                    CustomObjects.UserOffer currentOffer = userOffers.get(i);
                    switch (i) {
                        case 0:
                            item.setRewardsName1(currentOffer.description);
                            break;
                        case 1:
                            item.setRewardsName2(currentOffer.description);
                            break;
                        case 2:
                            item.setRewardsName3(currentOffer.description);
                            break;
                        case 3:
                            item.setRewardsName4(currentOffer.description);
                            break;
                        case 4:
                            item.setRewardsName5(currentOffer.description);
                            break;
                    }
                }
            }
        }
        arrayListRewards.add(item);
        notifyAdapterItemChanged(6);
    }

    private void setTotalsRecyclerData() {
        arrayListTotals.clear();

        // Amounts arrive in cents and are shown with two decimals in US format, for example 1234
        // becomes "$12.34".
        String subTotal = String.format(Locale.US, "$%.2f", (totals.getSubTotal() / 100.0));
        String tax = String.format(Locale.US, "$%.2f", (totals.getTax() / 100.0));
        String fee = "";
        String feeName = "";
        String discount = "";
        String discountName = "";
        String tip = "";
        // The fee label and amount come from the fee map; the amount is parsed as an integer and
        // only a positive one is shown, e.g. 250 gives "$2.50".
        if (!totals.getFee().isEmpty()) {
            if (totals.getFee().get("name") != null) {
                feeName = totals.getFee().get("name").toString();
            }
            if (totals.getFee().get("amount") != null) {
                int feeAmount = Integer.parseInt(totals.getFee().get("amount").toString());
                if (feeAmount > 0) {
                    fee = String.format(Locale.US, "$%.2f", (feeAmount / 100.0));
                }
            }
        }
        // A positive discount gets its server name, or "Discount" when the name is empty.
        if (totals.getDiscount().getAmount() > 0) {
            discountName = totals.getDiscount().getName().equals("") ? "Discount" : totals.getDiscount().getName();
            discount = String.format(Locale.US, "$%.2f", (totals.getDiscount().getAmount() / 100.0));
        }
        // A zero tip leaves the amount blank, though the "Tip" label is always passed.
        if (totals.getTip() > 0) {
            tip = String.format(Locale.US, "$%.2f", (totals.getTip() / 100.0));
        }

        arrayListTotals.add(new CheckoutTotals_RecyclerItem("7", "Subtotal", "Tax", feeName, discountName, "Tip", subTotal, tax, fee, discount, tip));
        notifyAdapterItemChanged(7);
    }

    private void setCustomerRecyclerData() {
        arrayListCustomer.clear();

        // Copies the contact fields and the two opt-in flags from savedCustomerInfo into one row.
        String custName = savedCustomerInfo.getName();
        String custPhone = savedCustomerInfo.getPhone();
        String custEmail = savedCustomerInfo.getEmail();
        boolean allowsTextUpdates = savedCustomerInfo.getTextUpdates();
        boolean allowsEmailUpdates = savedCustomerInfo.getMarketingOptin();

        arrayListCustomer.add(new CheckoutCustomer_RecyclerItem("8", custName, custPhone, custEmail, allowsTextUpdates, allowsEmailUpdates));
        notifyAdapterItemChanged(8);
    }

    private void notifyAdapterItemChanged(int viewType) {
        // Before the adapter exists nothing happens. Otherwise every position whose view type
        // matches is refreshed; if none match, the whole data set is refreshed instead.
        if (recyclerView.getAdapter() != null) {
            boolean updated = false;
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                if (recyclerView.getAdapter().getItemViewType(i) == viewType) {
                    recyclerView.getAdapter().notifyItemChanged(i);
                    updated = true;
                }
            }
            if (!updated) {
                updateAdapterData();
            }
        }
    }

    void updateAdapterData() {
        // Full refresh, used as the fallback when no row of a view type is found.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void setRecyclerData() {
        // All eight lists are cleared first so a repeated call does not duplicate sections.
        arrayListHeader.clear();
        arrayListLocation.clear();
        arrayListOrderInfo.clear();
        arrayListMenuItems.clear();
        arrayListPayment.clear();
        arrayListRewards.clear();
        arrayListTotals.clear();
        arrayListCustomer.clear();

        // Seven section headers share view type "1"; only the Payment header is given true.
        arrayListHeader.add(new CheckoutHeader_RecyclerItem("1", "Location", false));
        arrayListHeader.add(new CheckoutHeader_RecyclerItem("1", "Selections", false));
        arrayListHeader.add(new CheckoutHeader_RecyclerItem("1", "Order", false));
        arrayListHeader.add(new CheckoutHeader_RecyclerItem("1", "Payment", true));
        arrayListHeader.add(new CheckoutHeader_RecyclerItem("1", "Rewards", false));
        arrayListHeader.add(new CheckoutHeader_RecyclerItem("1", "Totals", false));
        arrayListHeader.add(new CheckoutHeader_RecyclerItem("1", "Customer", false));

        // Each section starts with one empty placeholder row, so every section has a row before
        // its data arrives.
        arrayListLocation.add(new CheckoutLocation_RecyclerItem());

        arrayListOrderInfo.add(new CheckoutTypeTime_RecyclerItem());

        arrayListMenuItems.add(new CheckoutOrder_RecyclerItem());

        arrayListPayment.add(new CheckoutPayment_RecyclerItem());

        arrayListRewards.add(new CheckoutRewards_RecyclerItem());

        arrayListTotals.add(new CheckoutTotals_RecyclerItem());

        arrayListCustomer.add(new CheckoutCustomer_RecyclerItem());

        // The adapter is created once and keeps references to these list objects, which is why
        // later updates refill them instead of replacing them.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new Checkout_RecyclerAdapter(this, arrayListHeader, arrayListLocation, arrayListOrderInfo, arrayListMenuItems,
                    arrayListPayment, arrayListRewards, arrayListTotals, arrayListCustomer));
        }
        // Location and cart come from data already in memory, so they are filled straight away.
        setLocationRecyclerData();
        setOrderSummaryRecyclerData();
    }

    private void showDialog() {
        // runOnUiThread runs the call at once on the main thread and posts it otherwise, so
        // network callbacks can call this.
        runOnUiThread(() -> mDialog.show());
    }

    private void hideDialog() {
        // hide() keeps the dialog so it can be shown again with a new message; onDestroy dismisses
        // it.
        runOnUiThread(() -> mDialog.hide());
    }

    void showGiftCardEntryPrompt() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // The prompt is a vertical layout with a label and number field, plus a security code
        // label and field only when the tender name is "clover".
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 40, 50, 10);
        TextView giftCardNumberTextView = new TextView(this);
        giftCardNumberTextView.setText(R.string.enter_gift_card_number);
        layout.addView(giftCardNumberTextView);
        EditText giftCardNumberEditText = getGiftCardNumberEditText();
        layout.addView(giftCardNumberEditText);
        // The security code field is built in every case so the OK handler can read it, but it is
        // only added to the layout for "clover".
        EditText giftCardSecurityCodeEditText = getGiftCardSecurityCodeEditText();
        boolean isClover = selectedTender.getName().equals("clover");
        if (isClover) {
            TextView giftCardSecurityCodeTextView = new TextView(this);
            giftCardSecurityCodeTextView.setText(R.string.security_code_4_8_digits);
            layout.addView(giftCardSecurityCodeTextView);
            layout.addView(giftCardSecurityCodeEditText);
        }
        builder.setTitle("Add Gift Card");
        builder.setView(layout);

        builder.setPositiveButton("OK", (dialog, id) -> {
            Editable cardEntry = giftCardNumberEditText.getText();
            // giftCard is replaced before the empty check, so OK with an empty number leaves a
            // blank gift card and the payment list is not redrawn.
            giftCard = new CustomObjects.CreditCard();
            String formattedNumber = cardEntry.toString();

            if (!formattedNumber.isEmpty()) {
                giftCard.setRawCode(formattedNumber);
                giftCard.setCardType(selectedTender.getName());
                giftCard.setFullName("Gift Card");
                // The entered number is also stored as the token.
                giftCard.setToken(giftCard.getRawCode());

                // Numbers shorter than five characters are rejected: "1234" resets the card and
                // shows an error banner, while "12345" is accepted.
                if (giftCard.getRawCode().length() < 5) {
                    giftCard = new CustomObjects.CreditCard();

                    Banner.make(findViewById(android.R.id.content), getBaseContext(), Banner.TOP, R.layout.banner_error);
                    TextView title = Banner.getInstance().getBannerView().findViewById(R.id.tv_error_title);
                    TextView messageTxt = Banner.getInstance().getBannerView().findViewById(R.id.tv_error_message);
                    title.setText("Invalid Card Number");
                    messageTxt.setText("Please check the card number and try again.");
                    Banner.getInstance().setDuration(5000);
                    Banner.getInstance().setGravity(50);
                    Banner.getInstance().show();
                } else if (isClover) {
                    String securityCode = giftCardSecurityCodeEditText.getText().toString();
                    if (!securityCode.isEmpty()) {
                        giftCard.setCvv(securityCode);

                        if (securityCode.length() < 4 || securityCode.length() > 8) {
                            showGiftCardSecurityCodeFailureBannerAndResetGiftCard();
                        }
                    } else {
                        showGiftCardSecurityCodeFailureBannerAndResetGiftCard();
                    }
                }
                // Redraws the payment section after any non-empty entry, whether it was accepted
                // or reset.
                setPaymentRecyclerData();
            }
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();

        // Dialog buttons exist only after show(), so their colors are set afterwards.
        Button notButton = alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
        Button okButton = alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        notButton.setTextColor(Color.DKGRAY);
        okButton.setTextColor(Color.DKGRAY);
    }

    private void showGiftCardSecurityCodeFailureBannerAndResetGiftCard() {
        // Clears the gift card, so isPaymentSelected will ask for a valid card, and shows a
        // five-second error banner explaining the 4 to 8 digit rule.
        giftCard = new CustomObjects.CreditCard();

        Banner.make(findViewById(android.R.id.content), getBaseContext(), Banner.TOP, R.layout.banner_error);
        TextView title1 = Banner.getInstance().getBannerView().findViewById(R.id.tv_error_title);
        TextView messageTxt1 = Banner.getInstance().getBannerView().findViewById(R.id.tv_error_message);
        title1.setText("Invalid Security Code");
        messageTxt1.setText("Please check that your security code is between 4 and 8 digits long and try again.");
        Banner.getInstance().setDuration(5000);
        Banner.getInstance().setGravity(50);
        Banner.getInstance().show();
    }

    private EditText getGiftCardNumberEditText() {
        EditText input = new EditText(this);

        // An earlier entry is shown again so the user can correct it.
        if (giftCard.getRawCode() != null && !giftCard.getRawCode().isEmpty()) {
            input.setText(giftCard.getRawCode());
        }
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before setText so its own change does not call it
                // again, keeps only letters and digits, moves the cursor to the end and then
                // registers itself again.
                input.removeTextChangedListener(this);

                String textToFormat = s.toString().replaceAll("[^0-9a-zA-Z]", "");
                input.setText(textToFormat);
                input.setSelection(textToFormat.length());

                input.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        return input;
    }

    private EditText getGiftCardSecurityCodeEditText() {
        EditText input = new EditText(this);

        // Prefilled with an earlier security code; the watcher below applies the same
        // letters-and-digits filter as the number field.
        if (giftCard.getCvv() != null && !giftCard.getCvv().isEmpty()) {
            input.setText(giftCard.getCvv());
        }
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                input.removeTextChangedListener(this);

                String textToFormat = s.toString().replaceAll("[^0-9a-zA-Z]", "");
                input.setText(textToFormat);
                input.setSelection(textToFormat.length());

                input.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        return input;
    }

    private static List<String> generateModStrings(Menu_Item_Object item) {
        // Returns two entries, option names then prices, built line by line so line n of the
        // prices belongs to line n of the names.
        List<String> modArray = new ArrayList<>();

        StringBuilder modNamesStr = new StringBuilder();
        StringBuilder modPricesStr = new StringBuilder();
        ArrayList<String> defaultsToRemove = new ArrayList<>();

        for (Optionset_Mapping_Object subObj : item.getOptionSets()) {
            if (subObj.isSelected()) {
                // For a selected option with price levels, getQuantity() is used as the index into
                // the levels and the level name goes before the option name. An index past the
                // last level adds nothing but the closing newlines.
                if (subObj.isMod_hasPriceLevels() && subObj.getMod_priceLevels() != null && !subObj.getMod_priceLevels().isEmpty()) {
                    int currPlIndex = subObj.getQuantity();

                    if (subObj.getMod_priceLevels().size() > currPlIndex) {
                        Mod_Pricelevel_Object currPl = subObj.getMod_priceLevels().get(currPlIndex);
                        modNamesStr.append(currPl.getName()).append(" ").append(subObj.getMod_name());
                        // A price of "0" leaves the price line blank.
                        if (!currPl.getPrice().equals("0")) {
                            modPricesStr.append(Helpers.converIntStringToDollarString(currPl.getPrice()));
                        }
                    }
                } else {
                    modNamesStr.append(subObj.getMod_name());
                    if (!subObj.getMod_price().equals("0")) {
                        // Plain options charge price times quantity, counting 0 as 1: a price of
                        // "50" with quantity 3 gives 150 cents for the dollar formatter.
                        modPricesStr.append(Helpers.converIntStringToDollarString(Integer.toString(Integer.parseInt(subObj.getMod_price()) * Math.max(subObj.getQuantity(), 1))));
                    }
                    // Selected sub-options follow on indented "   -" lines, each adding its own
                    // newline to the price column so both columns stay aligned.
                    if (subObj.isMod_hasSubOptionSets()) {
                        for (Optionset_Mapping_Object subSubObj : subObj.getMod_optionSets()) {
                            if (subSubObj.isSelected()) {
                                if (subSubObj.isMod_hasPriceLevels() && subSubObj.getMod_priceLevels() != null && !subSubObj.getMod_priceLevels().isEmpty()) {
                                    int currPlIndex = subSubObj.getQuantity();

                                    if (subSubObj.getMod_priceLevels().size() > currPlIndex) {
                                        Mod_Pricelevel_Object currPl = subSubObj.getMod_priceLevels().get(currPlIndex);
                                        modNamesStr.append(String.format(Locale.US, "\n   -%s", currPl.getName() + " " + subSubObj.getMod_name()));
                                        modPricesStr.append("\n");
                                        if (!currPl.getPrice().equals("0")) {
                                            modPricesStr.append(Helpers.converIntStringToDollarString(currPl.getPrice()));
                                        }
                                    }
                                } else {
                                    modNamesStr.append("\n   -").append(subSubObj.getMod_name());
                                    modPricesStr.append("\n");
                                    if (!subSubObj.getMod_price().equals("0")) {
                                        modPricesStr.append(Helpers.converIntStringToDollarString(Integer.toString(Integer.parseInt(subSubObj.getMod_price()) * Math.max(subSubObj.getQuantity(), 1))));
                                    }
                                    // Quantities above 1 are shown as a suffix such as "   (x3)".
                                    if (subSubObj.getQuantity() > 1) {
                                        modNamesStr.append(String.format(Locale.US, "   (x%d)", subSubObj.getQuantity()));
                                    }
                                }
                            } else {
                                // An unselected sub-option that is a default and in stock is
                                // collected for a "NO" line.
                                if (subSubObj.isMod_isDefault() && subSubObj.isMod_inStock()) {
                                    defaultsToRemove.add(subSubObj.getMod_name());
                                }
                            }
                        }
                    } else {
                        // The quantity suffix for a top-level option is only added when it has no
                        // sub-option sets.
                        if (subObj.getQuantity() > 1) {
                            modNamesStr.append(String.format(Locale.US, "   (x%d)", subObj.getQuantity()));
                        }
                    }
                }
                // Every selected top-level option ends with a newline in both columns.
                modNamesStr.append("\n");
                modPricesStr.append("\n");
            } else {
                // An unselected default that is in stock will be listed as removed.
                if (subObj.isMod_isDefault() && subObj.isMod_inStock()) {
                    defaultsToRemove.add(subObj.getMod_name());
                }
            }
        }
        // Removed defaults are listed last as "NO name" lines and add no price lines.
        for (String name : defaultsToRemove) {
            modNamesStr.append("NO ").append(name).append("\n");
        }
        modArray.add(modNamesStr.toString());
        modArray.add(modPricesStr.toString());

        return modArray;
    }

    private HashMap<String, Object> buildOrderCart() {
        // Builds the base payload shared by setTotals, validatePromoCode and openOrder, which add
        // their own keys to the returned map.
        HashMap<String, Object> cartObj = new HashMap<>();

        cartObj.put("locationId", OrderTypeActivity.currLocation.getNtwkid());
        cartObj.put("orderTypeId", OrderTypeActivity.selectedOrderType.getDbID());
        
        // An active reward is sent as a one-element id array under either the promo key or the
        // loyalty key.
        if (!activeReward.getId().equals("")) {
            if (activeReward.isPromoCode()) {
                cartObj.put("promoDiscountIds", new String[]{activeReward.getId()});
            } else {
                cartObj.put("loyaltyDiscountIds", new String[]{activeReward.getId()});
            }
        }
        
        // Falls back to tender id "1" when there is no tender or its id is empty or the literal
        // "null".
        if (selectedTender != null && !selectedTender.getTenderId().isEmpty() && !selectedTender.getTenderId().equals("null")) {
            cartObj.put("tenderId", selectedTender.getTenderId());
        } else {
            cartObj.put("tenderId", "1");
        }

        cartObj.put("lineItems", Helpers.buildLineItems());

        // The delivery zone id is sent only for the "delivery" type, not for "doordash".
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")
                && !Helpers.deliveryZone.isEmpty() && Helpers.deliveryZone.get("dZoneID") != null) {
            cartObj.put("zoneId", Helpers.deliveryZone.get("dZoneID"));
        }

        // The tip is part of every payload, so the server totals include it.
        cartObj.put("tip", formatTipForPayload());

        return cartObj;
    }

    void setTotals() {
        mDialog.setMessage("Calculating totals...");
        showDialog();
        // Redrawing the payment section first makes sure selectedTender is chosen before the cart
        // and tip payload are built from it.
        setPaymentRecyclerData();

        // Starts from a fresh totals object, so amounts from an earlier request are not kept when
        // this one fails.
        totals = new CustomObjects.Totals();

        HznCalls.fetchOrderTotals(buildOrderCart(), (HashMap<String, Object> response) -> {
            // An empty response means the request failed; the pay button stays disabled until
            // totals are fetched again.
            if (response.isEmpty()) {
                showAlert("Error (01-T)!", "Unable to calculate totals. If this problem persists, please contact support for assistance.");
                disablePayTotalButton();
                return;
            }

            // Successful totals are in "_data"; error texts other than a cart mismatch fall
            // through to the -1 check below.
            if (response.get("_data") != null) {
                HashMap<String, Object> currTotals = (HashMap<String, Object>) response.get("_data");
                if (currTotals != null) {
                    totals = CreateObjects.createTotals(currTotals);
                }
            } else {
                if (response.get("_error") != null) {
                    // A "Cart Mismatch" error resets the whole session after OK.
                    if (response.get("_error").toString().equals("Cart Mismatch")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Error (99-T)!");
                        builder.setMessage("We've detected an issue with the items in your cart. Your session will have to be restarted in order to prevent order inaccuracy. We apologize for the inconvenience. If this problem persists, please contact support for assistance.").setPositiveButton("Ok", (dialog, id) -> {
                            dialog.cancel();
                            clearDataGoBack();
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        okButton.setTextColor(Color.BLACK);
                        return;
                    }
                }
            }

            // -1 marks totals as unusable: the button shows dashes and is disabled.
            if (totals.getTotal() == -1) {
                showAlert("Error (02-T)!", "Unable to calculate totals.If this problem persists, please contact support for assistance.");
                setTotalButtonText("----------");
                disablePayTotalButton();
            } else {
                // Valid totals re-enable the button.
                enablePayTotalButton();

                // A positive discount shows its banner; with no discount any active reward is
                // dropped so later requests no longer send one the server did not apply.
                if (totals.getDiscount().getAmount() > 0) {
                    if (totals.getDiscount().isAuto()) {
                        // An automatic offer replaces any previously active reward
                        activeReward = new CustomObjects.Reward();
                    }
                    showDiscountAppliedBanner(totals.getDiscount());
                } else {
                    activeReward = new CustomObjects.Reward();
                }

                setTotalButtonText();
                setRewardRecyclerData(); // Update list of available rewards (we may have to remove selection)
                setTotalsRecyclerData(); // Now set actual display values
                // The dialog is only hidden on success here; error paths hide it through
                // showAlert.
                hideDialog();
            }
        });
    }

    private void checkForOffers() {
        // Guests get no offer lookup. The request uses the order type id, location id and current
        // line items, and the result replaces userOffers before the rewards section is redrawn.
        if (LoginActivity.globalLoggedIn) {
            mDialog.setMessage("Checking offers...");
            showDialog();
            HznCalls.fetchUserOffers(OrderTypeActivity.selectedOrderType.getDbID(), OrderTypeActivity.currLocation.getNtwkid(), Helpers.buildLineItems(), (ArrayList<CustomObjects.UserOffer> retrievedOffers) -> {
                userOffers = retrievedOffers;
                setRewardRecyclerData();
                // The dialog is hidden only once totals are known, so it stays up while a totals
                // request is still pending.
                if (totals.getTotal() > -1) {
                    hideDialog();
                }
            });
        }
    }

    private HashMap<String, Object> formatTipForPayload() {
        HashMap<String, Object> tipObj = new HashMap<>();

        // A cash order always sends a flat tip of 0, whatever tip is selected.
        if (!isCashOrder()) {
            if (selectedTip.isFlat()) {
                // Flat tips are stored in dollars and sent in cents, so 2.50 becomes 250.0; a
                // percent tip is sent as the stored number.
                tipObj.put("flat", selectedTip.getAmount() * 100);
            } else {
                tipObj.put("percent", selectedTip.getAmount());
            }
        } else {
            tipObj.put("flat", 0);
        }
        return tipObj;
    }

    void openPaymentActivity() {
        // Cleared first so onResume only takes a card when this call starts a new card entry.
        waitingOnSquare = false;
        // A gift tender opens the gift card prompt regardless of the payment source.
        if (selectedTender.getType().equals("gift")) {
            showGiftCardEntryPrompt();
        } else {
            if (Helpers.api_src.equals("square")) {
                // The flag tells onResume to read the card that the Square card entry leaves in
                // CardEntryBackgroundHandler.savedCard.
                waitingOnSquare = true;
                CardEntry.startCardEntryActivity(this, true, 0);
            } else {
                // Other sources open PaymentInfoActivity unless the limit is reached: a guest may
                // have one card and anyone at most six, the number of slots in the payment row.
                if ((!LoginActivity.globalLoggedIn && Helpers.paymentArray.size() == 1) || Helpers.paymentArray.size() >= 6) {
                    showPaymentLimitAlert();
                } else {
                    startActivity(new Intent(this, PaymentInfoActivity.class));
                }
            }
        }
    }

    void validatePromoCode(String promoCode) {
        // An empty code only shows an input alert and sends nothing.
        if (!promoCode.equals("")) {
            // Totals and reward are reset first, so a failed check does not leave an older
            // discount in place.
            totals = new CustomObjects.Totals();
            activeReward = new CustomObjects.Reward();

            // The promo request is the base cart plus the code and the partner id.
            HashMap<String, Object> cartObj = buildOrderCart();
            cartObj.put("promoCode", promoCode);
            cartObj.put("partnerId", Constants.partnerID);

            mDialog.setMessage("Checking promo code...");
            showDialog();
            HznCalls.checkPromoCode(cartObj, (HashMap<String, Object> response) -> {
                if (response.get("_success") != null) {
                    HashMap<String, Object> promoTotals;
                    // A rejected code clears the input, shows the server's reason through
                    // getInvalidPromoMessage when it is a string, and recomputes totals without
                    // the code.
                    if (!(Boolean) response.get("_success")) {
                        promoCodeInput = "";
                        String invalidPromoErrMsg = "The promo code could not be applied to your order.";
                        if (response.get("_error") != null && response.get("_error") instanceof String) {
                            invalidPromoErrMsg = Helpers.getInvalidPromoMessage((String) response.get("_error"));
                        }
                        showAlert("Promo code not valid!", invalidPromoErrMsg);
                        setTotals();
                        return;
                    } else if (response.get("_data") != null) {
                        HashMap<String, Object> promoResponse = (HashMap<String, Object>) response.get("_data");
                        // On success the new totals sit under "_data", then "totals", which
                        // carries its own "_success" and "_data".
                        promoTotals = (HashMap<String, Object>) promoResponse.get("totals");
                        if (promoTotals != null && promoTotals.get("_success") != null) {
                            if ((Boolean) promoTotals.get("_success")) {
                                if (promoTotals.get("_data") != null) {
                                    HashMap<String, Object> newTotals = (HashMap<String, Object>) promoTotals.get("_data");
                                    if (newTotals != null) {
                                        totals = CreateObjects.createTotals(newTotals);
                                    }
                                }
                            }
                        }

                        // The business offer id becomes the active reward marked as a promo code,
                        // so later buildOrderCart calls send it under promoDiscountIds; its
                        // description drives the banner.
                        if (promoResponse.get("businessOffer") != null) {
                            HashMap<String, Object> promoOffer = (HashMap<String, Object>) promoResponse.get("businessOffer");
                            if (promoOffer != null) {
                                if (promoOffer.get("id") != null) {
                                    activeReward.setId((String) promoOffer.get("id"));
                                    activeReward.setPromoCode(true);
                                }
                                if (promoOffer.get("description") != null) {
                                    CustomObjects.Discount newDiscount = new CustomObjects.Discount();
                                    newDiscount.setName((String) promoOffer.get("description"));
                                    showDiscountAppliedBanner(newDiscount);
                                }
                            }
                        }
                    }
                }

                hideDialog();

                // Totals still at -1 after any response, including one with no "_success" key,
                // count as failure: reward and input are cleared and totals recomputed.
                if (totals.getTotal() == -1) {
                    showAlert("Error (03-T)!", "Unable to apply promo code. If this problem persists, please contact support for assistance.");
                    activeReward = new CustomObjects.Reward();
                    promoCodeInput = "";
                    setTotals();
                } else {
                    setTotalButtonText();
                    setRewardRecyclerData();
                    setTotalsRecyclerData();
                }
            });
        } else {
            showAlert("Invalid input!", "You must enter a valid promo code.");
        }
    }

    private void showDiscountAppliedBanner(CustomObjects.Discount appliedDiscount) {
        // Only show the banner if it hasn't been seen before
        // (Otherwise a new banner shows on every totals recalculation)
        if (appliedDiscount.getName().equals(lastDiscountName)) {
            return;
        }

        // Because lastDiscountName starts empty, an unnamed discount only gets a banner after a
        // named one has been shown.
        lastDiscountName = appliedDiscount.getName();

        // A name "Lunch" on an automatic discount gives The "Lunch" discount has been
        // automatically applied. Enjoy!, and an empty name gives A discount has been applied.
        // Enjoy!.
        String promoName = "A";
        if (!appliedDiscount.getName().equals("")) {
            promoName = String.format(Locale.US, "The \"%s\"", appliedDiscount.getName());
        }
        String autoText = "";
        if (appliedDiscount.isAuto()) {
            autoText = " automatically";
        }
        String bannerMessage = String.format(Locale.US, "%s discount has been%s applied. Enjoy!", promoName, autoText);

        Banner.make(findViewById(android.R.id.content), getBaseContext(), Banner.TOP, R.layout.banner_success);
        TextView title = Banner.getInstance().getBannerView().findViewById(R.id.tv_success_title);
        TextView messageTxt = Banner.getInstance().getBannerView().findViewById(R.id.tv_success_message);
        // The cancel area is kept in a field so bannerClickListener can wire it after show().
        relativeLayout_banner_cancel = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);
        title.setText("Discount Applied!");
        messageTxt.setText(bannerMessage);
        Banner.getInstance().setDuration(3000);
        Banner.getInstance().show();

        bannerClickListener();
    }

    void showInvalidRewardBanner(int pos) {
        // Positions outside userOffers are ignored; the message text comes from
        // Helpers.getInvalidRewardMessage for that offer.
        if (pos < userOffers.size()) {
            CustomObjects.UserOffer offer = userOffers.get(pos);
            String bannerMessage = Helpers.getInvalidRewardMessage(offer);
            Banner.make(findViewById(android.R.id.content), this, Banner.TOP, R.layout.banner_error);
            TextView title = Banner.getInstance().getBannerView().findViewById(R.id.tv_error_title);
            TextView messageTxt = Banner.getInstance().getBannerView().findViewById(R.id.tv_error_message);
            relativeLayout_banner_cancel = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);
            title.setText(R.string.invalid_reward_title);
            messageTxt.setText(bannerMessage);
            Banner.getInstance().setDuration(3000);
            Banner.getInstance().show();

            bannerClickListener();
        }
    }

    private void bannerClickListener() {
        // Relies on the caller having just stored the current banner's cancel view in
        // relativeLayout_banner_cancel.
        relativeLayout_banner_cancel.setOnClickListener(v -> {
            Banner.getInstance().dismissBanner();
        });
    }

    private void setTotalButtonText(String newText) {
        // Cents to dollars: 1234 gives "Pay Total: $12.34", or "Submit Order For: $12.34" for a
        // cash order; a non-empty newText replaces the whole label.
        String defaultText = String.format(Locale.US, "Pay Total: $%.2f", (totals.getTotal()) / 100.0);
        if (isCashOrder()) {
            defaultText = String.format(Locale.US, "Submit Order For: $%.2f", (totals.getTotal()) / 100.0);
        }
        if (newText != null && !newText.equals("")) {
            defaultText = newText;
        }
        pay_total_btn.setText(defaultText);
    }

    private void enablePayTotalButton() {
        // setClickable decides whether taps are taken; the colors only show the state.
        pay_total_btn.setClickable(true);
        pay_total_btn.setBackgroundTintList(ColorStateList.valueOf(Helpers.localButtonBackgroundColor));
        pay_total_btn.setTextColor(ColorStateList.valueOf(Helpers.localButtonTextColor));
    }

    private void disablePayTotalButton() {
        // Unclickable and grey while an order is being created or totals are unusable.
        pay_total_btn.setClickable(false);
        pay_total_btn.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        pay_total_btn.setTextColor(ColorStateList.valueOf(Color.WHITE));
    }

    private void setTotalButtonText() {
        // Shows the default label for the current totals and tender.
        setTotalButtonText(null);
    }
    
    public static boolean isCashOrder() {
        // Cash means tender id "2" or tender type "cash"; a null tender or null fields count as
        // not cash. It is public and static, so it needs no activity instance.
        return (selectedTender != null && selectedTender.getTenderId() != null && selectedTender.getTenderId().equals("2"))
                || (selectedTender != null && selectedTender.getType() != null && selectedTender.getType().equals("cash"));
    }

    private void prefillContactInfo() {
        // With a name already set the stored info is just shown; otherwise a logged-in user's
        // order name, callback number and account email are loaded, and a guest's section is not
        // redrawn here.
        if (!savedCustomerInfo.getName().equals("")) {
            if (totals.getTotal() > -1) {
                hideDialog();
            }
            setCustomerRecyclerData();
        } else {
            if (LoginActivity.globalLoggedIn) {
                mDialog.setMessage("Retrieving saved data...");
                HznCalls.fetchUserContactData((HashMap<String, Object> returnedData) -> {
                    if (returnedData.get("orderName") != null) {
                        savedCustomerInfo.setName((String) returnedData.get("orderName"));
                    }
                    if (returnedData.get("callBackNum") != null) {
                        savedCustomerInfo.setPhone((String) returnedData.get("callBackNum"));
                    }
                    // The email comes from the login details, not from the fetched contact data.
                    if (LoginActivity.userDetailDict.get("email") != null) {
                        savedCustomerInfo.setEmail((String) LoginActivity.userDetailDict.get("email"));
                    }
                    setCustomerRecyclerData();

                    // Hides the dialog only if totals have already arrived.
                    if (totals.getTotal() > -1) {
                        hideDialog();
                    }
                });
            }
        }
    }

    private void showAlert(String title, String message) {
        // Hides the progress dialog first so the alert is not shown behind a spinner; a null
        // message gets the generic support text.
        hideDialog();

        String displayMessage = message;
        if (message == null) {
            displayMessage = "Sorry, we've ran into some trouble. If this problem persists, please contact support for assistance.";
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(displayMessage);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        // Colored after show(), when the button exists.
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        okButton.setTextColor(Color.DKGRAY);
    }

    private void openOrder(HashMap<String, Object> cartObj, Helpers.BoolCallback callback) {
        // An order id from an earlier call answers true at once, so retries after a failed payment
        // go straight to payment.
        if (!newDBOrderId.equals("")) {
            // Return because order was already placed
            callback.onReturn(true);
            return;
        }

        // A zero total that the location does not allow answers false without a request.
        if (!Helpers.allowsZeroDolTicket && totals.getTotal() == 0) {
            // Return because no order was placed
            callback.onReturn(false);
            return;
        }

        // Order creation adds title, contact, date, source and type details to the base cart.
        cartObj.put("orderTitle", Helpers.makeTicketTitle());
        cartObj.put("sendCustomerInfoAsNote", Constants.custInfoAsNote);
        // The selected date is written in the device's default time zone as year-month-day, a
        // literal T, the time and a numeric offset such as -0500.
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        cartObj.put("orderDate", dtFormat.format(DeliveryInfoActivity.selectedDate));
        cartObj.put("isFuture", Helpers.isFutureOrder());
        cartObj.put("contactInfo", savedCustomerInfo.toHashMap());
        cartObj.put("orderSource", "Android");
        
        if (!OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
            cartObj.put("orderType", OrderTypeActivity.selectedOrderType.getOrderType());
        } else {
            // DoorDash orders are sent as delivery
            cartObj.put("orderType", "delivery");
        }

        // Delivery details are the shared DeliveryInfoActivity.currAddress map itself, so
        // deliveryFee and zoneTime are written into it. The fee in cents becomes a two-decimal
        // string, e.g. 399 gives "3.99".
        if ((OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery") || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) && !DeliveryInfoActivity.currAddress.isEmpty()) {
            HashMap deliverObj = DeliveryInfoActivity.currAddress;
            String deliveryFee;
            if (DeliveryInfoActivity.deliveryFee > 0) {
                deliveryFee = String.format(Locale.US, "%.2f", DeliveryInfoActivity.deliveryFee / 100.0);
            } else {
                deliveryFee = "0.00";
            }
            deliverObj.put("deliveryFee", deliveryFee);
            // Zone time prefers the stored delivery time; the zone's average time is used only for
            // the "delivery" type.
            if (DeliveryInfoActivity.deliveryTime > 0) {
                deliverObj.put("zoneTime", DeliveryInfoActivity.deliveryTime);
            } else if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")) {
                if (Helpers.deliveryZone.get("AvgDeliveryTime") != null) {
                    deliverObj.put("zoneTime", Helpers.deliveryZone.get("AvgDeliveryTime"));
                }
            }

            if (DeliveryInfoActivity.currAddress.containsKey("unit")) {
                String suite = (String) DeliveryInfoActivity.currAddress.get("unit");
                if (suite != null && !suite.equalsIgnoreCase("null") && !suite.equals("")) {
                    // Append the suite/apt number to the address in a copy, so the shared map keeps its original address
                    deliverObj = new HashMap(deliverObj);
                    // For example address "1 Main St" with unit "4B" gives "1 Main St 4B".
                    deliverObj.put("address", String.format("%s %s", deliverObj.get("address"), suite));
                }
            }
            cartObj.put("deliveryDetails", deliverObj);

            if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
                // A "doordash" order also sends a validate request built from the current total
                // and tip.
                cartObj.put("doordash_info", Helpers.createDoorDashRequestObj("validate", totals.getTotal(), totals.getTip()));
            }
        }

        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("curbside") && !DeliveryInfoActivity.currVehicle.isEmpty()) {
            // Curbside sends the shared vehicle map as it is.
            cartObj.put("curbsideDetails", DeliveryInfoActivity.currVehicle);
        }

        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("custom") && OrderTypeActivity.selectedOrderType.getMappings().size() > 0) {
            // Only mappings with both a label and an input are sent, keyed by label; no key is
            // added if none qualify.
            HashMap<String, String> mappingsObj = new HashMap<>();
            for (CustomObjects.CotMapping mapping : OrderTypeActivity.selectedOrderType.getMappings()) {
                if (!mapping.getValue().equals("") && !mapping.getUserInput().equals("")) {
                    mappingsObj.put(mapping.getValue(), mapping.getUserInput());
                }
            }
            if (!mappingsObj.isEmpty()) {
                cartObj.put("customFields", mappingsObj);
            }
        }

        // Text updates need both the location setting and the customer's choice; marketing consent
        // depends on the customer alone.
        cartObj.put("allowTextUpdates", false);
        if (Helpers.allowsTextUpdates && (savedCustomerInfo.getTextUpdates())) {
            cartObj.put("allowTextUpdates", true);
        }
        cartObj.put("marketingConsent", false);
        if (savedCustomerInfo.getMarketingOptin()) {
            cartObj.put("marketingConsent", true);
        }

        // The upsell id and whether it was accepted are sent only when an upsell was presented.
        if (!SelectFood_Activity.presentedUpsell.getId().isEmpty()) {
            cartObj.put("upsellId", SelectFood_Activity.presentedUpsell.getId());
            if (SelectFood_Activity.presentedUpsell.isAccepted()) {
                cartObj.put("upsellAccepted", true);
            } else {
                cartObj.put("upsellAccepted", false);
            }
        }

        cartObj.put("appVersion", "1.2");

        // Gift payments send the number, the tender name as provider, and the security code unless
        // it is empty or the literal "null".
        if (selectedTender.getType().equals("gift")) {
            cartObj.put("giftCardNumber", giftCard.getRawCode());
            cartObj.put("giftCardProvider", selectedTender.getName());
            if (giftCard.getCvv() != null && !giftCard.getCvv().isEmpty() && !giftCard.getCvv().equals("null")) {
                cartObj.put("giftCardSecurityNum", giftCard.getCvv());
            }
        }

        // Override keys are renamed to hs* payload keys; unknown keys and empty values are
        // skipped.
        if (!OrderTimeActivity.storeAddressOverrideDict.isEmpty()) {
            for (String key : OrderTimeActivity.storeAddressOverrideDict.keySet()) {
                String iterKey;
                switch (key) {
                    case "locName":
                        iterKey = "hsLocName";
                        break;
                    case "address":
                        iterKey = "hsLocAddr";
                        break;
                    case "state":
                        iterKey = "hsLocStateAbb";
                        break;
                    case "city":
                        iterKey = "hsLocCity";
                        break;
                    case "zip":
                        iterKey = "hsLocZip";
                        break;
                    case "latitude":
                        iterKey = "hsLat";
                        break;
                    case "longitude":
                        iterKey = "hsLong";
                        break;
                    default:
                        iterKey = "";
                        break;
                }

                if (!iterKey.equals("") && OrderTimeActivity.storeAddressOverrideDict.get(key) != null && !OrderTimeActivity.storeAddressOverrideDict.get(key).toString().equals("")) {
                    cartObj.put(iterKey, OrderTimeActivity.storeAddressOverrideDict.get(key));
                }
            }
        }

        // A saved method id is only sent for a logged-in user paying with tender id "1".
        if (LoginActivity.globalLoggedIn) {
            if (selectedTender == null || selectedTender.getTenderId() == null || !selectedTender.getTenderId().equals("1")) {
                // Do nothing for empty or non-card methods of payment
            } else {
                // Only add payment ID if paying with a card
                if (selectedCard.getMethodID() != null && !selectedCard.getMethodID().isEmpty()) {
                    cartObj.put("paymentMethodId", selectedCard.getMethodID());
                }
            }
        }

        // Card data for Till payments
        if (selectedTender != null && selectedTender.getName() != null && selectedTender.getName().equals("till")) {
            HashMap<String, Object> paymentData = new HashMap<>();
            // A new random merchant transaction id is made on every call.
            paymentData.put("merchantTransactionId", UUID.randomUUID());
            paymentData.put("currency", "USD");

            HashMap<String, Object> cardData = new HashMap<>();
            cardData.put("cardHolder", selectedCard.getCleanFullName());
            cardData.put("pan", selectedCard.getRawCode());
            cardData.put("cvv", selectedCard.getCvv());

            // An expiry in MM/YY form is split into month and a four-digit year made by prefixing
            // "20"; a value without "/" sends neither.
            String[] expiration = selectedCard.getCleanExDate().split("/");
            if (expiration.length > 1) {
                cardData.put("expirationMonth", expiration[0]);
                String year = "20" + expiration[1];
                cardData.put("expirationYear", year);
            }
            paymentData.put("cardData", cardData);
            cartObj.put("paymentData", paymentData);
        }

        // The button is disabled and the ticket locked before the request; the lock is not undone
        // here when creation fails, so later edits require cancelling the order.
        disablePayTotalButton();
        ticketLocked = true;

        HznCalls.createOrder(cartObj, (HashMap<String, Object> rtnObj) -> {
            // An empty response means the call itself failed.
            if (rtnObj.isEmpty()) {
                showAlert("Error! (01-O)", "Unable to create order. If this problem persists, please contact support for assistance.");
                callback.onReturn(null);
                return;
            }

            try {
                boolean successBool = false;
                // A missing "_success" counts as failure.
                if (rtnObj.get("_success") != null) {
                    successBool = (Boolean) rtnObj.get("_success");
                }
                if (successBool) {
                    HashMap<String, Object> data = (HashMap<String, Object>) rtnObj.get("_data");
                    if (data != null && data.get("orderId") != null) {
                        String orderId = data.get("orderId").toString();
                        // An order id that is empty or the literal "null" is treated as a failed
                        // creation.
                        if (orderId.equals("") || orderId.equals("null")) {
                            showAlert("Error! (02-O)", "Unable to create order. If this problem persists, please contact support for assistance.");
                            callback.onReturn(null);
                            return;
                        }
                        newDBOrderId = orderId;

                        // The gift card source token, when returned, is kept for payForOrder.
                        if (data.get("giftCardSourceToken") != null) {
                            giftCardSourceToken = data.get("giftCardSourceToken").toString();
                        }
                        callback.onReturn(true);
                        return;
                    } // end _data
                    else {
                        showAlert("Error! (03-O)", "Unable to create order. If this problem persists, please contact support for assistance.");
                        callback.onReturn(null);
                        return;
                    }
                } // end _success
                else {
                    // Non-map errors: a string is shown directly, with "Duplicated order" getting
                    // its own wording; a list shows its first entry, either that string or the
                    // first non-empty value of that map; anything else gets 10-O.
                    if (rtnObj.get("_error") == null || !(rtnObj.get("_error") instanceof HashMap)) {
                        if (rtnObj.get("_error") != null && rtnObj.get("_error") instanceof String) {
                            String errorStr = "We are having difficulty creating your order. If this problem persists, please contact support for assistance.";
                            if (rtnObj.get("_error") != null) {
                                if (rtnObj.get("_error").toString().equals("Duplicated order")) {
                                    showAlert("Duplicate Order!", "This order appears to be a duplicate of one that was just placed. If you intended to place another order please change the name for the order and try again.");
                                } else {
                                    showAlert("Error! (08-O)", rtnObj.get("_error").toString());
                                }
                            } else {
                                showAlert("Error! (09-O)", errorStr);
                            }
                            callback.onReturn(null);
                            return;
                        } else if (rtnObj.get("_error") != null && rtnObj.get("_error") instanceof ArrayList) {
                            ArrayList<Object> errorObj = (ArrayList<Object>) rtnObj.get("_error");
                            if (errorObj != null && errorObj.size() > 0) {
                                if (errorObj.get(0) != null) {
                                    String firstMessage = "We are having difficulty creating your order. If this problem persists, please contact support for assistance.";
                                    if (errorObj.get(0) instanceof String) {
                                        String foundError = errorObj.get(0).toString();
                                        if (!foundError.equals("")) {
                                            firstMessage = foundError;
                                        }
                                    } else if (errorObj.get(0) instanceof HashMap) {
                                        HashMap<String, Object> errorHashMap = (HashMap<String, Object>) errorObj.get(0);
                                        for (String key : errorHashMap.keySet()) {
                                            String foundError = (String) errorHashMap.get(key);
                                            if (foundError != null && !foundError.equals("")) {
                                                firstMessage = foundError;
                                                break;
                                            }
                                        }
                                    }
                                    showAlert("Error! (07-O)", firstMessage);
                                    callback.onReturn(null);
                                    return;
                                }
                            }
                            showAlert("Error! (07-O)", "We are having difficulty creating your order. If this problem persists, please contact support for assistance.");
                            callback.onReturn(null);
                            return;
                        } else {
                            showAlert("Error! (10-O)", "We are having difficulty creating your order. If this problem persists, please contact support for assistance.");
                            callback.onReturn(null);
                            return;
                        }
                    }
                    // A map error is read for "doordash" field errors first, then balance, message
                    // and ResponseMessage, in that order.
                    String errMsg = "";
                    HashMap<String, Object> errorObj = (HashMap<String, Object>) rtnObj.get("_error");
                    if (errorObj != null) {
                        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash") && errorObj.get("field_errors") != null) {
                            //Get field errors from validate
                            ArrayList<Object> fieldErrors = (ArrayList<Object>) errorObj.get("field_errors");
                            // The loop keeps overwriting, so the last non-empty field error is the
                            // one shown.
                            if (fieldErrors != null && fieldErrors.size() > 0) {
                                for (int i = 0; i < fieldErrors.size(); i++) {
                                    HashMap<String, Object> fieldError = (HashMap<String, Object>) fieldErrors.get(i);
                                    if (fieldError.get("error") != null) {
                                        String foundErrMsg = (String) fieldError.get("error");
                                        if (foundErrMsg != null && !foundErrMsg.equals("")) {
                                            errMsg = foundErrMsg;
                                        }
                                    }
                                }
                            }
                            handleDoorDashError(errMsg);
                            return;
                        } else {
                            // A balance error puts the balance in the title, e.g. 5 gives
                            // "Balance: $5" and 5.5 gives "Balance: $5.5", with the server message
                            // as the body.
                            if (errorObj.get("balance") != null) {
                                if (errorObj.get("balance") instanceof Integer) {
                                    String balance = Integer.toString((Integer) errorObj.get("balance"));
                                    showAlert("Balance: $" + balance, (String) errorObj.get("message"));
                                } else if (errorObj.get("balance") instanceof Double) {
                                    String balance = Double.toString((Double) errorObj.get("balance"));
                                    showAlert("Balance: $" + balance, (String) errorObj.get("message"));
                                } else {
                                    showAlert("Balance: $" + (String) errorObj.get("balance"), (String) errorObj.get("message"));
                                }
                            } else if (errorObj.get("message") != null && errorObj.get("message") instanceof String) {
                                String foundMessage = (String) errorObj.get("message");
                                // A message that is empty or the literal "null" shows no alert.
                                if (foundMessage != null && !foundMessage.isEmpty() && !foundMessage.equals("null")) {
                                    showAlert("Error!", foundMessage);
                                }
                            } else if (errorObj.get("ResponseMessage") != null && errorObj.get("ResponseMessage") instanceof String) {
                                showAlert("Error! (04-O)", (String) errorObj.get("ResponseMessage"));
                            } else {
                                String errorStr = "We apologize, but we are having trouble creating your order. If this problem persists, please contact support for assistance.";
                                showAlert("Error! (05-O)", errorStr);
                            }
                        }
                    } // end _error null check
                    else {
                        showAlert("Error! (06-O)", "Unable to create order. If this problem persists, please contact support for assistance.");
                    }
                    callback.onReturn(null);
                }
            } catch (Exception e) {
                // Any cast or lookup failure while reading the response is logged and answered
                // with false, which makes the pay handler show 99-O.
                Log.e("openOrder", e.toString());
                callback.onReturn(false);
            }
        });
    }

    private void payForOrder(Helpers.BoolCallback callback) {
        // Payment is skipped, answering true, when a POS order id already exists, the order is
        // cash, or the total is zero and isTotalAllowed accepts it.
        if (newPOSOrderId.equals("") && !isCashOrder() && !(totals.getTotal() == 0 && isTotalAllowed())) {
            HashMap<String, Object> paymentObj = new HashMap<>();
            // The payment payload carries location and tip, plus a create request for the
            // "doordash" type.
            paymentObj.put("locationId", OrderTypeActivity.currLocation.getNtwkid());
            paymentObj.put("tip", formatTipForPayload());
            if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
                paymentObj.put("doordash_info", Helpers.createDoorDashRequestObj("create", totals.getTotal(), totals.getTip()));
            }

            // Gift tenders are tested before the payment source, so a gift card takes this branch
            // under any source.
            if (selectedTender.getType().equals("gift")) {
                paymentObj.put("giftCardNumber", giftCard.getRawCode());
                paymentObj.put("giftCardProvider", selectedTender.getName());
                if (!giftCardSourceToken.isEmpty() && !giftCardSourceToken.equals("null")) {
                    paymentObj.put("giftCardSourceToken", giftCardSourceToken);
                }

                // Every branch posts to the order created by openOrder and shares
                // createPaymentCallback.
                HznCalls.sendPayment(paymentObj, newDBOrderId, createPaymentCallback(callback));
            } else if (Helpers.api_src.equals("clover")) {
                // The "clover" source sends the card data built by Clover.buildCloverCardDict.
                Object cloverCardObj = Clover.buildCloverCardDict();
                paymentObj.put("cloverCard", cloverCardObj);

                HznCalls.sendPayment(paymentObj, newDBOrderId, createPaymentCallback(callback));
            } else if (Helpers.api_src.equals("square")) {
                // The "square" source sends the selected card's source token.
                paymentObj.put("paymentSourceToken", selectedCard.getSourceToken());

                HznCalls.sendPayment(paymentObj, newDBOrderId, createPaymentCallback(callback));
            } else {
                // Unknown payment API source
                showAlert("Error! (08-P)", "We apologize, but we are having trouble processing your payment. If this problem persists, please contact support for assistance.");
                callback.onReturn(null);
            }
        } else {
            // Return because payment is not needed
            callback.onReturn(true);
        }
    }

    private void showCardError(String errorString) {
        String errorCode = "01-C";
        // The code comes from the second ':'-separated part; for example "x:expired_card" maps to
        // 02-C, and an unknown or missing part keeps 01-C.
        String[] errArray = errorString.split(":");
        if (errArray.length > 1) {
            switch (errArray[1]) {
                case "invalid_card_type":
                    errorCode = "05-C";
                    break;
                case "rate_limit":
                    errorCode = "09-C";
                    break;
                case "incorrect_number":
                    errorCode = "04-C";
                    break;
                case "processing_error":
                    errorCode = "08-C";
                    break;
                case "expired_card":
                    errorCode = "02-C";
                    break;
                case "incorrect_cvc":
                    errorCode = "03-C";
                    break;
                case "invalid_request":
                    errorCode = "06-C";
                    break;
                case "missing":
                    errorCode = "07-C";
                    break;
            }
        }
        // Hides the dialog and re-enables the button so the user can fix the card and retry.
        hideDialog();
        enablePayTotalButton();
        showAlert("Card Error! (" + errorCode + ")", "We're having trouble validating your payment information. Please remove the payment method and re-add it, confirming all of the information is correct. If this problem persists, please contact support for assistance.");
    }

    private Helpers.HashMapCallback createPaymentCallback(Helpers.BoolCallback callback) {
        // Turns a payment response map into the three-way answer the pay handler expects: true
        // when paid, null after an alert was shown, false when reading the response threw.
        return (HashMap<String, Object> rtnObj) -> {
            if (rtnObj.isEmpty()) {
                showAlert("Error! (01-P)", "We apologize, but we are having trouble processing your payment. If this problem persists, please contact support for assistance.");
                callback.onReturn(null);
                return;
            }

            try {
                boolean successBool = false;
                if (rtnObj.get("_success") != null) {
                    successBool = (Boolean) rtnObj.get("_success");
                }
                if (successBool) {
                    if (rtnObj.get("_data") != null) {
                        String foundPosOrderId;
                        HashMap<String, Object> data = (HashMap<String, Object>) rtnObj.get("_data");
                        if (data != null) {
                            foundPosOrderId = (String) data.get("posOrderId");
                            // Storing the POS order id makes a later payForOrder skip charging
                            // again.
                            if (foundPosOrderId != null && !foundPosOrderId.equals("") && !foundPosOrderId.equals("null")) {
                                newPOSOrderId = foundPosOrderId;
                            }
                            // For the "doordash" type a string tracking URL inside "doordash_data"
                            // is kept.
                            if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
                                if (data.get("doordash_data") != null) {
                                    if (data.get("doordash_data") instanceof HashMap) {
                                        HashMap<String, Object> trackingObj = (HashMap<String, Object>) data.get("doordash_data");
                                        if (trackingObj != null && trackingObj.get("delivery_tracking_url") instanceof String) {
                                            String tracking = (String) trackingObj.get("delivery_tracking_url");
                                            if (tracking != null && !tracking.equals("")) {
                                                trackingURL = tracking;
                                            }
                                        }
                                    }
                                }
                            }

                            // A gift balance is kept when it is a non-empty string or a Double;
                            // other types are ignored.
                            if (data.get("giftCardBalance") != null) {
                                if (data.get("giftCardBalance") instanceof String) {
                                    foundPosOrderId = (String) data.get("giftCardBalance");
                                    if (foundPosOrderId != null && !foundPosOrderId.equals("null") && !foundPosOrderId.equals("")) {
                                        giftCardBalance = foundPosOrderId;
                                    }
                                } else if (data.get("giftCardBalance") instanceof Double) {
                                    Double bal = (Double) data.get("giftCardBalance");
                                    if (bal != null) {
                                        giftCardBalance = bal.toString();
                                    }
                                }
                            }
                            callback.onReturn(true);
                            return;
                        } // end _data
                        else {
                            showAlert("Error! (02-P)", "We apologize, but we are having trouble processing your payment. If this problem persists, please contact support for assistance.");
                            callback.onReturn(null);
                            return;
                        }
                    } else {
                        // Success without "_data" is treated as an error.
                        showAlert("Error! (02-P)", "We apologize, but we are having trouble processing your payment. If this problem persists, please contact support for assistance.");
                        callback.onReturn(null);
                        return;
                    }
                } // end _success
                else {
                    String errorStr;
                    if (rtnObj.get("_error") != null && rtnObj.get("_error") instanceof HashMap) {
                        String errMsg = "";
                        HashMap<String, Object> errorObj = (HashMap<String, Object>) rtnObj.get("_error");
                        if (errorObj != null) {
                            // For "doordash", field errors come first and the last non-empty one
                            // is shown; otherwise a nested "error" map with a code is handled like
                            // a normal payment error.
                            if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
                                if (errorObj.get("field_errors") != null && errorObj.get("field_errors") instanceof ArrayList) {
                                    //Get field errors from validate
                                    ArrayList<Object> fieldErrors = (ArrayList<Object>) errorObj.get("field_errors");
                                    if (fieldErrors != null && fieldErrors.size() > 0) {
                                        for (int i = 0; i < fieldErrors.size(); i++) {
                                            HashMap<String, Object> fieldError = (HashMap<String, Object>) fieldErrors.get(i);
                                            if (fieldError.get("error") != null) {
                                                String foundErrMsg = (String) fieldError.get("error");
                                                if (foundErrMsg != null && !foundErrMsg.equals("")) {
                                                    errMsg = foundErrMsg;
                                                }
                                            }
                                        }
                                    }
                                } else if (errorObj.get("error") != null) {
                                    HashMap<String, Object> firstError = (HashMap<String, Object>) errorObj.get("error");
                                    if (firstError != null && firstError.get("code") != null) {
                                        String errCode = (String) firstError.get("code");
                                        if (errCode != null && !errCode.equals("")) {
                                            // card_declined shows the decline alert with the
                                            // server message, falling back to the collected field
                                            // error text.
                                            if (errCode.equals("card_declined")) {
                                                String declineMsg = (String) firstError.get("message");
                                                if (declineMsg == null) {
                                                    declineMsg = errMsg;
                                                }
                                                showPaymentDeclinedResponse(declineMsg);
                                                callback.onReturn(null);
                                                return;
                                            } else if (errCode.equals("charge_already_captured") || errCode.equals("order_already_paid")) {
                                                // already paid = success!
                                                callback.onReturn(true);
                                                return;
                                            } else {
                                                checkPaymentErrorCode(errCode);
                                                callback.onReturn(null);
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached when no code was handled; shows the collected field
                                // error, or the generic text when none was found.
                                handleDoorDashError(errMsg);
                                callback.onReturn(null);
                                return;
                            } else if (errorObj.get("error") != null) {
                                // A non-empty friendly message is shown as it is and ends handling
                                // here.
                                if ((errorObj.get("friendlyMsg") != null)) {
                                    String fMsg = (String) errorObj.get("friendlyMsg");
                                    if (fMsg != null && !fMsg.equals("null") && !fMsg.isEmpty()) {
                                        hideDialog();
                                        enablePayTotalButton();
                                        showAlert("Payment Failed!", fMsg);
                                        return;
                                    }
                                }
                                // The nested error code is then handled the same way as in the
                                // "doordash" branch.
                                HashMap<String, Object> firstError = (HashMap<String, Object>) errorObj.get("error");

                                if (firstError != null && firstError.get("code") != null) {
                                    String errCode = (String) firstError.get("code");
                                    if (errCode != null && !errCode.equals("")) {
                                        if (errCode.equals("card_declined")) {
                                            String declineMsg = (String) firstError.get("message");
                                            if (declineMsg == null) {
                                                declineMsg = errMsg;
                                            }
                                            showPaymentDeclinedResponse(declineMsg);
                                            callback.onReturn(null);
                                            return;
                                        } else if (errCode.equals("charge_already_captured") || errCode.equals("order_already_paid")) {
                                            // already paid = success!
                                            callback.onReturn(true);
                                            return;
                                        } else {
                                            checkPaymentErrorCode(errCode);
                                            callback.onReturn(null);
                                            return;
                                        }
                                    }
                                }
                                // When the error map has no usable code, the generic alert below is
                                // shown.
                            }
                        }
                        // Map errors with nothing usable end in the generic 03-P alert.
                        errorStr = "We apologize, but we are having trouble processing your payment. If this problem persists, please contact support for assistance.";
                        showAlert("Error! (03-P)", errorStr);
                        callback.onReturn(null);
                        return;
                    }
                    if (rtnObj.get("_error") != null && rtnObj.get("_error") instanceof String) {
                        errorStr = (String) rtnObj.get("_error");
                        // A string error is shown unless it is empty or contains "<html>", so an
                        // HTML page body is not put in the alert.
                        if (errorStr != null && !errorStr.equals("") && !errorStr.contains("<html>")) {
                            showAlert("Error! (04-P)", errorStr);
                        } else {
                            errorStr = "We apologize, but we are having trouble processing your payment. If this problem persists, please contact support for assistance.";

                            showAlert("Error! (05-P)", errorStr);
                        }
                        callback.onReturn(null);
                        return;
                    }
                    // Any other error shape gets 06-P.
                    errorStr = "We apologize, but we are having trouble processing your payment. If this problem persists, please contact support for assistance.";
                    showAlert("Error! (06-P)", errorStr);
                    callback.onReturn(null);
                }
            } catch (Exception e) {
                Log.e("payForOrder", e.toString());
                // A failure while reading the response answers false, which the pay handler turns
                // into 99-P.
                callback.onReturn(false);
            }
        };
    }

    void checkPaymentErrorCode(String errorCode) {
        // Unlisted codes keep 01-F and the generic text; some listed codes only change the number.
        String displayMessage = "We're having trouble processing your payment. Please try again.";
        String errorNumber = "01-F";

        switch (errorCode) {
            case "expired_card":
                errorNumber = "04-F";
                displayMessage = "Payment method is expired. Please enter valid card information and try again.";
                break;
            case "invalid_request":
                errorNumber = "06-F";
                displayMessage = "Cannot validate card. Please enter valid card information and try again.";
                break;
            case "token_already_used":
                errorNumber = "13-F";
                break;
            case "card_on_file_missing":
                errorNumber = "03-F";
                break;
            case "incorrect_number":
            case "email_invalid":
            case "incorrect_cvc":
                errorNumber = "05-F";
                displayMessage = "Please remove the payment method and re-add it, confirming all of the information is correct.";
                break;
            case "amount_too_large":
                errorNumber = "02-F";
                displayMessage = "This amount cannot be charged. Please reduce your purchase total and try again.";
                break;
            case "missing":
                errorNumber = "10-F";
                break;
            case "invalid_tax_amount":
                // Tax errors are split by the sign of the stored tax: 08-F for zero or more, 09-F
                // for negative.
                if (totals.getTax() >= 0) {
                    errorNumber = "08-F";
                } else {
                    errorNumber = "09-F";
                }
                break;
            case "invalid_tip_amount":
                errorNumber = "07-F";
                displayMessage = "Tip amount invalid. Please check the amount and try again. If this problem persists, please remove the tip from your transaction and let us know!";
                break;
            case "processing_error":
                errorNumber = "99-F";
                break;
            case "rate_limit":
                errorNumber = "11-F";
                displayMessage = "We're sorry, the payment server is busy. Please wait a moment and try again.";
                break;
            case "resource_missing":
                errorNumber = "12-F";
                displayMessage = "We're having trouble processing your payment. Please check your card details and try again.";
                break;
        }

        // Every message ends with the support sentence; e.g. "rate_limit" shows "Payment Error!
        // (11-F)" with the busy text followed by that sentence.
        displayMessage += " If this problem persists, please contact support for assistance.";
        // The dialog is hidden and the button re-enabled so the user can retry.
        hideDialog();
        enablePayTotalButton();
        showAlert("Payment Error! (" + errorNumber + ")", displayMessage);
    }

    void showPaymentDeclinedResponse(String declineMessage) {
        // Only the number depends on the decline text, which must match exactly; the message body
        // is always the same, and unmatched text keeps 01-D.
        String errorNumber = "01-D";
        String errorMessage = "The provided payment method was declined. Please remove the payment method and re-add it, confirming all of the information is correct. If this problem persists, please contact support for assistance.";
        switch (declineMessage) {
            case "Above maximum transaction count per card":
                errorNumber = "02-D";
                break;
            case "Postal code does not match":
                errorNumber = "03-D";
                break;
            case "INV ACCT NUM: The card has probably been cancelled by the issuer. Ask for another form of payment. Contact support if you believe this to be incorrect.":
                errorNumber = "04-D";
                break;
            case "CVV does not match":
                errorNumber = "05-D";
                break;
            case "CVV could not be verified":
                errorNumber = "06-D";
                break;
            case "CVV is not provided":
                errorNumber = "07-D";
                break;
            case "DECLINED-XXX":
                errorNumber = "08-D";
                break;
            case "REQ NOT PERMITTED THIS MERCH":
                errorNumber = "09-D";
                break;
            case "ACCOUNT CLOSED":
                errorNumber = "10-D";
                break;
            case "DECLINED: No reason provided.":
                errorNumber = "11-D";
                break;
            case "DECLINED: Over limit / Insufficient funds.":
                errorNumber = "12-D";
                break;
            case "TRAN NOT ALLOWED: This type of card cannot be used on this terminal.":
                errorNumber = "13-D";
                break;
            case "SERV NOT ALLOWED: Card type cannot be processed on your merchant processing account. Ask for another form of payment. Contact support if you believe this to be incorrect.":
                errorNumber = "14-D";
                break;
            case "INV MERC ID: Card type possibly not active on your merchant processing account. Ask for another form of payment. Contact support if you believe this to be incorrect.":
                errorNumber = "15-D";
                break;
            case "System Error, please retry":
                errorNumber = "16-D";
                break;
            case "Street address does not match":
                errorNumber = "17-D";
                break;
            case "SERVICE NOT ALLOWED":
                errorNumber = "18-D";
                break;
            case "AVS system error":
                errorNumber = "19-D";
                break;
            case "EXPIRED CARD":
                errorNumber = "20-D";
                break;
            case "EXCEEDS LIMIT":
                errorNumber = "21-D";
                break;
            case "RESTRICTED CARD: Customer bank does not allow this card to be used at this type of merchant.":
                errorNumber = "22-D";
                break;
            case "Postal code could not be verified":
                errorNumber = "23-D";
                break;
            case "Over Limit - Please Insert, Swipe or Try Another Card":
                errorNumber = "24-D";
                break;
            case "PICK UP CARD":
                errorNumber = "25-D";
                break;
            case "BLOCKED,NEW CRD NOT UNBLOCKD":
                errorNumber = "26-D";
                break;
            case "Postal code is not provided":
                errorNumber = "27-D";
                break;
        }
        hideDialog();
        enablePayTotalButton();
        showAlert("Payment Declined (" + errorNumber + ")", errorMessage);
    }

    void showTicketLockedAlert() {
        String message = "Unable to make changes to the order after creation has begun. If you need to make changes now, please use the 'Cancel' button to cancel this order and begin a new one.";
        showAlert("Ticket Locked!", message);
    }

    void showPaymentLimitAlert() {
        String message = "You have reached the limit for saved payment methods. Please remove at least 1 payment method by tapping the red X icon before adding another.";
        // Guests get the single-method wording; logged-in users get the saved-method limit
        // wording.
        if (!LoginActivity.globalLoggedIn) {
            message = "Guests users are limited to a single payment method. Please remove your existing payment method by tapping the red X icon before adding another.";
        }
        showAlert("Limit Reached!", message);
    }

    boolean showAlertIfZeroTotal() {
        // Returns true after the alert when the total is exactly 0, telling the caller to refuse a
        // tip.
        if (totals.getTotal() == 0) {
            String message = "Tips are not supported on orders with a $0 total.";
            showAlert("Cannot Add Tip!", message);
            return true;
        }
        return false;
    }

    void removePaymentMethod(int removeIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Payment Method?");
        builder.setMessage("Are you sure you want to delete this payment method?").setCancelable(true).setPositiveButton("Yes", (dialog, id) -> {
            dialog.cancel();
            // The index is checked again when Yes is pressed, since the list may have changed
            // while the dialog was open; an index now out of range only redraws.
            if (removeIndex < Helpers.paymentArray.size()) {
                
                // Guests and gift tenders remove the card from the local list; a logged-in user's
                // Square-vaulted card is removed through Square and any other through the server,
                // with the list redrawn in the callback.
                if (!LoginActivity.globalLoggedIn || selectedTender.getType().equals("gift")) {
                    Helpers.paymentArray.remove(removeIndex);
                    setPaymentRecyclerData();
                } else {
                    if (Helpers.paymentArray.get(removeIndex).getSquareVaulted()) {
                        Square.removeSquarePaymentMethod(Helpers.paymentArray.get(removeIndex).getNtwkid(), Helpers.paymentArray.get(removeIndex).getToken(), removeIndex, callback -> setPaymentRecyclerData());
                    } else {
                        HznCalls.removePaymentMethodFromList(removeIndex, callback -> setPaymentRecyclerData());
                    }
                }
            } else {
                setPaymentRecyclerData();
            }
        }).setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
        Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button notButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        okButton.setTextColor(Color.BLACK);
        notButton.setTextColor(Color.BLACK);
    }

    private boolean isTotalAllowed() {
        // Each failed rule shows its alert and returns false; a zero total is refused only when
        // the location disallows it.
        if (!Helpers.allowsZeroDolTicket && totals.getTotal() == 0) {
            showAlert("Error!", "This location does not allow orders with a $0 total to be placed.");
            return false;
        }
        if (totals.getMinOrderAmt() > 0) { // If the server sent a min, we are [probably] not meeting it...
            // The minimum is shown in dollars, e.g. 1500 gives "$15.00".
            showAlert("Error!", String.format(Locale.US, "You must meet the required minimum order amount of $%.2f to proceed.", totals.getMinOrderAmt() / 100.0));
            return false;
        }
        return true;
    }

    private boolean isOrderTimeValid() {
        // Creates a date based on now plus the prep time
        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Check & apply buffer if needed
        String prepTimeStr = OrderTypeActivity.currLocation.getPrepTime();
        // A missing prep time counts as 15 minutes, then the dollar-lockout buffer and, for
        // "delivery", the delivery time are added.
        int defaultPrepTime = (prepTimeStr == null) ? 15 : Integer.valueOf(prepTimeStr);
        defaultPrepTime += OrderTimeActivity.dlrLO_currBuffer;
        
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")) {
            if (DeliveryInfoActivity.deliveryTime > 0) {
                defaultPrepTime += DeliveryInfoActivity.deliveryTime;
            }
        }

        // Compare dates with a 5 minute buffer
        c.setTime(new Date());
        // Five minutes of grace are taken off. Example: prep "20", buffer 10 and delivery 30 give
        // 60, then 55, so the earliest allowed time is now plus 55 minutes.
        int newPrepTime = defaultPrepTime -= 5;
        c.add(Calendar.MINUTE, newPrepTime);
        Date minimumTime = c.getTime();

        // A time before that minimum sends the user to pick a new time; sendBackToTime makes later
        // pay taps do the same.
        if (DeliveryInfoActivity.selectedDate.before(minimumTime)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Great Scott!");
            builder.setMessage("It looks like you're placing an order for a time that is no longer available. You'll now be sent to the times screen to confirm a new time.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            SelectFood_Activity.sendBackToTime = true;
                            launchOrderTimeActivity();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLACK);
            return false;
        } else if (Helpers.orderCalendar.getCalendar().size() > Helpers.orderCalendar.getDateIndex() && Helpers.orderCalendar.getDateIndex() == 0 && Helpers.orderCalendar.getTimeIndex() == 0) {
            // Current, "Order ASAP" selected
            if (Helpers.isFutureOrder() && (!futureTimeConfirmed)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // When the "Order ASAP" slot is a future time not yet confirmed, a type that
                // forbids future orders resets the session; otherwise the user confirms and the
                // pay tap is repeated with futureTimeConfirmed set.
                if (!OrderTypeActivity.selectedOrderType.getAllowsFuture()) {
                    builder.setTitle("Uh oh!");
                    builder.setMessage("This order cannot be placed because the " + OrderTypeActivity.selectedOrderType.getDispName() + " order type does not allow future ordering and there is not an available time remaining within the store's hours.").setPositiveButton("OK", (dialog, id) -> {
                        dialog.dismiss();
                        // Send back to home
                        clearDataGoBack();
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setTextColor(Color.BLACK);
                } else {
                    builder.setTitle("Wait a min!");
                    builder.setMessage("You are placing an order for a future time. Did you want to continue?").setCancelable(true).setNegativeButton("Cancel", (dialog, id) -> dialog.cancel()).setPositiveButton("Continue", (dialog, id) -> {
                        dialog.dismiss();
                        futureTimeConfirmed = true;
                        // callOnClick runs every check in the pay handler again, now passing this
                        // one.
                        pay_total_btn.callOnClick();
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    Button notButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button yesButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    notButton.setTextColor(Color.BLACK);
                    yesButton.setTextColor(Color.BLACK);
                }
                // Returns false while the prompt is open; the pay flow goes on only through the
                // Continue button.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private boolean isContactCompleted() {
        // Checked in the order name, phone, email; the first empty field alerts and scrolls toward
        // the customer section at the end.
        if (savedCustomerInfo.getName().equals("")) {
            showAlert("Name Required!", "Please enter a name for the order.");
            recyclerView.smoothScrollToPosition(recyclerView.getBottom());
            return false;
        }
        if (savedCustomerInfo.getPhone().equals("")) {
            showAlert("Phone Required!", "Please enter a phone number for the order.");
            recyclerView.smoothScrollToPosition(recyclerView.getBottom());
            return false;
        }
        if (savedCustomerInfo.getEmail().equals("")) {
            showAlert("Email Required!", "Please enter an email for the order.");
            recyclerView.smoothScrollToPosition(recyclerView.getBottom());
            return false;
        }
        return true;
    }

    private boolean isPaymentSelected() {
        // Cash needs no payment method.
        if (isCashOrder()) {
            return true;
        }
        // Non-gift tenders need at least one card and a selected card with a raw code; a gift
        // tender needs a gift card number.
        if (Helpers.paymentArray.size() == 0 && !selectedTender.getType().equals("gift")) {
            showAlert("Add Payment!", "Please add a payment method in order to checkout.");
            return false;
        } else {
            if (selectedTender.getType().equals("gift")) {
                if (giftCard.getRawCode().equals("")) {
                    showAlert("Add Payment!", "Please add a valid gift card in order to checkout.");
                    return false;
                }
            } else {
                if (selectedCard.getRawCode().equals("")) {
                    showAlert("Select Payment!", "Please select a payment method to continue.");
                    return false;
                }
            }
        }

        return true;
    }

    private void handleDoorDashError(String errorMessage) {
        String message = "We weren't able to create your order with DoorDash using the provided information. Please check your information and try again. If this problem continues, please contact us.";
        // The service's own message is quoted when present; the button is re-enabled for another
        // try.
        if (errorMessage != null && !errorMessage.equals("")) {
            message = String.format(Locale.US, "Error from DoorDash: \"%s\"", errorMessage);
        }
        showAlert("DoorDash Error!", message);
        enablePayTotalButton();
    }

    private void finishOrder() {
        // The gift card source token is cleared now that the order is done.
        giftCardSourceToken = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("All Set!");
        // Not cancelable; OK counts an app run, resets shared state and returns to the home map.
        builder.setMessage(Helpers.setUserCompletionMessage()).setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
            dialog.cancel();
            Helpers.incrementAppRuns();
            clearDataGoBack();
        });
        AlertDialog alert = builder.create();
        alert.show();
        Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(Color.BLACK);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;

        // The store marker uses the location's address and coordinates unless the override map
        // supplies them.
        String address = OrderTypeActivity.currLocation.getAddress();
        double lat = OrderTypeActivity.currLocation.getLatitude();
        double lng = OrderTypeActivity.currLocation.getLongitude();

        // Get store address, latitude, and longitude from the dictionary
        if (!OrderTimeActivity.storeAddressOverrideDict.isEmpty()) {
            String overriddenAddress = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("address", "");
            if (overriddenAddress != null && !overriddenAddress.isEmpty()) {
                address = overriddenAddress;
            }

            String overridenLatitude = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("latitude", "");
            String overridenLongitude = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("longitude", "");

            // Both coordinates must be present; if either fails to parse, both fall back to the
            // location's own values.
            if (overridenLatitude != null && !overridenLatitude.isEmpty() && overridenLongitude != null && !overridenLongitude.isEmpty()) {
                try {
                    lat = Double.parseDouble(overridenLatitude);
                    lng = Double.parseDouble(overridenLongitude);
                } catch (NumberFormatException e) {
                    // Default to OrderTypeActivity values in case of parsing failure
                    lat = OrderTypeActivity.currLocation.getLatitude();
                    lng = OrderTypeActivity.currLocation.getLongitude();
                    Log.e("Exception", e.toString());
                }
            }
        }

        LatLng destination = new LatLng(lat, lng);

        Marker destinationMarker = gMap.addMarker(new MarkerOptions().position(destination).title(address));
        mMarkerArray.add(destinationMarker);

        // With a device position both markers are fitted with 100 px padding; the camera move
        // waits for the map-loaded callback, as bounds-based updates need the map laid out.
        if (globalLocation != null) {
            LatLng currentLocation = new LatLng(globalLocation.getLatitude(), globalLocation.getLongitude());
            Marker currentLocationMarker = gMap.addMarker(new MarkerOptions().position(currentLocation).title("Current Position").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
            mMarkerArray.add(currentLocationMarker);

            gMap.setOnMapLoadedCallback(() -> {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : mMarkerArray) {
                    builder.include(marker.getPosition());
                }
                try {
                    // Zooming to bounds
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                    gMap.moveCamera(cu);
                    gMap.animateCamera(cu);
                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e);
                }
            });
        } else {
            gMap.setOnMapLoadedCallback(() -> {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : mMarkerArray) {
                    builder.include(marker.getPosition());
                }
                try {
                    // Zooming to bounds
                    CameraUpdate cuOne = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
                    // With one marker the bounds are a single point, so the camera centres there
                    // and then zooms to level 10.
                    gMap.moveCamera(cuOne);
                    CameraUpdate cu = CameraUpdateFactory.zoomTo(10);
                    gMap.animateCamera(cu);

                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e);
                }
            });
        }
    }

    void openMapForPlace() {

        try {
            // The address lines are built with the same override rules as the location section.
            String address = OrderTypeActivity.currLocation.getAddress();
            String cityStateZip = OrderTypeActivity.currLocation.getCity() + ", " + OrderTypeActivity.currLocation.getState() + OrderTypeActivity.currLocation.getZip();

            if (!OrderTimeActivity.storeAddressOverrideDict.isEmpty()) {
                String dictAddress = (String) OrderTimeActivity.storeAddressOverrideDict.get("address");
                if (dictAddress != null && !dictAddress.equals("")) {
                    address = dictAddress;
                }
                String dictCity = (String) OrderTimeActivity.storeAddressOverrideDict.get("city");
                if (dictCity != null && !dictCity.equals("")) {
                    String dictState = (String) OrderTimeActivity.storeAddressOverrideDict.get("state");
                    if (dictState != null && !dictState.equals("")) {
                        cityStateZip = String.format("%s, %s", dictCity, dictState);
                        String dictZip = (String) OrderTimeActivity.storeAddressOverrideDict.get("zip");
                        if (dictZip != null && !dictZip.equals("")) {
                            cityStateZip = String.format("%s %s", cityStateZip, dictZip);
                        }
                    } else {
                        cityStateZip = dictCity;
                    }
                }

            }

            if (address == null) {
                showAlert("Error!", "Unable to load map for location. If this problem persists, please contact support for assistance.");
                return;
            }

            // Throws NameNotFoundException when the Google Maps app is not installed, which jumps
            // to the install alert; the web search below is used only when the installed app
            // cannot handle the intent.
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);

            // A geo URI with a query searches for the address text rather than using coordinates.
            String uriStr = "geo:0,0?q=" + address + " " + cityStateZip;
            Uri location = Uri.parse(uriStr);

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(this.getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                // If no google maps app, search in web browser
                Intent webMapIntent = new Intent(Intent.ACTION_VIEW);
                webMapIntent.setData(Uri.parse("https://www.google.com/maps/search/?api=1&query=" + address + " " + cityStateZip));
                startActivity(webMapIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Uh Oh!");
            builder.setMessage("You don't have Google Maps installed. Please install and try again.").setCancelable(false).setPositiveButton("OK", (dialog, id) -> dialog.cancel());
            AlertDialog alert = builder.create();
            alert.show();
            Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLACK);
        }
    }

    private boolean checkForMinMaxViolation() {
        boolean displayAlert = false;
        // The cart holds one entry per unit, so counting an item's id gives its quantity.
        ArrayList<String> itemNumArray = new ArrayList<>();
        ArrayList<Menu_Item_Object> minMenuItems = new ArrayList<>();
        ArrayList<Menu_Item_Object> maxMenuItems = new ArrayList<>();

        for (Menu_Item_Object item : SelectFood_Activity.itemsCart) {
            itemNumArray.add(item.getId());

            int minQty = Integer.parseInt(item.getMinQty());
            int maxQty = Integer.parseInt(item.getMaxQty());

            // A limit of "0" means no limit.
            if (minQty != 0) {
                minMenuItems.add(item);
            }
            if (maxQty != 0) {
                maxMenuItems.add(item);
            }
        }

        if (!minMenuItems.isEmpty()) {
            for (Menu_Item_Object item : minMenuItems) {
                // Example: a minimum of 2 with one entry gives an alert. Only the first violation
                // is reported, and minimums are checked before maximums.
                if (Collections.frequency(itemNumArray, item.getId()) < Integer.parseInt(item.getMinQty())) {
                    displayAlert = true;
                    showAlert("Heads up!", "The " + item.getName() + " requires a minimum purchase amount of " + item.getMinQty() + ". Without meeting the minimum you won't be able to place your order.");
                    break;
                }
            }
        }

        if (!displayAlert) {
            if (!maxMenuItems.isEmpty()) {
                for (Menu_Item_Object item : maxMenuItems) {
                    if (Collections.frequency(itemNumArray, item.getId()) > Integer.parseInt(item.getMaxQty())) {
                        displayAlert = true;
                        showAlert("Heads up!", "The " + item.getName() + " is limited to a quantity of " + item.getMaxQty() + ". You have too many in your cart to place your order.");
                        break;
                    }
                }
            }
        }
        // True means an alert was shown and checkout should stop.
        return displayAlert;
    }

    private void checkDollarLockout() {
        // Check & apply buffer if needed
        if (OrderTimeActivity.dlrLO > 0 && OrderTimeActivity.dlrLO_timeBuff > 0) {
            // Applies only when both the dollar step and the time buffer are positive and the
            // rough subtotal is above zero.
            Double cartSubTotal = OrderTimeActivity.calculateRoughTotal(SelectFood_Activity.itemsCart);
            if (cartSubTotal > 0) {
                int alreadyAdded = OrderTimeActivity.dlrLO_currBuffer;
                // The buffer is the number of whole steps in the rough subtotal times the minutes
                // per step: subtotal 250, step 100 and buffer 15 give 2 times 15, or 30 minutes.
                int newBuff = (int) (((long) (cartSubTotal / OrderTimeActivity.dlrLO)) * OrderTimeActivity.dlrLO_timeBuff);

                // A changed buffer is saved for isOrderTimeValid; the warning banner and
                // sendBackToTime are only set if not already flagged.
                if (newBuff != alreadyAdded) {
                    OrderTimeActivity.dlrLO_currBuffer = newBuff;

                    if (!SelectFood_Activity.sendBackToTime) {
                        Banner.make(findViewById(android.R.id.content), getBaseContext(), Banner.WARNING, "Order Time Updated!\n We will need to re-evaluate your order time before you can checkout. You will be taken to the time selection screen before payment.\nclick X to dismiss.", Banner.TOP);
                        Banner.getInstance().show();

                        SelectFood_Activity.sendBackToTime = true;
                    }
                }
            }
        }
    }

    void removeItem(int position) {
        if (ticketLocked) {
            showTicketLockedAlert();
        } else {
            mDialog.setMessage("Loading...");
            showDialog();

            // The current lockout is kept and the global one reset, so it can be rebuilt from the
            // remaining items and compared.
            CustomObjects.LockOutPeriod defaultLP = Helpers.maxLockoutPeriod;
            Helpers.maxLockoutPeriod = new CustomObjects.LockOutPeriod();

            SelectFood_Activity.itemsCart.remove(position);
            // Only shows an alert if the remaining cart breaks a limit; the removal stands either
            // way.
            checkForMinMaxViolation();
            setOrderSummaryRecyclerData();

            if (SelectFood_Activity.itemsCart.isEmpty()) {
                // For an empty cart the old lockout is compared with a fresh default; any
                // difference means the removed items had timing rules.
                if (!(defaultLP.getTotalMinutes().equals(Helpers.maxLockoutPeriod.getTotalMinutes()))) {
                    // The lockout period changed, so the order time has to be chosen again
                    Helpers.orderCalendar.setDateIndex(0);
                    Helpers.orderCalendar.setTimeIndex(0);
                    SelectFood_Activity.sendBackToTime = true;

                    Banner.make(findViewById(android.R.id.content), getBaseContext(), Banner.WARNING, "Order Time Updated! \n Your cart previously had special timing rules that have changed, please re-select an order time.", Banner.BOTTOM, 4000).show();
                    Banner.getInstance().setDelay(7500);
                }

                // Leaves checkout, to the time screen if flagged or back to the menu.
                cartEmptied();
            } else {
                // Recalculate the lockout period from the remaining items
                for (Menu_Item_Object foundItem : SelectFood_Activity.itemsCart) {
                    int prepTime = 0;
                    try {
                        // A non-numeric prep time counts as 0.
                        prepTime = Integer.parseInt(foundItem.getPrepTime());
                    } catch (NumberFormatException e) {
                        Log.e("prepTime is NaN", e.toString());
                    }
                    // Items with non-daily availability or a positive prep time feed the rebuilt
                    // lockout.
                    if (!foundItem.getAvailableDays().equals("daily") || prepTime > 0) {
                        Helpers.setMaxLockout(Helpers.calcLockOutPeriod(foundItem));
                    }
                }

                if (!defaultLP.getTotalMinutes().equals(Helpers.maxLockoutPeriod.getTotalMinutes())) {
                    if (!SelectFood_Activity.sendBackToTime) {
                        Banner.make(findViewById(android.R.id.content), getBaseContext(), Banner.WARNING, "Order Time Updated! \n We will need to re-evaluate your order time before you can checkout. You will be taken to the time selection screen before payment.\nclick X to dismiss.", Banner.TOP).show();

                        // Sent back to time selection before checkout
                        SelectFood_Activity.sendBackToTime = true;
                    }
                }

                // The dollar buffer and the totals are recomputed for the smaller cart.
                checkDollarLockout();
                setTotals();
            }
        }
    }

    private void cartEmptied() {
        hideDialog();
        // The flag is cleared before leaving, and launchOrderTimeActivity sees an empty cart, so
        // fromPayScreen is false.
        if (SelectFood_Activity.sendBackToTime) {
            SelectFood_Activity.sendBackToTime = false;
            launchOrderTimeActivity();
        } else {
            finish();
            startActivity(new Intent(this, SelectFood_Activity.class));
        }
    }

    void cancelOrderIconTapped() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel Order?");
        // Yes discards the whole order, even once the ticket is locked; No keeps the screen as it
        // is.
        builder.setMessage("Are you sure you would like to cancel the order you started? If so, your basket will be cleared and current selections will be lost").setCancelable(true).setPositiveButton("Yes, Cancel", (dialog, id) -> {
            clearDataGoBack();
        }).setNegativeButton("No ", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
        Button yesButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        yesButton.setTextColor(Color.BLACK);
    }

    private void clearDataGoBack() {
        // Shared order state is reset before returning to the home map, and this activity is
        // finished.
        Helpers.resetGlobalVariables();
        Intent returnToMap = new Intent(this, HomeMaps_Activity.class);
        finish();
        startActivity(returnToMap);
    }

    @SuppressLint("SetTextI18n")
    void customTipClicked() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);

        // An existing tip is shown in "$0.00" form so the watcher below can reformat it.
        if (selectedTip.getAmount() > 0) {

            edittext.setText(String.format(Locale.US, "$%.2f", selectedTip.getAmount()));
        }

        edittext.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text equal to current is skipped, so the watcher's own setText is not processed
                // again.
                if (!s.toString().equals(current)) {
                    edittext.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[$,.]", "");

                    double parsed;
                    try {
                        // Typing 5, 0, 0 gives "$0.05", "$0.50" and "$5.00"; text that does not
                        // parse, such as an emptied field, becomes "$0.00".
                        parsed = Double.parseDouble(cleanString);
                    } catch (NumberFormatException e) {
                        Log.e("parsed is NaN!", e.toString());
                        parsed = 0.0;
                    }

                    // Every typed digit is treated as cents, so "1234" is formatted as 12.34 in
                    // the US currency format.
                    String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed / 100));

                    current = formatted;
                    edittext.setText(formatted);
                    edittext.setSelection(formatted.length());

                    edittext.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Numeric keyboard with a decimal key, and a key listener taking digits and a decimal
        // point but no sign.
        edittext.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edittext.setKeyListener(DigitsKeyListener.getInstance(Locale.US, false, true));

        builder.setTitle("Add Tip");
        builder.setMessage("Please enter the tip amount.");

        builder.setView(edittext);

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // An empty field saves nothing.
                String valEntered = edittext.getText().toString();
                if (!valEntered.equals("")) {
                    // Only "," and "$" are removed before Double.parseDouble, as the text is in
                    // the US currency format.
                    String cleanString = valEntered.replace(",", "");
                    String cleanedUp = cleanString.replace("$", "");
                    double enteredDbl = Double.parseDouble(cleanedUp);
                    // Saved as a flat dollar tip on index 3, and totals are recalculated with it.
                    selectedTip.setAmount(enteredDbl);
                    selectedTip.setFlat(true);
                    selectedTip.setBtnIdx(3);

                    setTotals();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        androidx.appcompat.app.AlertDialog alert = builder.create();
        // Asks for the keyboard as soon as the dialog opens.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alert.show();
        Button notButton = alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
        Button okButton = alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        notButton.setTextColor(Color.DKGRAY);
        okButton.setTextColor(Color.DKGRAY);
        edittext.requestFocus();
    }

    void launchSelectFoodActivity() {
        // Once locked, leaving for the menu goes through the cancel prompt.
        if (ticketLocked) {
            cancelOrderIconTapped();
        } else {
            Intent returnToMain = new Intent(this, SelectFood_Activity.class);
            finish();
            startActivity(returnToMain);
        }
    }

    void launchNotesActivity(int selItemNum) {
        mDialog.setMessage("Loading...");
        showDialog();
        if (ticketLocked) {
            showTicketLockedAlert();
        } else {
            Intent goNotesActivity = new Intent(this, NotesActivity.class);
            // The notes screen receives the item's cart position.
            goNotesActivity.putExtra("selPosition", selItemNum);
            startActivity(goNotesActivity);
        }
    }

    void launchSelectOptionsActivity(int selItemNum) {
        if (ticketLocked) {
            showTicketLockedAlert();
        } else {
            showDialog();
            // The options screen reads these statics: the cart item, its own option set list, edit
            // mode and the position to write back to.
            SelectOptions_Activity.currItem = SelectFood_Activity.itemsCart.get(selItemNum);
            SelectOptions_Activity.currOptionSets = SelectFood_Activity.itemsCart.get(selItemNum).getOptionSets();
            SelectOptions_Activity.editingItem = true;
            SelectOptions_Activity.presetPosition = selItemNum;

            Intent goSelectOptionsActivity = new Intent(this, SelectOptions_Activity.class);
            startActivity(goSelectOptionsActivity);
        }
    }

    void launchOrderTypeActivity() {
        if (ticketLocked) {
            showTicketLockedAlert();
        } else {
            // Tells the type screen it was opened from checkout.
            OrderTypeActivity.fromPayScreen = true;
            startActivity(new Intent(this, OrderTypeActivity.class));
        }
    }

    void launchOrderTimeActivity() {
        if (ticketLocked) {
            showTicketLockedAlert();
        } else {
            // fromPayScreen is set only while the cart still has items.
            OrderTypeActivity.fromPayScreen = !SelectFood_Activity.itemsCart.isEmpty();
            Intent launchOrderTimeFrag = new Intent(this, OrderTimeActivity.class);
            launchOrderTimeFrag.putExtra("order_type_str", OrderTypeActivity.selectedOrderType.getDispName());
            // The time screen receives the type name and a detail string: custom mappings as
            // "label: input" joined with no separator between entries, the vehicle text for
            // curbside, or the address for delivery and "doordash" plus any delivery estimate.
            switch (OrderTypeActivity.selectedOrderType.getOrderType()) {
                case "custom":
                    if (OrderTypeActivity.selectedOrderType.getMappings().size() > 0) {
                        StringBuilder appendStr = new StringBuilder();
                        for (int i = 0; i < OrderTypeActivity.selectedOrderType.getMappings().size(); i++) {
                            CustomObjects.CotMapping mapping = OrderTypeActivity.selectedOrderType.getMappings().get(i);
                            appendStr.append(mapping.getValue()).append(": ").append(mapping.getUserInput());
                        }
                        launchOrderTimeFrag.putExtra("address_str", appendStr.toString());
                    }
                    break;
                case "curbside":
                    launchOrderTimeFrag.putExtra("address_str", (String) DeliveryInfoActivity.currVehicle.get("VehicleStr"));
                    break;
                case "delivery":
                case "doordash":
                    launchOrderTimeFrag.putExtra("address_str", (String) DeliveryInfoActivity.currAddress.get("AddressStr"));
                    if (!OrderTimeActivity.estimateStr.equals("")) {
                        launchOrderTimeFrag.putExtra("deliveryEstimate", OrderTimeActivity.estimateStr);
                    }
                    break;
            }
            startActivity(launchOrderTimeFrag);
        }
    }

    void launchLoginActivity() {
        if (ticketLocked) {
            showTicketLockedAlert();
        } else {
            // Marks the login as started from checkout.
            LoginActivity.loginFromCheckout = true;
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    void launchRewardsActivity() {
        if (ticketLocked) {
            showTicketLockedAlert();
        } else {
            RewardsActivity.fromPayScreentoReward = true;
            startActivity(new Intent(this, RewardsActivity.class));
        }
    }

    void showAuthFailureAlert() {
        // Builds the dialog on the stored checkout context; without one nothing is shown.
        if (checkoutContext == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(checkoutContext);

        builder.setTitle("Authentication Failure!");

        // A logged-in user with an unlocked ticket is sent to log in again; otherwise the user is
        // logged out and the session reset.
        if (LoginActivity.globalLoggedIn && !ticketLocked) {
            builder.setMessage("We are unable to authenticate your request with the server. Please login and try again. If this problem persists, please contact support for assistance.").setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
                dialog.dismiss();
                launchLoginActivity();
            });
        } else {
            builder.setMessage("We are unable to authenticate your request with the server. Your session will now be restarted. If this problem persists, please contact support for assistance.").setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
                Helpers.setLoggedOut();
                clearDataGoBack();
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
        Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(Color.BLACK);
    }
}
