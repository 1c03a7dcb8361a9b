/*
 * Holds one option-set or modifier entry for a menu item, read from a server map of loosely typed
 * values, plus the user's selection state. The map constructor turns each value to text; a flag is
 * true only when that text is exactly "1", and absent strings become "" except min "0" and max
 * "999". Nested "priceLevels" and "optionSets" lists become Mod_Pricelevel_Object entries and
 * recursive Optionset_Mapping_Object children. After reading, it forces required when min is not
 * "0" and preselects default modifiers, deriving quantity from price levels. The positional
 * constructor copies its arguments as given and skips all of that derivation.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * This object holds all the necessary information regarding optionSets and level modifiers for an item
*/
public class Optionset_Mapping_Object {

    private String id;
    private String menuItemId;
    private String modifierId;
    private String modGroupId;
    private String ntwkid;
    private String autoSelectId;
    /**
     * Kept as text; the map constructor defaults it to "0", and any other text makes the entry
     * required.
     */
    private String min;
    /**
     * Kept as text; the map constructor defaults it to "999" when the server sends no maximum.
     */
    private String max;
    private String dispOrder;
    private boolean isQuant;
    private boolean required;
    private boolean mod_hasPriceLevels;
    private String mod_baseModifierId;
    private boolean mod_hasSubOptionSets;
    private boolean mod_isDefault;
    private boolean mod_isNote;
    private String mod_name;
    private boolean mod_isOpen;
    private String mod_price;
    /**
     * Stays false when the map has neither "modifierInStock" nor "in_stock".
     */
    private boolean mod_inStock;
    private String mod_dispOrder;
    private ArrayList<Mod_Pricelevel_Object> mod_priceLevels;
    private ArrayList<Optionset_Mapping_Object> mod_optionSets;
    private String modGroup_name;
    private boolean modGroup_hasDefaults;
    private boolean modGroup_hasMenuItems;
    /**
     * False unless the map constructor preselects a default modifier, or a caller sets it.
     */
    private boolean selected;
    /**
     * 0 unless a default modifier's id matches a price level, when it becomes that level's 1-based
     * position.
     */
    private int quantity;


    /**
     * Each value is read through toString, so numbers and strings both work, but a flag needs the
     * exact text "1": an Integer 1 gives "1" and reads true, while a Double 1.0 gives "1.0" and
     * reads false.
     */
    public Optionset_Mapping_Object(HashMap<String, Object> data) {
        HashMap<String,Object> tmpData;
        // A missing id becomes "" rather than null, and the same holds for the other text fields
        // below.
        this.id = data.get("optionSetID") != null ? data.get("optionSetID").toString() : "";
        this.menuItemId = data.get("menuItemId") != null ? data.get("menuItemId").toString() : "";
        this.modifierId = data.get("modifierID") != null ? data.get("modifierID").toString() : "";
        this.modGroupId = data.get("modGroupID") != null ? data.get("modGroupID").toString() : "";
        this.ntwkid = data.get("ntwkid") != null ? data.get("ntwkid").toString() : "";
        this.autoSelectId = data.get("autoSelectID") != null ? data.get("autoSelectID").toString() : "";
        this.min = data.get("minimum") != null ? data.get("minimum").toString() : "0";
        this.max = data.get("maximum") != null ? data.get("maximum").toString() : "999";
        this.dispOrder = data.get("osDispOrder") != null ? data.get("osDispOrder").toString() : "";
        this.isQuant = data.get("isQuant") != null && data.get("isQuant").toString().equals("1");
        this.required = data.get("required") != null && data.get("required").toString().equals("1");
        this.mod_hasPriceLevels = data.get("hasPriceLevels") != null && data.get("hasPriceLevels").toString().equals("1");
        this.mod_baseModifierId = data.get("baseModifierID") != null ? data.get("baseModifierID").toString() : "";
        this.mod_hasSubOptionSets = data.get("hasSubOptionSets") != null && data.get("hasSubOptionSets").toString().equals("1");
        this.mod_isDefault = data.get("isDefault") != null && data.get("isDefault").toString().equals("1");
        this.mod_isNote = data.get("isNote") != null && data.get("isNote").toString().equals("1");
        this.mod_name = data.get("modName") != null ? data.get("modName").toString() : "";
        this.mod_isOpen = data.get("modOpen") != null && data.get("modOpen").toString().equals("1");
        this.mod_price = data.get("price_per_unit") != null ? data.get("price_per_unit").toString() : "";
        // "modifierInStock" is preferred; "in_stock" is read only when the first key is absent.
        if (data.get("modifierInStock") != null) {
            this.mod_inStock = data.get("modifierInStock").toString().equals("1");
        } else if (data.get("in_stock") != null) {
            this.mod_inStock = data.get("in_stock").toString().equals("1");
        }
        this.mod_dispOrder = data.get("modDispOrder") != null ? data.get("modDispOrder").toString() : "";
        ArrayList<Mod_Pricelevel_Object> tmpPriceLevels = new ArrayList<Mod_Pricelevel_Object>();
        // Unchecked cast: "priceLevels" must be a list of maps; when absent the field still gets
        // an empty list, never null.
        ArrayList<HashMap<String, Object>> tmpData2 = (ArrayList<HashMap<String, Object>>) data.get("priceLevels");
        if (tmpData2 != null) {
            for (int ii = 0; ii < tmpData2.size(); ii++) {
                tmpData = (HashMap<String, Object>) tmpData2.get(ii);
                Mod_Pricelevel_Object ii_mpo = new Mod_Pricelevel_Object(tmpData);
                // Price levels whose id is null are left out of the list.
                if (ii_mpo.getId() != null) {
                    tmpPriceLevels.add(ii_mpo);
                }
            }
        }
        this.mod_priceLevels = tmpPriceLevels;
        ArrayList<Optionset_Mapping_Object> tmpOptionSets = new ArrayList<Optionset_Mapping_Object>();
        // Each nested map builds a full child through this constructor, so nested option sets are
        // read to whatever depth the data has.
        ArrayList<HashMap<String, Object>> tmpOptionSetsData = (ArrayList<HashMap<String, Object>>) data.get("optionSets");
        if (tmpOptionSetsData != null) {
            for (int ii = 0; ii < tmpOptionSetsData.size(); ii++) {
                tmpData = (HashMap<String, Object>) tmpOptionSetsData.get(ii);
                Optionset_Mapping_Object ii_osmo = new Optionset_Mapping_Object(tmpData);
                if (ii_osmo.getId() != null) {
                    tmpOptionSets.add(ii_osmo);
                }
            }
        }
        this.mod_optionSets = tmpOptionSets;
        this.modGroup_name = data.get("modGroupName") != null ? data.get("modGroupName").toString() : "";
        this.modGroup_hasDefaults = data.get("hasDefaults") != null && data.get("hasDefaults").toString().equals("1");
        this.modGroup_hasMenuItems = data.get("hasMenuItems") != null && data.get("hasMenuItems").toString().equals("1");
        this.selected = false;
        this.quantity = 0;
        // Preselects a plain default: for example isDefault "1", hasPriceLevels "0" and in stock
        // "1" give selected true with quantity 0.
        if (this.mod_isDefault && !this.mod_hasPriceLevels && this.mod_inStock) {
            this.selected = true;
        }
        // The check is on text, so a min of "1", "0.0" or "00" all count as not "0" and force
        // required to true even if the map said "0".
        if (!this.min.equals("0")) {
            this.required = true;
        }
        // For a default modifier with price levels, select the matching level and set the quantity to its position
        if (this.mod_isDefault && this.mod_hasPriceLevels && !this.mod_priceLevels.isEmpty()) {
            // The loop does not stop at a match, so if several levels share the modifier id, the
            // last one sets quantity; for level ids A, B, C and modifierId B, quantity becomes 2.
            // Stock is not checked on this path.
            for (var i = 0; i < this.mod_priceLevels.size(); i++) {
                Mod_Pricelevel_Object tmp_mod_priceLevel = this.mod_priceLevels.get(i);
                if (tmp_mod_priceLevel != null) {
                    if (Objects.equals(tmp_mod_priceLevel.getId(), this.modifierId)) {
                        quantity = i+1;
                        selected = true;
                    }
                }
            }
        }
    }

    /**
     * Stores every argument as given, including the list references, which may be null; required
     * is not derived from min, and selection starts cleared with quantity 0.
     */
    public Optionset_Mapping_Object(String id, String menuItemId, String modifierId, String modGroupId, String ntwkid, String autoSelectId, String min, String max, String dispOrder, boolean isQuant, boolean required, boolean mod_hasPriceLevels, String mod_baseModifierId, boolean mod_hasSubOptionSets, boolean mod_isDefault, boolean mod_isNote, String mod_name, boolean mod_isOpen, String mod_price, boolean mod_inStock, String mod_dispOrder, ArrayList<Mod_Pricelevel_Object> mod_priceLevels, ArrayList<Optionset_Mapping_Object> mod_optionSets, String modGroup_name, boolean modGroup_hasDefaults, boolean modGroup_hasMenuItems) {
        this.id = id;
        this.menuItemId = menuItemId;
        this.modifierId = modifierId;
        this.modGroupId = modGroupId;
        this.ntwkid = ntwkid;
        this.autoSelectId = autoSelectId;
        this.min = min;
        this.max = max;
        this.dispOrder = dispOrder;
        this.isQuant = isQuant;
        this.required = required;
        this.mod_hasPriceLevels = mod_hasPriceLevels;
        this.mod_baseModifierId = mod_baseModifierId;
        this.mod_hasSubOptionSets = mod_hasSubOptionSets;
        this.mod_isDefault = mod_isDefault;
        this.mod_isNote = mod_isNote;
        this.mod_name = mod_name;
        this.mod_isOpen = mod_isOpen;
        this.mod_price = mod_price;
        this.mod_inStock = mod_inStock;
        this.mod_dispOrder = mod_dispOrder;
        this.mod_priceLevels = mod_priceLevels;
        this.mod_optionSets = mod_optionSets;
        this.modGroup_name = modGroup_name;
        this.modGroup_hasDefaults = modGroup_hasDefaults;
        this.modGroup_hasMenuItems = modGroup_hasMenuItems;
        this.selected = false;
        this.quantity = 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(String menuItemId) {
        this.menuItemId = menuItemId;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getModGroupId() {
        return modGroupId;
    }

    public void setModGroupId(String modGroupId) {
        this.modGroupId = modGroupId;
    }

    public String getNtwkid() {
        return ntwkid;
    }

    public void setNtwkid(String ntwkid) {
        this.ntwkid = ntwkid;
    }

    public String getAutoSelectId() {
        return autoSelectId;
    }

    public void setAutoSelectId(String autoSelectId) {
        this.autoSelectId = autoSelectId;
    }

    /**
     * Returns the minimum as text, so callers must parse it before comparing counts.
     */
    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    /**
     * Returns the maximum as text, "999" when the map had none.
     */
    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getDispOrder() {
        return dispOrder;
    }

    public void setDispOrder(String dispOrder) {
        this.dispOrder = dispOrder;
    }

    public boolean isQuant() {
        return isQuant;
    }

    public void setQuant(boolean quant) {
        isQuant = quant;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isMod_hasPriceLevels() {
        return mod_hasPriceLevels;
    }

    public void setMod_hasPriceLevels(boolean mod_hasPriceLevels) {
        this.mod_hasPriceLevels = mod_hasPriceLevels;
    }

    public String getMod_baseModifierId() {
        return mod_baseModifierId;
    }

    public void setMod_baseModifierId(String mod_baseModifierId) {
        this.mod_baseModifierId = mod_baseModifierId;
    }

    public boolean isMod_hasSubOptionSets() {
        return mod_hasSubOptionSets;
    }

    public void setMod_hasSubOptionSets(boolean mod_hasSubOptionSets) {
        this.mod_hasSubOptionSets = mod_hasSubOptionSets;
    }

    public boolean isMod_isDefault() {
        return mod_isDefault;
    }

    public void setMod_isDefault(boolean mod_isDefault) {
        this.mod_isDefault = mod_isDefault;
    }

    public boolean isMod_isNote() {
        return mod_isNote;
    }

    public void setMod_isNote(boolean mod_isNote) {
        this.mod_isNote = mod_isNote;
    }

    public String getMod_name() {
        return mod_name;
    }

    public void setMod_name(String mod_name) {
        this.mod_name = mod_name;
    }

    public boolean isMod_isOpen() {
        return mod_isOpen;
    }

    public void setMod_isOpen(boolean mod_isOpen) {
        this.mod_isOpen = mod_isOpen;
    }

    public String getMod_price() {
        return mod_price;
    }

    public void setMod_price(String mod_price) {
        this.mod_price = mod_price;
    }

    public boolean isMod_inStock() {
        return mod_inStock;
    }

    public void setMod_inStock(boolean mod_inStock) {
        this.mod_inStock = mod_inStock;
    }

    public String getMod_dispOrder() {
        return mod_dispOrder;
    }

    public void setMod_dispOrder(String mod_dispOrder) {
        this.mod_dispOrder = mod_dispOrder;
    }

    /**
     * Returns the list held by this object, so changes to it are seen here too.
     */
    public ArrayList<Mod_Pricelevel_Object> getMod_priceLevels() {
        return mod_priceLevels;
    }

    /**
     * Replaces the list reference; nothing in this class rechecks selected or quantity afterwards.
     */
    public void setMod_priceLevels(ArrayList<Mod_Pricelevel_Object> mod_priceLevels) {
        this.mod_priceLevels = mod_priceLevels;
    }

    /**
     * Holds nested children; from the map constructor it is empty rather than null when none were
     * sent.
     */
    public ArrayList<Optionset_Mapping_Object> getMod_optionSets() {
        return mod_optionSets;
    }

    public void setMod_optionSets(ArrayList<Optionset_Mapping_Object> mod_optionSets) {
        this.mod_optionSets = mod_optionSets;
    }

    public String getModGroup_name() {
        return modGroup_name;
    }

    public void setModGroup_name(String modGroup_name) {
        this.modGroup_name = modGroup_name;
    }

    public boolean isModGroup_hasDefaults() {
        return modGroup_hasDefaults;
    }

    public void setModGroup_hasDefaults(boolean modGroup_hasDefaults) {
        this.modGroup_hasDefaults = modGroup_hasDefaults;
    }

    public boolean isModGroup_hasMenuItems() {
        return modGroup_hasMenuItems;
    }

    public void setModGroup_hasMenuItems(boolean modGroup_hasMenuItems) {
        this.modGroup_hasMenuItems = modGroup_hasMenuItems;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only changes the flag; quantity is left as it was.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Takes any int; for a price-level default the constructor set it to a 1-based level position.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
