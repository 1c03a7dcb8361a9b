/*
 * Holds the ordering app's shared mutable state in static fields, along with helpers that fill,
 * read and reset that state and the static fields of the activities. Settings from the selected
 * location and business are copied into these fields and into Constants, and other screens read
 * them from there. Order helpers build ticket titles, delivery request maps and line-item payloads
 * from the cart, checkout and calendar state, and resetGlobalVariables returns that state to its
 * starting values. Calendar helpers turn weekly hours-set mappings into dated periods. The rest
 * format text, compare versions, RSA-encrypt, give haptic feedback and probe the camera.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helpers {
    /**
     * Static initializers here run on first use of Helpers, so AppApplication.getContext() must
     * already return a context by then. The "UserInfo" preferences hold the keys written below:
     * logged_in, Username, Password, hasAccount and runIncrementerSetting.
     */
    public static SharedPreferences settings = AppApplication.getContext().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
    public static ArrayList<CustomObjects.CreditCard> paymentArray = new ArrayList<>();

    /**
     * Each color starts from its resource value. setColors later overwrites the ones a location
     * supplies, and resetGlobalVariables does not restore them, so colors from the previous
     * location stay until another location overrides them.
     */
    public static Integer localBaseColor = ContextCompat.getColor(AppApplication.getContext(), R.color.colorPrimary);
    public static Integer localAccentColor = ContextCompat.getColor(AppApplication.getContext(), R.color.colorAccent);
    public static Integer localAccentColorSecondary = ContextCompat.getColor(AppApplication.getContext(), R.color.colorAccentSecondary);
    public static Integer localNavigationBackgroundColor = ContextCompat.getColor(AppApplication.getContext(), R.color.navigationBarBackground);
    public static Integer localButtonBackgroundColor = ContextCompat.getColor(AppApplication.getContext(), R.color.buttonBackgroundColor);
    public static Integer localNavigationTitleColor = ContextCompat.getColor(AppApplication.getContext(), R.color.buttonBackgroundColor);
    public static Integer localButtonTextColor = ContextCompat.getColor(AppApplication.getContext(), R.color.buttonTextColor);
    public static Integer localTextFieldColor = ContextCompat.getColor(AppApplication.getContext(), R.color.textFieldColor);
    public static Integer localTextFieldActive = ContextCompat.getColor(AppApplication.getContext(), R.color.colorPrimary); //Appearance Var
    public static Integer localToolbarTintColor = ContextCompat.getColor(AppApplication.getContext(), R.color.colorPrimary); //Appearance Var
    public static Integer localActivityIndicatorColor = ContextCompat.getColor(AppApplication.getContext(), R.color.colorAccent); //Appearance Var
    /**
     * Stays "" unless setLocationConstants finds a non-empty image for the current location; an
     * empty location value keeps whatever image was stored before.
     */
    public static String localNavBarImage = "";
    public static boolean sendAllMods = false;
    public static boolean allowsTextUpdates = false; //If false then the location does not allow text updates
    public static boolean allowUnattended = true;

    /**
     * Copied from the current location in setLocationConstants and cleared to "" on reset.
     * makeTicketTitle and RSAEncrypt each compare it against a fixed source name to choose their
     * behaviour.
     */
    public static String api_src = "";

    //Customer Info Vars
    public static boolean allowsZeroDolTicket = false;
    /**
     * reqZip and reqAddress come from the business constants in setGlobalConstants, not from the
     * location.
     */
    public static boolean reqZip = false;
    public static boolean reqAddress = false;

    //Tip Options
    public static CustomObjects.TipOptions tipOptions = new CustomObjects.TipOptions();
    //Clover Ecomm
    public static CustomObjects.CloverEcommOptions cloverEcomm = new CustomObjects.CloverEcommOptions();
    /**
     * Used only on devices below API 30, where giveHapticFeedback falls back to a plain 100 ms
     * vibration.
     */
    public static Vibrator vibrator = ContextCompat.getSystemService(AppApplication.getContext(), Vibrator.class);

    /**
     * Replaced by a token pair from the business's guest tokens in setLoggedOut; nothing else in
     * this class assigns it.
     */
    public static CustomObjects.JWT jwt = new CustomObjects.JWT();

    /**
     * Default notes settings from Constants; setLocationConstants overwrites both with the current
     * location's values.
     */
    public static boolean localNotesEnabled = Constants.notesEnabled;
    public static int localNotesCharLength = Constants.notesCharLength;

    /**
     * Reset clears deliveryZones in place but swaps deliveryZone for a new map, so other code
     * holding the old deliveryZone reference keeps its contents.
     */
    public static HashMap<String, Object> deliveryZones = new HashMap<>();
    public static HashMap<String, Object> deliveryZone = new HashMap<>();

    public static ArrayList<CustomObjects.Upsell> upsellArray = new ArrayList<>();

    /**
     * Running maximum built by setMaxLockout across cart items; reset replaces it with a fresh
     * period.
     */
    public static CustomObjects.LockOutPeriod maxLockoutPeriod = new CustomObjects.LockOutPeriod();
    public static ArrayList<String> passCodeArray = new ArrayList<>();

    public static Boolean dismissedTrackingBanner = false;

    public static boolean isCatering = false;

    public static boolean registeredFirebaseToken = false;

    /**
     * Replaced wholesale by getUpdatedOrderCalendar with the server response. Its dateIndex and
     * timeIndex pick the slot that makeTicketTitle, isFutureOrder and createDoorDashRequestObj
     * read, so those indices must point at an existing slot whenever the calendar is non-empty.
     */
    public static Order_Calendar orderCalendar = new Order_Calendar();

    /**
     * Does nothing when no location is selected. Otherwise it applies the location's colors first
     * through setColors, then copies its flags, notes limits, api_src and the three cloverEcomm
     * values into the static fields.
     */
    public static void setLocationConstants(){
        if(OrderTypeActivity.currLocation != null){
            //Colors
            setColors();

            // An empty nav bar image from the location leaves the current localNavBarImage
            // untouched instead of clearing it.
            if(!OrderTypeActivity.currLocation.getConstants().getNavBarImage().equals("")){ localNavBarImage = OrderTypeActivity.currLocation.getConstants().getNavBarImage(); }
            allowsTextUpdates = OrderTypeActivity.currLocation.getConstants().getOrderTextUpdates();
            allowUnattended = OrderTypeActivity.currLocation.getConstants().getAllowUnattended();

            allowsZeroDolTicket = OrderTypeActivity.currLocation.getConstants().getAllowsZeroDolTicket();

            localNotesEnabled = OrderTypeActivity.currLocation.getConstants().getNotesEnabled();
            localNotesCharLength = OrderTypeActivity.currLocation.getConstants().getNotesCharLength();

            api_src = OrderTypeActivity.currLocation.getApi_src();

            cloverEcomm.setPakms(OrderTypeActivity.currLocation.getConstants().getPakmsKey());
            cloverEcomm.setPrefix(OrderTypeActivity.currLocation.getEcommPrefix());
            cloverEcomm.setPubKey(OrderTypeActivity.currLocation.getEcommPubKey());
        }

        
    }

    /**
     * Writes business-wide flags into Constants' static fields and reqZip and reqAddress here. It
     * is skipped entirely when the business or its constants object is missing, so earlier values
     * stay in place.
     */
    public static void setGlobalConstants(){
        if(HomeMaps_Activity.globalBiz != null && HomeMaps_Activity.globalBiz.getConstants() != null){

            Constants.hasSubBrands = HomeMaps_Activity.globalBiz.getConstants().getHasSubBrands();
            Constants.hasLoyalty = HomeMaps_Activity.globalBiz.getConstants().getHasLoyalty();
            Constants.hasMobilePay = HomeMaps_Activity.globalBiz.getConstants().getHasMobilePay();
            Constants.showEarn = HomeMaps_Activity.globalBiz.getConstants().getShowEarn();

            Constants.forgotToScan = HomeMaps_Activity.globalBiz.getConstants().getForgotToScan();

            reqZip = HomeMaps_Activity.globalBiz.getConstants().getReqZip();
            reqAddress = HomeMaps_Activity.globalBiz.getConstants().getReqAddress();

            Constants.loyaltyCurrency = HomeMaps_Activity.globalBiz.getConstants().getLoyaltyCurrency();
        }
    }

    /**
     * Every location color is a decimal "r,g,b" string and is skipped when null, "null" or "".
     * Components are expected to be 0–255; a larger value gives three hex digits, and
     * Color.parseColor rejects the resulting string. Fewer than three parts or non-numeric parts
     * throw. The method dereferences currLocation directly, so a location must be selected.
     */
    public static void setColors(){
        String locColor = OrderTypeActivity.currLocation.getConstants().getBaseColor_app();
        if (locColor != null && !locColor.equals("null") && !locColor.equals("")) {
            String[] rgb = locColor.split(",");
            // Each component becomes two lowercase hex digits; for example "255,128,0" becomes
            // "#ff8000", which Color.parseColor accepts.
            String rgbStr = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
            int customColor = Color.parseColor(rgbStr);

            //Override Colors here.

            localBaseColor = customColor;
            // The base color also drives the text field, active text field and toolbar tint, so
            // one location value recolours all four fields.
            localTextFieldColor = customColor;
            localTextFieldActive = customColor;
            localToolbarTintColor = customColor; //Appearance Var
        }

        locColor = OrderTypeActivity.currLocation.getConstants().getAccentColor_app();
        if (locColor != null && !locColor.equals("null") && !locColor.equals("")) {
            String[] rgb = locColor.split(",");
            String rgbStr = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
            int customColor = Color.parseColor(rgbStr);

            //Override Colors here.

            localAccentColor = customColor;

        }

        locColor = OrderTypeActivity.currLocation.getConstants().getAccentColorSecondary_app();
        if (locColor != null && !locColor.equals("null") && !locColor.equals("")) {
            String[] rgb = locColor.split(",");
            String rgbStr = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
            int customColor = Color.parseColor(rgbStr);

            //Override Colors here.

            localAccentColorSecondary = customColor;

        }

        locColor = OrderTypeActivity.currLocation.getConstants().getNavColor_app();
        if (locColor != null && !locColor.equals("null") && !locColor.equals("")) {
            String[] rgb = locColor.split(",");
            String rgbStr = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
            int customColor = Color.parseColor(rgbStr);

            //Override Colors here.

            localNavigationBackgroundColor = customColor;

        }

        locColor = OrderTypeActivity.currLocation.getConstants().getNavigationTitleColor();
        if (locColor != null && !locColor.equals("null") && !locColor.equals("")) {
            String[] rgb = locColor.split(",");
            String rgbStr = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
            int customColor = Color.parseColor(rgbStr);

            //Override Colors here.

            localNavigationTitleColor = customColor;

        }

        locColor = OrderTypeActivity.currLocation.getConstants().getButtonBackgroundColor();
        if (locColor != null && !locColor.equals("null") && !locColor.equals("")) {
            String[] rgb = locColor.split(",");
            String rgbStr = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
            int customColor = Color.parseColor(rgbStr);

            //Override Colors here.

            localButtonBackgroundColor = customColor;

        }

        locColor = OrderTypeActivity.currLocation.getConstants().getButtonTextColor();
        if (locColor != null && !locColor.equals("null") && !locColor.equals("")) {
            String[] rgb = locColor.split(",");
            String rgbStr = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
            int customColor = Color.parseColor(rgbStr);

            //Override Colors here.

            localButtonTextColor = customColor;

        }

        // The activity indicator is processed last because its fallback reads localAccentColor,
        // which the accent block above may already have replaced with the location's accent.
        locColor = OrderTypeActivity.currLocation.getConstants().getActivityIndicatorColor();
        if (locColor != null && !locColor.equals("null") && !locColor.equals("")) {
            String[] rgb = locColor.split(",");
            String rgbStr = String.format("#%02x%02x%02x", Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
            int customColor = Color.parseColor(rgbStr);

            //Override Colors here.

            localActivityIndicatorColor = customColor;

        }else{
            // Without its own value, the indicator follows the current accent color: the location
            // accent if one was set above, otherwise the resource accent.
            localActivityIndicatorColor = localAccentColor;
        }
    }

    /**
     * Requires a selected order type and location. The "doordash" order type always gets
     * percentage tips of 10 and 20 with position 2 preselected and returns before touching the
     * selected tip. Other types take their tip settings from the location.
     */
    public static void setTipOptions(){
        if(OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")){
            tipOptions.setEnabled(true);
            tipOptions.setFlat(false);
            tipOptions.setAmount1(10.00);
            tipOptions.setAmount2(20.00);
            tipOptions.setDefaultPos(2);

            return;
        }

        if(OrderTypeActivity.currLocation.getTipsEnabled()){
            tipOptions.setEnabled(true);
            // The tip is flat only when the location's tip type is exactly "dollar"; any other
            // value, including an empty one, means percentage amounts.
            tipOptions.setFlat(OrderTypeActivity.currLocation.getConstants().getTipDollarPercent().equals("dollar"));
            tipOptions.setAmount1(OrderTypeActivity.currLocation.getConstants().getTipAmt1());
            tipOptions.setAmount2(OrderTypeActivity.currLocation.getConstants().getTipAmt2());
            tipOptions.setDefaultPos(OrderTypeActivity.currLocation.getConstants().getTipDefaultPos());
            tipOptions.setDeliveryDefaultPos(OrderTypeActivity.currLocation.getConstants().getTipDefaultDeliveryPos());

            // A tip the user chose is kept across calls; an automatically chosen one is replaced
            // with a new Tip so the defaults above apply again.
            if(!Checkout_Activity.selectedTip.isUserSelected()){
                Checkout_Activity.selectedTip = new CustomObjects.Tip();
            }
            
        }else{
            tipOptions.setEnabled(false);

            // With tips disabled, any earlier selection is dropped, including one the user made.
            Checkout_Activity.selectedTip = new CustomObjects.Tip();
        }

        
    }

    /**
     * Flattens a JSONArray into a list of maps. Object elements become one map each, nested arrays
     * add their maps to the same list, and numbers or booleans are skipped. A string element is
     * paired with the element after it and the loop stops there.
     */
    public static ArrayList<HashMap<String, Object>> breakJsonArray(JSONArray arr){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();

        for(int i = 0; i < arr.length(); i++){
            try{
                if(arr.get(i) instanceof JSONObject){
                    //It's an object. Break it!
                    list.add(breakJsonObject(arr.getJSONObject(i)));
                }else if(arr.get(i) instanceof JSONArray){
                    //It's an array, break it.
                    list.addAll(breakJsonArray(arr.getJSONArray(i)));
                }else if(arr.get(i) instanceof String){
                    //It's a string, add it in.
                    HashMap<String, Object> tempMap = new HashMap<>();
                    // For ["size", "L", "x"] this yields one map {size=L}, and the break ignores
                    // "x". A string in the last position makes get(i + 1) throw; the exception is
                    // logged and the loop then ends at the array length.
                    tempMap.put(arr.get(i).toString(), arr.get(i + 1));
                    list.add(tempMap);
                    break;
                }
            }catch(JSONException e){
                Log.e("BreakJsonArray", e.toString());
            }
        }

        return list;
    }

    /**
     * Converts a JSONObject into a HashMap recursively: nested objects become maps, arrays go
     * through breakJsonArray, and scalars are stored unchanged. A key whose read throws is logged
     * and left out, and the remaining keys still go through.
     */
    public static HashMap<String, Object> breakJsonObject(JSONObject jsonObject){
        Iterator<String> iter = jsonObject.keys();
        HashMap<String, Object> objDict = new HashMap<>();

        while(iter.hasNext()){
            try{
                String key = iter.next();
                Object value = jsonObject.get(key);

                // JSON null and the literal string "null" both print as "null", so both are stored
                // as the string "null"; callers test for that string rather than for a Java null.
                if(value.toString().equals("null")){
                    objDict.put(key, "null");
                    continue;
                }

                if(value instanceof JSONObject){
                    //It's nested, recurse
                    objDict.put(key, breakJsonObject(jsonObject.getJSONObject(key)));
                    continue;
                }

                if(value instanceof JSONArray){
                    //It's an array, break it.
                    JSONArray tempArr = jsonObject.getJSONArray(key);
                    // Arrays under the key "orderTimes" are kept as plain string lists.
                    // breakJsonArray would turn their string entries into key/value pairs and drop
                    // everything after the first one.
                    if(key.equals("orderTimes")){
                        ArrayList<String> orderTimes = new ArrayList<>();

                        for(int i = 0; i < tempArr.length(); i++){
                            orderTimes.add(tempArr.get(i).toString());
                        }

                        objDict.put(key, orderTimes); //Instead of an array of hashmaps
                        continue;
                    }

                    objDict.put(key, breakJsonArray(tempArr));
                    continue;
                }

                objDict.put(key, value);
            }catch(JSONException e){
                Log.e("BreakJsonObject", e.toString());
            }
        }

        return objDict;
    }

    /**
     * Formats the selected order time and then applies title rules in sequence, each later rule
     * overriding the earlier ones. The order is: the ASAP/FUTURE prefix, the unpaid suffix, the
     * delivery address, the "doordash" estimate text, and finally the fixed-source form. As a side
     * effect it can overwrite DeliveryInfoActivity.selectedDate.
     */
    public static String makeTicketTitle(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("E MMM dd, yyyy h:mm a", Locale.US);

        //Time Zone Stuff
        String deviceTimeZone = calendar.getTimeZone().getID();
        // A store time-zone abbreviation from the hour set replaces the device zone after
        // getStoreTimeZone maps it to a zone ID. Without one, the title shows device-local time.
        String abbreviation = OrderTypeActivity.selectedOrderType.getHourSet().getTimeZoneAbb();
        if(abbreviation != null && !abbreviation.equals("null") && !abbreviation.isEmpty()){
            //There is a time zone set here, we can use that.
            deviceTimeZone = getStoreTimeZone(abbreviation);
        }
        fmt.setTimeZone(TimeZone.getTimeZone(deviceTimeZone));

        //Take the selected date from the first calendar slot
        if(!OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
            // Only the very first slot of a non-empty calendar resets selectedDate, which keeps
            // ASAP titles at the first available time. Other slots leave selectedDate as the time
            // screen set it.
            if (orderCalendar.getDateIndex() == 0 && orderCalendar.getTimeIndex() == 0 && !orderCalendar.getCalendar().isEmpty()) {
                try {
                    // Delivery calendars use the midpoint of the selected delivery window, and
                    // only for delivery orders; all other cases use the slot's ISO time. Any parse
                    // or index failure is swallowed and the previous selectedDate stays in place.
                    if(orderCalendar.isDelivery() && OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")){
                        if(!orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getDeliveryTimes().isEmpty() &&
                                orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getDeliveryTimes().get(orderCalendar.getTimeIndex()).getMidPoint() != null){
                            DeliveryInfoActivity.selectedDate = ISO8601Utils.parse(orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getDeliveryTimes().get(orderCalendar.getTimeIndex()).getMidPoint(), new ParsePosition(0));
                        }
                    }else{
                        if(!orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getOrderTimes().isEmpty() &&
                                orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getOrderTimes().get(orderCalendar.getTimeIndex()).getIsoTime() != null){
                            DeliveryInfoActivity.selectedDate = ISO8601Utils.parse(orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getOrderTimes().get(orderCalendar.getTimeIndex()).getIsoTime(), new ParsePosition(0));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // The pattern "E MMM dd, yyyy h:mm a" gives a weekday and month abbreviation, day, year
        // and 12-hour time with AM/PM, in the zone chosen above.
        String finalTime = fmt.format(DeliveryInfoActivity.selectedDate);

        String customerName = Checkout_Activity.savedCustomerInfo.getName();
        String ticketTitle = "ASAP" + " - " + finalTime + " - " + customerName;

        // An order becomes FUTURE when the type allows future orders and either the selected slot
        // is in the future or the hour set has no periods at all.
        if (OrderTypeActivity.selectedOrderType.getAllowsFuture() &&
                (isFutureOrder() || OrderTypeActivity.selectedOrderType.getHourSet().getTimePeriods().isEmpty()))
            ticketTitle = "FUTURE" + " - " + fmt.format(DeliveryInfoActivity.selectedDate) + " - " + customerName;

        // The unpaid suffix can be lost, because the address, "doordash" and fixed-source rules
        // below replace the whole title.
        if (Checkout_Activity.isCashOrder())
            ticketTitle += " - UNPAID ORDER";

        // When this constant is on, a delivery title becomes just the stored address string,
        // dropping time and name. The check needs the "AddressStr" entry to be present.
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery") && Constants.useAddressAsOrderName){
            if (DeliveryInfoActivity.currAddress.get("AddressStr") != null && DeliveryInfoActivity.currAddress.get("AddressStr") != null) {
                ticketTitle = (String) DeliveryInfoActivity.currAddress.get("AddressStr");
            }
        }

        // "doordash" titles use the estimate text from the time screen instead of the formatted
        // date, and count as FUTURE when the hour set has no periods.
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")) {
            if (!isFutureOrder() && !OrderTypeActivity.selectedOrderType.getHourSet().getTimePeriods().isEmpty())
                ticketTitle = "ASAP" + " - " + OrderTimeActivity.estimateStr + " - " + customerName;
            else
                ticketTitle = "FUTURE" + " - " + OrderTimeActivity.estimateStr + " - " + customerName;
        }

        // For this api_src value every rule above is discarded, giving "<name> - Online Order".
        if(api_src.equals("omnivore")){
            ticketTitle = customerName + " - " + "Online Order"; //Uses the customer name and then the string: "Online Order"
        }

        return ticketTitle;
    }

    /**
     * Maps the store's abbreviations to zone IDs. Most of them, such as "EST" to "EST5EDT", follow
     * daylight saving; "Phoenix" maps to "America/Phoenix", which does not.
     */
    public static String getStoreTimeZone(String abbreviation) {
        switch(abbreviation){
            case "EST": {
                return "EST5EDT";
            }
            case "AST": {
                return "America/Barbados";
            }
            case "PST": {
                return "PST8PDT";
            }
            case "CST": {
                return "CST6CDT";
            }
            case "MST": {
                return "MST7MDT";
            }
            case "HST": {
                return "HST";
            }
            case "Phoenix":{
                return "America/Phoenix";
            }
            case "AKST":{
                return "America/Anchorage";
            }
            // Unknown values pass through unchanged. TimeZone.getTimeZone falls back to GMT for an
            // ID it does not recognise, so an unmapped abbreviation formats in GMT.
            default:
                return abbreviation;
        }
    }

    /**
     * An order counts as future whenever the selection is not the first slot, or the calendar is
     * not ASAP. Only the first slot of an ASAP calendar depends on the UTC day comparison below.
     * With an empty calendar, the result depends on the indices and the ASAP flag alone.
     */
    public static Boolean isFutureOrder(){
        boolean isFuture = false;
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        if(!orderCalendar.getCalendar().isEmpty()){

            int day = 0, hour = 0;
            boolean validDayExists = false;

            Date currDate = new Date();

            //Check to get the correct values
            String dateTime = "";

            // The list reads sit outside the try, so an empty delivery or order-time list for the
            // selected date throws out of the method instead of being caught.
            if(orderCalendar.isDelivery()){
                dateTime = orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getDeliveryTimes().get(orderCalendar.getTimeIndex()).getMidPoint(); //Set the midPoint for the delivery range
            }else{
                dateTime = orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getOrderTimes().get(orderCalendar.getTimeIndex()).getIsoTime();
            }

            try {
                // Both times are read in UTC: first now, then the slot's ISO time reusing the same
                // calendar, so day and hour are compared in one zone.
                dateCalendar.setTime(currDate);
                day = dateCalendar.get(Calendar.DAY_OF_MONTH);
                hour = dateCalendar.get(Calendar.HOUR_OF_DAY);

                dateCalendar.setTime(ISO8601Utils.parse(dateTime, new ParsePosition(0)));
                int tempDay = dateCalendar.get(Calendar.DAY_OF_MONTH);
                int tempHour = dateCalendar.get(Calendar.HOUR_OF_DAY);

                // A later day counts unless it is the 23:00 to 00:00 rollover. For example, with
                // now at 23:40 UTC and a slot at 00:15 UTC the next day, the slot is still not
                // treated as future.
                if ((tempDay > day) && (hour != 23 || tempHour != 0))
                    validDayExists = true;
            } catch (Exception e) {
                System.out.println(e);
            }
            isFuture = validDayExists;
        }

        // Parse failures above leave isFuture false, so these index and ASAP checks alone decide
        // the result in that case.
        if(orderCalendar.getDateIndex() > 0 || orderCalendar.getTimeIndex() > 0 || isFuture || !orderCalendar.isAsap())
            isFuture = true;
        else
            isFuture = false;

        return isFuture;
    }

    /**
     * Convenience form with an empty transaction number, so the external delivery ID fields are
     * never added.
     */
    public static HashMap<String, Object> createDoorDashRequestObj(String quoteType, int subtotal, int postTax){
        return createDoorDashRequestObj(quoteType, subtotal, postTax, "");
    }

    /**
     * Builds the delivery request map: pickup address, dropoff address, customer contact, values
     * and items. It reads the current location, the checkout customer, the delivery address map
     * and the cart. A JSONException while filling the address or contact objects stops filling
     * them, but the request is still returned with whatever was set.
     */
    public static HashMap<String, Object> createDoorDashRequestObj(String quoteType, int subtotal, int postTax, String transNum){
        HashMap<String, Object> req = new HashMap<>();
        JSONObject pickupAddress = new JSONObject();
        JSONObject dropoffAddress = new JSONObject();
        JSONObject dropoffContact = new JSONObject();

        try{
            //CreateAddresses
            String tLocAddressStr = OrderTypeActivity.currLocation.getAddress();
            // Each pickup field uses the store override only when the override map holds a
            // non-empty value; getOrDefault with "" makes a missing key fall back to the
            // location's own value.
            if (!Objects.equals(OrderTimeActivity.storeAddressOverrideDict.getOrDefault("address", ""), "")){
                tLocAddressStr = (String) OrderTimeActivity.storeAddressOverrideDict.get("address");
            }

            String tLocCityStr = OrderTypeActivity.currLocation.getCity();
            if (!Objects.equals(OrderTimeActivity.storeAddressOverrideDict.getOrDefault("city", ""), "")){
                tLocCityStr = (String) OrderTimeActivity.storeAddressOverrideDict.get("city");
            }

            String tLocStateStr = OrderTypeActivity.currLocation.getState();
            if (!Objects.equals(OrderTimeActivity.storeAddressOverrideDict.getOrDefault("state", ""), "")){
                tLocStateStr = (String) OrderTimeActivity.storeAddressOverrideDict.get("state");
            }

            String tLocZipStr = OrderTypeActivity.currLocation.getZip();
            if (!Objects.equals(OrderTimeActivity.storeAddressOverrideDict.getOrDefault("zip", ""), "")){
                tLocZipStr = (String) OrderTimeActivity.storeAddressOverrideDict.get("zip");
            }

            pickupAddress.put("street" , tLocAddressStr);
            pickupAddress.put("city" , tLocCityStr);
            pickupAddress.put("state" , tLocStateStr);
            pickupAddress.put("zip_code" , tLocZipStr);


            // The dropoff address reads the keys "address", "city", "state" and "zip" from
            // DeliveryInfoActivity.currAddress. The unit is added only when it is a real value,
            // not null, "null" or "".
            dropoffAddress.put("street" , DeliveryInfoActivity.currAddress.get("address"));
            dropoffAddress.put("city" , DeliveryInfoActivity.currAddress.get("city"));
            dropoffAddress.put("state" , DeliveryInfoActivity.currAddress.get("state"));
            dropoffAddress.put("zip_code" , DeliveryInfoActivity.currAddress.get("zip"));
            String aptNum = (String) DeliveryInfoActivity.currAddress.get("unit");
            if(aptNum != null && !aptNum.equals("null") && !aptNum.equals("")){
                dropoffAddress.put("unit" , aptNum);
            }

            // Dashes are stripped and "+1" is prepended, so "555-123-4567" becomes "+15551234567";
            // other formatting characters are left in place.
            String customerPhone = Checkout_Activity.savedCustomerInfo.getPhone();
            if(customerPhone != null && !customerPhone.equals("null") && !customerPhone.equals("")){
                customerPhone = customerPhone.replace("-", ""); //Remove the dash
            }
            dropoffContact.put("phone_number", "+1" + customerPhone);

            // The email always gets some value: "N/A" stands in when none is saved.
            String email = Checkout_Activity.savedCustomerInfo.getEmail();
            if(email != null && !email.equals("null") && !email.equals("")){
                dropoffContact.put("email", email);
            }else{
                dropoffContact.put("email","N/A");
            }

            // The name is split on single spaces and only the first two words are used. For
            // example, "Ana Maria Cruz" sends first "Ana" and last "Maria", and a one-word name
            // sends last name "N/A".
            String fName = Checkout_Activity.savedCustomerInfo.getName();
            if(fName != null && !fName.equals("null") && !fName.equals("")){
                String[] nameArr = fName.split(" ");
                if(nameArr.length > 1){
                    dropoffContact.put("first_name", nameArr[0]);
                    dropoffContact.put("last_name", nameArr[1]);
                }else{
                    dropoffContact.put("first_name", fName);
                    dropoffContact.put("last_name", "N/A");
                }
            }else{
                dropoffContact.put("first_name", "N/A");
                dropoffContact.put("last_name", "N/A");
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        req.put("pickup_address", pickupAddress);
        req.put("dropoff_address", dropoffAddress);

        req.put("customer", dropoffContact);
        req.put("pickup_phone_number", "+1" + OrderTypeActivity.currLocation.getPhone()); //This is the business PHONE.

        req.put("pickup_business_name", "Sample Tea House");
        // order_value is subtotal minus postTax: with subtotal 2500 and postTax 300 it is 2200,
        // and tip is sent as the string "300".
        req.put("order_value", subtotal - postTax);
        // A fixed business name is sent unless the business has sub-brands, in which case the
        // location name replaces it.
        if (Constants.hasSubBrands){
            req.put("pickup_business_name", OrderTypeActivity.currLocation.getName());
        }

        // Only non-estimate requests carry a delivery_time. It is taken from the selected slot's
        // order times, with bounds checks on both indices so an out-of-range selection just omits
        // the field.
        if(!quoteType.equals("estimate")){
            //Add the conditionals for the future order
            if (orderCalendar != null) {
                if(orderCalendar.getDateIndex() < orderCalendar.getCalendar().size()){
                    if(orderCalendar.getTimeIndex() < orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getOrderTimes().size()){
                        req.put("delivery_time", orderCalendar.getCalendar().get(orderCalendar.getDateIndex()).getOrderTimes().get(orderCalendar.getTimeIndex()).getIsoTime());
                    }
                }
            }
        }

        if(postTax > 0){
            //IF tip > 0
            req.put("tip", String.valueOf(postTax));
        }

        // Drop-off instructions come from the address note and are skipped when the note is null,
        // "" or "null".
        if(DeliveryInfoActivity.currAddress.containsKey("note") && DeliveryInfoActivity.currAddress.get("note") != null){
            String note = (String) DeliveryInfoActivity.currAddress.get("note");
            if(note != null && !note.equals("") && !note.equals("null")){
                req.put("dropoff_instructions", note);
            }
        }

        // The external business name follows the same sub-brand rule as pickup_business_name, and
        // the store ID is the location's network ID.
        if (Constants.hasSubBrands){
           req.put("external_business_name", OrderTypeActivity.currLocation.getName());
        }else{
            req.put("external_business_name", "Sample Tea House");
        }
        req.put("external_store_id", OrderTypeActivity.currLocation.getNtwkid());

        // Only "create" requests with a non-empty transaction number are tagged with it, as both
        // the external delivery ID and the driver reference tag.
        if(quoteType.equals("create") && transNum != null && !transNum.equals("")){
            req.put("external_delivery_id", transNum);
            req.put("driver_reference_tag", transNum);
        }

        req.put("contains_alcohol" , false);
        
        req.put("allow_unattended_delivery" , allowUnattended);

        
        // Contactless is sent as true only when unattended delivery is allowed and the address map
        // holds Boolean true under "contactless". The cast expects that entry to be a Boolean.
        Boolean isContactLessDelivery = false;
        if (allowUnattended) {
            if (DeliveryInfoActivity.currAddress.containsKey("contactless")){
                Boolean u = (Boolean) DeliveryInfoActivity.currAddress.get("contactless");
                if (u != null && u) { isContactLessDelivery = true; }
            }
        }
        req.put("is_contactless_delivery", isContactLessDelivery);

        // Items carry only their names, one JSON object per cart entry. num_items counts cart
        // entries, so grouped duplicates are counted separately.
        ArrayList<JSONObject> tempDDOrder = new ArrayList<>();
        for (Menu_Item_Object itemToAdd : SelectFood_Activity.itemsCart) {
            JSONObject tempObject = new JSONObject();
            String itemName = itemToAdd.getName();
            try {
                tempObject.put("name", itemName);
                tempDDOrder.add(tempObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        req.put("items", tempDDOrder);

        req.put("num_items", SelectFood_Activity.itemsCart.size());

        return req;
    }

    /**
     * A non-empty custom completion message from the order type is returned as is, without the
     * gift card line. Otherwise the text says "received" for future orders on types that allow
     * them and "being prepared" otherwise, followed by the formatted selected date.
     */
    public static String setUserCompletionMessage(){
        String userText;
        if(OrderTypeActivity.selectedOrderType.getCompletionMsg() != null && !OrderTypeActivity.selectedOrderType.getCompletionMsg().equals("null") && !OrderTypeActivity.selectedOrderType.getCompletionMsg().equals("")){
            //Custom message text.
            return OrderTypeActivity.selectedOrderType.getCompletionMsg();
        }else{
            String previousInfo;
            SimpleDateFormat dFormat = new SimpleDateFormat("E, MMM d 'at' h:mm a", Locale.US);

            // Delivery wording is used for the "delivery" and "doordash" types and for any type
            // whose delivery flag is set; everything else gets pickup wording.
            if(OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery") || OrderTypeActivity.selectedOrderType.getDelivery() || OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")){
                previousInfo = " with an estimated delivery time set for ";
            }else{
                previousInfo = " with an estimated pickup time set for ";
            }

            //Set the pickup time.
            if (OrderTypeActivity.selectedOrderType.getAllowsFuture() && isFutureOrder()) {
                userText = "Your order has been received" + previousInfo + dFormat.format(DeliveryInfoActivity.selectedDate.getTime());
            }else{
                userText = "Your order is being prepared" + previousInfo + dFormat.format(DeliveryInfoActivity.selectedDate.getTime());
            }
        }

        //Payment Tender Specific Message
        if (Checkout_Activity.selectedTender.getType().equals("gift") &&  !Checkout_Activity.giftCardBalance.equals("")) {
            // Added only for gift tenders with a non-empty balance string. selectedTender is null
            // after a reset, so a tender must have been chosen before this runs.
            userText += "\n\nYour remaining gift card balance is: $" + Checkout_Activity.giftCardBalance;
        }

        return userText;
    }

    /**
     * With no validity markers the message ends without a period. Otherwise the first marker set
     * to false picks the reason, and a map with no false marker gets a plain period.
     */
    public static String getInvalidRewardMessage(CustomObjects.UserOffer invalidReward){
        String invalidMessage = String.format(Locale.US, "The %s reward cannot be applied", invalidReward.getDescription());

        if(invalidReward.getValidityMarkers().size() > 0){
            //Parse the HashMap to find out what is invalid.
            String offerInvalidType = "";
            HashMap<String, Boolean> tempMap = invalidReward.getValidityMarkers();
            // HashMap iteration order is unspecified, so when several markers are false, which
            // reason is reported depends on the map's internal order.
            for(String key : tempMap.keySet()){
                if(tempMap.get(key) != null && Boolean.FALSE.equals(tempMap.get(key))){
                    offerInvalidType = key;
                    break;
                }
            }

            switch(offerInvalidType) {
                case "item":
                    invalidMessage += " because you do not have the required items in your cart.";
                    break;
                case "orderType":
                    invalidMessage += String.format(Locale.US, " because it requires a %s order type.", invalidReward.getOrderType());
                    break;
                case "orderMin":
                    // The minimum amount is divided by 100 and shown with two decimals, so 1500 is
                    // reported as $15.00.
                    invalidMessage += String.format(Locale.US, " because your order does not meet the minimum required total of $%.2f.", (double) invalidReward.getMinOrderAmount() / 100);
                    break;
                case "location":
                    invalidMessage += " because it is not valid at this location.";
                    break;
                default:
                    invalidMessage += ".";
                    break;
            }
        }

        return invalidMessage;
    }

    /**
     * The reason is the text between the first and second ": " in the server message, with
     * semicolons removed and then trimmed. For example, "Promo invalid: orderMin;" yields
     * "orderMin". A message without ": " gets the base sentence with no trailing period.
     */
    public static String getInvalidPromoMessage(String invalidPromoMessage) {
        String promoInvalidMessage = "The promo code could not be applied to your order";

        String[] splitArray = invalidPromoMessage.split(": ");
        if (splitArray.length > 1) {
            String invalidType = splitArray[1].replaceAll(";", "").trim();
            switch (invalidType) {
                case "item":
                    promoInvalidMessage += " because you do not have the required items in your cart.";
                    break;
                case "orderType":
                    promoInvalidMessage += " because it requires a different order type.";
                    break;
                case "location":
                    promoInvalidMessage += " because it is not valid at this location.";
                    break;
                case "orderMin":
                    promoInvalidMessage += " because your order does not meet the minimum required total.";
                    break;
                default:
                    promoInvalidMessage += ".";
                    break;
            }
        }

        return promoInvalidMessage;
    }

    /**
     * Turns off the logged-in flag and blanks the stored password, but keeps the stored username.
     * It then starts a fresh JWT from the business's guest tokens, so HomeMaps_Activity.globalBiz
     * must be set.
     */
    public static void setLoggedOut() {
        //Clear out password
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("logged_in", false);
        editor.putString("Password", "");
        editor.apply();
        LoginActivity.globalLoggedIn = false;
        // the signed-out user's session ends: requests go by the business's guest tokens ("" until it is fetched)
        jwt = new CustomObjects.JWT();
        jwt.setToken(HomeMaps_Activity.globalBiz.getGuestToken());
        jwt.setRefreshToken(HomeMaps_Activity.globalBiz.getGuestRefreshToken());
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     * globalLoggedIn is then set to match the stored flag.
     */
    public static void setLoggedIn(String iUsername, String iPass) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("logged_in", true);
        editor.putString("Username", iUsername);
        editor.putString("Password", iPass);
        editor.putBoolean("hasAccount", true);
        editor.apply();
        LoginActivity.globalLoggedIn = true;
    }

    /**
     * Returns cart, checkout, address, calendar, tip, reward and selection state across the
     * activities to starting values. Colors, the JWT, Constants, reqZip and reqAddress are left as
     * they are.
     */
    public static void resetGlobalVariables(){
        deliveryZones.clear();
        deliveryZone = new HashMap<>();

        OrderHistoryActivity.orderHistory.clear();
        SelectFood_Activity.confirmLocationShown = false;
        AppApplication.finalOrderArray.clear();
        maxLockoutPeriod = new CustomObjects.LockOutPeriod();
        passCodeArray.clear();
        Checkout_Activity.savedCustomerInfo = new CustomObjects.CustomerInfo();
        DeliveryInfoActivity.currAddress = new HashMap<>();
        DeliveryInfoActivity.currVehicle = new HashMap<>();
        OrderTypeActivity.selectedOrderType = new CustomObjects.CustomOrderType();
        upsellArray.clear();
        SelectFood_Activity.sendBackToTime = false;
        OrderTypeActivity.futureCalendar.clear();
        DeliveryInfoActivity.streetAddressArray.clear();
        DeliveryInfoActivity.vehicleArray.clear();
        // After this, currLocation is null and selectedTender is null. setColors, setTipOptions,
        // createDoorDashRequestObj, getUpdatedOrderCalendar and setUserCompletionMessage
        // dereference those fields, so a location and tender must be selected again before they
        // run.
        OrderTypeActivity.currLocation = null;
        DeliveryInfoActivity.selectedDate = new Date();
        OrderTimeActivity.estimateStr = "";

        dismissedTrackingBanner = false;

        OrderTypeActivity.urgentMsgBannerShown = false;
        OrderTypeActivity.fromPayScreen = false;

        DeliveryInfoActivity.deliveryFee = 0.0;

        OrderTimeActivity.storeAddressOverrideDict.clear();
        Checkout_Activity.selectedTender = null;
        Checkout_Activity.giftCard = new CustomObjects.CreditCard();

        sendAllMods = false;
        allowsTextUpdates = false;

        tipOptions = new CustomObjects.TipOptions();
        allowUnattended = true;

        cloverEcomm = new CustomObjects.CloverEcommOptions();

        api_src = "";

        Checkout_Activity.userOffers.clear();
        Checkout_Activity.lastDiscountName = "";
        Checkout_Activity.activeReward = new CustomObjects.Reward();

        Checkout_Activity.ticketLocked = false;
        paymentArray.clear();
        OrderTimeActivity.dlrLO = 0;
        OrderTimeActivity.dlrLO_timeBuff = 0;

        OrderTimeActivity.dlrLO_currBuffer = 0;


        Checkout_Activity.futureTimeConfirmed = false;

        LoginActivity.loginFromCheckout = false;

        Checkout_Activity.selectedTip = new CustomObjects.Tip();
        Checkout_Activity.giftCardBalance = "";
        Checkout_Activity.promoCodeInput = "";

        SelectFood_Activity.timeConflictItemName = "";

        LoginActivity.userDetailDict.clear();

        SelectFood_Activity.catIdx = 0;

        Checkout_Activity.waitingOnSquare = false;
        Checkout_Activity.selectedCard = new CustomObjects.CreditCard();

        // A fresh calendar is empty, so isFutureOrder then depends only on its indices and ASAP
        // flag until getUpdatedOrderCalendar fills it.
        orderCalendar = new Order_Calendar();

        SelectFood_Activity.presentedUpsell = new Upsell_Object();
        SelectFood_Activity.upsellPresented = false;
        SelectFood_Activity.itemsCart.clear();
        SelectFood_Activity.activeMenu = null;

        SelectOptions_Activity.itemQuantInt = 1;
        SelectOptions_Activity.currItem = null;
        SelectOptions_Activity.currOptionSets = null;
    }

    /**
     * A missing counter reads as 0, so the first run stores 1 and each later call adds one.
     */
    public static void incrementAppRuns(){
        int incrementer = settings.getInt("runIncrementerSetting", 0) + 1;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("runIncrementerSetting", incrementer);
        editor.apply();
    }

    /**
     * The key is Base64 text of an X.509 SubjectPublicKeyInfo encoding. Any failure, such as a bad
     * key or plaintext too long for one RSA block, is logged and returns null, so callers must
     * check for null.
     */
    public static byte[] RSAEncrypt(String plainText, String publicKey) {
        byte[] encryptedBytes = null;

        try {
            Cipher cipher;
            // For one api_src value the cipher uses OAEP with SHA-1 and MGF1; otherwise it uses
            // the provider's default transformation for "RSA".
            if(api_src.equals("clover")){
                cipher = Cipher.getInstance("RSA/None/OAEPWithSHA1AndMGF1Padding");
            }else{
                cipher = Cipher.getInstance("RSA");
            }
            
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            java.security.PublicKey pubKey = keyFactory.generatePublic(keySpec);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // A single doFinal encrypts one block, so the plaintext must fit the key. With a
            // 2048-bit key and OAEP with SHA-1 the limit is 256 - 2*20 - 2 = 214 bytes. The bytes
            // use the platform default charset.
            encryptedBytes = cipher.doFinal(plainText.getBytes());
        } catch(Exception e) {
            Log.e("RSAEncrypt", e.toString());
        }

        return encryptedBytes;
    }

    /**
     * Does nothing when vibration is disabled in Constants. On API 30 and later the view plays the
     * CONFIRM haptic, a constant that exists only from that level; older devices vibrate for 100
     * ms through the shared vibrator.
     */
    public static void giveHapticFeedback(Button button){
        if(Constants.vibrationEnabled){
            if (Build.VERSION.SDK_INT >= 30) {
                //Haptic feedback
                button.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            } else {
                //Just give some vibration feedback
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Same rule as the Button version, applied to a TextView.
     */
    public static void giveHapticFeedback(TextView textView){
        if(Constants.vibrationEnabled){
            if (Build.VERSION.SDK_INT >= 30) {
                //Haptic feedback
                textView.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            } else {
                //Just give some vibration feedback
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Same rule as the Button version, applied to a LinearLayout.
     */
    public static void giveHapticFeedback(LinearLayout linearLayout){
        if(Constants.vibrationEnabled){
            if (Build.VERSION.SDK_INT >= 30) {
                //Haptic feedback
                linearLayout.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            } else {
                //Just give some vibration feedback
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Same rule as the Button version, applied to an ImageButton.
     */
    public static void giveHapticFeedback(ImageButton imageButton){
        if(Constants.vibrationEnabled){
            if (Build.VERSION.SDK_INT >= 30) {
                //Haptic feedback
                imageButton.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            } else {
                //Just give some vibration feedback
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * General form for any other View; the typed overloads above behave the same, and Java picks
     * the most specific one for each argument.
     */
    public static void giveHapticFeedback(View baseView){
        if(Constants.vibrationEnabled){
            if (Build.VERSION.SDK_INT >= 30) {
                //Haptic feedback
                baseView.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            } else {
                //Just give some vibration feedback
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Expands each hours set's weekly mappings into dated [start, cutoff] periods. It covers from
     * the period containing refDate, or the next start after it, through refDate plus daysOut
     * days, and stores them sorted on the set. Each mapping holds day offsets from Sunday ("0" to
     * "6") and "HH:mm" UTC times. The list is changed in place and the same list is returned.
     */
    public static ArrayList<CustomObjects.HoursSet> buildHourSetCalendar(ArrayList<CustomObjects.HoursSet> hsArray, Date refDate, int daysOut) {
        for(int x = 0; x < hsArray.size(); x++){
            CustomObjects.HoursSet hSet = hsArray.get(x);

            //refDate is in device time
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The calendar is moved back to Sunday of refDate's UTC week: DAY_OF_WEEK is 1 for
            // Sunday, so the offset is 0 to 6 days.
            calendar.setTime(refDate);

            //Get the offset, so we can get the first day of the week
            int offset = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
            calendar.add(Calendar.DATE, -offset); //First day of the week
            calendar.set(Calendar.HOUR_OF_DAY, 0); //You need this, becuase the refDate is based on a timezone
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date firstDay = calendar.getTime();

            ArrayList<List<Date>> tempHoursSet = new ArrayList<>();
            ArrayList<CustomObjects.HoursSetMapping> mappings = hSet.getMappings();
            // A set without mappings gets an empty period list, which checkOtHoursForClosed treats
            // as having no hours.
            if(mappings.size() == 0){
                hsArray.get(x).setTimePeriods(new ArrayList<>());
            }else{
                for(CustomObjects.HoursSetMapping mapping : mappings){
                    String dStart = mapping.getStartUTC();
                    String[] startArray = dStart.split(":");
                    int startHour = Integer.parseInt(startArray[0]);
                    int startMinute = Integer.parseInt(startArray[1]);
                    Date startDate;

                    //Set the start date, should be fine if it's greater than 24 hours
                    calendar.setTime(firstDay);
                    // The day offset is added to Sunday before the UTC clock time is set. Mapping
                    // strings are parsed with parseInt, so a malformed day or time throws out of
                    // the method.
                    calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(mapping.getDayStart()));
                    calendar.set(Calendar.HOUR_OF_DAY, startHour);
                    calendar.set(Calendar.MINUTE, startMinute);
                    calendar.set(Calendar.SECOND, 0);
                    startDate = calendar.getTime();

                    String dCutoff = mapping.getCutoffUTC();
                    String[] cutoffArray = dCutoff.split(":");
                    int cutoffHour = Integer.parseInt(cutoffArray[0]);
                    int cutoffMinute = Integer.parseInt(cutoffArray[1]);

                    Date cutoffDate;
                    //Do the same thing with the cutoff date
                    calendar.setTime(firstDay);
                    calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(mapping.getDayCutoff()));
                    calendar.set(Calendar.HOUR_OF_DAY, cutoffHour);
                    calendar.set(Calendar.MINUTE, cutoffMinute);
                    calendar.set(Calendar.SECOND, 0);
                    cutoffDate = calendar.getTime();

                    // The cutoff is moved a week later when the period wraps past the end of the
                    // week. For example, Saturday 22:00 to Sunday 02:00 (days 6 and 0) gives a
                    // cutoff on this week's Sunday, before the start, so it is pushed to the next
                    // Sunday.
                    if(cutoffDate.before(startDate)){
                        //This will happen on an overnight,
                        calendar.add(Calendar.DAY_OF_YEAR, 7);
                        cutoffDate = calendar.getTime();
                    }

                    List<Date> period = new ArrayList<>();
                    period.add(startDate);
                    period.add(cutoffDate);
                    tempHoursSet.add(period);
                }

                //Loop again to make sure the perios are comprehensive.
                ArrayList<ArrayList<Date>> timeArr = returnSortedTimes(tempHoursSet);
                // Starts and cutoffs are sorted separately, so the pairs built below join the
                // earliest start with the earliest cutoff, and the latest with the latest, which
                // need not come from the same mapping.
                ArrayList<Date> allStartTimes = timeArr.get(0);
                ArrayList<Date> allCutoffTimes = timeArr.get(1);

                Date firstStart = allStartTimes.get(0);
                Date lastStart = allStartTimes.get(allStartTimes.size() - 1);
                Date firstCutOff = allCutoffTimes.get(0);
                Date lastCutoff = allCutoffTimes.get(allCutoffTimes.size() - 1);

                //Getting the last (newest) and the first (oldest) start/cutoff times
                //Check the next week
                calendar.setTime(firstStart);
                // The earliest pair shifted one week later and the latest pair shifted one week
                // earlier are added. Periods that wrap across week boundaries can then still be
                // matched against refDate.
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                Date nextWeekStart = calendar.getTime();

                calendar.setTime(firstCutOff);
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                Date nextWeekCutoff = calendar.getTime();

                List<Date> nextWeek = new ArrayList<>();
                nextWeek.add(nextWeekStart);
                nextWeek.add(nextWeekCutoff);
                tempHoursSet.add(nextWeek);

                //Check the previous week
                calendar.setTime(lastStart);
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                Date lastWeekStart = calendar.getTime();

                calendar.setTime(lastCutoff);
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                Date lastWeekCutoff = calendar.getTime();

                List<Date> lastWeek = new ArrayList<>();
                lastWeek.add(lastWeekStart);
                lastWeek.add(lastWeekCutoff);
                tempHoursSet.add(lastWeek);

                // These sorted starts include the two shifted pairs and are taken before the
                // weekly expansion below. They are used only when refDate falls inside no period.
                ArrayList<ArrayList<Date>> tempTimesArr = returnSortedTimes(tempHoursSet);
                ArrayList<Date> tempAllStartTimes = tempTimesArr.get(0);

                //Depending on the where the refDate is, the first time to be shown will be based on that.

                ArrayList<List<Date>> indexArray = new ArrayList<List<Date>>();
                // A period contains refDate when start <= refDate < cutoff; the earliest start
                // among such periods becomes firstTime.
                for (List<Date> time : tempHoursSet) {
                    if ((refDate.after(time.get(0)) || refDate.equals(time.get(0)))) {
                        if (refDate.before(time.get(1))) {
                            //indexArray stores Index of time objects of desired times for a given day
                            //if refrence date is between two times store it in indexArray variable.
                            indexArray.add(time);
                        }
                    }
                }

                Date firstTime;
                if (!indexArray.isEmpty()) {
                    if (indexArray.size() > 1) {
                        //if there are more than 2 times in indexArray than find earliest time by using Collections.sort()
                        ArrayList<Date> tempStoreArray = new ArrayList<Date>();
                        for (List<Date> ordertime : indexArray) {
                            tempStoreArray.add(ordertime.get(0));
                        }

                        Collections.sort(tempStoreArray);
                        firstTime = tempStoreArray.get(0);
                    } else {
                        // get 0th index of indexArray to access time object
                        firstTime = indexArray.get(0).get(0);
                    }
                } else {
                    // When the store is closed at refDate, the next start after refDate becomes
                    // firstTime. If no start lies after refDate, get(0) throws on the empty list.
                    ArrayList<Date> fTimeArray = new ArrayList<Date>();
                    for (Date time : tempAllStartTimes) {
                        if (refDate.before(time)) {
                            fTimeArray.add(time);
                        }
                    }
                    Collections.sort(fTimeArray);
                    firstTime = fTimeArray.get(0);
                }

                // Weeks are rounded up, and the loop below runs from 0 to numWeeks inclusive. For
                // example, daysOut 10 gives numWeeks 2, so weeks 0, 1 and 2 are generated.
                int numWeeks = (daysOut / 7);
                if (daysOut % 7 != 0) {
                    numWeeks += 1;
                }

                // finalDate is refDate plus daysOut days; only periods starting before it are
                // kept.
                calendar.setTime(refDate);
                calendar.add(Calendar.DATE, daysOut);
                Date finalDate = calendar.getTime();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                //get all periods in stringarray for compare with new "calendar" so to avoid duplicate.
                ArrayList<String> stringArray = new ArrayList<>();
                // Each existing period is keyed by its formatted UTC start and cutoff. Week 0
                // repeats the periods built above, and this key check stops them being added
                // twice.
                for(List<Date> date : tempHoursSet){
                    stringArray.add(sdf.format(date.get(0).getTime()) + "-" + sdf.format(date.get(1).getTime()));
                }

                //We'll be able to get each of the times in open and close format.
                for (int weekIdx = 0; weekIdx <= numWeeks; weekIdx++) {
                    //Find out what day to adjust from
                    for (CustomObjects.HoursSetMapping setItem : mappings) {
                        //in following code block starting time and cutoff is added in part of day of week(ie. Thu/Fri).
                        //to support custom seleted period it need to add days to starting time. i.e. if weekIndx = 1 than it
                        //need add 7 more days to both time start and cutoff. And we keep incrementing "morerDays" to support
                        //Thu(8)/Fri(9).
                        int morerDays = weekIdx * 7;

                        // Each pass rebuilds every mapping shifted by weekIdx * 7 days from the
                        // same Sunday, with the same week-wrap rule as the first pass.
                        String sTime = setItem.getStartUTC();
                        String[] sArray = sTime.split(":");
                        int hour = Integer.parseInt(sArray[0]);
                        int minute = Integer.parseInt(sArray[1]);

                        calendar.setTime(firstDay);
                        calendar.add(Calendar.DAY_OF_YEAR, morerDays + Integer.parseInt(setItem.getDayStart()));
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        Date startDate = calendar.getTime();

                        String cTime = setItem.getCutoffUTC();
                        String[] cArray = cTime.split(":");
                        int cuttoffhour = Integer.parseInt(cArray[0]);
                        int cuttoffMinute = Integer.parseInt(cArray[1]);

                        calendar.setTime(firstDay);
                        calendar.add(Calendar.DAY_OF_YEAR, morerDays + Integer.parseInt(setItem.getDayCutoff()));
                        calendar.set(Calendar.HOUR_OF_DAY, cuttoffhour);
                        calendar.set(Calendar.MINUTE, cuttoffMinute);
                        calendar.set(Calendar.SECOND, 0);
                        Date cutoffDate = calendar.getTime();

                        if (cutoffDate.before(startDate)) {
                            calendar.add(Calendar.DAY_OF_YEAR, 7);
                            cutoffDate = calendar.getTime();
                        }

                        String periodStr = sdf.format(startDate) + "-" + sdf.format(cutoffDate);
                        if (!stringArray.contains(periodStr)) {
                            stringArray.add(periodStr);

                            List<Date> period = new ArrayList<>();
                            period.add(startDate);
                            period.add(cutoffDate);

                            tempHoursSet.add(period);
                        }
                    }
                }

                //Keep the periods starting at or after firstTime and before finalDate
                ArrayList<List<Date>> removeTimes = new ArrayList<>();
                // Periods starting at or after firstTime and before finalDate are kept, so a
                // period already in progress is kept only when its start equals firstTime.
                for (List<Date> time : tempHoursSet) {
                    if ((firstTime.before(time.get(0)) || firstTime.equals(time.get(0)))) {
                        if (finalDate.after(time.get(0))) {
                            removeTimes.add(time);
                        }
                    }
                }

                // Repeats the finalDate check on the kept periods, so it passes every period
                // through unchanged.
                ArrayList<List<Date>> prunedPeriodList = new ArrayList<>();
                for (List<Date> value : removeTimes) {
                    if ((finalDate.after(value.get(0)))) {
                        prunedPeriodList.add(value);
                    }
                }

                //Sort the array by start times
                prunedPeriodList.sort(new Comparator<List<Date>>() {
                    @Override
                    public int compare(List<Date> o1, List<Date> o2) {
                        return o1.get(0).compareTo(o2.get(0));
                    }
                });

                // The kept periods are set sorted by start time; overlapping periods are not
                // merged.
                hsArray.get(x).setTimePeriods(prunedPeriodList);
            }
        }

        return hsArray;
    }

    /**
     * Returns two lists: index 0 holds every start and index 1 every cutoff, each sorted ascending
     * on its own.
     */
    private static ArrayList<ArrayList<Date>> returnSortedTimes(ArrayList<List<Date>> tempArray){
        ArrayList<ArrayList<Date>> returnArr = new ArrayList<ArrayList<Date>>();
        ArrayList<Date> sTimes = new ArrayList<>();
        ArrayList<Date> cTimes = new ArrayList<>();

        for (List<Date> value : tempArray) {
            sTimes.add(value.get(0));
            cTimes.add(value.get(1));
        }
        Collections.sort(sTimes);
        Collections.sort(cTimes);

        returnArr.add(sTimes);
        returnArr.add(cTimes);
        return returnArr;
    }

    /**
     * Starts the recursive merge with no reference span, so the first period seeds it.
     */
    private static List<Date> setMinMaxTime(ArrayList<List<Date>> arr){
        return setMinMaxTime(arr, null, null);
    }

    /**
     * Widens a reference span [startRef, endRef] over the periods. A period starting earlier moves
     * the start back, and a period overlapping or touching the end extends it. The pass repeats
     * recursively while any change occurs and returns the final two-element span.
     */
    private static List<Date> setMinMaxTime(ArrayList<List<Date>> arr, Date startRef, Date endRef){
        if(startRef == null){startRef = null;}
        if(endRef == null){endRef = null;}
        boolean changes = false;

        for(int i = 0; i < arr.size(); i++){
            List<Date> period = arr.get(i);
            if(i == 0 && startRef == null){
                //First time caught in the loop, need a reference point
                startRef = (Date) period.get(0);
                endRef = (Date) period.get(1);

                continue;
            }

            // An earlier start also takes that period's cutoff when the cutoff lies beyond the
            // current end or before the current start.
            if(period.get(0).before(startRef)){
                //Then shift the times around, we also need to double check to make sure that the cutoff is not before the start.
                if(period.get(1).after(endRef) || (period.get(1).before(startRef))){
                    endRef = (Date) period.get(1);
                }

                changes = true;
                startRef = period.get(0);
            }else if(endRef != null && period.get(1).after(endRef) && (endRef.after(period.get(0)) || endRef.equals(period.get(0)))){
                endRef = period.get(1);

                changes = true;
            }
        }

        List<Date> childList = new ArrayList<>();
        childList.add(startRef);
        childList.add(endRef);

        // Each change only moves startRef earlier or endRef later, so the recursion stops once a
        // full pass leaves the span unchanged.
        if(changes){
            return setMinMaxTime(arr, startRef, endRef);
        }else{
            return childList;
        }
    }

    /**
     * Today's weekday index comes from UTC, from 0 for Sunday to 6 for Saturday, matching the
     * mapping day offsets.
     */
    public static String getOpenCloseForToday(ArrayList<CustomObjects.HoursSet> hsArr){
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new Date());

        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - 1);

        return getOpenCloseForToday(hsArr, offset);
    }

    /**
     * Finds the earliest open and latest close among all mappings starting on weekDay in every set
     * and formats them as "hh:mm a - hh:mm a". Times are always placed on today's UTC date, even
     * when weekDay is a later day reached by recursion, so only the clock times matter. The result
     * is "" when either time is missing.
     */
    public static String getOpenCloseForToday(ArrayList<CustomObjects.HoursSet> hsArr, int weekDay){
        SimpleDateFormat sdfSearch = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdfSearch.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date refDate = new Date();
        String today = sdfSearch.format(refDate);

        String todayStr = String.valueOf(weekDay);

        boolean foundDay = false;
        Date openTime = null;
        Date closeTime = null;

        for(CustomObjects.HoursSet set : hsArr){
            for(CustomObjects.HoursSetMapping mapping : set.getMappings()){
                if(mapping.getDayStart().equals(todayStr)){
                    //Get the open time
                    String openStr = today + " " + mapping.getStartUTC();
                    try{
                        Date workingDate = sdf.parse(openStr);
                        // The earliest open across matching mappings wins. A parse failure sets
                        // openTime back to null, so the result is blank unless a later mapping
                        // parses.
                        if(workingDate != null && (openTime == null || workingDate.before(openTime))){
                            openTime = workingDate;
                        }
                    }catch(Exception e){
                        openTime = null;
                    }

                    String closeStr = "";

                    // A cutoff on the same day uses today's date. Otherwise the day gap is added,
                    // with -6 (Saturday to Sunday) counted as one day. For example, start day 2
                    // and cutoff day 3 put the close on tomorrow's date.
                    if(mapping.getDayCutoff().equals(todayStr)){
                        closeStr = today + " " + mapping.getCutoffUTC();
                    }else{
                        //Take the difference of the cut off time
                        int dayStart = Integer.parseInt(mapping.getDayStart());
                        int dayCutoff = Integer.parseInt(mapping.getDayCutoff());

                        int differential = dayCutoff - dayStart;
                        if(differential == -6) differential = 1;

                        // This calendar uses the device zone while the date string is formatted in
                        // UTC, so near midnight the added day can land on a different UTC date.
                        Calendar tCal = Calendar.getInstance();
                        tCal.setTime(refDate);
                        tCal.add(Calendar.DATE, differential);

                        closeStr = sdfSearch.format(tCal.getTime()) + " " + mapping.getCutoffUTC();
                    }

                    try{
                        Date workingDate = sdf.parse(closeStr);
                        if(workingDate != null && (closeTime == null || workingDate.after(closeTime))){
                            closeTime = workingDate;
                        }
                    }catch(Exception e){
                        closeTime = null;
                    }

                    foundDay = true;
                }
            }
        }

        // With no mapping for weekDay, the method recurses with the next larger day index found in
        // a set, so a closed day shows the next open day's hours. If no larger day exists, "" is
        // returned.
        if(!foundDay){
            //Then there are no days set for this loc today. Let's try to get the next day
            ArrayList<String> dayArray = new ArrayList<>();
            for(CustomObjects.HoursSet set : hsArr){
                for(CustomObjects.HoursSetMapping mapping : set.getMappings()){
                    if(!dayArray.contains(mapping.getDayStart())){
                        dayArray.add(mapping.getDayStart());
                    }
                }

                // Day strings sort as text, which orders "0" to "6" correctly. The sort and search
                // run inside the set loop, so the first set that has a larger day decides.
                Collections.sort(dayArray); //Sort in ascending order
                for(String day : dayArray){
                    int dayInt = Integer.parseInt(day);
                    if(dayInt > weekDay){
                        //Then we have a bigger day, break out and try to call this method again
                        return getOpenCloseForToday(hsArr, dayInt);
                    }
                }
            }
        }

        String timeStr = "";
        if(openTime != null && closeTime != null){
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            // Open and close were parsed as UTC, and here they are shown in the device's zone.
            timeFormat.setTimeZone(TimeZone.getDefault());


            String openHours = timeFormat.format(openTime);
            String closeHours = timeFormat.format(closeTime);

            timeStr = openHours + " - " + closeHours;
        }

        return timeStr;
    }

    /**
     * Uses the current time as the reference.
     */
    public static HashMap<String, Object> getHsMappingGeoInfo(ArrayList<CustomObjects.HoursSet> hsArr){
        return getHsMappingGeoInfo(hsArr, new Date());
    }

    /**
     * Returns location details (name, coordinates, address, city, state, zip) from a mapping of
     * the sole hours set or a default set whose start day is today's UTC weekday. The map is empty
     * when nothing matches.
     */
    public static HashMap<String, Object> getHsMappingGeoInfo(ArrayList<CustomObjects.HoursSet> hsArr, Date refDate){
        HashMap<String, Object> hsMappingHashMap = new HashMap<>();

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(refDate);

        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
        String offsetStr = String.valueOf(offset);

        //For each of the locations we are going to want to check to make sure we should show the correct order capabilities
        boolean hsSetFound = false;
        for(CustomObjects.HoursSet set : hsArr){
            // Once a set has produced a match, later sets are skipped. Inside that set, every
            // mapping for today is still visited, so the last matching one's values are the ones
            // returned.
            if(!hsSetFound && (hsArr.size() == 1 || set.getDefault())){
                //Then we need to loop through the mappings to find one we like
                for(CustomObjects.HoursSetMapping mapping : set.getMappings()){
                    if(mapping.getDayStart().equals(offsetStr)){
                        //Then this is the correct mapping
                        hsMappingHashMap.put("locName", mapping.getLocName());
                        hsMappingHashMap.put("latitude", mapping.getLat());
                        hsMappingHashMap.put("longitude", mapping.getLongt());
                        hsMappingHashMap.put("address", mapping.getAddress());
                        hsMappingHashMap.put("city", mapping.getCity());
                        hsMappingHashMap.put("state", mapping.getStateAbb());
                        hsMappingHashMap.put("zip", mapping.getZip());

                        //Confirm we found one
                        hsSetFound = true;
                    }
                }
            }
        }

        return hsMappingHashMap;
    }

    //For Multi Hours Sets - If there is no hours set logic passed, then they are closed for that order type
    public static ArrayList<CustomObjects.CustomOrderType> checkOtHoursForClosed(ArrayList<CustomObjects.CustomOrderType> otArr){
        // Keeps the order types that can be offered. A type is open when now lies in one of its
        // periods (start <= now < end). Types that allow future orders are always kept and flagged
        // closed when not open now. Other types are kept when open or when they have any periods
        // at all, and dropped only when their period list is empty.
        ArrayList<CustomObjects.CustomOrderType> openArray  = new ArrayList<>();
        Date refDate = new Date();

        for(CustomObjects.CustomOrderType otType : otArr){
            ArrayList<List<Date>> workingTimePeriods = new ArrayList<>();
            for(int i = 0 ; i < otType.getHourSet().getTimePeriods().size(); i++) {
                List<Date> workingTime = otType.getHourSet().getTimePeriods().get(i);

                if((refDate.after(workingTime.get(0)) || refDate.equals(workingTime.get(0)))){
                    if(refDate.before(workingTime.get(1))){
                        workingTimePeriods.add(workingTime);
                        //If refDate is after the first date and before the closeDate, then it is open, no need to loop any more
                        break;
                    }
                }
            }

            if(otType.getAllowsFuture()){
                if(workingTimePeriods.isEmpty()){
                    // This only ever sets the closed flag; a type already flagged closed is not
                    // reopened here when it is open now.
                    otType.getHourSet().setClosed(true);
                }
                //If it is open we just add it to the array. If it is closed we add it to the array. Doesn't matter.
                openArray.add(otType);
            }else{
                if(workingTimePeriods.isEmpty()) {
                    //Find out if it is closed forever or misconfigured.
                    if (otType.getHourSet() != null && otType.getHourSet().getTimePeriods() != null) {
                        if (!otType.getHourSet().getTimePeriods().isEmpty()) {
                            openArray.add(otType);
                        }
                    }
                }else{
                    //It is open
                    openArray.add(otType);
                }
            }
        }

        return openArray;
    }
    /**
     * Builds text such as "Available for Pickup, Delivery & Curbside". Known types map to fixed
     * labels and duplicates are removed. Custom display names are used only when no known type was
     * found. An empty list returns "".
     */
    public static String getAvailOrderTypesStr(ArrayList<CustomObjects.CustomOrderType> otArr){
        ArrayList<String> avalOts  = new ArrayList<>();
        
        for(CustomObjects.CustomOrderType otType : otArr) {
            String pushStr = "";
            switch (otType.getOrderType()) {
                case "pickup": {
                    pushStr = "Pickup";
                    break;
                }
                case "delivery": {
                    pushStr = "Delivery";
                    break;
                }
                case "doordash": {
                    pushStr = "DoorDash";
                    break;
                }
                case "dine-in": {
                    pushStr = "Dine In";
                    break;
                }
                case "curbside":{
                    pushStr = "Curbside";
                    break;
                }
            }

            if(!pushStr.equals("") && !avalOts.contains(pushStr)) avalOts.add(pushStr);
        }

        if(avalOts.isEmpty()){
            //Then it is dynamic
            for(CustomObjects.CustomOrderType otType : otArr){
                if(otType.getOrderType().equals("custom") && !avalOts.contains(otType.getDispName())){
                    avalOts.add(otType.getDispName());
                }
            }
        }

        StringBuilder sB = new StringBuilder();

        if(!avalOts.isEmpty()){
            sB = new StringBuilder("Available for ");
        }
        
        for(int i = 0; i < avalOts.size(); i++){
            //Add text for the loc
            sB.append(avalOts.get(i));
            
            // The last pair is joined with " & " and earlier ones with ", ", so two labels give
            // "Pickup & Delivery" and one label has no separator.
            if(i != (avalOts.size() - 1)){
                //If it is not the end of the list
                if(i == (avalOts.size() - 2)){
                    //Then we need to add the &
                    sB.append(" & ");
                }else{
                    sB.append(", ");
                }
            }
        }

        return sB.toString();
    }

    /**
     * Returns false when the package info cannot be read or either version string is empty.
     * Otherwise the installed versionName is compared with the business minimum, so
     * HomeMaps_Activity.globalBiz must be set.
     */
    public static Boolean appOutOfDate() {
        String currVersion = "";
        try {
            PackageInfo pInfo = AppApplication.getContext().getPackageManager().getPackageInfo(AppApplication.getContext().getPackageName(), 0);
            currVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        if(HomeMaps_Activity.globalBiz.getMinVersion().equals("") || currVersion.equals("")){
            return false;
        }

        return compare(currVersion, HomeMaps_Activity.globalBiz.getMinVersion()) < 0;
    }

    /**
     * A negative result means the installed version sorts below the minimum after both are
     * normalised.
     */
    private static Integer compare(String version, String minVersion) {
        String v1 = normalisedVersion(version);
        String v2 = normalisedVersion(minVersion);

        return v1.compareTo(v2);
    }

    /**
     * Splits on a literal dot and right-aligns each part in four characters, so plain text
     * comparison orders numeric parts by value. For example, "1.9" becomes "   1   9" and "1.10"
     * becomes "   1  10"; at the differing position a space sorts before '1', so 1.9 is lower.
     * Parts longer than four characters are not padded and break this alignment.
     */
    private static String normalisedVersion(String version) {
        String[] split = Pattern.compile(".", Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            sb.append(String.format("%4s", s));
        }

        return sb.toString();
    }

    public static String formatPhoneNumber(String phone) {
        String id = phone;
        // Accepts exactly ten digits, with optional parentheses around the area code and an
        // optional "-", "." or whitespace separator. "555.123.4567" becomes "(555) 123-4567";
        // anything else, such as a "+1" prefix, is returned unchanged.
        String regex = "^\\(?([0-9]{3})\\)?[-.\\s]?([0-9]{3})[-.\\s]?([0-9]{4})$";
        Matcher matcher = Pattern.compile(regex).matcher(id);
        if (matcher.matches()) {
            id = matcher.replaceFirst("($1) $2-$3");
        }
        return id;
    }

    /**
     * The string must be an int; it is divided by 100 and shown with two decimals, so "1234"
     * becomes "$12.34" and a non-integer string throws NumberFormatException.
     */
    public static String converIntStringToDollarString(String convertString){
        return String.format(Locale.US, "$%.2f", ((double) Integer.parseInt(convertString)) / 100);
    }

    public static boolean doesContain(ArrayList<String> arr, String searchStr) {
        for (String s : arr) {
            if (s.equals(searchStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one item's lockout from its available days and prep time. Empty or "daily" means no
     * day lockout, "next" means 1 day, a listed "N days" value means N days, and any other text is
     * stored as a weekday name with 0 days. Whole days count 1440 minutes each. A positive numeric
     * prep time adds its minutes.
     */
    public static CustomObjects.LockOutPeriod calcLockOutPeriod(Menu_Item_Object item) {
        CustomObjects.LockOutPeriod lockOutPeriod = new CustomObjects.LockOutPeriod();
        double returnMinuteDate = 0;
        double returnDays = 0;
        String[] availableDayOptions = {"2 days", "3 days", "4 days", "5 days", "6 days", "7 days", "13 days"}; //Available days, no other options

        if (!item.getAvailableDays().isEmpty() && !item.getAvailableDays().equals("daily")) {
            if (item.getAvailableDays().equals("next")) {
                //It will be the next available day
                returnDays = 1; //Days between the current date
            } else if (Arrays.asList(availableDayOptions).contains(item.getAvailableDays())) {
                //It is an available day, we need to find out how many days it will be away
                String[] daySplit = item.getAvailableDays().split(" ");
                // For example, "3 days" with prep time "30" gives days 3, minutes 30 and total 3 *
                // 1440 + 30 = 4350 minutes.
                returnDays = Double.parseDouble(daySplit[0]);
            } else {
                //It is an actual day
                lockOutPeriod.setLockOutDay(item.getAvailableDays());
            }

            lockOutPeriod.setDays(returnDays);
            returnMinuteDate = lockOutPeriod.getDays() * 24 * 60; //Set the minutes
        }

        //Set the timeString (whether due to day or prep  time)
        double timeMins = 0;
        // A prep time that is not a number is logged and treated as 0, so it adds nothing.
        try {
            //Try adding in the prepTime
            timeMins = Double.parseDouble(item.getPrepTime());
        } catch (NumberFormatException e) {
            Log.e("prepTime is NaN!", e.toString());
        }

        if (timeMins > 0) {
            lockOutPeriod.setMinutes(timeMins);
            returnMinuteDate += timeMins;
        }

        lockOutPeriod.setTotalMinutes(returnMinuteDate);
        lockOutPeriod.setItemName(item.getName());

        return lockOutPeriod;
    }

    /**
     * Merges one item's lockout into maxLockoutPeriod. A weekday lockout is turned into minutes
     * until that day when the current maximum is larger. Any item with more total minutes then
     * raises the maximum, and totals of a full day or more also set whole days. The passed period
     * can become maxLockoutPeriod itself, so later changes to the maximum also change the caller's
     * object.
     */
    public static void setMaxLockout(CustomObjects.LockOutPeriod lockOutPeriod) {
        //Sets the max lock out period
        if (!lockOutPeriod.getLockOutDay().equals("")) {
            if (maxLockoutPeriod.getTotalMinutes() > lockOutPeriod.getTotalMinutes()) {
                // Calendar gives 1 for Sunday, so subtracting 1 yields 0 for Sunday to 6 for
                // Saturday, matching closedDayInt below.
                int dayofweek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; //Gets the current day of the week

                DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
                String[] days = symbols.getWeekdays();

                String castClosedDay = lockOutPeriod.getLockOutDay();
                // The first letter is capitalised to match the US weekday names; "monday" becomes
                // "Monday". The weekday array has an unused entry at index 0, so indexOf minus 1
                // gives 0 for Sunday.
                castClosedDay = castClosedDay.substring(0, 1).toUpperCase() + castClosedDay.substring(1);

                int closedDayInt = Arrays.asList(days).indexOf(castClosedDay) - 1;

                double offDays;

                // A weekday already past this week wraps into next week. For example, a "monday"
                // lockout checked on Wednesday gives (1 + 7) - 3 = 5 days, which is 7200 minutes.
                if (closedDayInt == dayofweek && !(maxLockoutPeriod.getTotalMinutes() > lockOutPeriod.getTotalMinutes())) { //Should be able to order today!
                    offDays = 0;
                } else if (closedDayInt < dayofweek) { //Meaning there are more working days until the day is open again
                    offDays = (closedDayInt + 7) - dayofweek;
                } else {
                    offDays = (closedDayInt) - dayofweek;
                }

                double populateTime = (24 * 60) * offDays; //Converts the offDays to offMinutes

                // When the wait until the weekday exceeds the current maximum, this item replaces
                // it with its total forced to that wait. Otherwise only the item name, weekday and
                // possibly the prep minutes are copied over.
                if (populateTime > maxLockoutPeriod.getTotalMinutes()) {
                    maxLockoutPeriod = lockOutPeriod;
                    lockOutPeriod.setTotalMinutes(populateTime); //Force the total minutes to be set
                    maxLockoutPeriod.setDays(offDays);
                } else if (maxLockoutPeriod.getMinutes() < lockOutPeriod.getMinutes()) { //Else is isn't bigger just check to see if the minutes are up
                    maxLockoutPeriod.setMinutes(lockOutPeriod.getMinutes());
                    maxLockoutPeriod.setLockOutDay(lockOutPeriod.getLockOutDay());
                    maxLockoutPeriod.setItemName(lockOutPeriod.getItemName());
                } else { //The total minutes of this item is less than the maxLockOutPeriod
                    maxLockoutPeriod.setLockOutDay(lockOutPeriod.getLockOutDay());
                    maxLockoutPeriod.setItemName(lockOutPeriod.getItemName());
                }

            } else {
                maxLockoutPeriod = lockOutPeriod;
            }
        }

        // When the maximum already has a lockout weekday, only the larger total is copied, so the
        // weekday survives. Otherwise the larger item replaces the maximum outright.
        if (lockOutPeriod.getTotalMinutes() > maxLockoutPeriod.getTotalMinutes()) {
            if (!maxLockoutPeriod.getLockOutDay().equals("")) {
                //Just add the minutes to it as well
                maxLockoutPeriod.setTotalMinutes(lockOutPeriod.getTotalMinutes());
            } else {
                maxLockoutPeriod = lockOutPeriod;
            }
        }

        // A threshold above 1439 means 1440 minutes or more. Days are whole days rounded down, so
        // 2000 minutes sets 1 day.
        if (maxLockoutPeriod.getTotalMinutes() > 1439) { //At least a full day
            //If it is 24 hours or more then we should calculate the days as well
            Double days = Math.floor(maxLockoutPeriod.getTotalMinutes() / 1440);
            maxLockoutPeriod.setDays(days);
        }
    }

    /**
     * Calls back false at once when the location has no network ID. Otherwise it posts the ASAP
     * flag, the cart line items and the current selection to the calendar fetch, then replaces
     * orderCalendar with the response and calls back true.
     */
    public static void getUpdatedOrderCalendar(BoolCallback callback){
        if(OrderTypeActivity.currLocation.getNtwkid() == null){
            callback.onReturn(false);
        }else{
            Order_Calendar currCal = new Order_Calendar(orderCalendar); //Make a copy for us to work with
            //Fetch the new calendar
            HashMap<String, Object> calPayMap = new HashMap<>();
            // isAsap is sent as the inverse of isFutureOrder, so the current selection decides it,
            // not the calendar's own flag.
            calPayMap.put("isAsap", !isFutureOrder());

            if(OrderTypeActivity.selectedOrderType.getOrderType().equals("doordash")){
                // The "doordash" type includes an estimate request built with a fixed subtotal and
                // no tip, so no delivery_time or external IDs are set in it.
                calPayMap.put("doordashPayload", createDoorDashRequestObj("estimate", 1999, 0));
            }

            // buildLineItems can assign new group IDs to cart entries that lack one, so calling
            // this also changes the cart.
            calPayMap.put("lineItems", buildLineItems());

            HashMap<String, Object> timeRangeMap = new HashMap<>();
            // With a calendar loaded, delivery orders on a delivery calendar send the selected
            // window's start and end. Other order types send the selected slot's ISO time when the
            // selected date has order times, and delivery orders on an order-time calendar send
            // neither.
            if(!currCal.getCalendar().isEmpty()){
                //Has a calendar
                if(currCal.isDelivery() && OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery")){
                    //Then it is a delivery range, and it is a delivery order
                    timeRangeMap.put("start", currCal.getCalendar().get(currCal.getDateIndex()).getDeliveryTimes().get(currCal.getTimeIndex()).getStart());
                    timeRangeMap.put("end", currCal.getCalendar().get(currCal.getDateIndex()).getDeliveryTimes().get(currCal.getTimeIndex()).getEnd());
                    calPayMap.put("selectedTimeRange", timeRangeMap);
                }else{
                    if(!OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery") && !currCal.getCalendar().get(currCal.getDateIndex()).getOrderTimes().isEmpty()){
                        //We are going to take the selected time.
                        calPayMap.put("selectedTimeISO", currCal.getCalendar().get(currCal.getDateIndex()).getOrderTimes().get(currCal.getTimeIndex()).getIsoTime());
                    }
                }
            }

            // The copied calendar keeps the selection reads above independent of the global
            // calendar, which the response replaces.
            HznCalls.fetchOrderCalendar(OrderTypeActivity.currLocation.getNtwkid(), calPayMap, new HashMapCallback() {
                @Override
                public void onReturn(HashMap<String, Object> map) {
                    //Set the global order calendar
                    orderCalendar = new Order_Calendar(map);
                    callback.onReturn(true);
                }
            });
        }
    }

    /**
     * Groups cart entries by their unique quantity group ID and emits one line per group with the
     * group's count as quantity. Selected options whose group has menu items become extra lines
     * after their parent. An entry without a group ID gets a new 6-character ID written back into
     * the cart.
     */
    public static ArrayList<HashMap<String, Object>> buildLineItems(){
        //From the Cart - Grouped
        ArrayList<HashMap<String, Object>> lineItems = new ArrayList<>();
        ArrayList<Menu_Item_Object> cartArray = SelectFood_Activity.itemsCart;
        ArrayList<String> groupIDs = new ArrayList<>();
        ArrayList<Menu_Item_Object> tempItemArray = new ArrayList<>();

        // The first entry of each group represents it. For example, a cart of two entries in group
        // g1 and one entry with no ID gives two lines: g1 with quantity 2 and the new group with
        // quantity 1.
        for (int i = 0; i < cartArray.size(); i++) {
            Menu_Item_Object currItem = cartArray.get(i);

            //If it has a unique quantity group ID, we want to try to group it.
            if(!currItem.getUniqueQtyGroupID().equals("")){
                //Check the group
                if(!groupIDs.contains(currItem.getUniqueQtyGroupID())){
                    groupIDs.add(currItem.getUniqueQtyGroupID());
                    tempItemArray.add(currItem);
                }
            }else{
                //It doesn't have a group ID, we can create one now that we are parsing it
                String groupID = CreateObjects.createRandomStr(6);
                // The new ID is written to the cart entry so that later calls, and the counting
                // loop below, see the same group.
                SelectFood_Activity.itemsCart.get(i).setUniqueQtyGroupID(groupID);
                currItem.setUniqueQtyGroupID(groupID);

                groupIDs.add(groupID);
                tempItemArray.add(currItem);
            }
        }

        for(Menu_Item_Object item : tempItemArray){
            HashMap<String, Object> lineItemObj = new HashMap<>();

            int quantity = 0;

            //Count the number in the itemsCart with the same group ID
            for(Menu_Item_Object cartIt : cartArray){
                // Quantity counts every cart entry with the representative's group ID, including
                // the representative itself, so it is at least 1.
                if(!item.getUniqueQtyGroupID().isEmpty() && cartIt.getUniqueQtyGroupID().equals(item.getUniqueQtyGroupID())){
                    quantity++;
                }
            }

            lineItemObj.put("menuItemId", item.getId());
            lineItemObj.put("quantity", quantity);
            lineItemObj.put("price", item.getPrice());

            if(item.getOptionSets() != null){
                lineItemObj.put("modifiers", buildModArray(item.getOptionSets()));
            }

            if(!item.getComment().equals("")){
                lineItemObj.put("comment", "NOTE: " + item.getComment());
            }

            if(!item.getPlName().equals("") && !item.getPlName().equals("null")){
                lineItemObj.put("priceLevelDesc", item.getPlName());
            }
            
            // Lists default, in-stock options the user turned off, one "-NO ..." line each, and
            // also checks the sub-options of selected options that have their own option sets.
            StringBuilder deSeltoptions = new StringBuilder();
            for (Optionset_Mapping_Object optionsSet : item.getOptionSets() ) {                
                if (!optionsSet.isSelected() && optionsSet.isMod_inStock() && optionsSet.isMod_isDefault()){
                    deSeltoptions.append("-NO ").append(optionsSet.getMod_name()).append("\n");
                }
                if(optionsSet.isSelected() && optionsSet.isMod_hasSubOptionSets()){
                    if(!optionsSet.getMod_optionSets().isEmpty())
                    for(Optionset_Mapping_Object optionsSetChild : optionsSet.getMod_optionSets()){
                        if(optionsSetChild.isMod_isDefault() && optionsSetChild.isMod_inStock() && !optionsSetChild.isSelected())
                        deSeltoptions.append("-NO").append(optionsSetChild.getMod_name()).append("\n");
                    }
                }
            }
            if(!deSeltoptions.toString().isEmpty()){                
                lineItemObj.put("deselectedMods", deSeltoptions.toString());
            }

            //Build the next set
            ArrayList<Optionset_Mapping_Object> tempOSetArr = item.getOptionSets();
            lineItems.add(lineItemObj);

            // Selected options from groups with menu items are sent as their own line items with
            // quantity 1 and the option's price. buildModArray skips these options, so each
            // appears only once in the payload.
            for(Optionset_Mapping_Object osetObj : tempOSetArr){
                if(osetObj.isModGroup_hasMenuItems() && osetObj.isSelected()){
                    HashMap<String, Object> modObj = new HashMap<>();
                    modObj.put("menuItemId", osetObj.getModifierId());
                    modObj.put("quantity", 1);
                    modObj.put("price", osetObj.getMod_price());
                    
                    if(osetObj.isMod_hasSubOptionSets() && osetObj.getMod_optionSets() != null){
                        modObj.put("modifiers", buildModArray(osetObj.getMod_optionSets()));
                    }
                    
                    lineItems.add(modObj);
                }
            }
        }

        return lineItems;
    }

    /**
     * Starts numbering at zero with top-level entries, which is the form buildLineItems uses.
     */
    public static ArrayList<HashMap<String, Object>> buildModArray(ArrayList<Optionset_Mapping_Object> optionArray){
        return buildModArray(optionArray, 0, false);
    }

    //isArrayChild should always be false, pass in zero to the subOrderID. There is a default method to build the modArray without these.
    public static ArrayList<HashMap<String, Object>> buildModArray(ArrayList<Optionset_Mapping_Object> optionArray, int subOrderId, boolean isArrayChild){
        // Returns a flat list of modifier maps for the selected options that have no menu items,
        // with selected sub-options added right after their parent through recursion. Each entry
        // records its default flag, quantity, name and modifier ID. subOrderId2 and subOrderId3
        // encode where the entry sits in the hierarchy.
        ArrayList<HashMap<String, Object>> modArray = new ArrayList<>();

        // A positive subOrderId comes only from a parent at position 1 or later, and marks these
        // options as children of that parent.
        if(subOrderId > 0){
            isArrayChild = true;
        }

        //Iterate over all of the options
        for(int i = 0; i < optionArray.size(); i++){
            Optionset_Mapping_Object optionItem = optionArray.get(i);

            //Only selected modifiers without menu items are added here.
            if(optionItem.isModGroup_hasMenuItems() || !optionItem.isSelected()) continue;

            HashMap<String, Object> modObj = new HashMap<>();
            modObj.put("isDefault", optionItem.isMod_isDefault());

            // Quantity options send their own count, and all other options send 1.
            if(optionItem.isQuant()){
                modObj.put("quantity", optionItem.getQuantity());
            }else{
                modObj.put("quantity", 1);
            }
            
            modObj.put("modName", optionItem.getMod_name());

            // With price levels, the option's quantity is used as the index into its price levels.
            // The chosen level supplies the modifier ID and description, and the option itself
            // becomes the parent. An index past the end leaves modifierId out.
            if(optionItem.isMod_hasPriceLevels() && optionItem.getMod_priceLevels() != null && !optionItem.getMod_priceLevels().isEmpty()){
                //Grab the index of the array
                int pIdx = optionItem.getQuantity();
                if(pIdx < optionItem.getMod_priceLevels().size()){
                    //Then we can access the index
                    Mod_Pricelevel_Object priceObj = optionItem.getMod_priceLevels().get(pIdx);
                    if(priceObj != null){
                        modObj.put("modifierId", priceObj.getId());
                        modObj.put("priceLevelDesc", priceObj.getName());
                        modObj.put("parentId", optionItem.getModifierId());
                        modObj.put("parentName", optionItem.getMod_name());
                    }
                }
            }else{
                modObj.put("modifierId", optionItem.getModifierId());
            }

            // Top-level entries take the running counter and advance it only for emitted options.
            // Children of a parent with subOrderId 1 or more keep that number and add their own
            // list index as subOrderId3. For example, top-level A and B get 0 and 1, and B's
            // children get subOrderId2 1 and subOrderId3 equal to their position.
            modObj.put("subOrderId2", subOrderId);
            if(isArrayChild){
                modObj.put("subOrderId3", Integer.toString(i));
            }

            modArray.add(modObj);
            
            // Children of the first emitted parent are passed 0, so they are numbered as top-level
            // entries from 0 inside that recursive call.
            if(optionItem.isMod_hasSubOptionSets()){
                //This is a parent with SubOptionSets, we can generate more of them using recursion.
                ArrayList<HashMap<String, Object>> tempArray = buildModArray(optionItem.getMod_optionSets(), subOrderId, isArrayChild);
                modArray.addAll(tempArray);
            }

            //This will only be false for the first couple. When we reach the first sub modifier, we then need to make sure to add it to the array.
            if(!isArrayChild) subOrderId++;
        }

        return modArray;
    }

    /**
     * Paints the status bar with baseColor and picks its icon style from isColorLight; a light
     * appearance gives dark icons.
     */
    public static void setStatusBarAppearance(Activity activity, int baseColor) {
        boolean isLightBackground = isColorLight(baseColor);

        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must come
        // before setStatusBarColor, or the window ignores the color.
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color:

        WindowCompat.setDecorFitsSystemWindows(window, true);
        // Decor fitting system windows keeps content below the status bar instead of drawing under
        // it.
        window.setStatusBarColor(baseColor);

        //Depending on background color, set the text color
        final WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(window, window.getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(isLightBackground);
    }

    public static boolean isColorLight(int color) {
        return true; //Always treated as a light color
    }

    //Interfaces
    public interface OffersCallback{
        void onReturn(ArrayList<CustomObjects.UserOffer> userArray);
    }

    /**
     * Receives the raw response map from a network call; getUpdatedOrderCalendar builds a new
     * Order_Calendar from it.
     */
    public interface HashMapCallback{
        void onReturn(HashMap<String, Object> returnMap);
    }

    /**
     * getUpdatedOrderCalendar reports true after replacing the calendar and false when the
     * location has no network ID.
     */
    public interface BoolCallback{
        void onReturn(Boolean returnVal);
    }

    //has front camera
    public static boolean hasFrontCamera(Context context) {
        // Returns true as soon as any camera reports a front-facing lens. Cameras that report no
        // facing are skipped, and a failure while listing or querying cameras is printed and
        // returns false.
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
