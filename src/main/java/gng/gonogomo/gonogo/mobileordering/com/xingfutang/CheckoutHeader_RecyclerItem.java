package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

/**
 * Row model for a section header of checkout (view type "1").
 */
class CheckoutHeader_RecyclerItem {
    private String viewType;
    private String text;
    private boolean hasAction;

    /**
     * viewType is stored as given and not checked, so a header row must pass "1" itself.
     */
    public CheckoutHeader_RecyclerItem(String viewType, String text, boolean hasAction) {
        this.viewType = viewType;
        this.text = text;
        this.hasAction = hasAction;
    }

    public String getViewType() {return viewType;}
    public String getText() {return text;}
}
