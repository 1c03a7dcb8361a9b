/*
 * Holds one cart line of the checkout list: item name, price, modifier name, modifier price and
 * note, all kept as strings ready for display. The default constructor sets everything empty with
 * view type "4". The full constructor stores whatever it is given.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

// model java class for Cart items
public class CheckoutOrder_RecyclerItem {
    // variables for our text
    private String itemName;
    private String itemPrice;
    private String itemModName;
    /**
     * The field is spelled itemModprice but is reached through getItemModPrice and
     * setItemModPrice.
     */
    private String itemModprice;
    private String itemNote;

    // viewtype (defaults to 4)
    private String viewType;

    // default constructor
    public CheckoutOrder_RecyclerItem() {
        itemName = "";
        itemPrice = "";
        itemModName = "";
        itemModprice = "";
        itemNote = "";
        // The default view type is the string "4", so view-type checks must compare strings.
        viewType = "4";
    }

    // constructor
    public CheckoutOrder_RecyclerItem(String viewType, String name, String price, String modName, String modPrice, String note) {
        // Nothing here checks for null, so the getters can return null when a caller passes it.
        this.viewType = viewType;
        this.itemName = name;
        this.itemPrice = price;
        this.itemModName = modName;
        this.itemModprice = modPrice;
        this.itemNote = note;
    }

    // Getter and setters
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getItemName() { return itemName; }

    public String getItemPrice() { return itemPrice; }

    public String getItemModName() { return itemModName; }

    public String getItemModPrice() { return itemModprice; }

    public String getItemNote() { return itemNote; }

    public void setItemName(String name) { itemName = name; }

    public void setItemPrice(String price) { itemPrice = price; }

    public void setItemModName(String modName) { itemModName = modName; }

    public void setItemModPrice(String modPrice) { itemModprice = modPrice; }

    public void setItemNote(String note) { itemNote = note; }
}
