package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

/**
 * Row model for the location section of checkout: the store's name and address.
 */
class CheckoutLocation_RecyclerItem {
    private String name;
    private String address;
    private String viewType;

    /**
     * Blank row: empty name and address, with view type "2".
     */
    public CheckoutLocation_RecyclerItem(){
        this.name = "";
        this.address = "";
        viewType = "2";
    }

    /**
     * Unlike the blank constructor, this one takes viewType as given. Name and address are stored
     * as passed, null included.
     */
    public CheckoutLocation_RecyclerItem(String viewType, String name, String address) {
        this.viewType = viewType;
        this.name = name;
        this.address = address;
    }

    public String getViewType() {return viewType;}
    public String getName() {return name;}
    public String getAddress() {return address;}
}
