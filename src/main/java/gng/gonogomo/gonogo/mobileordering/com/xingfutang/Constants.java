/*
 * Holds the app's fixed settings as static fields: support contacts, API base URLs, image and font
 * asset names, UI labels, layout sizes, loyalty options and feature switches. isGNG chooses
 * between two value sets. The static block assigns every blank final field exactly once, most of
 * them through a conditional on isGNG, though many of those conditionals give the same value on
 * both branches. Six fields are static but not final, so they hold process-wide state that any
 * code can reassign at runtime. The rest are fixed once the class initializes.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import com.google.android.gms.maps.model.LatLng;

public class Constants {

    public static final String supportEmail = "info@sample-teahouse.example";
    public static final String supportEmailCC = "support@loyalty-platform.example";
    public static final String supportEmailBCC = ""; // Not visible as this is a blind carbon copy.

    public static final String voucherFont = "font/HelveticaNeue.otf";

    /**
     * Declared above the static block, and static initializers run in source order, so this is
     * already set when the block reads it. Because it is false, every conditional below takes its
     * second branch.
     */
    public static final Boolean isGNG = false;
    public static final String GNG_API_URL = "https://www.ordering-support.example/api1909Secure/index.php/api";
    public static final String HZN_API_URL = "https://api.loyalty-platform.example";
    public static final String HZN_STAGING_API_URL = "https://api.staging.loyalty-platform.example";
    public static final String GNG_BIZ_IMAGE_URL = "https://www.ordering-support.example/api1909Secure/uploads/businessimages";
    public static final String GNG_FOOD_IMAGE_URL = "https://www.ordering-support.example/api1909Secure/uploads/foodimages";

    /**
     * These are names without an extension, unlike link1Image and link2Image, which include
     * ".png".
     */
    public static final String addButtonImage = "add_button";
    public static final String subtractButtonImage = "subtract_button";
    public static final String noOptionSetIcon = "no_options_icon";

    public static final String BusinessName = "Sample Tea House";
    public static final String CONTACT_SUPPORT_PHRASE = "If this problem persists, please contact support for assistance.";

    public static final String cateringLink = "";
    public static final String mapCateringTitle = "Catering";
    public static final String faqURL = "";

    public static final String checkMarkImage = "icon_ios_green_check";

    public static final String emptyCartTitle = "What's the deal?";
    public static final String emptyCartMessage = "Add some food to your order so you can checkout and eat!";

    public static final String link1Image = "icon_join_us.png";
    public static final String link2Image = "icon_feedback.png";
    public static final String link1Label = "Franchise";
    public static final String link2Label = "Feedback";
    public static final String link1URL = "";
    public static final String link2URL = "";

    public static final String GNG_API_DEV_URL = "https://www.ordering-support.example/api1909Secure/index.php/api_dev";

    public static final String btForMsg = "";

    public static final String faqImage = "icon_faqs1";
    public static final String faqTitleLabel = "FAQ's";

    /**
     * Unlike most settings here this is not final, so its value is shared across the process and
     * may be reassigned after class initialization.
     */
    public static Boolean hasMobilePay = false;

    public static final String sAndpPaymentsLblTitle = "Choose Payment";
    public static final String sAndpDiscountBtnTitle = "Add Discount";

    public static Boolean forgotToScan = true;

    /**
     * Not final and left unassigned here. It gets its first value in the static block (true on
     * both branches) and can still be reassigned later.
     */
    public static Boolean hasLoyalty;

    /**
     * The static block sets this to true while isGNG is false.
     */
    public static Boolean showEarn;

    /**
     * Blank final: Java requires the static block to assign it exactly once, so a field like this
     * added without an assignment there fails to compile.
     */
    public static final Boolean hideItemDesc;

    /**
     * Reassignable text that the static block sets to "POINTS" on both branches.
     */
    public static String loyaltyCurrency;

    public static final Boolean custInfoAsNote;

    public static final Boolean defaultDelivery;

    /**
     * The static block builds the same coordinates on both branches, so the value does not depend
     * on isGNG.
     */
    public static final LatLng defaultLocation;

    public static final Integer defaultTip;

    public static final Boolean aspectFit;

    public static final Boolean hasBgImage;

    public static final Boolean hasLoyaltyIcon;

    public static final Boolean hasLoyaltyBgImage;

    public static final Boolean useAddressAsOrderName;

    public static final Boolean notesEnabled;

    public static final Integer notesCharLength;

    public static final Boolean showNoOptionSetImage;

    public static final Boolean vibrationEnabled;

    public static final Boolean markRequiredOptionSets;

    public static final Boolean showBalTferBtn;

    public static final Boolean showReservationBtn;

    /**
     * Not final; the static block sets it to false while isGNG is false.
     */
    public static Boolean hasSubBrands;

    public static final Boolean registrationPhoneNumber;

    public static final Boolean requiresProfileChg;

    public static final Boolean mapBG;

    public static final Boolean showOnboardingTutorial;

    public static final Boolean showConfirmLocationPrompt;

    /**
     * Chosen by isGNG in the static block; with isGNG false it resolves to 416.
     */
    public static final Integer partnerID;

    public static final Integer guestID;

    public static final Boolean settingsHeaderUpper;
    public static final Boolean settingsUpper;
    public static final Float settingsFontSize;
    public static final Float settingsLabelSize;
    public static final String loyaltyFont = "font/HelveticaNeueBold.otf";
    public static final String settingsFont = "font/HelveticaNeueBold.otf";
    public static final String settingsLabelFont = "font/HelveticaNeueBold.otf";
    public static final String loyaltyRewardsLabelFont = "font/HelveticaNeueBold.otf";

    // Gender values are lowercase.
    public static final String[] registrationGenderArray = {"male", "female"};

    public static final Float loyaltyFontSize;
    public static final Float loyaltyRewardsLabelFontSize;

    public static final Float voucherFontDescSize;
    public static final Float presentQRCodeLabelSize;
    public static final String presentQRCodeLabel = "font/HelveticaNeue.otf";
    public static final Boolean voucherChangeRewardIconColor;
    public static final Float voucherFontSize;

    public static final Float cardQRCodeLabelSize;
    public static final String cardQRCodeLabel = "font/HelveticaNeue.otf";

    public static final Boolean menuTileBasedLayout;
    public static final Boolean menuCatUpper;
    public static final Boolean menuCatDescUpper;
    public static final String menuCatFont = "font/HelveticaNeueBold.otf";
    public static final String menuCatDescFont = "font/HelveticaNeue.otf";
    /**
     * An Integer, unlike the neighbouring Float sizes, so the static block gives it int literals
     * (16) rather than float literals (16f), and each is autoboxed.
     */
    public static final Integer menuCatFontSize;
    public static final Float menuCatDescFontSize;
    public static final Boolean menuItemUpper;
    public static final Boolean menuItemDescUpper;
    public static final String menuItemFont = "font/HelveticaNeueBold.otf";
    public static final String menuItemDescFont = "font/HelveticaNeue.otf";
    public static final String menuItemPriceFont = "font/HelveticaNeue.otf";
    public static final Float menuItemFontSize;
    public static final Float menuItemDescFontSize;
    public static final Integer menuImgHeightConstraint;
    public static final Float menuItemPriceFontSize;

    public static final Float optionTvTopConstraint;
    public static final Boolean optionItemUpper;
    public static final Boolean optionItemDescUpper;
    public static final String optionItemFont = "font/HelveticaNeueBold.otf";
    public static final String optionItemDescFont = "font/HelveticaNeue.otf";
    public static final String optionItemPriceFont = "font/HelveticaNeue.otf";
    public static final Float optionItemFontSize;
    public static final Float optionItemDescFontSize;
    public static final Float optionItemPriceFontSize;
    public static final String optionQuantityFont = "font/HelveticaNeue.otf";
    public static final Float optionQuantityFontSize;
    public static final Integer optionQtySubtractHeight;
    public static final Integer optionQtySubtractWidth;
    public static final Integer optionQtyAddHeight;
    public static final Integer optionQtyAddWidth;
    public static final Integer optionImgHeightConstraint;
    public static final Integer optionImgTopConstraint;

    public static final String noteImage = "add_note_icon";
    public static final String noteString = "+ Note";

    static {

        // Assigned directly without a conditional on isGNG, as is settingsUpper.
        settingsHeaderUpper = false;

        settingsUpper = false;

        // With isGNG false this yields 16f; the true branch would yield 24f.
        settingsFontSize = (isGNG) ? 24f : 16f;

        settingsLabelSize = (isGNG) ? 50f : 38f;

        loyaltyFontSize = (isGNG) ? 64f : 64f;

        loyaltyRewardsLabelFontSize = (isGNG) ? 32f : 32f;

        voucherFontSize = (isGNG) ? 28f : 28f;

        voucherFontDescSize = (isGNG) ? 20f : 15f;

        // Reads voucherFontSize, which must already be assigned above. Moving this line before
        // that assignment is a compile error, since a blank final cannot be read before it is
        // definitely assigned.
        presentQRCodeLabelSize = (isGNG) ? voucherFontSize : voucherFontSize;

        voucherChangeRewardIconColor = (isGNG) ? false : false;

        cardQRCodeLabelSize = (isGNG) ? 28f : 24f;

        menuTileBasedLayout = (isGNG) ? false : false;

        menuCatUpper = (isGNG) ? false : true;

        menuCatDescUpper = (isGNG) ? false : false;

        menuCatFontSize = (isGNG) ? 18 : 16;

        menuCatDescFontSize = (isGNG) ? 16f : 14f;

        menuItemUpper = (isGNG) ? false : true;

        menuItemDescUpper = (isGNG) ? true : false;

        menuItemFontSize = (isGNG) ? 20f : 18f;

        menuItemDescFontSize = (isGNG) ? 18f : 16f;

        menuImgHeightConstraint = (isGNG) ? 100 : 103;

        menuItemPriceFontSize = (isGNG) ? 20f : 18f;

        optionTvTopConstraint = (isGNG) ? 3f : 3f;

        optionItemUpper = (isGNG) ? false : true;

        optionItemDescUpper = (isGNG) ? false : false;

        optionItemFontSize = (isGNG) ? 22f : 18f;

        optionItemDescFontSize = (isGNG) ? 20f : 14f;

        optionItemPriceFontSize = (isGNG) ? 20f : 14f;

        optionQuantityFontSize = (isGNG) ? 32f : 32f;

        optionQtySubtractHeight = (isGNG) ? 60 : 50;

        optionQtySubtractWidth = (isGNG) ? 60 : 50;

        optionQtyAddHeight = (isGNG) ? 60 : 50;

        optionQtyAddWidth = (isGNG) ? 60 : 50;

        optionImgHeightConstraint = (isGNG) ? 100 : 130;

        optionImgTopConstraint = (isGNG) ? 5 : 10;

        hasLoyalty = (isGNG) ? true : true;

        showEarn = (isGNG) ? false : true;

        hideItemDesc = (isGNG) ? true : false;

        loyaltyCurrency = (isGNG) ? "POINTS" : "POINTS";

        custInfoAsNote = (isGNG) ? true : true;

        defaultDelivery = (isGNG) ? false : false;

        // Both branches construct a new LatLng with identical coordinates, so the result is the
        // same whichever way isGNG is set.
        defaultLocation = (isGNG) ? new LatLng(40.7582185, -73.8299140) : new LatLng(40.7582185, -73.8299140);

        defaultTip = (isGNG) ? 0 : 0;

        aspectFit = (isGNG) ? true : true;

        hasBgImage = (isGNG) ? true : true;

        hasLoyaltyIcon = (isGNG) ? false : false;

        hasLoyaltyBgImage = (isGNG) ? false : false;

        useAddressAsOrderName = (isGNG) ? false : false;

        notesEnabled = (isGNG) ? true : true;

        notesCharLength = (isGNG) ? 44 : 44;

        showNoOptionSetImage = (isGNG) ? true : true;

        vibrationEnabled = (isGNG) ? true : true;

        markRequiredOptionSets = (isGNG) ? false : true;

        showBalTferBtn = (isGNG) ? true : false;

        showReservationBtn = (isGNG) ? true : false;

        hasSubBrands = (isGNG) ? true : false;

        registrationPhoneNumber = (isGNG) ? false : true;

        requiresProfileChg = (isGNG) ? false : false;

        mapBG = (isGNG) ? false : false;

        showOnboardingTutorial = (isGNG) ? false : false;

        showConfirmLocationPrompt = (isGNG) ? false : false;

        partnerID = (isGNG) ? 209 : 416;

        guestID = (isGNG) ? 114911 : 109900;
    }
}
