/*
 * Holds one menu item's data, mostly as strings plus a few flags, and can be built from explicit
 * values, from a map of parsed fields, or by copying another item. The map constructor reads a
 * fixed set of keys and turns "1" strings into true. It also builds nested price levels and option
 * sets, keeping only entries whose id is non-null. Price levels are Menu_Item_Object instances
 * themselves, built by the same map constructor. The comment and uniqueQtyGroupID fields carry
 * per-cart state and start as empty strings when an item is parsed from a map.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu_Item_Object {
    /**
     * The map, no-argument and copy constructors always set this to 2. The other two constructors
     * take it from the caller.
     */
    private int viewType;

    private String id;
    private String name;
    private String price;
    private String description;
    private String passCode;
    private String ntwkid;
    private String minQty;     // Minimum Item Quantity
    private String maxQty;     // Maximum Item Quantity
    private String img;
    private String dispOrder;     // Item Display order
    private boolean display;        // Item Display or Not
    private String menuCatId;
    private boolean in_stock;       // for out-of-stock
    private String parentID;
    private String plName;
    private boolean hasPriceLevels; // for has price levels or not
    private boolean open;           // for open
    private String availableDays;
    private String prepTime;

    private ArrayList<Menu_Item_Object> priceLevels;
    private ArrayList<Optionset_Mapping_Object> optionSets;

    private String comment; // for cart
    private String uniqueQtyGroupID; // for cart

    /**
     * Sets only view type, name, price and description. Every other field stays null or false,
     * including both lists, so getPriceLevels and getOptionSets return null for such an item.
     */
    public Menu_Item_Object(int viewType, String name, String price, String description) {
        this.viewType = viewType;
        this.name = name;
        this.price = price;
        this.description = description;
    }
    public Menu_Item_Object(int view_type, String id, String name, String price, String description, String passCode,
                            String ntwkid, String minQty, String maxQty, String img, String dispOrder, boolean display,
                            String menuCatId, boolean in_stock, String parentID, String plName, boolean hasPriceLevels,
                            boolean open, String availableDays, String prepTime, ArrayList<Menu_Item_Object> priceLevels,
                            ArrayList<Optionset_Mapping_Object> optionSets, String comment, String uniqueQtyGroupID)
    {
        this.viewType = view_type;

        this.id = id;
        this.name = name;
        this.price = price;
        this.description = description;
        this.passCode = passCode;
        this.ntwkid = ntwkid;
        this.minQty = minQty;
        this.maxQty = maxQty;
        this.img = img;
        this.dispOrder = dispOrder;
        this.display = display;
        this.menuCatId = menuCatId;
        this.in_stock = in_stock;
        this.parentID = parentID;
        this.plName = plName;
        this.hasPriceLevels = hasPriceLevels;
        this.open = open;
        this.availableDays = availableDays;
        this.prepTime = prepTime;
        this.priceLevels = priceLevels;
        this.optionSets = optionSets;
        this.comment = comment;
        this.uniqueQtyGroupID = uniqueQtyGroupID;
    }

    /**
     * Every key read with a bare toString must be present. HashMap.get returns null for a missing
     * key, and calling toString on that throws NullPointerException. Only parentID has a fallback,
     * to "". Values are stored in their toString form, so a numeric price 4.5 becomes "4.5".
     */
    public Menu_Item_Object(HashMap<String, Object> item_data) {
        viewType = 2;

        id = item_data.get("menuItemID").toString();
        name = item_data.get("itemName").toString();
        price = item_data.get("price_per_unit").toString();
        description = item_data.get("itemDesc").toString();
        passCode = item_data.get("passCode").toString();
        ntwkid = item_data.get("ntwkID").toString();
        minQty = item_data.get("minQty").toString();
        maxQty = item_data.get("maxQty").toString();
        img = item_data.get("img").toString();
        dispOrder = item_data.get("dispOrder").toString();
        // A flag is true only when the value's string form is exactly "1". So "0", "true" and a
        // Double 1.0 (which prints as "1.0") all give false. The same rule applies to in_stock,
        // hasPriceLevels and open.
        display = item_data.get("display").toString().equals("1");
        menuCatId = item_data.get("menuCatID").toString();
        in_stock = item_data.get("in_stock").toString().equals("1");
        parentID = item_data.get("parentID") != null ? item_data.get("parentID").toString(): "";
        plName = item_data.get("plName").toString();
        hasPriceLevels = item_data.get("hasPriceLevels").toString().equals("1");
        open = item_data.get("open").toString().equals("1");
        availableDays = item_data.get("availableDays").toString();
        prepTime = item_data.get("prepTime").toString();

        // Set Price Levels
        ArrayList<Menu_Item_Object> tmpMenuItems = new ArrayList<>();
        // A missing "priceLevels" key gives null here, which leaves the list empty rather than
        // failing. The cast is unchecked, so a list whose elements are not maps fails only inside
        // the loop.
        ArrayList<HashMap<String, Object>> tmpPriceLevels = (ArrayList<HashMap<String, Object>>) item_data.get("priceLevels");
        if (tmpPriceLevels != null) {
            for (HashMap<String, Object> tmpPriceLevel_Iter : tmpPriceLevels) {
                // Each nested level goes through this same constructor, so it needs the full key
                // set as well, including its own "priceLevels" and "optionSets" entries if it has
                // any.
                Menu_Item_Object tmpMenuItem = new Menu_Item_Object(tmpPriceLevel_Iter);
                if (tmpMenuItem.getId() != null) {
                    tmpMenuItems.add(tmpMenuItem);
                }
            }
        }
        // After this constructor the list is never null; it is empty when the key was absent.
        priceLevels = tmpMenuItems;

        // Set Option Sets
        ArrayList<Optionset_Mapping_Object> tmpOptionSets = new ArrayList<>();
        ArrayList<HashMap<String, Object>> rawOptionSets = (ArrayList<HashMap<String, Object>>) item_data.get("optionSets");
        if (rawOptionSets != null) {
            for (HashMap<String, Object> tmpOptionSet_Iter : rawOptionSets) {
                // Each raw option set is wrapped in an Optionset_Mapping_Object, and it is kept
                // only when that object's getId returns non-null.
                Optionset_Mapping_Object tmpOptionSet = new Optionset_Mapping_Object(tmpOptionSet_Iter);
                if (tmpOptionSet.getId() != null) {
                    tmpOptionSets.add(tmpOptionSet);
                }
            }
        }
        optionSets = tmpOptionSets;

        // The cart fields start as "" rather than null, so getComment on a freshly parsed item
        // returns an empty string.
        comment = "";
        uniqueQtyGroupID = "";
    }

    /**
     * Only the view type is set. Strings and lists stay null and flags stay false until setters
     * fill them.
     */
    public Menu_Item_Object() {
        viewType = 2;
    }

    /**
     * Copies field by field but resets the view type to 2 whatever the source held. priceLevels
     * and optionSets copy the list references, not the lists. Adding to or removing from one
     * item's list therefore changes the other's.
     */
    public Menu_Item_Object(Menu_Item_Object rawMenuItem) {
        viewType = 2;
        id = rawMenuItem.getId();
        name = rawMenuItem.getName();
        price = rawMenuItem.getPrice();
        description = rawMenuItem.getDescription();
        passCode = rawMenuItem.getPassCode();
        ntwkid = rawMenuItem.getNtwkid();
        minQty = rawMenuItem.getMinQty();
        maxQty = rawMenuItem.getMaxQty();
        img = rawMenuItem.getImg();
        dispOrder = rawMenuItem.getDispOrder();
        display = rawMenuItem.isDisplay();
        menuCatId = rawMenuItem.getMenuCatId();
        in_stock = rawMenuItem.isIn_stock();
        parentID = rawMenuItem.getParentID();
        plName = rawMenuItem.getPlName();
        // The getter for this flag is named hasPriceLevels, not isHasPriceLevels.
        hasPriceLevels = rawMenuItem.hasPriceLevels();
        open = rawMenuItem.isOpen();
        availableDays = rawMenuItem.getAvailableDays();
        prepTime = rawMenuItem.getPrepTime();
        priceLevels = rawMenuItem.getPriceLevels();
        optionSets = rawMenuItem.getOptionSets();
        comment = rawMenuItem.getComment();
        uniqueQtyGroupID = rawMenuItem.getUniqueQtyGroupID();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPassCode() {
        return passCode;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public String getNtwkid() {
        return ntwkid;
    }

    public void setNtwkid(String ntwkid) {
        this.ntwkid = ntwkid;
    }

    public String getMinQty() {
        return minQty;
    }

    public void setMinQty(String minQty) {
        this.minQty = minQty;
    }

    public String getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(String maxQty) {
        this.maxQty = maxQty;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDispOrder() {
        return dispOrder;
    }

    public void setDispOrder(String dispOrder) {
        this.dispOrder = dispOrder;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public String getMenuCatId() {
        return menuCatId;
    }

    public void setMenuCatId(String menuCatId) {
        this.menuCatId = menuCatId;
    }

    public boolean isIn_stock() {
        return in_stock;
    }

    public void setIn_stock(boolean in_stock) {
        this.in_stock = in_stock;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getPlName() {
        return plName;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public boolean hasPriceLevels() {
        return hasPriceLevels;
    }

    public void setHasPriceLevels(boolean hasPriceLevels) {
        this.hasPriceLevels = hasPriceLevels;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getAvailableDays() {
        return availableDays;
    }

    public void setAvailableDays(String availableDays) {
        this.availableDays = availableDays;
    }

    public String getPrepTime() {
        return prepTime;
    }

    public void setPrepTime(String prepTime) {
        this.prepTime = prepTime;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this item.
     */
    public ArrayList<Menu_Item_Object> getPriceLevels() {
        return priceLevels;
    }

    public void setPriceLevels(ArrayList<Menu_Item_Object> priceLevels) {
        this.priceLevels = priceLevels;
    }

    public ArrayList<Optionset_Mapping_Object> getOptionSets() {
        return optionSets;
    }

    public void setOptionSets(ArrayList<Optionset_Mapping_Object> optionSets) {
        this.optionSets = optionSets;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUniqueQtyGroupID() {
        return uniqueQtyGroupID;
    }

    public void setUniqueQtyGroupID(String uniqueQtyGroupID) {
        this.uniqueQtyGroupID = uniqueQtyGroupID;
    }
}
