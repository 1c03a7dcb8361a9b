/*
 * Holds the data for one rewards row of the checkout list: six numbered reward slots, each an icon
 * string and a name string, plus a viewType string. A default item has every slot empty and
 * viewType "6". The full constructor sets only the viewType and the six names, so icons must be
 * filled through their setters. Values are stored and returned as given, with no checks.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

public class CheckoutRewards_RecyclerItem {
    /**
     * These "" initialisers matter for the full constructor, which never assigns the icons;
     * without them every icon on an item built that way would be null.
     */
    private String co_rewards_icon1 = "";
    /**
     * Names have no initialiser, so they stay null until a constructor or setter assigns them;
     * both constructors do assign them.
     */
    private String co_rewards_name1;
    private String co_rewards_icon2 = "";
    private String co_rewards_name2;
    private String co_rewards_icon3 = "";
    private String co_rewards_name3;
    private String co_rewards_icon4 = "";
    private String co_rewards_name4;
    private String co_rewards_icon5 = "";
    private String co_rewards_name5;
    private String co_rewards_icon6 = "";
    private String co_rewards_name6;
    private String viewType;

    /**
     * Sets every icon and name to "" and viewType to "6", so a default item never returns null
     * from its getters.
     */
    public CheckoutRewards_RecyclerItem(){
        this.co_rewards_icon1 = "";
        this.co_rewards_name1 = "";
        this.co_rewards_icon2 = "";
        this.co_rewards_name2 = "";
        this.co_rewards_icon3 = "";
        this.co_rewards_name3 = "";
        this.co_rewards_icon4 = "";
        this.co_rewards_name4 = "";
        this.co_rewards_icon5 = "";
        this.co_rewards_name5 = "";
        this.co_rewards_icon6 = "";
        this.co_rewards_name6 = "";
        viewType = "6";
    }

    /**
     * The arguments are viewType followed by the names for slots 1 to 6, in order. Each icon keeps
     * the "" from its field initialiser until its matching setter is called.
     */
    public CheckoutRewards_RecyclerItem(String viewType, String rewardName1, String rewardName2, String rewardName3,
                                        String rewardName4, String rewardName5, String rewardName6) {
        this.viewType = viewType;
        this.co_rewards_name1 = rewardName1;
        this.co_rewards_name2 = rewardName2;
        this.co_rewards_name3 = rewardName3;
        this.co_rewards_name4 = rewardName4;
        this.co_rewards_name5 = rewardName5;
        this.co_rewards_name6 = rewardName6;
    }

    public String getViewType() {return viewType;}
    public void setViewType(String viewType) {this.viewType = viewType;}

    /**
     * Each icon and name pair shares a number, but setting one member of a pair leaves the other
     * unchanged.
     */
    public String getRewardsIcon1() {return co_rewards_icon1;}
    public void setRewardsIcon1(String rewardsIcon1) {this.co_rewards_icon1 = rewardsIcon1;}
    public String getRewardsName1() {return co_rewards_name1;}
    public void setRewardsName1(String rewardsName1) {this.co_rewards_name1 = rewardsName1;}
    public String getRewardsIcon2() {return co_rewards_icon2;}
    public void setRewardsIcon2(String rewardsIcon2) {this.co_rewards_icon2 = rewardsIcon2;}
    public String getRewardsName2() {return co_rewards_name2;}
    public void setRewardsName2(String rewardsName2) {this.co_rewards_name2 = rewardsName2;}
    public String getRewardsIcon3() {return co_rewards_icon3;}
    public void setRewardsIcon3(String rewardsIcon3) {this.co_rewards_icon3 = rewardsIcon3;}
    public String getRewardsName3() {return co_rewards_name3;}
    public void setRewardsName3(String rewardsName3) {this.co_rewards_name3 = rewardsName3;}
    public String getRewardsIcon4() {return co_rewards_icon4;}
    public void setRewardsIcon4(String rewardsIcon4) {this.co_rewards_icon4 = rewardsIcon4;}
    public String getRewardsName4() {return co_rewards_name4;}
    public void setRewardsName4(String rewardsName4) {this.co_rewards_name4 = rewardsName4;}
    public String getRewardsIcon5() {return co_rewards_icon5;}
    public void setRewardsIcon5(String rewardsIcon5) {this.co_rewards_icon5 = rewardsIcon5;}
    public String getRewardsName5() {return co_rewards_name5;}
    public void setRewardsName5(String rewardsName5) {this.co_rewards_name5 = rewardsName5;}
    public String getRewardsIcon6() {return co_rewards_icon6;}
    public void setRewardsIcon6(String rewardsIcon6) {this.co_rewards_icon6 = rewardsIcon6;}
    public String getRewardsName6() {return co_rewards_name6;}
    public void setRewardsName6(String rewardsName6) {this.co_rewards_name6 = rewardsName6;}
}
