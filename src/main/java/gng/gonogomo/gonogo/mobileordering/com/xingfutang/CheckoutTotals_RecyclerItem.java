/*
 * Holds the text for the checkout totals row: a title string and a value string for each of
 * subtotal, tax, fee, discount and tip, plus a viewType string. The default constructor gives
 * empty strings and viewType "7". The full constructor fills all ten texts at once, and each text
 * can later be read or replaced through its own getter and setter. Amounts are kept as ready-made
 * strings, so no arithmetic or formatting happens here, and a value comes back exactly as it was
 * set.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.widget.LinearLayout;

/**
 * Package-private, so only code in this package can create or use these items.
 */
class CheckoutTotals_RecyclerItem {
    private String viewType;
    private LinearLayout co_totals_discount_layout;
    private LinearLayout co_totals_fees_layout;
    /**
     * Each charge has a title field and a value field that are set independently; nothing here
     * checks that a title has a matching value, or the reverse.
     */
    private String co_totals_subtotal_title_lbl;
    private String co_totals_tax_title_lbl;
    private String co_totals_fee_title_lbl;
    private String co_totals_discount_title_lbl;
    private String co_totals_tip_title_lbl;
    private String co_totals_subtotal_value_lbl;
    private String co_totals_tax_value_lbl;
    private String co_totals_fee_value_lbl;
    private String co_totals_discount_value_lbl;
    private String co_totals_tip_value_lbl;

    /**
     * All ten texts start as "" rather than null, and viewType as "7".
     */
    public CheckoutTotals_RecyclerItem(){
        this.co_totals_subtotal_title_lbl = "";
        this.co_totals_tax_title_lbl = "";
        this.co_totals_fee_title_lbl = "";
        this.co_totals_discount_title_lbl = "";
        this.co_totals_tip_title_lbl = "";
        this.co_totals_subtotal_value_lbl = "";
        this.co_totals_tax_value_lbl = "";
        this.co_totals_fee_value_lbl = "";
        this.co_totals_discount_value_lbl = "";
        this.co_totals_tip_value_lbl = "";
        viewType = "7";
    }

    /**
     * The arguments are viewType, then the five titles, then the five values, each group in the
     * order subtotal, tax, fee, discount, tip. Titles and values are not interleaved, so passing
     * the groups in the wrong order still compiles but stores amounts in the title fields.
     */
    public CheckoutTotals_RecyclerItem(String viewType, String subtotal_title_lbl, String tax_title_lbl, String fee_title_lbl, String discount_title_lbl,
                                       String tip_title_lbl, String subtotal_value_lbl, String tax_value_lbl, String fee_value_lbl,
                                       String discount_value_lbl, String tip_value_lbl) {
        this.viewType = viewType;
        this.co_totals_subtotal_title_lbl = subtotal_title_lbl;
        this.co_totals_tax_title_lbl = tax_title_lbl;
        this.co_totals_fee_title_lbl = fee_title_lbl;
        this.co_totals_discount_title_lbl = discount_title_lbl;
        this.co_totals_tip_title_lbl = tip_title_lbl;
        this.co_totals_subtotal_value_lbl = subtotal_value_lbl;
        this.co_totals_tax_value_lbl = tax_value_lbl;
        this.co_totals_fee_value_lbl = fee_value_lbl;
        this.co_totals_discount_value_lbl = discount_value_lbl;
        this.co_totals_tip_value_lbl = tip_value_lbl;
    }

    public String getViewType() {return viewType;}
    public void setViewType(String viewType) {this.viewType = viewType;}
    public String getSubtotalTitle() {return co_totals_subtotal_title_lbl;}
    public void setSubtotalTitle(String title) {this.co_totals_subtotal_title_lbl = title;}
    public String getTaxTitle() {return co_totals_tax_title_lbl;}
    public void setTaxTitle(String title) {this.co_totals_tax_title_lbl = title;}
    public String getFeeTitle() {return co_totals_fee_title_lbl;}
    public void setFeeTitle(String title) {this.co_totals_fee_title_lbl = title;}
    public String getDiscountTitle() {return co_totals_discount_title_lbl;}
    public void setDiscountTitle(String title) {this.co_totals_discount_title_lbl = title;}
    public String getTipTitle() {return co_totals_tip_title_lbl;}
    public void setTipTitle(String title) {this.co_totals_tip_title_lbl = title;}
    public String getSubtotalValue() {return co_totals_subtotal_value_lbl;}
    public void setSubtotalValue(String value) {this.co_totals_subtotal_value_lbl = value;}
    public String getTaxValue() {return co_totals_tax_value_lbl;}
    public void setTaxValue(String value) {this.co_totals_tax_value_lbl = value;}
    public String getFeeValue() {return co_totals_fee_value_lbl;}
    public void setFeeValue(String value) {this.co_totals_fee_value_lbl = value;}
    public String getDiscountValue() {return co_totals_discount_value_lbl;}
    public void setDiscountValue(String value) {this.co_totals_discount_value_lbl = value;}
    public String getTipValue() {return co_totals_tip_value_lbl;}
    public void setTipValue(String value) {this.co_totals_tip_value_lbl = value;}
}
