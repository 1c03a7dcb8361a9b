/*
 * Builds one calendar day from a map of raw values, most likely parsed from a JSON payload.
 * Order-time strings become Order_Time objects and delivery maps become Delivery_Range objects,
 * and entries that come back without times are dropped. The location strings are copied as they
 * are. The timeISO string is also parsed once into a short display label, dayDesc, which the
 * getters and setters then expose.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/* one calendar day with its order times, delivery ranges and location. */
@SuppressWarnings({"CanBeFinal", "unchecked"})
public class Calendar_Day {
    // These initializers give the map constructor empty lists to add to. The no-arg constructor
    // replaces them with new empty lists anyway.
    private ArrayList<Order_Time> orderTimes = new ArrayList<Order_Time>();
    private ArrayList<Delivery_Range> deliveryTimes = new ArrayList<Delivery_Range>();

    // An ISO 8601 timestamp string. Only the map constructor turns it into dayDesc.
    private String timeISO;
    private String hsLocName;
    private String hsLocAddr;
    private String hsLocCity;
    private String hsLocStateAbb;
    private String hsLocZip;
    private String hsLat;
    private String hsLong;

    /* Computed/helper Variables: */
    private String dayDesc;

    public Calendar_Day() {
        orderTimes = new ArrayList<Order_Time>();
        deliveryTimes = new ArrayList<Delivery_Range>();

        timeISO = "";
        hsLocName = "";
        hsLocAddr = "";
        hsLocCity = "";
        hsLocStateAbb = "";
        hsLocZip = "";
        hsLat = "";
        hsLong = "";
        dayDesc = "";
    }

    // The orderTimes and deliveryTimes keys may be absent, because null lists are skipped. Each
    // hs* key and timeISO must be present with a non-null value, or toString throws
    // NullPointerException. The casts are unchecked, so a wrongly typed element only fails with
    // ClassCastException while the loop runs.
    public Calendar_Day(HashMap<String, Object> calendarDay) {
        // process orderTimes - add to ArrayList
        final ArrayList<String> orderTimesStr = (ArrayList<String>) calendarDay.get("orderTimes");
        Order_Time oTnew;
        if (orderTimesStr != null) {
            for (String curStr : orderTimesStr) {
                oTnew = new Order_Time(curStr);
                // An entry whose parsed ISO time is empty is left out, so the list holds only
                // entries with a time.
                if (!oTnew.getIsoTime().isEmpty()) {
                    this.orderTimes.add(oTnew);
                }
            }
        }

        // process deliveryTimes - add to ArrayList
        ArrayList<HashMap> deliveryTimesHM = (ArrayList<HashMap>) calendarDay.get("deliveryTimes");
        Delivery_Range dRnew;
        if (deliveryTimesHM != null) {
            for (HashMap curHM : deliveryTimesHM) {
                dRnew = new Delivery_Range(curHM);
                // A range is kept only when both its start and its end are non-empty.
                if ((!dRnew.getStart().isEmpty()) && (!dRnew.getEnd().isEmpty())) {
                    this.deliveryTimes.add(dRnew);
                }
            }
        }

        // Values are stringified, so a numeric latitude such as 40.5 is stored as "40.5".
        timeISO = calendarDay.get("timeISO").toString();
        hsLocName = calendarDay.get("hsLocName").toString();
        hsLocAddr = calendarDay.get("hsLocAddr").toString();
        hsLocCity = calendarDay.get("hsLocCity").toString();
        hsLocStateAbb = calendarDay.get("hsLocStateAbb").toString();
        hsLocZip = calendarDay.get("hsLocZip").toString();
        hsLat = calendarDay.get("hsLat").toString();
        hsLong = calendarDay.get("hsLong").toString();

        // When timeISO is empty, dayDesc is never assigned in this constructor and stays null,
        // unlike the empty string the no-arg constructor sets.
        if (!Objects.equals(timeISO, "")) {
            try {
                Date dateStamp;
                ParsePosition pp = new ParsePosition(0);
                // ParsePosition starts at 0, so parsing begins at the first character. Malformed
                // input throws, and the catch below handles it.
                dateStamp = ISO8601Utils.parse(timeISO, pp);

                // Tue, Aug 9
                DateFormat dfDow = new SimpleDateFormat("E, MMM d", Locale.US);
                // For example, "2022-08-09T10:00:00Z" gives "Tue, Aug 9". SimpleDateFormat uses
                // the device's default time zone, so an instant near midnight UTC can show the
                // neighbouring day.
                this.dayDesc = dfDow.format(dateStamp);
            }
            catch (Exception e) {
                // On a parse failure the label falls back to empty and the error only goes to
                // standard output.
                dayDesc = "";
                System.out.println("Exception! " + e);
            }
        }
    }

// ===========================================================
// Getters and Setters
// ===========================================================

    public ArrayList<Order_Time> getOrderTimes() {
        // Returns the live list, so changes a caller makes to it alter this day.
        return orderTimes;
    }

    public void setOrderTimes(ArrayList<Order_Time> orderTimes) {
        this.orderTimes = orderTimes;
    }

    public ArrayList<Delivery_Range> getDeliveryTimes() {
        return deliveryTimes;
    }

    public void setDeliveryTimes(ArrayList<Delivery_Range> deliveryTimes) {
        this.deliveryTimes = deliveryTimes;
    }

    public String getTimeISO() {
        return timeISO;
    }

    // This does not recompute dayDesc, so the label keeps describing the previous time.
    public void setTimeISO(String timeISO) {
        this.timeISO = timeISO;
    }

    public String getHsLocName() {
        return hsLocName;
    }

    public void setHsLocName(String hsLocName) {
        this.hsLocName = hsLocName;
    }

    public String getHsLocAddr() {
        return hsLocAddr;
    }

    public void setHsLocAddr(String hsLocAddr) {
        this.hsLocAddr = hsLocAddr;
    }

    public String getHsLocCity() {
        return hsLocCity;
    }

    public void setHsLocCity(String hsLocCity) {
        this.hsLocCity = hsLocCity;
    }

    public String getHsLocStateAbb() {
        return hsLocStateAbb;
    }

    public void setHsLocStateAbb(String hsLocStateAbb) {
        this.hsLocStateAbb = hsLocStateAbb;
    }

    public String getHsLocZip() {
        return hsLocZip;
    }

    public void setHsLocZip(String hsLocZip) {
        this.hsLocZip = hsLocZip;
    }

    public String getHsLat() {
        return hsLat;
    }

    public void setHsLat(String hsLat) {
        this.hsLat = hsLat;
    }

    public String getHsLong() {
        return hsLong;
    }

    public void setHsLong(String hsLong) {
        this.hsLong = hsLong;
    }

    public String getDayDesc() { return dayDesc; }

    public void setDayDesc(String dayDesc) { this.dayDesc = dayDesc; }
}
