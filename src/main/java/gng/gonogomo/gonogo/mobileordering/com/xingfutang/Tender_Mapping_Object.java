/*
 * Holds one payment tender's settings for a location. It is built either from positional strings
 * or from a map of server keys, and the "1"-valued enabled and sandbox flags become booleans.
 * selected starts false and btnIdx starts at 0 in both constructors, and only their setters change
 * them afterwards.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.HashMap;

public class Tender_Mapping_Object {
    private String id;
    private String tenderId;
    private String ntwkid;
    private String cleanName;
    private boolean enabled;
    private String dispOrder;
    private String message;
    private boolean sandbox;
    private String name;
    private String description;
    private String icon;
    private String type;
    private boolean selected;
    /**
     * Neither constructor sets this, so it stays 0 until setBtnIdx is called.
     */
    private int btnIdx;

    /**
     * Every argument must be non-null. enabled and sandbox are true only for exactly "1", so
     * "true" or "01" give false.
     */
    public Tender_Mapping_Object(String id, String tenderId, String ntwkid, String cleanName, String enabled, String dispOrder, String message, String sandbox, String name, String description, String icon, String type) {
        this.id = id;
        this.tenderId = tenderId;
        this.ntwkid = ntwkid;
        this.cleanName = cleanName;
        this.enabled = enabled.equals("1");
        this.dispOrder = dispOrder;
        this.message = message;
        this.sandbox = sandbox.equals("1");
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.type = type;
        this.selected = false;
    }

    /**
     * The keys tMID, tenderID, tenderDesc and tenderType fill id, tenderId, description and type;
     * the other fields use keys with the same name. Any missing or null value throws
     * NullPointerException from toString. An Integer 1 also sets a flag, because its toString is
     * "1", but Boolean true or 1.0 do not.
     */
    public Tender_Mapping_Object(HashMap<String, Object> tenderObj) {
        this.id = tenderObj.get("tMID").toString();
        this.tenderId = tenderObj.get("tenderID").toString();
        this.ntwkid = tenderObj.get("ntwkid").toString();
        this.cleanName = tenderObj.get("cleanName").toString();
        this.enabled = tenderObj.get("enabled").toString().equals("1");
        this.dispOrder = tenderObj.get("dispOrder").toString();
        this.message = tenderObj.get("message").toString();
        this.sandbox = tenderObj.get("sandbox").toString().equals("1");
        this.name = tenderObj.get("name").toString();
        this.description = tenderObj.get("tenderDesc").toString();
        this.icon = tenderObj.get("icon").toString();
        this.type = tenderObj.get("tenderType").toString();
        this.selected = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenderId() {
        return tenderId;
    }

    public void setTenderId(String tenderId) {
        this.tenderId = tenderId;
    }

    public String getNtwkid() {
        return ntwkid;
    }

    public void setNtwkid(String ntwkid) {
        this.ntwkid = ntwkid;
    }

    public String getCleanName() {
        return cleanName;
    }

    public void setCleanName(String cleanName) {
        this.cleanName = cleanName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDispOrder() {
        return dispOrder;
    }

    public void setDispOrder(String dispOrder) {
        this.dispOrder = dispOrder;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getBtnIdx() {
        return btnIdx;
    }

    public void setBtnIdx(int btnIdx) {
        this.btnIdx = btnIdx;
    }
}
