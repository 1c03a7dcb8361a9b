/*
 * Holds one upsell offer: its display text and image, priority, menu category, and a list of
 * Upsell_Mapping_Object links. It also carries eligible, presented and accepted flags, which every
 * constructor starts at false and only the setters change. The empty constructor fills all text
 * with "" and an empty list. The string constructor keeps the list it is given. The map
 * constructor builds the list from the raw "mappings" entry.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;

public class Upsell_Object {
    private String id;
    private String baseUpsellId;
    private String img;
    private String description;
    private boolean isCat;
    private String ntwkid;
    private String dbId;
    private String priority;
    private String menuCatId;
    /**
     * getMappings returns this same list object, so a caller's edits change this upsell's
     * mappings.
     */
    private ArrayList<Upsell_Mapping_Object> mappings;
    private boolean eligible;
    private boolean presented;
    private boolean accepted;

    /**
     * Gives every text field "" and a fresh empty list, so getters never return null from this
     * constructor.
     */
    public Upsell_Object() {
        this.id = "";
        this.baseUpsellId = "";
        this.img = "";
        this.description = "";
        this.isCat = false;
        this.ntwkid = "";
        this.dbId = "";
        this.priority = "";
        this.menuCatId = "";
        this.mappings = new ArrayList<>();
        this.eligible = false;
        this.presented = false;
        this.accepted = false;
    }

    /**
     * isCat is true only for exactly "1". The mappings list is stored as passed, null included,
     * and stays shared with the caller.
     */
    public Upsell_Object(String id, String baseUpsellId, String img, String description, String isCat, String ntwkid,
                         String dbId, String priority, String menuCatId, ArrayList<Upsell_Mapping_Object> mappings) {
        this.id = id;
        this.baseUpsellId = baseUpsellId;
        this.img = img;
        this.description = description;
        this.isCat = isCat.equals("1");
        this.ntwkid = ntwkid;
        this.dbId = dbId;
        this.priority = priority;
        this.menuCatId = menuCatId;
        this.mappings = mappings;
        this.eligible = false;
        this.presented = false;
        this.accepted = false;
    }

    /**
     * Every listed key except mappings must be present with a non-null value, or toString throws
     * NullPointerException. isCat follows the same exact-"1" rule.
     */
    public Upsell_Object(HashMap<String, Object> upsellObj) {
        this.id = upsellObj.get("upsellID").toString();
        this.baseUpsellId = upsellObj.get("baseUpsellID").toString();
        this.img = upsellObj.get("img").toString();
        this.description = upsellObj.get("upsellDesc").toString();
        this.isCat = upsellObj.get("isCat").toString().equals("1");
        this.ntwkid = upsellObj.get("ntwkID").toString();
        this.dbId = upsellObj.get("dbID").toString();
        this.priority = upsellObj.get("priority").toString();
        this.menuCatId = upsellObj.get("menuCatID").toString();
        ArrayList<Upsell_Mapping_Object> mappings = new ArrayList<>();
        // The value is expected to be a list of maps. A missing or null entry leaves the list
        // empty rather than null.
        ArrayList<HashMap<String, Object>> retrievedMappings = (ArrayList<HashMap<String, Object>>) upsellObj.get("mappings");
        if (retrievedMappings != null) {
            for (HashMap<String, Object> mappingObj : retrievedMappings) {
                // Each mapping map must itself carry all the keys that Upsell_Mapping_Object
                // reads, or this constructor throws too.
                Upsell_Mapping_Object mappingObject = new Upsell_Mapping_Object(mappingObj);
                // Mappings whose upsellId is null are left out.
                if (mappingObject.getUpsellId() != null) {
                    mappings.add(mappingObject);
                }
            }
        }
        // This constructor always stores a non-null list, unlike the string constructor.
        this.mappings = mappings;
        this.eligible = false;
        this.presented = false;
        this.accepted = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBaseUpsellId() {
        return baseUpsellId;
    }

    public void setBaseUpsellId(String baseUpsellId) {
        this.baseUpsellId = baseUpsellId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isCat() {
        return isCat;
    }

    public void setCat(boolean cat) {
        isCat = cat;
    }

    public String getNtwkid() {
        return ntwkid;
    }

    public void setNtwkid(String ntwkid) {
        this.ntwkid = ntwkid;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getMenuCatId() {
        return menuCatId;
    }

    public void setMenuCatId(String menuCatId) {
        this.menuCatId = menuCatId;
    }

    public ArrayList<Upsell_Mapping_Object> getMappings() {
        return mappings;
    }

    public void setMappings(ArrayList<Upsell_Mapping_Object> mappings) {
        this.mappings = mappings;
    }

    public boolean isEligible() {
        return eligible;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    public boolean isPresented() {
        return presented;
    }

    public void setPresented(boolean presented) {
        this.presented = presented;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
