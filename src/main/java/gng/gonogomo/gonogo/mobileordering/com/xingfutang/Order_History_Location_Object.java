package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.HashMap;

/**
 * The location of an order history entry, from its "location" map; only "name" is read.
 */
public class Order_History_Location_Object {
    private String name;

    public Order_History_Location_Object(HashMap<String, Object> responseObject) {
        // A null map or a missing name leaves name null, so getName() can return null.
        if (responseObject != null && responseObject.get("name") != null) {
            this.name = responseObject.get("name").toString();
        }
    }

    public String getName() {
        return name;
    }
}
