/*
 * Shows a location's menu as a horizontal strip of category buttons over a list of the items in
 * the chosen category, and sends a chosen item, or one of its price levels, on to
 * SelectOptionsActivity. Each onStart requests the menu for OrderTypeActivity.currLocation.
 * queryResponseHandler parses the reply into MenuItem objects, splitMenuData groups them by
 * category into menuItemArray, and setupMenuCatList and setupList then build the strip and attach
 * CustomAdapter. The static catIdx is the shared cursor: category buttons set it, and the adapter
 * and every tap handler read menuItemArray.get(catIdx). Upsell rules fetched into
 * Helpers.upsellArray are matched against the basket by checkUpsells, and the static
 * confirmLocationShown makes the first item tap open a map overlay to confirm the store before the
 * options screen.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) on the confirm-location map fragment
 * calls back into onMapReady, which fills the overlay's labels, places markers and positions the
 * camera.
 */
public class SelectFoodActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Indeterminate loading dialog that cannot be cancelled, created in onCreate. showDialog and
     * hideDialog toggle it through the UI thread, and onDestroy dismisses it.
     */
    private ProgressDialog mDialog;
    private static final String TAG = "SelectFoodActivity";

    private TextView mTvnoData;
    private ImageView mIvnoData;
    /**
     * Basket size as last read by onPrepareOptionsMenu, used only to choose the bag icon.
     */
    Integer itemCt = 0;

    private ListView listview;
    /**
     * Single adapter instance for the item list; calling notifyDataSetChanged on it after catIdx
     * changes makes the list redraw the newly chosen category.
     */
    private final CustomAdapter customAdapter=new CustomAdapter();
    /**
     * One key/value map per menu row from the last successful response. Only its size is read, to
     * choose between showing the list and showing the empty state.
     */
    private final ArrayList<HashMap<String, Object>> dbMenuArray = new ArrayList<>();
    /**
     * MenuItem objects built from the response in server order; splitMenuData groups them into
     * menuItemArray.
     */
    private final ArrayList<CustomObjects.MenuItem> rawMenuItemArray = new ArrayList<>();
    /**
     * Distinct posCat values from the response, kept in order of first appearance.
     */
    private final ArrayList<String> dbRawMenuCats = new ArrayList<>();
    /**
     * One list of items per category, index-aligned with menuCatArray and with the category
     * buttons. catIdx and upsell lookups index into it.
     */
    private final ArrayList<ArrayList<CustomObjects.MenuItem>> menuItemArray = new ArrayList<>();
    /**
     * Category maps with the keys cleanCat and catDesc, one for each distinct cleanCat, in
     * first-appearance order.
     */
    private final ArrayList<HashMap<String, Object>> menuCatArray = new ArrayList<>();
    /**
     * Categories used to build the button strip. splitMenuData points this at menuItemCats, so
     * after the first response both names refer to one list and clearing either clears both.
     */
    private ArrayList<HashMap<String, Object>> menuCats = new ArrayList<>();
    /**
     * Filled by splitMenuData with one category map for each group added to menuItemArray, in the
     * same order.
     */
    private final ArrayList<HashMap<String, Object>> menuItemCats = new ArrayList<>();

    /**
     * Display density, used to turn the dp sizes of the category buttons into pixels.
     */
    private float scale;
    /**
     * Horizontal row of category buttons placed inside scrollView. The id and tag of each button
     * equal its index.
     */
    private LinearLayout linearLayout;
    private HorizontalScrollView scrollView;

    /**
     * Content view of the current instance. It is static so that onResume can anchor the urgent
     * banner to it.
     */
    public static View rootview;
    private RelativeLayout dark_screen_view;
    private LinearLayout upsell_view;
    private ImageView upsell_imageView;
    private TextView upsell_label;
    private Button upsell_pos_button;
    /**
     * Index of the category being shown, shared across instances and passed as CATIDX to
     * SelectOptionsActivity. setupMenuCatList highlights the button at this index when it builds
     * the strip.
     */
    public static Integer catIdx = 0;
    /**
     * Static flag. While it is false, the next item choice opens the map overlay instead of the
     * options screen.
     */
    public static Boolean confirmLocationShown = false;
    private LinearLayout map_view;
    private TextView map_short_name_lbl;
    private TextView map_address_lbl;

    /**
     * Last parsed response. It is static, and both pullUpsellData and queryResponseHandler write
     * it.
     */
    private static JSONObject jObject = new JSONObject();
    /**
     * Upsells whose rules match the basket, filled by checkUpsells. The upsell positive button
     * acts only on the first entry.
     */
    private final ArrayList<CustomObjects.Upsell> eligibleUpsells = new ArrayList<>();
    /**
     * Markers placed by onMapReady, read back when the camera bounds are built.
     */
    private final ArrayList<Marker> mMarkerArray = new ArrayList<>();

    public static Integer locationIdx = 0;
    /**
     * Item handed on to the options flow through this static field. Tap handlers set it before
     * they open the options screen or the map overlay.
     */
    public static CustomObjects.MenuItem selectedItem = new CustomObjects.MenuItem();

    private TextView tv_warning_title,tv_warning_message;
    private RelativeLayout relativeLayout_banner_cancel;
    private Typeface menuCatFont;
    private Typeface menuItemFont;
    private Typeface menuItemDescFont;
    private Typeface menuItemPriceFont;
    private RelativeLayout tutorial_swipe_animation_view;
    private RelativeLayout tutorial_prompt_view;

    @Override
    public void onResume(){
        super.onResume();

        // Rebuilds the action bar menu so that onPrepareOptionsMenu shows the bag icon for the
        // current basket size after the user returns from another screen.
        supportInvalidateOptionsMenu();

        if(AppApplication.finalOrderArray != null){
            // When the basket is empty, the lockout period is replaced with a fresh LockOutPeriod
            // so that limits left by removed items no longer apply.
            if(AppApplication.finalOrderArray.size() == 0){
                Helpers.maxLockoutPeriod = new CustomObjects.LockOutPeriod();
            }
            // The urgent banner is shown only while it has not been dismissed. The flag is set by
            // the banner's close control in bannerClickListener.
            if(!OrderTypeActivity.urgentMsgBannerShown && OrderTypeActivity.currLocation != null){
                //Display a banner warning
                String bannerMsg = OrderTypeActivity.currLocation.getUrgentMsg();
                // The literal text "null" is treated like an empty message, so a stored message
                // with that text shows no banner.
                if(bannerMsg!= null && !bannerMsg.equals("") && !bannerMsg.equals("null")){
                    bannerMsg = bannerMsg + "\nclick X to dismiss.";

                    // Banner.make inflates banner_warning at the top of rootview. The title,
                    // message and close views are then looked up in that inflated view, so make
                    // must run first.
                    Banner.make(rootview, getBaseContext(), Banner.TOP, R.layout.banner_warning);
                    tv_warning_title = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_title);
                    tv_warning_message = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_message);
                    relativeLayout_banner_cancel = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);

                    tv_warning_title.setText("Urgent Message:");
                    tv_warning_message.setText(bannerMsg);
                    Banner.getInstance().show();
                    // Wires the close control so that dismissing the banner also sets
                    // urgentMsgBannerShown, which stops it from being shown again.
                    bannerClickListener();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches the menu on every start, so the categories and items are reloaded whenever the
        // screen becomes visible again. queryResponseHandler handles the reply.
        pullMenuItems();

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            // Tints the action bar with the navigation colour held in Helpers.
            actionBar.setBackgroundDrawable(new ColorDrawable(Helpers.localNavigationBackgroundColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss, unlike hide, removes the dialog window, so it is not left attached to a
        // destroyed activity.
        mDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_food);
        tutorial_swipe_animation_view = findViewById(R.id.tutorial_swipe_animation_view);
        tutorial_prompt_view = findViewById(R.id.tutorial_prompt_view);

        map_view = findViewById(R.id.map_view);
        map_short_name_lbl = findViewById(R.id.map_short_name_lbl);
        map_address_lbl = findViewById(R.id.map_address_lbl);
        Button map_confirm_button = findViewById(R.id.map_confirm_btn);
        Button map_cancel_btn = findViewById(R.id.map_cancel_btn);
        // The confirm-location overlay stays hidden until an item choice triggers it.
        map_view.setVisibility(View.GONE);

        // Density factor, for example 2.0 on an xhdpi screen, which setupMenuCatList applies to
        // the 280 by 110 dp category buttons.
        scale = getBaseContext().getResources().getDisplayMetrics().density;

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        // Don't let user cancel it
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);
        // Show it
        showDialog();

        mTvnoData =(TextView)findViewById(R.id.textView_no_data);
        mIvnoData =(ImageView)findViewById(R.id.imageView_no_data);

        listview = findViewById(R.id.lV_select_food);
        scrollView = findViewById(R.id.scrollView_food_type);
        dark_screen_view = findViewById(R.id.RelativeLayout_DarkScreen);

        upsell_view = findViewById(R.id.upsell_view);
        upsell_imageView = findViewById(R.id.upsell_imageView);
        upsell_label = findViewById(R.id.upsell_label);
        Button upsell_neg_button = findViewById(R.id.upsell_neg_btn);
        upsell_pos_button = findViewById(R.id.upsell_pos_btn);

        // Without a location none of the menu can be built. The alert's OK resets the globals and
        // returns to the home map, and the early return skips the upsell, tutorial and map
        // listener setup below.
        if(OrderTypeActivity.currLocation == null){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
            alertDialogBuilder.setTitle("Oops!");
            alertDialogBuilder
                    .setMessage("We're unable to load the information for the selected location. If this problem persists, please contact support for assistance.")
                    .setCancelable(false)
                    .setPositiveButton("OK",(dialog, id) -> {
                        dialog.cancel();
                        //Close activity and go back to map
                        clearDataGoBack();
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            // The alert's positive button is looked up after show and then given black text.
            Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okBT.setTextColor(Color.BLACK);

            return;
        }

        // Stored before the banner is made, so that this banner and later onResume calls have a
        // view to attach to.
        rootview = findViewById(android.R.id.content);

        //Display a banner warning
        if(!OrderTypeActivity.urgentMsgBannerShown){
            String bannerMsg = OrderTypeActivity.currLocation.getUrgentMsg();
            // As in onResume, an empty message or the text "null" shows no banner, and the dismiss
            // hint is appended to any other message.
            if(bannerMsg!= null && !bannerMsg.equals("") && !bannerMsg.equals("null")){
                bannerMsg = bannerMsg + "\nclick X to dismiss.";

                Banner.make(rootview, getBaseContext(), Banner.TOP, R.layout.banner_warning);
                tv_warning_title = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_title);
                tv_warning_message = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_message);
                relativeLayout_banner_cancel = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);

                tv_warning_title.setText("Urgent Message:");
                tv_warning_message.setText(bannerMsg);
                Banner.getInstance().show();
                bannerClickListener();
            }
        }

        // The upsell panel and its dim background both start hidden.
        dark_screen_view.setVisibility(View.GONE);
        upsell_view.setVisibility(View.GONE);

        // Positive upsell action. With an eligible upsell it either switches to the upsell's
        // category or opens its item; with none it moves on to checkout.
        upsell_pos_button.setOnClickListener(v -> {
            dark_screen_view.setVisibility(View.GONE);
            upsell_view.setVisibility(View.GONE);
            upsell_pos_button.setSelected(true);

            int scrollX;

            // eligibleUpsells is filled by checkUpsells, and only its first entry is acted on
            // here.
            if(eligibleUpsells.size() > 0){
                ArrayList<String> modIDs =  new ArrayList<>();
                CustomObjects.Upsell upsell = new CustomObjects.Upsell();

                upsell = eligibleUpsells.get(0);

                String upsellID = upsell.getDbID();
                Boolean isCat = upsell.getCat();
                String menuCatID = upsell.getMenuCatID();

                // A category upsell is located by comparing its id with the category id of the
                // first item in each group. The loop does not break, so the last matching group
                // wins.
                if(isCat){
                    Integer upsellIdx = -1;

                    for(int i = 0; i < menuItemArray.size(); i++){
                        if(menuItemArray.get(i).get(0).getDbMenuCatID().equals(upsellID)){
                            upsellIdx = i;
                        }
                    }

                    // Requires a matching group and a non-empty category list, because the strip
                    // width is divided by the number of categories below.
                    if(upsellIdx != -1 && menuCatArray.size() > 0){
                        Integer prevCatIdx = catIdx;

                        catIdx = upsellIdx;

                        int itemCount = menuCatArray.size();
                        // Each category gets an equal share of the measured strip width, and the
                        // strip scrolls to the middle of that share. For example, width 1080 with
                        // 6 categories gives 180 per slot, and catIdx 2 scrolls to 2*180+90 = 450.
                        Integer leftRightBorderL = scrollView.getMeasuredWidth() / itemCount;
                        scrollX = (leftRightBorderL * catIdx) + (leftRightBorderL / 2);
                        scrollView.smoothScrollTo(scrollX, 0);

                        // inform the adapter to redraw the view
                        customAdapter.notifyDataSetChanged();

                        ((Button) linearLayout.getChildAt(catIdx)).setBackgroundColor(Color.WHITE);
                        ((Button) linearLayout.getChildAt(catIdx)).setTextColor(Color.BLACK);

                        ((Button) linearLayout.getChildAt(prevCatIdx)).setBackgroundColor(Color.LTGRAY);
                        ((Button) linearLayout.getChildAt(prevCatIdx)).setTextColor(Color.WHITE);
                    }
                } else {
                    // An item upsell first finds the group for its menuCatID, then the item in
                    // that group whose menu item id equals the upsell id. In both searches the
                    // last match wins.
                    Integer upsellCatIdx = -1;

                    for(int i = 0; i < menuItemArray.size(); i++){

                        if(menuItemArray.get(i).get(0).getDbMenuCatID().equals(menuCatID)){
                            upsellCatIdx = i;
                        }
                    }

                    if(upsellCatIdx != -1){
                        Integer upsellItemIdx = -1;

                        for(int j = 0; j < menuItemArray.get(upsellCatIdx).size();j++){
                            if(menuItemArray.get(upsellCatIdx).get(j).getDbMenuItemID().equals(upsellID)){
                                upsellItemIdx = j;
                            }
                        }

                        // When the item is found it becomes selectedItem and follows the same
                        // confirm-location flow as a list tap, except that the upsell's category
                        // index is sent as CATIDX.
                        if(upsellItemIdx != -1){
                            selectedItem = menuItemArray.get(upsellCatIdx).get(upsellItemIdx);

                            if(OrderTypeActivity.currLocation.getConstants().getShowConfirmLocation()){

                                // Only the first time: the map overlay is shown and onMapReady
                                // fills it in, and the overlay's confirm button then opens the
                                // options screen.
                                if(!confirmLocationShown){
                                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_mV);
                                    if (mapFragment != null) {
                                        mapFragment.getMapAsync(SelectFoodActivity.this);

                                        dark_screen_view.setVisibility(View.VISIBLE);
                                        map_view.setVisibility(View.VISIBLE);
                                    }
                                    // Set even if the map fragment is not found, so the next
                                    // choice goes straight to the options screen.
                                    confirmLocationShown = true;
                                } else{
                                    Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                                    Banner.getInstance().dismissBanner();

                                    intent.putExtra("CATIDX", upsellCatIdx);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                                Banner.getInstance().dismissBanner();

                                intent.putExtra("CATIDX", upsellCatIdx);
                                startActivity(intent);
                            }
                        } else {
                            int itemCount = menuCatArray.size();
                            Integer leftRightBorderL = scrollView.getMeasuredWidth() / itemCount;
                            scrollX = (leftRightBorderL * upsellCatIdx) + (leftRightBorderL / 2);
                            scrollView.smoothScrollTo(scrollX, 0);

                            // inform the adapter to redraw the view
                            customAdapter.notifyDataSetChanged();

                            ((Button) linearLayout.getChildAt(catIdx)).setBackgroundColor(Color.WHITE);
                            ((Button) linearLayout.getChildAt(catIdx)).setTextColor(Color.BLACK);

                            ((Button) linearLayout.getChildAt(upsellCatIdx)).setBackgroundColor(Color.LTGRAY);
                            ((Button) linearLayout.getChildAt(upsellCatIdx)).setTextColor(Color.WHITE);
                        }
                    }
                }
            } else {
                // With no upsell to act on, the screen shows the loading dialog, opens checkout
                // and finishes itself.
                showDialog();
                Intent intent = new Intent(this, Checkout_Activity.class);

                startActivity(intent);
                finish();
            }
        });

        // The category and item-name fonts load the bold face, and the description and price fonts
        // load the regular face. Each font is read from assets separately.
        Typeface MenuCatFont = Typeface.createFromAsset(getAssets(),"font/HelveticaNeueBold.otf");
        menuCatFont = MenuCatFont;

        Typeface MenuItemFont = Typeface.createFromAsset(getAssets(),"font/HelveticaNeueBold.otf");
        menuItemFont = MenuItemFont;

        Typeface MenuItemDescFont = Typeface.createFromAsset(getAssets(),"font/HelveticaNeue.otf");
        menuItemDescFont = MenuItemDescFont;

        Typeface MenuItemPriceFont = Typeface.createFromAsset(getAssets(), "font/HelveticaNeue.otf");
        menuItemPriceFont = MenuItemPriceFont;

        // Upsell rules are fetched on a background thread, and only when Helpers.upsellArray is
        // empty, so an existing list is reused across visits.
        AsyncTask.execute(() -> {
            if(Helpers.upsellArray.size() == 0){
                pullUpsellData();
            }
        });

        // Opens the UserInfo preferences in private mode (0) and keeps them in Helpers.settings,
        // where the tutorial flag below is read.
        Helpers.settings = getSharedPreferences("UserInfo", 0);

        //Show swipe tutorial animation to help user navigate menu
        if (Helpers.settings.getBoolean("showSwipeTutorial", false)) {
            // A stored true means the swipe tutorial has already run, so its views are cleared and
            // hidden.
            tutorial_swipe_animation_view.clearAnimation();
            tutorial_swipe_animation_view.setVisibility(View.GONE);
            tutorial_prompt_view.setVisibility(View.GONE);
        } else{
            //Set completed tutorial in shared preferences
            SharedPreferences.Editor editor = Helpers.settings.edit();
            // The flag is saved before the animation runs, so the tutorial shows only on the first
            // visit even if the screen is left before it ends.
            editor.putBoolean("showSwipeTutorial", true);
            editor.apply();

            //Run animation
            tutorial_swipe_animation_view.setVisibility(View.VISIBLE);
            tutorial_prompt_view.setVisibility(View.VISIBLE);

            //Create and setup animation
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenwidth = displaymetrics.widthPixels;
            // Moves the view from half a screen to the right to a full screen to the left. On a
            // 1080 px wide screen, for example, it runs from +540 to -1080 px over 2 seconds.
            TranslateAnimation animation = new TranslateAnimation(screenwidth/2, -screenwidth, 0, 0);
            animation.setDuration(2000);
            // Five repeats make six passes, about 12 seconds in all, but the delayed task below
            // clears the animation after 5 seconds.
            animation.setRepeatCount(5);
            animation.setFillAfter(false);
            tutorial_swipe_animation_view.startAnimation(animation);
            // Created on the UI thread during onCreate, so the delayed task runs on the main
            // looper, where it may change the views.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                tutorial_swipe_animation_view.clearAnimation();
                tutorial_swipe_animation_view.setVisibility(View.GONE);
                tutorial_prompt_view.setVisibility(View.GONE);
            }, 5000);
        }

        // Cancelling the location check leaves ordering: the globals are reset and the home map
        // opens.
        map_cancel_btn.setOnClickListener(view -> {
            dark_screen_view.setVisibility(View.GONE);
            map_view.setVisibility(View.GONE);

            clearDataGoBack();
        });

        // Confirming opens the options screen for the item already stored in selectedItem, passing
        // the current catIdx.
        map_confirm_button.setOnClickListener(view -> {
            dark_screen_view.setVisibility(View.GONE);
            map_view.setVisibility(View.GONE);

            Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
            Banner.getInstance().dismissBanner();

            intent.putExtra("CATIDX", catIdx);
            startActivity(intent);
        });
    }

    /**
     * Requires relativeLayout_banner_cancel to have been looked up from a newly made banner before
     * it is called.
     */
    private void bannerClickListener(){
        //Click listener for closing banner
        relativeLayout_banner_cancel.setOnClickListener(v -> {
            OrderTypeActivity.urgentMsgBannerShown = true;
            Banner.getInstance().dismissBanner();
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Starts from the current location's name, address and coordinates. A non-empty override
        // map from OrderTimeActivity replaces each of these fields that it supplies.
        String name = OrderTypeActivity.currLocation.getName();
        String address = OrderTypeActivity.currLocation.getAddress();
        String latitude;
        String longitude;

        double locationLat = OrderTypeActivity.currLocation.getLatitude();
        double locationLng = OrderTypeActivity.currLocation.getLongitude();

        if(!OrderTimeActivity.storeAddressOverrideDict.isEmpty()){
            name = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("locName","");
            // A missing or blank override name falls back to the location's own name, and the
            // address below is handled the same way.
            if(name == null || name.equals("")){
                name = OrderTypeActivity.currLocation.getName();
            }

            address = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("address","");
            if(address == null || address.equals("")){
                address = OrderTypeActivity.currLocation.getAddress();
            }

            latitude = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("latitude","");
            longitude = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("longitude","");

            // Coordinates are replaced only as a pair. If either is blank, both come from the
            // location; text that does not parse also falls back, so "40.7" with "abc" keeps the
            // location's coordinates.
            if(latitude == null || latitude.equals("") || longitude == null || longitude.equals("")){
                locationLat = OrderTypeActivity.currLocation.getLatitude();
                locationLng = OrderTypeActivity.currLocation.getLongitude();
            } else{
                try {
                    locationLat = Double.parseDouble(latitude);
                    locationLng = Double.parseDouble(longitude);
                } catch (NumberFormatException e) {
                    locationLat = OrderTypeActivity.currLocation.getLatitude();
                    locationLng = OrderTypeActivity.currLocation.getLongitude();

                    Log.e("Exception",e.toString());
                }
            }
        }

        // The overlay labels show the resolved name and address, whether they came from the
        // override map or the location.
        map_short_name_lbl.setText(name);
        map_address_lbl.setText(address);

        // Add a marker to store loc and move the camera
        LatLng markerLatLng = new LatLng(locationLat, locationLng);
        // The store marker is titled with the address and added to mMarkerArray so that the camera
        // bounds include it.
        Marker markerLoc = googleMap.addMarker(new MarkerOptions().position(markerLatLng).title(address));
        mMarkerArray.add(markerLoc);

        // When the device position is known, a magenta marker is added for it and the camera is
        // fitted to all markers with 100 px of padding.
        if(MapsActivity.globalLocation != null) {
            // Add a marker to current pos and move the camera
            LatLng currLatLng = new LatLng(MapsActivity.globalLocation.getLatitude(), MapsActivity.globalLocation.getLongitude());

            Marker markerCurrPos = googleMap.addMarker(new MarkerOptions()
                    .position(currLatLng)
                    .title("Current Position")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
            mMarkerArray.add(markerCurrPos);

            // Bounds are built once the map has loaded, because newLatLngBounds needs the map's
            // laid-out size. Any failure here is only logged.
            googleMap.setOnMapLoadedCallback(() -> {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : mMarkerArray) {
                    builder.include(marker.getPosition());
                }
                try {
                    LatLngBounds bounds = builder.build();
                    int padding = 100; //offset from edges of map
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                    googleMap.moveCamera(cu);
                    googleMap.animateCamera(cu);
                } catch (Exception e){
                    Log.d(TAG, "Exception: "+ e);
                }
            });
        } else{
            // Without a device position, the camera is fitted to the markers with no padding and
            // then animated to zoom level 15, so a single store marker is not shown at maximum
            // zoom.
            googleMap.setOnMapLoadedCallback(() -> {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : mMarkerArray) {
                    builder.include(marker.getPosition());
                }
                try {
                    LatLngBounds bounds = builder.build();
                    int padding = 0; //offset from edges of map
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    googleMap.moveCamera(cu);

                    // Get to the desired zoom level, appending animateCamera after moveCamera
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                } catch (Exception e){
                    Log.d(TAG, "Exception: "+ e);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_food_basket, menu);
        // Returning true lets the inflated basket menu be displayed.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each entry of finalOrderArray counts as one item for the icon.
        itemCt = AppApplication.finalOrderArray.size();
        if (menu != null){
            MenuItem foodBasket = menu.findItem(R.id.foodbasket);
            if(foodBasket != null) {
                // There are icons for 0 to 5 items. Six or more use the 5plus icon, so a basket of
                // 7 shows lunch_bag_icon_5plus.
                if (itemCt == 0)
                    foodBasket.setIcon(R.drawable.lunch_bag_icon_0);
                else if (itemCt == 1)
                    foodBasket.setIcon(R.drawable.lunch_bag_icon_1);
                else if (itemCt == 2)
                    foodBasket.setIcon(R.drawable.lunch_bag_icon_2);
                else if (itemCt == 3)
                    foodBasket.setIcon(R.drawable.lunch_bag_icon_3);
                else if (itemCt == 4)
                    foodBasket.setIcon(R.drawable.lunch_bag_icon_4);
                else if (itemCt == 5)
                    foodBasket.setIcon(R.drawable.lunch_bag_icon_5);
                else
                    foodBasket.setIcon(R.drawable.lunch_bag_icon_5plus);
            }
        }

        // The superclass result decides whether the prepared menu is shown.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Static so that it can run from the background task in onCreate. It sends the location's
     * network id and stores the parsed upsells in Helpers.upsellArray, so
     * OrderTypeActivity.currLocation must be set first.
     */
    public static void pullUpsellData() {
        //Create map of parameters to pass in,
        Map<String, String> params = new HashMap<>();
        params.put("ntwkID", OrderTypeActivity.currLocation.getNtwkid());

        //Call API to get upsell data
        WebServiceCalls.callToAPI(
                "https://api.ordering-service.example/apiSecure/index.php/api/pullUpsellData",
                params,
                rawJsonString -> {
                    try {
                        // The reply is parsed into the shared static jObject. desc is read as text
                        // and parsed again as a JSON array of upsell rows.
                        jObject = new JSONObject(rawJsonString);

                        JSONArray desc = new JSONArray(jObject.getString("desc"));

                        // The rows become key/value maps, and CreateObjects.createUpsells turns
                        // them into the list that checkUpsells reads.
                        ArrayList<HashMap<String, Object>> dbUpsellArray = Helpers.breakJsonArray(desc);

                        Helpers.upsellArray = CreateObjects.createUpsells(dbUpsellArray);
                    } catch (JSONException e) {
                        // A malformed reply is logged and leaves Helpers.upsellArray as it was.
                        Log.e("Exception",e.toString());
                    }
                }
        );
    }

    /**
     * Resets the shared order state, then finishes this screen before starting the home map, so
     * this screen does not stay in the back stack.
     */
    private void clearDataGoBack(){
        //Reset global variables
        Helpers.resetGlobalVariables();

        Intent intent = new Intent(this,HomeMaps_Activity.class);

        finish();
        startActivity(intent);
    }

    /**
     * Rebuilds eligibleUpsells from Helpers.upsellArray and the basket, and sets the eligible flag
     * on each upsell it checks. An upsell is eligible only if some basket item meets one of its
     * required item or category mappings and no basket item meets an avoid mapping by item,
     * category or selected modifier.
     */
    public void checkUpsells(){
        eligibleUpsells.clear();

        ArrayList<CustomObjects.MenuItem> foodOrder = new ArrayList<>();
        ArrayList<String> catIDs = new ArrayList<>();
        ArrayList<String> foodItemIDs = new ArrayList<>();
        ArrayList<CustomObjects.MenuItem> matchedItems = new ArrayList<>();
        ArrayList<CustomObjects.MenuItem> excludeMatchedItems = new ArrayList<>();
        ArrayList<CustomObjects.MenuItem> basketItemArray = new ArrayList<>();

        // Flattens the basket. Each entry of finalOrderArray is a list of menu items, and the id
        // and category id of every item are collected, duplicates included.
        for(int h = 0; h < AppApplication.finalOrderArray.size(); h++){
            foodOrder = AppApplication.finalOrderArray.get(h);

            for(int i = 0; i < foodOrder.size(); i++){
                CustomObjects.MenuItem menuItem = foodOrder.get(i);

                basketItemArray.add(menuItem);

                String menuItemID = menuItem.getDbMenuItemID();
                String menuCatID = menuItem.getDbMenuCatID();

                foodItemIDs.add(menuItemID);
                catIDs.add(menuCatID);
            }
        }



        //Loop through all upsells
        checkUpsellLoop1:
        for (CustomObjects.Upsell upsell : Helpers.upsellArray) {
            //Skip if upsell ID is in basket already
            Boolean isCat = upsell.getCat();
            String upsellID = upsell.getDbID();

            // An upsell whose own item or category is already in the basket is skipped, and such
            // an upsell keeps whatever eligible flag it had before.
            if(isCat){
                for (String catID: catIDs) {
                    if(catID.equals(upsellID)){
                        continue checkUpsellLoop1;
                    }
                }
            } else {
                for (String foodItemID: foodItemIDs) {
                    if(foodItemID.equals(upsellID)){
                        continue checkUpsellLoop1;
                    }
                }
            }


            //Check if upsell mapping matches items in basket
            ArrayList<CustomObjects.UpsellMappings> mappings = new ArrayList<>();
            mappings = upsell.getMappings();

            // Each mapping's cat, mod and avoid flags sort it into these lists. Plain item ids and
            // category ids are requirements, while avoided items, categories and modifiers are
            // exclusions. A modifier mapping that is neither avoided nor a category goes into no
            // list.
            ArrayList<String> reqItemIDs = new ArrayList<>();
            ArrayList<String> reqCatIDs = new ArrayList<>();

            ArrayList<String> avoidItemIDs = new ArrayList<>();
            ArrayList<String> avoidCatIDs = new ArrayList<>();
            ArrayList<String> avoidModIDs = new ArrayList<>();

            //Loops through the mappings rules and categorizes them by type
            for (CustomObjects.UpsellMappings upsellMap: mappings) {
                //Required item ids
                if(!upsellMap.getCat() && !upsellMap.getMod() && !upsellMap.getAvoid()){
                    reqItemIDs.add(upsellMap.getDbID());
                }

                //Required category ids
                if(upsellMap.getCat() && !upsellMap.getAvoid()) {
                    reqCatIDs.add(upsellMap.getDbID());
                }

                //Avoid item ids
                if(!upsellMap.getCat() && !upsellMap.getMod() && upsellMap.getAvoid()){
                    avoidItemIDs.add(upsellMap.getDbID());
                }

                //Avoid category ids
                if(upsellMap.getCat() && upsellMap.getAvoid()) {
                    avoidCatIDs.add(upsellMap.getDbID());
                }

                //Avoid modifier ids
                if(upsellMap.getMod() && upsellMap.getAvoid()){
                    avoidModIDs.add(upsellMap.getDbID());
                }
            }

            //Check that user didn't select item that excludes upsell
            //Check item ids
            for (String foodItemID: foodItemIDs) {
                // Every basket item whose id equals a required or avoided id is added once for
                // each matching id in the basket. Only the sizes of these lists are tested later.
                for (String reqItemID: reqItemIDs) {
                    if(reqItemID.equals(foodItemID)){
                        for (CustomObjects.MenuItem menuItem : basketItemArray) {
                            if(menuItem.getDbMenuItemID().equals(foodItemID)){
                                matchedItems.add(menuItem);
                            }
                        }

                    }
                }

                for (String avoidItemID: avoidItemIDs) {
                    if(avoidItemID.equals(foodItemID)){
                        for (CustomObjects.MenuItem menuItem : basketItemArray) {
                            if(menuItem.getDbMenuItemID().equals(foodItemID)){
                                excludeMatchedItems.add(menuItem);
                            }
                        }
                    }
                }
            }

            //Check category ids
            for (String catID: catIDs) {
                // Category rules work the same way, but compare each item's category id.
                for (String reqCatID: reqCatIDs) {
                    if(reqCatID.equals(catID)){
                        for (CustomObjects.MenuItem menuItem : basketItemArray) {
                            if(menuItem.getDbMenuCatID().equals(catID)){
                                matchedItems.add(menuItem);
                            }
                        }
                    }
                }

                for (String avoidCatID: avoidCatIDs) {
                    if(avoidCatID.equals(catID)){
                        for (CustomObjects.MenuItem menuItem : basketItemArray) {
                            if(menuItem.getDbMenuCatID().equals(catID)){
                                excludeMatchedItems.add(menuItem);
                            }
                        }
                    }
                }
            }

            // Collects the ids of every selected modifier on each basket item, down to one level
            // of sub option sets. A price-level modifier adds the id of the level at index
            // getQuantity, so quantity 1 picks the second level, and an index out of range adds
            // nothing.
            for(CustomObjects.MenuItem item : basketItemArray){
                ArrayList<CustomObjects.OptionSet> menuItemOptionSets = item.getOption_sets();
                ArrayList<String> modIDs = new ArrayList<>();
                for (CustomObjects.OptionSet menuItemOS : menuItemOptionSets) {
                    CustomObjects.ModifierGroup menuItemModifierGroup = menuItemOS.getModifier_group();
                    ArrayList<CustomObjects.Modifier> menuItemMods = menuItemModifierGroup.getModifiers();

                    for (CustomObjects.Modifier menuItemMod : menuItemMods) {
                        if (menuItemMod.getSelected()) {
                            if(menuItemMod.getHasPriceLevels()){
                                int idx = menuItemMod.getQuantity();
                                if(idx < menuItemMod.getPrice_levels().size()){
                                    CustomObjects.PriceLevel priceLevel = (CustomObjects.PriceLevel) menuItemMod.getPrice_levels().get(idx);

                                    if(priceLevel != null){
                                        modIDs.add(priceLevel.getDbID());
                                    }
                                }
                                //Price level modifiers have no sub option sets to check
                                continue;
                            } else {
                                modIDs.add(menuItemMod.getDbModID());

                            }
                            if(menuItemMod.getHasSubOptionSets()){
                                ArrayList<CustomObjects.OptionSet> subOptionSets = menuItemMod.getOption_sets();
                                for (CustomObjects.OptionSet subOS : subOptionSets) {
                                    CustomObjects.ModifierGroup ModifierGroup = subOS.getModifier_group();
                                    ArrayList<CustomObjects.Modifier> subMods = ModifierGroup.getModifiers();

                                    for (CustomObjects.Modifier subMod : subMods){
                                        if (subMod.getSelected()) {
                                            if(subMod.getHasPriceLevels()){
                                                int idx = subMod.getQuantity();
                                                if(idx < subMod.getPrice_levels().size()){
                                                    CustomObjects.PriceLevel priceLevel = (CustomObjects.PriceLevel) subMod.getPrice_levels().get(idx);

                                                    if(priceLevel != null){
                                                        modIDs.add(priceLevel.getDbID());
                                                    }
                                                }
                                            } else {
                                                modIDs.add(subMod.getDbModID());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // One avoided modifier is enough to exclude the item, so the scan stops at the
                // first one.
                for (String modID: modIDs) {
                    if(avoidModIDs.contains(modID)){
                        excludeMatchedItems.add(item);
                        break;
                    }
                }
            }


            //if required items array > 0 and items to avoid is 0 add to eligibleUpsell array
            if(matchedItems.size() > 0 && excludeMatchedItems.size() == 0){
                // For example, take an upsell that requires category A and avoids modifier M. A
                // basket item in A with M selected gives one match and one exclusion, so the
                // upsell is not eligible.
                eligibleUpsells.add(upsell);

                upsell.setEligible(true);
            } else{
                upsell.setEligible(false);
            }

            // The match lists are shared across upsells, so they are emptied before the next
            // upsell is checked.
            matchedItems.clear();
            excludeMatchedItems.clear();
        }
    }

    /**
     * Posts to the UI thread so that it can be called from network callbacks and background
     * threads as well as from the UI.
     */
    private void showDialog(){
        //Show loading dialog
        runOnUiThread(() -> mDialog.show());
    }

    /**
     * hide keeps the dialog attached to the window, so showDialog can show the same instance again
     * later.
     */
    private void hideDialog(){
        //Hide loading dialog
        runOnUiThread(() -> mDialog.hide());
    }

    /**
     * Builds the listener for one category button. It clears the tutorial, resets every button to
     * the grey unselected style, highlights the tapped button, makes its id the new catIdx and
     * redraws the list.
     */
    View.OnClickListener handleOnClick(final Button categoryButton) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                tutorial_swipe_animation_view.clearAnimation();
                tutorial_swipe_animation_view.setVisibility(View.GONE);
                tutorial_prompt_view.setVisibility(View.GONE);

                for(int i = 0; i < linearLayout.getChildCount(); i++){
                    if(linearLayout.getChildAt(i) instanceof Button){
                        ((Button) linearLayout.getChildAt(i)).setTypeface(menuCatFont);
                        ((Button) linearLayout.getChildAt(i)).setTextSize(Constants.menuCatFontSize);
                        ((Button) linearLayout.getChildAt(i)).setBackgroundColor(Color.LTGRAY);
                        ((Button) linearLayout.getChildAt(i)).setTextColor(Color.WHITE);

                    }
                }

                // The tapped button gets the white selected background and the menu category
                // colour, with the same size and font as the others.
                categoryButton.setTextSize(Constants.menuCatFontSize);

                categoryButton.setTypeface(menuCatFont);
                categoryButton.setBackgroundColor(Color.WHITE);
                categoryButton.setTextColor(getResources().getColor(R.color.menuCatColor));

                // When the uppercase setting is off, the button's default all-caps transformation
                // is removed.
                if(!Constants.menuCatUpper){
                    categoryButton.setTransformationMethod(null);
                }

                //Get the id of the category selected
                catIdx = categoryButton.getId();

                // inform the adapter to redraw the view
                customAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Rebuilds the category strip from menuCats, one button per category, and highlights the one
     * at catIdx. It must run after splitMenuData, so that button indexes line up with
     * menuItemArray.
     */
    private void setupMenuCatList(){
        // Create new linear layout
        linearLayout = new LinearLayout(getApplicationContext());
        // Give it a gravity (default is left in horizontal layout)
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Make sure its layout is horizontal
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //Define the width and height of the menu category buttons
        int catButtonW = Math.round( (float)(280)*scale );
        int catButtonH = Math.round( (float)(110)*scale );

        // All buttons share one fixed pixel size made from 280 by 110 dp, for example 560 by 220
        // px at density 2.0, with a layout weight of 16.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(catButtonW, catButtonH, 16.0f);

        Button[] buttons = new Button[menuCats.size()];
        String cleanCatDesc;

        for(int i = 0;  i < menuCats.size();i++){
            // The button at catIdx gets the white selected style, and the others are grey with
            // white text. Apart from that, both branches build the same button.
            if(i == catIdx){
                buttons[i] = new Button(this);
                buttons[i].setLayoutParams(params);

                // set id as index
                buttons[i].setTag(i);
                // The id equals the index, and handleOnClick later reads it back as the new
                // catIdx.
                buttons[i].setId(i);

                buttons[i].setTypeface(menuCatFont);
                if(!Constants.menuCatUpper){
                    buttons[i].setTransformationMethod(null);
                }

                // A <br> in the category name or description becomes a line break.
                String cleanCat = menuCats.get(i).get("cleanCat").toString().replace("<br>", "\n");
                String catDesc =  menuCats.get(i).get("catDesc").toString().replace("<br>", "\n");

                // The name is followed by the description on the next line, and a span enlarges
                // only the name part to 1.5 times its size. For a name "Teas", only the first 4
                // characters are enlarged.
                cleanCatDesc = cleanCat + System.getProperty("line.separator") + catDesc;

                Spannable descriptor = new SpannableString(cleanCatDesc);
                int cleanCatLen = cleanCat.length();
                descriptor.setSpan(new RelativeSizeSpan(1.5f), 0, cleanCatLen, 0);
                buttons[i].setText(descriptor);

                buttons[i].setBackgroundColor(Color.WHITE);
                buttons[i].setTextColor(getResources().getColor(R.color.menuCatColor));
                buttons[i].setTextSize(Constants.menuCatFontSize);
                buttons[i].setPadding(20,20,20,20);

                linearLayout.addView(buttons[i]);

                // Each button gets its own listener, bound to that button by handleOnClick.
                buttons[i].setOnClickListener(handleOnClick(buttons[i]));
            }else{
                buttons[i] = new Button(this);
                buttons[i].setLayoutParams(params);

                // set id as index
                buttons[i].setTag(i);
                buttons[i].setId(i);

                buttons[i].setTypeface(menuCatFont);
                if(!Constants.menuCatUpper){
                    buttons[i].setTransformationMethod(null);
                }

                String cleanCat = menuCats.get(i).get("cleanCat").toString().replace("<br>", "\n");
                String catDesc =  menuCats.get(i).get("catDesc").toString().replace("<br>", "\n");

                cleanCatDesc = cleanCat + System.getProperty("line.separator") + catDesc;

                Spannable descriptor = new SpannableString(cleanCatDesc);
                int cleanCatLen = cleanCat.length();
                descriptor.setSpan(new RelativeSizeSpan(1.5f), 0, cleanCatLen, 0);
                buttons[i].setText(descriptor);

                // Unselected style, matching the reset that handleOnClick applies to every button.
                buttons[i].setBackgroundColor(Color.LTGRAY);
                buttons[i].setTextColor(Color.WHITE);
                buttons[i].setTextSize(Constants.menuCatFontSize);
                buttons[i].setPadding(20,20,20,20);

                linearLayout.addView(buttons[i]);

                buttons[i].setOnClickListener(handleOnClick(buttons[i]));
            }
        }

        // HorizontalScrollView cannot have more than one child
        // Check if the HorizontalScrollView has any
        if(scrollView.getChildCount()>0){
            // A HorizontalScrollView holds a single child, so the old strip is removed first. This
            // lets the method run again on later responses.
            scrollView.removeAllViews();
            scrollView.addView(linearLayout);
        } else {
            scrollView.addView(linearLayout);
        }
    }

    /**
     * Requests the current location's menu and passes the reply to queryResponseHandler. With no
     * connection, or with no location or network id, it shows an alert and the empty state
     * instead.
     */
    private void pullMenuItems(){
        //Create map of parameters to pass in,
        Map<String, String> params = new HashMap<>();

        if(!AccessUtility.checkInternetConnection(this)){
            //No internet connection, display alert dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
            alertDialogBuilder.setTitle("No Internet Connection");
            alertDialogBuilder
                    .setMessage("Please verify you have an active internet connection and try again.")
                    .setCancelable(false)
                    .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okBT.setTextColor(Color.BLACK);
            // Hides the loading dialog opened in onCreate and shows the no-data image and text in
            // place of the list.
            hideDialog();
            listview.setVisibility(View.GONE);
            mTvnoData.setVisibility(View.VISIBLE);
            mIvnoData.setVisibility(View.VISIBLE);
            return;
        }

        if(OrderTypeActivity.currLocation == null || OrderTypeActivity.currLocation.getNtwkid() == null){
            //Curr location is null or network id is null
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
            alertDialogBuilder.setTitle("Uh Oh!");
            alertDialogBuilder
                    .setMessage("We were unable to locate the menu for this location. If this problem persists, please contact support for assistance.")
                    .setCancelable(false)
                    .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okBT.setTextColor(Color.BLACK);

            // Same result as the no-connection case: the alert, a hidden dialog and the empty
            // state.
            hideDialog();
            listview.setVisibility(View.GONE);
            mTvnoData.setVisibility(View.VISIBLE);
            mIvnoData.setVisibility(View.VISIBLE);
            return;
        }

        // The location's network id selects which menu the API returns.
        params.put("ntwkid",OrderTypeActivity.currLocation.getNtwkid());

        // The isCatering flag is sent only while Helpers.isCatering is set.
        if(Helpers.isCatering){
            params.put("isCatering","1");
        }

        // Asks for out-of-stock items too. The adapter marks those as sold out, and the tap
        // handlers refuse them.
        params.put("pullOutOfStock","1");

        //Call API to get all menu items from local location
        WebServiceCalls.callToAPI(
                "https://api.ordering-service.example/apiSecure/index.php/api/pullMenuItems",
                params,
                this::queryResponseHandler
        );
    }

    /**
     * Attaches the adapter and the row-tap handler. A row tap acts only on an item without price
     * levels, because rows with price levels are handled by their own buttons in the adapter.
     */
    public void setupList(){
        listview.setAdapter(customAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            if(menuItemArray.get(catIdx).get(position).getPrice_levels().size() <= 0) {
                // selectedItem is set before the checks, so it changes even when a check below
                // stops the tap.
                selectedItem = menuItemArray.get(catIdx).get(position);

                // The checks run in order: connection, locked ticket, stock, then order-type
                // timing. Each failure shows an alert and ends the tap.
                if(!AccessUtility.checkInternetConnection(SelectFoodActivity.this)){
                    //No internet connection, display alert dialog
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                    alertDialogBuilder.setTitle("No Internet Connection");
                    alertDialogBuilder
                            .setMessage("Please verify you have an active internet connection and try again.")
                            .setCancelable(false)
                            .setPositiveButton("OK",(dialog, id1) -> dialog.cancel());

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                    Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    okBT.setTextColor(Color.BLACK);
                    hideDialog();
                    return;
                }

                // When api_src is "clover" and its ticket is locked, no changes are allowed. For
                // other sources the lock flag is set to false.
                if(Helpers.api_src.equals("clover")){
                    if(MapsActivity.cloverTicket.getLocked() != null) {
                        //If locked show alert
                        if (MapsActivity.cloverTicket.getLocked()) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                            alertDialogBuilder.setTitle("Ticket locked");
                            alertDialogBuilder
                                    .setMessage("Unable to make changes once ticket has been started. Return to check out to finish order process or exit to map screen to clear out your basket.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, id2) -> {
                                        dialog.cancel();
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();
                            Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            okBT.setTextColor(Color.BLACK);

                            return;
                        }
                    }
                } else {
                    MapsActivity.cloverTicket.setLocked(false);
                }



                if(Helpers.api_src.equals("clover")){
                    if(MapsActivity.cloverTicket.getLocked() != null) {
                        //If locked show alert
                        if (MapsActivity.cloverTicket.getLocked()) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                            alertDialogBuilder.setTitle("Ticket locked");
                            alertDialogBuilder
                                    .setMessage("Unable to make changes once ticket has been started. Return to check out to finish order process or exit to map screen to clear out your basket.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialog, id2) -> {
                                        dialog.cancel();
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();
                            Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            okBT.setTextColor(Color.BLACK);

                            return;
                        }
                    } else {
                        MapsActivity.cloverTicket.setLocked(false);
                    }
                }

                //Check that item is in stock
                if(menuItemArray.get(catIdx).get(position).getIn_stock() == false){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                    alertDialogBuilder.setTitle("Out of Stock!");
                    alertDialogBuilder
                            .setMessage("Item currently out of stock. Please check back later.")
                            .setCancelable(false)
                            .setPositiveButton("OK",(dialog, id3) -> dialog.cancel());

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                    Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    okBT.setTextColor(Color.BLACK);
                    return;
                }

                //Check for future ordering limitations
                if(!OrderTypeActivity.selectedOrderType.getAllowsFuture()){
                    //Order type does not allow future orders, so check for suspended timing rules
                    int prepTime = 0;

                    // A prep time that is not a whole number is logged and counts as 0, so "15"
                    // blocks the item while "abc" does not.
                    try{
                        prepTime = Integer.parseInt((menuItemArray.get(catIdx).get(position).getPrepTime()));
                    } catch (NumberFormatException anyNumberEx) {
                        Log.e("prepTime is NaN", anyNumberEx.toString());
                    }

                    // Without future ordering, only items that are available "daily" and have no
                    // prep time pass. availableDays "weekends", or a prepTime of 15, shows the
                    // unavailable alert.
                    if(!menuItemArray.get(catIdx).get(position).getAvailableDays().equals("daily") || prepTime > 0){
                        //Display alert for item not available for current order type
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                        alertDialogBuilder.setTitle("Item Unavailable!");
                        alertDialogBuilder
                                .setMessage("Item has special timing rules and the " + OrderTypeActivity.selectedOrderType.getDispName() + " order type does not allow special rules.")
                                .setCancelable(false)
                                .setPositiveButton("OK",(dialog, id3) -> dialog.cancel());

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                        Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        okBT.setTextColor(Color.BLACK);
                        return;
                    }
                }

                // With location confirmation on, the first tap shows the map overlay instead. On
                // this path confirmLocationShown is set only when the map fragment exists.
                if(OrderTypeActivity.currLocation.getConstants().getShowConfirmLocation()){
                    if(!confirmLocationShown){
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_mV);
                        if (mapFragment != null) {
                            mapFragment.getMapAsync(SelectFoodActivity.this);

                            dark_screen_view.setVisibility(View.VISIBLE);
                            map_view.setVisibility(View.VISIBLE);
                            confirmLocationShown = true;
                        }

                    } else{
                        // The urgent banner is dismissed, and the options screen opens with the
                        // current category index as CATIDX.
                        Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                        Banner.getInstance().dismissBanner();

                        intent.putExtra("CATIDX", catIdx);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                    Banner.getInstance().dismissBanner();

                    intent.putExtra("CATIDX", catIdx);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Stock test that tolerates nulls: a null item or a null stock flag counts as out of stock.
     */
    public static boolean checkInStock(CustomObjects.MenuItem item){
        if(item != null && item.getIn_stock() != null && item.getIn_stock()) {
            return true;
        }

        return false;
    }

    /**
     * Groups rawMenuItemArray by cleanCat. Categories keep their order of first appearance, and
     * items keep response order within each group. For example, A in Drinks, B in Snacks and C in
     * Drinks give categories [Drinks, Snacks] and groups [[A, C], [B]].
     */
    private void splitMenuData(){
        menuItemArray.clear();
        ArrayList<String> addedMenuCats = new ArrayList<>();
        menuCatArray.clear();

        for(CustomObjects.MenuItem mItem : rawMenuItemArray){
            String cleanCat = mItem.getCleanCat();

            // The literal category "null" is skipped, so items with it fall into no group and are
            // not listed. Each other category is added only once.
            if(!Objects.equals(cleanCat, "null") && !Helpers.doesContain(addedMenuCats, cleanCat)){
                addedMenuCats.add(cleanCat);

                // The description is taken from the first item seen in the category.
                String catDesc = mItem.getCatDesc();

                HashMap<String, Object> cats = new HashMap<>();
                cats.put("cleanCat", cleanCat);
                cats.put("catDesc", catDesc);

                menuCatArray.add(cats);
            }
        }

        // The second pass builds each group by scanning all items, so every group index matches
        // its index in menuCatArray.
        for(HashMap<String, Object> cat : menuCatArray){
            String catStr = (String) cat.get("cleanCat");

            ArrayList<CustomObjects.MenuItem> items = new ArrayList<>();

            for(CustomObjects.MenuItem mItem : rawMenuItemArray){
                if(mItem.getCleanCat().equals(catStr)){
                    items.add(mItem);
                }
            }

            // Groups and category maps are appended in step, which keeps menuItemArray and
            // menuItemCats aligned by index.
            menuItemArray.add(items);
            menuItemCats.add(cat);
        }

        // After this, menuCats and menuItemCats are the same list object.
        menuCats = menuItemCats;
    }

    private void queryResponseHandler(String response){
        String result;

        // An empty response is ignored, which leaves the loading dialog showing. A JSON error is
        // logged and shows the empty state.
        if(!response.equals("")){
            try {
                // msg must be present and desc must be an array. A missing key or a mismatched
                // type throws JSONException, which lands in the catch below.
                jObject = new JSONObject(response);

                result = jObject.getString("msg");
                JSONArray desc = jObject.getJSONArray("desc");

                if(result.equals("success")){
                    // Clears the previous load before rebuilding, since onStart fetches again on
                    // each return to this screen.
                    dbRawMenuCats.clear();
                    dbMenuArray.clear();
                    menuCats.clear();
                    menuCatArray.clear();
                    rawMenuItemArray.clear();

                    for(int i = 0; i < desc.length(); i++) {
                        // Each desc entry becomes a key/value map, and then a MenuItem built by
                        // CreateObjects.
                        HashMap<String, Object> theSet = Helpers.breakJsonObject((JSONObject)desc.get(i));

                        String posCat = (String) theSet.get("posCat");

                        // Records each distinct posCat once, in order of first appearance.
                        if(!Helpers.doesContain(dbRawMenuCats, posCat)){
                            dbRawMenuCats.add(posCat);
                        }

                        dbMenuArray.add(theSet);

                        CustomObjects.MenuItem menuItem = CreateObjects.createMenuItems(theSet);
                        rawMenuItemArray.add(menuItem);
                    }

                    // The order matters: grouping runs first, then the buttons are built from
                    // menuCats, then the adapter that reads menuItemArray is attached.
                    splitMenuData();

                    setupMenuCatList();
                    setupList();
                    hideDialog();

                    // A success reply with no rows shows the empty state instead of the list.
                    if(dbMenuArray.size() == 0){
                        listview.setVisibility(View.GONE);
                        mTvnoData.setVisibility(View.VISIBLE);
                        mIvnoData.setVisibility(View.VISIBLE);
                    } else{
                        listview.setVisibility(View.VISIBLE);
                        mTvnoData.setVisibility(View.GONE);
                        mIvnoData.setVisibility(View.GONE);
                    }
                } else{
                    // Any msg other than success shows the empty state.
                    listview.setVisibility(View.GONE);
                    mTvnoData.setVisibility(View.VISIBLE);
                    mIvnoData.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A parse failure is logged, the loading dialog is hidden and the empty state is
                // shown.
                Log.e("Exception",e.toString());
                hideDialog();
                listview.setVisibility(View.GONE);
                mTvnoData.setVisibility(View.VISIBLE);
                mIvnoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the loading dialog, opens checkout and finishes this screen so that Back does not
     * return here.
     */
    private void launchSummaryPayActivity(){
        showDialog();
        Intent intent = new Intent(this, Checkout_Activity.class);

        startActivity(intent);
        finish();
    }

    /**
     * Same pattern as the checkout launch, but opens the order time screen.
     */
    private void launchOrderTimeActivity(){
        showDialog();
        Intent intent = new Intent(this, OrderTimeActivity.class);

        startActivity(intent);
        finish();
    }

    /**
     * Shows the items of the category at catIdx. getItem and getItemId return fixed placeholders,
     * and each row is inflated fresh and wired to its own price-level buttons.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            //Determine return value
            if(menuItemArray.size()>0) {
                // The row count is the size of the current category's group.
                return menuItemArray.get(catIdx).size();
            }else{
                // With no groups loaded, the loading dialog is hidden and the list is empty.
                hideDialog();
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            //Setup view
            LayoutInflater inflater=getLayoutInflater();
            // A new row is inflated on every call and the recycled view is not reused, so every
            // listener below is set on a fresh row.
            View myView=inflater.inflate(R.layout.layout_listview_select_food,viewGroup, false);

            ImageView food_type_imageView=myView.findViewById(R.id.imageView_food_item);
            TextView food_type_name_textView=myView.findViewById(R.id.textView_food_name);
            TextView food_type_price_textView=myView.findViewById(R.id.textView_food_price);
            TextView food_type_description_textView=myView.findViewById(R.id.textView_food_description);

            LinearLayout ll_pl_row1 = myView.findViewById(R.id.ll_pl_row1);
            LinearLayout ll_pl_row2 = myView.findViewById(R.id.ll_pl_row2);
            // Both price-level rows and all six buttons start hidden, and only those needed are
            // shown below.
            ll_pl_row1.setVisibility(View.GONE);
            ll_pl_row2.setVisibility(View.GONE);
            Button button_price_level1 = myView.findViewById(R.id.button_price_level1);
            Button button_price_level2 = myView.findViewById(R.id.button_price_level2);
            Button button_price_level3 = myView.findViewById(R.id.button_price_level3);
            Button button_price_level4 = myView.findViewById(R.id.button_price_level4);
            Button button_price_level5 = myView.findViewById(R.id.button_price_level5);
            Button button_price_level6 = myView.findViewById(R.id.button_price_level6);

            button_price_level1.setVisibility(View.GONE);
            button_price_level2.setVisibility(View.GONE);
            button_price_level3.setVisibility(View.GONE);
            button_price_level4.setVisibility(View.GONE);
            button_price_level5.setVisibility(View.GONE);
            button_price_level6.setVisibility(View.GONE);


            // The sold-out marker is shown only for items that fail checkInStock.
            Button soldOutButton = myView.findViewById(R.id.soldOut_button);

            food_type_name_textView.setTypeface(menuItemFont);
            food_type_price_textView.setTypeface(menuItemPriceFont);
            food_type_description_textView.setTypeface(menuItemDescFont);

            // Text sizes come from Constants in sp, so they follow the user's font scale.
            food_type_name_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.menuItemFontSize);
            food_type_price_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.menuItemPriceFontSize);
            food_type_description_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.menuItemDescFontSize);

            //Set item name
            CustomObjects.MenuItem mItem = menuItemArray.get(catIdx).get(position);

            String cleanName = mItem.getCleanName();
            // A <br> in the name becomes a line break, and the name is uppercased only when the
            // menu setting asks for it.
            String formattedName = cleanName.replace("<br>", "\n");

            if(!Constants.menuItemUpper) {
                food_type_name_textView.setText(formattedName);
            } else{
                food_type_name_textView.setText((formattedName).toUpperCase());
            }

            //Show sold out indicator if item is out of stock
            if(!checkInStock(mItem)){
                soldOutButton.setVisibility(View.VISIBLE);
            }

            //Load the item image if one is set
            if(mItem.getImg() != null && !mItem.getImg().equals("null") && !mItem.getImg().equals("")) {
                // The image height is the configured dp height in pixels, rounded by adding 0.5
                // before truncation. For example, 100 dp at density 2.0 gives 200 px.
                final float scale = AppApplication.getContext().getResources().getDisplayMetrics().density;
                food_type_imageView.getLayoutParams().height = (int) ((Constants.menuImgHeightConstraint * scale + 0.5f));
                food_type_imageView.requestLayout();

                String imageURL = "https://api.ordering-service.example/apiSecure/uploads/foodimages/" + mItem.getImg();

                //Load image url from internet
                String imgSrc = mItem.getImg();

                // For the "square" source the stored image value is loaded as given. Otherwise it
                // is treated as a file name under the food image upload folder.
                if(Helpers.api_src.equals("square")){
                    imgSrc = mItem.getImg();
                }  else{
                    imgSrc = imageURL;
                }

                // Whether the image loads or fails, the listener hides the loading dialog if this
                // is the last row. It returns false so that Glide still handles the result.
                Glide.with(SelectFoodActivity.this)
                        .load(imgSrc)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                //Image was not loaded hide dialog if last item
                                if(position==(menuItemArray.get(catIdx).size()-1)){
                                    hideDialog();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                //Image ready hide dialog when last item
                                if(position==(menuItemArray.get(catIdx).size()-1)){
                                    hideDialog();
                                }
                                return false;
                            }
                        })
                        .into(food_type_imageView);
            } else {
                // When there is no image, the image view is removed from the row layout.
                food_type_imageView.setVisibility(View.GONE);
            }

            //Display the item price
            double roundedPrice = (double) mItem.getPrice_per_unit() / 100;
            // Prices are stored in cents, so 450 becomes 4.50. The US locale keeps a decimal point
            // in the text regardless of the device language.
            String formattedPrice = String.format(Locale.US,"%.2f",roundedPrice);

            String cleanDesc = mItem.getCleanDesc();

            String formattedDesc = cleanDesc.replace("<br>", "\n");

            // A description of exactly "NULL" is left blank.
            if(!mItem.getCleanDesc().equals("NULL")){
                if (!Constants.menuItemDescUpper){
                    food_type_description_textView.setText(formattedDesc);
                }else {
                    food_type_description_textView.setText(formattedDesc.toUpperCase());
                }
            }

            // Items with price levels show buttons instead of the single price and disable the
            // row. The second button row appears when there are more than two levels.
            if(mItem.getPrice_levels().size() > 0){
                ll_pl_row1.setVisibility(View.VISIBLE);
                if(mItem.getPrice_levels().size() > 2){
                    ll_pl_row2.setVisibility(View.VISIBLE);
                }
                button_price_level1.setVisibility(View.VISIBLE);

                food_type_price_textView.setVisibility(View.INVISIBLE);
                myView.setEnabled(false);

                // Modifier price levels: button k shows level k-1 by name and price, or Sold Out
                // on a grey tint. Tapping a button marks that level as selected on a clone of the
                // item.
                if(mItem.getModPriceLevels()){
                    ArrayList<Button> buttonArray = new ArrayList<>(Arrays.asList(button_price_level1, button_price_level2, button_price_level3, button_price_level4, button_price_level5, button_price_level6));
                    //Set modifier price levels if any exist
                    String modPriceLevelName0 = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(0)).getPlName();
                    // The cast happens before the division, so cents are kept: 1299 / 100 gives
                    // 12.99, shown as "12.99". The same applies
                    // to every price level label built this way.
                    double modPriceLvVal0 = (double) ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(0)).getPrice_per_unit() / 100;
                    String plPrice0 = String.format(Locale.US,"%.2f",modPriceLvVal0);
                    // Each level's in-stock flag decides between the Sold Out label with grey tint
                    // and the name and price with the theme button tint.
                    Boolean modPriceLvl0InStock = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(0)).getIn_stock();
                    String plLabel0 = modPriceLevelName0 + "\n$" + plPrice0;

                    button_price_level1.setTag(0);
                    if(!modPriceLvl0InStock){
                        button_price_level1.setText("Sold Out\n");
                        button_price_level1.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
                    } else {
                        button_price_level1.setText(plLabel0);
                        int buttonColor = AppApplication.getContext().getResources().getColor(R.color.buttonBackgroundColor);
                        button_price_level1.getBackground().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
                    }

                    String modPriceLevelName1 = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(1)).getPlName();
                    double modPriceLvVal1 = (double) ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(1)).getPrice_per_unit() / 100;
                    String plPrice1 = String.format(Locale.US,"%.2f",modPriceLvVal1);
                    Boolean modPriceLvl1InStock = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(1)).getIn_stock();
                    String plLabel1 = modPriceLevelName1 + "\n$" + plPrice1;

                    if(!modPriceLvl1InStock){
                        button_price_level2.setText("Sold Out\n");
                        button_price_level2.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
                    } else {
                        button_price_level2.setText(plLabel1);
                        int buttonColor = AppApplication.getContext().getResources().getColor(R.color.buttonBackgroundColor);
                        button_price_level2.getBackground().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
                        button_price_level2.setTag(2);
                    }
                    button_price_level2.setVisibility(View.VISIBLE);

                    //Set up onclick listeners and update button text
                    for(int pl = 0; pl < mItem.getPrice_levels().size(); pl++){
                        // This loop sets the label, tint, tag and listener for every level's
                        // button, so buttons 1 and 2 end with the same text that was set above.
                        int plIndex = pl;
                        String aName = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(pl)).getPlName();
                        Boolean aInStock = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(pl)).getIn_stock();
                        double aPriceVal = (double) ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(pl)).getPrice_per_unit() / 100;
                        String aPlPrice = String.format(Locale.US,"%.2f",aPriceVal);

                        String aPlLabel = aName + "\n$" + aPlPrice;

                        // Button index equals level index, with six buttons for levels 0 to 5.
                        Button plButton = buttonArray.get(pl);

                        if(!aInStock){
                            plButton.setText("Sold Out\n");
                            plButton.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
                        } else {
                            plButton.setText(aPlLabel);
                            int buttonColor = AppApplication.getContext().getResources().getColor(R.color.buttonBackgroundColor);
                            plButton.getBackground().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
                        }

                        // Tags count from 1, while the listener captures plIndex, which counts
                        // from 0.
                        plButton.setTag(pl + 1);
                        plButton.setVisibility(View.VISIBLE);

                        // Runs the same checks as a row tap, but stock and timing are read from
                        // the chosen level rather than from the item.
                        plButton.setOnClickListener(v -> {
                            if(!AccessUtility.checkInternetConnection(SelectFoodActivity.this)){
                                //No internet connection, display alert dialog
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                alertDialogBuilder.setTitle("No Internet Connection");
                                alertDialogBuilder
                                        .setMessage("Please verify you have an active internet connection and try again.")
                                        .setCancelable(false)
                                        .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                                Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                okBT.setTextColor(Color.BLACK);
                                hideDialog();
                                return;
                            }

                            if(Helpers.api_src.equals("clover")){
                                if(MapsActivity.cloverTicket.getLocked() != null) {
                                    //If locked show alert
                                    if (MapsActivity.cloverTicket.getLocked()) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                        alertDialogBuilder.setTitle("Ticket locked");
                                        alertDialogBuilder
                                                .setMessage("Unable to make changes once ticket has been started.")
                                                .setCancelable(false)
                                                .setPositiveButton("OK", (dialog, id3) -> dialog.cancel());

                                        AlertDialog alertDialog = alertDialogBuilder.create();

                                        // show it
                                        alertDialog.show();
                                        Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        okBT.setTextColor(Color.BLACK);

                                        return;
                                    }
                                } else {
                                    MapsActivity.cloverTicket.setLocked(false);
                                }
                            }

                            // The chosen level is read from a clone of the row's item, and that
                            // clone becomes selectedItem.
                            CustomObjects.MenuItem selectedMenuItem = (CustomObjects.MenuItem) menuItemArray.get(catIdx).get(position).clone();
                            CustomObjects.PriceLevel priceLevel = (CustomObjects.PriceLevel) selectedMenuItem.getPrice_levels().get(plIndex);

                            //Check that item is in stock
                            if(priceLevel.getIn_stock() == false){
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                alertDialogBuilder.setTitle("Out of Stock!");
                                alertDialogBuilder
                                        .setMessage("Item currently out of stock. Please check back later.")
                                        .setCancelable(false)
                                        .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                                Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                okBT.setTextColor(Color.BLACK);
                                return;
                            }

                            //Check for future ordering limitations
                            if(!OrderTypeActivity.selectedOrderType.getAllowsFuture()){
                                //Order type does not allow future orders, so check for suspended timing rules
                                int plPrepTime = 0;

                                try{
                                    // As for items, a level prep time that is not a whole number
                                    // counts as 0.
                                    plPrepTime = Integer.parseInt((priceLevel.getPrepTime()));
                                } catch (NumberFormatException anyNumberEx) {
                                    Log.e("prepTime is NaN", anyNumberEx.toString());
                                }

                                // A level with rules other than "daily", or with a prep time above
                                // 0, is blocked when the order type does not allow future
                                // ordering.
                                if(!priceLevel.getAvailableDays().equals("daily") || plPrepTime > 0){
                                    //Display alert for item not available for current order type
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                    alertDialogBuilder.setTitle("Item Unavailable!");
                                    alertDialogBuilder
                                            .setMessage("Item has special timing rules and the " + OrderTypeActivity.selectedOrderType.getDispName() + " order type does not allow special rules.")
                                            .setCancelable(false)
                                            .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                                    AlertDialog alertDialog = alertDialogBuilder.create();

                                    // show it
                                    alertDialog.show();
                                    Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    okBT.setTextColor(Color.BLACK);
                                    return;
                                }
                            }

                            // This marks the level at plIndex as selected, matching the button
                            // that was pressed.
                            if(selectedMenuItem.getModPriceLevels()){
                                ((CustomObjects.PriceLevel) selectedMenuItem.getPrice_levels().get(plIndex)).setSelected(true);

                                // On this path selectedItem is replaced only when the clone uses
                                // modifier price levels.
                                selectedItem = selectedMenuItem;
                            }

                            // Same confirm-location flow as a row tap, with the current catIdx
                            // sent as CATIDX.
                            if(OrderTypeActivity.currLocation.getConstants().getShowConfirmLocation()){
                                if(!confirmLocationShown){
                                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_mV);
                                    if (mapFragment != null) {
                                        mapFragment.getMapAsync(SelectFoodActivity.this);

                                        dark_screen_view.setVisibility(View.VISIBLE);
                                        map_view.setVisibility(View.VISIBLE);
                                    }
                                    confirmLocationShown = true;
                                } else{
                                    Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                                    Banner.getInstance().dismissBanner();

                                    intent.putExtra("CATIDX", catIdx);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                                Banner.getInstance().dismissBanner();

                                intent.putExtra("CATIDX", catIdx);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    // Plain price levels: button 1 stands for the base item and shows the first
                    // level's parent name with the item's own price, while buttons 2 to 6 show
                    // levels 0 to 4.
                    String parentName = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(0)).getParentName();
                    Boolean in_stock = mItem.getIn_stock();

                    ArrayList<Button> buttonArray = new ArrayList<>(Arrays.asList(button_price_level2, button_price_level3, button_price_level4, button_price_level5, button_price_level6));

                    String parentBtnLabel = parentName + "\n$" + formattedPrice;

                    // Button 1's stock state comes from the item itself, not from a level.
                    if(!in_stock){
                        button_price_level1.setText("Sold Out\n");
                        button_price_level1.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
                    } else {
                        button_price_level1.setText(parentBtnLabel);
                        int buttonColor = AppApplication.getContext().getResources().getColor(R.color.buttonBackgroundColor);
                        button_price_level1.getBackground().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
                    }

                    button_price_level1.setTag(0);

                    //Set up onclick listeners and update button text
                    for(int pl = 0; pl < mItem.getPrice_levels().size(); pl++){
                        // Only five buttons are available here, so any level past the fifth gets
                        // no button.
                        if(pl < buttonArray.size()) {
                            int plIndex = pl;
                            String btnText = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(pl)).getName();
                            Boolean btnInStock = ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(pl)).getIn_stock();
                            double btnPriceVal = (double) ((CustomObjects.PriceLevel) mItem.getPrice_levels().get(pl)).getPrice_per_unit() / 100;
                            String btnFormattedPrice = String.format(Locale.US,"%.2f",btnPriceVal);

                            String btnLabel = btnText + "\n$" + btnFormattedPrice;

                            Button plButton = buttonArray.get(pl);

                            if(!btnInStock){
                                plButton.setText("Sold Out\n");
                                plButton.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
                            } else {
                                plButton.setText(btnLabel);
                                int buttonColor = AppApplication.getContext().getResources().getColor(R.color.buttonBackgroundColor);
                                plButton.getBackground().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
                            }

                            plButton.setTag(pl+1);
                            plButton.setVisibility(View.VISIBLE);
                            // Tapping a level turns a clone of the item into that level's item,
                            // after the connection and lock checks.
                            plButton.setOnClickListener(v -> {
                                if(!AccessUtility.checkInternetConnection(SelectFoodActivity.this)){
                                    //No internet connection, display alert dialog
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                    alertDialogBuilder.setTitle("No Internet Connection");
                                    alertDialogBuilder
                                            .setMessage("Please verify you have an active internet connection and try again.")
                                            .setCancelable(false)
                                            .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                                    AlertDialog alertDialog = alertDialogBuilder.create();

                                    // show it
                                    alertDialog.show();
                                    Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    okBT.setTextColor(Color.BLACK);
                                    hideDialog();
                                    return;
                                }

                                if(Helpers.api_src.equals("clover")){
                                    if(MapsActivity.cloverTicket.getLocked() != null) {
                                        //If locked show alert
                                        if (MapsActivity.cloverTicket.getLocked()) {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                            alertDialogBuilder.setTitle("Ticket locked");
                                            alertDialogBuilder
                                                    .setMessage("Unable to make changes once ticket has been started. Return to check out to finish order process or exit to map screen to clear out your basket.")
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", (dialog, id2) -> {
                                                        dialog.cancel();
                                                    });

                                            AlertDialog alertDialog = alertDialogBuilder.create();

                                            // show it
                                            alertDialog.show();
                                            Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                            okBT.setTextColor(Color.BLACK);

                                            return;
                                        }
                                    } else {
                                        MapsActivity.cloverTicket.setLocked(false);
                                    }
                                }

                                CustomObjects.MenuItem selectedMenuItem = (CustomObjects.MenuItem) menuItemArray.get(catIdx).get(position).clone();

                                if(selectedMenuItem.getModPriceLevels()){
                                    ((CustomObjects.PriceLevel) selectedMenuItem.getPrice_levels().get(1)).setSelected(true);
                                } else {
                                    // The level's own stock flag and timing rules are checked
                                    // before the clone is changed.
                                    CustomObjects.PriceLevel pl_0 = (CustomObjects.PriceLevel) selectedMenuItem.getPrice_levels().get(plIndex);
                                    Boolean plInStock = pl_0.getIn_stock();

                                    //Check that item is in stock
                                    if(!plInStock){
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                        alertDialogBuilder.setTitle("Out of Stock!");
                                        alertDialogBuilder
                                                .setMessage("Item currently out of stock. Please check back later.")
                                                .setCancelable(false)
                                                .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                                        AlertDialog alertDialog = alertDialogBuilder.create();

                                        // show it
                                        alertDialog.show();
                                        Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        okBT.setTextColor(Color.BLACK);
                                        return;
                                    }

                                    //Check for future ordering limitations
                                    if(!OrderTypeActivity.selectedOrderType.getAllowsFuture()){
                                        //Order type does not allow future orders, so check for suspended timing rules
                                        int plPrepTime = 0;

                                        try{
                                            plPrepTime = Integer.parseInt((pl_0.getPrepTime()));
                                        } catch (NumberFormatException anyNumberEx) {
                                            Log.e("prepTime is NaN", anyNumberEx.toString());
                                        }

                                        if(!pl_0.getAvailableDays().equals("daily") || plPrepTime > 0){
                                            //Display alert for item not available for current order type
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                            alertDialogBuilder.setTitle("Item Unavailable!");
                                            alertDialogBuilder
                                                    .setMessage("Item has special timing rules and the " + OrderTypeActivity.selectedOrderType.getDispName() + " order type does not allow special rules.")
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                                            AlertDialog alertDialog = alertDialogBuilder.create();

                                            // show it
                                            alertDialog.show();
                                            Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                            okBT.setTextColor(Color.BLACK);
                                            return;
                                        }
                                    }

                                    // The size names small, medium and large, in any letter case,
                                    // become SM, MD and LG. Other names stay as written, so an
                                    // item named Tea at level "Large" becomes "Tea - LG".
                                    String plName = pl_0.getName().toLowerCase();

                                    switch(plName) {
                                        case "small":
                                            plName = "SM";
                                            break;
                                        case "medium":
                                            plName = "MD";
                                            break;
                                        case "large":
                                            plName = "LG";
                                            break;
                                        default:
                                            plName = pl_0.getName();
                                    }

                                    //Append size to name
                                    String fName = selectedMenuItem.getCleanName() + " - " + plName;

                                    //Update menu item name with size
                                    selectedMenuItem.setName(fName);
                                    selectedMenuItem.setCleanName(fName);

                                    // The clone takes the level's ids, price, limits, stock and
                                    // timing fields. Its price-level list is replaced with an
                                    // empty one.
                                    selectedMenuItem.setDbMenuItemID(pl_0.getDbID());

                                    //Update price and id based on selected price level
                                    selectedMenuItem.setPrice_per_unit(pl_0.getPrice_per_unit());

                                    selectedMenuItem.setId(pl_0.getId());
                                    selectedMenuItem.setPos_id(pl_0.getId());
                                    selectedMenuItem.setPrice_levels(new ArrayList<>());

                                    selectedMenuItem.setBaseMenuItemID(pl_0.getBaseMenuItemId());
                                    selectedMenuItem.setPrepTime(pl_0.getPrepTime());
                                    selectedMenuItem.setAvailableDays(pl_0.getAvailableDays());
                                    selectedMenuItem.setPasscode(pl_0.getPassCode());
                                    selectedMenuItem.setDiscountEligible(pl_0.getDiscountEligible());
                                    selectedMenuItem.setMinQty(pl_0.getMinQty());
                                    selectedMenuItem.setMaxQty(pl_0.getMaxQty());
                                    selectedMenuItem.setTrackInventory(pl_0.getTrackInventory());
                                    selectedMenuItem.setMinStockCtAllowed(pl_0.getMinStockCtAllowed());
                                    selectedMenuItem.setIn_stock(pl_0.getIn_stock());
                                    selectedMenuItem.setAltName(pl_0.getAltName());

                                    // The abbreviated size name is also kept on the clone as its
                                    // plName.
                                    selectedMenuItem.setPlName(plName);
                                }

                                // The modified clone becomes the selected item before the
                                // confirm-location flow runs.
                                selectedItem = selectedMenuItem;

                                if(OrderTypeActivity.currLocation.getConstants().getShowConfirmLocation()){
                                    if(!confirmLocationShown){
                                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_mV);
                                        if (mapFragment != null) {
                                            mapFragment.getMapAsync(SelectFoodActivity.this);

                                            dark_screen_view.setVisibility(View.VISIBLE);
                                            map_view.setVisibility(View.VISIBLE);
                                        }
                                        confirmLocationShown = true;
                                    } else{
                                        Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                                        Banner.getInstance().dismissBanner();

                                        intent.putExtra("CATIDX", catIdx);
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                                    Banner.getInstance().dismissBanner();

                                    intent.putExtra("CATIDX", catIdx);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }

                // Button 1 chooses the base item. selectedItem is first set to the shared row
                // item, then replaced by a renamed clone when the item has price levels.
                button_price_level1.setOnClickListener(v -> {
                    selectedItem = menuItemArray.get(catIdx).get(position);
                    if(!AccessUtility.checkInternetConnection(SelectFoodActivity.this)){
                        //No internet connection, display alert dialog
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                        alertDialogBuilder.setTitle("No Internet Connection");
                        alertDialogBuilder
                                .setMessage("Please verify you have an active internet connection and try again.")
                                .setCancelable(false)
                                .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                        Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        okBT.setTextColor(Color.BLACK);
                        hideDialog();
                        return;
                    }

                    if(Helpers.api_src.equals("clover")){
                        if(MapsActivity.cloverTicket.getLocked() != null) {
                            //If locked show alert
                            if (MapsActivity.cloverTicket.getLocked()) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                                alertDialogBuilder.setTitle("Ticket locked");
                                alertDialogBuilder
                                        .setMessage("Unable to make changes once ticket has been started.")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel());

                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                                Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                okBT.setTextColor(Color.BLACK);

                                return;
                            }
                        } else {
                            MapsActivity.cloverTicket.setLocked(false);
                        }
                    }

                    // Stock and timing for button 1 are read from the clone of the base item.
                    CustomObjects.MenuItem selectedMenuItem = (CustomObjects.MenuItem) menuItemArray.get(catIdx).get(position).clone();

                    //Check that item is in stock
                    if(selectedMenuItem.getIn_stock() == false){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                        alertDialogBuilder.setTitle("Out of Stock!");
                        alertDialogBuilder
                                .setMessage("Item currently out of stock. Please check back later.")
                                .setCancelable(false)
                                .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                        Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        okBT.setTextColor(Color.BLACK);
                        return;
                    }

                    //Check for future ordering limitations
                    if(!OrderTypeActivity.selectedOrderType.getAllowsFuture()){
                        //Order type does not allow future orders, so check for suspended timing rules
                        int prepTime = 0;

                        try{
                            // A base prep time that is not a whole number counts as 0, as in the
                            // row tap.
                            prepTime = Integer.parseInt((selectedMenuItem.getPrepTime()));
                        } catch (NumberFormatException anyNumberEx) {
                            Log.e("prepTime is NaN", anyNumberEx.toString());
                        }

                        if(!selectedMenuItem.getAvailableDays().equals("daily") || prepTime > 0){
                            //Display alert for item not available for current order type
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectFoodActivity.this);
                            alertDialogBuilder.setTitle("Item Unavailable!");
                            alertDialogBuilder
                                    .setMessage("Item has special timing rules and the " + OrderTypeActivity.selectedOrderType.getDispName() + " order type does not allow special rules.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",(dialog, id) -> dialog.cancel());

                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();
                            Button okBT = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            okBT.setTextColor(Color.BLACK);
                            return;
                        }
                    }

                    // The clone's name gets the first level's parent name, shortened like the
                    // level names, so a parent name of "Medium" turns Tea into "Tea - MD".
                    if(selectedMenuItem.getPrice_levels().size() > 0){
                        CustomObjects.PriceLevel pl_0 = (CustomObjects.PriceLevel) selectedMenuItem.getPrice_levels().get(0);
                        String plName = pl_0.getParentName().toLowerCase();

                        switch(plName) {
                            case "small":
                                plName = "SM";
                                break;
                            case "medium":
                                plName = "MD";
                                break;
                            case "large":
                                plName = "LG";
                                break;
                            default:
                                plName = pl_0.getParentName();
                        }

                        //Append size to name
                        String fName = selectedMenuItem.getCleanName() + " - " + plName;

                        //Update menu item name with size
                        selectedMenuItem.setName(fName);
                        selectedMenuItem.setCleanName(fName);

                        selectedItem = selectedMenuItem;
                    }

                    // With modifier price levels, the first level is marked as selected on the
                    // clone.
                    if(selectedMenuItem.getModPriceLevels()){
                        ((CustomObjects.PriceLevel) selectedMenuItem.getPrice_levels().get(0)).setSelected(true);

                        selectedItem = selectedMenuItem;
                    }

                    // Same confirm-location flow as the other tap handlers, passing the current
                    // catIdx.
                    if(OrderTypeActivity.currLocation.getConstants().getShowConfirmLocation()){
                        if(!confirmLocationShown){
                            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_mV);
                            if (mapFragment != null) {
                                mapFragment.getMapAsync(SelectFoodActivity.this);

                                dark_screen_view.setVisibility(View.VISIBLE);
                                map_view.setVisibility(View.VISIBLE);
                            }
                            confirmLocationShown = true;
                        } else{
                            Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                            Banner.getInstance().dismissBanner();

                            intent.putExtra("CATIDX", catIdx);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(SelectFoodActivity.this, SelectOptionsActivity.class);
                        Banner.getInstance().dismissBanner();

                        intent.putExtra("CATIDX", catIdx);
                        startActivity(intent);
                    }
                });
            } else {
                // With no price levels the row stays tappable and shows its price. A price of zero
                // or less shows no text.
                ll_pl_row1.setVisibility(View.GONE);
                ll_pl_row2.setVisibility(View.GONE);
                food_type_price_textView.setVisibility(View.VISIBLE);
                myView.setEnabled(true);

                if(mItem.getPrice_per_unit() > 0){
                    food_type_price_textView.setText("$" + formattedPrice);
                } else {
                    food_type_price_textView.setText("");
                }
            }

            // Reaching the last row hides the loading dialog, even if images in earlier rows are
            // still loading.
            if(position==(menuItemArray.get(catIdx).size()-1)){
                hideDialog();
            }

            return myView;
        }

    }
}
