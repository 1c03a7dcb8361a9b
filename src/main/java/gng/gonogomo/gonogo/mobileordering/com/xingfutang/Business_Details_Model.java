/*
 * Builds one business location from a server record held as a string-keyed map. The constructor
 * parses coordinates with a default fallback, turns "1" flags into booleans, dedupes future avoid
 * times, expands hour sets into a dated calendar and links each order type to its hour set. From
 * these it derives today's open/closed text and the available order types. It then lets geo info
 * mapped on the hour sets override the location fields, measures distance from the user's last
 * known location, and marks the location inactive when nothing is open. Derived values are
 * computed once in the constructor; the setters never recompute them.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public class Business_Details_Model {
    private String businessName, name, address, phone;
    private Double latitude, longitude;
    private String ntwkid, zip, city, state, loyalty, posLocationId, encToken, api_src, pos, email, urgentMsg, prepTime, dollarLockout, dollarLockoutBuffer;
    private String additionalDeliveryTime, deliveryCap, deliveryRangeWidth, accessLevel;
    private Boolean isActive, tipsEnabled, fireOrders, orderTracking;
    private CustomObjects.LocationConstants constants;
    private ArrayList<String> avoidTimes;
    private ArrayList<CustomObjects.HoursSet> hours;
    private ArrayList<CustomObjects.CustomOrderType> orderTypes;
    private String openCloseStr;
    private ArrayList<CustomObjects.CustomOrderType> availOTs;
    private String availOtStr;
    /**
     * Meters from HomeMaps_Activity.userLocation at construction time; set to 0 when the user
     * location or coordinates are unknown, so 0 does not by itself mean nearby.
     */
    private float distanceInMetersFromUser;
    private String ecommPrefix, ecommPubKey;
    private String imageURL;

    /**
     * Values are cast directly to String or ArrayList, so a key holding another type throws
     * ClassCastException, while a missing key just leaves that field null.
     */
    public Business_Details_Model(HashMap<String, Object> currentData) {
        this.businessName = (String) currentData.get("businessname");
        this.name = (String) currentData.get("loc_shortName");
        this.address = (String) currentData.get("businesslocation");
        this.phone = (String) currentData.get("phone");

        // Missing, empty or literal "null" text falls back to the default location, e.g. "null"
        // gives Constants.defaultLocation.latitude; non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        String lat = (String) currentData.get("Latitude");
        if (lat != null && !lat.equals("null") && !lat.isEmpty()) {
            this.latitude = Double.valueOf(lat);
        } else this.latitude = Constants.defaultLocation.latitude;

        String lon = (String) currentData.get("Longitude");
        if (lon != null && !lon.equals("null") && !lon.isEmpty()) {
            this.longitude = Double.valueOf(lon);
        } else this.longitude = Constants.defaultLocation.longitude;


        // Only the exact string "1" gives true; "0", "true", an Integer 1 or a missing key all
        // give false.
        this.isActive = Objects.equals(currentData.get("isActive"), "1");
        this.ntwkid = (String) currentData.get("ntwkid");
        this.zip = (String) currentData.get("businessZip");
        this.city = (String) currentData.get("City");
        this.state = (String) currentData.get("StateAbb");
        this.loyalty = (String) currentData.get("loyalty");
        this.posLocationId = (String) currentData.get("posLocationID");
        this.encToken = (String) currentData.get("cloverReqd");
        this.api_src = (String) currentData.get("api_src");
        this.pos = (String) currentData.get("pos");
        this.tipsEnabled = Objects.equals(currentData.get("tipsEnabled"), "1");
        this.email = (String) currentData.get("contactEmail");
        this.urgentMsg = (String) currentData.get("urgentMsg");
        this.prepTime = (String) currentData.get("prepTime");
        this.dollarLockout = (String) currentData.get("dlrLO");
        this.dollarLockoutBuffer = (String) currentData.get("dlrLO_timeBuff");
        this.fireOrders = Objects.equals(currentData.get("fireOrders"), "1");
        this.orderTracking = Objects.equals(currentData.get("orderTracking"), "1");


        // Built before the hours because the calendar below needs
        // constants.getFutureOrdersMaxDays().
        this.constants = new CustomObjects.LocationConstants((ArrayList<HashMap>) currentData.get("constants"));

        // Keeps each non-empty futureTime once, in first-seen order; null entries and entries
        // without futureTime are skipped, and a missing list gives an empty one. E.g.
        // [{futureTime:"10:00"},{futureTime:"10:00"},{}] becomes ["10:00"].
        ArrayList<HashMap> uaPeriods = (ArrayList<HashMap>) currentData.get("avoidTimes");
        ArrayList<String> avoidTimes = new ArrayList<>();
        if (uaPeriods != null) {
            HashMap tmpTime;
            String timeStr;
            for (int i = 0; i < uaPeriods.size(); i++) {
                tmpTime = uaPeriods.get(i);
                if (tmpTime != null && tmpTime.get("futureTime") != null) {
                    timeStr = (String) tmpTime.get("futureTime");
                    if (timeStr != null && !timeStr.isEmpty()) {
                        if (!avoidTimes.contains(timeStr)) {
                            avoidTimes.add(timeStr);
                        }
                    }
                }
            }
        }
        this.avoidTimes = avoidTimes;

        this.additionalDeliveryTime = (String) currentData.get("addlDelTime");
        this.deliveryCap = (String) currentData.get("deliveryCap");
        this.deliveryRangeWidth = (String) currentData.get("delRangeWidth");
        this.accessLevel = (String) currentData.get("accessLevel");

        // Raw hour sets are expanded into a calendar starting from now, limited by the max
        // future-order days; only the built sets are stored and matched against below.
        ArrayList<CustomObjects.HoursSet> uHS = CreateObjects.createHoursSets((ArrayList) currentData.get("hourSets"));
        ArrayList<CustomObjects.HoursSet> bHS = Helpers.buildHourSetCalendar(uHS, new Date(), constants.getFutureOrdersMaxDays());
        this.hours = bHS;

        ArrayList<CustomObjects.CustomOrderType> uOT = CreateObjects.createCustomOrderTypes((ArrayList)currentData.get("orderTypes"));

        // The first hour set flagged as default, used for order types that name no hour set; stays
        // null when none is flagged.
        CustomObjects.HoursSet defaultHS = null;
        for (CustomObjects.HoursSet hs: bHS) {
            if (hs.getDefault()) {
                defaultHS = hs;
                break;
            }
        }

        // An order type with an ID takes the first built hour set with the same ID and keeps no
        // hour set if none matches; an empty ID gets the default set, or nothing when there is no
        // default. getHourSetID is dereferenced, so it must not return null.
        for (int i = 0; i < uOT.size(); i++) {
            CustomObjects.CustomOrderType cOT = uOT.get(i);
            if (!cOT.getHourSetID().isEmpty()) {
                for (CustomObjects.HoursSet hourSet : bHS) {
                    if (hourSet.getHourSetID().equals(cOT.getHourSetID())) {
                        uOT.get(i).setHourSet(hourSet);
                        break;
                    }
                }
            } else if (defaultHS != null) {
                uOT.get(i).setHourSet(defaultHS);
            }
        }

        this.orderTypes = uOT;

        // Order matters here: the open/closed text needs hours, availOTs needs orderTypes with
        // hour sets attached, and availOtStr reads the availOTs assigned on the line above.
        this.openCloseStr = Helpers.getOpenCloseForToday(this.getHours());
        ArrayList<CustomObjects.CustomOrderType> checkedOrderTypes = Helpers.checkOtHoursForClosed(this.orderTypes);
        this.availOTs = checkedOrderTypes;
        this.availOtStr = Helpers.getAvailOrderTypesStr(this.getAvailOTs());

        // Geo info mapped on the hour sets overrides the location details
        HashMap<String, String> hsGeoInfo = (HashMap) Helpers.getHsMappingGeoInfo(hours);
        // Works on the built hour sets; each non-empty mapped value replaces its field, e.g. a
        // mapped latitude "40.1" replaces the parsed Latitude, while missing or empty keys leave
        // the field as it was. Mapped coordinates go through Double.parseDouble, which throws on
        // non-numeric text.
        if (!hsGeoInfo.isEmpty()) {

            if (hsGeoInfo.get("latitude") != null && !hsGeoInfo.get("latitude").toString().equals("")) {
                this.latitude = Double.parseDouble(hsGeoInfo.get("latitude"));
            }

            if (hsGeoInfo.get("longitude") != null && !hsGeoInfo.get("longitude").toString().equals("")) {
                this.longitude = Double.parseDouble(hsGeoInfo.get("longitude"));
            }

            if (hsGeoInfo.get("address") != null && !hsGeoInfo.get("address").toString().equals("")) {
                this.address = hsGeoInfo.get("address");
            }

            if (hsGeoInfo.get("city") != null && !hsGeoInfo.get("city").toString().equals("")) {
                this.city = hsGeoInfo.get("city"); }

            if (hsGeoInfo.get("state") != null && !hsGeoInfo.get("state").toString().equals("")) {
                this.state = hsGeoInfo.get("state");
            }

            if (hsGeoInfo.get("zip") != null && !hsGeoInfo.get("zip").toString().equals("")) {
                this.zip = hsGeoInfo.get("zip");
            }

            if (hsGeoInfo.get("locName") != null && !hsGeoInfo.get("locName").toString().equals("")) {
                this.name = hsGeoInfo.get("locName");
            }

        }

        // Uses the final coordinates after any hour-set override, so this step has to stay below
        // the override block.
        Location userLocation = HomeMaps_Activity.userLocation;
        if (userLocation != null && getLatitude() != null && getLongitude() !=null) {
            // The provider name is irrelevant here; this Location only carries coordinates for
            // distanceTo.
            Location loc = new Location("");
            loc.setLatitude(getLatitude());
            loc.setLongitude(getLongitude());
            this.distanceInMetersFromUser = userLocation.distanceTo(loc);
        }
        else {
            this.distanceInMetersFromUser = 0;
        }

        // A location without hours or open order types is treated as inactive
        if (getHours().isEmpty() || getAvailOTs().isEmpty() || getOpenCloseStr().equals("Closed") || getAvailOtStr().isEmpty()) {
            this.isActive = false;
        }

        // Read straight from the record and not used in any derivation above, so their position in
        // the constructor does not affect other fields.
        this.ecommPrefix = (String)currentData.get("ecommPrefix");
        this.ecommPubKey = (String)currentData.get("ecommPubKey");

        this.imageURL = (String)currentData.get("imageURL");
    }

    /**
     * Each setter only replaces the stored reference; changing hours or orderTypes does not
     * refresh openCloseStr, availOTs, availOtStr, distance or isActive, which are computed only in
     * the constructor.
     */
    public String getBusinessName() {
        return this.businessName;
    }
    public void setBusinessName(String input) {
        this.businessName = input;
    }

    public String getName() { return this.name; }
    public void setName(String input) { this.name = input; }

    public String getAddress() { return this.address; }
    public void setAddress(String input) { this.address = input; }

    /**
     * Returns the stored list itself, so a caller changing it changes this model's hours without
     * updating the derived open/closed text.
     */
    public ArrayList<CustomObjects.HoursSet> getHours() {
        return this.hours;
    }
    public void setHours(ArrayList<CustomObjects.HoursSet> input) {
        this.hours = input;
    }

    public String getPhone() {
        return this.phone;
    }
    public void setPhone(String input) {
        this.phone = input;
    }

    public ArrayList<CustomObjects.CustomOrderType> getOrderTypes() {
        return this.orderTypes;
    }
    public void setOrderTypes(ArrayList<CustomObjects.CustomOrderType> input) { this.orderTypes = input; }

    /**
     * Holds the order types still open after the closed-hours check, which can be fewer than
     * getOrderTypes returns.
     */
    public ArrayList<CustomObjects.CustomOrderType> getAvailOTs() {
        return this.availOTs;
    }
    public void setAvailOTs(ArrayList<CustomObjects.CustomOrderType> input) { this.availOTs = input; }

    public Double getLatitude() { return this.latitude; }
    public void setLatitude(Double input) { this.latitude = input; }

    public Double getLongitude() { return this.longitude; }
    public void setLongitude(Double input) { this.longitude = input; }

    /**
     * Reflects both the server "isActive" flag and the constructor's inactive rule, not the raw
     * server value.
     */
    public Boolean getIsActive() { return this.isActive; }
    public void setIsActive(Boolean input) { this.isActive = input; }

    public String getNtwkid() { return this.ntwkid; }
    public void setNtwkid(String input) { this.ntwkid = input; }

    public String getZip() { return this.zip; }
    public void setZip(String input) { this.zip = input; }

    public String getCity() { return this.city; }
    public void setCity(String input) { this.city = input; }

    public String getState() { return this.state; }
    public void setState(String input) { this.state = input; }

    public String getLoyalty() { return this.loyalty; }
    public void setLoyalty(String input) { this.loyalty = input; }

    public String getPosLocationId() { return this.posLocationId; }
    public void setPosLocationId(String input) { this.posLocationId = input; }

    public String getEncToken() { return this.encToken; }
    public void setEncToken(String input) { this.encToken = input; }

    public String getApi_src() { return this.api_src; }
    public void setApi_src(String input) { this.api_src = input; }

    public String getPos() { return this.pos; }
    public void setPos(String input) { this.pos = input; }

    public Boolean getTipsEnabled() { return this.tipsEnabled; }
    public void setTipsEnabled(Boolean input) { this.tipsEnabled = input; }

    public String getEmail() { return this.email; }
    public void setEmail(String input) { this.email = input; }

    public String getUrgentMsg() { return this.urgentMsg; }
    public void setUrgentMsg(String input) { this.urgentMsg = input; }

    public String getPrepTime() { return this.prepTime; }
    public void setPrepTime(String input) { this.prepTime = input; }

    public String getDollarLockout() {
        return this.dollarLockout;
    }
    public void setDollarLockout(String input) {
        this.dollarLockout = input;
    }

    public String getDollarLockoutBuffer() {
        return this.dollarLockoutBuffer;
    }
    public void setDollarLockoutBuffer(String input) {
        this.dollarLockoutBuffer = input;
    }

    public Boolean getFireOrders() { return this.fireOrders; }
    public void setFireOrders(Boolean input) { this.fireOrders = input; }

    public Boolean getOrderTracking() { return this.orderTracking; }
    public void setOrderTracking(Boolean input) { this.orderTracking = input; }

    public CustomObjects.LocationConstants getConstants() { return  this.constants; }
    public void setConstants(CustomObjects.LocationConstants input) { this.constants = input; }

    /**
     * The deduplicated futureTime strings built in the constructor; a setter call can store a list
     * with duplicates.
     */
    public ArrayList<String> getAvoidTimes() { return this.avoidTimes; }
    public void setAvoidTimes(ArrayList<String> input) { this.avoidTimes = input; }

    /**
     * Today's open/closed text from the hour-set calendar; "Closed" is the value the constructor
     * treats as inactive.
     */
    public String getOpenCloseStr() {return this.openCloseStr;}

    public void setOpenCloseStr(String input) {this.openCloseStr = input;}

    public String getAvailOtStr() { return this.availOtStr; }
    public void setAvailOtStr(String input) { this.availOtStr = input; }

    /**
     * Not recomputed when the user moves or when coordinates are changed through the setters.
     */
    public float getDistanceInMetersFromUser() { return this.distanceInMetersFromUser; }
    public void setDistanceInMetersFromUser(float input) { this.distanceInMetersFromUser = input; }


    public String getAdditionalDeliveryTime() {
        return this.additionalDeliveryTime;
    }
    public void setAdditionalDeliveryTime(String input) {
        this.additionalDeliveryTime = input;
    }

    public String getDeliveryCap() {
        return this.deliveryCap;
    }
    public void setDeliveryCap(String input) {
        this.deliveryCap = input;
    }

    public String getDeliveryRangeWidth() {
        return this.deliveryRangeWidth;
    }
    public void setDeliveryRangeWidth(String input) {
        this.deliveryRangeWidth = input;
    }

    public String getAccessLevel() { return this.accessLevel; }
    public void setAccessLevel(String input) { this.accessLevel = input; }

    public String getEcommPrefix() { return this.ecommPrefix; }
    public void setEcommPrefix(String input) { this.ecommPrefix = input; }

    public String getEcommPubKey() { return this.ecommPubKey; }
    public void setEcommPubKey(String input) { this.ecommPubKey= input; }

    public String getImageURL() { return this.imageURL; }
    public void setImageURL(String input) { this.imageURL = input; }
}
