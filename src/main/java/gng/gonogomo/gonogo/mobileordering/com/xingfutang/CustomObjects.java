/*
 * Holds the app's state as plain objects, most with a getter and setter per field, plus one shared
 * helper, str, that turns any map value into text and gives "" for a missing key or a value that
 * prints as "null". Business is the only type that builds other objects: it turns each server
 * location map into a Business_Details_Model and merges the partner's constant maps into one
 * LocationConstants. LocationConstants keeps the merged map and parses a value each time a getter
 * reads it, so a bad value falls back to a default rather than failing. The other types fill their
 * defaults in their constructors, and a field with no constructor default stays null or zero until
 * a setter runs.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's data objects: the partner and its locations' settings, order types and hours, cards,
 * offers, totals and the client-side checkout state. Most are filled by CreateObjects from server
 * maps; Business and LocationConstants read their own maps.
 */
public class CustomObjects {

    /**
     * The value under key as text; a missing key or a JSON null ("null") gives "".
     */
    private static String str(Map<?, ?> data, String key) {
        // Map.get returns null both for an absent key and for a key stored with a null value, so
        // both cases reach the "" branch alike. The map itself must not be null, or this line
        // throws NullPointerException.
        Object value = data.get(key);
        // Any other value is returned through toString, so the type sent by the server shapes the
        // text: Integer 1 gives "1", Double 1.0 gives "1.0", Boolean true gives "true". Callers
        // that compare text, like bool below, see those differences.
        return (value == null || value.toString().equals("null")) ? "" : value.toString();
    }

    /**
     * The partner record (the _data of business/partner/{partnerID}/data): its locations, its
     * partner-wide constants and the guest session tokens.
     */
    public static class Business {
        /**
         * Set only by the map constructor, which builds a LocationConstants even when "constants"
         * is missing, so a Business read from a map has non-null constants. Only one made with the
         * no-arg constructor leaves it null.
         */
        private LocationConstants constants;
        /**
         * The getter hands out this list itself, not a copy, so a caller that adds or removes
         * locations changes what every later reader of this Business sees.
         */
        private ArrayList<Business_Details_Model> locations;
        /**
         * Each stays "" unless the map constructor finds the key; str turns a missing key or a
         * JSON null into "", so none of these is null after either constructor.
         */
        private String guestToken, guestRefreshToken, legacyToken, minVersion;

        /**
         * Not fetched yet: no constants (null), no locations, empty strings.
         */
        public Business() {
            // Made before any read so the map constructor, which runs this() first, can append to
            // it at once.
            this.locations = new ArrayList<>();
            this.guestToken = "";
            this.guestRefreshToken = "";
            this.legacyToken = "";
            this.minVersion = "";
        }

        /**
         * Reads "locations" (each map becomes a Business_Details_Model), "constants", "guestToken",
         * "guestRefreshToken", "legacyToken" and "minVersion".
         */
        public Business(HashMap<String, Object> data) {
            // Runs the no-arg constructor first so the list exists and every string starts as "";
            // without it the add below would throw NullPointerException on a null list.
            this();
            // The instanceof test fails for a missing key (null), a map or any other non-ArrayList
            // value, leaving the location list empty instead of throwing ClassCastException.
            if (data.get("locations") instanceof ArrayList) {
                // The unchecked cast trusts every element to be a map; an element of another type
                // throws ClassCastException when the loop assigns it, and a null element would
                // reach the model's constructor as null.
                for (HashMap<String, Object> location : (ArrayList<HashMap<String, Object>>) data.get("locations")) {
                    // Locations are added in the server's order with duplicates kept, so a scan by
                    // network id, like the one in AdapterSectionRecycler's constructor, ends on
                    // the last matching entry.
                    this.locations.add(new Business_Details_Model(location));
                }
            }
            // A missing or non-list "constants" passes null, which LocationConstants treats as no
            // maps, so every getter on it then returns its fallback ("", false, 0 or -1).
            this.constants = new LocationConstants(data.get("constants") instanceof ArrayList ? (ArrayList<HashMap>) data.get("constants") : null);
            // For example, a map with "guestToken" mapped to JSON null, or without the key, leaves
            // guestToken as "".
            this.guestToken = str(data, "guestToken");
            this.guestRefreshToken = str(data, "guestRefreshToken");
            this.legacyToken = str(data, "legacyToken");
            this.minVersion = str(data, "minVersion");
        }

        /**
         * Returns null only for an object built with the no-arg constructor; callers reading
         * settings before the partner data loads must check for that.
         */
        public LocationConstants getConstants() { return this.constants; }
        /**
         * The live list, shared with any caller; it is empty, never null, after either
         * constructor.
         */
        public ArrayList<Business_Details_Model> getLocations() { return this.locations; }
        public String getGuestToken() { return this.guestToken; }
        public String getGuestRefreshToken() { return this.guestRefreshToken; }
        public String getLegacyToken() { return this.legacyToken; }
        public String getMinVersion() { return this.minVersion; }
    }

    /**
     * Settings of a location or of the partner, from a list of maps read together. Each getter
     * reads the key named as the getter without "get" (getTipAmt1 reads "tipAmt1"). Values may be
     * strings or numbers; booleans are true for "1" or "true"; colours are "r,g,b" strings. A
     * missing key gives "", false, 0, or -1 for the tip positions (-1 is no default tip).
     */
    public static class LocationConstants {
        /**
         * Filled once in the constructor and private with no setter, so the settings cannot change
         * after construction; each getter re-reads and re-parses this map on every call.
         */
        private final HashMap<String, Object> data = new HashMap<>();

        /**
         * Maps are merged in list order and a later map overwrites an earlier one's key: for
         * [{"tipAmt1": "15"}, {"tipAmt1": "18"}], getTipAmt1 returns 18.0. A null list or null
         * entries add nothing, leaving an empty map.
         */
        public LocationConstants(ArrayList<HashMap> constants) {
            if (constants != null) {
                for (HashMap map : constants) {
                    if (map != null) {
                        // putAll copies the key-value pairs into this map, so later edits to a
                        // source map's entries do not change these settings, though the value
                        // objects themselves are shared.
                        data.putAll(map);
                    }
                }
            }
        }

        /**
         * Exact text match on str's result: "1" and "true" are true, as are Integer 1 and Boolean
         * true; "TRUE", "yes", " 1", Double 1.0 ("1.0") and a missing key ("") are all false.
         */
        private boolean bool(String key) {
            String value = str(data, key);
            return value.equals("1") || value.equals("true");
        }

        /**
         * Parses the value's text as a double; any text that does not parse, including the "" that
         * str returns for a missing key, falls back.
         */
        private double number(String key, double fallback) {
            try {
                // Double.parseDouble ignores leading and trailing whitespace and accepts "NaN" and
                // "Infinity", so " 15 " gives 15.0 and "NaN" gives NaN rather than the fallback.
                return Double.parseDouble(str(data, key));
            } catch (NumberFormatException e) {
                // Here "abc" or "" becomes the given fallback, so no getter below throws on a
                // malformed value.
                return fallback;
            }
        }

        /**
         * These string getters hand back the stored text unparsed; a colour such as "255,128,0" is
         * split into numbers by the caller, and an unset key gives "".
         */
        public String getBaseColor_app() { return str(data, "baseColor_app"); }
        public String getAccentColor_app() { return str(data, "accentColor_app"); }
        public String getAccentColorSecondary_app() { return str(data, "accentColorSecondary_app"); }
        public String getNavColor_app() { return str(data, "navColor_app"); }
        public String getNavigationTitleColor() { return str(data, "navigationTitleColor"); }
        public String getButtonBackgroundColor() { return str(data, "buttonBackgroundColor"); }
        public String getButtonTextColor() { return str(data, "buttonTextColor"); }
        public String getActivityIndicatorColor() { return str(data, "activityIndicatorColor"); }
        public String getNavBarImage() { return str(data, "navBarImage"); }
        public String getAppLogo() { return str(data, "appLogo"); }
        public String getMapPinIcon() { return str(data, "mapPinIcon"); }
        public String getMapPinGray() { return str(data, "mapPinGray"); }
        public String getEmptyCartMessage() { return str(data, "emptyCartMessage"); }
        public String getSpecialInstructionsInfo() { return str(data, "specialInstructionsInfo"); }
        public String getPakmsKey() { return str(data, "pakmsKey"); }
        /**
         * Returned as raw text; nothing in this class turns it into a flag, so callers decide what
         * each value means.
         */
        public String getTipDollarPercent() { return str(data, "tipDollarPercent"); }
        public String getLoyaltyCurrency() { return str(data, "loyaltyCurrency"); }
        public String getSupportEmail() { return str(data, "supportEmail"); }
        public String getSupportEmailCC() { return str(data, "supportEmailCC"); }
        public String getSupportEmailBCC() { return str(data, "supportEmailBCC"); }

        /**
         * Every boolean getter reads through bool, so each is false when the key is missing, the
         * constants were empty, or the value is any text other than "1" or "true".
         */
        public boolean getOrderTextUpdates() { return bool("orderTextUpdates"); }
        public boolean getAllowUnattended() { return bool("allowUnattended"); }
        public boolean getAllowsZeroDolTicket() { return bool("allowsZeroDolTicket"); }
        public boolean getAllowsCatering() { return bool("allowsCatering"); }
        public boolean getNotesEnabled() { return bool("notesEnabled"); }
        public boolean getShowConfirmLocation() { return bool("showConfirmLocation"); }
        public boolean getHasSubBrands() { return bool("hasSubBrands"); }
        public boolean getHasLoyalty() { return bool("hasLoyalty"); }
        public boolean getHasMobilePay() { return bool("hasMobilePay"); }
        public boolean getShowEarn() { return bool("showEarn"); }
        public boolean getForgotToScan() { return bool("forgotToScan"); }
        public boolean getReqZip() { return bool("reqZip"); }
        public boolean getReqAddress() { return bool("reqAddress"); }
        public boolean getVerifyPhone() { return bool("verifyPhone"); }

        /**
         * The cast to int truncates toward zero: "7.9" gives 7 and "-1.5" gives -1; NaN gives 0,
         * and values outside the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
         */
        public int getFutureOrdersMaxDays() { return (int) number("futureOrdersMaxDays", 0); }
        public int getNotesCharLength() { return (int) number("notesCharLength", 0); }
        /**
         * Kept as double so fractional presets survive: "2.5" gives 2.5; a missing or unparsable
         * value gives 0.0.
         */
        public double getTipAmt1() { return number("tipAmt1", 0); }
        public double getTipAmt2() { return number("tipAmt2", 0); }
        /**
         * -1 is returned only when parsing fails; a stored "0" gives 0, which is a real position,
         * and "1.9" truncates to 1.
         */
        public int getTipDefaultPos() { return (int) number("tipDefaultPos", -1); }
        public int getTipDefaultDeliveryPos() { return (int) number("tipDefaultDeliveryPos", -1); }
    }

    /**
     * Filled through setters; the constructor sets most strings to "", but posID, userInput,
     * dollarPercent and feeLabel stay null until their setters run.
     */
    public static class CustomOrderType {
        private String dispName, type, posID, dbID, prompt, userInput, completionMsg, orderType;
        private String dollarPercent, feeLabel, description, iconImg, hourSetID;
        /**
         * Boxed and null until set: getDispOrder returns null on a new object, and unboxing that
         * to int would throw NullPointerException.
         */
        private Integer dispOrder, fee;
        /**
         * delivery and allowsFuture start false, while taxable stays null until setTaxable runs.
         */
        private Boolean delivery, taxable, allowsFuture;
        private ArrayList<CotMapping> mappings;
        /**
         * Starts as an empty HoursSet rather than null, so getHourSet().getMappings() works on a
         * new order type; only setHourSet(null) makes it null.
         */
        private HoursSet hourSet;

        /**
         * No order type chosen: empty strings and mappings, an empty hour set, not delivery and no
         * future orders.
         */
        public CustomOrderType() {
            this.dispName = "";
            this.type = "";
            this.dbID = "";
            this.prompt = "";
            this.completionMsg = "";
            this.orderType = "";
            this.description = "";
            this.iconImg = "";
            this.hourSetID = "";
            this.delivery = false;
            this.allowsFuture = false;
            this.mappings = new ArrayList<>();
            // A fresh HoursSet has empty mappings and time periods, so code that loops over them
            // on an unchosen order type runs zero times.
            this.hourSet = new HoursSet();
        }

        public String getDispName() { return this.dispName; }
        public void setDispName(String input) { this.dispName = input; }
        public Integer getDispOrder() { return this.dispOrder; }
        public void setDispOrder(Integer input) { this.dispOrder = input; }
        public String getType() { return this.type; }
        public void setType(String input) { this.type = input; }
        public void setPosID(String input) { this.posID = input; }
        public String getDbID() { return this.dbID; }
        public void setDbID(String input) { this.dbID = input; }
        public String getPrompt() { return this.prompt; }
        public void setPrompt(String input) { this.prompt = input; }
        public void setUserInput(String input) { this.userInput = input; }
        public Boolean getDelivery() { return this.delivery; }
        public void setDelivery(Boolean input) { this.delivery = input; }
        public ArrayList<CotMapping> getMappings() { return this.mappings; }
        /**
         * Stores the given list itself, so the caller and this order type share it; later edits to
         * that list show here.
         */
        public void setMappings(ArrayList<CotMapping> input) { this.mappings = input; }
        public String getCompletionMsg() { return this.completionMsg; }
        public void setCompletionMsg(String input) { this.completionMsg = input; }
        public String getOrderType() { return this.orderType; }
        public void setOrderType(String input) { this.orderType = input; }
        public void setFee(Integer input) { this.fee = input; }
        public void setTaxable(Boolean input) { this.taxable = input; }
        public String getDescription() { return this.description; }
        public void setDescription(String input) { this.description = input; }
        public Boolean getAllowsFuture() { return this.allowsFuture; }
        public void setAllowsFuture(Boolean input) { this.allowsFuture = input; }
        public void setDollarPercent(String input) { this.dollarPercent = input; }
        public void setFeeLabel(String input) { this.feeLabel = input; }
        public String getIconImg() { return this.iconImg; }
        public void setIconImg(String input) { this.iconImg = input; }
        public String getHourSetID() { return this.hourSetID; }
        public void setHourSetID(String input) { this.hourSetID = input; }
        public HoursSet getHourSet() { return this.hourSet; }
        public void setHourSet(HoursSet input) { this.hourSet = input; }
    }

    /**
     * Opening hours: weekly mappings from the server, and the dated [open, close] periods that
     * Helpers.buildHourSetCalendar works out from them.
     */
    public static class HoursSet {
        /**
         * hourSetID and timeZoneAbb start as "", while name, description and timeZoneLong stay
         * null until set.
         */
        private String hourSetID, name, description, timeZoneAbb, timeZoneLong;
        private Boolean isDefault;
        /**
         * A primitive, so it starts false and only setClosed changes it.
         */
        private boolean closed;
        private ArrayList<HoursSetMapping> mappings;
        /**
         * Each inner list is one period of dates; the outer list starts empty and setTimePeriods
         * swaps in a new list rather than copying it.
         */
        private ArrayList<List<Date>> timePeriods;

        public HoursSet() {
            this.hourSetID = "";
            this.timeZoneAbb = "";
            // Starts false, so getDefault returns false rather than null on a new set;
            // setDefault(null) would make it null again.
            this.isDefault = false;
            this.mappings = new ArrayList<>();
            this.timePeriods = new ArrayList<>();
        }

        public String getHourSetID() { return this.hourSetID; }
        public void setHourSetID(String input) { this.hourSetID = input; }
        public void setName(String input) { this.name = input; }
        public void setDescription(String input) { this.description = input; }
        public Boolean getDefault() { return this.isDefault; }
        public void setDefault(Boolean input) { this.isDefault = input; }
        public String getTimeZoneAbb() { return this.timeZoneAbb; }
        public void setTimeZoneAbb(String input) { this.timeZoneAbb = input; }
        public void setTimeZoneLong(String input) { this.timeZoneLong = input; }
        public ArrayList<HoursSetMapping> getMappings() { return this.mappings; }
        public void setMappings(ArrayList<HoursSetMapping> input) { this.mappings = input; }
        public ArrayList<List<Date>> getTimePeriods() { return this.timePeriods; }
        public void setTimePeriods(ArrayList<List<Date>> input) { this.timePeriods = input; }
        public void setClosed(boolean input) { this.closed = input; }
    }

    /**
     * One weekly opening: days are 0 (Sunday) to 6, times "HH:mm" in UTC.
     */
    public static class HoursSetMapping {
        /**
         * No constructor sets these, so every getter on a new mapping returns null until its
         * setter runs; a caller parsing dayStart or startUTC must have them set first.
         */
        private String hsmID, hsID, dayStart, dayCutoff, startUTC, cutoffUTC;
        private String lat, longt, address, city, stateAbb, zip, locName;

        public void setHsmID(String input) { this.hsmID = input; }
        public void setHsID(String input) { this.hsID = input; }
        public String getDayStart() { return this.dayStart; }
        public void setDayStart(String input) { this.dayStart = input; }
        public String getDayCutoff() { return this.dayCutoff; }
        public void setDayCutoff(String input) { this.dayCutoff = input; }
        public String getStartUTC() { return this.startUTC; }
        public void setStartUTC(String input) { this.startUTC = input; }
        public String getCutoffUTC() { return this.cutoffUTC; }
        public void setCutoffUTC(String input) { this.cutoffUTC = input; }
        /**
         * Coordinates are kept as text, so whoever places them on a map parses them to numbers.
         */
        public String getLat() { return this.lat; }
        public void setLat(String input) { this.lat = input; }
        public String getLongt() { return this.longt; }
        public void setLongt(String input) { this.longt = input; }
        public String getAddress() { return this.address; }
        public void setAddress(String input) { this.address = input; }
        public String getCity() { return this.city; }
        public void setCity(String input) { this.city = input; }
        public String getStateAbb() { return this.stateAbb; }
        public void setStateAbb(String input) { this.stateAbb = input; }
        public String getZip() { return this.zip; }
        public void setZip(String input) { this.zip = input; }
        public String getLocName() { return this.locName; }
        public void setLocName(String input) { this.locName = input; }
    }

    /**
     * A field an order type asks the customer for; userInput holds the answer.
     */
    public static class CotMapping {
        /**
         * value, userHint and userInput start as "", so a field with no answer reads as empty
         * text; mappingDBID stays null until set.
         */
        private String mappingDBID, value, userHint, userInput;
        /**
         * A primitive, so it is 0 until setDispOrder runs.
         */
        private int dispOrder;

        public CotMapping() {
            this.value = "";
            this.userHint = "";
            this.userInput = "";
        }

        public void setMappingDBID(String input) { this.mappingDBID = input; }
        public String getValue() { return this.value; }
        public void setValue(String input) { this.value = input; }
        public String getUserHint() { return this.userHint; }
        public void setUserHint(String input) { this.userHint = input; }
        public String getUserInput() { return this.userInput; }
        public void setUserInput(String input) { this.userInput = input; }
        public void setDispOrder(int input) { this.dispOrder = input; }
    }

    /**
     * A saved or entered card (or a gift card); the clean* values are the decrypted ones.
     */
    public static class CreditCard {
        /**
         * The constructor sets most of these to "", but nickName, exDate, makeDefault, qrCode and
         * custID are never assigned there and stay null until their setters run.
         */
        private String fullName, last4, nickName, cardType, methodID, rawCode, exDate, keyset, salt;
        private String makeDefault, cvv, token, qrCode, sourceToken, custID, location, ntwkid;
        private String cardAddress, cardZip, cardState, cardCity;
        private String cleanCardType, cleanFullName, cleanLast4, cleanExDate;
        /**
         * Null until setQrCreatedAt runs.
         */
        private Date qrCreatedAt;
        /**
         * Starts as an empty list; setCustIdArr replaces it with the caller's list rather than a
         * copy.
         */
        private ArrayList<HashMap<String, String>> custIdArr;
        /**
         * Boxed: false after construction, but setSquareVaulted(null) would make getSquareVaulted
         * return null.
         */
        private Boolean squareVaulted;
        /**
         * A primitive, false until setSelected(true), so a new card starts unselected.
         */
        private boolean selected;

        /**
         * No card: every string is empty and the card is not vaulted with Square.
         */
        public CreditCard() {
            this.fullName = "";
            this.last4 = "";
            this.cardType = "";
            this.methodID = "";
            this.rawCode = "";
            this.keyset = "";
            this.salt = "";
            this.cvv = "";
            this.token = "";
            this.sourceToken = "";
            this.location = "";
            this.ntwkid = "";
            this.cardAddress = "";
            this.cardZip = "";
            this.cardState = "";
            this.cardCity = "";
            this.cleanCardType = "";
            this.cleanFullName = "";
            this.cleanLast4 = "";
            this.cleanExDate = "";
            this.custIdArr = new ArrayList<>();
            this.squareVaulted = false;
        }

        public void setFullName(String input) { this.fullName = input; }
        public String getLast4() { return this.last4; }
        public void setLast4(String input) { this.last4 = input; }
        public void setNickName(String input) { this.nickName = input; }
        public void setCardType(String input) { this.cardType = input; }
        public String getMethodID() { return this.methodID; }
        public void setMethodID(String input) { this.methodID = input; }
        public String getRawCode() { return this.rawCode; }
        public void setRawCode(String input) { this.rawCode = input; }
        public void setExDate(String input) { this.exDate = input; }
        public String getKeyset() { return this.keyset; }
        public void setKeyset(String input) { this.keyset = input; }
        public String getSalt() { return this.salt; }
        public void setSalt(String input) { this.salt = input; }
        public void setMakeDefault(String input) { this.makeDefault = input; }
        public String getCvv() { return this.cvv; }
        public void setCvv(String input) { this.cvv = input; }
        public String getToken() { return this.token; }
        public void setToken(String input) { this.token = input; }
        public void setQrCode(String input) { this.qrCode = input; }
        public void setQrCreatedAt(Date input) { this.qrCreatedAt = input; }
        public String getSourceToken() { return this.sourceToken; }
        public void setSourceToken(String input) { this.sourceToken = input; }
        public void setCustID(String input) { this.custID = input; }
        public void setCustIdArr(ArrayList<HashMap<String, String>> input) { this.custIdArr = input; }
        public String getLocation() { return this.location; }
        public void setLocation(String input) { this.location = input; }
        public String getNtwkid() { return this.ntwkid; }
        public void setNtwkid(String input) { this.ntwkid = input; }
        public Boolean getSquareVaulted() { return this.squareVaulted; }
        public void setSquareVaulted(Boolean input) { this.squareVaulted = input; }
        public String getCardAddress() { return this.cardAddress; }
        public void setCardAddress(String input) { this.cardAddress = input; }
        public String getCardZip() { return this.cardZip; }
        public void setCardZip(String input) { this.cardZip = input; }
        public String getCardState() { return this.cardState; }
        public void setCardState(String input) { this.cardState = input; }
        public String getCardCity() { return this.cardCity; }
        public void setCardCity(String input) { this.cardCity = input; }
        public String getCleanCardType() { return this.cleanCardType; }
        public void setCleanCardType(String input) { this.cleanCardType = input; }
        public String getCleanFullName() { return this.cleanFullName; }
        public void setCleanFullName(String input) { this.cleanFullName = input; }
        public String getCleanLast4() { return this.cleanLast4; }
        public void setCleanLast4(String input) { this.cleanLast4 = input; }
        public String getCleanExDate() { return this.cleanExDate; }
        public void setCleanExDate(String input) { this.cleanExDate = input; }
        public boolean isSelected() { return this.selected; }
        public void setSelected(boolean input) { this.selected = input; }
    }

    /**
     * A reward the user holds. The description is also read as a field.
     */
    public static class UserOffer {
        /**
         * Public, so code may read or write it directly; the getter and setter use this same
         * field, so either route sees the same text.
         */
        public String description;
        /**
         * id, longDescription, orderType and image start as ""; userId, appliesTo, locationId,
         * status and type stay null until set.
         */
        private String id, longDescription, userId, appliesTo, locationId, orderType, status, type, image;
        private ArrayList<HashMap<String, String>> offerLocationMappings;
        private HashMap<String, Object> validityMarkers;
        /**
         * Primitives: amount and minOrderAmount are 0 until set, so a new offer has no minimum
         * order.
         */
        private int amount, minOrderAmount;
        /**
         * A primitive, so a new offer is not valid until setValid(true) runs.
         */
        private boolean valid;
        /**
         * Both dates stay null until set, so getExpirationDate on a new offer returns null.
         */
        private Date redeemableDate, expirationDate;

        public UserOffer() {
            this.description = "";
            this.id = "";
            this.longDescription = "";
            this.orderType = "";
            this.image = "";
            this.offerLocationMappings = new ArrayList<>();
            this.validityMarkers = new HashMap<>();
        }

        public String getId() { return this.id; }
        public void setId(String input) { this.id = input; }
        public String getDescription() { return this.description; }
        public void setDescription(String input) { this.description = input; }
        /**
         * Raw, because readers take the location maps as HashMap<String, Object>.
         */
        public ArrayList getOfferLocationMappings() { return this.offerLocationMappings; }
        /**
         * Keeps the given list itself; the raw getter above returns that same object, not a copy.
         */
        public void setOfferLocationMappings(ArrayList<HashMap<String, String>> input) { this.offerLocationMappings = input; }
        /**
         * Raw, because readers take the markers as HashMap<String, Boolean>.
         */
        public HashMap getValidityMarkers() { return this.validityMarkers; }
        /**
         * Stored as given; the raw getter returns this same map.
         */
        public void setValidityMarkers(HashMap<String, Object> input) { this.validityMarkers = input; }
        public String getLongDescription() { return this.longDescription; }
        public void setLongDescription(String input) { this.longDescription = input; }
        public void setAmount(int input) { this.amount = input; }
        public void setUserId(String input) { this.userId = input; }
        public void setAppliesTo(String input) { this.appliesTo = input; }
        public void setLocationId(String input) { this.locationId = input; }
        public String getOrderType() { return this.orderType; }
        public void setOrderType(String input) { this.orderType = input; }
        public boolean isValid() { return this.valid; }
        public void setValid(boolean input) { this.valid = input; }
        public void setStatus(String input) { this.status = input; }
        public int getMinOrderAmount() { return this.minOrderAmount; }
        public void setMinOrderAmount(int input) { this.minOrderAmount = input; }
        public void setType(String input) { this.type = input; }
        public String getImage() { return this.image; }
        public void setImage(String input) { this.image = input; }
        public void setRedeemableDate(Date input) { this.redeemableDate = input; }
        public Date getExpirationDate() { return this.expirationDate; }
        public void setExpirationDate(Date input) { this.expirationDate = input; }
    }

    /**
     * Order totals in cents.
     */
    public static class Totals {
        /**
         * Primitive fields start at 0 except total, which the constructor sets to -1. In cents, a
         * subTotal of 1250 is 12.50.
         */
        private int subTotal, tip, tax, total, minOrderAmt;
        /**
         * Starts as an empty map, not null, so reading a key from a new Totals returns null rather
         * than throwing.
         */
        private HashMap<String, Object> fee;
        /**
         * A raw list with a setter only; it starts empty.
         */
        private ArrayList<HashMap> lineItems;
        private Discount discount;
        private String serviceFeeId;

        /**
         * Not loaded yet: a total of -1, no fee and a zero discount.
         */
        public Totals() {
            // A loaded total of 0 stays distinguishable from this -1, so a reader can tell a
            // zero-cost order from totals not yet filled.
            this.total = -1;
            this.fee = new HashMap<>();
            this.lineItems = new ArrayList<>();
            // A fresh Discount has name "", amount 0 and percentage 0, so
            // getDiscount().getAmount() works on a new Totals; only setDiscount(null) makes it
            // null.
            this.discount = new Discount();
            this.serviceFeeId = "";
        }

        public int getSubTotal() { return this.subTotal; }
        public void setSubTotal(int input) { this.subTotal = input; }
        public int getTip() { return this.tip; }
        public void setTip(int input) { this.tip = input; }
        public int getTax() { return this.tax; }
        public void setTax(int input) { this.tax = input; }
        public int getTotal() { return this.total; }
        public void setTotal(int input) { this.total = input; }
        public int getMinOrderAmt() { return this.minOrderAmt; }
        public void setMinOrderAmt(int input) { this.minOrderAmt = input; }
        public HashMap<String, Object> getFee() { return this.fee; }
        public void setFee(HashMap<String, Object> input) { this.fee = input; }
        public void setLineItems(ArrayList<HashMap> input) { this.lineItems = input; }
        public Discount getDiscount() { return this.discount; }
        public void setDiscount(Discount input) { this.discount = input; }
        public void setServiceFeeId(String input) { this.serviceFeeId = input; }
    }

    /**
     * amount and percentage are boxed but start at 0; auto is a primitive and starts false.
     */
    public static class Discount {
        private String name;
        private Integer amount, percentage;
        private boolean auto;

        public Discount() {
            this.name = "";
            this.amount = 0;
            this.percentage = 0;
        }

        public String getName() { return this.name; }
        public void setName(String input) { this.name = input; }
        /**
         * Returns 0 on a new discount, but null after setAmount(null); unboxing that to int would
         * throw NullPointerException.
         */
        public Integer getAmount() { return this.amount; }
        public void setAmount(Integer input) { this.amount = input; }
        public void setPercentage(Integer input) { this.percentage = input; }
        public boolean isAuto() { return this.auto; }
        /**
         * The Boolean is unboxed into a primitive field, so passing null throws
         * NullPointerException.
         */
        public void setAuto(Boolean input) { this.auto = input; }
    }

    /**
     * The reward or promo code applied at checkout; an empty id means none.
     */
    public static class Reward {
        private String id;
        /**
         * A primitive, so a new Reward is not a promo code as well as having the empty id.
         */
        private boolean promoCode;

        public Reward() {
            this.id = "";
        }

        public String getId() { return this.id; }
        public void setId(String input) { this.id = input; }
        public boolean isPromoCode() { return this.promoCode; }
        public void setPromoCode(boolean input) { this.promoCode = input; }
    }

    /**
     * The chosen tip: button 0 is none or custom, 1 and 2 the presets; the amount is dollars when
     * flat, else a percent.
     */
    public static class Tip {
        /**
         * No constructor, so a new Tip is button 0, amount 0.0, not flat and not user-selected.
         * With flat false an amount of 15 means 15 percent; with flat true an amount of 2.5 means
         * 2.50.
         */
        private int btnIdx;
        private double amount;
        private boolean flat, userSelected;

        public int getBtnIdx() { return this.btnIdx; }
        public void setBtnIdx(int input) { this.btnIdx = input; }
        public double getAmount() { return this.amount; }
        public void setAmount(double input) { this.amount = input; }
        public boolean isFlat() { return this.flat; }
        public void setFlat(boolean input) { this.flat = input; }
        public boolean isUserSelected() { return this.userSelected; }
        public void setUserSelected(boolean input) { this.userSelected = input; }
    }

    /**
     * A location's tip presets; a default position of -1 means no preset is chosen.
     */
    public static class TipOptions {
        /**
         * enabled and flat start false and both amounts start at 0.0, so a new TipOptions offers
         * no presets.
         */
        private boolean enabled, flat;
        private double amount1, amount2;
        private int defaultPos, deliveryDefaultPos;

        public TipOptions() {
            // The same -1 that LocationConstants returns for a missing tipDefaultPos or
            // tipDefaultDeliveryPos, so both types use -1 for no preset in the same way.
            this.defaultPos = -1;
            this.deliveryDefaultPos = -1;
        }

        public boolean isEnabled() { return this.enabled; }
        public void setEnabled(boolean input) { this.enabled = input; }
        public boolean isFlat() { return this.flat; }
        public void setFlat(boolean input) { this.flat = input; }
        public double getAmount1() { return this.amount1; }
        public void setAmount1(double input) { this.amount1 = input; }
        public double getAmount2() { return this.amount2; }
        public void setAmount2(double input) { this.amount2 = input; }
        public int getDefaultPos() { return this.defaultPos; }
        public void setDefaultPos(int input) { this.defaultPos = input; }
        public int getDeliveryDefaultPos() { return this.deliveryDefaultPos; }
        public void setDeliveryDefaultPos(int input) { this.deliveryDefaultPos = input; }
    }

    /**
     * Contact details given at checkout.
     */
    public static class CustomerInfo {
        /**
         * name, phone and email start as "", and the two flags start false.
         */
        private String name, phone, email;
        private boolean textUpdates, marketingOptin;

        public CustomerInfo() {
            this.name = "";
            this.phone = "";
            this.email = "";
        }

        public String getName() { return this.name; }
        public void setName(String input) { this.name = input; }
        public String getPhone() { return this.phone; }
        public void setPhone(String input) { this.phone = input; }
        public String getEmail() { return this.email; }
        public void setEmail(String input) { this.email = input; }
        public boolean getTextUpdates() { return this.textUpdates; }
        public void setTextUpdates(boolean input) { this.textUpdates = input; }
        public boolean getMarketingOptin() { return this.marketingOptin; }
        public void setMarketingOptin(boolean input) { this.marketingOptin = input; }

        /**
         * The order's contactInfo: "name", "phone" and "email".
         */
        public HashMap<String, Object> toHashMap() {
            // A new map on each call, so a caller that edits it leaves this object unchanged;
            // textUpdates and marketingOptin are not put in it.
            HashMap<String, Object> contactInfo = new HashMap<>();
            contactInfo.put("name", this.name);
            contactInfo.put("phone", this.phone);
            contactInfo.put("email", this.email);
            return contactInfo;
        }
    }

    /**
     * The session tokens; empty until a login or the partner's guest tokens set them.
     */
    public static class JWT {
        /**
         * All three start as "", so a token reads as empty text, not null, before any setter runs.
         */
        private String token, refreshToken, legacyToken;

        public JWT() {
            this.token = "";
            this.refreshToken = "";
            this.legacyToken = "";
        }

        public String getToken() { return this.token; }
        public void setToken(String input) { this.token = input; }
        public String getRefreshToken() { return this.refreshToken; }
        public void setRefreshToken(String input) { this.refreshToken = input; }
        public void setLegacyToken(String input) { this.legacyToken = input; }
    }

    /**
     * All three start as "" in the constructor below.
     */
    public static class CloverEcommOptions {
        private String pakms, prefix, pubKey;

        public CloverEcommOptions() {
            this.pakms = "";
            this.prefix = "";
            this.pubKey = "";
        }

        public String getPakms() { return this.pakms; }
        public void setPakms(String input) { this.pakms = input; }
        public String getPrefix() { return this.prefix; }
        public void setPrefix(String input) { this.prefix = input; }
        public String getPubKey() { return this.pubKey; }
        public void setPubKey(String input) { this.pubKey = input; }
    }

    /**
     * How long the cart's items keep an order from being ready: whole days, prep minutes, a
     * weekday the item is limited to, and their total in minutes.
     */
    public static class LockOutPeriod {
        /**
         * Primitives, both 0.0 until set.
         */
        private double days, minutes;
        /**
         * Boxed, but the constructor sets 0.0 and the setter takes a primitive double, so
         * getTotalMinutes never returns null.
         */
        private Double totalMinutes;
        /**
         * Both start as "", so an empty lockOutDay reads as no weekday limit text.
         */
        private String itemName, lockOutDay;

        public LockOutPeriod() {
            this.totalMinutes = 0.0;
            this.itemName = "";
            this.lockOutDay = "";
        }

        public double getDays() { return this.days; }
        public void setDays(double input) { this.days = input; }
        public double getMinutes() { return this.minutes; }
        public void setMinutes(double input) { this.minutes = input; }
        public Double getTotalMinutes() { return this.totalMinutes; }
        public void setTotalMinutes(double input) { this.totalMinutes = input; }
        public String getItemName() { return this.itemName; }
        public void setItemName(String input) { this.itemName = input; }
        public String getLockOutDay() { return this.lockOutDay; }
        public void setLockOutDay(String input) { this.lockOutDay = input; }
    }

    /**
     * No constructor, so every reference field is null and every primitive false until a setter
     * runs; getPrice_per_unit and getIn_stock can return null.
     */
    public static class MenuItem implements Cloneable {
        private String name, id, pos_id, cleanName, cleanDesc, catDesc, cleanCat, dbMenuItemID, dbMenuCatID;
        private String img, comment, baseMenuCatID, baseMenuItemID, prepTime, availableDays, passcode;
        private String altName, uniqueQtyGroupID, plName;
        private Double price_per_unit;
        private boolean open, modsReviewed;
        private Boolean in_stock, loyaltyEligible, modPriceLevels, discountEligible, trackInventory;
        private Integer minQty, maxQty, minStockCtAllowed;
        private HashMap<String, Object> embedded, links;
        private ArrayList<OptionSet> option_sets;
        private ArrayList<Category> menu_categories;
        private ArrayList<PriceLevel> price_levels;

        /**
         * A shallow copy, so replacing a field of the copy leaves the original as it was.
         */
        @Override
        public Object clone() {
            // Object.clone copies each field's value, so lists such as option_sets and
            // price_levels are shared: adding to or changing an element of the copy's list also
            // changes the original's.
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // The class implements Cloneable, so super.clone does not throw here; the catch
                // only satisfies the checked exception.
                throw new AssertionError(e);
            }
        }

        public String getName() { return this.name; }
        public void setName(String input) { this.name = input; }
        public Double getPrice_per_unit() { return this.price_per_unit; }
        public void setPrice_per_unit(Double input) { this.price_per_unit = input; }
        public void setOpen(boolean input) { this.open = input; }
        public void setPos_id(String input) { this.pos_id = input; }
        public Boolean getIn_stock() { return this.in_stock; }
        public void setIn_stock(Boolean input) { this.in_stock = input; }
        public void setId(String input) { this.id = input; }
        public void setEmbedded(HashMap<String, Object> input) { this.embedded = input; }
        public void setLinks(HashMap<String, Object> input) { this.links = input; }
        public ArrayList<OptionSet> getOption_sets() { return this.option_sets; }
        public void setOption_sets(ArrayList<OptionSet> input) { this.option_sets = input; }
        public void setMenu_categories(ArrayList<Category> input) { this.menu_categories = input; }
        public ArrayList<PriceLevel> getPrice_levels() { return this.price_levels; }
        public void setPrice_levels(ArrayList<PriceLevel> input) { this.price_levels = input; }
        public String getCleanName() { return this.cleanName; }
        public void setCleanName(String input) { this.cleanName = input; }
        public String getCleanDesc() { return this.cleanDesc; }
        public void setCleanDesc(String input) { this.cleanDesc = input; }
        public String getCatDesc() { return this.catDesc; }
        public void setCatDesc(String input) { this.catDesc = input; }
        public String getCleanCat() { return this.cleanCat; }
        public void setCleanCat(String input) { this.cleanCat = input; }
        public String getDbMenuItemID() { return this.dbMenuItemID; }
        public void setDbMenuItemID(String input) { this.dbMenuItemID = input; }
        public String getDbMenuCatID() { return this.dbMenuCatID; }
        public void setDbMenuCatID(String input) { this.dbMenuCatID = input; }
        public String getComment() { return this.comment; }
        public void setComment(String input) { this.comment = input; }
        public String getImg() { return this.img; }
        public void setImg(String input) { this.img = input; }
        public void setModsReviewed(boolean input) { this.modsReviewed = input; }
        public void setBaseMenuCatID(String input) { this.baseMenuCatID = input; }
        public void setBaseMenuItemID(String input) { this.baseMenuItemID = input; }
        public void setLoyaltyEligible(Boolean input) { this.loyaltyEligible = input; }
        public Boolean getModPriceLevels() { return this.modPriceLevels; }
        public void setModPriceLevels(Boolean input) { this.modPriceLevels = input; }
        public String getPrepTime() { return this.prepTime; }
        public void setPrepTime(String input) { this.prepTime = input; }
        public String getAvailableDays() { return this.availableDays; }
        public void setAvailableDays(String input) { this.availableDays = input; }
        public void setPasscode(String input) { this.passcode = input; }
        public void setDiscountEligible(Boolean input) { this.discountEligible = input; }
        public void setMinQty(Integer input) { this.minQty = input; }
        public void setMaxQty(Integer input) { this.maxQty = input; }
        public void setTrackInventory(Boolean input) { this.trackInventory = input; }
        public void setMinStockCtAllowed(Integer input) { this.minStockCtAllowed = input; }
        public void setAltName(String input) { this.altName = input; }
        public void setUniqueQtyGroupID(String input) { this.uniqueQtyGroupID = input; }
        public void setPlName(String input) { this.plName = input; }
    }

    /**
     * No constructor, so every reference field is null until set and selected is false; getters
     * such as getIn_stock, getMinQty and getMaxQty can return null.
     */
    public static class PriceLevel {
        private String id, name, plName, dbID, parentName, baseMenuItemId, dbModGroupID, prepTime;
        private String availableDays, passCode, altName, plPosName, baseModifierID;
        private Double price_per_unit;
        private Boolean open, discountEligible, trackInventory, in_stock;
        private Integer minQty, maxQty, minStockCtAllowed;
        private HashMap<String, Object> links;
        private boolean selected;

        public String getId() { return this.id; }
        public void setId(String input) { this.id = input; }
        public String getName() { return this.name; }
        public void setName(String input) { this.name = input; }
        public String getPlName() { return this.plName; }
        public void setPlName(String input) { this.plName = input; }
        public String getDbID() { return this.dbID; }
        public void setDbID(String input) { this.dbID = input; }
        public Double getPrice_per_unit() { return this.price_per_unit; }
        public void setPrice_per_unit(Double input) { this.price_per_unit = input; }
        public void setSelected(boolean input) { this.selected = input; }
        public void setLinks(HashMap<String, Object> input) { this.links = input; }
        public String getParentName() { return this.parentName; }
        public void setParentName(String input) { this.parentName = input; }
        public String getBaseMenuItemId() { return this.baseMenuItemId; }
        public void setBaseMenuItemId(String input) { this.baseMenuItemId = input; }
        public String getDbModGroupID() { return this.dbModGroupID; }
        public void setDbModGroupID(String input) { this.dbModGroupID = input; }
        public void setOpen(Boolean input) { this.open = input; }
        public String getPrepTime() { return this.prepTime; }
        public void setPrepTime(String input) { this.prepTime = input; }
        public String getAvailableDays() { return this.availableDays; }
        public void setAvailableDays(String input) { this.availableDays = input; }
        public String getPassCode() { return this.passCode; }
        public void setPassCode(String input) { this.passCode = input; }
        public Boolean getDiscountEligible() { return this.discountEligible; }
        public void setDiscountEligible(Boolean input) { this.discountEligible = input; }
        public Integer getMinQty() { return this.minQty; }
        public void setMinQty(Integer input) { this.minQty = input; }
        public Integer getMaxQty() { return this.maxQty; }
        public void setMaxQty(Integer input) { this.maxQty = input; }
        public Boolean getTrackInventory() { return this.trackInventory; }
        public void setTrackInventory(Boolean input) { this.trackInventory = input; }
        public Integer getMinStockCtAllowed() { return this.minStockCtAllowed; }
        public void setMinStockCtAllowed(Integer input) { this.minStockCtAllowed = input; }
        public Boolean getIn_stock() { return this.in_stock; }
        public void setIn_stock(Boolean input) { this.in_stock = input; }
        public String getAltName() { return this.altName; }
        public void setAltName(String input) { this.altName = input; }
        public void setPlPosName(String input) { this.plPosName = input; }
        public void setBaseModifierID(String input) { this.baseModifierID = input; }
    }

    /**
     * Unlike MenuItem, in_stock and the other flags here are primitives, so getIn_stock and
     * getSelected return false, not null, before a setter runs; quantity starts at 0.
     */
    public static class Modifier {
        private String name, cleanName, dbModID, id, pos_id, plName, altName, baseModifierID;
        private Double price_per_unit;
        /**
         * Null until setPrice_levels runs, so looping over getPrice_levels on a new modifier
         * throws NullPointerException.
         */
        private ArrayList<PriceLevel> price_levels;
        private ArrayList<OptionSet> option_sets;
        private ArrayList<Category> menu_categories;
        private HashMap<String, Object> embedded, links;
        private boolean isDefault, in_stock, open, selected, isNote, hasPriceLevels, hasSubOptionSets, onTicket;
        private int quantity;

        public void setName(String input) { this.name = input; }
        public String getCleanName() { return this.cleanName; }
        public void setCleanName(String input) { this.cleanName = input; }
        public Double getPrice_per_unit() { return this.price_per_unit; }
        public void setPrice_per_unit(Double input) { this.price_per_unit = input; }
        public ArrayList<PriceLevel> getPrice_levels() { return this.price_levels; }
        public void setPrice_levels(ArrayList<PriceLevel> input) { this.price_levels = input; }
        public String getDbModID() { return this.dbModID; }
        public void setDbModID(String input) { this.dbModID = input; }
        public boolean getDefault() { return this.isDefault; }
        public void setDefault(boolean input) { this.isDefault = input; }
        public void setEmbedded(HashMap<String, Object> input) { this.embedded = input; }
        public void setId(String input) { this.id = input; }
        public boolean getIn_stock() { return this.in_stock; }
        public void setIn_stock(boolean input) { this.in_stock = input; }
        public void setLinks(HashMap<String, Object> input) { this.links = input; }
        public void setMenu_categories(ArrayList<Category> input) { this.menu_categories = input; }
        public void setOpen(boolean input) { this.open = input; }
        public ArrayList<OptionSet> getOption_sets() { return this.option_sets; }
        public void setOption_sets(ArrayList<OptionSet> input) { this.option_sets = input; }
        public void setPos_id(String input) { this.pos_id = input; }
        public boolean getSelected() { return this.selected; }
        public void setSelected(boolean input) { this.selected = input; }
        public void setIsNote(boolean input) { this.isNote = input; }
        public boolean getHasPriceLevels() { return this.hasPriceLevels; }
        public void setHasPriceLevels(boolean input) { this.hasPriceLevels = input; }
        public String getPlName() { return this.plName; }
        public void setPlName(String input) { this.plName = input; }
        public boolean getHasSubOptionSets() { return this.hasSubOptionSets; }
        public void setHasSubOptionSets(boolean input) { this.hasSubOptionSets = input; }
        public int getQuantity() { return this.quantity; }
        public void setQuantity(int input) { this.quantity = input; }
        public void setAltName(String input) { this.altName = input; }
        public void setOnTicket(boolean input) { this.onTicket = input; }
        public void setBaseModifierID(String input) { this.baseModifierID = input; }
    }

    /**
     * required, isQuant, minimum and maximum are boxed and null until set, so unboxing any of them
     * on a new option set throws NullPointerException.
     */
    public static class OptionSet {
        private Boolean required, isQuant;
        private Integer minimum, maximum;
        private String id, dbOptionSetID, autoSelectID;
        private HashMap<String, Object> embedded, links;
        /**
         * Null until setModifier_group runs.
         */
        private MenuModifierGroup modifier_group;

        public Boolean getRequired() { return this.required; }
        public void setRequired(Boolean input) { this.required = input; }
        public Integer getMinimum() { return this.minimum; }
        public void setMinimum(Integer input) { this.minimum = input; }
        public Integer getMaximum() { return this.maximum; }
        public void setMaximum(Integer input) { this.maximum = input; }
        public void setId(String input) { this.id = input; }
        public void setEmbedded(HashMap<String, Object> input) { this.embedded = input; }
        public void setLinks(HashMap<String, Object> input) { this.links = input; }
        public MenuModifierGroup getModifier_group() { return this.modifier_group; }
        public void setModifier_group(MenuModifierGroup input) { this.modifier_group = input; }
        public void setDbOptionSetID(String input) { this.dbOptionSetID = input; }
        public Boolean getIsQuant() { return this.isQuant; }
        public void setIsQuant(Boolean input) { this.isQuant = input; }
        public String getAutoSelectID() { return this.autoSelectID; }
        public void setAutoSelectID(String input) { this.autoSelectID = input; }
    }

    public static class ModifierGroup {
        /**
         * Null until setModifiers runs; the list passed in is kept, not copied.
         */
        private ArrayList<Modifier> modifiers;

        public ArrayList<Modifier> getModifiers() { return this.modifiers; }
        public void setModifiers(ArrayList<Modifier> input) { this.modifiers = input; }
    }

    /**
     * The modifier group of an option set, as the menu sends it.
     */
    public static class MenuModifierGroup extends ModifierGroup {
        /**
         * Inherits the modifiers list and its getter from ModifierGroup, so a menu group is read
         * the same way as a plain one.
         */
        private String name, pos_id, posName, id;
        private Boolean hasMenuItems;
        private HashMap<String, Object> embedded, links;

        public String getName() { return this.name; }
        public void setName(String input) { this.name = input; }
        public void setPos_id(String input) { this.pos_id = input; }
        public void setPosName(String input) { this.posName = input; }
        public String getId() { return this.id; }
        public void setId(String input) { this.id = input; }
        public void setEmbedded(HashMap<String, Object> input) { this.embedded = input; }
        public void setLinks(HashMap<String, Object> input) { this.links = input; }
        public void setHasMenuItems(Boolean input) { this.hasMenuItems = input; }
    }

    public static class Category {
    }

    /**
     * No constructor, so every field, including cat and mappings, is null until set; getCat
     * returns null rather than false on a new upsell.
     */
    public static class Upsell {
        private String upsellID, desc, img, dbID, priority, menuCatID;
        private Boolean cat, presented, accepted, eligible;
        private ArrayList<UpsellMappings> mappings;

        public void setUpsellID(String input) { this.upsellID = input; }
        public void setDesc(String input) { this.desc = input; }
        public void setImg(String input) { this.img = input; }
        public String getDbID() { return this.dbID; }
        public void setDbID(String input) { this.dbID = input; }
        public void setPriority(String input) { this.priority = input; }
        public String getMenuCatID() { return this.menuCatID; }
        public void setMenuCatID(String input) { this.menuCatID = input; }
        public Boolean getCat() { return this.cat; }
        public void setCat(Boolean input) { this.cat = input; }
        public void setPresented(Boolean input) { this.presented = input; }
        public void setAccepted(Boolean input) { this.accepted = input; }
        public void setEligible(Boolean input) { this.eligible = input; }
        public ArrayList<UpsellMappings> getMappings() { return this.mappings; }
        public void setMappings(ArrayList<UpsellMappings> input) { this.mappings = input; }
    }

    /**
     * The three flags are boxed and null until set, so code testing them must handle null before
     * unboxing.
     */
    public static class UpsellMappings {
        private String dbID;
        private Boolean cat, avoid, mod;

        public String getDbID() { return this.dbID; }
        public void setDbID(String input) { this.dbID = input; }
        public Boolean getCat() { return this.cat; }
        public void setCat(Boolean input) { this.cat = input; }
        public Boolean getAvoid() { return this.avoid; }
        public void setAvoid(Boolean input) { this.avoid = input; }
        public Boolean getMod() { return this.mod; }
        public void setMod(Boolean input) { this.mod = input; }
    }

    /**
     * Every field starts null; locked is boxed but its setter takes a primitive, so once setLocked
     * runs getLocked can no longer return null.
     */
    public static class CloverTicket {
        private String state, currency, title, href, id;
        private Boolean groupLineItems, testMode, vat, taxRemoved, manualTransaction, locked;
        private Date createdTime, modifiedTime, clientCreatedTime;
        private ArrayList<CloverModifier> modifiers;
        private ArrayList<CloverLineItem> lineItems;
        private Totals totals;

        public void setState(String input) { this.state = input; }
        public void setCurrency(String input) { this.currency = input; }
        public void setTitle(String input) { this.title = input; }
        public void setHref(String input) { this.href = input; }
        public void setId(String input) { this.id = input; }
        public void setGroupLineItems(Boolean input) { this.groupLineItems = input; }
        public void setTestMode(Boolean input) { this.testMode = input; }
        public void setVat(Boolean input) { this.vat = input; }
        public void setTaxRemoved(Boolean input) { this.taxRemoved = input; }
        public void setManualTransaction(Boolean input) { this.manualTransaction = input; }
        public void setCreatedTime(Date input) { this.createdTime = input; }
        public void setModifiedTime(Date input) { this.modifiedTime = input; }
        public void setClientCreatedTime(Date input) { this.clientCreatedTime = input; }
        public void setModifiers(ArrayList<CloverModifier> input) { this.modifiers = input; }
        public void setLineItems(ArrayList<CloverLineItem> input) { this.lineItems = input; }
        public Boolean getLocked() { return this.locked; }
        public void setLocked(boolean input) { this.locked = input; }
        public void setTotals(Totals input) { this.totals = input; }
    }

    /**
     * Every field is null until its setter runs.
     */
    public static class CloverLineItem {
        private Boolean exchanged, printed, refunded, revenue, onTicket, modifiersAdded, modifiersSent;
        private String name, id, note, binName, posID;
        private Integer price, subOrderID;
        private Date createdTime, orderClientCreatedTime;
        private ArrayList<CloverModifier> modifiers;

        public void setExchanged(Boolean input) { this.exchanged = input; }
        public void setName(String input) { this.name = input; }
        public void setId(String input) { this.id = input; }
        public void setNote(String input) { this.note = input; }
        public void setBinName(String input) { this.binName = input; }
        public void setPrice(Integer input) { this.price = input; }
        public void setSubOrderID(Integer input) { this.subOrderID = input; }
        public void setPrinted(Boolean input) { this.printed = input; }
        public void setRefunded(Boolean input) { this.refunded = input; }
        public void setRevenue(Boolean input) { this.revenue = input; }
        public void setOnTicket(Boolean input) { this.onTicket = input; }
        public void setModifiersAdded(Boolean input) { this.modifiersAdded = input; }
        public void setModifiersSent(Boolean input) { this.modifiersSent = input; }
        public void setCreatedTime(Date input) { this.createdTime = input; }
        public void setOrderClientCreatedTime(Date input) { this.orderClientCreatedTime = input; }
        public void setModifiers(ArrayList<CloverModifier> input) { this.modifiers = input; }
        public void setPosID(String input) { this.posID = input; }
    }

    /**
     * price starts at 0.0 and onTicket at false; the strings are null until set.
     */
    public static class CloverModifier {
        private String id, name, altName, lineItemID;
        private double price;
        private boolean onTicket;

        public void setId(String input) { this.id = input; }
        public void setName(String input) { this.name = input; }
        public void setPrice(double input) { this.price = input; }
        public void setAltName(String input) { this.altName = input; }
        public void setLineItemID(String input) { this.lineItemID = input; }
        public void setOnTicket(boolean input) { this.onTicket = input; }
    }

    /**
     * Every reference field is null until set; only selected, a primitive, starts false.
     */
    public static class Ticket {
        private String name, ticketNumber, id;
        private Totals totals;
        private boolean selected;
        private Boolean open, isVoid, auto_send;
        private Integer guest_count;
        private Date closed_at;
        private HashMap<String, Object> embedded, links;
        private ArrayList<Discount> discounts;
        private Employee employee;
        private ArrayList<TicketItem> items, voided_items;
        private OrderType order_type;
        private ArrayList<Payment> payments;
        private RevenueCenter revenue_center;
        private ArrayList<TicketServiceCharge> service_charges;
        private Table table;

        public void setName(String input) { this.name = input; }
        public void setTotals(Totals input) { this.totals = input; }
        public void setSelected(boolean input) { this.selected = input; }
        public void setOpen(Boolean input) { this.open = input; }
        /**
         * Writes the isVoid field.
         */
        public void setVoid(Boolean input) { this.isVoid = input; }
        public void setTicketNumber(String input) { this.ticketNumber = input; }
        public void setId(String input) { this.id = input; }
        public void setGuest_count(Integer input) { this.guest_count = input; }
        public void setClosed_at(Date input) { this.closed_at = input; }
        public void setAuto_send(Boolean input) { this.auto_send = input; }
        public void setEmbedded(HashMap<String, Object> input) { this.embedded = input; }
        public void setLinks(HashMap<String, Object> input) { this.links = input; }
        public void setDiscounts(ArrayList<Discount> input) { this.discounts = input; }
        public void setEmployee(Employee input) { this.employee = input; }
        public void setItems(ArrayList<TicketItem> input) { this.items = input; }
        public void setOrder_type(OrderType input) { this.order_type = input; }
        public void setPayments(ArrayList<Payment> input) { this.payments = input; }
        public void setRevenue_center(RevenueCenter input) { this.revenue_center = input; }
        public void setService_charges(ArrayList<TicketServiceCharge> input) { this.service_charges = input; }
        public void setTable(Table input) { this.table = input; }
        public void setVoided_items(ArrayList<TicketItem> input) { this.voided_items = input; }
    }

    /**
     * split is a primitive and starts at 0; every other field is null until set.
     */
    public static class TicketItem {
        private int split;
        private Date sent_at;
        private Boolean sent;
        private Integer quantity, price;
        private String name, id, comment;
        private HashMap<String, Object> embedded, links;
        private ArrayList<Modifier> modifiers;
        private MenuItem menu_item;
        private ArrayList<Discount> discounts;

        public void setSplit(int input) { this.split = input; }
        public void setSent_at(Date input) { this.sent_at = input; }
        public void setSent(Boolean input) { this.sent = input; }
        public void setQuantity(Integer input) { this.quantity = input; }
        public void setPrice(Integer input) { this.price = input; }
        public void setName(String input) { this.name = input; }
        public void setId(String input) { this.id = input; }
        public void setComment(String input) { this.comment = input; }
        public void setEmbedded(HashMap<String, Object> input) { this.embedded = input; }
        public void setLinks(HashMap<String, Object> input) { this.links = input; }
        public void setModifiers(ArrayList<Modifier> input) { this.modifiers = input; }
        public void setMenu_item(MenuItem input) { this.menu_item = input; }
        public void setDiscounts(ArrayList<Discount> input) { this.discounts = input; }
    }

    public static class Employee {
    }

    public static class OrderType {
    }

    public static class Payment {
    }

    public static class RevenueCenter {
    }

    public static class TicketServiceCharge {
    }

    public static class Table {
    }

    /**
     * Every field is null until set; dispOrder is kept as text, so sorting by it compares strings
     * unless a caller parses it.
     */
    public static class CustomTender {
        private String posID, name, description, cleanName, type, payeeID, dispOrder, message, icon, tenderID, baseColor;
        private Boolean enabled, selected, sandbox;

        public void setPosID(String input) { this.posID = input; }
        public void setName(String input) { this.name = input; }
        public void setDescription(String input) { this.description = input; }
        public void setCleanName(String input) { this.cleanName = input; }
        public void setType(String input) { this.type = input; }
        public void setPayeeID(String input) { this.payeeID = input; }
        public void setEnabled(Boolean input) { this.enabled = input; }
        public void setDispOrder(String input) { this.dispOrder = input; }
        public void setMessage(String input) { this.message = input; }
        public void setIcon(String input) { this.icon = input; }
        public void setSelected(Boolean input) { this.selected = input; }
        public void setTenderID(String input) { this.tenderID = input; }
        public void setBaseColor(String input) { this.baseColor = input; }
        public void setSandbox(Boolean input) { this.sandbox = input; }
    }

    /**
     * Times and the weekday are kept as text with no parsing here, and every field is null until
     * set.
     */
    public static class BusinessHours {
        private String weekday, status, openTime, closeTime, deliveryStart, deliveryCutoff, timeZone, gapStart, gapEnd;

        public void setWeekday(String input) { this.weekday = input; }
        public void setStatus(String input) { this.status = input; }
        public void setOpenTime(String input) { this.openTime = input; }
        public void setCloseTime(String input) { this.closeTime = input; }
        public void setDeliveryStart(String input) { this.deliveryStart = input; }
        public void setDeliveryCutoff(String input) { this.deliveryCutoff = input; }
        public void setTimeZone(String input) { this.timeZone = input; }
        public void setGapStart(String input) { this.gapStart = input; }
        public void setGapEnd(String input) { this.gapEnd = input; }
    }

    public static class OrderAvailTime {
        private String str;

        public String getStr() { return this.str; }
    }

    public static class PickupDay {
    }
}
