/*
 * Holds one menu category: its id, name, description, view type and Menu_Item_Object list. It can
 * be built from explicit values, from a HashMap of category data, or by copying another category.
 * The map, copy and no-argument constructors set viewType to 1, so only the four-argument
 * constructor and setViewType can choose another value.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu_Category_Object {

    private int viewType;
    private String id;
    private String name;
    private String description;
    private ArrayList<Menu_Item_Object> items;

    //Custom Constructor
    public Menu_Category_Object(int viewType, String id, String name, String description){

        this.viewType = viewType;
        this.id = id;
        this.name = name;
        this.description = description;
        this.items = new ArrayList<>();

    }

    //Special Constructor for Menu_Category_Object
    public Menu_Category_Object(HashMap<String, Object> _menuCatHashMap){

        this.viewType = 1;
        // menuCatID, cat and catDesc must be present; calling toString on a missing key throws
        // NullPointerException, so no object is built.
        this.id = _menuCatHashMap.get("menuCatID").toString();
        this.name = _menuCatHashMap.get("cat").toString();
        this.description = _menuCatHashMap.get("catDesc").toString();

        //Build the items of this category, skipping entries without an id.
        ArrayList<HashMap<String, Object>> menuItems = (ArrayList<HashMap<String, Object>>) _menuCatHashMap.get("items");
        ArrayList<Menu_Item_Object> items = new ArrayList<>();
        if(menuItems!=null) {
            for (HashMap<String, Object> menuI : menuItems) {
                Menu_Item_Object i = new Menu_Item_Object(menuI);
                if(i.getId()!=null) {
                    items.add(i);
                }
            }
        }
        this.items = items;
    }

    public Menu_Category_Object(Menu_Category_Object _menuCat){
        // *** Hard-coding viewType because expecting all categories will be Menu (no "Action Bars") ***
        this.viewType = 1;
        this.id = _menuCat.getId();
        this.name = _menuCat.getName();
        this.description = _menuCat.getDescription();
        // The copy shares the source's item list rather than copying it, so adding to either list
        // shows in both.
        this.items = _menuCat.getItems();

    }

    //Generic constructor.
    public Menu_Category_Object() {
        // id, name, description and items stay null until their setters are called.
        this.viewType = 1;
    }

    //Getters and Setters
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ArrayList<Menu_Item_Object> getItems() {
        return items;
    }

    public void setItems(ArrayList<Menu_Item_Object> items) {
        this.items = items;
    }
}
