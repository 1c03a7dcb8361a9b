/*
 * Holds the data for one saved-card row of the checkout list. The row has six card slots, each
 * made of a number, type and expiration string, plus a viewType string. The no-argument
 * constructor gives an item with every slot empty and viewType "5". The full constructor fills
 * everything at once, and single fields can then be read or replaced through the numbered getters
 * and setters. Nothing here validates or formats a slot, so whatever strings the caller supplies,
 * null included, come back unchanged.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

/**
 * Slots are numbered 1 to 6, and each slot's three fields are independent. Nothing keeps a slot's
 * number, type and expiration in step, so a caller clearing a card must clear all three itself.
 */
public class CheckoutPayment_RecyclerItem {
    private String cc_num1;
    private String cc_type1;
    private String cc_expiration1;
    private String cc_num2;
    private String cc_type2;
    private String cc_expiration2;
    private String cc_num3;
    private String cc_type3;
    private String cc_expiration3;
    private String cc_num4;
    private String cc_type4;
    private String cc_expiration4;
    private String cc_num5;
    private String cc_type5;
    private String cc_expiration5;
    private String cc_num6;
    private String cc_type6;
    private String cc_expiration6;
    /**
     * Kept as a String, not an int, like the "6", "7" and "3" defaults of the other checkout item
     * classes, so any comparison against it has to be a string comparison.
     */
    private String viewType;

    /**
     * Every slot starts as an empty string rather than null, so the getters of a default item can
     * be compared or displayed without null checks.
     */
    public CheckoutPayment_RecyclerItem(){
        this.cc_num1 = "";
        this.cc_type1 = "";
        this.cc_expiration1 = "";
        this.cc_num2 = "";
        this.cc_type2 = "";
        this.cc_expiration2 = "";
        this.cc_num3 = "";
        this.cc_type3 = "";
        this.cc_expiration3 = "";
        this.cc_num4 = "";
        this.cc_type4 = "";
        this.cc_expiration4 = "";
        this.cc_num5 = "";
        this.cc_type5 = "";
        this.cc_expiration5 = "";
        this.cc_num6 = "";
        this.cc_type6 = "";
        this.cc_expiration6 = "";
        viewType = "5";
    }

    /**
     * The arguments are viewType first, then number, type and expiration for slot 1, and so on
     * through slot 6. All nineteen are strings, so a swapped pair still compiles. Values are
     * stored as given, null included.
     */
    public CheckoutPayment_RecyclerItem(String viewType, String num1, String type1, String exDate1, String num2, String type2,
                                        String exDate2, String num3, String type3, String exDate3, String num4, String type4,
                                        String exDate4, String num5, String type5, String exDate5, String num6, String type6, String exDate6) {
        this.viewType = viewType;
        this.cc_num1 = num1;
        this.cc_type1 = type1;
        this.cc_expiration1 = exDate1;
        this.cc_num2 = num2;
        this.cc_type2 = type2;
        this.cc_expiration2 = exDate2;
        this.cc_num3 = num3;
        this.cc_type3 = type3;
        this.cc_expiration3 = exDate3;
        this.cc_num4 = num4;
        this.cc_type4 = type4;
        this.cc_expiration4 = exDate4;
        this.cc_num5 = num5;
        this.cc_type5 = type5;
        this.cc_expiration5 = exDate5;
        this.cc_num6 = num6;
        this.cc_type6 = type6;
        this.cc_expiration6 = exDate6;
    }

    /**
     * Each getter returns exactly the field its number names. Each setter overwrites that one
     * field and leaves the other two fields of the slot as they were.
     */
    public String getViewType() {return viewType;}
    public String getNum1() {return cc_num1;}
    public String getType1() {return cc_type1;}
    public String getExpiration1() {return cc_expiration1;}
    public String getNum2() {return cc_num2;}
    public String getType2() {return cc_type2;}
    public String getExpiration2() {return cc_expiration2;}
    public String getNum3() {return cc_num3;}
    public String getType3() {return cc_type3;}
    public String getExpiration3() {return cc_expiration3;}
    public String getNum4() {return cc_num4;}
    public String getType4() {return cc_type4;}
    public String getExpiration4() {return cc_expiration4;}
    public String getNum5() {return cc_num5;}
    public String getType5() {return cc_type5;}
    public String getExpiration5() {return cc_expiration5;}
    public String getNum6() {return cc_num6;}
    public String getType6() {return cc_type6;}
    public String getExpiration6() {return cc_expiration6;}

    public void setViewType(String viewType) {this.viewType = viewType;}
    public void setNum1(String num1) {this.cc_num1 = num1;}
    public void setType1(String type1) {this.cc_type1 = type1;}
    public void setExpiration1(String exp1) {this.cc_expiration1 = exp1;}
    public void setNum2(String num2) {this.cc_num2 = num2;}
    public void setType2(String type2) {this.cc_type2 = type2;}
    public void setExpiration2(String exp2) {this.cc_expiration2 = exp2;}
    public void setNum3(String num3) {this.cc_num3 = num3;}
    public void setType3(String type3) {this.cc_type3 = type3;}
    public void setExpiration3(String exp3) {this.cc_expiration3 = exp3;}
    public void setNum4(String num4) {this.cc_num4 = num4;}
    public void setType4(String type4) {this.cc_type4 = type4;}
    public void setExpiration4(String exp4) {this.cc_expiration4 = exp4;}
    public void setNum5(String num5) {this.cc_num5 = num5;}
    public void setType5(String type5) {this.cc_type5 = type5;}
    public void setExpiration5(String exp5) {this.cc_expiration5 = exp5;}
    public void setNum6(String num6) {this.cc_num6 = num6;}
    public void setType6(String type6) {this.cc_type6 = type6;}
    public void setExpiration6(String exp6) {this.cc_expiration6 = exp6;}

}
