/*
 * Holds the customer row of the checkout list: name, phone and email text, the states of the
 * text-update and marketing opt-in switches, and the label text for each switch. The default
 * constructor leaves the labels empty and sets view type "8". The full constructor fills both
 * labels with fixed wording, whatever arguments it gets.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

// model java class for the checkout customer item.
@SuppressWarnings("ALL")
class CheckoutCustomer_RecyclerItem {
    // variables for our text and switches
    private String co_customer_name_tF;
    private String co_customer_phone_tF;
    private String co_customer_email_tF;
    /**
     * The switch states are Boolean objects, so they can be null when passed in. Unboxing a null
     * value throws NullPointerException.
     */
    private Boolean co_customer_text_updates_switch;
    private String co_customer_text_updates_lbl;
    private String co_customer_marketing_optin_lbl;
    private Boolean co_customer_marketing_optin_switch;

    // viewtype (8 - customer)
    private String viewType;

    // default constructor
    public CheckoutCustomer_RecyclerItem() {
        co_customer_name_tF = "";
        co_customer_phone_tF = "";
        co_customer_email_tF = "";
        // Both switches start on for a default-built item.
        co_customer_text_updates_switch = true;
        // Here the labels are empty, so a row built this way shows no switch text unless a setter
        // fills it in.
        co_customer_text_updates_lbl = "";
        co_customer_marketing_optin_lbl = "";
        co_customer_marketing_optin_switch = true;
        // The view type is kept as the string "8", not an int, so any comparison against it must
        // be a string comparison.
        viewType = "8";
    }

    // constructor
    public CheckoutCustomer_RecyclerItem(String viewType,
                                         String co_customer_name_tF,
                                         String co_customer_phone_tF,
                                         String co_customer_email_tF,
                                         Boolean co_customer_text_updates_switch,
                                         Boolean co_customer_marketing_optin_switch) {
        // The view type is taken as given with no check, so a caller can pass a value other than
        // "8".
        this.viewType = viewType;
        this.co_customer_name_tF = co_customer_name_tF;
        this.co_customer_phone_tF = co_customer_phone_tF;
        this.co_customer_email_tF = co_customer_email_tF;
        this.co_customer_text_updates_switch = co_customer_text_updates_switch;
        this.co_customer_marketing_optin_switch = co_customer_marketing_optin_switch;
        // The label texts are set here and ignore the arguments. Only setTextUpdatesLabel and
        // setMarketingOptinLabel change them afterwards.
        this.co_customer_text_updates_lbl = "I would like to receive text updates for this order.";
        this.co_customer_marketing_optin_lbl = "I consent to receive marketing texts from the provided number. Msg & data rates may apply. Reply STOP to opt out.";
    }

    // Getter and setters
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getCustomerName() { return co_customer_name_tF; }

    public void setCustomerName(String co_customer_name_tF) { this.co_customer_name_tF = co_customer_name_tF; }

    public String getCustomerPhone() { return co_customer_phone_tF; }

    public void setCustomerPhone(String co_customer_phone_tF) { this.co_customer_phone_tF = co_customer_phone_tF; }

    public String getCustomerEmail() { return co_customer_email_tF; }

    public void setCustomerEmail(String co_customer_email_tF) { this.co_customer_email_tF = co_customer_email_tF; }

    /**
     * Returns the boxed value, which may be null if the constructor or the setter was given null.
     */
    public Boolean getTextUpdatesSwitch() { return co_customer_text_updates_switch; }

    public void setTextUpdatesSwitch(Boolean co_customer_text_updates_switch) { this.co_customer_text_updates_switch = co_customer_text_updates_switch; }

    public String getTextUpdatesLabel() { return co_customer_text_updates_lbl; }

    public void setTextUpdatesLabel(String co_customer_text_updates_lbl) { this.co_customer_text_updates_lbl = co_customer_text_updates_lbl; }

    public String getMarketingOptinLabel() { return co_customer_marketing_optin_lbl; }

    public void setMarketingOptinLabel(String co_customer_marketing_optin_lbl) { this.co_customer_marketing_optin_lbl = co_customer_marketing_optin_lbl; }

    public Boolean getMarketingOptinSwitch() { return co_customer_marketing_optin_switch; }

    public void setMarketingOptinSwitch(Boolean co_customer_marketing_optin_switch) { this.co_customer_marketing_optin_switch = co_customer_marketing_optin_switch; }
}
