/*
 * Holds order timing state: the ASAP and future flags, a list of Calendar_Day entries, whether the
 * times are delivery ranges, the selected date and time indices, and a DoorDash response map.
 * There are three ways to build one: empty, copied from another calendar, or filled from a map.
 * Getters and setters work on the fields directly, and nothing here checks the indices against the
 * calendar's size.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;

public class Order_Calendar {
    private boolean asap;
    private boolean allowsFuture;
    private ArrayList<Calendar_Day> calendar = new ArrayList<>();
    private boolean isDelivery;
    private int dateIndex;
    private int timeIndex;
    private boolean orderTimeUpdated;
    private HashMap<String, Object> doordash_response = new HashMap<>();

    /**
     * The indices start at -1, meaning no date or time has been picked yet.
     */
    public Order_Calendar(){
        this.asap = false;
        this.allowsFuture = false;
        this.calendar = new ArrayList<>();
        this.isDelivery = false;
        this.dateIndex = -1;
        this.timeIndex = -1;
        this.orderTimeUpdated = false;
        this.doordash_response = new HashMap<>();
    }

    /**
     * The copy shares the calendar list and the DoorDash map with the source, because the getters
     * return the fields themselves. Changes to days in one calendar show up in the other.
     */
    public Order_Calendar(Order_Calendar copyCal){
        this.asap = copyCal.isAsap();
        this.allowsFuture = copyCal.allowsFuture();
        this.calendar = copyCal.getCalendar();
        this.isDelivery = copyCal.isDelivery();
        this.dateIndex = copyCal.getDateIndex();
        this.timeIndex = copyCal.getTimeIndex();
        this.orderTimeUpdated = copyCal.isOrderTimeUpdated();
        this.doordash_response = copyCal.getDoordash_response();
    }

    /**
     * Reads the keys "asap", "allowsFuture", "calendar", "dateIndex", "timeIndex" and
     * "doordashResponse". Each flag is true only when its value is Boolean.TRUE, so a missing or
     * non-boolean value gives false.
     */
    @SuppressWarnings("unchecked")
    public Order_Calendar(HashMap<String, Object> dict){

        this.asap = Boolean.TRUE.equals(dict.get("asap"));

        this.allowsFuture = Boolean.TRUE.equals(dict.get("allowsFuture"));
        ArrayList<HashMap<String, Object>> aTemp = (ArrayList<HashMap<String, Object>>) dict.get("calendar");
        if(aTemp != null){
            for (HashMap<String, Object> day : aTemp){
                Calendar_Day aDay = new Calendar_Day(day);
                this.calendar.add(aDay);
            }
        }

        // Only the first day decides the mode: the calendar counts as delivery when that day's
        // delivery times list is non-empty.
        if(!calendar.isEmpty()) this.isDelivery = !this.calendar.get(0).getDeliveryTimes().isEmpty();

        //append " (ASAP)" to the first time string of the first day.
        if(!calendar.isEmpty()){
            // The label goes on the first entry of whichever list matched. For example, "11:30 AM"
            // becomes "11:30 AM (ASAP)".
            if(isDelivery) {
                ((Delivery_Range) calendar.get(0).getDeliveryTimes().get(0)).setFormattedTimeStr(((Delivery_Range) calendar.get(0).getDeliveryTimes().get(0)).getFormattedTimeStr() + " (ASAP)");
            } else {
                ((Order_Time) calendar.get(0).getOrderTimes().get(0)).setFormattedTimeStr(((Order_Time) calendar.get(0).getOrderTimes().get(0)).getFormattedTimeStr() + " (ASAP)");
            }

        }

        // A missing index key makes the unboxing cast throw NullPointerException, and the catch
        // sets both indices to 0. So a map with dateIndex 2 but no timeIndex ends up with both at
        // 0.
        try {
            this.dateIndex = (int) dict.get("dateIndex");
            this.timeIndex = (int) dict.get("timeIndex");
        } catch (NullPointerException e) {
            this.dateIndex = 0;
            this.timeIndex = 0;
        }

        // When "doordashResponse" is absent this becomes null, replacing the empty map set at the
        // field.
        this.doordash_response = (HashMap<String, Object>) dict.get("doordashResponse");
    }

    public boolean isAsap() {
        return asap;
    }

    public void setAsap(boolean asap) {
        this.asap = asap;
    }

    public boolean allowsFuture() {
        return allowsFuture;
    }

    public void setAllowsFuture(boolean allowsFuture) {
        this.allowsFuture = allowsFuture;
    }

    public ArrayList<Calendar_Day> getCalendar() {
        return calendar;
    }

    public void setCalendar(ArrayList<Calendar_Day> calendar) {
        this.calendar = calendar;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public void setDelivery(boolean delivery) {
        isDelivery = delivery;
    }

    public int getDateIndex() {
        return dateIndex;
    }

    public void setDateIndex(int dateIndex) {
        this.dateIndex = dateIndex;
    }

    public int getTimeIndex() {
        return timeIndex;
    }

    public void setTimeIndex(int timeIndex) {
        this.timeIndex = timeIndex;
    }

    public boolean isOrderTimeUpdated() {
        return orderTimeUpdated;
    }

    public void setOrderTimeUpdated(boolean orderTimeUpdated) {
        this.orderTimeUpdated = orderTimeUpdated;
    }

    public HashMap<String, Object> getDoordash_response() {
        return doordash_response;
    }

    public void setDoordash_response(HashMap<String, Object> doordash_response) {
        this.doordash_response = doordash_response;
    }
}
