/*
 * Holds a whole menu as three lists: categories, upsells and tenders. The map constructor reads
 * the "categories", "upsells" and "tenders" entries and wraps each raw map in its matching type.
 * It drops any wrapped entry whose getId returns null.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu_Object {
    private ArrayList<Menu_Category_Object> categories;
    private ArrayList<Upsell_Object> upsells;
    private ArrayList<Tender_Mapping_Object> tenders;

    /**
     * Stores the three lists as given, null included, without copying them.
     */
    public Menu_Object(ArrayList<Menu_Category_Object> categories, ArrayList<Upsell_Object> upsells, ArrayList<Tender_Mapping_Object> tenders) {
        this.categories = categories;
        this.upsells = upsells;
        this.tenders = tenders;
    }

    /**
     * A missing key leaves that list empty, so after this constructor all three getters return
     * non-null lists.
     */
    public Menu_Object(HashMap<String, Object> rawMenu) {
        // Set Menu Categories
        ArrayList<Menu_Category_Object> tmpMenus = new ArrayList<>();
        // The cast is unchecked. A value that is a list of something other than maps fails only
        // when the loop reads an element.
        ArrayList<HashMap<String, Object>> rawCategories = (ArrayList<HashMap<String, Object>>) rawMenu.get("categories");
        if (rawCategories != null) {
            for (HashMap<String, Object> tmpCategory_Iter : rawCategories) {
                Menu_Category_Object tmpMenu = new Menu_Category_Object(tmpCategory_Iter);
                // A category is kept only when the wrapped object reports a non-null id. The same
                // filter is used for upsells and tenders below.
                if (tmpMenu.getId() != null) {
                    tmpMenus.add(tmpMenu);
                }
            }
        }
        categories = tmpMenus;

        // Set Upsells
        ArrayList<HashMap<String, Object>> rawUpsells = (ArrayList<HashMap<String, Object>>) rawMenu.get("upsells");
        ArrayList<Upsell_Object> tmpUpsells = new ArrayList<>();
        if (rawUpsells != null) {
            for (HashMap<String, Object> tmpUpsell_Iter : rawUpsells) {
                Upsell_Object tmpUpsell = new Upsell_Object(tmpUpsell_Iter);
                if (tmpUpsell.getId() != null) {
                    tmpUpsells.add(tmpUpsell);
                }
            }
        }
        upsells = tmpUpsells;

        // Set Tender
        ArrayList<HashMap<String, Object>> rawTenders = (ArrayList<HashMap<String, Object>>) rawMenu.get("tenders");
        ArrayList<Tender_Mapping_Object> tmpTenders = new ArrayList<>();
        if (rawTenders != null) {
            for (HashMap<String, Object> tmpTender_Iter : rawTenders) {
                Tender_Mapping_Object tmpTender = new Tender_Mapping_Object(tmpTender_Iter);
                if (tmpTender.getId() != null) {
                    tmpTenders.add(tmpTender);
                }
            }
        }
        tenders = tmpTenders;
    }

    public ArrayList<Menu_Category_Object> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Menu_Category_Object> categories) {
        this.categories = categories;
    }

    public ArrayList<Upsell_Object> getUpsells() {
        return upsells;
    }

    public void setUpsells(ArrayList<Upsell_Object> upsells) {
        this.upsells = upsells;
    }

    public ArrayList<Tender_Mapping_Object> getTenders() {
        return tenders;
    }

    public void setTenders(ArrayList<Tender_Mapping_Object> tenders) {
        this.tenders = tenders;
    }
}
