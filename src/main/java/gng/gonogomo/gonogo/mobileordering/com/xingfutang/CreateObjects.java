/*
 * Turns loosely typed maps into the app's CustomObjects model: menu items, option sets, modifiers
 * and price levels, tickets and their totals, order types, tenders, hours, upsells, offers and
 * saved cards. The builders share one pattern: each field starts at a default, is overwritten when
 * the map supplies a usable value, and is then set on a fresh object through its setters. Menu
 * data is built recursively: createMenuItems hands priceLevels and optionSets to their builders,
 * and createOptionSets groups rows and calls createModifiers, which calls createOptionSets and
 * createPriceLevels again for nested data. Some builders read or write static state held
 * elsewhere: the current location's api_src, the checkout tip selection, the global AVS flags and
 * per-card entries in Helpers.settings. The AES helpers decrypt the stored card fields that
 * createCreditCards reads.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static builders and cipher helpers with no instance state, so the methods have no
 * required call order beyond the static fields of other classes that some of them read.
 */
public class CreateObjects {

    /**
     * Log tag used by encryptMsg2 when it reports a caught exception.
     */
    private static final String TAG = "CreateObjects";

    /**
     * Builds one MenuItem from a flat map whose values are strings. Any key read without a
     * containsKey guard must be present, because toString() is called on its value; only itemDesc,
     * cat, catDesc, priceLevels, optionSets and the dbMenuItemID/menuItemID and
     * dbmenuCatID/menuCatID pairs may be absent. A value whose text is "null" keeps the default
     * declared below, and nested price levels and option sets are built by their own builders.
     */
    public static CustomObjects.MenuItem createMenuItems(HashMap<String, Object> menuDataRaw)  {

        Boolean loyaltyEligible = null;
        Boolean modPriceLevels = null;
        Boolean discountEligible = null;
        Boolean trackInventory = null;
        Boolean inStock = null;
        String cleanName = "";
        String cleanDesc = "";
        String catDesc = "";
        String cleanCat = "";
        String dbMenuItemID = "";
        String dbmenuCatID = "";
        String baseMenuCatID = "";
        String baseMenuItemID = "";
        String img = "";
        // Price defaults to 0.0 and is replaced only by a parsed decimal string, so "3.75" becomes
        // 3.75.
        Double price_per_unit = 0.0;
        String name = "";
        boolean open = false;
        String pos_id = "";
        String id = "";
        // Embedded data, links and menu categories are never read from the map; the item always
        // gets these empty containers.
        HashMap<String, Object> embedded = new HashMap<>();
        HashMap<String, Object> links = new HashMap<>();
        ArrayList<CustomObjects.OptionSet> optionSet = new ArrayList<>();
        ArrayList<CustomObjects.PriceLevel> priceLevel = new ArrayList<>();
        ArrayList<CustomObjects.Category> category = new ArrayList<>();
        String prepTime = "";
        String availableDays = "";
        String passCode = "";
        // Quantity defaults are a minimum of 0, a maximum of 999 and a minimum stock count of 1;
        // each one stays when the map holds that same value.
        Integer minQty = 0;
        Integer maxQty = 999;
        Integer minStockCtAllowed = 1;
        String altName = "";

        CustomObjects.MenuItem wc = new CustomObjects.MenuItem();

        // The text "null" marks an empty field and keeps the default; a present value must be a
        // String because of the cast.
        if (!menuDataRaw.get("posName").toString().equals("null")) {
            name = (String) menuDataRaw.get("posName");
        }
        if (!menuDataRaw.get("price_per_unit").toString().equals("null")) {
            // price_per_unit must be a decimal string; any text other than "null" that does not
            // parse throws NumberFormatException.
            price_per_unit = Double.parseDouble((String) menuDataRaw.get("price_per_unit"));
        }
        // open is true only for "1"; "0" or any other text keeps it false.
        if (!menuDataRaw.get("open").toString().equals("null") && ((String) menuDataRaw.get("open")).equals("1")) {
            open = true;
        }
        // Only the exact string "0" clears loyalty eligibility; "1", "null" or any other text
        // leaves the item eligible, so eligibility is on unless turned off.
        if (!menuDataRaw.get("loyaltyEligible").toString().equals("loyaltyEligible") &&
                ((String)menuDataRaw.get("loyaltyEligible")).equals("0")) {
            loyaltyEligible = false;
        } else {
            loyaltyEligible = true;
        }
        // Stock follows the same rule: only "0" marks the item out of stock, so a "null" value
        // still counts as in stock.
        if (!menuDataRaw.get("in_stock").toString().equals("null") && ((String) menuDataRaw.get("in_stock")).equals("0")) {
            inStock = false;
        } else {
            inStock = true;
        }
        if (!menuDataRaw.get("pos_id").toString().equals("null")) {
            pos_id = (String) menuDataRaw.get("pos_id");
        }
        if (!menuDataRaw.get("id").toString().equals("null")) {
            id = (String) menuDataRaw.get("id");
        }
        if (!menuDataRaw.get("itemName").toString().equals("null")) {
            cleanName = (String) menuDataRaw.get("itemName");
        }
        // itemDesc may be absent; it is read through toString() instead of a cast, so a non-string
        // value is accepted as its text.
        if (menuDataRaw.containsKey("itemDesc")) {
            if (!menuDataRaw.get("itemDesc").toString().equals("null")) {
                cleanDesc = menuDataRaw.get("itemDesc").toString();
            }
        }
        // Category name and description are both optional and stay "" when missing or "null".
        if (menuDataRaw.containsKey("cat")) {
            if (!menuDataRaw.get("cat").toString().equals("null")) {
                cleanCat = (String) menuDataRaw.get("cat");
            }
        }
        if (menuDataRaw.containsKey("catDesc")) {
            if (!menuDataRaw.get("catDesc").toString().equals("null")) {
                catDesc = (String) menuDataRaw.get("catDesc");
            }
        }
        // Prefers dbMenuItemID; only when that key is missing is menuItemID read, and it must then
        // exist. A present dbMenuItemID holding "null" does not fall back and leaves the ID "".
        if (menuDataRaw.containsKey("dbMenuItemID")) {
            if (!menuDataRaw.get("dbMenuItemID").toString().equals("null")) {
                dbMenuItemID = (String) menuDataRaw.get("dbMenuItemID");
            }
        } else {
            if (!menuDataRaw.get("menuItemID").toString().equals("null")) {
                dbMenuItemID = (String) menuDataRaw.get("menuItemID");
            }
        }
        // The category ID uses the same preference, dbmenuCatID first and menuCatID only when the
        // first key is absent.
        if (menuDataRaw.containsKey("dbmenuCatID")) {
            if (!menuDataRaw.get("dbmenuCatID").toString().equals("null")) {
                dbmenuCatID = (String) menuDataRaw.get("dbmenuCatID");
            }
        } else {
            if (!menuDataRaw.get("menuCatID").toString().equals("null")) {
                dbmenuCatID = (String) menuDataRaw.get("menuCatID");
            }
        }
        // img, baseMenuCatID, baseMenuItemID, prepTime, availableDays, passCode and altName are
        // all required keys whose "null" text keeps "".
        if (!menuDataRaw.get("img").toString().equals("null")) {
            img = (String) menuDataRaw.get("img");
        }
        // priceLevels must be a list of maps when present; createPriceLevels turns each map into a
        // PriceLevel with its own defaults.
        if (menuDataRaw.containsKey("priceLevels")) {
            if (!menuDataRaw.get("priceLevels").toString().equals("null")) {
                priceLevel = CreateObjects.createPriceLevels( (ArrayList) menuDataRaw.get("priceLevels"));
            }
        }
        // optionSets, when present, go through createOptionSets, which groups the rows by
        // optionSetID and builds each group's modifiers, possibly recursing into nested option
        // sets.
        if (menuDataRaw.containsKey("optionSets")) {
            if (!menuDataRaw.get("optionSets").toString().equals("null")) {
                optionSet = CreateObjects.createOptionSets((ArrayList) menuDataRaw.get("optionSets"));
            }
        }
        if (!menuDataRaw.get("baseMenuCatID").toString().equals("null")) {
            baseMenuCatID = (String) menuDataRaw.get("baseMenuCatID");
        }
        if (!menuDataRaw.get("baseMenuItemID").toString().equals("null")) {
            baseMenuItemID = (String) menuDataRaw.get("baseMenuItemID");
        }
        // modPriceLevels has the opposite default to loyalty: it is true only for "1" and false
        // for anything else, "null" included.
        if (!menuDataRaw.get("modPriceLevels").toString().equals("null") &&
                ((String) menuDataRaw.get("modPriceLevels")).equals("1")) {
            modPriceLevels = true;
        } else {
            modPriceLevels = false;
        }
        if (!menuDataRaw.get("prepTime").toString().equals("null")) {
            prepTime = (String) menuDataRaw.get("prepTime");
        }
        if (!menuDataRaw.get("availableDays").toString().equals("null")) {
            availableDays = (String) menuDataRaw.get("availableDays");
        }
        if (!menuDataRaw.get("passCode").toString().equals("null")) {
            passCode = (String) menuDataRaw.get("passCode");
        }
        // Discount eligibility works like loyalty: only "0" turns it off.
        if (!menuDataRaw.get("discEligible").toString().equals("discEligible") &&
                ((String) menuDataRaw.get("discEligible")).equals("0")) {
            discountEligible = false;
        } else {
            discountEligible = true;
        }
        // minQty "0" keeps the default 0 and any other text is parsed, so "2" gives a minimum of
        // 2; the value must therefore be numeric, since text such as "null" would throw
        // NumberFormatException.
        if (!menuDataRaw.get("minQty").toString().equals("minQty")) {
            String minQtyStr = (String) menuDataRaw.get("minQty");
            if (!minQtyStr.equals("0")) {
                minQty = Integer.valueOf(minQtyStr);
            }
        }
        // maxQty uses 999 as its sentinel: "999" keeps the default and "10" caps the item at 10.
        // It must be numeric too.
        if (!menuDataRaw.get("maxQty").toString().equals("maxQty")) {
            String maxQtyStr = (String) menuDataRaw.get("maxQty");
            if (!maxQtyStr.equals("999")) {
                maxQty = Integer.valueOf(maxQtyStr);
            }
        }
        // Inventory tracking is on for any value except "0", so "1" and also "null" enable it.
        if (!menuDataRaw.get("trackInventory").toString().equals("trackInventory") &&
                !((String) menuDataRaw.get("trackInventory")).equals("0")) {
            trackInventory = true;
        } else {
            trackInventory = false;
        }
        // minStockCtAllowed keeps 1 for "1"; "3" raises it to 3, and the value must be numeric.
        if (!menuDataRaw.get("minStockCtAllowed").toString().equals("minStockCtAllowed")) {
            String minStockCtAllowedStr = (String) menuDataRaw.get("minStockCtAllowed");
            if (!minStockCtAllowedStr.equals("1")) {
                minStockCtAllowed = Integer.valueOf(minStockCtAllowedStr);
            }
        }
        if (!menuDataRaw.get("altName").toString().equals("null")) {
            altName =  (String) menuDataRaw.get("altName");
        }

        // Every value is applied to the new item at the end, so a throw above leaves no partly
        // built object behind.
        wc.setName(name);
        wc.setPrice_per_unit(price_per_unit);
        wc.setOpen(open);
        wc.setPos_id(pos_id);
        wc.setIn_stock(inStock);
        wc.setId(id);
        wc.setEmbedded(embedded);
        wc.setLinks(links);
        wc.setOption_sets(optionSet);
        wc.setMenu_categories(category);
        wc.setPrice_levels(priceLevel);
        wc.setCleanName(cleanName);
        wc.setCleanDesc(cleanDesc);
        wc.setCatDesc(catDesc);
        wc.setCleanCat(cleanCat);
        wc.setDbMenuItemID(dbMenuItemID);
        wc.setDbMenuCatID(dbmenuCatID);
        // Per-order state starts cleared for a freshly built item: no comment, modifiers not yet
        // reviewed and, further down, an empty quantity group ID.
        wc.setComment("");
        wc.setImg(img);
        wc.setModsReviewed(false);
        wc.setBaseMenuCatID(baseMenuCatID);
        wc.setBaseMenuItemID(baseMenuItemID);
        wc.setLoyaltyEligible(loyaltyEligible);
        wc.setModPriceLevels(modPriceLevels);
        wc.setPrepTime(prepTime);
        wc.setAvailableDays(availableDays);
        wc.setPasscode(passCode);
        wc.setDiscountEligible(discountEligible);
        wc.setMinQty(minQty);
        wc.setMaxQty(maxQty);
        wc.setTrackInventory(trackInventory);
        wc.setMinStockCtAllowed(minStockCtAllowed);
        wc.setAltName(altName);
        wc.setUniqueQtyGroupID("");
        return wc;
    }

    /**
     * Builds one Modifier per row of a modifier group, reading string flags where "1" means true.
     * Rows may carry nested optionSets and priceLevels, which are built recursively. Before a
     * modifier is finished it may get a "None" price level at the front and, when it is a default,
     * a starting price-level index. It reads the current location's api_src from
     * MapsActivity.orderDetailDict at SelectFoodActivity.locationIdx, so that static state must be
     * in place before menu data is built.
     */
    public static  ArrayList<CustomObjects.Modifier> createModifiers(ArrayList<HashMap<String, Object>> optionSets) {
        ArrayList<CustomObjects.OptionSet> options;
        ArrayList<CustomObjects.PriceLevel> priceLevels;
        ArrayList<CustomObjects.Category> categories;
        HashMap<String, Object> embedded;
        HashMap<String, Object> links;
        boolean hasPriceLevels;
        boolean open;
        boolean selected;
        boolean isDefault;
        boolean isNote;
        String dbModID;
        String plName;
        String posId;
        boolean inStock;
        boolean hasSubOptionSets;
        
        ArrayList<CustomObjects.Modifier> response = new ArrayList<>();

        // Throws if optionSets is empty or its first row has no modGroupID, so callers must pass
        // at least one row; the string itself is not kept.
        optionSets.get(0).get("modGroupID").toString();

        for (HashMap<String, Object> optionSet : optionSets) {

            String id = (String) optionSet.get("modifierID");
            String pos_name = (String) optionSet.get("modPosName");
            String name = (String) optionSet.get("modName");
            // price_per_unit is required on every row and must be a decimal string.
            Double price = Double.parseDouble((String) optionSet.get("price_per_unit"));
            // A missing key gives a null String here, which the null test below turns into false;
            // only "1" makes the modifier open.
            if (optionSet.get("modOpen") != "null") {
                String modOpen = (String) optionSet.get("modOpen");
                open = modOpen != null && modOpen.equals("1");
            } else {
                open = false;
            }

            // A default modifier starts selected, so selected simply mirrors isDefault and is
            // false when the flag is missing.
            if (optionSet.get("isDefault") != "null") {
                String isDefaultMod = (String) optionSet.get("isDefault");
                isDefault = isDefaultMod != null && isDefaultMod.equals("1");
                if (isDefault) {
                    selected = true;
                } else {
                    selected = false;
                }
            } else {
                selected = false;
                isDefault = false;
            }

            // A row counts as in stock unless in_stock is "0"; a missing value also counts as in
            // stock.
            if (optionSet.get("in_stock") != "null") {
                String inStockStr = (String) optionSet.get("in_stock");
                inStock = inStockStr == null || !inStockStr.equals("0");
            } else {
                inStock = true;
            }

            // modifierInStock can only lower stock: "0" forces the modifier out of stock even when
            // in_stock allowed it, so in_stock "1" with modifierInStock "0" ends false.
            if (optionSet.get("modifierInStock") != "null") {
                String modifierInStockStr = (String) optionSet.get("modifierInStock");
                if (modifierInStockStr != null && modifierInStockStr.equals("0")) {
                    inStock = false;
                }
            }

            // The note, price-level and sub-option flags below all use the same rule: true only
            // for "1", false when missing.
            if (optionSet.get("isNote") != "null") {
                String modIsNote = (String) optionSet.get("isNote");
                isNote = modIsNote != null && modIsNote.equals("1");
            } else {
                isNote = false;
            }

            if (optionSet.get("hasPriceLevels") != "null") {
                String modHasPriceLevels = (String) optionSet.get("hasPriceLevels");
                hasPriceLevels = modHasPriceLevels != null && modHasPriceLevels.equals("1");
            } else {
                hasPriceLevels = false;
            }

            if (optionSet.get("hasSubOptionSets") != "null") {
                String modHasSubOptionSets = (String) optionSet.get("hasSubOptionSets");
                hasSubOptionSets = modHasSubOptionSets != null && modHasSubOptionSets.equals("1");
            } else {
                hasSubOptionSets = false;
            }

            // plName, modPosID, altName and baseModifierID are copied as they come, so a missing
            // key stores null rather than "".
            plName = (String) optionSet.get("plName");

            posId = (String) optionSet.get("modPosID");

            // New containers are made for every row, so no two modifiers share embedded, links or
            // list instances.
            embedded = new HashMap<>();
            links = new HashMap<>();
            // dbModID and id both come from modifierID; dbModID is later compared with each price
            // level's dbID.
            dbModID = (String) optionSet.get("modifierID");
            options = new ArrayList<>();
            priceLevels = new ArrayList<>();
            categories = new ArrayList<>();

            String altName = (String) optionSet.get("altName");
            String baseModifierID = (String) optionSet.get("baseModifierID");

            // Nested option sets recurse through createOptionSets, which calls back into
            // createModifiers for their own rows.
            if (optionSet.get("optionSets") != "null") {
                if (optionSet.get("optionSets") != null) {
                    options = CreateObjects.createOptionSets((ArrayList)optionSet.get("optionSets"));
                }
            }
            // Nested price levels are built by createPriceLevels, which gives every level a dbID
            // of "" when none is stored.
            if (optionSet.get("priceLevels") != null) {
                if (optionSet.get("priceLevels") != "null") {
                    priceLevels = CreateObjects.createPriceLevels((ArrayList)optionSet.get("priceLevels"));
                }
            }

            String api_src = "";
            // The location list is shared static order state and locationIdx must index into it.
            // With no list at all api_src stays "", which still counts as a source that gets the
            // "None" level below.
            ArrayList<HashMap<String, Object>> locations = (ArrayList<HashMap<String, Object>>)
                    MapsActivity.orderDetailDict.get("locations");
            if (locations != null) {
                api_src = (String) locations.get(SelectFoodActivity.locationIdx).get("api_src");
            }

            // Unless the location's api_src is the one excluded value, any non-empty price list
            // gets a zero-price, unselected "None" level at index 0, named "NO " plus the modifier
            // name, so index 0 means leaving the modifier off. Every stored level moves up by one:
            // levels A and B become None, A, B.
            if (priceLevels.size() > 0 && api_src != null && !api_src.equals("omnivore")) {
                CustomObjects.PriceLevel wcPl = new CustomObjects.PriceLevel();
                wcPl.setPlName("None");
                wcPl.setName("NO " + name);
                wcPl.setId("");
                wcPl.setDbID("");
                wcPl.setPrice_per_unit(0.0);
                wcPl.setSelected(false);
                priceLevels.add(0, wcPl);
            }

            // Default modifiers start at the price level matching their own id
            int quantity = 0;
            // Example: levels None, A with dbID "7" and B with dbID "9", on a default modifier
            // whose modifierID is "9", give quantity 2. The non-empty check stops an empty ID from
            // matching the None level, whose dbID is "". Non-default modifiers, and defaults with
            // no match, stay at 0.
            if (isDefault && priceLevels.size() > 0) {
                if (dbModID != null) {
                    if (!dbModID.equals("")) {
                        for (int j = 0; j < priceLevels.size(); j++) {
                            CustomObjects.PriceLevel pl = priceLevels.get(j);
                            if (pl.getDbID().equals(dbModID)) {
                                quantity = j;
                                break;
                            }
                        }
                    }
                }
            }

            // The POS name goes into name and the display name into cleanName; a newly built
            // modifier is not yet on a ticket.
            CustomObjects.Modifier wcMod = new CustomObjects.Modifier();

            wcMod.setName(pos_name);
            wcMod.setCleanName(name);
            wcMod.setPrice_per_unit(price);
            wcMod.setPrice_levels(priceLevels);
            wcMod.setDbModID(dbModID);
            wcMod.setDefault(isDefault);
            wcMod.setEmbedded(embedded);
            wcMod.setId(id);
            wcMod.setIn_stock(inStock);
            wcMod.setLinks(links);
            wcMod.setMenu_categories(categories);
            wcMod.setOpen(open);
            wcMod.setOption_sets(options);
            wcMod.setPos_id(posId);
            wcMod.setSelected(selected);
            wcMod.setIsNote(isNote);
            wcMod.setHasPriceLevels(hasPriceLevels);
            wcMod.setPlName(plName);
            wcMod.setHasSubOptionSets(hasSubOptionSets);
            wcMod.setQuantity(quantity);
            wcMod.setAltName(altName);
            wcMod.setOnTicket(false);
            wcMod.setBaseModifierID(baseModifierID);
            response.add(wcMod);
        }

        return response;
    }

    /**
     * Converts line-item modifier maps into CloverModifier objects. Values that are missing or
     * hold the text "null" keep their defaults, and every result is marked as already on the
     * ticket.
     */
    public static ArrayList<CustomObjects.CloverModifier> createCloverModifiers(ArrayList<HashMap<String, Object>> modifiersRaw) {

        ArrayList<CustomObjects.CloverModifier> modifiers = new ArrayList<>();
        // Each entry gets its own set of defaults, so values from one modifier never carry into
        // the next.
        for (HashMap modRaw: modifiersRaw) {
            CustomObjects.CloverModifier mod = new CustomObjects.CloverModifier();
            String name = "";
            String id ="";
            String altName = "";
            Integer price = 0;
            String luID ="";

            if (modRaw.get("name") != null && !modRaw.get("name").equals("null")) {
                name = (String)modRaw.get("name");
            }

            // The modifier's own ID sits in a nested map under "modifier", while the top-level id
            // becomes the line-item ID; the two are kept apart.
            if (modRaw.get("modifier") != null && !modRaw.get("modifier").equals("null")) {
                HashMap modMap = (HashMap)modRaw.get("modifier");
                if (modMap != null) {
                    String newID = (String) modMap.get("id");
                    if (newID != null && !newID.equals("null")) {
                        id = newID;
                    }
                }
            }

            if (modRaw.get("alternateName") != null && !modRaw.get("alternateName").equals("null")) {
                altName = (String)modRaw.get("alternateName");
            }

            // amount must be an Integer object; it is widened to double unchanged, so 350 becomes
            // 350.0 with no unit conversion.
            if (modRaw.get("amount") != null && !modRaw.get("amount").equals("null")) {
                price = (Integer)modRaw.get("amount");
            }

            if (modRaw.get("id") != null && !modRaw.get("id").equals("null")) {
                luID = (String)modRaw.get("id");
            }

            mod.setId(id);
            mod.setName(name);
            mod.setPrice((double) price);
            mod.setAltName(altName);
            mod.setLineItemID(luID);
            mod.setOnTicket(true);

            modifiers.add(mod);
        }

        return modifiers;
    }

    /**
     * Collapses flat rows, one per modifier, into OptionSets keyed by optionSetID. The first row
     * seen for an ID supplies the set's rules (required, quantity mode, auto-select, minimum and
     * maximum) and its group; later rows with that ID are skipped. The group gathers every row in
     * the whole input sharing the first row's modGroupID and hands them to createModifiers.
     * Example: rows (A, G1, m1), (A, G1, m2), (B, G2, m3) give two sets, A holding m1 and m2 and B
     * holding m3, in order of first appearance.
     */
    public static ArrayList<CustomObjects.OptionSet> createOptionSets(ArrayList<HashMap<String, Object>> modGroups) {
        ArrayList<String> optionSetIDs;
        ArrayList<CustomObjects.OptionSet> optionSets = new ArrayList<>();

        optionSetIDs = new ArrayList<>();

        // Defaults for each set: not required, not a quantity set, minimum 0 and maximum 999.
        for (HashMap<String, Object> group : modGroups) {
            Boolean required = false;
            Boolean isQuant = false;
            String autoSelectID;
            Integer min = 0;
            Integer max = 999;

            String id;
            HashMap<String, Object> embedded = new HashMap<>();
            HashMap<String, Object> links = new HashMap<>();
            ArrayList<String> groupIDs = new ArrayList<>();
            CustomObjects.MenuModifierGroup newGroup = new CustomObjects.MenuModifierGroup();
            String name;
            String pos_id = "";
            String pos_name;

            String optionSetID = "";
            if (group.get("optionSetID") != "null") {
                optionSetID = (String) group.get("optionSetID");
            }

            // optionSetIDs lives across the whole loop, so this check is where rows repeating an
            // option set are dropped.
            if (!doesContain(optionSetIDs, optionSetID)) {
                optionSetIDs.add(optionSetID);

                // required, isQuant and hasMenuItems must be present as strings, and each is true
                // only for "1".
                if (group.get("required") != "null" && ((String) group.get("required")).equals("1")) {
                    required = true;
                }

                if (group.get("isQuant") != "null" && ((String) group.get("isQuant")).equals("1")) {
                    isQuant = true;
                }

                // A missing autoSelectID key stores null as the auto-select ID rather than "".
                if(group.get("autoSelectID") != "null"){
                    autoSelectID = (String) group.get("autoSelectID");

                } else {
                    autoSelectID = "";
                }

                // minimum and maximum are compared with equals, so the text "null" keeps the
                // defaults; other values must be whole-number strings, e.g. "2" sets a minimum of
                // 2.
                if (!"null".equals(group.get("minimum"))) {
                    min = Integer.parseInt((String) group.get("minimum"));
                }

                if (!"null".equals(group.get("maximum"))) {
                    max = Integer.parseInt((String) group.get("maximum"));
                }

                // The option set's own id comes from the row's id key, with "" used only for the
                // "null" case.
                if (group.get("id") != "null") {
                    id = (String) group.get("id");
                } else {
                    id = "";
                }

                if (group.get("_embedded") != "null") {
                    embedded = (HashMap<String, Object>) group.get("_embedded");
                }

                if (group.get("links") != "null") {
                    links = (HashMap<String, Object>) group.get("links");
                }

                // groupIDs is created empty for every row, so this branch runs for every new
                // option set and each set always gets a group built here.
                String groupID = (String) group.get("modGroupID");
                if (!doesContain(groupIDs, groupID)) {
                    groupIDs.add(groupID);

                    ArrayList<HashMap<String, Object>> modifiers = new ArrayList<>();
                    // Scans the full input rather than only rows of this option set, so any row
                    // sharing the modGroupID joins the group, in input order. Every row must carry
                    // a modGroupID, since equals is called on it.
                    for (HashMap<String, Object> m : modGroups) {
                        if (m.get("modGroupID").equals(groupID)) {
                            modifiers.add(m);
                        }
                    }

                    name = (String) group.get("modGroupName");
                    // The group's POS ID is optional and stays "" when missing or "null"; the
                    // group's name and POS name are copied as they come.
                    if (group.get("modGroupPosId") != null) {
                        if (!group.get("modGroupPosId").equals("null")) {
                            pos_id = (String) group.get("modGroupPosId");
                        }
                    }
                    HashMap<String, Object> groupEmbedded = new HashMap<>();
                    HashMap<String, Object> groupLinks = new HashMap<>();
                    // Building the modifiers may recurse back into createOptionSets for their
                    // nested sets.
                    ArrayList<CustomObjects.Modifier> wcModifiers = CreateObjects.createModifiers(modifiers);
                    Boolean hasMenuItems = false;

                    if (group.get("hasMenuItems") != "null" && ((String) group.get("hasMenuItems")).equals("1")) {
                        hasMenuItems = true;
                    }

                    pos_name = (String) group.get("modGroupPosName");

                    newGroup.setName(name);
                    newGroup.setPos_id(pos_id);
                    newGroup.setPosName(pos_name);
                    // The group's ID is the modGroupID, while the option set below takes its id
                    // from the row's id key and its database ID from optionSetID.
                    newGroup.setId(groupID);
                    newGroup.setEmbedded(groupEmbedded);
                    newGroup.setLinks(groupLinks);
                    newGroup.setModifiers(wcModifiers);
                    newGroup.setHasMenuItems(hasMenuItems);
                }

                // Each distinct optionSetID yields exactly one OptionSet appended in order of
                // first appearance.
                CustomObjects.OptionSet newOptionSet = new CustomObjects.OptionSet();
                newOptionSet.setRequired(required);
                newOptionSet.setMinimum(min);
                newOptionSet.setMaximum(max);
                newOptionSet.setId(id);
                newOptionSet.setEmbedded(embedded);
                newOptionSet.setLinks(links);
                newOptionSet.setModifier_group(newGroup);
                newOptionSet.setDbOptionSetID(optionSetID);
                newOptionSet.setIsQuant(isQuant);
                newOptionSet.setAutoSelectID(autoSelectID);
                optionSets.add(newOptionSet);
            }
        }

        return optionSets;
    }

    /**
     * Builds Totals from amounts that are parsed through their text form, so 1250 and "1250" both
     * give 1250. Only the first fee and the first discount are used, and line items stay raw maps.
     * It can also reset Checkout_Activity.selectedTip, a static shared with checkout, so calling
     * it has an effect beyond the returned object.
     */
    public static CustomObjects.Totals createTotals(HashMap<String, Object> fieldDataRaw) {

        // total starts at -1, which stays apart from a real zero total when the key is absent.
        int subTotal = 0, tip = 0, tax = 0, total = -1, minOrderAmt = 0;
        HashMap<String, Object> fees = new HashMap<>();
        ArrayList<HashMap> line_items = new ArrayList<>();
        String serviceFeeID = "";

        CustomObjects.Discount discounts = new CustomObjects.Discount();
        CustomObjects.Totals wc = new CustomObjects.Totals();

        // Present amounts must print as whole numbers; a value shown with a decimal point would
        // throw NumberFormatException.
        if (fieldDataRaw.get("subTotal") != null) {
            subTotal = Integer.parseInt(fieldDataRaw.get("subTotal").toString());
        }
        if (fieldDataRaw.get("tip") != null) {
            tip = Integer.parseInt(fieldDataRaw.get("tip").toString());
        }
        if (fieldDataRaw.get("tax") != null) {
            tax = Integer.parseInt(fieldDataRaw.get("tax").toString());
        }
        if (fieldDataRaw.get("lineItems") != null) {
            line_items = (ArrayList<HashMap>)fieldDataRaw.get("lineItems");
        }
        if (fieldDataRaw.get("total") != null) {
            total = Integer.parseInt(fieldDataRaw.get("total").toString());
        }
        // The service fee ID is kept as the value's text.
        if (fieldDataRaw.get("serviceFeeId") != null) {
            serviceFeeID = fieldDataRaw.get("serviceFeeId").toString();
        }
        // minOrderAmt also accepts the text "null", which keeps 0; the other amount keys have no
        // such check and must be numeric when present.
        if (fieldDataRaw.get("minOrderAmt") != null && !fieldDataRaw.get("minOrderAmt").toString().equals("null")) {
            minOrderAmt = Integer.parseInt(fieldDataRaw.get("minOrderAmt").toString());
        }
        // Only the first fee is read. It is stored as a name/amount map only when the name is
        // non-empty and not "null" and the amount is above zero; a fee of 0 leaves fees empty.
        if (fieldDataRaw.get("fees") != null) {
            ArrayList<HashMap> fees_raw = (ArrayList<HashMap>) fieldDataRaw.get("fees");
            if (fees_raw != null) {
                if (fees_raw.size() > 0) {
                    HashMap<String, Object> first_fee = fees_raw.get(0);
                    if (first_fee.get("name") != null) {
                        String feeName = first_fee.get("name").toString();
                        if (first_fee.get("amount") != null) {
                            Integer feeAmt = Integer.parseInt(first_fee.get("amount").toString());
                            if (!feeName.equals("") && !feeName.equals("null")) {
                                if (feeAmt > 0) {
                                    fees.put("name", feeName);
                                    fees.put("amount", feeAmt);
                                }
                            }
                        }
                    }
                }
            }
        }
        // createDiscount is applied to the first discount only; with none, the empty default
        // Discount is kept.
        if (fieldDataRaw.get("discounts") != null) {
            ArrayList<HashMap> discounts_arr = (ArrayList<HashMap>) fieldDataRaw.get("discounts");
            if (discounts_arr != null) {
                if (discounts_arr.size() > 0) {
                    discounts = createDiscount(discounts_arr.get(0));
                }
            }
        }

        // A total made up only of the tip resets the tip selection and zeroes both
        if ( total == tip) {
            // Example: total 300 with tip 300 gives total 0 and tip 0, and the shared selection
            // becomes a flat 0.0 tip on button index 0, marked as user selected. Total 0 with tip
            // 0 also matches, while a missing total (-1) with tip 0 does not.
            Checkout_Activity.selectedTip.setBtnIdx(0);
            Checkout_Activity.selectedTip.setAmount(0.0);
            Checkout_Activity.selectedTip.setFlat(true);
            Checkout_Activity.selectedTip.setUserSelected(true);
            total = 0;
            tip = 0;
        }

        // The possibly zeroed total and tip are what reach the Totals object.
        wc.setSubTotal(subTotal);
        wc.setFee(fees);
        wc.setTip(tip);
        wc.setTax(tax);
        wc.setLineItems(line_items);
        wc.setDiscount(discounts);
        wc.setTotal(total);
        wc.setServiceFeeId(serviceFeeID);
        wc.setMinOrderAmt(minOrderAmt);

        return wc;

    }

    /**
     * Linear search with String.equals, so entries match by content; an empty list gives false.
     * Example: a list "A", "B" with "B" gives true and with "C" gives false.
     */
    public static boolean doesContain(ArrayList<String> ref, String id) {
        for (String str : ref) {
            if (str.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a Ticket from a map with typed values (Booleans, Integers, nested maps) rather than
     * the string flags used by the menu builders. Totals go through createTotals, which may reset
     * the checkout tip selection. Only items and voided_items are built from the embedded data,
     * through createTicketItems; the other sub-objects on the ticket are the empty instances
     * created here.
     */
    public static CustomObjects.Ticket createTicket(HashMap<String, Object> ticketDataRaw) {

        String ticketNumber = "";
        String name = "";
        Boolean is_open = null;
        String id = "";
        // closed_at defaults to the moment the ticket is built when the map has no close time.
        Date closed_at = new Date();
        Integer guest_count = null;
        Boolean is_void = null;
        Boolean is_auto_sent = null;
        HashMap<String, Object> embedded = new HashMap<>();
        HashMap<String, Object> links = new HashMap<>();

        CustomObjects.Totals totals = new CustomObjects.Totals();
        ArrayList<CustomObjects.Discount> discounts = new ArrayList<>();
        CustomObjects.Employee employee = new CustomObjects.Employee();
        ArrayList<CustomObjects.TicketItem> items = new ArrayList<>();
        CustomObjects.OrderType orderType = new CustomObjects.OrderType();
        ArrayList<CustomObjects.Payment> payments = new ArrayList<>();
        CustomObjects.RevenueCenter revenueCenter = new CustomObjects.RevenueCenter();
        ArrayList<CustomObjects.TicketServiceCharge> serviceCharges = new ArrayList<>();
        CustomObjects.Table table = new CustomObjects.Table();
        ArrayList<CustomObjects.TicketItem> voidedItems = new ArrayList<>();

        CustomObjects.Ticket wc = new CustomObjects.Ticket();

        // A missing name stores null rather than "".
        if (ticketDataRaw.get("name") != "null") {
            name = (String) ticketDataRaw.get("name");
        }
        // totals must be present as a map, because createTotals reads it directly.
        if (ticketDataRaw.get("totals") != "null") {
            totals = CreateObjects.createTotals((HashMap<String, Object>) ticketDataRaw.get("totals"));
        }
        // open and void must be Booleans; a missing key yields null here rather than false.
        if (ticketDataRaw.get("open") != "null") {
            is_open = (Boolean) ticketDataRaw.get("open");
        } else {
            is_open = false;
        }
        if (ticketDataRaw.get("void") != "null") {
            is_void = (Boolean) ticketDataRaw.get("void");
        } else {
            is_void = false;
        }
        // ticket_number must be an Integer and is stored as its decimal text, so 42 becomes "42".
        if (ticketDataRaw.get("ticket_number") != "null") {
            ticketNumber = ((Integer) ticketDataRaw.get("ticket_number")).toString();
        }
        if (ticketDataRaw.get("opened_at") != "null") {
            if (!ticketDataRaw.get("opened_at").equals(null)) {
                Integer opened = (Integer)ticketDataRaw.get("opened_at");
                Calendar calendar = Calendar.getInstance(Locale.US);
                TimeZone tz = TimeZone.getDefault();
                calendar.setTimeInMillis(opened * 1000L);
                calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
                calendar.getTime();
            }
        }
        if (ticketDataRaw.get("id") != "null") {
            id = (String) ticketDataRaw.get("id");
        }
        // guest_count must be an Integer; a missing key stores null.
        if (ticketDataRaw.get("guest_count") != "null") {
            guest_count = (Integer) ticketDataRaw.get("guest_count");
        } else {
            guest_count = 0;
        }
        // closed_at holds epoch seconds. Multiplying by 1000L makes the product a long, so
        // 3,000,000 seconds becomes 3,000,000,000 ms without the int overflow that 3,000,000 ×
        // 1000 would cause. The device zone's offset is then added, so in a zone five hours behind
        // UTC the stored Date lies five hours before the raw instant.
        if (ticketDataRaw.get("closed_at") != "null") {
            if (!ticketDataRaw.get("closed_at").equals(null)) {
                Integer closed = (Integer)ticketDataRaw.get("closed_at");
                Calendar calendar = Calendar.getInstance(Locale.US);
                TimeZone tz = TimeZone.getDefault();
                calendar.setTimeInMillis(closed * 1000L);
                calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
                closed_at = calendar.getTime();
            }
        }
        // auto_send must be a Boolean; a missing key yields null.
        if (ticketDataRaw.get("auto_send") != "null") {
            is_auto_sent = (Boolean) ticketDataRaw.get("auto_send");
        } else {
            is_auto_sent = false;
        }

        if (ticketDataRaw.get("_embedded") != "null") {
            embedded = (HashMap<String, Object>) ticketDataRaw.get("_embedded");
        }

        // Embedded sections are read only when the embedded map has entries; an empty map leaves
        // items and voided items empty.
        if (embedded.size() > 0) {

            if (embedded.get("discounts") != "null") {
                ArrayList discountsRaw = (ArrayList) embedded.get("discounts");
            }
            if (embedded.get("employee") != "null") {
                HashMap emp = (HashMap) embedded.get("employee");
            }
            if (embedded.get("items") != "null") {
                ArrayList<HashMap<String, Object>> itemsRaw = (ArrayList<HashMap<String, Object>>) embedded.get("items");
                // Each item map becomes a TicketItem carrying only its scalar fields.
                items = CreateObjects.createTicketItems(itemsRaw);
            }
            if (embedded.get("employee") != "null") {
                HashMap employee2 = (HashMap) embedded.get("employee");
            }
            if (embedded.get("order_type") != "null") {
                HashMap ot = (HashMap) embedded.get("order_type");
            }
            if (embedded.get("items") != "null") {
                ArrayList pmts = (ArrayList) embedded.get("payments");
            }
            if (embedded.get("revenue_center") != "null") {
                HashMap rv = (HashMap) embedded.get("revenue_center");
            }
            if (embedded.get("service_charges") != "null") {
                ArrayList sv = (ArrayList) embedded.get("service_charges");
            }
            if (embedded.get("table") != "null") {
                HashMap tableRaw = (HashMap) embedded.get("table");
            }
            if (embedded.get("voided_items") != "null") {
                ArrayList<HashMap<String, Object>> itemsRawVoid = (ArrayList<HashMap<String, Object>>) embedded.get("voided_items");
                // Voided items go through the same builder as live items, so they have the same
                // shape.
                voidedItems = CreateObjects.createTicketItems(itemsRawVoid);
            }
        }

        if (ticketDataRaw.get("_links") != "null") {
            links = (HashMap<String, Object>) ticketDataRaw.get("_links");
        }

        // The ticket starts unselected; all other values come from the map or the defaults above.
        wc.setName(name);
        wc.setTotals(totals);
        wc.setSelected(false);
        wc.setOpen(is_open);
        wc.setVoid(is_void);
        wc.setTicketNumber(ticketNumber);
        wc.setId(id);
        wc.setGuest_count(guest_count);
        wc.setClosed_at(closed_at);
        wc.setAuto_send(is_auto_sent);
        wc.setEmbedded(embedded);
        wc.setLinks(links);
        wc.setDiscounts(discounts);
        wc.setEmployee(employee);
        wc.setItems(items);
        wc.setOrder_type(orderType);
        wc.setPayments(payments);
        wc.setRevenue_center(revenueCenter);
        wc.setService_charges(serviceCharges);
        wc.setTable(table);
        wc.setVoided_items(voidedItems);

        return wc;
    }

    /**
     * Maps ticket item entries to TicketItem objects. Only sent, quantity, sent_at, name, id,
     * price, links and the embedded map are copied; split is 0, the comment is "", and modifiers,
     * menu item and discounts are empty instances made per entry. Present values must already have
     * the Java types cast below.
     */
    public static ArrayList<CustomObjects.TicketItem> createTicketItems(ArrayList<HashMap<String, Object>> dataRaw) {

        ArrayList<CustomObjects.TicketItem> items = new ArrayList<>();

        for (HashMap<String, Object> optionSet : dataRaw) {

            String name = "";
            String id = "";
            int split = 0;
            Date sent_at = new Date();
            Boolean sent = false;
            Integer quantity = 0;
            Integer price = 0;
            HashMap<String, Object> links = new HashMap<>();
            ArrayList<CustomObjects.Discount> discounts = new ArrayList<>();
            HashMap<String, Object> embedded = new HashMap<>();

            CustomObjects.MenuItem menu_items = new CustomObjects.MenuItem();
            ArrayList<CustomObjects.Modifier> modifiers = new ArrayList<>();

            CustomObjects.TicketItem wc = new CustomObjects.TicketItem();
            // sent must be a Boolean and quantity an Integer; a missing key stores null in place
            // of the default.
            if (optionSet.get("sent") != "null") {
                sent = (Boolean) optionSet.get("sent");
            }
            if (optionSet.get("quantity") != "null") {
                quantity = (Integer) optionSet.get("quantity");
            }
            // sent_at uses the same seconds-to-milliseconds conversion and zone shift as the
            // ticket's closed_at; without it, sent_at is the build time.
            if (optionSet.get("sent_at") != "null") {
                if (!optionSet.get("sent_at").equals(null)) {
                    Integer sentSeconds = (Integer)optionSet.get("sent_at");
                    Calendar calendar = Calendar.getInstance(Locale.US);
                    TimeZone tz = TimeZone.getDefault();
                    calendar.setTimeInMillis(sentSeconds * 1000L);
                    calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
                    sent_at = calendar.getTime();
                }
            }
            if (optionSet.get("name") != "null") {
                name = (String) optionSet.get("name");
            }
            if (optionSet.get("id") != "null") {
                id = (String) optionSet.get("id");
            }
            // price must be an Integer object; it is stored unchanged as an integer amount.
            if (optionSet.get("price") != "null") {
                if (!optionSet.get("price").equals(null)) {
                    price = (Integer)optionSet.get("price");
                }
            }
            if (optionSet.get("_links") != "null") {
                links = (HashMap<String, Object>) optionSet.get("_links");
            }
            if (optionSet.get("_embedded") != "null") {
                embedded = (HashMap<String, Object>) optionSet.get("_embedded");
            }

            if (embedded.size() > 0) {
                if (embedded.get("discounts") != "null") {
                    ArrayList discountsRaw = (ArrayList) embedded.get("discounts");
                }
                if (embedded.get("menu_item") != "null") {
                    HashMap menuItemRaw = (HashMap) embedded.get("menu_item");
                }
                if (embedded.get("modifiers") != "null") {
                    ArrayList modifiersRaw = (ArrayList) embedded.get("modifiers");
                }
            }

            wc.setSplit(split);
            wc.setSent_at(sent_at);
            wc.setSent(sent);
            wc.setQuantity(quantity);
            wc.setPrice(price);
            wc.setName(name);
            wc.setId(id);
            wc.setComment("");
            wc.setEmbedded(embedded);
            wc.setLinks(links);
            wc.setModifiers(modifiers);
            wc.setMenu_item(menu_items);
            wc.setDiscounts(discounts);

            items.add(wc);
        }

        return items;
    }

    /**
     * Builds len characters drawn uniformly with SecureRandom from a 43-symbol set of digits,
     * upper-case letters and punctuation, so characters may repeat. len 0 gives "", and a null len
     * throws on unboxing.
     */
    public static String createRandomStr(Integer len){
        SecureRandom rand = new SecureRandom();
        String str = "";
        String chars = "01^2ABCDE345FGHIJ@#.KLMNOPQRS6789TUVWXYZ!$-";
        for(int i=0; i < len; i++){
            str += chars.charAt(rand.nextInt(chars.length()));
        }

        return str;
    }
    /**
     * Same method with 36 symbols, the ten digits and 26 upper-case letters, so each character
     * carries about 5.17 bits and 8 characters give 36^8, about 2.8 trillion, possible strings.
     */
    public static String createAlphaNumStr(Integer len){
        SecureRandom rand = new SecureRandom();
        String str = "";
        String chars = "012ABCDE345FGHIJKLMNOPQRS6789TUVWXYZ";
        for(int i=0; i < len; i++){
            str += chars.charAt(rand.nextInt(chars.length()));
        }

        return str;
    }

    /**
     * Wraps raw bytes as an AES key without any derivation; the key length is the array length, so
     * 16 bytes make an AES-128 key. The length is not checked here and only fails when a cipher is
     * initialised with it.
     */
    public static SecretKey generateKey(byte[] keyBA) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKey secretKey = new SecretKeySpec(keyBA, "AES");
        return secretKey;
    }
    /**
     * Encrypts the UTF-8 bytes of message with AES in CBC mode under the PKCS7Padding name, using
     * an IV forced to 16 bytes. Any exception is caught, logged under TAG and turned into a null
     * return, so the declared checked exceptions never reach the caller.
     */
    public static byte[] encryptMsg2(String message , SecretKey secret, byte[] ivBA)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The IV is copied into a zeroed 16-byte array: longer input is cut to its first 16
            // bytes and shorter input is padded with zeros, so a 10-byte IV keeps its 10 bytes
            // followed by 6 zero bytes.
            byte[] ivBAFinal = new byte[16];
            System.arraycopy(ivBA, 0, ivBAFinal, 0, ivBA.length > 16 ? 16 : ivBA.length);

            IvParameterSpec ivSpec = new IvParameterSpec(ivBAFinal);

            cipher.init(Cipher.ENCRYPT_MODE, secret, ivSpec);
            // With PKCS padding the ciphertext length is the plaintext length rounded up to the
            // next multiple of 16, so 5 bytes give 16 and exactly 16 bytes give 32.
            byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
            return cipherText;
        } catch (Exception e) {
            Log.d(TAG, "exception: "+e);
            return null;
        }
    }
    /**
     * Same as encryptMsg2 but with the PKCS5Padding name, the transformation decryptMsg uses;
     * failures return null without logging.
     */
    public static byte[] encryptMsg(String message , SecretKey secret, byte[] ivBA)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivBAFinal = new byte[16];
            System.arraycopy(ivBA, 0, ivBAFinal, 0, ivBA.length > 16 ? 16 : ivBA.length);

            IvParameterSpec ivSpec = new IvParameterSpec(ivBAFinal);

            cipher.init(Cipher.ENCRYPT_MODE, secret, ivSpec);
            byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
            return cipherText;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Reverses encryptMsg with the same AES/CBC transformation and the same 16-byte IV rule, so
     * the caller must pass the key and IV bytes used for encryption. Returns the text, or null on
     * any failure such as a wrong key, corrupted input or a null array.
     */
    public static String decryptMsg(byte[] cipherText, SecretKey secret, byte[] ivBA)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidParameterSpecException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        String decryptedString = "";

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivBAFinal = new byte[16];
            System.arraycopy(ivBA, 0, ivBAFinal, 0, ivBA.length > 16 ? 16 : ivBA.length);

            IvParameterSpec ivSpec = new IvParameterSpec(ivBAFinal);
            cipher.init(Cipher.DECRYPT_MODE, secret, ivSpec);
            byte[] decryptedText = cipher.doFinal(cipherText);
            // Bytes are decoded as UTF-8, matching the encoding used by both encrypt helpers.
            decryptedString = new String(decryptedText, "UTF-8");
        } catch (Exception e) {
            return null;
        }

        return decryptedString;
    }

    /**
     * Builds a CloverTicket from an order map whose times are epoch milliseconds held as Long
     * values and whose flags are Booleans. Unlike createTicket, times are neither multiplied nor
     * shifted by the device zone. Modifiers, line items and totals on the result are the empty
     * instances created here, and the ticket starts unlocked.
     */
    public static CustomObjects.CloverTicket createCloverTicket(HashMap<String, Object> ticketRaw) {

        CustomObjects.CloverTicket ticket = new CustomObjects.CloverTicket();

        String state = "";
        String currency = "";
        String title = "";
        String href = "";
        String id = "";
        Boolean groupLineItems = false;
        Boolean testMode = false;
        Boolean isVat = false;
        Boolean taxRemoved = false;
        Boolean manualTransaction = false;
        Date createdTime = new Date();
        Date modifiedTime = new Date();
        Date clientCreatedTime = new Date();

        ArrayList<CustomObjects.CloverModifier> modifiers = new ArrayList<>();
        ArrayList<CustomObjects.CloverLineItem> lineItems = new ArrayList<>();
        CustomObjects.Totals totals = new CustomObjects.Totals();

        // Text fields are copied when not null, so the text "null" is stored as it is.
        if (ticketRaw.get("state") != null) {
            state = (String) ticketRaw.get("state");
        }
        if (ticketRaw.get("currency") != null) {
            currency = (String) ticketRaw.get("currency");
        }
        if (ticketRaw.get("title") != null) {
            title = (String) ticketRaw.get("title");
        }
        if (ticketRaw.get("href") != null) {
            href = (String) ticketRaw.get("href");
        }
        if (ticketRaw.get("id") != null) {
            id = (String) ticketRaw.get("id");
        }
        // Flags must be Booleans when present; missing ones stay false.
        if (ticketRaw.get("groupLineItems") != null) {
            groupLineItems = (Boolean) ticketRaw.get("groupLineItems");
        }
        if (ticketRaw.get("testMode") != null) {
            testMode = (Boolean) ticketRaw.get("testMode");
        }
        if (ticketRaw.get("isVat") != null) {
            isVat = (Boolean) ticketRaw.get("isVat");
        }
        if (ticketRaw.get("taxRemoved") != null) {
            taxRemoved = (Boolean) ticketRaw.get("taxRemoved");
        }
        if (ticketRaw.get("manualTransaction") != null) {
            manualTransaction = (Boolean) ticketRaw.get("manualTransaction");
        }

        // createdTime must be a Long; an Integer value fails the cast. A missing time keeps the
        // build time as its default.
        if (ticketRaw.get("createdTime") != null) {
            if (ticketRaw.get("createdTime") != null) {
                Long created = (Long)ticketRaw.get("createdTime");
                Calendar calendar = Calendar.getInstance(Locale.US);
                calendar.setTimeInMillis(created);
                createdTime = calendar.getTime();
            }
        }
        // The modified and client-created times follow the same rule: Long milliseconds, build
        // time when missing.
        if (ticketRaw.get("modifiedTime") != null) {
            if (!ticketRaw.get("modifiedTime").equals(null)) {
                Long modified = (Long)ticketRaw.get("modifiedTime");
                Calendar calendar = Calendar.getInstance(Locale.US);
                calendar.setTimeInMillis(modified);
                modifiedTime = calendar.getTime();
            }
        }
        if (ticketRaw.get("clientCreatedTime") != null) {
            if (!ticketRaw.get("clientCreatedTime").equals(null)) {
                Long pos_payload_created = (Long)ticketRaw.get("clientCreatedTime");
                Calendar calendar = Calendar.getInstance(Locale.US);
                calendar.setTimeInMillis(pos_payload_created);
                clientCreatedTime = calendar.getTime();
            }
        }

        if (ticketRaw.get("modifiers") != null) {
            ArrayList<HashMap> modifiersRaw = (ArrayList<HashMap>)ticketRaw.get("modifiers");
        }
        if (ticketRaw.get("lineItems") != null) {
            HashMap<String, Object> lineItemsRaw = (HashMap<String, Object>)ticketRaw.get("lineItems");
        }

        // The returned ticket always starts unlocked, whatever the map holds.
        ticket.setState(state);
        ticket.setCurrency(currency);
        ticket.setTitle(title);
        ticket.setHref(href);
        ticket.setId(id);
        ticket.setGroupLineItems(groupLineItems);
        ticket.setTestMode(testMode);
        ticket.setVat(isVat);
        ticket.setTaxRemoved(taxRemoved);
        ticket.setManualTransaction(manualTransaction);
        ticket.setCreatedTime(createdTime);
        ticket.setModifiedTime(modifiedTime);
        ticket.setClientCreatedTime(clientCreatedTime);
        ticket.setModifiers(modifiers);
        ticket.setLineItems(lineItems);
        ticket.setLocked(false);
        ticket.setTotals(totals);

        return ticket;

    }

    /**
     * Turns each line-item map into a CloverLineItem, copying typed values (String, Integer,
     * Boolean, Long times in milliseconds) and building nested modifiers from
     * modifications.elements through createCloverModifiers. Every item is marked as on the ticket.
     */
    public static ArrayList<CustomObjects.CloverLineItem> createCloverLineItems(ArrayList<HashMap<String, Object>> lineItemsRaw) {

        ArrayList<CustomObjects.CloverLineItem> lineItems = new ArrayList<>();

        // All defaults are reset inside the loop, so one item's values never carry into the next.
        for (HashMap lineItemRaw : lineItemsRaw) {

            CustomObjects.CloverLineItem luLineItem = new CustomObjects.CloverLineItem();
            String name = "";
            String id = "";
            String note = "";
            String binName = "";
            Integer price = 0;
            Integer subOrderID = 0;
            Boolean printed = false;
            Boolean exchanged = false;
            Boolean refunded = false;
            Boolean isRevenue = false;
            Boolean onTicket = true;
            Boolean modifiersAdded = false;
            Boolean modifiersSent = false;
            String posID = "";
            Date createdTime = new Date();
            Date orderClientCreatedTime = new Date();
            ArrayList<CustomObjects.CloverModifier> modifiers = new ArrayList<>();

            // Text fields are copied when not null; the text "null" is kept as it is.
            if (lineItemRaw.get("name") != null) {
                name = (String)lineItemRaw.get("name");
            }
            if (lineItemRaw.get("id") != null) {
                id = (String)lineItemRaw.get("id");
            }
            if (lineItemRaw.get("note") != null) {
                note = (String)lineItemRaw.get("note");
            }
            if (lineItemRaw.get("binName") != null) {
                binName = (String)lineItemRaw.get("binName");
            }
            // price and subOrderID must be Integer objects when present.
            if (lineItemRaw.get("price") != null) {
                price = (Integer)lineItemRaw.get("price");
            }
            if (lineItemRaw.get("subOrderID") != null) {
                subOrderID = (Integer)lineItemRaw.get("subOrderID");
            }
            if (lineItemRaw.get("printed") != null) {
                printed = (Boolean)lineItemRaw.get("printed");
            }
            if (lineItemRaw.get("exchanged") != null) {
                exchanged = (Boolean)lineItemRaw.get("exchanged");
            }
            if (lineItemRaw.get("refunded") != null) {
                refunded = (Boolean)lineItemRaw.get("refunded");
            }
            if (lineItemRaw.get("isRevenue") != null) {
                isRevenue = (Boolean)lineItemRaw.get("isRevenue");
            }
            if (lineItemRaw.get("modifiersAdded") != null) {
                modifiersAdded = (Boolean)lineItemRaw.get("modifiersAdded");
            }
            if (lineItemRaw.get("modifiersSent") != null) {
                modifiersSent = (Boolean)lineItemRaw.get("modifiersSent");
            }
            // The POS item ID sits in a nested item map; if that value is not a map or its id is
            // not a String, the exception is caught and the ID stays "".
            if (lineItemRaw.get("item") != null) {
                try {
                    HashMap<String, Object> item = (HashMap<String, Object>) lineItemRaw.get("item");
                    posID = (String)item.get("id");
                } catch (Exception e) {
                    posID = "";
                }
            }
            // Times are epoch milliseconds as Long values, set directly without any zone shift;
            // missing ones keep the build time.
            if (lineItemRaw.get("createdTime") != null) {
                if (lineItemRaw.get("createdTime") != null) {
                    Long created = (Long)lineItemRaw.get("createdTime");
                    Calendar calendar = Calendar.getInstance(Locale.US);
                    calendar.setTimeInMillis(created);
                    createdTime = calendar.getTime();
                }
            }
            if (lineItemRaw.get("orderClientCreatedTime") != null) {
                if (!lineItemRaw.get("orderClientCreatedTime").equals(null)) {
                    Long pos_payload_created = (Long)lineItemRaw.get("orderClientCreatedTime");
                    Calendar calendar = Calendar.getInstance(Locale.US);
                    calendar.setTimeInMillis(pos_payload_created);
                    orderClientCreatedTime = calendar.getTime();
                }
            }
            // Modifiers live two levels down, under modifications and then elements; a missing
            // level at either step leaves the empty list.
            if (lineItemRaw.get("modifications") != null) {
                if (!lineItemRaw.get("modifications").equals(null)) {
                    HashMap<String, Object> modsRaw = (HashMap<String, Object>)lineItemRaw.get("modifications");
                    if (modsRaw != null) {
                        ArrayList<HashMap<String, Object>> modifiersRaw = (ArrayList<HashMap<String, Object>>)modsRaw.get("elements");
                        if (modifiersRaw != null) {
                            modifiers = createCloverModifiers(modifiersRaw);
                        }
                    }
                }
            }

            luLineItem.setExchanged(exchanged);
            luLineItem.setName(name);
            luLineItem.setId(id);
            luLineItem.setNote(note);
            luLineItem.setBinName(binName);
            luLineItem.setPrice(price);
            luLineItem.setSubOrderID(subOrderID);
            luLineItem.setPrinted(printed);
            luLineItem.setRefunded(refunded);
            luLineItem.setRevenue(isRevenue);
            // onTicket is true for every built line item.
            luLineItem.setOnTicket(onTicket);
            luLineItem.setModifiersAdded(modifiersAdded);
            luLineItem.setModifiersSent(modifiersSent);
            luLineItem.setCreatedTime(createdTime);
            luLineItem.setOrderClientCreatedTime(orderClientCreatedTime);
            luLineItem.setModifiers(modifiers);
            luLineItem.setPosID(posID);

            lineItems.add(luLineItem);

        }

        return lineItems;

    }

    /**
     * Builds one PriceLevel per map, checking each key for null before reading it so missing keys
     * never throw. Names and IDs fall back to alternate keys, quantity and flag fields use the
     * same string sentinels as createMenuItems, and each level starts unselected. Used for both
     * menu items and modifiers.
     */
    public static ArrayList<CustomObjects.PriceLevel> createPriceLevels(ArrayList<HashMap<String, Object>> pLevels) {

        ArrayList<CustomObjects.PriceLevel> priceLevels = new ArrayList<>();

        for (HashMap<String, Object> pLevel : pLevels) {
            String posName;
            CustomObjects.PriceLevel newLevel = new CustomObjects.PriceLevel();
            String id;
            String name;
            Double price = 0.0;
            boolean selected = false;
            HashMap<String, Object> links = new HashMap<>();
            String dbID;
            String parentName;
            Boolean open = false;
            Boolean discount_eligible = true;
            Integer min_qty = 0;
            Integer max_qty = 999;
            Boolean track_inventory = false;
            Boolean in_stock = true;
            Integer min_stock_qty_allowed = 1;

            String baseMenuItemID;
            String dbModGroupID;
            String plName;


            // name falls back to plName and then to ""; posName below uses the same fallback, so a
            // map with only plName "Large" yields name, posName and plName all "Large".
            if (pLevel.get("name") != null) {
                name = (String) pLevel.get("name");
            } else {
                if (pLevel.get("plName") != null) {
                    name = (String) pLevel.get("plName");
                } else {
                    name = "";
                }
            }

            if (pLevel.get("posName") != null) {
                posName = (String) pLevel.get("posName");
            } else {
                if (pLevel.get("plName") != null) {
                    posName = (String) pLevel.get("plName");
                } else {
                    posName = "";
                }
            }

            // Price stays 0.0 for a missing or "null" value; other text must be a decimal string.
            if (pLevel.get("price_per_unit") != null) {
                if (!pLevel.get("price_per_unit").equals("null")) {
                    price = Double.parseDouble((String) pLevel.get("price_per_unit"));
                }
            }
            // id prefers the id key and then posID. dbID has no fallback and stays "" when absent,
            // and such a level can never match a default modifier in createModifiers, which skips
            // empty IDs.
            if (pLevel.get("id") != null) {
                id = (String) pLevel.get("id");

            } else {
                if (pLevel.get("posID") != null) {
                    id = (String) pLevel.get("posID");
                } else {
                    id = "";
                }
            }
            if (pLevel.get("dbID") != null) {
                dbID = (String) pLevel.get("dbID");
            } else {
                dbID = "";
            }
            // The parent name, base menu item ID and modifier group ID each stay "" when missing.
            if (pLevel.get("parentPL_name") != null) {
                parentName = (String) pLevel.get("parentPL_name");
            } else {
                parentName = "";
            }
            if (pLevel.get("baseMenuItemID") != null) {
                baseMenuItemID = (String) pLevel.get("baseMenuItemID");
            } else {
                baseMenuItemID = "";
            }
            if (pLevel.get("modGroupID") != null) {
                dbModGroupID = (String) pLevel.get("modGroupID");
            } else {
                dbModGroupID = "";
            }
            if (pLevel.get("plName") != null) {
                plName = (String) pLevel.get("plName");
            } else {
                plName = "";
            }
            // open is true only for "1"; a present value must be a String.
            if (pLevel.get("open") != null && ((String) pLevel.get("open")).equals("1")) {
                open = true;
            }

            // Timing and access fields stay "" when missing or "null".
            String prepTime = "";
            if (pLevel.get("prepTime") != null && !pLevel.get("prepTime").toString().equals("null")) {
                prepTime = (String) pLevel.get("prepTime");
            }

            String availableDays = "";
            if (pLevel.get("availableDays") != null && !pLevel.get("availableDays").toString().equals("null")) {
                availableDays = (String) pLevel.get("availableDays");
            }

            String passCode = "";
            if (pLevel.get("passCode") != null && !pLevel.get("passCode").toString().equals("null")) {
                passCode = (String) pLevel.get("passCode");
            }

            // Discount eligibility defaults to true and only "0" clears it, as for menu items.
            if (pLevel.get("discEligible") != null && (!pLevel.get("discEligible").toString().equals("discEligible") &&
                    ((String)pLevel.get("discEligible")).equals("0"))) {
                discount_eligible = false;
            }

            // minQty, maxQty and minStockCtAllowed keep 0, 999 and 1 when missing or equal to that
            // default; otherwise the string is parsed, so "4" gives 4, and it must be numeric.
            if (pLevel.get("minQty") != null && !pLevel.get("minQty").toString().equals("minQty")) {
                String minQty = (String) pLevel.get("minQty");
                if (!minQty.equals("0")) {
                    min_qty = Integer.valueOf(minQty);
                }
            }

            if (pLevel.get("maxQty") != null && !pLevel.get("maxQty").toString().equals("maxQty")) {
                String maxQty = (String) pLevel.get("maxQty");
                if (!maxQty.equals("999")) {
                    max_qty = Integer.valueOf(maxQty);
                }
            }

            // Inventory tracking is on for any present value other than "0".
            if (pLevel.get("trackInventory") != null && (!pLevel.get("trackInventory").toString().equals("trackInventory") &&
                    !((String) pLevel.get("trackInventory")).equals("0"))) {
                track_inventory = true;
            }

            if (pLevel.get("minStockCtAllowed") != null && !pLevel.get("minStockCtAllowed").toString().equals("minStockCtAllowed")) {
                String minStockCtAllowed = (String) pLevel.get("minStockCtAllowed");
                if (!minStockCtAllowed.equals("1")) {
                    min_stock_qty_allowed = Integer.valueOf(minStockCtAllowed);
                }
            }

            // in_stock "0" marks the level out of stock and any other present value in stock;
            // modifierInStock "0" then overrides to out of stock, so in_stock "1" with
            // modifierInStock "0" ends false.
            if (pLevel.get("in_stock") != null && !pLevel.get("in_stock").toString().equals("in_stock")) {
                String inStockCheck = (String) pLevel.get("in_stock");
                if (inStockCheck == null || !inStockCheck.equals("0")) {
                    in_stock = true;
                } else {
                    in_stock = false;
                }
            }
            if (pLevel.get("modifierInStock") != null && !pLevel.get("modifierInStock").toString().equals("modifierInStock")) {
                String modifierInStockStr = (String) pLevel.get("modifierInStock");
                if (modifierInStockStr != null && modifierInStockStr.equals("0")) {
                    in_stock = false;
                }
            }


            // altName and baseModifierID stay "" when missing but are taken as they are when
            // present, including the text "null".
            String altName = "";
            if (pLevel.get("altName") != null) {
                altName = (String) pLevel.get("altName");
            }

            String baseModifierID = "";
            if (pLevel.get("baseModifierID") != null) {
                baseModifierID = (String) pLevel.get("baseModifierID");
            }

            // Each level starts unselected with empty links; selection is not read from the map.
            newLevel.setId(id);
            newLevel.setName(name);
            newLevel.setPrice_per_unit(price);
            newLevel.setSelected(selected);
            newLevel.setLinks(links);
            newLevel.setDbID(dbID);
            newLevel.setParentName(parentName);
            newLevel.setBaseMenuItemId(baseMenuItemID);
            newLevel.setDbModGroupID(dbModGroupID);
            newLevel.setPlName(plName);
            newLevel.setOpen(open);
            newLevel.setPrepTime(prepTime);
            newLevel.setAvailableDays(availableDays);
            newLevel.setPassCode(passCode);
            newLevel.setDiscountEligible(discount_eligible);
            newLevel.setMinQty(min_qty);
            newLevel.setMaxQty(max_qty);
            newLevel.setTrackInventory(track_inventory);
            newLevel.setMinStockCtAllowed(min_stock_qty_allowed);
            newLevel.setIn_stock(in_stock);
            newLevel.setAltName(altName);
            newLevel.setPlPosName(posName);
            newLevel.setBaseModifierID(baseModifierID);


            priceLevels.add(newLevel);
        }
        
        return priceLevels;
    }

    /**
     * Builds Upsell objects; text fields default to "" and flags to false, with isCat true only
     * for "1". presented and accepted must be Booleans when present, eligible always starts false
     * here, and mappings are built by createUpsellMappings.
     */
    public static ArrayList<CustomObjects.Upsell> createUpsells(ArrayList<HashMap<String, Object>> pUpsells) {

        ArrayList<CustomObjects.Upsell> upsells = new ArrayList<>();

        for (HashMap<String, Object> pUpsell : pUpsells) {
            CustomObjects.Upsell newUpsell = new CustomObjects.Upsell();
            String upsellID = "";
            String desc = "";
            String img = "";
            String dbID = "";
            Boolean isCat = false;
            String menuCatID = "";
            String priority = "";
            ArrayList<CustomObjects.UpsellMappings> mappings = new ArrayList<>();
            Boolean presented = false;
            Boolean accepted = false;
            Boolean eligible = false;


            if (pUpsell.get("upsellID") != null) {
                upsellID = (String) pUpsell.get("upsellID");
            }

            if (pUpsell.get("upsellDesc") != null) {
                desc = (String) pUpsell.get("upsellDesc");
            }
            if (pUpsell.get("img") != null) {
                img = (String) pUpsell.get("img");
            }
            if (pUpsell.get("dbID") != null) {
                dbID = (String) pUpsell.get("dbID");
            }
            if (pUpsell.get("priority") != null) {
                priority = (String) pUpsell.get("priority");
            }
            if (pUpsell.get("menuCatID") != null) {
                menuCatID = (String) pUpsell.get("menuCatID");
            }
            // isCat must be a String when present; only "1" marks a category upsell.
            if (pUpsell.get("isCat") != null && ((String) pUpsell.get("isCat")).equals("1")) {
                isCat = true;
            }
            if (pUpsell.get("presented") != null) {
                presented = (Boolean) pUpsell.get("presented");
            }
            if (pUpsell.get("accepted") != null) {
                accepted = (Boolean) pUpsell.get("accepted");
            }
            // mappings must be a list of maps when present.
            if (pUpsell.get("mappings") != null) {
                mappings = CreateObjects.createUpsellMappings((ArrayList<HashMap<String, Object>>)pUpsell.get("mappings"));
            }
            newUpsell.setUpsellID(upsellID);
            newUpsell.setDesc(desc);
            newUpsell.setImg(img);
            newUpsell.setDbID(dbID);
            newUpsell.setPriority(priority);
            newUpsell.setMenuCatID(menuCatID);
            newUpsell.setCat(isCat);
            newUpsell.setPresented(presented);
            newUpsell.setAccepted(accepted);
            newUpsell.setEligible(eligible);
            newUpsell.setMappings(mappings);

            upsells.add(newUpsell);
        }

        return upsells;
    }

    /**
     * Builds mapping entries from a database ID plus the three string flags isCat, avoid and
     * isMod, each true only for "1" and false when missing.
     */
    public static ArrayList<CustomObjects.UpsellMappings> createUpsellMappings(ArrayList<HashMap<String, Object>> pMappings) {

        ArrayList<CustomObjects.UpsellMappings> mappings = new ArrayList<>();

        for (HashMap<String, Object> pMapping : pMappings) {
            CustomObjects.UpsellMappings newMapping = new CustomObjects.UpsellMappings();
            String dbID = "";
            Boolean isCat = false;
            Boolean avoid = false;
            Boolean isMod = false;

            if (pMapping.get("dbID") != null) {
                dbID = (String) pMapping.get("dbID");
            }
            if (pMapping.get("isCat") != null && ((String) pMapping.get("isCat")).equals("1")) {
                isCat = true;
            }
            if (pMapping.get("avoid") != null && ((String) pMapping.get("avoid")).equals("1")) {
                avoid = true;
            }
            if (pMapping.get("isMod") != null && ((String) pMapping.get("isMod")).equals("1")) {
                isMod = true;
            }

            // The text "null" as a dbID is stored as it is; only a missing key gives "".
            newMapping.setDbID(dbID);
            newMapping.setCat(isCat);
            newMapping.setAvoid(avoid);
            newMapping.setMod(isMod);

            mappings.add(newMapping);
        }

        return mappings;
    }

    /**
     * Builds one day's hours from string fields, with "" for missing keys. The delivery cutoff is
     * read after closeTime so it can be clamped to it. Times are parsed as HH:mm:ss in UTC only
     * for that comparison; the stored values stay the original strings.
     */
    public static CustomObjects.BusinessHours createBusinessHours(HashMap<String, Object> pHours) {

        CustomObjects.BusinessHours newHours = new CustomObjects.BusinessHours();
        String weekday = "";
        String status = "";
        String openTime = "";
        String closeTime = "";
        String deliveryStart = "";
        String deliveryCutoff = "";
        String timeZone = "";
        String gapStart = "";
        String gapEnd = "";

        if (pHours.get("weekday") != null) {
            weekday = (String) pHours.get("weekday");
        }
        if (pHours.get("status") != null) {
            status = (String) pHours.get("status");
        }
        if (pHours.get("openTime") != null) {
            openTime = (String) pHours.get("openTime");
        }
        if (pHours.get("closeTime") != null) {
            closeTime = (String) pHours.get("closeTime");
        }
        if (pHours.get("deliveryStart") != null) {
            deliveryStart = (String) pHours.get("deliveryStart");
        }
        if (pHours.get("deliveryCutoff") != null) {
            SimpleDateFormat parserSDF=new SimpleDateFormat("HH:mm:ss");
            parserSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Cutoff values "null" and "" are stored without parsing, so "null" can reach
            // BusinessHours as text.
            if (((String) pHours.get("deliveryCutoff")).equals("null") ||
                    ((String) pHours.get("deliveryCutoff")).equals("")) {
                deliveryCutoff = (String) pHours.get("deliveryCutoff");
            } else {
                // Example: cutoff "22:30:00" with closeTime "21:00:00" stores "21:00:00", while
                // cutoff "20:00:00" or an equal time is kept. If either string fails to parse,
                // such as an empty closeTime, the exception is printed and deliveryCutoff stays
                // "".
                try {
                    Date to = parserSDF.parse((String) pHours.get("deliveryCutoff"));
                    Date lo = parserSDF.parse(closeTime);
                    // If deliveries end after close time, limit their end to close time
                    if (to.after(lo)) {
                        deliveryCutoff = closeTime;
                    } else {
                        deliveryCutoff = (String) pHours.get("deliveryCutoff");
                    }

                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

        }
        // Time zone and the gap start and end are copied as they come, with "" when missing.
        if (pHours.get("timeZone") != null) {
            timeZone = (String) pHours.get("timeZone");
        }
        if (pHours.get("gapStart") != null) {
            gapStart = (String) pHours.get("gapStart");
        }
        if (pHours.get("gapEnd") != null) {
            gapEnd = (String) pHours.get("gapEnd");
        }

        newHours.setWeekday(weekday);
        newHours.setStatus(status);
        newHours.setOpenTime(openTime);
        newHours.setCloseTime(closeTime);
        newHours.setDeliveryStart(deliveryStart);
        newHours.setDeliveryCutoff(deliveryCutoff);
        newHours.setTimeZone(timeZone);
        newHours.setGapStart(gapStart);
        newHours.setGapEnd(gapEnd);

        return newHours;
    }

    /**
     * Builds order-type mapping entries whose text fields default to "" and whose user input
     * starts empty. dispOrder accepts a numeric String or an Integer; anything else, including
     * non-numeric text or a Double, becomes 999.
     */
    public static ArrayList<CustomObjects.CotMapping> createCotMappings(ArrayList<HashMap<String, Object>> mappingsRaw) {

        ArrayList<CustomObjects.CotMapping> mappings = new ArrayList<>();

        for (HashMap<String, Object> mapping : mappingsRaw) {
            CustomObjects.CotMapping newMapping = new CustomObjects.CotMapping();
            String mappingDBID = "";
            String value = "";
            String userHint = "";
            int dispOrder;

            // A present value must be a String; the later branches set "" for "" and so keep the
            // value either way.
            if (mapping.get("orderTypeMappingID") != null) {
                mappingDBID = (String) mapping.get("orderTypeMappingID");
                if (mappingDBID == null) {
                    mappingDBID = "";
                } else if (mappingDBID.equals("")) {
                    mappingDBID = "";
                }
            }

            if (mapping.get("value") != null) {
                value = (String) mapping.get("value");
                if (value == null) {
                    value = "";
                } else if (value.equals("")) {
                    value = "";
                }
            }

            if (mapping.get("userHint") != null) {
                userHint = (String) mapping.get("userHint");
                if (userHint == null) {
                    userHint = "";
                } else if (userHint.equals("")) {
                    userHint = "";
                }
            }

            // Example: "3" gives 3, the Integer 3 gives 3, and "x" or a missing key gives 999.
            if (mapping.get("dispOrder") != null) {
                if (mapping.get("dispOrder") instanceof String) {
                    try {
                        dispOrder = Integer.parseInt((String) mapping.get("dispOrder"));
                    } catch (NumberFormatException e) {
                        dispOrder = 999;
                        System.out.println(e);
                    } catch(NullPointerException e){
                        dispOrder = 999;
                        System.out.println(e);
                    }
                } else if (mapping.get("dispOrder") instanceof Integer) {
                    dispOrder = (int) mapping.get("dispOrder");
                } else {
                    dispOrder = 999;
                }
            } else {
                dispOrder = 999;
            }

            // User input always starts "" on a new mapping.
            newMapping.setMappingDBID(mappingDBID);
            newMapping.setValue(value);
            newMapping.setUserHint(userHint);
            newMapping.setDispOrder(dispOrder);
            newMapping.setUserInput("");

            mappings.add(newMapping);
        }

        return mappings;
    }

    /**
     * Builds CustomOrderType objects from string fields and returns them sorted by dispOrder. Most
     * text fields turn missing or "null" into "", with defaults of "dollar" for dollarPercent and
     * "Ordering Fee" for feeLabel. Mappings are built by createCotMappings, and the hours set is a
     * new empty HoursSet with only hourSetID copied.
     */
    public static ArrayList<CustomObjects.CustomOrderType> createCustomOrderTypes(ArrayList<HashMap<String, Object>> orderTypesRaw) {

        ArrayList<CustomObjects.CustomOrderType> orderTypes = new ArrayList<>();

        for (HashMap<String, Object> orderType : orderTypesRaw) {
            CustomObjects.CustomOrderType newOrderType = new CustomObjects.CustomOrderType();
            String dispName = "";
            Integer dispOrder = 999;
            String type = "";
            String posID = "";
            String dbID = "";
            String prompt = "";
            String userInput = "";
            Boolean isDelivery = false;
            ArrayList<CustomObjects.CotMapping> mappings = new ArrayList<>();
            String completionMsg = "";
            String app_type = "";
            Integer fee = 0;
            Boolean taxable = true;
            String description = "";
            Boolean allowsFuture = false;
            String dollarPercent = "dollar";
            String feeLabel = "";
            String iconImg = "";
            String hourSetID = "";
            CustomObjects.HoursSet hoursSet = new CustomObjects.HoursSet();

            // Every value is cast to String first, so a present non-string value throws
            // ClassCastException.
            String dispNameRaw = (String) orderType.get("dispName");
            if (dispNameRaw != null) {
                if (!dispNameRaw.equals("null")) {
                    dispName = dispNameRaw;
                }
            }

            // dispOrder and fee are parsed without a "null" check, so when present they must be
            // integer strings; a missing dispOrder keeps 999 and sorts after numbered types.
            String dispOrderRaw = (String) orderType.get("dispOrder");
            if (dispOrderRaw != null) {
                dispOrder = Integer.valueOf(dispOrderRaw);
            }

            String typeRaw = (String) orderType.get("type");
            if (typeRaw != null) {
                if (!typeRaw.equals("null")) {
                    type = typeRaw;
                }
            }

            String posIDRaw = (String) orderType.get("posID");
            if (posIDRaw != null) {
                if (!posIDRaw.equals("null")) {
                    posID = posIDRaw;
                }
            }

            // The database ID comes from orderTypeID and, unlike its neighbours, is copied even
            // when it is the text "null".
            String dbIDRaw = (String) orderType.get("orderTypeID");
            if (dbIDRaw != null) {
                dbID = dbIDRaw;
            }

            String promptRaw = (String) orderType.get("prompt");
            if (promptRaw != null) {
                if (!promptRaw.equals("null")) {
                    prompt = promptRaw;
                }
            }

            // isDelivery and allowsFuture are true only for "1" and stay false when missing.
            String isDeliveryRaw = (String) orderType.get("isDelivery");
            if (isDeliveryRaw != null) {
                if (isDeliveryRaw.equals("1")) {
                    isDelivery = true;
                }
            }

            // mappings must be a list of maps when present.
            ArrayList<HashMap<String, Object>> mappingsRaw = (ArrayList<HashMap<String, Object>>) orderType.get("mappings");
            if (mappingsRaw != null) {
                mappings = createCotMappings(mappingsRaw);
            }

            String completionMsgRaw = (String) orderType.get("completionMsg");
            if (completionMsgRaw != null) {
                if (!completionMsgRaw.equals("null")) {
                    completionMsg = completionMsgRaw;
                }
            }

            // app_type is read from the orderType key while type comes from the type key; they go
            // into different setters.
            String app_typeRaw = (String) orderType.get("orderType");
            if (app_typeRaw != null) {
                if (!app_typeRaw.equals("null")) {
                    app_type = app_typeRaw;
                }
            }

            // A "null" value resets to "dollar", the same as a missing key.
            String dollarPercentRaw = (String) orderType.get("dollarPercent");
            if (dollarPercentRaw != null) {
                if (!dollarPercentRaw.equals("null")) {
                    dollarPercent = dollarPercentRaw;
                } else {
                    dollarPercent = "dollar";
                }
            }

            String feeRaw = (String) orderType.get("fee");
            if (feeRaw != null) {
              fee = Integer.valueOf(feeRaw);
            }

            // taxable defaults to true when missing, but any present value other than "1",
            // including "null", makes it false.
            String taxableRaw = (String) orderType.get("taxable");
            if (taxableRaw != null) {
                if (taxableRaw.equals("1")) {
                    taxable = true;
                } else {
                    taxable = false;
                }
            }

            String descriptionRaw = (String) orderType.get("otDesc");
            if (descriptionRaw != null) {
                if (!descriptionRaw.equals("null")) {
                    description = descriptionRaw;
                }
            }

            String allowsFutureRaw = (String) orderType.get("allowsFuture");
            if (allowsFutureRaw != null) {
                if (allowsFutureRaw.equals("1")) {
                    allowsFuture = true;
                }
            }

            // A missing or "null" label falls back to "Ordering Fee"; an empty string is kept as
            // it is.
            String feeLabelRaw = (String) orderType.get("feeLabel");
            feeLabel = feeLabelRaw;
            if (feeLabel == null) {
                feeLabel = "Ordering Fee";
            } else if (feeLabel.equals("null")) {
                feeLabel = "Ordering Fee";
            }

            String iconImgRaw = (String) orderType.get("iconImg");
            if (iconImgRaw != null) {
                if (!iconImgRaw.equals("null")) {
                    iconImg = iconImgRaw;
                }
            }

            String hourSetIDRaw = (String) orderType.get("hourSetID");
            if (hourSetIDRaw != null) {
                if (!hourSetIDRaw.equals("null")) {
                    hourSetID = hourSetIDRaw;
                }
            }

            // User input starts "" on every order type.
            newOrderType.setDispName(dispName);
            newOrderType.setDispOrder(dispOrder);
            newOrderType.setType(type);
            newOrderType.setPosID(posID);
            newOrderType.setDbID(dbID);
            newOrderType.setPrompt(prompt);
            newOrderType.setUserInput(userInput);
            newOrderType.setDelivery(isDelivery);
            newOrderType.setMappings(mappings);
            newOrderType.setCompletionMsg(completionMsg);
            newOrderType.setOrderType(app_type);
            newOrderType.setFee(fee);
            newOrderType.setTaxable(taxable);
            newOrderType.setDescription(description);
            newOrderType.setAllowsFuture(allowsFuture);
            newOrderType.setDollarPercent(dollarPercent);
            newOrderType.setFeeLabel(feeLabel);
            newOrderType.setIconImg(iconImg);
            newOrderType.setHourSetID(hourSetID);
            newOrderType.setHourSet(hoursSet);

            orderTypes.add(newOrderType);
        }

        // Sort by CustomOrderType.DispOrder
        Collections.sort(orderTypes, new Comparator<CustomObjects.CustomOrderType>() {
            @Override
            public int compare(CustomObjects.CustomOrderType object1, CustomObjects.CustomOrderType object2) {
                // Subtraction gives the order, e.g. 2 and 5 give -3 so 2 comes first;
                // Collections.sort is stable, so equal dispOrder values, such as several defaults
                // of 999, keep their input order.
                return (object1.getDispOrder() - object2.getDispOrder());
            }
        });

        return orderTypes;
    }

    /**
     * Builds CustomTender objects. Text fields default to "" and are taken as they are when
     * present, dispOrder stays a string, enabled is true when missing and otherwise true only for
     * "1", selected must be a Boolean, and sandbox is true only for "1".
     */
    public static ArrayList<CustomObjects.CustomTender> createCustomTenders(ArrayList<HashMap<String, Object>> tendersRaw) {

        ArrayList<CustomObjects.CustomTender> tenders = new ArrayList<>();

        for (HashMap<String, Object> tender : tendersRaw) {
            CustomObjects.CustomTender newTender = new CustomObjects.CustomTender();

            String name = "";
            String cleanName = "";
            String posID = "";
            String payeeID = "";
            String tenderDesc = "";
            String type = "";
            String message = "";
            String icon = "";
            Boolean enabled = true;
            Boolean selected = false;
            String dispOrder = "";
            String dbID = "";
            String baseColor = "";
            Boolean sandbox = false;

            if (tender.get("name") != null) {
                name = (String) tender.get("name");
            }
            if (tender.get("cleanName") != null) {
                cleanName = (String) tender.get("cleanName");
            }
            if (tender.get("posID") != null) {
                posID = (String) tender.get("posID");
            }
            if (tender.get("payeeID") != null) {
                payeeID = (String) tender.get("payeeID");
            }
            if (tender.get("tenderDesc") != null) {
                tenderDesc = (String) tender.get("tenderDesc");
            }
            // The tender type comes from the tenderType key and the stored tender ID from
            // tenderID.
            if (tender.get("tenderType") != null) {
                type = (String) tender.get("tenderType");
            }
            if (tender.get("message") != null) {
                message = (String) tender.get("message");
            }
            if (tender.get("icon") != null) {
                icon = (String) tender.get("icon");
            }
            if (tender.get("dispOrder") != null) {
                dispOrder = (String) tender.get("dispOrder");
            }
            // A present enabled value other than "1", such as "0" or "null", disables the tender.
            if (tender.get("enabled") != null) {
                enabled = ((String) tender.get("enabled")).equals("1");
            }
            if (tender.get("selected") != null) {
                selected = (Boolean) tender.get("selected");
            }
            if (tender.get("tenderID") != null) {
                dbID = (String) tender.get("tenderID");
            }
            if (tender.get("baseColor") != null) {
                baseColor = (String) tender.get("baseColor");
            }
            if (tender.get("sandbox") != null && ((String) tender.get("sandbox")).equals("1")) {
                sandbox = true;
            }

            // The description set here comes from tenderDesc.
            newTender.setPosID(posID);
            newTender.setName(name);
            newTender.setDescription(tenderDesc);
            newTender.setCleanName(cleanName);
            newTender.setType(type);
            newTender.setPayeeID(payeeID);
            newTender.setEnabled(enabled);
            newTender.setDispOrder(dispOrder);
            newTender.setMessage(message);
            newTender.setIcon(icon);
            newTender.setSelected(selected);
            newTender.setTenderID(dbID);
            newTender.setBaseColor(baseColor);
            newTender.setSandbox(sandbox);

            tenders.add(newTender);
        }

        return tenders;
    }

    /**
     * Builds HoursSet objects; each text field is "" when missing or the text "null", isDefault is
     * true only for "1", and mappings go through createHoursSetMappings.
     */
    public static ArrayList<CustomObjects.HoursSet> createHoursSets(ArrayList<HashMap<String, Object>> hoursSetsRaw) {

        ArrayList<CustomObjects.HoursSet> hourSets = new ArrayList<>();

        for (HashMap<String, Object> hoursSet : hoursSetsRaw) {
            CustomObjects.HoursSet newHoursSet = new CustomObjects.HoursSet();

            String hourSetID = "";
            String name = "";
            String description = "";
            Boolean isDefault = false;
            String timeZoneAbb = "";
            String timeZoneLong = "";
            ArrayList<CustomObjects.HoursSetMapping> mappings = new ArrayList<>();

            // Every value is cast to String, so a present non-string value throws
            // ClassCastException.
            String hourSetIDRaw = (String) hoursSet.get("hourSetID");
            if (hourSetIDRaw != null) {
                if (!hourSetIDRaw.equals("null")) {
                    hourSetID = hourSetIDRaw;
                }
            }

            String nameRaw = (String) hoursSet.get("hsName");
            if (nameRaw != null) {
                if (!nameRaw.equals("null")) {
                    name = nameRaw;
                }
            }

            String descriptionRaw = (String) hoursSet.get("hsDesc");
            if (descriptionRaw != null) {
                if (!descriptionRaw.equals("null")) {
                    description = descriptionRaw;
                }
            }

            String isDefaultRaw = (String) hoursSet.get("isDefault");
            if (isDefaultRaw != null && isDefaultRaw.equals("1")) {
                isDefault = true;
            }

            // mappings must be a list of maps when present.
            ArrayList<HashMap<String, Object>> mappingsRaw = (ArrayList<HashMap<String, Object>>) hoursSet.get("mappings");
            if (mappingsRaw != null) {
                mappings = CreateObjects.createHoursSetMappings(mappingsRaw);
            }

            String timeZoneAbbRaw = (String) hoursSet.get("timeZoneAbb");
            if (timeZoneAbbRaw != null) {
                if (!timeZoneAbbRaw.equals("null")) {
                    timeZoneAbb = timeZoneAbbRaw;
                }
            }

            String timeZoneLongRaw = (String) hoursSet.get("timeZoneLong");
            if (timeZoneLongRaw != null) {
                if (!timeZoneLongRaw.equals("null")) {
                    timeZoneLong = timeZoneLongRaw;
                }
            }

            newHoursSet.setHourSetID(hourSetID);
            newHoursSet.setName(name);
            newHoursSet.setDescription(description);
            newHoursSet.setDefault(isDefault);
            newHoursSet.setTimeZoneAbb(timeZoneAbb);
            newHoursSet.setTimeZoneLong(timeZoneLong);
            newHoursSet.setMappings(mappings);

            hourSets.add(newHoursSet);
        }

        return hourSets;
    }

    /**
     * Builds HoursSetMapping objects. Every field, coordinates included, stays a string and
     * becomes "" when missing or "null"; nothing is parsed or checked here.
     */
    public static ArrayList<CustomObjects.HoursSetMapping> createHoursSetMappings(ArrayList<HashMap<String, Object>> mappingsRaw) {

        ArrayList<CustomObjects.HoursSetMapping> mappings = new ArrayList<>();

        for (HashMap<String, Object> mapping : mappingsRaw) {
            CustomObjects.HoursSetMapping newMapping = new CustomObjects.HoursSetMapping();

            String hsmID = "";
            String hsID = "";
            String dayStart = "";
            String dayCutoff = "";
            String startUTC = "";
            String cutoffUTC = "";
            String lat = "";
            String longt = "";
            String address = "";
            String city = "";
            String stateAbb = "";
            String zip = "";
            String loc_name = "";

            // Both the mapping ID and its parent hours-set ID are kept as text.
            String hsmIDRaw = (String) mapping.get("hsmID");
            if (hsmIDRaw != null) {
                if (!hsmIDRaw.equals("null")) {
                    hsmID = hsmIDRaw;
                }
            }

            String hsIDRaw = (String) mapping.get("hsID");
            if (hsIDRaw != null) {
                if (!hsIDRaw.equals("null")) {
                    hsID = hsIDRaw;
                }
            }

            // Day start, cutoff and their UTC forms are copied as text without any time parsing.
            String dayStartRaw = (String) mapping.get("dayStart");
            if (dayStartRaw != null) {
                if (!dayStartRaw.equals("null")) {
                    dayStart = dayStartRaw;
                }
            }

            String dayCutoffRaw = (String) mapping.get("dayCutoff");
            if (dayCutoffRaw != null) {
                if (!dayCutoffRaw.equals("null")) {
                    dayCutoff = dayCutoffRaw;
                }
            }

            String startUTCRaw = (String) mapping.get("startUTC");
            if (startUTCRaw != null) {
                if (!startUTCRaw.equals("null")) {
                    startUTC = startUTCRaw;
                }
            }

            String cutoffUTCRaw = (String) mapping.get("cutoffUTC");
            if (cutoffUTCRaw != null) {
                if (!cutoffUTCRaw.equals("null")) {
                    cutoffUTC = cutoffUTCRaw;
                }
            }

            // Latitude and longitude are kept as text from hsLat and hsLong, so any numeric use
            // needs its own parse.
            String latRaw = (String) mapping.get("hsLat");
            if (latRaw != null) {
                if (!latRaw.equals("null")) {
                    lat = latRaw;
                }
            }

            String longRaw = (String) mapping.get("hsLong");
            if (longRaw != null) {
                if (!longRaw.equals("null")) {
                    longt = longRaw;
                }
            }

            String addressRaw = (String) mapping.get("hsLocAddr");
            if (addressRaw != null) {
                if (!addressRaw.equals("null")) {
                    address = addressRaw;
                }
            }

            String cityRaw = (String) mapping.get("hsLocCity");
            if (cityRaw != null) {
                if (!cityRaw.equals("null")) {
                    city = cityRaw;
                }
            }

            String stateAbbRaw = (String) mapping.get("hsLocStateAbb");
            if (stateAbbRaw != null) {
                if (!stateAbbRaw.equals("null")) {
                    stateAbb = stateAbbRaw;
                }
            }

            String zipRaw = (String) mapping.get("hsLocZip");
            if (zipRaw != null) {
                if (!zipRaw.equals("null")) {
                    zip = zipRaw;
                }
            }

            String loc_nameRaw = (String) mapping.get("hsLocName");
            if (loc_nameRaw != null) {
                if (!loc_nameRaw.equals("null")) {
                    loc_name = loc_nameRaw;
                }
            }

            // Setter names differ from the keys: hsLocAddr becomes address and hsLocName becomes
            // locName.
            newMapping.setHsmID(hsmID);
            newMapping.setHsID(hsID);
            newMapping.setDayStart(dayStart);
            newMapping.setDayCutoff(dayCutoff);
            newMapping.setStartUTC(startUTC);
            newMapping.setCutoffUTC(cutoffUTC);
            newMapping.setLat(lat);
            newMapping.setLongt(longt);
            newMapping.setAddress(address);
            newMapping.setCity(city);
            newMapping.setStateAbb(stateAbb);
            newMapping.setZip(zip);
            newMapping.setLocName(loc_name);

            mappings.add(newMapping);
        }

        return mappings;
    }

    /**
     * Builds a Discount from its fields. amount and percentage are parsed from their text form, so
     * 500 and "500" both give 500, while a value printed with a decimal point would throw
     * NumberFormatException. isAuto must be a Boolean when present.
     */
    public static CustomObjects.Discount createDiscount(HashMap<String, Object> discountRaw) {

        String name = "";
        Integer amount = 0;
        Integer percentage = 0;
        Boolean isAuto = false;

        if (discountRaw.get("name") != null) {
            name = discountRaw.get("name").toString();
        }
        if (discountRaw.get("amount") != null) {
            amount = Integer.parseInt(discountRaw.get("amount").toString());
        }
        if (discountRaw.get("percentage") != null) {
            percentage = Integer.parseInt(discountRaw.get("percentage").toString());
        }
        if (discountRaw.get("isAuto") != null) {
            isAuto = (Boolean) discountRaw.get("isAuto");
        }

        CustomObjects.Discount newDiscount = new CustomObjects.Discount();

        newDiscount.setName(name);
        newDiscount.setAmount(amount);
        newDiscount.setPercentage(percentage);
        newDiscount.setAuto(isAuto);

        return newDiscount;
    }

    /**
     * Builds the wallet of saved cards. Each entry's methodID keys several values in
     * Helpers.settings: card type, token, AES key and IV, year, code, customer IDs and address.
     * Name, last four and the expiry part are decrypted with the per-card key and IV; card type,
     * year and code with keyset and salt from the entry. A card is returned only if it passes the
     * global AVS checks and its required fields decrypted.
     */
    public static ArrayList<CustomObjects.CreditCard> createCreditCards(ArrayList<HashMap<String, Object>> ccArr) {
        ArrayList<CustomObjects.CreditCard> creditCardsArr = new ArrayList<>();
        // All defaults are reset inside the loop, so a failure on one card never leaks values into
        // the next.
        for (HashMap<String, Object> cc : ccArr) {

            String fullname = "";
            String last4 = "";
            String nickname = "";
            String methodID = "";
            String code = "";
            String exDate = "";
            String keyset = "";
            String salt = "";
            // makeDefault is kept as text, "0" when missing.
            String makeDefault = "0";
            String cvv = "";
            String token = "";
            String qrCode = "";
            Date qrCreatedAt = new Date();
            String sourceToken = "";
            String cardType = "";

            ArrayList<HashMap<String, String>> custIDarr = new ArrayList<>();
            String cardCustID = "";
            Boolean squareVaulted = false;

            String cardAddress = "";
            String cardState = "";
            String cardCity = "";

            String cleanCardType = "";
            String cleanFullName = "";
            String cleanLast4 = "";
            String cleanExDate = "";

            // Values are taken through toString(), so non-string values are accepted as their
            // text.
            if (cc.get("fullname") != null) {
                fullname = cc.get("fullname").toString();
            }
            if (cc.get("last4") != null) {
                last4 = cc.get("last4").toString();
            }
            if (cc.get("nickname") != null) {
                nickname = cc.get("nickname").toString();
            }
            if (cc.get("methodID") != null) {
                methodID = cc.get("methodID").toString();
            }
            if (cc.get("code") != null) {
                code = cc.get("code").toString();
            }
            if (cc.get("exDate") != null) {
                exDate = cc.get("exDate").toString();
            }
            if (cc.get("keyset") != null) {
                keyset = cc.get("keyset").toString();
            }
            if (cc.get("salt") != null) {
                salt = cc.get("salt").toString();
            }
            if (cc.get("makeDefault") != null) {
                makeDefault = cc.get("makeDefault").toString();
            }
            // Without a methodID there is nothing to look up, so the entry yields no card.
            if (!methodID.equals("")) {
                // cardType here is the stored encrypted text; its readable form is cleanCardType,
                // decrypted below with keyset and salt.
                cardType = Helpers.settings.getString("cardType"+methodID, "");
                cvv = "";
                token = Helpers.settings.getString("token"+methodID, "");
                final String keyStr = Helpers.settings.getString( "key"+methodID, "");
                final String ivStr = Helpers.settings.getString( "iv"+methodID, "");
                // Both the per-card key and IV must be stored; otherwise nothing is decrypted,
                // cleanExDate stays "" and the card is rejected later.
                if (!keyStr.equals("") && !ivStr.equals("")) {

                    try {
                        // Key and IV are the UTF-8 bytes of the stored strings; decryptMsg uses
                        // the first 16 IV bytes, and the key length must be a valid AES size. Each
                        // field is Base64-decoded first. decryptMsg returns null on failure, so
                        // cleanLast4 or cleanFullName may be null here, which the final check
                        // rejects.
                        SecretKeySpec key2 = new SecretKeySpec(keyStr.getBytes(StandardCharsets.UTF_8), "AES");

                        cleanLast4 = decryptMsg(Base64.decode(last4, Base64.DEFAULT), key2, ivStr.getBytes(StandardCharsets.UTF_8));
                        cleanFullName = decryptMsg(Base64.decode(fullname, Base64.DEFAULT), key2, ivStr.getBytes(StandardCharsets.UTF_8));
                        // The decrypted expiry part is held aside until the year is known.
                        String decryptedExDate = decryptMsg(Base64.decode(exDate, Base64.DEFAULT), key2, ivStr.getBytes(StandardCharsets.UTF_8));

                        if (!keyset.equals("") && !salt.equals("")) {
                            // A missing keyset or salt skips the card type, year and code, so
                            // cleanExDate stays "" and the card is rejected.
                            SecretKeySpec key3 = new SecretKeySpec(keyset.getBytes(StandardCharsets.UTF_8), "AES");

                            cleanCardType = decryptMsg(Base64.decode(cardType, Base64.DEFAULT), key3, salt.getBytes(StandardCharsets.UTF_8));
                            try {
                                // The expiration date is only kept once the stored year has been appended
                                if (decryptedExDate != null && !decryptedExDate.equals("")) {
                                    String clean_year = Helpers.settings.getString("year" + methodID, "");
                                    if (!clean_year.equals("")) {
                                        clean_year = decryptMsg(Base64.decode(clean_year, Base64.DEFAULT), key3, salt.getBytes(StandardCharsets.UTF_8));
                                        if (clean_year != null && !clean_year.equals("")) {
                                            // Keeps the year from its third character on, so a
                                            // stored "2031" becomes "31" and a decrypted "08"
                                            // gives "08/31". A year shorter than two characters
                                            // throws and is caught below.
                                            clean_year = clean_year.substring(2);
                                            cleanExDate = decryptedExDate+"/"+clean_year;
                                        }
                                    }
                                }

                                // Attempt to retrieve and decrypt CVV
                                String clean_code = Helpers.settings.getString("addCode" + methodID, "");
                                // A missing stored code leaves cvv ""; a failed decrypt returns
                                // null into cvv.
                                if (!clean_code.equals("")) {
                                    cvv = decryptMsg(Base64.decode(clean_code, Base64.DEFAULT), key3, salt.getBytes(StandardCharsets.UTF_8));
                                }

                            } catch (Exception e) {
                                // Any failure in the year or code step clears cvv; cleanExDate
                                // keeps whatever was set before the failure.
                                Log.e("CardDecrypt", e.toString());
                                cvv = "";
                            }
                        }

                    } catch(Exception e) {
                        // Failures here, such as bad Base64 or a bad key length, happen before
                        // cleanExDate is set, so it is still "" and the card is rejected; the
                        // error is only logged.
                        Log.e("CardDecrypt", e.toString());
                    }
                }

                // Customer IDs are stored as a JSON list of string maps; Gson returns null for an
                // empty string, which keeps the empty list.
                Gson gson = new Gson();
                String strObject2 = Helpers.settings.getString("custIDs"+methodID, "");
                Type type2 = new TypeToken<ArrayList<HashMap<String, String>>>() {}.getType();
                ArrayList<HashMap<String, String>> tmpCustIdArr = gson.fromJson(strObject2, type2);
                if (tmpCustIdArr != null) {
                    custIDarr = tmpCustIdArr;
                }
                if (custIDarr.size() > 0) {
                    // Every stored entry needs an ntwkid value; the last entry whose ntwkid is
                    // empty supplies cardCustID.
                    for (HashMap<String, String> custIDnth : custIDarr) {
                        if (custIDnth.get("ntwkid").equals("") && !custIDnth.isEmpty()) {
                            cardCustID = custIDnth.get("custID");
                        }
                    }
                }

                // Address fields are used as stored, without decryption; the zip feeds only the
                // AVS check and setCardZip.
                String clean_avs_zip = Helpers.settings.getString("zip"+methodID, "");
                cardAddress = Helpers.settings.getString("address"+methodID, "");
                cardCity = Helpers.settings.getString("city"+methodID, "");
                cardState = Helpers.settings.getString("state"+methodID, "");
                // check global constants and this card entry to properly add card if global constant avs requirements are not met
                if (MapsActivity.glblConstants.get("avs_zip") != null &&
                        MapsActivity.glblConstants.get("avs_zip").toString().equalsIgnoreCase("true") &&
                        clean_avs_zip.equals("")) {
                    // skip adding this card to wallet
                } else if (MapsActivity.glblConstants.get("avs_address") != null &&
                        MapsActivity.glblConstants.get("avs_address").toString().equalsIgnoreCase("true") &&
                        cardAddress.equals("")) {
                    // skip adding this card to wallet
                } else {
                    // add to wallet
                    // check required decrypted fields have been entered correctly
                    if (!methodID.equals("") && !cardType.equals("") && cleanFullName != null &&
                            cleanLast4 != null && !cleanExDate.equals("")) {
                        // The card keeps the stored encrypted fullname, last4 and exDate alongside
                        // their clean forms; QR code, source token, location and network ID start
                        // empty and qrCreatedAt is the build time.
                        CustomObjects.CreditCard newCC = new CustomObjects.CreditCard();
                        newCC.setFullName(fullname);
                        newCC.setLast4(last4);
                        newCC.setNickName(nickname);
                        newCC.setCardType(cardType);
                        newCC.setMethodID(methodID);
                        newCC.setRawCode(code);
                        newCC.setExDate(exDate);
                        newCC.setKeyset(keyset);
                        newCC.setSalt(salt);
                        newCC.setMakeDefault(makeDefault);
                        newCC.setCvv(cvv);
                        newCC.setToken(token);
                        newCC.setQrCode(qrCode);
                        newCC.setQrCreatedAt(qrCreatedAt);
                        newCC.setSourceToken(sourceToken);
                        newCC.setCustID(cardCustID);
                        newCC.setCardAddress(cardAddress);
                        newCC.setCardZip(clean_avs_zip);
                        newCC.setCardState(cardState);
                        newCC.setCardCity(cardCity);
                        newCC.setCustIdArr(custIDarr);
                        newCC.setLocation("");
                        newCC.setNtwkid("");
                        newCC.setSquareVaulted(squareVaulted);

                        newCC.setCleanCardType(cleanCardType);
                        newCC.setCleanFullName(cleanFullName);
                        newCC.setCleanLast4(cleanLast4);
                        newCC.setCleanExDate(cleanExDate);

                        creditCardsArr.add(newCC);
                    }
                }
            }

        }

        return creditCardsArr;
    }

    /**
     * Builds UserOffer objects, turning missing or "null" text into "". amount must be an Integer
     * and valid a Boolean, while minOrderAmount is parsed from text. Dates use an ISO-style
     * pattern with milliseconds and a zone offset; a date that fails to parse is logged and stays
     * null. Offers with an empty description are dropped.
     */
    public static ArrayList<CustomObjects.UserOffer> createUserOffers(ArrayList<HashMap<String, Object>> offersArrRaw) {

        ArrayList<CustomObjects.UserOffer> offersArr = new ArrayList<>();

        for (HashMap<String, Object> offerRaw : offersArrRaw) {

            String id = "";
            String description = "";
            ArrayList<HashMap<String, String>> offerLocationMappings = new ArrayList<>();
            HashMap<String, Object> validityMarkers = new HashMap<>();
            String longDescription = "";
            int amount = 0;
            String userId = "";
            String appliesTo = "";
            String locationId = "";
            String orderType = "";
            boolean valid = false;
            String status = "";
            int minOrderAmount = 0;
            String type = "";
            String image = "";
            Date redeemableDate = null;
            Date expirationDate = null;

            if (offerRaw.get("id") != null) {
                if (!offerRaw.get("id").toString().equals("null")) {
                    id = offerRaw.get("id").toString();
                }
            }

            if (offerRaw.get("description") != null) {
                if (!offerRaw.get("description").toString().equals("null")) {
                    description = offerRaw.get("description").toString();
                }
            }

            // Location mappings and validity markers are kept as raw collections, not converted to
            // model objects.
            if (offerRaw.get("offerLocationMappings") != null) {
                offerLocationMappings = (ArrayList<HashMap<String, String>>) offerRaw.get("offerLocationMappings");
            }

            if (offerRaw.get("validityMarkers") != null) {
                validityMarkers = (HashMap<String, Object>) offerRaw.get("validityMarkers");
            }

            if (offerRaw.get("longDescription") != null) {
                if (!offerRaw.get("longDescription").toString().equals("null")) {
                    longDescription = offerRaw.get("longDescription").toString();
                }
            }

            if (offerRaw.get("amount") != null) {
                if (!offerRaw.get("amount").toString().equals("null")) {
                    // The cast needs an Integer object; a number held as a Double or String would
                    // throw ClassCastException.
                    amount = (int)offerRaw.get("amount");
                }
            }

            if (offerRaw.get("userId") != null) {
                if (!offerRaw.get("userId").toString().equals("null")) {
                    userId = offerRaw.get("userId").toString();
                }
            }

            if (offerRaw.get("appliesTo") != null) {
                if (!offerRaw.get("appliesTo").toString().equals("null")) {
                    appliesTo = offerRaw.get("appliesTo").toString();
                }
            }

            if (offerRaw.get("locationId") != null) {
                if (!offerRaw.get("locationId").toString().equals("null")) {
                    locationId = offerRaw.get("locationId").toString();
                }
            }

            if (offerRaw.get("orderType") != null) {
                if (!offerRaw.get("orderType").toString().equals("null")) {
                    orderType = offerRaw.get("orderType").toString();
                }
            }

            // valid must be a Boolean when present and stays false when missing.
            if (offerRaw.get("valid") != null) {
                valid = (boolean) offerRaw.get("valid");
            }

            if (offerRaw.get("status") != null) {
                if (!offerRaw.get("status").toString().equals("null")) {
                    status = offerRaw.get("status").toString();
                }
            }

            // minOrderAmount is parsed from text, so 500 and "500" both give 500.
            if (offerRaw.get("minOrderAmount") != null) {
                if (!offerRaw.get("minOrderAmount").toString().equals("null")) {
                    minOrderAmount = Integer.parseInt(offerRaw.get("minOrderAmount").toString());
                }
            }

            if (offerRaw.get("type") != null) {
                if (!offerRaw.get("type").toString().equals("null")) {
                    type = offerRaw.get("type").toString();
                }
            }

            if (offerRaw.get("image") != null) {
                if (!offerRaw.get("image").toString().equals("null")) {
                    image = offerRaw.get("image").toString();
                }
            }

            // The pattern expects milliseconds and an offset in the XXX form, written as Z or like
            // +02:00; a value without the fractional part fails to parse and the date stays null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);

            try {
                if (offerRaw.get("redeemableDate") != null) {
                    if (!offerRaw.get("redeemableDate").toString().equals("null")) {
                        redeemableDate = sdf.parse((String)offerRaw.get("redeemableDate"));
                    }
                }
            } catch (ParseException e) {
                Log.e("redeemableDate", e.toString());
            }

            try {
                if (offerRaw.get("expirationDate") != null) {
                    if (!offerRaw.get("expirationDate").toString().equals("null")) {
                        expirationDate = sdf.parse((String)offerRaw.get("expirationDate"));
                    }
                }
            } catch (ParseException e) {
                Log.e("expirationDate", e.toString());
            }

            CustomObjects.UserOffer offer = new CustomObjects.UserOffer();

            // An empty description, whether missing or "null", drops the entry; every other field
            // may be empty.
            if (description.equals("")) {
                continue;
            }

            offer.setId(id);
            offer.setDescription(description);
            offer.setOfferLocationMappings(offerLocationMappings);
            offer.setValidityMarkers(validityMarkers);
            offer.setLongDescription(longDescription);
            offer.setAmount(amount);
            offer.setUserId(userId);
            offer.setAppliesTo(appliesTo);
            offer.setLocationId(locationId);
            offer.setOrderType(orderType);
            offer.setValid(valid);
            offer.setStatus(status);
            offer.setMinOrderAmount(minOrderAmount);
            offer.setType(type);
            offer.setImage(image);
            offer.setRedeemableDate(redeemableDate);
            offer.setExpirationDate(expirationDate);

            offersArr.add(offer);
        }

        return offersArr;
    }

}
