/*
 * Shows a location's menu as a horizontal strip of category cells above a vertical list of
 * category headers and their items, and lets the user search it, confirm the store on a map, pick
 * an item and head to checkout. onResume loads the menu into the shared static activeMenu on a
 * background thread when it is missing, then buildRecyclerView rebuilds both the strip and the
 * list from it. The static catIdx links the two views: tapping a cell scrolls the list, and
 * scrolling the list moves the highlighted cell. Tapping an item goes through
 * launchSelectOptionsActivity, which shows the location-confirm map the first time and afterwards
 * fetches option sets and hands them to the options screen through static fields. The cart button
 * runs checkUpsells, may show one upsell overlay, and then continues to checkout or back to
 * order-time selection depending on sendBackToTime.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnMapReadyCallback so openConfirmLocationPopup can pass this activity to getMapAsync;
 * the map labels and markers are then filled in onMapReady.
 */
public class SelectFood_Activity extends AppCompatActivity implements OnMapReadyCallback {
    private LinearLayout linearLayoutContainer;
    private HorizontalScrollView horizontalScrollView;
    private RelativeLayout category_list_rL, category_next_rL;
    private ImageButton select_food_search_cancel_btn, category_list_btn, category_next_btn;
    private TextView search_bar;
    private RecyclerView select_food_list_rV;
    private Business_Details_RecyclerAdapter adapter;
    private RelativeLayout dark_screen_view;
    private TextView map_short_name_lbl, map_address_lbl;
    /**
     * Static root content view, set in onCreate and used as the parent for every Banner.make call
     * in this class.
     */
    public static View rootview;
    private LinearLayout map_view, upsell_view;
    private Context context;
    private Typeface menuCatFont;
    /**
     * Used only for the centering padding in onCreate; addCell sizes cells with its own literal
     * 160 dp, so changing this value alone changes the padding but not the cell width.
     */
    private int cellWidthDp = 160;
    /**
     * Item waiting behind the location-confirm popup; set by launchSelectOptionsActivity and read
     * again when the map confirm button is pressed.
     */
    private Menu_Item_Object selectedItem;
    /**
     * Static, so once the map popup has been shown for one item, later item selections skip it and
     * go straight to fetching option sets.
     */
    public static Boolean confirmLocationShown = false;
    private static String[] categoryArray = {"Appetizers", "Tacos, Tacos, Tacos, Tacos y Mas Tacos", "Burritos", "Drinks"};
    /**
     * Shared menu for the current location; onResume fetches a new one only when this is null or
     * has no categories, otherwise it reuses the cached menu.
     */
    public static Menu_Object activeMenu;
    /**
     * Static cart contents; they drive the basket icon, upsell eligibility and the dollar lockout
     * check.
     */
    public static ArrayList<Menu_Item_Object> itemsCart = new ArrayList<Menu_Item_Object>();
    /**
     * When true, every path that would go to checkout goes to OrderTimeActivity instead;
     * checkDollarLockout sets it.
     */
    public static Boolean sendBackToTime = false;
    /**
     * Index of the selected category, shared between the cell strip, scrollToCategorySection and
     * the list's scroll listener; it is compared with int indexes by auto-unboxing.
     */
    public static Integer catIdx = 0;
    private TextView tv_warning_title, tv_warning_message;
    private RelativeLayout relativeLayout_banner_cancel;
    private TextView textViewNoData;
    private ImageView imageViewNoData, upsell_imageView;
    private TextView upsell_label;
    private Button upsell_pos_button;
    /**
     * Once set, later basket presses skip the upsell overlay even if upsells are still eligible.
     */
    public static boolean upsellPresented = false;
    public static Upsell_Object presentedUpsell = new Upsell_Object();
    /**
     * Rebuilt by checkUpsells on each basket press; only its first entry is ever shown or acted
     * on.
     */
    private final ArrayList<Upsell_Object> eligibleUpsells = new ArrayList<>();
    /**
     * Single progress dialog reused for menu loading and item loading through showDialog and
     * hideDialog.
     */
    private ProgressDialog mDialog;
    /**
     * A non-empty value makes onResume show a one-time time-conflict banner, after which it is
     * reset to an empty string.
     */
    public static String timeConflictItemName = "";
    /**
     * Camera bounds in onMapReady are built from every marker held here, including the store
     * marker and the user marker when present.
     */
    private final ArrayList<Marker> mMarkerArray = new ArrayList<>();

    /**
     * Binds views and wires listeners only; no menu data is loaded here, because onResume does
     * that each time the screen comes back.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_food2);
        rootview = findViewById(android.R.id.content);

        // On API 35 and later with a front camera, the root view is pushed down by the theme's
        // action bar size minus 15 px; for example an action bar height of 168 px gives a top
        // padding of 153 px.
        if (Build.VERSION.SDK_INT >= 35 && Helpers.hasFrontCamera(this)) { // Use the frontcam flag from the helper
            // Calculate action bar height
            int statusBarHeight = 0;
            TypedValue tv = new TypedValue();
            // If the attribute does not resolve, the height stays 0 and the padding applied below
            // becomes -15 px.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                statusBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            statusBarHeight -= 15;
            // Add a top padding to the root view based on the action bar height
            rootview.setPadding(0, statusBarHeight, 0, 0);
        }
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        // Bold font used for every category cell that addCell creates.
        menuCatFont = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueBold.otf");
        context = this;
        linearLayoutContainer = findViewById(R.id.linearLayoutContainer);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        category_list_rL = findViewById(R.id.category_list_rL);
        category_next_rL = findViewById(R.id.category_next_rL);
        select_food_list_rV = findViewById(R.id.select_food_list_rV);
        search_bar = findViewById(R.id.search_bar);
        select_food_search_cancel_btn = findViewById(R.id.select_food_search_cancel_btn);
        category_list_btn = findViewById(R.id.category_list_btn);
        category_next_btn = findViewById(R.id.category_next_btn);
        dark_screen_view = findViewById(R.id.RelativeLayout_DarkScreen);
        map_view = findViewById(R.id.map_view);
        map_short_name_lbl = findViewById(R.id.map_short_name_lbl);
        map_address_lbl = findViewById(R.id.map_address_lbl);
        Button map_conf_btn = findViewById(R.id.map_confirm_btn);
        Button map_cancel_btn = findViewById(R.id.map_cancel_btn);
        upsell_view = findViewById(R.id.upsell_view);
        upsell_imageView = findViewById(R.id.upsell_imageView);
        upsell_label = findViewById(R.id.upsell_label);
        Button upsell_neg_button = findViewById(R.id.upsell_neg_btn);
        upsell_pos_button = findViewById(R.id.upsell_pos_btn);
        textViewNoData = findViewById(R.id.textView_no_data);
        imageViewNoData = findViewById(R.id.imageView_no_data);
        mDialog = new ProgressDialog(this);

        // Declining the upsell hides the overlay and continues exactly as a basket press with no
        // upsell would: to order-time selection if sendBackToTime is set, otherwise to checkout.
        upsell_neg_button.setOnClickListener(view -> {
            dark_screen_view.setVisibility(View.GONE);
            upsell_view.setVisibility(View.GONE);
            if (sendBackToTime) {
                launchOrderTimeActivity();
            } else {
                launchCheckoutActivity();
            }
        });

        upsell_pos_button.setOnClickListener(view -> {
            upsellAccepted();
        });

        // Cancelling the location confirmation resets the global order state and returns to the
        // map home screen, finishing this activity.
        map_cancel_btn.setOnClickListener(view -> {
            dark_screen_view.setVisibility(View.GONE);
            map_view.setVisibility(View.GONE);
            clearDataGoBack();
        });

        // Confirming continues with the item stored before the popup; since confirmLocationShown
        // is already true, this second call fetches the item's option sets instead of reopening
        // the map.
        map_conf_btn.setOnClickListener(view -> {
            dark_screen_view.setVisibility(View.GONE);
            map_view.setVisibility(View.GONE);
            launchSelectOptionsActivity(selectedItem);
        });

        // Calculate padding to center the first cell
        int screenWidth = getScreenWidthInPx();
        // Side padding lets the first and last cells sit in the middle of the strip; for example a
        // 1080 px screen with a 480 px cell gives 300 px on each side.
        int cellWidth = dpToPx(cellWidthDp);
        int padding = (screenWidth - cellWidth) / 2;
        linearLayoutContainer.setPadding(padding, 0, padding, 0);

        // While the search bar has focus the category strip and its buttons are hidden and the
        // search cancel button is shown; losing focus restores them.
        search_bar.setOnFocusChangeListener((view, b) -> {
            if (b) {
                category_list_btn.setVisibility(View.GONE);
                category_next_btn.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                category_list_rL.setVisibility(View.GONE);
                category_next_rL.setVisibility(View.GONE);
                select_food_search_cancel_btn.setVisibility(View.VISIBLE);
            } else {
                category_list_btn.setVisibility(View.VISIBLE);
                category_next_btn.setVisibility(View.VISIBLE);
                horizontalScrollView.setVisibility(View.VISIBLE);
                category_list_rL.setVisibility(View.VISIBLE);
                category_next_rL.setVisibility(View.VISIBLE);
                select_food_search_cancel_btn.setVisibility(View.GONE);
            }
        });

        search_bar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The filtered list is rebuilt from scratch on every text change; an empty search
                // leaves it empty, and buildRecyclerView then falls back to the full menu.
                menu_categories_filtered.clear();

                if(!search_bar.getText().toString().isEmpty()) {
                    for (int i = 0; i < activeMenu.getCategories().size(); i++) {
                        // Works on a new category object built from the menu's category, and only
                        // that object receives the filtered item list.
                        Menu_Category_Object n_catObj = new Menu_Category_Object(activeMenu.getCategories().get(i));
                        ArrayList<Menu_Item_Object> items_filtered = new ArrayList<>();

                        for (Menu_Item_Object item : n_catObj.getItems()) {
                            // Case-insensitive substring match on the item name, so typing "TACO"
                            // matches an item named "Fish Tacos".
                            if (item.getName().toLowerCase().contains(search_bar.getText().toString().toLowerCase())) {
                                items_filtered.add(new Menu_Item_Object(item));
                            }
                        }

                        // Categories with no matching items are left out, so they get no header in
                        // the search results.
                        if (!items_filtered.isEmpty()) {
                            n_catObj.setItems(items_filtered);
                            menu_categories_filtered.add(n_catObj);
                        }
                    }
                }

                // The whole list is rebuilt on each keystroke, including the strip cells and
                // scroll listeners.
                buildRecyclerView();
            }
        });

        // Restores the category navigation, then clearing the text fires afterTextChanged, which
        // rebuilds the full menu list before the list is scrolled back to the current category.
        select_food_search_cancel_btn.setOnClickListener(view -> {
            category_list_btn.setVisibility(View.VISIBLE);
            category_next_btn.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            category_list_rL.setVisibility(View.VISIBLE);
            category_next_rL.setVisibility(View.VISIBLE);

            search_bar.clearFocus();
            search_bar.setText("");
            scrollToCategorySection();
        });

        category_list_btn.setOnClickListener(view -> {
            Intent intent = new Intent(this, SelectFood_Category_Activity.class);
            startActivity(intent);
        });

        // Moves to the next category without wrapping; at the last cell the press does nothing.
        category_next_btn.setOnClickListener(view -> {
            if (catIdx < linearLayoutContainer.getChildCount() - 1) {
                catIdx = catIdx + 1;
                setSelectedCategory();
            }
        });

        // Set up the ActionBar with the background color
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Correctly pass the Integer value to ColorDrawable
            ColorDrawable colorDrawable = new ColorDrawable(Helpers.localNavigationBackgroundColor);
            actionBar.setBackgroundDrawable(colorDrawable);
        }

        // Set button background color
        map_conf_btn.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Order matters here: the location is checked first, because every later step reads
     * OrderTypeActivity.currLocation; then the menu is loaded or reused, then the banners are
     * shown, and the dollar lockout is checked last.
     */
    protected void onResume() {
        super.onResume();

        // Without a current location nothing else can work, so a non-cancelable alert is shown
        // whose OK resets state and leaves, and the early return skips the rest of onResume.
        if (OrderTypeActivity.currLocation == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oops");
            builder.setMessage("We are having trouble loading this location's data, please try again. If this problem persists, please contact support for assistance.").setCancelable(false).setPositiveButton("OK",
                    (dialog, id) -> {
                        dialog.cancel();
                        clearDataGoBack();
                    });
            AlertDialog alert = builder.create();
            alert.show();
            Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            // The button is recoloured after show(), because the dialog's buttons exist only once
            // it has been shown.
            ok.setTextColor(Color.BLACK);
            return;
        }
        // Fetch the menu if it isn't loaded yet
        if (activeMenu == null || activeMenu.getCategories() == null || activeMenu.getCategories().isEmpty()) {
            // The fetch starts from a single-thread executor, and the handler bound to the main
            // looper brings the response back to the UI thread before any view is touched.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            mDialog.setMessage("Loading...");
            showDialog();

            executor.execute(() -> {
                HznCalls.fetchMenuData(OrderTypeActivity.currLocation.getNtwkid(), Helpers.isCatering, false, response -> {
                    handler.post(() -> {
                        // Only a Boolean TRUE under "_success" counts as success; a missing key or
                        // any other value takes the failure branch.
                        if (response.get("_success") != null && Boolean.TRUE.equals(response.get("_success"))) {
                            HashMap parsedJson = (HashMap) response.get("_data");
                            if (parsedJson != null) {
                                activeMenu = new Menu_Object(parsedJson);

                                runOnUiThread(() -> {
                                    buildRecyclerView();
                                    hideDialog();
                                });
                            }
                        } else {
                            hideDialog();
                            showAlert("Uh oh!", "We're unable to retrieve location menu information. Please check your connection and try again. If this problem persists, please contact support for assistance.");
                            // On failure the search bar and category navigation are hidden and the
                            // no-data image and text are shown in their place.
                            search_bar.setVisibility(View.GONE);
                            category_list_rL.setVisibility(View.GONE);
                            category_list_btn.setVisibility(View.GONE);
                            category_next_btn.setVisibility(View.GONE);
                            textViewNoData.setVisibility(View.VISIBLE);
                            imageViewNoData.setVisibility(View.VISIBLE);
                        }
                    });
                });
            });
        } else {
            // With a cached menu the list is rebuilt right away, which also restores the scroll
            // position for the stored catIdx.
            runOnUiThread(this::buildRecyclerView);
        }

        // Urgent Message Banner
        if (!OrderTypeActivity.urgentMsgBannerShown) {
            String urgentMsg = OrderTypeActivity.currLocation.getUrgentMsg();
            // The literal text "null" is treated like a missing message, as is an empty string.
            if (urgentMsg != null && !urgentMsg.isEmpty() && !urgentMsg.equals("null")) {
                // Prepare message for banner
                String msgFinal = urgentMsg + "\nclick X to dismiss.";
                // Uses a custom banner layout; its title, message and cancel views are looked up
                // so that bannerClickListener can attach the dismiss handler.
                Banner.make(rootview, getBaseContext(), Banner.TOP, R.layout.banner_warning);
                tv_warning_title = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_title);
                tv_warning_message = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_message);
                relativeLayout_banner_cancel = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);
                tv_warning_title.setText("Urgent Message:");
                tv_warning_message.setText(msgFinal);
                Banner.getInstance().show();

                bannerClickListener();
            }
        }

        // Time conflict notice
        if (!timeConflictItemName.isEmpty()) {
            String msgFinal = "Order Time Conflict! \n" + timeConflictItemName + " has unique time requirements, and will affect your available ordering time. You will be taken to the time selection screen before continuing to checkout.";

            Banner.make(rootview, getBaseContext(), Banner.WARNING, msgFinal, Banner.TOP, 4000).show();
            Banner chkBanner = Banner.getInstance();
            chkBanner.setDelay(7500);
            timeConflictItemName = "";
        }

        // Check if dollar lockout requires ordertime change
        checkDollarLockout();
    }

    /**
     * Acts on the first eligible upsell: a category upsell jumps the strip and list to that
     * category, and an item upsell opens the item if it can be found in its category, or otherwise
     * jumps to that category. If no category matches, the overlay is simply closed. With no
     * eligible upsells, it goes straight to checkout.
     */
    private void upsellAccepted() {
        dark_screen_view.setVisibility(View.GONE);
        upsell_view.setVisibility(View.GONE);

        //Run upsell click
        upsell_pos_button.setSelected(true);

        if (!eligibleUpsells.isEmpty()) {
            // Uses the same first entry that the basket handler showed in the overlay, since
            // checkUpsells fills the list in menu upsell order.
            Upsell_Object passedUpsell = eligibleUpsells.get(0);

            String dbId = passedUpsell.getDbId();
            boolean cat = passedUpsell.isCat();
            String catId = passedUpsell.getMenuCatId();

            int selCatItemIdx = -1;
            int selItemIdx = -1;

            if (cat) {
                // Check upsell category matches all menu categories
                for (int j = 0; j < activeMenu.getCategories().size(); j++) {
                    // For a category upsell the upsell's own dbId is the category id to search
                    // for.
                    if (activeMenu.getCategories().get(j).getId().equals(dbId)) {
                        selCatItemIdx = j;
                        break;
                    }
                }

                if (selCatItemIdx != -1) {
                    if (!activeMenu.getCategories().isEmpty()) {
                        catIdx = selCatItemIdx;
                        setSelectedCategory();
                    }
                }

            } else {
                int selCatIdx = -1;

                // Check upsell item matches all catalog indexes
                for (int i = 0; i < activeMenu.getCategories().size(); i++) {
                    // For an item upsell the category is found first through the upsell's menu
                    // category id, and only that category's items are then searched by dbId.
                    if (activeMenu.getCategories().get(i).getId().equals(catId)) {
                        selCatIdx = i;
                        break;
                    }
                }

                // Category Was Found, check rest of items in category
                if (selCatIdx != -1) {
                    for (int i = 0; i < activeMenu.getCategories().get(selCatIdx).getItems().size(); i++) {
                        if (activeMenu.getCategories().get(selCatIdx).getItems().get(i).getId().equals(dbId)) {
                            selItemIdx = i;
                            break;
                        }
                    }

                    // A found item goes through the normal selection checks (stock, timing rules,
                    // location confirm) before any options screen opens.
                    if (selItemIdx != -1) {
                        selectedItem = activeMenu.getCategories().get(selCatIdx).getItems().get(selItemIdx);
                        launchSelectOptionsActivity(selectedItem);
                    } else {
                        catIdx = selCatIdx;
                        setSelectedCategory();
                    }
                }
            }
        } else {
            launchCheckoutActivity();
        }
    }

    /**
     * Borders are refreshed at once, but centering is posted so it runs after layout, when the
     * cells have real positions and widths; the scroll flag controls whether the vertical list
     * also jumps to the category.
     */
    void setSelectedCategory(boolean scroll) {
        refreshCellBorders();
        // Ensure horizontal scrolling is done after layout is ready
        horizontalScrollView.post(() -> {
            // getChildAt returns null for an index outside the strip, in which case nothing is
            // centered.
            View selectedCell = linearLayoutContainer.getChildAt(catIdx);
            if (selectedCell != null) {
                centerCell(selectedCell, scroll); // Center the selected cell
            }
        });
    }
    void setSelectedCategory() {
        setSelectedCategory(true);
    }

    /**
     * Only applies when both the dollar threshold and the per-step time buffer are positive and
     * the rough cart total exceeds the threshold.
     */
    private void checkDollarLockout() {
        if (OrderTimeActivity.dlrLO > 0 && OrderTimeActivity.dlrLO_timeBuff > 0) {
            Double roughTotal = OrderTimeActivity.calculateRoughTotal(itemsCart);

            if (roughTotal > OrderTimeActivity.dlrLO) {
                // The buffer is whole multiples of the threshold times the buffer step; for
                // example a threshold of 100, a step of 15 and a total of 250 give 2 × 15 = 30.
                int newTime = (int) (((long) (roughTotal / OrderTimeActivity.dlrLO)) * OrderTimeActivity.dlrLO_timeBuff);
                // Only a change in the buffer tier is acted on, and the banner and the
                // sendBackToTime flag are set only the first time.
                if (newTime != OrderTimeActivity.dlrLO_currBuffer) {
                    OrderTimeActivity.dlrLO_currBuffer = newTime;

                    if (!sendBackToTime) {
                        Banner.make(rootview, getBaseContext(), Banner.WARNING, "Order Time Conflict!\n Due to the value of items in your cart, we will need to re-evaluate your order time before you can checkout. You will be taken to the time selection screen before continuing to checkout.", Banner.TOP);
                        Banner.getInstance().show();
                        sendBackToTime = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any banner still attached so it does not outlive this screen.
        Banner.getInstance().dismissBanner();
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes this activity, and the order-time screen is then started on top.
        super.onBackPressed();
        launchOrderTimeActivity();
    }

    // TOP NAV BAR OPTIONS ---------------------------------------------------------------
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_food_basket, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            MenuItem menuItem = menu.findItem(R.id.foodbasket);
            if (menuItem != null) {
                // The icon shows the cart count up to 5; six or more items all use the same
                // "5plus" icon.
                if (itemsCart.isEmpty()) {
                    menuItem.setIcon(R.drawable.lunch_bag_icon_0);
                } else if(itemsCart.size() == 1) {
                    menuItem.setIcon(R.drawable.lunch_bag_icon_1);
                } else if(itemsCart.size() == 2) {
                    menuItem.setIcon(R.drawable.lunch_bag_icon_2);
                } else if(itemsCart.size() == 3) {
                    menuItem.setIcon(R.drawable.lunch_bag_icon_3);
                } else if(itemsCart.size() == 4) {
                    menuItem.setIcon(R.drawable.lunch_bag_icon_4);
                } else if(itemsCart.size() == 5) {
                    menuItem.setIcon(R.drawable.lunch_bag_icon_5);
                } else {
                    menuItem.setIcon(R.drawable.lunch_bag_icon_5plus);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is kept and returned for any item this method does not handle
        // itself.
        boolean result = super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.foodbasket) {
            // An empty cart only shows an alert, using the location's own empty-cart text unless
            // it is "null" or empty.
            if (itemsCart.isEmpty()) {
                String emptyCartStr = "Add some food to your order so you can checkout and eat!";
                if (!OrderTypeActivity.currLocation.getConstants().getEmptyCartMessage().equals("null") && !OrderTypeActivity.currLocation.getConstants().getEmptyCartMessage().equals("")) {
                    emptyCartStr = OrderTypeActivity.currLocation.getConstants().getEmptyCartMessage();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("What's the deal?");
                builder.setMessage(emptyCartStr).setCancelable(false).setPositiveButton("OK",
                        (dialog, id2) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();
                Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setTextColor(Color.BLACK);
            } else {
                // The connectivity check runs before any upsell or navigation, so going offline
                // keeps the user on this screen.
                if (!AccessUtility.checkInternetConnection(this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("No Internet Connection");
                    builder.setMessage("Please verify you have an active internet connection and try again.").setCancelable(false).setPositiveButton("OK",
                            (dialog, id2) -> dialog.cancel());
                    AlertDialog alert = builder.create();
                    alert.show();
                    Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    ok.setTextColor(Color.BLACK);
                    hideDialog();
                } else {
                    // With upsells defined, eligibility is recomputed from the current cart on
                    // every press.
                    if (activeMenu.getUpsells() != null && !activeMenu.getUpsells().isEmpty()) {
                        checkUpsells();

                        // The overlay is shown only once per session; later presses, or presses
                        // with nothing eligible, fall through to the same continue logic as when
                        // there are no upsells.
                        if (!eligibleUpsells.isEmpty() && !upsellPresented) {
                            Upsell_Object passedUpsell = eligibleUpsells.get(0);

                            String image = passedUpsell.getImg();
                            String description = passedUpsell.getDescription();

                            if (image != null && !image.equals("null") && !image.isEmpty()) {
                                // Image values without "http" are treated as file names and
                                // prefixed with the fixed upload base address; full addresses are
                                // used unchanged.
                                if (!image.contains("http")) {
                                    image = "https://media-host.example/api/uploads/foodimages/" + image;
                                }
                                Glide.with(this).load(image).into(upsell_imageView);
                            } else {
                                upsell_imageView.setVisibility(View.INVISIBLE);
                            }
                            upsell_label.setText(description);
                            dark_screen_view.setVisibility(View.VISIBLE);
                            upsell_view.setVisibility(View.VISIBLE);
                            // Recording the presented upsell here means the overlay's own buttons
                            // decide what happens next, not this handler.
                            upsellPresented = true;
                            presentedUpsell = passedUpsell;
                        } else {
                            if (sendBackToTime) {
                                launchOrderTimeActivity();
                            } else {
                                launchCheckoutActivity();
                            }
                        }
                    } else {
                        if (sendBackToTime) {
                            launchOrderTimeActivity();
                        } else {
                            launchCheckoutActivity();
                        }
                    }
                }
            }
        }

        // top left back arrow code
        if (id == android.R.id.home) {
            launchOrderTimeActivity();
            return true;
        }

        return result;
    }

    // SYSTEM EVENTS ------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // The back key is consumed and opens order-time selection; every other key returns false
        // without calling the superclass.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                launchOrderTimeActivity();
                return true;
        }

        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // get store info
        String sLocName = OrderTypeActivity.currLocation.getName();
        String sAddr = OrderTypeActivity.currLocation.getAddress();
        double lat = OrderTypeActivity.currLocation.getLatitude();
        double lng = OrderTypeActivity.currLocation.getLongitude();

        if (!OrderTimeActivity.storeAddressOverrideDict.isEmpty()) {
            String locName = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("locName", "");
            if (locName != null && !locName.isEmpty()) {
                sLocName = locName;
            }

            String addr = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("address", "");
            if (addr != null && !addr.isEmpty()) {
                sAddr = addr;
            }

            String sLat = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("latitude", "");
            String sLng = (String) OrderTimeActivity.storeAddressOverrideDict.getOrDefault("longitude", "");
            // Coordinates are overridden only when both strings are present.
            if (sLat != null && !sLat.isEmpty() && sLng != null && !sLng.isEmpty()) {
                try {
                    // If the latitude parses but the longitude does not, latitude has already
                    // changed, so the catch resets both to the location's values.
                    lat = Double.parseDouble(sLat);
                    lng = Double.parseDouble(sLng);
                } catch (NumberFormatException e) {
                    lat = OrderTypeActivity.currLocation.getLatitude();
                    lng = OrderTypeActivity.currLocation.getLongitude();
                    Log.e("Exception", e.toString());
                }
            }
        }

        map_short_name_lbl.setText(sLocName);
        map_address_lbl.setText(sAddr);

        LatLng latLng = new LatLng(lat, lng);
        // The store marker is always added first, and its title is the address rather than the
        // store name.
        Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(sAddr));
        mMarkerArray.add(marker);

        // get user info
        if (HomeMaps_Activity.userLocation != null) {
            Location userLoc = HomeMaps_Activity.userLocation;
            LatLng latLng2 = new LatLng(userLoc.getLatitude(), userLoc.getLongitude());
            marker = googleMap.addMarker(new MarkerOptions().position(latLng2).title("Current Position").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
            mMarkerArray.add(marker);

            // center camera based on input points
            googleMap.setOnMapLoadedCallback(() -> {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker i : mMarkerArray) {
                    builder.include(i.getPosition());
                }
                try {
                    LatLngBounds bounds = builder.build();
                    // With both store and user markers, the camera fits both with 100 px of
                    // padding, then animates to the same update.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                    googleMap.moveCamera(cu);

                    //Animate the camera to the LatLngBounds
                    googleMap.animateCamera(cu);
                } catch (Exception e) {
                    Log.d("SelectFood_MoveMarkerToBounds1", "Exception: " + e);
                }
            });
        } else {
            // center camera on the store marker
            googleMap.setOnMapLoadedCallback(() -> {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker i : mMarkerArray) {
                    builder.include(i.getPosition());
                }
                try {
                    LatLngBounds bounds = builder.build();
                    // With a single marker the bounds collapse to one point, so the camera is
                    // moved there and then zoomed to a fixed level of 15.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                    googleMap.moveCamera(cu);

                    // Zoom to a fixed street-level zoom
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                    googleMap.animateCamera(zoom);
                } catch (Exception e) {
                    Log.d("SelectFood_MoveMarkerToBounds2", "Exception: " + e);
                }
            });
        }
    }

    /**
     * An upsell is eligible when its own target is not already in the cart, at least one cart item
     * matches its include mappings, and no cart item hits its avoid mappings. Example: an upsell
     * with an include category C and an avoid modifier M, and a cart holding one item in C with M
     * selected: the item is both matched and excluded, so the upsell is not eligible.
     */
    public void checkUpsells() {
        // Cleared before the null checks, so a missing menu or missing upsells leaves no eligible
        // upsells.
        eligibleUpsells.clear();

        if (activeMenu == null || activeMenu.getCategories() == null || activeMenu.getUpsells() == null) {
            return;
        }

        ArrayList<String> inItemsCatsList = new ArrayList<>();

        // Incart contextual
        ArrayList<String> btmCartItemsIds = new ArrayList<>();
        ArrayList<Menu_Item_Object> mItemsCart = new ArrayList<>();

        // Create category and item lists for faster lookups
        for (int i = 0; i < itemsCart.size(); i++) {
            Menu_Item_Object currItem = itemsCart.get(i);
            if (currItem != null) {
                inItemsCatsList.add(currItem.getMenuCatId());
                mItemsCart.add(currItem);
                btmCartItemsIds.add(currItem.getId());
            }
        }

        // Tracking
        for (Upsell_Object pu : activeMenu.getUpsells()) {
            boolean cat = pu.isCat();
            String dbId = pu.getDbId();

            // A category upsell is skipped when any cart item is already in that category, and an
            // item upsell when that item is already in the cart.
            if (cat) {
                boolean inCart = false;
                for (String i : inItemsCatsList) {
                    if (i.equals(dbId)) {
                        inCart = true;
                        break;
                    }
                }
                if (inCart) {
                    continue;
                }
            }else {
                boolean inCart = false;
                for (String i : btmCartItemsIds) {
                    if (i.equals(dbId)) {
                        inCart = true;
                        break;
                    }
                }
                if (inCart) {
                    continue;
                }
            }

            ArrayList<Upsell_Mapping_Object> upsellMaps = pu.getMappings();
            ArrayList<String> iItemIds = new ArrayList<>();
            ArrayList<String> iCatIds = new ArrayList<>();
            ArrayList<String> avoidItemsIds = new ArrayList<>();
            ArrayList<String> avoidCatsIds = new ArrayList<>();
            ArrayList<String> avoidModsIds = new ArrayList<>();

            // get all upsell map items
            for (Upsell_Mapping_Object um : upsellMaps) {
                // regular item
                if (!um.isCat() && !um.isMod() && !um.isAvoid()) {
                    iItemIds.add(um.getDbId());
                }

                // category item
                if (um.isCat() && !um.isAvoid()) {
                    iCatIds.add(um.getDbId());
                }

                // avoid regular item
                if (!um.isCat() && !um.isMod() && um.isAvoid()) {
                    avoidItemsIds.add(um.getDbId());
                }

                // avoid category
                if (um.isCat() && um.isAvoid()) {
                    avoidCatsIds.add(um.getDbId());
                }

                // avoid mod
                if (um.isMod() && um.isAvoid()) {
                    avoidModsIds.add(um.getDbId());
                }
            }

            ArrayList<Menu_Item_Object> matchedItems = new ArrayList<>();
            ArrayList<Menu_Item_Object> whiffedItems = new ArrayList<>();

            // check regular
            for (String i : btmCartItemsIds) {
                for (String j : iItemIds) {
                    if (j.equals(i)) {
                        for (Menu_Item_Object k : mItemsCart) {
                            if (k.getId().equals(i)) {
                                matchedItems.add(k);
                            }
                        }
                    }
                }

                // check avoid regular
                for (String j : avoidItemsIds) {
                    if (j.equals(i)) {
                        for (Menu_Item_Object k : mItemsCart) {
                            if (k.getId().equals(i)) {
                                whiffedItems.add(k);
                            }
                        }
                    }
                }
            }

            // check cats
            for (String i : inItemsCatsList) {
                for (String j : iCatIds) {
                    if (j.equals(i)) {
                        for (Menu_Item_Object k : mItemsCart) {
                            if (k.getMenuCatId().equals(i)) {
                                matchedItems.add(k);
                            }
                        }
                    }
                }

                // check avoid cats
                for (String j : avoidCatsIds) {
                    if (j.equals(i)) {
                        for (Menu_Item_Object k : mItemsCart) {
                            if (k.getMenuCatId().equals(i)) {
                                whiffedItems.add(k);
                            }
                        }
                    }
                }
            }


            // check avoid mods --
            for (Menu_Item_Object i : mItemsCart) {
                ArrayList<String> btmModsIds = new ArrayList<>();
                boolean mod_hasPricelevels;
                ArrayList<Mod_Pricelevel_Object> mod_priceLevels;
                boolean mod_hasSubOptionsets;
                ArrayList<Optionset_Mapping_Object> mod_optionSets;

                // Get I/O mods
                for (Optionset_Mapping_Object o : i.getOptionSets()) {
                    if (o.isSelected()) {
                        mod_hasPricelevels = o.isMod_hasPriceLevels();
                        mod_priceLevels = o.getMod_priceLevels();

                        if (mod_hasPricelevels && mod_priceLevels != null && !mod_priceLevels.isEmpty()) {
                            int modQty = o.getQuantity();

                            // With price levels, the selected quantity is used as an index into
                            // them; for example a quantity of 1 with three levels takes the second
                            // level's id, and a quantity of 3 or more adds nothing.
                            if (modQty < mod_priceLevels.size()) {
                                Mod_Pricelevel_Object mod_pl = mod_priceLevels.get(modQty);

                                if (mod_pl != null) {
                                    btmModsIds.add(mod_pl.getId());
                                }
                            }
                        } else {
                            // Without price levels the modifier id itself is used, and only in
                            // this case are the selected sub-option sets checked, by the same
                            // price-level rule.
                            btmModsIds.add(o.getModifierId());

                            mod_hasSubOptionsets = o.isMod_hasSubOptionSets();
                            mod_optionSets = o.getMod_optionSets();

                            // Has sub optionsets
                            if (mod_hasSubOptionsets) {
                                for (Optionset_Mapping_Object om : mod_optionSets) {
                                    if (om.isSelected()) {
                                        mod_hasPricelevels = om.isMod_hasPriceLevels();
                                        mod_priceLevels = om.getMod_priceLevels();

                                        if (mod_hasPricelevels && mod_priceLevels != null && !mod_priceLevels.isEmpty()) {
                                            int modQty = om.getQuantity();

                                            if (modQty < mod_priceLevels.size()) {
                                                Mod_Pricelevel_Object mod_pl = mod_priceLevels.get(modQty);
                                                if (mod_pl != null) {
                                                    btmModsIds.add(mod_pl.getId());
                                                }
                                            }
                                        } else {
                                            btmModsIds.add(om.getModifierId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // - Check match both selected options which are in avoid mod list
                for (String b : btmModsIds) {
                    // One avoided modifier is enough to exclude the item, so the scan stops at the
                    // first hit.
                    if (avoidModsIds.contains(b)) {
                        whiffedItems.add(i);
                        break;
                    }
                }
            }

            // Eligibility is also written back onto the upsell object held by the menu, so it
            // holds the latest result.
            if (!matchedItems.isEmpty() && whiffedItems.isEmpty()) {
                eligibleUpsells.add(pu);
                pu.setEligible(true);
            }else {
                pu.setEligible(false);
            }

            matchedItems.clear();
            whiffedItems.clear();
        }
    }

    /**
     * Creates one category cell for the strip; the position is captured so a tap selects that
     * category index and scrolls the list to it.
     */
    private void addCell(final int position) {
        TextView cell = new TextView(this);

        // Apply cell width, margin, and border (if necessary)
        int cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        int cellMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        params2.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);  // Adjust bounding box with margin
        cell.setLayoutParams(params2);

        cell.setText(activeMenu.getCategories().get(position).getName());
        // Inner padding is in raw pixels, not dp.
        cell.setPadding(20, 20, 20, 20);
        cell.setGravity(Gravity.CENTER);
        cell.setTypeface(menuCatFont);
        cell.setTextSize(Constants.menuCatFontSize);
        cell.setTextColor(getColor(R.color.menuCatColor));

        // Set initial background
        setCellBorder(cell, position == catIdx);

        cell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                catIdx = position;
                setSelectedCategory();
            }
        });

        linearLayoutContainer.addView(cell);
    }

    private void refreshCellBorders() {
        for (int i = 0; i < linearLayoutContainer.getChildCount(); i++) {
            // The cast holds because addCell is the only code shown that adds children to this
            // container.
            TextView cell = (TextView) linearLayoutContainer.getChildAt(i);
            boolean isSelected = (i == catIdx);
            setCellBorder(cell, isSelected);
        }
    }

    /**
     * A new rounded white background is built on every call; the selected cell gets the category
     * accent stroke, the accent text colour and elevation 20, while others get a translucent gray
     * stroke and text with no elevation.
     */
    private void setCellBorder(TextView cell, boolean isSelected) {
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE); // Background color
        border.setCornerRadius(25); // Rounded corners

        // Same stroke width for all cells, highlight color for the selected one
        int strokeWidth = isSelected ? 5 : 5;  // Adjust stroke width
        int strokeColor = isSelected ? getResources().getColor(R.color.menuCatUnderlineColor) : Color.argb(100, 181, 181, 181); // Light gray for unselected

        border.setStroke(strokeWidth, strokeColor);
        cell.setBackground(border);

        // Highlight the text and add elevation for selected cell
        if (isSelected) {
            cell.setTextColor(getResources().getColor(R.color.menuCatColor));  // Highlight text color
            cell.setElevation(20);  // Add elevation for selected cell
        } else {
            cell.setTextColor(Color.argb(100, 181, 181, 181));  // Light gray for unselected text
            cell.setElevation(0);  // No elevation for unselected cells
        }
    }

    /**
     * The scroll offset places the cell's midpoint at the strip's midpoint; for example a cell
     * with left 800 and width 480 in a 1080 px wide strip gives 1040 − 540 = 500.
     */
    private void centerCell(View selectedCell, boolean scrollRecycler) {
        // Get the left position of the selected cell relative to horizontalScrollView
        int cellLeft = selectedCell.getLeft();
        int cellWidth = selectedCell.getWidth();

        // Calculate the center position of the selected cell
        int cellCenter = cellLeft + cellWidth / 2;

        // Get the width of the horizontalScrollView
        int scrollViewWidth = horizontalScrollView.getWidth();

        // Calculate the scroll position needed to center the selected cell
        int scrollX = cellCenter - scrollViewWidth / 2;

        // Scroll to center the selected cell
        horizontalScrollView.smoothScrollTo(scrollX, 0);
        // Skipped when the selection came from the list's own scrolling, so the list is not pulled
        // away from where the user is scrolling.
        if (scrollRecycler) {
            scrollToCategorySection();
        }
    }

    /**
     * Counts one header plus the item count for each earlier category in the full menu to find
     * where the selected category starts; for example item counts 4 and 3 before category 2 give
     * (4 + 1) + (3 + 1) = 9, and the list is scrolled to position 10.
     */
    private void scrollToCategorySection() {
        int position = 0;
        // Find the position of the menu category
        for (int i = 0; i < catIdx; i++) {
            position += activeMenu.getCategories().get(i).getItems().size() + 1;
        }

        // Scroll the RecyclerView to the target position
        select_food_list_rV.scrollToPosition(position + 1);
    }

    // Utility to convert dp to px
    private int dpToPx(int dp) {
        // Scales by the horizontal physical dpi divided by 160, not by the display's density; for
        // example an xdpi of 480 turns 160 dp into 480 px.
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    // Method to get screen width in px
    private int getScreenWidthInPx() {
        // Reads the current default display's width in pixels, which the centering padding in
        // onCreate depends on.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    // Filtered menu for search mode
    private ArrayList<Menu_Category_Object> menu_categories_filtered = new ArrayList<>();

    /**
     * A null menu gets a blocking alert whose OK resets state and leaves; otherwise the strip and
     * the list are rebuilt and the current category is reselected.
     */
    private void buildRecyclerView() {
        // Ensure the menu is valid
        if (activeMenu == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oops");
            builder.setMessage("We are having trouble with this location's menu, please try again. If this problem persists, please contact support for assistance.").setCancelable(false).setPositiveButton("OK",
                    (dialog, id) -> {
                        dialog.cancel();
                        clearDataGoBack();
                    });
            AlertDialog alert = builder.create();
            alert.show();
            Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            ok.setTextColor(Color.BLACK);
            return;
        }

        // Clear previous views and build categories dynamically
        linearLayoutContainer.removeAllViews();

        // The strip is always built from the full menu, even while a search is active.
        for (int i = 0; i < activeMenu.getCategories().size(); i++) {
            final int finalI = i;
            addCell(finalI);
        }

        // Collect category objects to work with
        ArrayList<Menu_Category_Object> cat_objs = activeMenu.getCategories();

        if (!(search_bar.getText().toString().isEmpty())) {
            // During a search the list shows a copy of the filtered categories instead of the full
            // menu.
            cat_objs = new ArrayList<>(menu_categories_filtered);
        }

        // Collect items into a list for overall display
        ArrayList<Menu_Item_Object> items = new ArrayList<>();
        for (Menu_Category_Object obj : cat_objs) {
            items.addAll(obj.getItems());
        }

        // Flat list of categories and their items, preserving order
        ArrayList<Object> favoriteList = new ArrayList<>();
        for (Menu_Category_Object obj : cat_objs) {
            favoriteList.add(obj); // Add the category object first
            favoriteList.addAll(obj.getItems()); // Then add the items under this category
        }

        // Set up the RecyclerView with the LinearLayoutManager and an adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The layout manager and scroll listeners are set again on every rebuild, which happens
        // on each resume and each search keystroke; earlier scroll listeners are cleared first and
        // the divider is added only once.
        select_food_list_rV.removeAllViews();
        // Earlier scroll listeners are removed first, otherwise each rebuild would add another
        // listener that also changes catIdx.
        select_food_list_rV.clearOnScrollListeners();
        select_food_list_rV.setHasFixedSize(true);
        select_food_list_rV.setLayoutManager(linearLayoutManager);
        // The divider is added only once, because decorations are not cleared between rebuilds.
        if (select_food_list_rV.getItemDecorationCount() == 0) {
            select_food_list_rV.addItemDecoration(new DividerItemDecoration(select_food_list_rV.getContext(), DividerItemDecoration.VERTICAL));
        }

        SelectFood_Items_RecyclerAdapter selectFoodListAdapter = new SelectFood_Items_RecyclerAdapter(this, cat_objs, items);
        select_food_list_rV.setAdapter(selectFoodListAdapter);

        // Scroll state listener, no extra handling
        select_food_list_rV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Set Click listeners
        select_food_list_rV.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectOptions_Activity.class);
            startActivity(intent);
        });

        // Effectively final copy so the scroll listener can capture the category list chosen
        // above.
        ArrayList<Menu_Category_Object> finalCatObjs = cat_objs;
        select_food_list_rV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Get the visible range of items in the RecyclerView
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The last visible position drives the selection, so a category is highlighted
                    // as soon as its header comes into view at the bottom of the list.
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    if (recyclerView.getAdapter() != null && lastVisibleItemPosition != RecyclerView.NO_POSITION && recyclerView.getAdapter().getItemCount() > lastVisibleItemPosition) {
                        // Only positions the adapter reports as view type 1 are looked up in
                        // favoriteList, and only when that entry is a category whose index differs
                        // from catIdx.
                        if (recyclerView.getAdapter().getItemViewType(lastVisibleItemPosition) == 1) {
                            // List made up of menu categories and items, compare against item count
                            if (favoriteList.size() > lastVisibleItemPosition) {
                                Object item = favoriteList.get(lastVisibleItemPosition);
                                // Get categories within view, skip if category is already selected
                                if (item instanceof Menu_Category_Object && finalCatObjs.indexOf(item) != catIdx) {
                                    catIdx = finalCatObjs.indexOf((Menu_Category_Object) item);
                                    // Passing false updates the strip without scrolling the list
                                    // back to the section start while the user scrolls.
                                    setSelectedCategory(false);
                                }
                            }
                        }
                    }else {
                        // No valid visible position, fall back to the first category
                        catIdx = 0;
                        setSelectedCategory(false);
                    }

                }
            }
        });

        // Runs last so the list jumps to the remembered catIdx section after every rebuild,
        // including each resume and each search keystroke.
        setSelectedCategory();
    }

    // FUNCTIONS --------------------------------------------------------------------------------------
    private void showAlert(String options, String message) {
        // Use default message if none provided
        String msg = message == null ? "Sorry, we've ran into some trouble. If this problem persists, please contact support for assistance." : message;

        AlertDialog alertDialog = new AlertDialog.Builder(SelectFood_Activity.this).create();

        // Setting Dialog Title
        alertDialog.setTitle(options);

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        // Ok Button
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
        // The neutral button only closes the dialog; it is recoloured after show() because it
        // exists only then.
        alertDialog.show();

        // Change the color of "OK" button
        Button ok = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        ok.setTextColor(Color.DKGRAY);
    }

    private void openConfirmLocationPopup() {
        // The overlay is shown only when the map fragment is found; the labels and markers are
        // filled in later, when onMapReady is called back.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_mV);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
            dark_screen_view.setVisibility(View.VISIBLE);
            map_view.setVisibility(View.VISIBLE);
        }
    }

    private void bannerClickListener() {
        // Dismissing through X marks the urgent message as shown for the whole session, so
        // onResume will not show it again.
        relativeLayout_banner_cancel.setOnClickListener(view -> {
            OrderTypeActivity.urgentMsgBannerShown = true;
            Banner.getInstance().dismissBanner();
        });
    }

    /**
     * Runs the checks in order: valid id, in stock, timing rules for order types that do not allow
     * future orders, then the one-time location confirmation, and finally the option-set fetch;
     * any failed check shows an alert and stops.
     */
    void launchSelectOptionsActivity(Menu_Item_Object item) {
        if (item != null && item.getId() != null && !item.getId().isEmpty()) {
            // Check if item is in stock
            if(!item.isIn_stock()) {
                // Display out of stock, don't continue
                showAlert("Out of Stock!", "Item currently out of stock. Please check back later.");
                return;
            }

            // When the order type does not allow future orders, items with special timing cannot
            // be ordered.
            if(!OrderTypeActivity.selectedOrderType.getAllowsFuture()) {
                int prepTime;

                try {
                    // A prep time that is not a number is treated as 0; for example "20" blocks
                    // the item, while "abc" on a daily item lets it through.
                    prepTime = Integer.parseInt(item.getPrepTime());
                } catch (NumberFormatException e) {
                    Log.e("prepTime is NaN", e.toString());
                    prepTime = 0;
                }

                // Check if item requires more time or isn't available daily
                if (!item.getAvailableDays().equals("daily") || prepTime > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Item Unavailable!");
                    builder.setMessage("Item has special timing rules and the " + OrderTypeActivity.selectedOrderType.getDispName() + " order type does not allow special rules.").setCancelable(false).setPositiveButton("OK",
                            (dialog, id) -> dialog.cancel());
                    AlertDialog alert = builder.create();
                    alert.show();
                    Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    ok.setTextColor(Color.BLACK);
                    return;
                }
            }

            // Stored before the popup so the map confirm button can continue with the same item.
            selectedItem = item;

            // show popup confirm location
            if (!confirmLocationShown) {
                // The first selection only opens the map and returns; the confirm button calls
                // this method again, and that call takes the fetch branch.
                confirmLocationShown = true;
                openConfirmLocationPopup();
            } else {  // location is confirmed, launch the options activity

                mDialog.setMessage("Loading Item...");
                showDialog();

                HznCalls.fetchOptionSets(OrderTypeActivity.currLocation.getNtwkid(), item.getId(), response -> {
                    if (response.get("_success") != null && Boolean.TRUE.equals(response.get("_success"))) {
                        ArrayList optionSetsJson = (ArrayList) response.get("_data");
                        if (optionSetsJson != null) {
                            ArrayList<Optionset_Mapping_Object> options = new ArrayList<>();
                            // Each entry of "_data" is parsed into an option set, and those
                            // without an id are dropped.
                            for (Object o : optionSetsJson) {
                                HashMap map1 = (HashMap) o;
                                Optionset_Mapping_Object opt = new Optionset_Mapping_Object(map1);
                                if (opt.getId() != null) {
                                    options.add(opt);
                                }
                            }

                            // The options screen reads its item and option sets from these static
                            // fields, so they are set before the activity starts.
                            SelectOptions_Activity.currItem = new Menu_Item_Object(item);
                            SelectOptions_Activity.currOptionSets = options;
                            // The banner and the progress dialog are cleared only on the success
                            // path before the options screen opens.
                            Banner.getInstance().dismissBanner();
                            hideDialog();
                            Intent intent = new Intent(this, SelectOptions_Activity.class);
                            startActivity(intent);
                        } else {
                            showAlert("Uh oh!", "We're unable to retrieve item information. Please check your connection and try again. If this problem persists, please contact support for assistance.");
                        }
                    } else {
                        showAlert("Uh oh!", "We're unable to retrieve item information. Please check your connection and try again. If this problem persists, please contact support for assistance.");
                    }
                });
            }
        } else {
            showAlert("Uh oh!", "We're unable to retrieve item information. Please check your connection and try again. If this problem persists, please contact support for assistance.");
        }
    }

    private void showDialog() {
        // Posted to the UI thread so the method can be called from any thread.
        runOnUiThread(()-> mDialog.show());
    }

    private void hideDialog() {
        // Uses hide rather than dismiss, so the same dialog instance can be shown again.
        runOnUiThread(()-> mDialog.hide());
    }

    private void launchCheckoutActivity() {
        Banner.getInstance().dismissBanner();
        Intent intent = new Intent(this, Checkout_Activity.class);
        // This activity is finished, so back from checkout does not return to the menu.
        finish();  // Finish current activity before starting a new one
        startActivity(intent);
    }

    private void launchOrderTimeActivity() {
        // This activity is not finished, so it stays in the back stack under the order-time
        // screen.
        Banner.getInstance().dismissBanner();
        Intent intent = new Intent(this, OrderTimeActivity.class);
        startActivity(intent);
    }

    private void clearDataGoBack() {
        // Shared order state is reset before the home map screen opens, and this activity is
        // finished.
        Helpers.resetGlobalVariables();
        Banner.getInstance().dismissBanner();
        Intent intent = new Intent(this, HomeMaps_Activity.class);
        finish();  // Finish current activity before starting a new one
        startActivity(intent);
    }

}
