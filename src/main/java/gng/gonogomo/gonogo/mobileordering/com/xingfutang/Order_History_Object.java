/*
 * Holds one past order, built either from values given directly or from a string-keyed map such as
 * a parsed JSON response. The map constructor calls toString on the "id", "orderName",
 * "locationId" and "createdOn" entries, so those four must be present and non-null. It hands the
 * "location" entry and each "lineItems" entry to their own object constructors. After either
 * constructor the fields change only through the setters.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;

public class Order_History_Object {
    private String id;
    private String name;
    private String locationId;
    private String dateTime;
    private Order_History_Location_Object location;
    private ArrayList<Order_History_Lineitem_Object> lineItems;
    private String quotedTime;
    private String futureTime;

    /**
     * Stores the given list reference itself, so later changes to the caller's list show up here.
     */
    public Order_History_Object(String id, String name, String locationId, String dateTime, Order_History_Location_Object location, ArrayList<Order_History_Lineitem_Object> lineItems, String quotedTime, String futureTime) {
        this.id = id;
        this.name = name;
        this.locationId = locationId;
        this.dateTime = dateTime;
        this.location = location;
        this.lineItems = lineItems;
        this.quotedTime = quotedTime;
        this.futureTime = futureTime;
    }

    public Order_History_Object(HashMap<String, Object> responseObject){
        this.id = responseObject.get("id").toString();
        this.name = responseObject.get("orderName").toString();
        this.locationId = responseObject.get("locationId").toString();
        this.dateTime = responseObject.get("createdOn").toString();
        // The "location" entry must be a string-keyed map, since it is cast to one and given to
        // the location object's constructor.
        this.location = new Order_History_Location_Object((HashMap<String, Object>) responseObject.get("location"));
        // A missing "lineItems" key gives null here, which the null check below turns into an
        // empty list.
        ArrayList<HashMap<String, Object>> serverLineItems =
                (ArrayList<HashMap<String, Object>>) responseObject.get("lineItems");

        ArrayList<Order_History_Lineitem_Object> gsonLineItems = new ArrayList<>();
        if(serverLineItems != null) {
            for (HashMap<String, Object> gsonLineItem : serverLineItems) {
                Order_History_Lineitem_Object thisItem = new Order_History_Lineitem_Object(gsonLineItem);
                // Entries whose parsed id is null are dropped. For example, three server items
                // where one has no id give a list of two.
                if(thisItem.getId() != null)
                    gsonLineItems.add(thisItem);
            }
        }
        // After this constructor lineItems is never null, even when the server sent no items.
        this.lineItems = gsonLineItems;

        // Both times are optional. An absent or null value becomes "", so callers test for an
        // empty string rather than null.
        this.quotedTime = responseObject.get("quotedTime") != null ? responseObject.get("quotedTime").toString() : "";
        this.futureTime = responseObject.get("futureTime") != null ? responseObject.get("futureTime").toString() : "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Order_History_Location_Object getLocation() {
        return location;
    }

    public void setLocation(Order_History_Location_Object location) {
        this.location = location;
    }

    public ArrayList<Order_History_Lineitem_Object> getLineItems() {
        return lineItems;
    }

    public void setLineItems(ArrayList<Order_History_Lineitem_Object> lineItems) {
        this.lineItems = lineItems;
    }

    public String getQuotedTime() {
        return quotedTime;
    }

    public void setQuotedTime(String quotedTime) {
        this.quotedTime = quotedTime;
    }

    public String getFutureTime() {
        return futureTime;
    }

    public void setFutureTime(String futureTime) {
        this.futureTime = futureTime;
    }
}
