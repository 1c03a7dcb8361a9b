package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.location.Location;

import java.util.HashMap;

/**
 * State shared by the screens under this name: the Clover ticket, the order details, the partner's
 * global constants (the card wallet reads "avs_zip" and "avs_address" from them) and the user's
 * location. Only these static fields are used and nothing starts it, so it is a plain class, not
 * a screen in the manifest.
 */
public class MapsActivity {
    /**
     * Built once when the class loads and shared by reference, so a change from any screen is seen
     * by every other one.
     */
    public static CustomObjects.CloverTicket cloverTicket = new CustomObjects.CloverTicket();
    public static HashMap<String, Object> orderDetailDict = new HashMap<>();
    public static HashMap<String, Object> glblConstants = new HashMap<>();
    /**
     * Stays null until something assigns it, so each reader has to check it first.
     */
    public static Location globalLocation;
}
