/*
 * An options-list row that wraps one option set, with a string view type that defaults to "3".
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

public class Menu_Options_Modifiers_Object extends Menu_Options_Object {

    /**
     * Both constructors leave this at "3" unless setViewType changes it later.
     */
    private String viewType = "3";

    /**
     * Stays null when the no-argument constructor is used.
     */
    public Optionset_Mapping_Object rawOptionSet;

    public Menu_Options_Modifiers_Object() {}

    public Menu_Options_Modifiers_Object(Optionset_Mapping_Object rawOptionSet) {
        this.rawOptionSet = rawOptionSet;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public Optionset_Mapping_Object getRawOptionSet() {
        return rawOptionSet;
    }

    public void setRawOptionSet(Optionset_Mapping_Object rawOptionSet) {
        this.rawOptionSet = rawOptionSet;
    }
}
