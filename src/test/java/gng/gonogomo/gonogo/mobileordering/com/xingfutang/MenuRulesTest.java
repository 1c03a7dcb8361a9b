package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.MenuJobsTest.buttonText;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.MenuJobsTest.mods;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.MenuJobsTest.openItem;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.MenuJobsTest.selectedCategory;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.MenuJobsTest.slide;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.MenuJobsTest.subTotal;
import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.MenuJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The option-set rules of the options screen and the upsell rules of the basket. */
@Config(qualifiers = "w400dp-h2000dp")
public class MenuRulesTest extends AppTestBase {

    @Before
    public void newOrder() {
        Helpers.resetGlobalVariables();
    }

    @Test
    public void aRequiredSetHoldsTheItemBackUntilItIsChosen() {
        SelectOptions_Activity options = openItem(openMenuAsGuest(), "Brown Sugar Boba Milk", R.id.sf_item_pl_1_btn);
        assertTrue(texts(options), texts(options).contains("\nSweetness (required)\n"));
        tap(options, "100% sugar");
        click(options, R.id.addToOrder_btn);
        assertEquals("Uh oh!\nPlease mark choices for the Sweetness section.\nOK\n", dialogTexts());
        assertTrue(SelectFood_Activity.itemsCart.isEmpty());

        tap(options, "No sugar");
        click(options, R.id.addToOrder_btn);
        assertEquals("[m3 x1]", mods(Helpers.buildLineItems().get(0)));
    }

    @Test
    public void aGroupsMaximumCountsSlidersPriceLevelsAndSingleChoices() {
        SelectOptions_Activity options = openItem(openMenuAsGuest(), "Brown Sugar Boba Milk", R.id.sf_item_pl_1_btn);
        tap(options, "50% sugar");
        slide(options, "Boba", 3);
        slide(options, "Cheese foam", 2);
        assertEquals("Add to Order: $7.75", buttonText(options));

        slide(options, "Boba", 2);
        slide(options, "Cheese foam", 2);
        slide(options, "Boba", 3);
        assertEquals("Add to Order: $8.00", buttonText(options));
        slide(options, "Cheese foam", 1);
        assertEquals("Add to Order: $7.50", buttonText(options));

        slide(options, "Grass jelly", 1);
        assertEquals("Out of Stock!\nThis selection is currently out of stock. Please check back later.\nOK\n", dialogTexts());
        click(options, R.id.addToOrder_btn);
        assertEquals("[m2 x1, m4 x2, m6a of m6 x1]", mods(Helpers.buildLineItems().get(0)));
        assertEquals("750", subTotal(Helpers.buildLineItems()));
    }

    @Test
    public void aDefaultPriceLevelIsPricedAndNoneSendsItsRemoval() {
        SelectFood_Activity food = openMenuAsGuest();
        SelectOptions_Activity options = openItem(food, "Popcorn Chicken", 0);
        assertEquals("Add to Order: $5.50", buttonText(options));
        slide(options, "Plum powder", 1);
        assertEquals("Add to Order: $5.25", buttonText(options));
        click(options, R.id.addToOrder_btn);

        options = openItem(next(options, SelectFood_Activity.class), "Popcorn Chicken", 0);
        slide(options, "Plum powder", 0);
        assertEquals("Add to Order: $5.00", buttonText(options));
        click(options, R.id.addToOrder_btn);

        List<HashMap<String, Object>> lines = Helpers.buildLineItems();
        assertEquals("[m9a of m9b x1]", mods(lines.get(0)));
        assertEquals("[]", mods(lines.get(1)));
        assertEquals("-NO Plum powder\n", lines.get(1).get("deselectedMods"));
        assertEquals("1025", subTotal(lines));
    }

    @Test
    public void anUpsellNeedsAnIncludedItemOrCategoryAndNoAvoidedOne() {
        SelectFood_Activity food = openMenuAsGuest();
        assertTrue(eligible(food, upsell("1005", "cat 11"), item("1003", "m1")));
        assertFalse(eligible(food, upsell("1005", "cat 11"), item("1003", "m1"), item("1005")));
        assertFalse(eligible(food, upsell("1005", "item 1001"), item("1003", "m1")));
        assertTrue(eligible(food, upsell("1005", "item 1001"), item("1001", "m1")));
        assertFalse(eligible(food, upsell("1005", "cat 11", "avoid item 1003"), item("1001", "m1"), item("1003", "m1")));
        assertFalse(eligible(food, upsell("1005", "cat 11", "avoid cat 12"), item("1001", "m1"), item("1006")));
        assertFalse(eligible(food, upsell("1005", "cat 11", "avoid mod m3"), item("1003", "m3")));
        assertTrue(eligible(food, upsell("1005", "cat 11", "avoid mod m3"), item("1003", "m1")));
        assertFalse(eligible(food, upsell("1005", "cat 11", "avoid mod m6b"), item("1001", "m1", "m6b")));
        assertTrue(eligible(food, upsell("1005", "cat 11", "avoid mod m6b"), item("1001", "m1", "m6a")));
        assertTrue(eligible(food, upsell("cat 12", "cat 11"), item("1003", "m1")));
        assertFalse(eligible(food, upsell("cat 12", "cat 11"), item("1003", "m1"), item("1006")));
    }

    @Test
    public void acceptingACategoryUpsellShowsItsCategory() {
        SelectFood_Activity food = openMenuAsGuest();
        SelectOptions_Activity options = openItem(food, "Jasmine Green Tea", 0);
        tap(options, "No sugar");
        click(options, R.id.addToOrder_btn);
        food = next(options, SelectFood_Activity.class);
        shadowOf(food).clickMenuItem(R.id.foodbasket);
        settle();
        assertEquals("Something to snack on?", ((TextView) food.findViewById(R.id.upsell_label)).getText().toString());

        click(food, R.id.upsell_pos_btn);
        assertEquals(View.GONE, food.findViewById(R.id.upsell_view).getVisibility());
        assertEquals("Snacks", selectedCategory(food));
        assertNull(shadowOf(food).getNextStartedActivity());
    }

    /** Whether the basket's rules find the upsell eligible for the cart. */
    private static boolean eligible(SelectFood_Activity food, Upsell_Object upsell, Menu_Item_Object... cart) {
        SelectFood_Activity.activeMenu.setUpsells(new ArrayList<>(Arrays.asList(upsell)));
        SelectFood_Activity.itemsCart.clear();
        SelectFood_Activity.itemsCart.addAll(Arrays.asList(cart));
        food.checkUpsells();
        return upsell.isEligible();
    }

    /** An upsell of an item id or "cat id", with mappings such as "cat 11", "item 1001", "avoid mod m3", as the menu sends them. */
    private static Upsell_Object upsell(String offered, String... rules) {
        ArrayList<HashMap<String, Object>> mappings = new ArrayList<>();
        for (String rule : rules) {
            String[] words = rule.split(" ");
            String kind = words[words.length - 2];
            mappings.add(map("upsellID", "t", "dbID", words[words.length - 1], "isCat", kind.equals("cat") ? "1" : "0",
                    "isMod", kind.equals("mod") ? "1" : "0", "avoid", words[0].equals("avoid") ? "1" : "0", "ntwkID", "101"));
        }
        String id = offered.replace("cat ", "");
        HashMap<String, Object> upsell = map("upsellID", "t", "baseUpsellID", "t", "img", "null", "upsellDesc", "", "isCat", offered.startsWith("cat") ? "1" : "0",
                "ntwkID", "101", "dbID", id, "priority", "1", "menuCatID", id.equals("1005") ? "12" : id);
        upsell.put("mappings", mappings);
        return new Upsell_Object(upsell);
    }

    /** A cart line of the menu item with its option sets from the server and just the given modifiers (or price levels) chosen. */
    private static Menu_Item_Object item(String id, String... chosen) {
        Menu_Item_Object item = null;
        for (Menu_Category_Object category : SelectFood_Activity.activeMenu.getCategories()) {
            for (Menu_Item_Object i : category.getItems()) {
                if (i.getId().equals(id)) {
                    item = new Menu_Item_Object(i);
                }
            }
        }
        ArrayList<Optionset_Mapping_Object> sets = new ArrayList<>();
        HznCalls.fetchOptionSets("101", id, response -> {
            for (Object row : (ArrayList<?>) response.get("_data")) {
                sets.add(new Optionset_Mapping_Object((HashMap<String, Object>) row));
            }
        });
        settle();
        List<String> ids = Arrays.asList(chosen);
        for (Optionset_Mapping_Object mod : sets) {
            mod.setSelected(ids.contains(mod.getModifierId()));
            for (int level = 0; level < mod.getMod_priceLevels().size(); level++) {
                if (ids.contains(mod.getMod_priceLevels().get(level).getId())) {
                    mod.setSelected(true);
                    mod.setQuantity(level);
                }
            }
        }
        item.setOptionSets(sets);
        return item;
    }

    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
