/*
 * Holds one price level for a modifier: its id, name, price, display order and whether it is the
 * default. Instances come either from explicit values or from a map of parsed fields.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.HashMap;

public class Mod_Pricelevel_Object {
    private String id;
    private String name;
    private String price;
    private String dispOrder;
    private boolean isDefault;

    public Mod_Pricelevel_Object(String id, String name, String price, String dispOrder, boolean isDefault) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.dispOrder = dispOrder;
        this.isDefault = isDefault;
    }

    /**
     * Reads the keys "dbID", "plName", "plPrice", "dispOrder" and "isDefault". Each must be
     * present, because a missing key yields null and toString on it throws NullPointerException.
     */
    public Mod_Pricelevel_Object(HashMap<String, Object> item_data) {
        id = item_data.get("dbID").toString();
        name = item_data.get("plName").toString();
        price = item_data.get("plPrice").toString();
        dispOrder = item_data.get("dispOrder").toString();
        // True only when the value's string form is exactly "1". For example, "0", "true" or 1.0
        // all give false.
        isDefault = item_data.get("isDefault").toString().equals("1");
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDispOrder() {
        return dispOrder;
    }

    public void setDispOrder(String dispOrder) {
        this.dispOrder = dispOrder;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
