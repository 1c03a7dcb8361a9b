package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One item of an order history entry, from the keys "id", "name", "comment" and "modifiers" (a
 * list of modifier maps). A missing id, name or comment stays null; missing modifiers give an
 * empty list.
 */
public class Order_History_Lineitem_Object {
    private String id;
    private String name;
    private String comment;
    private ArrayList<Order_History_Lineitem_Mod_Object> modifiers = new ArrayList<>();

    /**
     * Assumes responseObject is not null. Each key goes through toString, so a numeric id of 12 is
     * kept as "12", and 12.0 as "12.0".
     */
    public Order_History_Lineitem_Object(HashMap<String, Object> responseObject) {
        this.id = responseObject.get("id") != null ? responseObject.get("id").toString() : null;
        this.name = responseObject.get("name") != null ? responseObject.get("name").toString() : null;
        this.comment = responseObject.get("comment") != null ? responseObject.get("comment").toString() : null;
        // A value that is not an ArrayList gives an empty list. An element that is not a HashMap
        // throws ClassCastException.
        if (responseObject.get("modifiers") instanceof ArrayList) {
            for (HashMap<String, Object> modifier : (ArrayList<HashMap<String, Object>>) responseObject.get("modifiers")) {
                this.modifiers.add(new Order_History_Lineitem_Mod_Object(modifier));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public ArrayList<Order_History_Lineitem_Mod_Object> getModifiers() {
        return modifiers;
    }
}
