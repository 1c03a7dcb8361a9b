/*
 * Shows the order types of the location held in the static currLocation as a list, and sends the
 * user's pick to the next screen. A tap is checked against the cart's lockout period and the
 * location's available order types, then routed by its order type string. The delivery type
 * fetches delivery zones first, and logged-in users get their saved addresses or vehicles loaded
 * before the delivery info screen opens. State is shared with other screens through statics:
 * selectedOrderType, currLocation, fromPayScreen, the cart, and DeliveryInfoActivity's address and
 * vehicle lists. Back navigation returns to checkout when fromPayScreen is set, and otherwise
 * clears global state and goes to the map screen, asking first if the cart has items.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.shasin.notificationbanner.Banner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTypeActivity extends AppCompatActivity {

    private ListView listview;
    /**
     * One adapter instance for the screen; it keeps no rows of its own and reads currLocation's
     * order types on every call.
     */
    private final CustomAdapter customAdapter = new CustomAdapter();
    private ProgressDialog mDialog;
    private TextView mTvnoData;
    private ImageView mIvnoData;
    /**
     * Static so other screens can read the choice; each tap compares the tapped type's dbID with
     * this one to tell whether the user is switching types.
     */
    public static CustomObjects.CustomOrderType selectedOrderType = new CustomObjects.CustomOrderType();
    /**
     * Has to be set before this activity starts; when it is null, onCreate shows an error and goes
     * back instead of building the list.
     */
    public static Business_Details_Model currLocation;

    //for banner.
    private RelativeLayout relativeLayout_banner_cancel;
    /**
     * Set to true when the banner's X is tapped, and static, so later instances of this activity
     * skip the urgent banner.
     */
    public static Boolean urgentMsgBannerShown = false;

    public static ArrayList<CustomObjects.PickupDay> futureCalendar = new ArrayList<>();
    public static String[] futureCalendarDays = {};
    public static String[] futureCalendarTimes = {};

    /**
     * Holds the last parsed API response; the address, vehicle and delivery zone callbacks each
     * overwrite it.
     */
    private static JSONObject jObject = new JSONObject();
    /**
     * True when the user arrived from checkout: onResume then keeps the saved delivery and
     * calendar state, and back navigation returns to Checkout_Activity.
     */
    public static Boolean fromPayScreen = false;

    @Override
    public void onResume() {
        super.onResume();
        // Unless returning from checkout, the saved address, vehicle, future pickup days, calendar
        // indices and selected date are all reset. Index 0 points at the first day and its first
        // time slot, so a new order type choice starts from the earliest slot.
        if(!fromPayScreen) {
            DeliveryInfoActivity.currAddress.clear();
            DeliveryInfoActivity.currVehicle.clear();

            futureCalendar.clear();
            gng.gonogomo.gonogo.mobileordering.com.xingfutang.Helpers.orderCalendar.setDateIndex(0);
            gng.gonogomo.gonogo.mobileordering.com.xingfutang.Helpers.orderCalendar.setTimeIndex(0);
            DeliveryInfoActivity.selectedDate = new Date();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDialog is built in onCreate before the currLocation check, so it exists here even when
        // onCreate returned early.
        mDialog.dismiss();
        Banner.getInstance().dismissBanner();
    }//end on destroy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_type);

        final View root = findViewById(android.R.id.content);
        // Check SDK for version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Check for Front Camera (Middle display punch hole cameras we should check)
            if(Helpers.hasFrontCamera(this)){
                // Top padding is the theme's action bar height in pixels minus 15. For example, a
                // 56dp bar at density 3 resolves to 168 px, giving 153 px of padding.
                int actionBarHeight = 0;
                final TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute
                        (android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize
                            (tv.data, getResources().getDisplayMetrics());
                }
                actionBarHeight = actionBarHeight - 15;
                root.setPadding(0, actionBarHeight, 0, 0);
            }
        }

        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        // Clears the static tracking URL on Checkout_Activity each time this screen is created.
        Checkout_Activity.trackingURL ="";

        mTvnoData = (TextView) findViewById(R.id.textView_no_data);
        mIvnoData = (ImageView) findViewById(R.id.imageView_no_data);

        // This dialog is reused by the address and vehicle lookups, which change its message
        // before showing it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading Order Types...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);



        // The title, the banner and the list all dereference currLocation, so without it the user
        // only gets a non-cancelable alert. Its OK button resets globals and opens the map screen,
        // and the return skips everything below.
        if(currLocation == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oops!");
            builder.setMessage("We're unable to load the information for the selected location. If this problem persists, please contact support for assistance.")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        dialog.cancel();
                        clearDataGoBack();
                    });
            AlertDialog alert = builder.create();
            alert.show();
            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.BLACK);

            return;
        } else {
            Helpers.setLocationConstants();
        }


        final String message = currLocation.getUrgentMsg();
        this.setTitle(currLocation.getAddress());
        // The banner shows only if it was not dismissed earlier and the message is non-null,
        // non-empty and not the literal text "null". The <br> tags become newlines, and the
        // cleaned text is stored back on the location.
        if(!urgentMsgBannerShown && message != null && !message.equals("") && !message.equals("null")) {
            //we need to display this message as a banner.
            String msgContent = message.replaceAll("<br>", "\n");
            currLocation.setUrgentMsg(msgContent);
            final String msg =  msgContent +"\nclick X to dismiss.";

            // The banner attaches to the root content view. Its cancel area has to be found here
            // before bannerClickListener runs, because that method uses
            // relativeLayout_banner_cancel.
            Banner.make(root, getBaseContext(), Banner.TOP, R.layout.banner_warning); //new view for banner
            TextView tv_warning_message = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_message);
            TextView tv_warning_title = Banner.getInstance().getBannerView().findViewById(R.id.tv_warning_title);
            relativeLayout_banner_cancel = Banner.getInstance().getBannerView().findViewById(R.id.rlCancel);
            tv_warning_title.setText("Urgent Message:");
            tv_warning_message.setText(msg);

            Banner.getInstance().show();
            bannerClickListener();
        }


        listview = findViewById(R.id.lV_order_type);
        setupList();
        hideDialog();
    }//end oncreate

    private void bannerClickListener(){
        relativeLayout_banner_cancel.setOnClickListener(v -> {
            //hide the banner and free resources used by the host.
            urgentMsgBannerShown = true;
            Banner.getInstance().dismissBanner();
        });
    }



    /**
     * The list is attached only when the location has at least one order type; otherwise the
     * no-data text and image are shown. A tap goes through three stages in order: the lockout
     * prompt, the availability check, then routing by type.
     */
    private void setupList(){
        if (currLocation.getOrderTypes().size() > 0){
            listview.setAdapter(customAdapter);
            listview.setOnItemClickListener((parent, view, position, id) -> {
                CustomObjects.CustomOrderType tempOT = (CustomObjects.CustomOrderType) currLocation.getOrderTypes().get(position);

                // The prompt needs all of these: the tapped type differs from the current one, it
                // is ASAP-only, the cart has items, and a lockout is set (positive minutes, an
                // item name or a day). For example, a cart with a 30-minute lockout item plus a
                // tap on an ASAP-only type gives the prompt. Returning leaves selectedOrderType
                // unchanged, so after Yes empties the cart the user taps again to proceed.
                if(!tempOT.getDbID().equals(selectedOrderType.getDbID()) && !tempOT.getAllowsFuture() && !SelectFood_Activity.itemsCart.isEmpty()
                && (Helpers.maxLockoutPeriod.getTotalMinutes() > 0 || !Helpers.maxLockoutPeriod.getItemName().equals("") || !Helpers.maxLockoutPeriod.getLockOutDay().equals(""))){
                    //switching to an ASAP-only order type while the cart holds lockout items.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Oops");
                        builder.setMessage("The "+tempOT.getDispName()+" order type does not allow some of the items in your cart. If you'd like to change your selection, we will need to clear your cart. Should we continue?")
                                .setCancelable(true)
                                .setPositiveButton("Yes", (dialog, which) -> {
                                    dialog.cancel();
                                    //clear the cart, the lockout period and the saved delivery info.
                                    SelectFood_Activity.itemsCart.clear();
                                    Helpers.maxLockoutPeriod = new CustomObjects.LockOutPeriod();
                                    fromPayScreen = false;
                                    DeliveryInfoActivity.currAddress.clear();
                                    DeliveryInfoActivity.currVehicle.clear();
                                })
                                .setNegativeButton("No ", (dialogInterface, i) -> dialogInterface.cancel());
                        AlertDialog alert = builder.create();
                        alert.show();
                        Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        nbutton.setTextColor(Color.BLACK);
                        return;
                }



                // The selection is committed before the availability check, so a tapped type that
                // is then rejected as unavailable still stays selected.
                selectedOrderType = (CustomObjects.CustomOrderType) currLocation.getOrderTypes().get(position);

                // A type counts as available only when its dbID matches an entry in getAvailOTs.
                // An ASAP-only match with no time periods is still rejected with the alert.
                boolean exists = false;
                for (CustomObjects.CustomOrderType ot : currLocation.getAvailOTs()){
                    if(ot.getDbID().equals(selectedOrderType.getDbID())) {
                        exists=true;
                        if(!selectedOrderType.getAllowsFuture() && selectedOrderType.getHourSet().getTimePeriods().size() == 0){
                            showAlert("The "+selectedOrderType.getDispName()+" order type is currently unavailable. Please select an eligible order type from the list.");
                            return;
                        }
                        break;
                    }
                }//end for
                if(exists){

                    //before we move forward, we should determine which screen this order type needs.

                    gng.gonogomo.gonogo.mobileordering.com.xingfutang.Helpers.setTipOptions();

                    // Routing: custom with mappings, curbside and doordash open
                    // DeliveryInfoActivity. Custom without mappings and any unlisted type open
                    // OrderTimeActivity. Delivery waits for the zone request.
                    switch(selectedOrderType.getOrderType()) {
                        case "custom":
                            //custom order types with mappings go to the delivery info screen.
                            if(selectedOrderType.getMappings().size() >0){
                                launchCustomActivity();
                            } else {
                                //without mappings, go straight to the time selection.
                                launchTimeActivity();
                            }

                            break;
                        case "delivery":
                            // Because of short-circuit evaluation, the "data" list is read only
                            // after a successful parse. A parse failure or an empty zone list
                            // shows an alert and stays on this screen.
                            pullDeliveryZones(response -> {
                                //this is the delivery zones callback.
                                if(response && !((ArrayList<?>) Helpers.deliveryZones.get("data")).isEmpty()){
                                    hideDialog();
                                    launchDeliveryActivity();
                                } else {
                                    showAlert("We couldn't find any delivery zones for this location. Please choose another order type.");
                                }
                            });
                            break;
                        case "curbside":
                            launchCurbsideActivity();
                            break;
                        case "doordash":
                            launchDeliveryActivity();
                            break;
                        default:
                            //any other order type goes straight to the time selection.
                            launchTimeActivity();
                    }


                } else {
                    showAlert("The "+selectedOrderType.getDispName()+" order type is currently unavailable. Please select an eligible order type from the list.");
                }

            });
        } else {
            mTvnoData.setVisibility(View.VISIBLE);
            mIvnoData.setVisibility(View.VISIBLE);
        }
    }//end setup listview

    /**
     * For logged-in users the saved addresses are loaded or reused first; the callback's boolean
     * is ignored, so the screen opens even when parsing failed. Guests go straight to
     * DeliveryInfoActivity.
     */
    private void launchDeliveryActivity(){
        Intent intent = new Intent(OrderTypeActivity.this, DeliveryInfoActivity.class);
        if(LoginActivity.globalLoggedIn){
            getAllSavedAddressesForUser(response -> startActivity(intent));
        }
        else {
            startActivity(intent);
        }
    }

    /**
     * Same flow as launchDeliveryActivity, but it preloads saved vehicles instead of addresses
     * before opening DeliveryInfoActivity.
     */
    private void launchCurbsideActivity(){
        Intent intent = new Intent(OrderTypeActivity.this, DeliveryInfoActivity.class);
        if(LoginActivity.globalLoggedIn){
            getAllSavedVehiclesForUser(response -> startActivity(intent));
        }
        else {
            startActivity(intent);
        }
    }

    private void launchCustomActivity(){
        Intent intent = new Intent(OrderTypeActivity.this, DeliveryInfoActivity.class);
        startActivity(intent);
    }

    private void launchTimeActivity(){
        Intent intent = new Intent(OrderTypeActivity.this, OrderTimeActivity.class);
        startActivity(intent);
    }//end launch time activity

    /**
     * A non-empty cached address list skips the network call and reports true at once. Otherwise
     * the location's network id is posted, and the response's "desc" field is parsed as a JSON
     * array of maps.
     */
    private void getAllSavedAddressesForUser(Helpers.BoolCallback addressesCallback){
        //given the api call get all addresses
        if(!DeliveryInfoActivity.streetAddressArray.isEmpty()) addressesCallback.onReturn(true);
        else{
            mDialog.setMessage("Checking Addresses...");
            showDialog();
            final HashMap<String, Object> params = new HashMap<>();
            params.put("newtIndy", currLocation.getNtwkid());
            WebServiceCalls.callToAPI("https://api.ordering-service.example/orderingApi/index.php/api/getAllSavedAddressesForUser", params, response -> {
                try {
                    jObject      = new JSONObject(response);
                    ArrayList<HashMap<String, Object>> serverArray = Helpers.breakJsonArray(new JSONArray(jObject.getString("desc")));
                    // An empty server list leaves any existing cached array as it was rather than
                    // replacing it.
                    if(serverArray.size() > 0) DeliveryInfoActivity.streetAddressArray = serverArray;
                    addressesCallback.onReturn(true);
                } catch (JSONException e) { addressesCallback.onReturn(false); }
                // Runs after the callback whatever the outcome, so the next screen may already be
                // starting when the dialog hides.
                hideDialog();
            });
        }
    }//end getAllSavedAddressesForUser

    /**
     * Works like getAllSavedAddressesForUser but for vehicles: a non-empty
     * DeliveryInfoActivity.vehicleArray is reused without a request.
     */
    private void getAllSavedVehiclesForUser(Helpers.BoolCallback vehiclesCallback){
        //given the api call get all vehicles
        if(!DeliveryInfoActivity.vehicleArray.isEmpty()) vehiclesCallback.onReturn(true);
        else{
            mDialog.setMessage("Checking Vehicles...");
            showDialog();
            final HashMap<String, Object> params = new HashMap<>();
            params.put("newtIndy", currLocation.getNtwkid());
            WebServiceCalls.callToAPI("https://api.ordering-service.example/orderingApi/index.php/api/getAllSavedVehiclesForUser", params, response -> {
                try {
                    jObject      = new JSONObject(response);
                    ArrayList<HashMap<String, Object>> serverArray = Helpers.breakJsonArray(new JSONArray(jObject.getString("desc")));
                    if(serverArray.size() > 0) DeliveryInfoActivity.vehicleArray = serverArray;
                    vehiclesCallback.onReturn(true);
                } catch (JSONException e) { vehiclesCallback.onReturn(false); }
                hideDialog();
            });
        }
    }//end getAllSavedVehiclesForUser


    /**
     * The zone result is written into the shared Helpers.deliveryZones map, and the listener
     * reports whether parsing succeeded. No progress dialog is shown for this request.
     */
    private void pullDeliveryZones(Helpers.BoolCallback listener){
        final HashMap<String, Object> params = new HashMap<>();

        final String           id   = currLocation.getNtwkid();
        final ArrayList<String> ids = new ArrayList<>();
        ids.add(id);

        // ArrayList.toString formats the single id in brackets; for example, id 42 is sent as
        // "[42]".
        params.put("ntwkIDs", ids.toString());
        WebServiceCalls.callToAPI("https://api.ordering-service.example/orderingApi/index.php/api/pullDeliveryZones", params, response -> {
            // "set" is marked before parsing, so it is true even when parsing fails; "data" is
            // written only on success.
            Helpers.deliveryZones.put("set", true);
            try {
                jObject            = new JSONObject(response);
                ArrayList<HashMap<String, Object>> serverArray = Helpers.breakJsonArray(new JSONArray(jObject.getString("desc")));
                Helpers.deliveryZones.put("data", serverArray);
                listener.onReturn(true);
            } catch (JSONException e) {
                Log.e("Exception", e.toString());
                listener.onReturn(false);
            }
        });
    }



    /**
     * Rows are looked up by position straight from currLocation, as the click listener also does,
     * which is why getItem and getItemId return fixed values. getCount gives 0 when the location
     * or its order type list is null.
     */
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count = 0;
            if(currLocation != null) {
                if(currLocation.getOrderTypes() != null) {
                    count = currLocation.getOrderTypes().size();
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.layout_listview_order_type,parent,false);
            convertView.setBackgroundColor(Color.WHITE);

            final CustomObjects.CustomOrderType ot = (CustomObjects.CustomOrderType) currLocation.getOrderTypes().get(position);
            TextView tVorderType = convertView.findViewById(R.id.tV_order_type);
            TextView tVorderTypeDesc = convertView.findViewById(R.id.tV_order_type_desc);
            TextView tVorderTypeAvail = convertView.findViewById(R.id.tV_order_type_avail);

            tVorderType.setText(ot.getDispName());

            ImageView iconImage = convertView.findViewById(R.id.order_type_imageView);

            // A null, empty or literal "null" icon name falls back to the bundled bag drawable;
            // otherwise the name is appended to the uploads icon URL.
            if(ot.getIconImg() == null || ot.getIconImg().equals("") || ot.getIconImg().equals("null")){
                Glide.with(OrderTypeActivity.this).load(R.drawable.icon_hzn_bag_solid).into(iconImage);
            } else {
                final String iconImgPath = "https://api.ordering-service.example/orderingApi/uploads/iconImages/" + ot.getIconImg();
                Glide.with(OrderTypeActivity.this).load(iconImgPath).into(iconImage);
            }

            // The description row is hidden for an empty or literal "null" description.
            if(!ot.getDescription().equals("") && !ot.getDescription().equals("null")){
                tVorderTypeDesc.setText(ot.getDescription());
                tVorderTypeDesc.setVisibility(View.VISIBLE);
            } else {
                tVorderTypeDesc.setVisibility(View.GONE);
            }

            // isFuture stays true for types missing from getAvailOTs, and becomes noHours for
            // listed ones. So a listed type with time periods is false, a listed type without them
            // is true, and an unlisted type is true.
            final boolean noHours = ot.getHourSet().getTimePeriods().size() == 0;
            //order types missing from the available list count as unavailable for ASAP.
            boolean isFuture = true;

            for (CustomObjects.CustomOrderType oType : currLocation.getAvailOTs()){
                if(oType.getDbID().equals(ot.getDbID())) {
                    isFuture = noHours;
                    break;
                }
            }//end for


            // allowsFuture with isFuture gives "FUTURE Orders Only", allowsFuture without it gives
            // "ASAP & FUTURE Orders", and ASAP-only types get the asap_only string.
            if(ot.getAllowsFuture()){

                if(isFuture) {
                    tVorderTypeAvail.setText("FUTURE Orders Only");
                } else {
                    tVorderTypeAvail.setText("ASAP & FUTURE Orders");
                }

            } else {
                tVorderTypeAvail.setText(R.string.asap_only);
                if(isFuture){
                    //we should not be allowed to select this order type.
                    convertView.setAlpha((float) .5);
                }
            }



            return convertView;
        }
    }

    /**
     * Shared error dialog for availability and delivery zone failures. The button is recolored
     * after show() because AlertDialog.getButton returns null until the dialog has been shown.
     */
    private void showAlert(String message){
        AlertDialog alertDialog = new AlertDialog.Builder(OrderTypeActivity.this).create();
        alertDialog.setTitle("Oops");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        // Set the color of the button to dark gray
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY);
    }

    /**
     * Resets global state through Helpers, finishes this screen and opens the map screen.
     */
    private void clearDataGoBack(){
        Helpers.resetGlobalVariables();
        Intent intent = new Intent(OrderTypeActivity.this, HomeMaps_Activity.class);
        finish();
        startActivity(intent);
    }

    /**
     * Both dialog helpers post to the UI thread, so the network callbacks can call them.
     */
    private void showDialog(){
        runOnUiThread(() -> mDialog.show());
    }

    private void hideDialog(){
        runOnUiThread(() -> mDialog.hide());
    }

    /**
     * Up-navigation follows the same three branches as backButtonTapped: from checkout it reopens
     * Checkout_Activity, with cart items it asks for confirmation, and with an empty cart it goes
     * home. super runs first, and its result is returned only for other items and for the
     * empty-cart branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = super.onOptionsItemSelected(item);
        if (itemId == android.R.id.home) {
            //make sure they know that they will be losing their item(s) in their basket and this can happen.

            if(!fromPayScreen) {
                if(!SelectFood_Activity.itemsCart.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Change Location?");
                    builder.setMessage("Are you sure you would like to change your restaurant location? If so, your basket will be cleared and current selections lost.")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, id) -> {
                                dialog.cancel();
                                clearDataGoBack();
                            })
                            .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

                    AlertDialog alert = builder.create();
                    alert.show();
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    nbutton.setTextColor(Color.BLACK);
                } else {
                    finish();
                    clearDataGoBack();
                    return handled;
                }
            } else {
                finish();
                Intent intent = new Intent(OrderTypeActivity.this, Checkout_Activity.class);
                startActivity(intent);
            }
            return true;
        }
        return handled;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is routed to onBackPressed; repeat events from a held key fall
        // through to the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // super runs only when no confirmation is needed, so the dialog below is raised by an
        // activity that is still running.
        if(fromPayScreen || SelectFood_Activity.itemsCart.isEmpty()) {
            super.onBackPressed();
        }
        // backButtonTapped runs in every case, after super whenever super ran.
        backButtonTapped();
    }

    private void backButtonTapped(){
        // The banner is dismissed first, before any of the navigation branches below.
        Banner.getInstance().dismissBanner();

        if(!fromPayScreen) {
            if(!SelectFood_Activity.itemsCart.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Change Location?");
                builder.setMessage("Are you sure you would like to change your restaurant location? If so, your basket will be cleared and current selections lost.")
                        .setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> {
                            dialog.cancel();
                            clearDataGoBack();
                        })
                        .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

                AlertDialog alert = builder.create();
                alert.show();
                Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextColor(Color.BLACK);
            } else {
                finish();
                clearDataGoBack();
            }
        } else {
            finish();
            Intent intent = new Intent(OrderTypeActivity.this, Checkout_Activity.class);
            startActivity(intent);
        }
    }
}
