/*
 * Holds one link between an upsell and a database id, with category, modifier and avoid flags
 * taken from "1"-valued strings. It is built either from positional strings or from a server map.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.HashMap;

public class Upsell_Mapping_Object {
    private String upsellId;
    private String dbId;
    private boolean isCat;
    private boolean isMod;
    private boolean avoid;
    private String ntwkid;

    /**
     * All string arguments must be non-null, and each flag is true only for exactly "1".
     */
    public Upsell_Mapping_Object(String upsellId, String dbId, String isCat, String isMod, String avoid, String ntwkid) {
        this.upsellId = upsellId;
        this.dbId = dbId;
        this.isCat = isCat.equals("1");
        this.isMod = isMod.equals("1");
        this.avoid = avoid.equals("1");
        this.ntwkid = ntwkid;
    }

    /**
     * Reads the keys upsellID, dbID and ntwkID, written with a capital ID. A missing or null entry
     * throws NullPointerException from toString. A numeric 1 also sets a flag, because its
     * toString is "1".
     */
    public Upsell_Mapping_Object(HashMap<String, Object> upsellObj) {
        this.upsellId = upsellObj.get("upsellID").toString();
        this.dbId = upsellObj.get("dbID").toString();
        this.isCat = upsellObj.get("isCat").toString().equals("1");
        this.isMod = upsellObj.get("isMod").toString().equals("1");
        this.avoid = upsellObj.get("avoid").toString().equals("1");
        this.ntwkid = upsellObj.get("ntwkID").toString();
    }

    public String getUpsellId() {
        return upsellId;
    }

    public void setUpsellId(String upsellId) {
        this.upsellId = upsellId;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public boolean isCat() {
        return isCat;
    }

    public void setCat(boolean cat) {
        isCat = cat;
    }

    public boolean isMod() {
        return isMod;
    }

    public void setMod(boolean mod) {
        isMod = mod;
    }

    public boolean isAvoid() {
        return avoid;
    }

    public void setAvoid(boolean avoid) {
        this.avoid = avoid;
    }

    public String getNtwkid() {
        return ntwkid;
    }

    public void setNtwkid(String ntwkid) {
        this.ntwkid = ntwkid;
    }
}
