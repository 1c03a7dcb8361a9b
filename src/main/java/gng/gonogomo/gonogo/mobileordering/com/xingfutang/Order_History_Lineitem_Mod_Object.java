/*
 * Turns one parsed modifier map into an object and builds its nested modifiers by calling the same
 * constructor on each map in the "modifiers" list. A modifier of a modifier therefore becomes a
 * child object, to any depth, and the getters hand back the stored fields and list as they are.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A modifier of an order history item, from the keys "name", "priceLevelDesc", "quantity" (1 when
 * missing), "price" (dollars) and "modifiers" (its own nested modifiers). A missing name, price
 * level or price stays null.
 */
public class Order_History_Lineitem_Mod_Object {
    private String name;
    private String priceLevelDesc;
    /**
     * Defaults to one, so a response without "quantity" means a single unit.
     */
    private int quantity = 1;
    private String price;
    private ArrayList<Order_History_Lineitem_Mod_Object> modifiers = new ArrayList<>();

    public Order_History_Lineitem_Mod_Object(HashMap<String, Object> responseObject) {
        this.name = responseObject.get("name") != null ? responseObject.get("name").toString() : null;
        this.priceLevelDesc = responseObject.get("priceLevelDesc") != null ? responseObject.get("priceLevelDesc").toString() : null;
        if (responseObject.get("quantity") != null) {
            // The value is parsed from its text, so it must be a whole number such as "3"; text
            // with a decimal point makes parseInt throw.
            this.quantity = Integer.parseInt(responseObject.get("quantity").toString());
        }
        this.price = responseObject.get("price") != null ? responseObject.get("price").toString() : null;
        // The instanceof test leaves the list empty when "modifiers" is missing or not a list;
        // each element is then cast to a map without a check.
        if (responseObject.get("modifiers") instanceof ArrayList) {
            for (HashMap<String, Object> modifier : (ArrayList<HashMap<String, Object>>) responseObject.get("modifiers")) {
                this.modifiers.add(new Order_History_Lineitem_Mod_Object(modifier));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getPriceLevelDesc() {
        return priceLevelDesc;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<Order_History_Lineitem_Mod_Object> getModifiers() {
        return modifiers;
    }
}
