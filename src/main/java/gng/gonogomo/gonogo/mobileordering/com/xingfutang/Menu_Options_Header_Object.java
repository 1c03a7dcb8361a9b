/*
 * A header row for an options list, holding a caller-supplied string view type and a label. Unlike
 * Menu_Item_Object, the view type here is a String.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

public class Menu_Options_Header_Object extends Menu_Options_Object {

    private String viewType;
    public String label;                    // String value

    public Menu_Options_Header_Object(String viewType, String label) {
        this.viewType = viewType;
        this.label = label;
    }

    public String getViewType() {
        return viewType;
    }

    public String getLabel() {
        return label;
    }

    public void setViewType(String textContent) {
        this.viewType = textContent;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
