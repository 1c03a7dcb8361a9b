/*
 * Holds the order time, order type and order-type detail texts for a checkout row whose viewType
 * defaults to "3". The default constructor leaves all three texts empty, and the full one takes
 * viewType, time, type and details in that order.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

class CheckoutTypeTime_RecyclerItem {
    private String order_time_text;
    private String order_type_text;
    private String order_type_details;
    private String viewType;

    public CheckoutTypeTime_RecyclerItem(){
        this.order_time_text = "";
        this.order_type_text = "";
        this.order_type_details = "";
        viewType = "3";
    }

    public CheckoutTypeTime_RecyclerItem(String viewType, String time_text, String type_text, String type_details) {
        this.viewType = viewType;
        this.order_time_text = time_text;
        this.order_type_text = type_text;
        this.order_type_details = type_details;
    }

    public String getViewType() {return viewType;}
    public void setViewType(String viewType) {this.viewType = viewType;}
    public String getOrderTime() {return order_time_text;}
    public void setOrderTime(String time_text) {this.order_time_text = time_text;}
    public String getOrderType() {return order_type_text;}
    public void setOrderType(String type_text) {this.order_type_text = type_text;}
    public String getOrderTypeDetails() {return order_type_details;}
    /**
     * Despite its parameter name, this setter writes the type details field, not the order type
     * text.
     */
    public void setOrderTypeDetails(String type_text) {this.order_type_details = type_text;}
}
