/*
 * Runs the home screen, which has a map of merchant locations, a searchable list of the same
 * locations, and a settings menu that slides in over a dark overlay. Each onResume calls
 * fetchLocations, which shows the shared progress dialog, fetches merchant data, replaces
 * globalBiz, rebuilds the list adapter and draws store markers once the map is ready. onMapReady
 * also draws them if the adapter already exists, so store markers appear whichever of the fetch
 * and the map finishes second. Static fields such as globalBiz, userLocation and mDialog are
 * shared with other screens, together with statics in Helpers, Constants, LoginActivity and
 * Checkout_Activity. Tapping a marker's info window leads through startOrderTypesSegue and a guest
 * prompt to launchOrderTypesActivity. Each settings entry that opens an account screen first
 * checks the connection, then the app version, then the login state.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.shasin.notificationbanner.Banner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback so that setupView can pass this activity to getMapAsync and
 * receive the map in onMapReady.
 */
public class HomeMaps_Activity extends AppCompatActivity implements OnMapReadyCallback {

    // PROPERTIES
    private static final String TAG = "MapFragment";
    /**
     * Request code sent with the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    // views
    private ImageView settings_btn;
    private TextView mobile_pay_btn;
    private RelativeLayout darkScreen;
    private LinearLayout settings_view;
    private ImageView signOut_iv;
    private TextView signOut_lbl;
    private TextView loyalty_rewards_lbl;
    private ImageView loyalty_iv;
    private TextView notifications_lbl;
    private ImageView notifications_iv;
    private TextView order_history_lbl;
    private ImageView order_history_iv;
    private TextView payment_info_lbl;
    private ImageView payment_info_iv;
    private TextView update_account_lbl;
    private ImageView update_account_iv;
    private TextView faqs_lbl;
    private LinearLayout faq_ll;
    private ImageView faq_iv;
    private TextView link1_lbl;
    private ImageView link1_iv;
    private LinearLayout link1_ll;
    private TextView link2_lbl;
    private ImageView link2_iv;
    private LinearLayout link2_ll;
    private TextView email_support_lbl;
    private ImageView email_support_iv;

    private CardView map_cV;
    private ImageButton expand_map_btn;
    private RecyclerView businessDetails_rV;
    private EditText search_text;
    private ImageButton search_cancel;
    private RelativeLayout relativeLayout_banner_cancel;
    private TextView tv_success_message;
    public static ProgressDialog mDialog;

    // classes
    public static CustomObjects.Business globalBiz = new CustomObjects.Business();
    /**
     * Stays null until the first successful fetch builds it, so the search watcher, filter and
     * onMapReady check it before use.
     */
    private Business_Details_RecyclerAdapter adapter;

    // objects
    private final ArrayList<Marker> mMarkerArray = new ArrayList<>();
    /**
     * Its parity decides what a settings tap does: even opens the menu, odd closes it. Every other
     * path that closes the menu resets it to 0, so the next settings tap opens the menu again.
     */
    int tapCount = 0;
    /**
     * Null until onMapReady runs, which is why fetchLocations falls back to hiding the dialog when
     * the map is not ready yet.
     */
    private GoogleMap googleMap;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Static last known device location. setMapListeners centres on it when it is set and falls
     * back to Constants.defaultLocation when it is null.
     */
    public static Location userLocation;
    /**
     * Shared counter for checkLocationPermission and checkLocationServices. A real permission
     * check happens only when its value is a multiple of 5.
     */
    private Integer locationCheckCt = 0;
    /**
     * Makes sure the location-services prompt is shown at most once for each instance of this
     * activity.
     */
    private Boolean showedLocPermAlert = false;
    /**
     * Current map height in dp. It starts at 300 and is switched by the expand button between 300
     * and the full-screen height that the button computes.
     */
    private float map_height = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_maps_activity);
        // On Android 15 and later, when Helpers.hasFrontCamera is true, the root content is padded
        // down by the theme's action bar height minus 15 pixels. For example, a 56 dp bar at
        // density 3 resolves to 168 px, which gives 153 px of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && Helpers.hasFrontCamera(this)) {
            int actionBarHeight = 0;
            View rootView = findViewById(android.R.id.content);
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // complexToDimensionPixelSize turns the resolved attribute into whole pixels for
                // the current display density.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            actionBarHeight -= 15;
            // Only the top edge is padded. Left, right and bottom stay at 0.
            rootView.setPadding(0, actionBarHeight, 0, 0);
        }

        // instantiate variables
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // progress dialog
        mDialog = new ProgressDialog(this);
        // The same dialog object is reused for every fetch. showDialog and hideDialog toggle it
        // and launchOrderTypesActivity changes its message, so it is built once here.
        mDialog.setMessage("Fetching data...");
        // Not cancelable, so the user cannot dismiss it while a fetch is running. Code must call
        // hideDialog on every path that finishes.
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);

        // setup functionality
        setupView();
    }

    /**
     * Runs a fresh merchant fetch and the tracking-banner check every time the screen comes back
     * to the foreground, not only on first launch.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A false result covers both a call without success and a success with no data payload.
        // Both paths end in the alert below.
        fetchLocations(complete -> {
            if(complete) {
                // Runs only after fetchLocations has replaced globalBiz, so the global constants
                // are derived from the freshly fetched business.
                Helpers.setGlobalConstants();
                // check if mobile pay button should be visible
                if(Constants.hasMobilePay){
                    // The mobile pay entry is made INVISIBLE rather than GONE when the feature is
                    // off, so it keeps its place in the layout.
                    mobile_pay_btn.setVisibility(View.VISIBLE);
                }else{
                    mobile_pay_btn.setVisibility(View.INVISIBLE);
                }
                // log user in if needed
                if(Helpers.settings.getBoolean("logged_in", false)){
                    // When the stored settings say the user is logged in, the session is renewed
                    // on every resume. On success the device is registered and the badge count is
                    // refreshed. On failure showLoginErrorAlert marks the user logged out and
                    // offers to sign in again.
                    HznCalls.hollownestLogin(success -> {
                        if(success){
                            HznCalls.registerDevice();
                            HznCalls.updateBadgeCt();
                            hideDialog();
                        }else{
                            showLoginErrorAlert();
                        }
                    });
                }
                // use the guest session tokens if no token is set yet
                if(!globalBiz.getGuestToken().equals("") && Helpers.jwt.getToken().equals("")){
                    // Guest tokens are copied only when the fetched guest token is non-empty and
                    // no JWT token is set yet, so an existing token is never overwritten here.
                    Helpers.jwt.setToken(globalBiz.getGuestToken());
                    Helpers.jwt.setRefreshToken(globalBiz.getGuestRefreshToken());
                }
            }else{
                // On failure the dialog is hidden here, because fetchLocations skips its own
                // hideDialog calls when the fetch fails.
                hideDialog();
                showAlert("Uh oh!", "We're unable to retrieve location information. Please check your connection and try again. If this problem persists, please contact support for assistance.");
            }
        });

        // show alert banner if there is a current order being tracked
        if(!Checkout_Activity.trackingURL.equals("") && !Helpers.dismissedTrackingBanner){
            // The banner is shown only while Checkout_Activity.trackingURL is non-empty and the
            // user has not dismissed it. The dismissal flag is set by the banner's cancel control
            // or by launchOrderTypesActivity.
            Banner.make(
                    findViewById(android.R.id.content),
                    getBaseContext(),
                    Banner.TOP,
                    R.layout.banner_success
            );

            // Get reference of widgets from notification_bar
            TextView tv_success_title                     = Banner.getInstance().getBannerView().findViewById(R.id.tv_success_title);
            // These two views are kept in fields because bannerClickListener attaches its handlers
            // to them after the banner is built.
            tv_success_message                            = Banner.getInstance().getBannerView().findViewById(R.id.tv_success_message);
            relativeLayout_banner_cancel                  = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);

            // Set the text
            tv_success_title.setText("Tracking Available!");
            tv_success_message.setText("Tap here to track your current order, or click X to remove this message");

            // show banner and set click listeners
            Banner.getInstance().show();
            // Must run after the two fields above are assigned, or the click listeners would
            // attach to stale or null views.
            bannerClickListener();
        }

        // Checked on every resume. showReview itself decides, from a stored run counter, whether
        // the rating prompt appears.
        showReview();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the progress dialog so it does not stay on screen when this activity leaves the
        // foreground, including the case where launchOrderTypesActivity left it showing while
        // OrderTypeActivity opens.
        hideDialog();
        // Clearing focus fires the search focus listener, which hides the cancel button and shows
        // the map again, so the screen is reset when the user returns.
        searchLoseFocus();
        hideKeypad();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // SETUP METHODS

    private void setupView(){
        // setup view controls
        formatUI();

        // setup map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.home_map_mV);
        // The map arrives asynchronously in onMapReady. If the fragment is not in the layout, no
        // map callback ever happens and the store markers are never drawn.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // set objects
        map_cV = findViewById(R.id.home_map_fragment_cV);
        // All views must be looked up before the orientation check and the listener setup below,
        // because those read them right away.
        expand_map_btn = findViewById(R.id.expand_map_btn);
        businessDetails_rV = findViewById(R.id.home_map_list_rV);
        search_cancel = findViewById(R.id.home_map_cancel_btn);
        search_text = findViewById(R.id.home_map_search_eT);
        settings_view = findViewById(R.id.maps_biz_settings_view_ll);
        darkScreen = (RelativeLayout) findViewById(R.id.RelativeLayout_DarkScreen);

        // settings screen labels
        settings_btn = (ImageView) findViewById(R.id.home_settings_btn);
        mobile_pay_btn = (TextView) findViewById(R.id.home_mobile_pay_btn);
        loyalty_rewards_lbl = (TextView) findViewById(R.id.maps_biz_settings_loyalty_lbl);
        loyalty_iv = (ImageView) findViewById(R.id.maps_biz_settings_loyalty_iV);
        notifications_lbl = (TextView) findViewById(R.id.maps_biz_settings_notifications_lbl);
        notifications_iv = (ImageView) findViewById(R.id.maps_biz_settings_notifications_iV);
        order_history_lbl = (TextView) findViewById(R.id.maps_biz_settings_order_history_lbl);
        order_history_iv = (ImageView) findViewById(R.id.maps_biz_settings_order_history_iV);
        payment_info_lbl = (TextView) findViewById(R.id.maps_biz_settings_payments_lbl);
        payment_info_iv = (ImageView) findViewById(R.id.maps_biz_settings_payments_iV);
        update_account_lbl = (TextView) findViewById(R.id.maps_biz_settings_update_account_lbl);
        update_account_iv = (ImageView) findViewById(R.id.maps_biz_settings_update_account_iV);
        faq_ll = (LinearLayout) findViewById(R.id.maps_biz_settings_faq_ll);
        faq_iv = (ImageView) findViewById(R.id.maps_biz_settings_faq_iV);
        faqs_lbl = (TextView) findViewById(R.id.maps_biz_settings_faq_lbl);
        link1_ll = (LinearLayout) findViewById(R.id.maps_biz_settings_link1_ll);
        link1_iv = (ImageView) findViewById(R.id.maps_biz_settings_link1_iV);
        link1_lbl = (TextView) findViewById(R.id.maps_biz_settings_link1_lbl);
        link2_ll = (LinearLayout) findViewById(R.id.maps_biz_settings_link2_ll);
        link2_iv = (ImageView) findViewById(R.id.maps_biz_settings_link2_iV);
        link2_lbl = (TextView) findViewById(R.id.maps_biz_settings_link2_lbl);
        email_support_lbl = (TextView) findViewById(R.id.maps_biz_settings_email_support_lbl);
        email_support_iv = (ImageView) findViewById(R.id.maps_biz_settings_email_support_iV);
        signOut_lbl = (TextView) findViewById(R.id.maps_biz_settings_signout_lbl);
        signOut_iv = (ImageView) findViewById(R.id.maps_biz_settings_signout_iV);

        // initial logic and listeners
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // hide map view in landscape mode
            hideMapView();
        }else{
            // show map view otherwise
            showMapView();
        }

        // The menu starts closed. The false branch skips setupSettingsScreenLabels, so labels are
        // only styled when the menu first opens.
        showSettingsScreen(false);
        // Filters the location list as the user types. Non-empty text goes to filter, and empty
        // text puts the full location list back.
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                // The query is lowercased with the default locale before filter lowercases it
                // again for the comparison.
                String text = search_text.getText().toString().toLowerCase(Locale.getDefault());
                if(text.length() > 0){
                    filter(text);
                }else{
                    // Points the adapter's shared static list back at every fetched location,
                    // undoing any earlier filtering. The adapter may still be null if no fetch has
                    // succeeded yet.
                    Business_Details_RecyclerAdapter.businessDetailsModelArrayList = globalBiz.getLocations();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });

        // Cycles the map card between 300 dp and nearly full screen. For example, with
        // heightPixels 2400 at density 3 the screen is 800 dp, so the full height is 695 dp. A tap
        // at 300 sets 695 dp, which is 2085 px, and the next tap at 695 goes back to 300. If the
        // screen size changes in between, the stored value matches no branch and the last branch
        // resets it to 300.
        expand_map_btn.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(expand_map_btn);
            // hide keyboard
            search_text.setText("");
            // Clearing the search first keeps the full list showing behind the resized map, and
            // losing focus lets the focus listener show the map again.
            hideKeypad();
            searchLoseFocus();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // calculate height in dp
            float density  = getResources().getDisplayMetrics().density;
            // The display height in pixels is divided by density to get dp, so it can be compared
            // with map_height, which is also held in dp.
            float fullScreenHeight = outMetrics.heightPixels / density;
            // 105 dp is kept free below the expanded map, and this value is what the float
            // comparison further down has to match exactly.
            float relativeFullScreenHeight = fullScreenHeight - 105;

            // cycle between the default and the full screen map height
            int newMapHeight;
            // The stored dp value picks the next size. The icon switches to "minimize" when the
            // map grows and to "expand" when it shrinks back.
            if(map_height == 0){
                map_height = 300;
                newMapHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                expand_map_btn.setBackgroundResource(R.drawable.icon_minimize_shadow);
            }else if(map_height == 300){
                // Stores the exact float that was computed, so the equality test on the next tap
                // matches as long as the screen metrics stay the same.
                map_height = relativeFullScreenHeight;
                newMapHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, relativeFullScreenHeight, getResources().getDisplayMetrics());
                expand_map_btn.setBackgroundResource(R.drawable.icon_minimize_shadow);
            }else if(map_height == relativeFullScreenHeight) {
                map_height = 300;
                newMapHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                expand_map_btn.setBackgroundResource(R.drawable.icon_expand_shadow);
            }else{
                map_height = 300;
                // default case
                newMapHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                expand_map_btn.setBackgroundResource(R.drawable.icon_expand_shadow);
            }


            // Layout params take pixels, so newMapHeight was converted from dp with
            // applyDimension. requestLayout then makes the card re-measure with the new height.
            ViewGroup.LayoutParams mapLP = map_cV.getLayoutParams();
            mapLP.height = newMapHeight;
            map_cV.requestLayout();
        });

        // Search focus changes the layout: while the search box has focus the map is hidden and
        // the cancel button shown, and when it loses focus the map returns, except in landscape,
        // where showMapView keeps it hidden.
        search_text.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                // hide cancel button on search lose focus and show map
                showMapView();
                search_cancel.setVisibility(View.INVISIBLE);

            }else {
                // show cancel button on search gain focus and hide map
                hideMapView();
                search_cancel.setVisibility(View.VISIBLE);
            }
        });

        // Handles only the keyboard's Done action. Returning false for other actions leaves them
        // to the default handling.
        search_text.setOnEditorActionListener((p_v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeypad();
                searchLoseFocus();
                return true;
            }
            return false;
        });

        // Clears the query, which makes the text watcher restore the full list, and then brings
        // the map back.
        search_cancel.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(search_cancel);
            search_text.setText("");
            hideKeypad();
            searchLoseFocus();

            // hide cancel button on search lose focus and show map
            showMapView();
        });

        // Uses tapCount parity to toggle the menu. Starting from 0, the first tap opens it and
        // sets 1, and the next tap closes it and sets 2.
        settings_btn.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(settings_btn);
            showSettingsScreen(tapCount % 2 == 0);
            tapCount = tapCount + 1;
        });

        // The checks run in a fixed order: isConnectedToInternet shows its own alert when offline,
        // an outdated app gets the update alert, and a logged-out user gets the login prompt
        // instead of the screen.
        mobile_pay_btn.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(mobile_pay_btn);
            if (isConnectedToInternet()) {
                if (Helpers.appOutOfDate()) {
                    showAlert("App Update Required", "Please visit the Play Store and download the latest version of the app to continue.");
                    return;
                }
                if (LoginActivity.globalLoggedIn) {
                    segueToIntent(new Intent(this, MobilePayActivity.class));
                } else {
                    showNotLoggedInPrompt();
                }
            }
        });

        // Tapping the dark overlay closes the menu. Resetting tapCount keeps the next settings tap
        // opening the menu instead of closing an already closed one.
        darkScreen.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(darkScreen);
            tapCount = 0;
            showSettingsScreen(false);
        });

        // Logged-in users go to LoyaltyActivity or RewardsActivity depending on
        // Constants.hasLoyalty, matching the label text set in setupSettingsScreenLabels.
        loyalty_rewards_lbl.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(loyalty_rewards_lbl);
            if (isConnectedToInternet()) {
                if (Helpers.appOutOfDate()) {
                    showAlert("App Update Required", "Please visit the Play Store and download the latest version of the app to continue.");
                    return;
                }
                if (LoginActivity.globalLoggedIn) {
                    if (Constants.hasLoyalty) {
                        segueToIntent(new Intent(this, LoyaltyActivity.class));
                    } else {
                        segueToIntent(new Intent(this, RewardsActivity.class));
                    }
                } else {
                    showNotLoggedInPrompt();
                }
            }
        });

        // Same connection, version and login checks as the other account entries, leading to the
        // notifications screen.
        notifications_lbl.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(notifications_lbl);
            if (isConnectedToInternet()) {
                if (Helpers.appOutOfDate()) {
                    showAlert("App Update Required", "Please visit the Play Store and download the latest version of the app to continue.");
                    return;
                }
                if (LoginActivity.globalLoggedIn) {
                    segueToIntent(new Intent(this, NotificationsActivity.class));
                } else {
                    showNotLoggedInPrompt();
                }
            }
        });

        // Same check order, leading to the order history screen.
        order_history_lbl.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(order_history_lbl);
            if (isConnectedToInternet()) {
                if (Helpers.appOutOfDate()) {
                    showAlert("App Update Required", "Please visit the Play Store and download the latest version of the app to continue.");
                    return;
                }
                if (LoginActivity.globalLoggedIn) {
                    segueToIntent(new Intent(this, OrderHistoryActivity.class));
                } else {
                    showNotLoggedInPrompt();
                }
            }
        });

        // Same check order, leading to the payments screen.
        payment_info_lbl.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(payment_info_lbl);
            if (isConnectedToInternet()) {
                if (Helpers.appOutOfDate()) {
                    showAlert("App Update Required", "Please visit the Play Store and download the latest version of the app to continue.");
                    return;
                }
                if (LoginActivity.globalLoggedIn) {
                    segueToIntent(new Intent(this, PaymentsActivity.class));
                } else {
                    showNotLoggedInPrompt();
                }
            }
        });

        // Same check order, leading to the profile update screen.
        update_account_lbl.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(update_account_lbl);
            if (isConnectedToInternet()) {
                if (Helpers.appOutOfDate()) {
                    showAlert("App Update Required", "Please visit the Play Store and download the latest version of the app to continue.");
                    return;
                }
                if (LoginActivity.globalLoggedIn) {
                    segueToIntent(new Intent(this, UpdateProfileActivity.class));
                } else {
                    showNotLoggedInPrompt();
                }
            }
        });

        faqs_lbl.setOnClickListener(view -> {
            if (isConnectedToInternet()) {
                if (!"".equals("")) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                    segueToIntent(webIntent);
                }
            }
        });

        link1_lbl.setOnClickListener(view -> {
            if (isConnectedToInternet()) {
                String link = "";
                if (!link.equals("")) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    segueToIntent(webIntent);
                }
            }
        });

        link2_lbl.setOnClickListener(view -> {
            if (isConnectedToInternet()) {
                String link;
                link = "";
                if (!link.equals("")) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    segueToIntent(webIntent);
                }
            }
        });

        // Closes the menu and opens an email app with a support message. The recipient, CC and BCC
        // come from the business constants when they are set, with fixed fallbacks otherwise, and
        // device and app details are added to the body.
        email_support_lbl.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(email_support_lbl);
            if (isConnectedToInternet()) {
                tapCount = 0;
                showSettingsScreen(false);
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                // get support emails
                // customer support
                if (!globalBiz.getConstants().getSupportEmail().equals("")) {
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{globalBiz.getConstants().getSupportEmail()});
                } else {
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@sunnyleaf.example"});
                }
                // CC
                if (!globalBiz.getConstants().getSupportEmailCC().equals("")) {
                    intent.putExtra(Intent.EXTRA_CC, new String[]{globalBiz.getConstants().getSupportEmailCC()});
                } else {
                    intent.putExtra(Intent.EXTRA_CC, new String[]{"support@vendor.example"});
                }
                // BCC
                if (!globalBiz.getConstants().getSupportEmailBCC().equals("")) {
                    intent.putExtra(Intent.EXTRA_BCC, new String[]{globalBiz.getConstants().getSupportEmailBCC()});
                } else {
                    intent.putExtra(Intent.EXTRA_BCC, new String[]{""});
                }
                // collect device information
                String manufacturer = Build.MANUFACTURER.toUpperCase();
                String model = Build.DEVICE.toUpperCase();
                String device_type = "Android";
                String os_version = Build.VERSION.RELEASE;
                String os_ver = Build.VERSION.RELEASE;
                String app_name = "";
                String app_version = "";
                String app_build = "";
                // If the package lookup throws NameNotFoundException, the app name, version and
                // build stay as empty strings in the message body.
                try {
                    // Get the app's version information
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    app_name = getString(R.string.app_name);
                    app_version = packageInfo.versionName;
                    app_build = String.valueOf(packageInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_TEXT,
                        "\n\n\n Name: " + model + "\n Device: " + manufacturer + "\n Type: " + device_type + "\n Version: " + os_ver + "\n OS Version: " + os_version + "\n App Name: " + app_name + "\n App Version: " + app_version + "\n App Build: " + app_build);
                intent.putExtra(Intent.EXTRA_SUBJECT, "HELP - Need Support on Android - Sunny Leaf");
                // ACTION_SENDTO with a mailto: URI resolves only to apps that handle mailto. When
                // none is installed, startActivity throws ActivityNotFoundException, which becomes
                // a toast.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs for both label texts ("Sign Out" and "Sign In / Register"): it always clears the
        // login state and the global variables, then opens LoginActivity.
        signOut_lbl.setOnClickListener(view -> {
            Helpers.giveHapticFeedback(signOut_lbl);
            Helpers.setLoggedOut();
            Helpers.resetGlobalVariables();

            segueToIntent(new Intent(this, LoginActivity.class));
        });
    }

    private void hideMapView(){
        // GONE, not INVISIBLE, so the list takes over the space while the search box has focus.
        map_cV.setVisibility(View.GONE);
    }

    /**
     * Both showing paths go through this check, so the map stays hidden in landscape even after
     * the search box loses focus.
     */
    private void showMapView(){
        // only show the map when not in landscape mode
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            map_cV.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The message text opens the tracked order URL in a browser. The cancel area sets
     * Helpers.dismissedTrackingBanner so that later resumes skip the banner.
     */
    private void bannerClickListener(){
        tv_success_message.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // open tracking URL in browser
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Checkout_Activity.trackingURL));
                startActivity(i);
            }
        });

        relativeLayout_banner_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // remove banner
                Helpers.dismissedTrackingBanner = true;
                Banner.getInstance().dismissBanner();
            }
        });
    }

    /**
     * Shows the rating prompt only when the stored run counter is exactly 2. The method then
     * raises it to 3, so this method alone never shows the prompt twice. Other values only log.
     */
    private void showReview(){
        int runIncrementerSetting = Helpers.settings.getInt("runIncrementerSetting", 0);
        if (runIncrementerSetting == 2){
            // prompt only once, when the run counter reaches 2
            SharedPreferences.Editor editor = Helpers.settings.edit();
            editor.putInt("runIncrementerSetting", runIncrementerSetting + 1);
            editor.apply();

            AlertDialog.Builder ratePrompt = new AlertDialog.Builder(this);
            ratePrompt.setTitle("Rate Sunny Leaf");
            ratePrompt.setMessage("If you enjoy this, please take a moment to rate this app. Thank you for your support.")
                    .setCancelable(false)
                    .setPositiveButton("Rate Now", (dialog, id) -> {
                        dialog.cancel();
                        try {
                            // Tries the store app's market URI first. If no app handles it,
                            // ActivityNotFoundException falls back to the same listing on the web.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    })
                    .setNegativeButton("No Thanks", (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = ratePrompt.create();
            alertDialog.show();
            // The dialog buttons exist only after show(), so they are looked up and recoloured
            // after that call.
            Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            buttonPositive.setTextColor(Color.BLACK);
            buttonNegative.setTextColor(Color.GRAY);
            // Hides the progress dialog so it does not sit on top of the rating prompt.
            hideDialog();
        }else{
            Log.d("RATING RUNS", "Not enough runs to show review prompt.");
        }
    }

    /**
     * Closes the menu and resets tapCount before launching, so the menu is closed when the user
     * comes back.
     */
    private void segueToIntent(Intent intent){
        tapCount = 0;
        showSettingsScreen(false);
        startActivity(intent);
    }

    /**
     * Stores the navigation bar colour in a Helpers static, applies it to the status bar and
     * action bar, and replaces the title with a custom action bar layout. Errors from the custom
     * view are logged, not thrown.
     */
    private void formatUI(){

        Helpers.localNavigationBackgroundColor = getResources().getColor(R.color.navigationBarBackground);
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Helpers.localNavigationBackgroundColor));
        }

        // set custom view on title bar
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            try {
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                mActionBar.setCustomView(R.layout.home_maps_actionbar);

                // set navigation bar background color
                mActionBar.setBackgroundDrawable(new ColorDrawable(Helpers.localNavigationBackgroundColor));
            }catch(Exception ex){
                Log.e("Exception", ex.toString());
            }
        }
    }

    /**
     * Keeps every location whose business name, address, name, phone, available-order-types text,
     * city or zip contains the query, ignoring case. For example, "main" keeps a location at "12
     * Main St". With no fetched locations the result is an empty list.
     */
    private void filter(String text) {
        ArrayList<Business_Details_Model> filteredlist = new ArrayList<>();
        if(globalBiz != null && globalBiz.getLocations() != null){
            for (Business_Details_Model item : globalBiz.getLocations()) {
                if (item.getBusinessName().toLowerCase().contains(text.toLowerCase()) || item.getAddress().toLowerCase().contains(text.toLowerCase()) || item.getName().toLowerCase().contains(text.toLowerCase()) || item.getPhone().toLowerCase().contains(text.toLowerCase())
                        || item.getAvailOtStr().toLowerCase().contains(text.toLowerCase()) || item.getCity().toLowerCase().contains(text.toLowerCase()) || item.getZip().toLowerCase().contains(text.toLowerCase())) {
                    filteredlist.add(item);
                }
            }
        }
        // adapter is created only after the first successful fetch, so it is checked for null
        // here, as in the empty-query branch.
        if (adapter != null) adapter.filterList(filteredlist);
    }

    /**
     * Runs every time the menu opens, so colours and the sign-in label reflect the login state at
     * that moment. Locked entries stay clickable and show the not-logged-in prompt when tapped.
     */
    @SuppressLint("SetTextI18n")
    private void setupSettingsScreenLabels(){

        // set custom font
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueBold.otf");

        // set font styles
        loyalty_rewards_lbl.setTypeface(tf);
        // Every label uses the same font size from Constants.settingsFontSize, read as a float in
        // sp units.
        loyalty_rewards_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        notifications_lbl.setTypeface(tf);
        notifications_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        order_history_lbl.setTypeface(tf);
        order_history_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        payment_info_lbl.setTypeface(tf);
        payment_info_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        update_account_lbl.setTypeface(tf);
        update_account_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        faqs_lbl.setTypeface(tf);
        faqs_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        link1_lbl.setTypeface(tf);
        link1_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        link2_lbl.setTypeface(tf);
        link2_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        email_support_lbl.setTypeface(tf);
        email_support_lbl.setTextSize(Constants.settingsFontSize.floatValue());
        signOut_lbl.setTypeface(tf);
        signOut_lbl.setTextSize(Constants.settingsFontSize.floatValue());

        // set text labels
        String signOutLbl;

        // colorize icons
        @ColorInt int fontColor = ResourcesCompat.getColor(getResources(), R.color.settingsFontColor, null);

        // Logged-in users see the normal settings colour on the account entries. Logged-out users
        // see them in light gray, text and icon alike.
        if(LoginActivity.globalLoggedIn) {
            loyalty_rewards_lbl.setTextColor(getResources().getColor(R.color.settingsFontColor, null));
            loyalty_iv.setColorFilter(fontColor);

            notifications_lbl.setTextColor(getResources().getColor(R.color.settingsFontColor, null));
            notifications_iv.setColorFilter(fontColor);

            order_history_lbl.setTextColor(getResources().getColor(R.color.settingsFontColor, null));
            order_history_iv.setColorFilter(fontColor);

            payment_info_lbl.setTextColor(getResources().getColor(R.color.settingsFontColor, null));
            payment_info_iv.setColorFilter(fontColor);

            update_account_lbl.setTextColor(getResources().getColor(R.color.settingsFontColor, null));
            update_account_iv.setColorFilter(fontColor);

            signOutLbl = "Sign Out";
        }else{
            // gray out unusable options if not logged in
            loyalty_rewards_lbl.setTextColor(Color.LTGRAY);
            loyalty_iv.setColorFilter(Color.LTGRAY);

            notifications_lbl.setTextColor(Color.LTGRAY);
            notifications_iv.setColorFilter(Color.LTGRAY);

            order_history_lbl.setTextColor(Color.LTGRAY);
            order_history_iv.setColorFilter(Color.LTGRAY);

            payment_info_lbl.setTextColor(Color.LTGRAY);
            payment_info_iv.setColorFilter(Color.LTGRAY);

            update_account_lbl.setTextColor(Color.LTGRAY);
            update_account_iv.setColorFilter(Color.LTGRAY);

            signOutLbl = "Sign In / Register";

        }

        // The sign-out and email icons are always tinted, because those entries work whether or
        // not the user is logged in.
        signOut_iv.setColorFilter(fontColor);
        email_support_iv.setColorFilter(fontColor);

        String loyaltyLbl;
        // setup loyalty/rewards screen
        if(Constants.hasLoyalty){
            loyaltyLbl = "Loyalty & Rewards";
        }else{
            loyaltyLbl = "Rewards";
        }
        // The loyalty label follows the same Constants.hasLoyalty flag that the loyalty click
        // handler uses to choose a screen.
        loyalty_rewards_lbl.setText(loyaltyLbl);

        // setup faq screen if faqs are present. if not remove from view
        if(!"".equals("")){
            faq_iv.setColorFilter(fontColor);
            faq_ll.setVisibility(View.VISIBLE);
            faqs_lbl.setText("FAQ's");

            if(!"icon_faqs1".equals("icon_faqs1")){
                // get the resource ID for the drawable in the drawable folder similar to android resources
                try {
                    Field field = R.drawable.class.getField("icon_faqs1");
                    int resourceId = field.getInt(null);
                    Glide.with(this)
                            .load(resourceId)
                            .into(faq_iv);
                } catch (Exception e) {
                    Log.d("MyTag", "Failure to get drawable id.", e);
                }
            }
        }

        // setup Link 1 screen if links are present. if not remove from view
        if(!"".equals("")){
            link1_iv.setColorFilter(fontColor);
            link1_ll.setVisibility(View.VISIBLE);
            link1_lbl.setText("Franchise");

            if(!"icon_join_us.png".equals("icon_join_us")){
                // get the resource ID for the drawable in the drawable folder similar to android resources
                try {
                    Field field = R.drawable.class.getField("icon_join_us.png");
                    int resourceId = field.getInt(null);
                    Glide.with(this)
                            .load(resourceId)
                            .into(link1_iv);
                } catch (Exception e) {
                    Log.d("MyTag", "Failure to get drawable id.", e);
                }
            }
        }

        // setup Link 2 screen if links are present. if not remove from view
        if(!"".equals("")){
            link2_iv.setColorFilter(fontColor);
            link2_ll.setVisibility(View.VISIBLE);
            link2_lbl.setText("Feedback");

            if(!"icon_feedback.png".equals("icon_feedback")){
                // get the resource ID for the drawable in the drawable folder similar to android resources
                try {
                    Field field = R.drawable.class.getField("icon_feedback.png");
                    int resourceId = field.getInt(null);
                    Glide.with(this)
                            .load(resourceId)
                            .into(link2_iv);
                } catch (Exception e) {
                    Log.d("MyTag", "Failure to get drawable id.", e);
                }
            }
        }

        // The same label switches between "Sign Out" and "Sign In / Register", but its click
        // handler does the same thing in both cases.
        signOut_lbl.setText(signOutLbl);

    }

    /**
     * Opening the menu styles the labels first, then shows the menu and the dark overlay together.
     * Closing hides both.
     */
    private void showSettingsScreen(Boolean show){
        if(show){
            setupSettingsScreenLabels();
            settings_view.setVisibility(View.VISIBLE);
            darkScreen.setVisibility(View.VISIBLE);
        }else{
            settings_view.setVisibility(View.GONE);
            darkScreen.setVisibility(View.GONE);
        }
    }

    // DATA METHODS

    private void fetchLocations(Helpers.BoolCallback callback){
        // The dialog opens before the network call. Each success path hides it through
        // addMarkersToMap or hideDialog, and failures rely on onResume's failure branch.
        showDialog();
        // A call counts as successful only when "_success" is Boolean TRUE and "_data" is
        // non-null. Anything else reports false to the caller.
        HznCalls.fetchMerchantData(returnObj -> {
            // fetch data, update locations adapter, and render markers to map
            if (returnObj.get("_success") != null && Boolean.TRUE.equals(returnObj.get("_success"))) {
                // success
                HashMap<String, Object> data = (HashMap<String, Object>) returnObj.get("_data");
                if(data != null){
                    // Replaces the shared static business object, so other screens reading
                    // globalBiz see the new data from here on.
                    globalBiz = new CustomObjects.Business(data);
                    Business_Details_RecyclerAdapter.businessDetailsModelArrayList = globalBiz.getLocations();
                    // A new adapter is created on every successful fetch. The divider decoration
                    // is added only once, and the scroll listener replaces the earlier one.
                    buildRecyclerView();
                    adapter.notifyDataSetChanged();
                    // If the map is ready, markers are drawn now and setMapListeners hides the
                    // dialog. Otherwise the dialog is hidden here, and onMapReady draws the
                    // markers later because the adapter is set by then.
                    if (googleMap != null) addMarkersToMap(); else hideDialog();
                    // The legacy token from the new business data is passed to Helpers.jwt before
                    // the caller is told the fetch succeeded.
                    Helpers.jwt.setLegacyToken(globalBiz.getLegacyToken());
                    callback.onReturn(true);
                }else{
                    // Success without a data payload is reported as a failure, and the adapter and
                    // markers stay as they were.
                    callback.onReturn(false);
                }
            }else{
                callback.onReturn(false);
            }
        });
    }

    // RECYCLER VIEW METHODS

    private void buildRecyclerView(){

        // The adapter is built from the same static list that filter and the search watcher
        // change.
        adapter = new Business_Details_RecyclerAdapter(Business_Details_RecyclerAdapter.businessDetailsModelArrayList, HomeMaps_Activity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HomeMaps_Activity.this);
        // Removes the scroll listener from an earlier build, so only one listener is active after
        // each fetch.
        businessDetails_rV.clearOnScrollListeners();
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip re-measuring itself.
        businessDetails_rV.setHasFixedSize(true);
        businessDetails_rV.setLayoutManager(layoutManager);
        if (businessDetails_rV.getItemDecorationCount() == 0) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(businessDetails_rV.getContext(), DividerItemDecoration.VERTICAL);
            businessDetails_rV.addItemDecoration(dividerItemDecoration);
        }
        businessDetails_rV.setAdapter(adapter);

        //dismiss keyboard on scroll
        businessDetails_rV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Any scroll-state change hides the keyboard and clears search focus, and the focus
            // listener then shows the map again.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideKeypad();
                searchLoseFocus();
            }
        });
    }

    // MAP FUNCTIONS

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // instantiate objects
        this.googleMap = googleMap;

        // Because checkLocationPermission only checks on every fifth call, this branch can fall to
        // the default marker below even when permission was granted.
        if (checkLocationPermission()) {
            // assuming checkLocationPermission has been granted, ensure GPS is enabled
            if(checkLocationServices()){
                // Turns on the map's own my-location layer. This is reached only after the
                // permission and location-services checks pass.
                this.googleMap.setMyLocationEnabled(true);
                // The last known location arrives asynchronously and may be null. When present, it
                // is stored in the static userLocation and marked with a magenta pin.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, location -> {
                            if (location != null) {
                                HomeMaps_Activity.userLocation = location;
                                LatLng userLocation = new LatLng(HomeMaps_Activity.userLocation.getLatitude(), HomeMaps_Activity.userLocation.getLongitude());
                                Marker marker = this.googleMap.addMarker(new MarkerOptions().position(userLocation).title("Current Position").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
                                // This marker has no tag, so addMarkersToMap keeps it when it
                                // clears old store markers, and the marker click listener ignores
                                // it.
                                mMarkerArray.add(marker);
                            }
                        });
            }
        }else{
            // always set marker to default location if user location can't be retrieved
            Marker curr_location_marker = this.googleMap.addMarker(new MarkerOptions().position(Constants.defaultLocation).title("Current Position").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
            // Same untagged magenta marker, placed at Constants.defaultLocation when the
            // permission check returns false.
            mMarkerArray.add(curr_location_marker);
        }
        // add the store markers if the locations were fetched before the map was ready
        if (adapter != null) addMarkersToMap();
    }

    /**
     * This runs after every successful fetch that finds the map ready, and a fetch happens on every
     * onResume. It first removes the earlier store markers (those with a tag) from the map and
     * from mMarkerArray, so they do not pile up each time the activity resumes.
     */
    private void addMarkersToMap(){

        // Removing through the iterator avoids ConcurrentModificationException while the list is
        // being changed inside the loop. Only markers with a tag, which are store markers, are
        // removed.
        Iterator<Marker> oldMarkers = mMarkerArray.iterator();
        while (oldMarkers.hasNext()) {
            Marker oldMarker = oldMarkers.next();
            if (oldMarker.getTag() != null) {
                oldMarker.remove();
                oldMarkers.remove();
            }
        }

        // One marker per location. Active locations get the normal pin and inactive ones the gray
        // pin, each with an optional custom image URL from the location's constants.
        for (Business_Details_Model locationObj: globalBiz.getLocations()) {

            String businessName = locationObj.getName();
            LatLng locLatLong = new LatLng(locationObj.getLatitude(),locationObj.getLongitude());

            if(locationObj.getIsActive()) {
                // check for custom map pin icon
                if(!locationObj.getConstants().getMapPinIcon().equals("")){
                    // The custom pin image is downloaded off the main thread, because
                    // getMapPinImage opens a network connection. The marker is then added back on
                    // the UI thread.
                    Runnable runnable = () -> {
                        Bitmap mapPinBitmap = getMapPinImage(locationObj.getConstants().getMapPinIcon());
                        // If the download or decode fails, this location gets no marker at all,
                        // not even the default pin.
                        if (mapPinBitmap == null) {
                            return;
                        }
                        // Scaled to 200 by 200 pixels, the same size as the bundled pins, so
                        // custom and default pins look alike.
                        mapPinBitmap = Bitmap.createScaledBitmap(mapPinBitmap, 200, 200, false);
                        Bitmap finalMapPinBitmap = mapPinBitmap;
                        // Markers added here appear after addMarkersToMap has already called
                        // setMapListeners, so they are not counted in its empty-array check.
                        runOnUiThread(() -> {
                            Marker newLocationMarker = googleMap.addMarker(new MarkerOptions().position(locLatLong).title(businessName).snippet(locationObj.getAvailOtStr()).icon(BitmapDescriptorFactory.fromBitmap(finalMapPinBitmap)).anchor(0.5f, 0.5f));
                            if (newLocationMarker != null) {
                                // The location's ntwkid tag marks this as a store marker. Both the
                                // marker click and info window click handlers use it to find the
                                // location again.
                                newLocationMarker.setTag(locationObj.getNtwkid());
                                mMarkerArray.add(newLocationMarker);
                            }
                        });
                    };
                    // AsyncTask.execute runs the runnable on AsyncTask's serial executor, so
                    // custom pin downloads run one after another.
                    AsyncTask.execute(runnable);
                }else{

                    // draw active store marker
                    BitmapDrawable markerDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.map_pin_icon, null);
                    // The cast assumes map_pin_icon is a bitmap drawable. A null drawable means
                    // this location gets no marker.
                    if (markerDrawable != null) {
                        int markerWidth = 200;
                        int markerHeight = 200;
                        Bitmap markerIcon = markerDrawable.getBitmap();
                        Bitmap resized = Bitmap.createScaledBitmap(markerIcon, markerWidth, markerHeight, false);
                        // Anchor (0.5, 0.5) centres the icon on the coordinate. The snippet shows
                        // the location's available-order-types text in the info window.
                        Marker newLocationMarker = googleMap.addMarker(new MarkerOptions().position(locLatLong).title(businessName).snippet(locationObj.getAvailOtStr()).icon(BitmapDescriptorFactory.fromBitmap(resized)).anchor(0.5f, 0.5f));
                        if (newLocationMarker != null) {
                            newLocationMarker.setTag(locationObj.getNtwkid());
                            mMarkerArray.add(newLocationMarker);
                        }
                    }
                }
            }else{
                // check for custom gray map pin icon
                if(!locationObj.getConstants().getMapPinGray().equals("")){
                    // Same background download and UI-thread add as for active pins, using the
                    // gray custom image URL.
                    Runnable runnable = () -> {
                        Bitmap mapPinBitmap = getMapPinImage(locationObj.getConstants().getMapPinGray());
                        if (mapPinBitmap == null) {
                            return;
                        }
                        mapPinBitmap = Bitmap.createScaledBitmap(mapPinBitmap, 200, 200, false);
                        Bitmap finalMapPinBitmap = mapPinBitmap;
                        runOnUiThread(() -> {
                            Marker newLocationMarker = googleMap.addMarker(new MarkerOptions().position(locLatLong).title(businessName).snippet(locationObj.getAvailOtStr()).icon(BitmapDescriptorFactory.fromBitmap(finalMapPinBitmap)).anchor(0.5f, 0.5f));
                            if (newLocationMarker != null) {
                                newLocationMarker.setTag(locationObj.getNtwkid());
                                mMarkerArray.add(newLocationMarker);
                            }
                        });
                    };
                    // Runs on the same serial executor as the active-pin downloads.
                    AsyncTask.execute(runnable);

                }else{
                    // draw non active store marker
                    BitmapDrawable markerDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.map_pin_gray, null);
                    // Bundled gray pin, used when the inactive location has no custom gray image.
                    if (markerDrawable != null) {
                        int markerWidth = 200;
                        int markerHeight = 200;
                        Bitmap markerIcon = markerDrawable.getBitmap();
                        Bitmap resized = Bitmap.createScaledBitmap(markerIcon, markerWidth, markerHeight, false);
                        Marker newLocationMarker = googleMap.addMarker(new MarkerOptions().position(locLatLong).title(businessName).snippet(locationObj.getAvailOtStr()).icon(BitmapDescriptorFactory.fromBitmap(resized)).anchor(0.5f, 0.5f));
                        if (newLocationMarker != null) {
                            newLocationMarker.setTag(locationObj.getNtwkid());
                            mMarkerArray.add(newLocationMarker);
                        }
                    }
                }
            }
        }

        // Called right after the loop, while custom pins may still be downloading.
        setMapListeners();
    }

    /**
     * Blocking download and decode of a pin image. It must run off the main thread, where Android
     * forbids network calls. It returns null on IOException, and BitmapFactory also returns null
     * when the data cannot be decoded.
     */
    private Bitmap getMapPinImage(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setMapListeners(){
        // With no markers at all, the camera centres on Constants.defaultLocation at zoom 13 and
        // no click listeners are set.
        if(mMarkerArray.size() == 0){
            CameraUpdate center = CameraUpdateFactory.newLatLng(Constants.defaultLocation);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(13f);
            googleMap.moveCamera(center);
            googleMap.animateCamera(zoom);
        }else{
            // The camera move waits until the map has finished loading. It centres on the user's
            // last known location when available, otherwise on the default location, always at
            // zoom 13.
            googleMap.setOnMapLoadedCallback(() -> {
                //Now that map has loaded, let's get our location!
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : mMarkerArray) {
                    builder.include(marker.getPosition());
                }
                builder.build();

                try {
                    CameraUpdate center = CameraUpdateFactory.newLatLng(Constants.defaultLocation);
                    // use the user's location if it is known
                    if(userLocation != null){
                        LatLng locationCoords = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                        center = CameraUpdateFactory.newLatLng(locationCoords);
                    }
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(13f);
                    googleMap.moveCamera(center);
                    googleMap.animateCamera(zoom);
                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e);
                }

            });
            // Only tagged store markers zoom to their matching location. Untagged markers, such as
            // the current-position pin, return false straight away and get the default behaviour.
            googleMap.setOnMarkerClickListener(marker -> {
                /* Return false to indicate that we have not consumed the event and that we wish
                        for the default behavior to occur (which is for the camera to move such that the
                        marker is centered and for the marker's info window to open, if it has one). */

                String objID = (String) marker.getTag();

                if(objID == null || objID.equals("")){
                    return false;
                }
                for (Business_Details_Model item : globalBiz.getLocations()) {
                    if (item.getNtwkid().equals(objID)) {
                        zoomMapToLatLong(item.getLatitude(), item.getLongitude());
                        break;
                    }
                }
                return false;
            });
            // Tapping a store's info window starts ordering for the location whose ntwkid matches
            // the marker's tag, after the app version check. Untagged markers are ignored.
            googleMap.setOnInfoWindowClickListener(marker -> {
                if (Helpers.appOutOfDate()) {
                    showAlert("App Update Required", "Please visit the Play Store and download the latest version of the app to continue.");
                    return;
                }
                String objID = (String) marker.getTag();

                if (objID == null || objID.equals("")) {
                    return;
                }
                for (Business_Details_Model item : globalBiz.getLocations()) {
                    if (item.getNtwkid().equals(objID)) {
                        startOrderTypesSegue(item, false);
                        break;
                    }
                }
            });

        }
        // Hides the progress dialog shown by fetchLocations once the listeners or the default
        // camera move are in place.
        hideDialog();
    }

    /**
     * Centres the camera on the coordinate at once, then animates the zoom to level 13.
     */
    void zoomMapToLatLong(double latitude, double longitude){
        CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        googleMap.moveCamera(center);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(13f);
        googleMap.animateCamera(zoom);
    }

    // LOCATION METHODS

    public boolean checkLocationPermission(){
        // Only every fifth call really checks. The value before the increment must be a multiple
        // of 5, so counts 0, 5, 10 and so on check, and the other calls return false without
        // asking.
        int divisibleVal = locationCheckCt % 5;
        locationCheckCt = locationCheckCt + 1;

        if(divisibleVal == 0){
            // Without permission, both branches send the same request and return false. The user's
            // answer arrives later in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)  {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ) {
                    ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                }else{
                    ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                }
                return false;
            }else{
                // if device is already granted location permission then request GPS access
                return true;
            }
        }else {
            return false;
        }
    }

    /**
     * Returns true only when both the GPS and network providers are enabled. A provider that
     * throws is treated as disabled. Otherwise a prompt offering the system location settings may
     * appear, and the method returns false.
     */
    private Boolean checkLocationServices(){
        boolean isGPSEnabled;
        boolean isNetworkEnabled;
        final androidx.appcompat.app.AlertDialog locationPrompt;
        boolean locServiceReturnVal = false;

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try{
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){
            isGPSEnabled = false;
            Log.e("Exception", ex.toString());
        }
        try{
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){
            isNetworkEnabled = false;
            Log.e("Exception", ex.toString());
        }

        // Both providers are required. If only one is enabled, the method takes the prompt path
        // and returns false.
        if(isGPSEnabled && isNetworkEnabled){
            // if both are enabled then we can get user location
            locServiceReturnVal = true;
        }else{
            // ask the user to enable location services
            androidx.appcompat.app.AlertDialog.Builder ad1 = new androidx.appcompat.app.AlertDialog.Builder(this);
            ad1.setCancelable(false);
            ad1.setTitle("Location services needed");
            ad1.setMessage("Please enable location services to access this feature.");
            ad1.setPositiveButton("Let's do it!", (dialog, which) -> {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialog.cancel();
            })
                    .setNegativeButton("Not Now", (dialog, which) -> dialog.cancel());
            locationPrompt = ad1.create();
            // The button colours can only be set once the dialog is showing, so they are applied
            // in the show listener.
            locationPrompt.setOnShowListener(dialog -> {
                Button noButton = locationPrompt.getButton(AlertDialog.BUTTON_NEGATIVE);
                noButton.setTextColor(Color.BLUE);
                Button yesButton = locationPrompt.getButton(AlertDialog.BUTTON_POSITIVE);
                yesButton.setTextColor(Color.BLUE);
            });
            // show the prompt at most once, on a check count that is a multiple of 5
            if(locationCheckCt % 5 == 0 && !showedLocPermAlert) {
                // Shown through runOnUiThread so that the dialog is always displayed from the main
                // thread.
                runOnUiThread(locationPrompt::show);
                showedLocPermAlert = true;
            }

            // Each failed check also advances the counter shared with checkLocationPermission,
            // which shifts which later calls do the real permission check.
            locationCheckCt = locationCheckCt + 1;
            locServiceReturnVal = false;
        }

        return locServiceReturnVal;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled. Other request codes only reach the superclass
        // call above.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission is checked directly here, without advancing locationCheckCt,
                    // so the "my location" layer is enabled right after a grant.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // assuming checkLocationPermission has been granted, ensure GPS is enabled
                        if(checkLocationServices()){
                            // After a grant the my-location layer is enabled, but unlike
                            // onMapReady no magenta marker is added for the location.
                            googleMap.setMyLocationEnabled(true);
                            fusedLocationClient.getLastLocation()
                                    .addOnSuccessListener(this, location -> {
                                        // Got last known location. In some rare situations this can be null.
                                        if (location != null) {
                                            // Only the static userLocation is updated.
                                            // setMapListeners reads it the next time the map
                                            // finishes loading.
                                            userLocation = location;
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    // UTILITY

    private void hideKeypad(){
        // The window token of the search box is used, since that field is the only text input this
        // screen controls.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
    }

    // clear edit text focus so cancel button disappears when keypad is dismissed, which is triggered by a lose focus.
    private void searchLoseFocus(){
        search_text.clearFocus();
    }

    /**
     * Not cancelable, so the user must choose Cancel or the login option, which opens
     * LoginActivity.
     */
    private void showNotLoggedInPrompt(){
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("Not logged in!");
        ad1.setMessage("You're not logged in! If you'd like to access this feature you'll need to sign in to your account, or create one if you haven't yet.")
                .setCancelable(false)
                .setPositiveButton("Login / Create Account", (dialog, id) -> startActivity(new Intent(this, LoginActivity.class)))
                .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        AlertDialog loginPrompt = ad1.create();
        loginPrompt.show();
        Button buttonNegative = loginPrompt.getButton(AlertDialog.BUTTON_NEGATIVE); // cancel
        Button buttonPositive = loginPrompt.getButton(AlertDialog.BUTTON_POSITIVE); // login
        buttonNegative.setTextColor(Color.GRAY);
        buttonPositive.setTextColor(Color.BLACK);
    }

    private void showLoginErrorAlert(){
        // Clears the stored login first, so the app state already matches the alert even if the
        // user chooses Cancel.
        Helpers.setLoggedOut();
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("Uh Oh...");
        ad1.setMessage("Something went wrong. Please try signing in again. If this problem persists, please contact support for assistance.")
                .setCancelable(false)
                .setPositiveButton("Login", (dialog, id) -> startActivity(new Intent(this, LoginActivity.class)))
                .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        AlertDialog loginPrompt = ad1.create();
        loginPrompt.show();
        Button buttonNegative = loginPrompt.getButton(AlertDialog.BUTTON_NEGATIVE); // cancel
        Button buttonPositive = loginPrompt.getButton(AlertDialog.BUTTON_POSITIVE); // login
        buttonNegative.setTextColor(Color.GRAY);
        buttonPositive.setTextColor(Color.BLACK);
    }

    /**
     * Shows its own "No Internet Connection" alert when offline, so callers only need to stop when
     * it returns false.
     */
    public boolean isConnectedToInternet() {
        if(!AccessUtility.checkInternetConnection(this)){
            AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
            ad1.setTitle("No Internet Connection");
            ad1.setMessage("Please verify you have an active internet connection and try again.")
                    .setCancelable(false).setPositiveButton("OK", (dialog, which) -> dialog.cancel());
            AlertDialog internetMissingPrompt = ad1.create();
            internetMissingPrompt.show();
            Button buttonPositive = internetMissingPrompt.getButton(AlertDialog.BUTTON_POSITIVE); // OK
            buttonPositive.setTextColor(Color.BLACK);

            return false;
        }else{
            return true;
        }

    }

    private void showDialog(){
        // Posted to the UI thread so that it can be called from network callbacks, whatever thread
        // they run on.
        runOnUiThread(() -> mDialog.show());
    }

    private void hideDialog(){
        // Uses hide() rather than dismiss(), so the same dialog object can be shown again by later
        // fetches.
        runOnUiThread(() -> mDialog.hide());
    }

    // PUBLIC METHODS

    void cateringButtonTapped(Business_Details_Model catering_location){
        try{
            // Fetches fresh data for the catering location. When the response contains a location
            // with the same ntwkid, its order types and available order types are copied onto the
            // passed-in object. Every path, including failure and an exception, still goes on to
            // startOrderTypesSegue with catering set.
            HznCalls.fetchSingleLocationDataForCatering(catering_location.getNtwkid(), catering -> {
                if (catering.get("_success") != null && Boolean.TRUE.equals(catering.get("_success"))) {
                    HashMap<String, Object> data = (HashMap<String, Object>) catering.get("_data");

                    if(data != null){
                        ArrayList<HashMap<String, Object>> returnedLocations = (ArrayList<HashMap<String, Object>>) data.get("locations");
                        if(returnedLocations != null){
                            for(int i = 0; i < returnedLocations.size(); i++){
                                Business_Details_Model returnedLocObj = new Business_Details_Model(returnedLocations.get(i));
                                // Stops at the first matching ntwkid. If no returned location
                                // matches, the passed-in location keeps its existing order types.
                                if(returnedLocObj.getNtwkid().equals(catering_location.getNtwkid())){
                                    catering_location.setOrderTypes(returnedLocObj.getOrderTypes());
                                    catering_location.setAvailOTs(returnedLocObj.getAvailOTs());
                                    break;
                                }
                            }
                        }
                    }
                    // Runs whether or not a matching location was found in the response.
                    startOrderTypesSegue(catering_location, true);
                }else{
                    startOrderTypesSegue(catering_location, true);
                }
            });
        }catch(Exception e){
            // on failure continue to the order types with catering enabled
            startOrderTypesSegue(catering_location, true);
        }
    }

    /**
     * Take the user to the order types screen
     */
    void startOrderTypesSegue(Business_Details_Model currLocation, boolean isCatering){

        // An outdated app gets only the update alert, and no ordering state is set.
        if(Helpers.appOutOfDate()){
            showAlert("App Update Required", "Please visit the Play Store and download the latest version of the app to continue.");
            return;
        }
        // Inactive locations never start ordering. They show the location's urgent message when
        // one is present.
        if(currLocation.getIsActive()){
            // set catering flag
            Helpers.isCatering = isCatering;
            // pass in current location and show order type selections
            OrderTypeActivity.currLocation = currLocation;

            // Logged-in users go straight to the order types. Guests go through
            // showConfirmGuestAlert, which may ask them to log in first.
            if(LoginActivity.globalLoggedIn){
                launchOrderTypesActivity();
            }else{
                showConfirmGuestAlert();
            }
        }else{
            // warn user if location is inactive
            if(!currLocation.getUrgentMsg().equals("") && !currLocation.getUrgentMsg().equals("null")){
                // The literal text "null" is treated the same as an empty message, so no alert
                // appears for either.
                showAlert("Heads up!", currLocation.getUrgentMsg());
            }
        }
    }

    /**
     * Ask user to continue as guest OR login / register
     */
    void showConfirmGuestAlert(){
        // Reads the stored count before saving count plus one. The prompt appears when the old
        // count is even: a stored 0 prompts and saves 1, then 1 skips and saves 2, then 2 prompts
        // again.
        int guestCheckOutCt = Helpers.settings.getInt("guestCheckoutCt", 0);
        SharedPreferences.Editor editor = Helpers.settings.edit();
        editor.putInt("guestCheckoutCt", guestCheckOutCt + 1);
        editor.apply();
        // only prompt user with option to login 1 in every 2 guest checkouts
        if(guestCheckOutCt % 2 == 0){
            AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
            ad1.setTitle("Continue as guest user?");
            String alertMessage;
            if(Constants.hasLoyalty){
                alertMessage = "As a guest user you will not be able to apply rewards/discounts at checkout and your payment and order info will not be saved for next time. This purchase will also not earn you points towards the loyalty program.";
            }else{
                alertMessage = "As a guest user you will not be able to apply rewards/discounts at checkout and your payment and order info will not be saved for next time.";
            }
            ad1.setMessage(alertMessage)
                    .setCancelable(true)
                    .setNegativeButton("Log In", (dialog, id) -> startActivity(new Intent(this, LoginActivity.class)))
                    .setPositiveButton("OK", (dialog, id) -> launchOrderTypesActivity());
            AlertDialog loginPrompt = ad1.create();
            loginPrompt.show();
            Button buttonPositive = loginPrompt.getButton(AlertDialog.BUTTON_POSITIVE); // OK
            Button buttonNegative = loginPrompt.getButton(AlertDialog.BUTTON_NEGATIVE); // Log in
            buttonPositive.setTextColor(Color.BLACK);
            buttonNegative.setTextColor(Color.BLACK);
        }else{
            launchOrderTypesActivity();
        }
    }

    /**
     * Ends any tracked order first, by clearing the tracking URL and dismissing the banner, then
     * opens OrderTypeActivity only if the chosen location has at least one available order type.
     */
    void launchOrderTypesActivity(){
        // dismiss tracking banner if tracking an order
        if(!Checkout_Activity.trackingURL.equals("")){
            Checkout_Activity.trackingURL = "";
            Helpers.dismissedTrackingBanner = true;
            Banner.getInstance().dismissBanner();
        }
        // display loading dialog
        mDialog.setMessage("Checking order types...");
        showDialog();
        if(OrderTypeActivity.currLocation.getAvailOTs().size() > 0){
            // segue to order type activity
            startActivity(new Intent(this, OrderTypeActivity.class));
        }else{
            // With no available order types, the dialog is hidden and an error alert is shown
            // instead of opening the order screen.
            hideDialog();
            showAlert("Oops!", "We're having trouble retrieving the available ordering options from that location. If this problem persists, please contact support for assistance.");
        }
    }

    /**
     * Builds a simple alert with a single neutral "OK" button. The button colour is set after
     * show(), because the button does not exist before then.
     */
    private void showAlert(String title, String message){
        AlertDialog alert11 = new AlertDialog.Builder(this).create();
        alert11.setTitle(title);
        alert11.setMessage(message);
        alert11.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());
        alert11.show();
        Button buttonNeutral = alert11.getButton(AlertDialog.BUTTON_NEUTRAL);
        buttonNeutral.setTextColor(Color.DKGRAY);
    }
}
