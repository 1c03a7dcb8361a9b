/*
 * Holds the five strings a header row of the options list is built from. Name and description are
 * public fields with getters, the image has a getter only, and viewType and itemPrice are stored
 * but not read anywhere in this class.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

/**
 * The options-list row that shows the item itself: its name, description and image.
 */
public class Menu_Options_Item_Object extends Menu_Options_Object {

    private String viewType;
    public String itemName;
    public String itemDescription;
    private String itemImage;
    private String itemPrice;

    /**
     * Each argument is stored exactly as given, nulls included; nothing is parsed or checked here.
     */
    public Menu_Options_Item_Object(String viewType, String itemName, String itemDescription, String itemImage, String itemPrice) {
        this.viewType = viewType;
        this.itemName = itemName;
        this.itemDescription = itemDescription;
        this.itemImage = itemImage;
        this.itemPrice = itemPrice;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemImage() {
        return itemImage;
    }
}
