/*
 * Drives the ordering screens under Robolectric as a guest at the Downtown location, asserting on
 * screen text, on the static cart SelectFood_Activity.itemsCart and on the line items
 * Helpers.buildLineItems builds from that cart. Each job test opens the menu with openMenuAsGuest,
 * reaches an item's options through openItem, changes them with tap and slide, then adds to the
 * order and follows the started screen with next. Prices are checked twice: in the add button's
 * label, and through subTotal as the cents the server's order totals call returns for the same
 * line items. The upsell rule test skips the screens, loading one built upsell and cart into the
 * static menu and cart before calling checkUpsells.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The menu jobs (J11-J14) from the guest's walk to Downtown's menu: browsing and searching it,
 * an item's options, a note, and the upsell at the basket, ending in the cart and its line items;
 * then the option-set rules of the options screen and the upsell rules of the basket.
 * A tall screen keeps every row of the menu and options lists laid out.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class MenuJobsTest extends AppTestBase {

    @Test
    public void browseTheMenuByCategoryAndSearchIt() {
        // a phone's touch mode: the search bar gets no initial focus, so the category strip shows
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SelectFood_Activity food = openMenuAsGuest();
        RecyclerView list = food.findViewById(R.id.select_food_list_rV);
        // The list shows each category header, then each item's name, price and description; an
        // item with price levels also shows each level and its price, and a sold-out item stays
        // listed with a Sold Out mark.
        assertEquals("Milk Tea\nBrown Sugar Boba Milk\n$5.50\nTiger stripes of brown sugar.\nRegular\n$5.50\nLarge\n$6.50\n"
                + "Jasmine Green Tea\n$4.50\nLight and floral.\nMatcha Latte\n$6.00\nStone-ground matcha.\nSold Out\n"
                + "Snacks\nPopcorn Chicken\n$5.00\nCrispy bites.\nEgg Waffle\n$4.50\nBaked to order.\n", texts(list));
        // selectedCategory reads the selected cell as the one raised by elevation, so on opening
        // the first category is the raised one.
        assertEquals("Milk Tea", selectedCategory(food));
        TextView cell = (TextView) ((LinearLayout) food.findViewById(R.id.linearLayoutContainer)).getChildAt(0);
        // the category strip leaves each cell room for its name
        assertTrue(cell.getHeight() >= cell.getPaddingTop() + cell.getLineHeight() + cell.getPaddingBottom());
        click(food, R.id.category_next_btn);
        // There are only two categories, so the second press stays on Snacks; if the strip wrapped
        // around, the selection would be back on Milk Tea.
        click(food, R.id.category_next_btn);
        assertEquals("Snacks", selectedCategory(food));

        click(food, R.id.category_list_btn);
        SelectFood_Category_Activity categories = next(food, SelectFood_Category_Activity.class);
        assertEquals("Milk Tea\nFresh brewed, shaken to order.\nSnacks\n", texts(categories.findViewById(R.id.select_food_category_rV)));
        // Picking a row finishes the category screen, and the menu is then resumed so the chosen
        // category shows in the strip again.
        row(categories, R.id.select_food_category_rV, "Milk Tea").performClick();
        assertTrue(categories.isFinishing());
        resume(food);
        assertEquals("Milk Tea", selectedCategory(food));

        // A sold-out item opens an alert instead of its options screen.
        row(food, R.id.select_food_list_rV, "Matcha Latte").performClick();
        settle();
        assertEquals("Out of Stock!\nItem currently out of stock. Please check back later.\nOK\n", dialogTexts());

        ((TextView) food.findViewById(R.id.search_bar)).setText("WAFFLE");
        settle();
        assertEquals("Snacks\nEgg Waffle\n$4.50\nBaked to order.\n", texts(list));
    }

    @Test
    public void chooseAnItemsOptionsQuantityAndPriceLevelThenAddItToTheOrder() {
        SelectFood_Activity food = openMenuAsGuest();
        // Opening through the second price-level button starts the options at Large, so the title
        // names the level and the button shows Large's $6.50.
        SelectOptions_Activity options = openItem(food, "Brown Sugar Boba Milk", R.id.sf_item_pl_2_btn);
        assertTrue(texts(options), texts(options).startsWith("Brown Sugar Boba Milk (Large)\n"));
        assertEquals("Add to Order: $6.50", text(options, R.id.addToOrder_btn));

        tap(options, "50% sugar");
        slide(options, "Boba", 2);
        slide(options, "Cheese foam", 2);
        // Subtracting at quantity 1 keeps it at 1, and adding then makes it 2, so $18.00 is two
        // units at $9.00 each.
        click(options, R.id.so_item_subtract_btn);
        click(options, R.id.so_item_add_btn);
        assertEquals("Add to Order: $18.00", text(options, R.id.addToOrder_btn));
        click(options, R.id.addToOrder_btn);
        next(options, SelectFood_Activity.class);

        // The cart holds one entry per unit, two here, and buildLineItems folds them back into one
        // line with quantity 2.
        assertEquals(2, SelectFood_Activity.itemsCart.size());
        List<HashMap<String, Object>> lines = Helpers.buildLineItems();
        assertEquals(1, lines.size());
        assertEquals("1002", lines.get(0).get("menuItemId"));
        assertEquals(2, lines.get(0).get("quantity"));
        assertEquals("Large", lines.get(0).get("priceLevelDesc"));
        // Only 100% sugar is reported as removed, not No sugar, so the removal text lists a
        // dropped option rather than every unchosen one.
        assertEquals("-NO 100% sugar\n", lines.get(0).get("deselectedMods"));
        assertEquals("[m2 x1, m4 x2, m6b of m6 x1]", mods(lines.get(0)));
        // The server's 1800 cents agrees with the $18.00 on the button.
        assertEquals("1800", subTotal(lines));
    }

    @Test
    public void addANoteToAnItem() {
        SelectOptions_Activity options = openItem(openMenuAsGuest(), "Jasmine Green Tea", 0);
        click(options, R.id.so_item_add_note_btn);
        NotesActivity notes = next(options, NotesActivity.class);
        assertTrue(texts(notes), texts(notes).contains("Tell us about allergies here.\n"));
        EditText field = notes.findViewById(R.id.editText_notes);
        field.setText("Less ice, \"please\" " + "x".repeat(200));
        // The field caps the text at 140 characters: the 19 characters before the x's leave room
        // for 121 of the 200 x's.
        assertEquals(140, field.length());

        click(notes, R.id.button_addNote);
        assertEquals("Success\nNote updated!\nOk\n", dialogTexts());
        dialogClick(android.R.id.button1);
        assertTrue(notes.isFinishing());
        // turned while open, the screen still saves the note to the item
        click(options, R.id.so_item_add_note_btn);
        // recreate rebuilds the notes screen as a rotation would, before the note is saved.
        notes = Robolectric.buildActivity(NotesActivity.class, shadowOf(options).getNextStartedActivity()).setup().recreate().get();
        click(notes, R.id.button_addNote);
        assertEquals("Success\nNote updated!\nOk\n", dialogTexts());
        dialogClick(android.R.id.button1);
        click(options, R.id.addToOrder_btn);

        // The saved comment gains a NOTE: prefix and loses the two double quotes: 17 characters of
        // text plus the 121 kept x's.
        assertEquals("NOTE: Less ice, please " + "x".repeat(121), Helpers.buildLineItems().get(0).get("comment"));
    }

    @Test
    public void takeTheUpsellOfferedAtTheBasket() {
        SelectOptions_Activity options = openItem(openMenuAsGuest(), "Jasmine Green Tea", 0);
        click(options, R.id.addToOrder_btn);
        SelectFood_Activity food = next(options, SelectFood_Activity.class);
        // With only Jasmine Green Tea in the cart, opening the basket shows the Popcorn Chicken
        // upsell instead of starting checkout.
        shadowOf(food).clickMenuItem(R.id.foodbasket);
        settle();
        assertEquals(View.VISIBLE, food.findViewById(R.id.upsell_view).getVisibility());
        assertEquals("Add Popcorn Chicken to your tea?", text(food, R.id.upsell_label));

        // Accepting the upsell opens the offered item's options, and adding it marks the presented
        // upsell accepted, leaving ids 1003 and 1005 in the cart in that order.
        click(food, R.id.upsell_pos_btn);
        options = next(food, SelectOptions_Activity.class);
        assertTrue(texts(options), texts(options).startsWith("Popcorn Chicken\n"));
        click(options, R.id.addToOrder_btn);
        assertTrue(SelectFood_Activity.presentedUpsell.isAccepted());
        assertEquals("[1003, 1005]", cartIds());

        food = next(options, SelectFood_Activity.class);
        // An accepted upsell is not offered again, so this time the basket hides the panel and
        // starts Checkout_Activity.
        shadowOf(food).clickMenuItem(R.id.foodbasket);
        settle();
        assertEquals(View.GONE, food.findViewById(R.id.upsell_view).getVisibility());
        assertEquals(Checkout_Activity.class.getName(), shadowOf(food).getNextStartedActivity().getComponent().getClassName());
    }

    // The rules the jobs rest on

    @Test
    public void aRequiredSetHoldsTheItemBackUntilItIsChosen() {
        // The first price-level button opens at Regular, where Sweetness is a required set.
        SelectOptions_Activity options = openItem(openMenuAsGuest(), "Brown Sugar Boba Milk", R.id.sf_item_pl_1_btn);
        assertTrue(texts(options), texts(options).contains("\nSweetness (required)\n"));
        // After tapping 100% sugar the set still counts as unchosen, so adding is refused with an
        // alert and nothing enters the cart.
        tap(options, "100% sugar");
        click(options, R.id.addToOrder_btn);
        assertEquals("Uh oh!\nPlease mark choices for the Sweetness section.\nOK\n", dialogTexts());
        assertTrue(SelectFood_Activity.itemsCart.isEmpty());

        tap(options, "No sugar");
        click(options, R.id.addToOrder_btn);
        // No sugar satisfies the set and is then the only modifier sent, m3.
        assertEquals("[m3 x1]", mods(Helpers.buildLineItems().get(0)));
    }

    @Test
    public void aGroupsMaximumCountsSlidersPriceLevelsAndSingleChoices() {
        SelectOptions_Activity options = openItem(openMenuAsGuest(), "Brown Sugar Boba Milk", R.id.sf_item_pl_1_btn);
        tap(options, "50% sugar");
        slide(options, "Boba", 3);
        slide(options, "Cheese foam", 2);
        // At Regular, 50% sugar with Boba at 3 and Cheese foam at 2 prices at $7.75.
        assertEquals("Add to Order: $7.75", text(options, R.id.addToOrder_btn));

        // The same final positions reached in another order price at $8.00 rather than $7.75, so
        // the group's count depends on which slider moved last.
        slide(options, "Boba", 2);
        slide(options, "Cheese foam", 2);
        slide(options, "Boba", 3);
        assertEquals("Add to Order: $8.00", text(options, R.id.addToOrder_btn));
        // Moving Cheese foam down to 1 takes $0.50 off, from $8.00 to $7.50.
        slide(options, "Cheese foam", 1);
        assertEquals("Add to Order: $7.50", text(options, R.id.addToOrder_btn));

        // Grass jelly is out of stock, so its slider only raises an alert and it never reaches the
        // line item.
        slide(options, "Grass jelly", 1);
        assertEquals("Out of Stock!\nThis selection is currently out of stock. Please check back later.\nOK\n", dialogTexts());
        click(options, R.id.addToOrder_btn);
        // The line keeps 50% sugar, two of m4 and Cheese foam's level m6a, and the server's 750
        // cents matches the $7.50 label.
        assertEquals("[m2 x1, m4 x2, m6a of m6 x1]", mods(Helpers.buildLineItems().get(0)));
        assertEquals("750", subTotal(Helpers.buildLineItems()));
    }

    @Test
    public void aDefaultPriceLevelIsPricedAndNoneSendsItsRemoval() {
        SelectFood_Activity food = openMenuAsGuest();
        SelectOptions_Activity options = openItem(food, "Popcorn Chicken", 0);
        // With the slider untouched, the item already carries its default price level: $5.50
        // against the menu's $5.00.
        assertEquals("Add to Order: $5.50", text(options, R.id.addToOrder_btn));
        // Slider position 1 picks a cheaper level, $5.25, and position 0 below drops Plum powder,
        // leaving the base $5.00.
        slide(options, "Plum powder", 1);
        assertEquals("Add to Order: $5.25", text(options, R.id.addToOrder_btn));
        click(options, R.id.addToOrder_btn);

        options = openItem(next(options, SelectFood_Activity.class), "Popcorn Chicken", 0);
        slide(options, "Plum powder", 0);
        assertEquals("Add to Order: $5.00", text(options, R.id.addToOrder_btn));
        click(options, R.id.addToOrder_btn);

        List<HashMap<String, Object>> lines = Helpers.buildLineItems();
        // The first line sends the chosen level m9a of m9b, and the second sends no modifier but a
        // -NO removal instead; 525 plus 500 cents gives 1025.
        assertEquals("[m9a of m9b x1]", mods(lines.get(0)));
        assertEquals("[]", mods(lines.get(1)));
        assertEquals("-NO Plum powder\n", lines.get(1).get("deselectedMods"));
        assertEquals("1025", subTotal(lines));
    }

    @Test
    public void anUpsellNeedsAnIncludedItemOrCategoryAndNoAvoidedOne() {
        SelectFood_Activity food = openMenuAsGuest();
        // Each case loads one upsell and a fresh cart, then reads isEligible after checkUpsells;
        // item 1003 satisfies the cat 11 rule.
        assertTrue(eligible(food, upsell("1005", "cat 11"), item("1003", "m1")));
        // Having the offered item 1005 already in the cart rules the offer out.
        assertFalse(eligible(food, upsell("1005", "cat 11"), item("1003", "m1"), item("1005")));
        // An item rule is met only by that item id: 1003 fails it and 1001 meets it.
        assertFalse(eligible(food, upsell("1005", "item 1001"), item("1003", "m1")));
        assertTrue(eligible(food, upsell("1005", "item 1001"), item("1001", "m1")));
        // An avoided item in the cart vetoes the offer even though another item meets the include
        // rule.
        assertFalse(eligible(food, upsell("1005", "cat 11", "avoid item 1003"), item("1001", "m1"), item("1003", "m1")));
        // Item 1006 alone brings in the avoided category 12, which vetoes the offer.
        assertFalse(eligible(food, upsell("1005", "cat 11", "avoid cat 12"), item("1001", "m1"), item("1006")));
        // Avoided modifiers are matched against the chosen modifier ids, price levels included, so
        // an avoided m6b vetoes the offer while a chosen m6a does not.
        assertFalse(eligible(food, upsell("1005", "cat 11", "avoid mod m3"), item("1003", "m3")));
        assertTrue(eligible(food, upsell("1005", "cat 11", "avoid mod m3"), item("1003", "m1")));
        assertFalse(eligible(food, upsell("1005", "cat 11", "avoid mod m6b"), item("1001", "m1", "m6b")));
        assertTrue(eligible(food, upsell("1005", "cat 11", "avoid mod m6b"), item("1001", "m1", "m6a")));
        // An offered category is treated like an offered item: an item of that category, 1006, in
        // the cart rules it out.
        assertTrue(eligible(food, upsell("cat 12", "cat 11"), item("1003", "m1")));
        assertFalse(eligible(food, upsell("cat 12", "cat 11"), item("1003", "m1"), item("1006")));
    }

    @Test
    public void acceptingACategoryUpsellShowsItsCategory() {
        SelectFood_Activity food = openMenuAsGuest();
        SelectOptions_Activity options = openItem(food, "Jasmine Green Tea", 0);
        // With No sugar chosen, the basket offers the category upsell instead of Popcorn Chicken.
        tap(options, "No sugar");
        click(options, R.id.addToOrder_btn);
        food = next(options, SelectFood_Activity.class);
        shadowOf(food).clickMenuItem(R.id.foodbasket);
        settle();
        assertEquals("Something to snack on?", text(food, R.id.upsell_label));

        // Accepting a category upsell hides the panel, selects Snacks in the strip and starts no
        // screen.
        click(food, R.id.upsell_pos_btn);
        assertEquals(View.GONE, food.findViewById(R.id.upsell_view).getVisibility());
        assertEquals("Snacks", selectedCategory(food));
        assertNull(shadowOf(food).getNextStartedActivity());
    }

    // Helpers

    /** The guest's walk to Downtown's menu for a pickup as soon as possible. */
    private static SelectFood_Activity openMenuAsGuest() {
        return menu(guestHome(), DOWNTOWN, 0);
    }

    /** Taps the menu item (or its button), confirms the location when asked, and opens its options. */
    private static SelectOptions_Activity openItem(SelectFood_Activity food, String item, int button) {
        View row = row(food, R.id.select_food_list_rV, item);
        (button == 0 ? row : row.findViewById(button)).performClick();
        settle();
        // The location confirmation panel does not show on every open, so it is confirmed only
        // while it is visible.
        if (food.findViewById(R.id.map_view).getVisibility() == View.VISIBLE) {
            click(food, R.id.map_confirm_btn);
        }
        return next(food, SelectOptions_Activity.class);
    }

    private static void tap(SelectOptions_Activity options, String modifier) {
        row(options, R.id.select_options_list_rV, modifier).performClick();
        settle();
    }

    /** Drags the modifier's slider to the position, as the user's finger does. */
    private static void slide(SelectOptions_Activity options, String modifier, int to) {
        SeekBar bar = row(options, R.id.select_options_list_rV, modifier).findViewById(R.id.so_modifier_quantity_slider);
        // setProgress reports its change to the listener as not coming from the user, so the
        // listener is called again with fromUser true to run the app's drag handling.
        bar.setProgress(to);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, to, true);
        settle();
    }

    private static String selectedCategory(SelectFood_Activity food) {
        LinearLayout cells = food.findViewById(R.id.linearLayoutContainer);
        String selected = null;
        // More than one raised cell fails the test, and no raised cell returns null.
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (cells.getChildAt(i).getElevation() > 0) {
                assertNull("two cells selected", selected);
                selected = ((TextView) cells.getChildAt(i)).getText().toString();
            }
        }
        return selected;
    }

    private static String cartIds() {
        List<String> ids = new ArrayList<>();
        for (Menu_Item_Object item : SelectFood_Activity.itemsCart) {
            // Ids keep the cart's order, with one entry per unit, so a quantity of 2 appears
            // twice.
            ids.add(item.getId());
        }
        return ids.toString();
    }

    /** The line item's modifiers as "id x quantity", a price level as "level of modifier". */
    @SuppressWarnings("unchecked")
    private static String mods(HashMap<String, Object> line) {
        List<String> out = new ArrayList<>();
        for (HashMap<String, Object> mod : (List<HashMap<String, Object>>) line.get("modifiers")) {
            // A plain modifier reads, for example, m4 x2, and a price level names its modifier, as
            // in m6b of m6 x1.
            out.add(mod.get("modifierId") + (mod.containsKey("parentId") ? " of " + mod.get("parentId") : "") + " x" + mod.get("quantity"));
        }
        return out.toString();
    }

    /** The subtotal in cents that the server prices the line items at, for a pickup at Downtown. */
    @SuppressWarnings("unchecked")
    private static String subTotal(List<HashMap<String, Object>> lines) {
        HashMap<String, Object> cart = map("locationId", "101", "orderTypeId", "1", "lineItems", lines);
        // The one-slot array lets the callback hand its response out of the lambda, and settle
        // runs the call before answer[0] is read.
        HashMap<String, Object>[] answer = new HashMap[1];
        HznCalls.fetchOrderTotals(cart, response -> answer[0] = response);
        settle();
        // On failure the whole response is printed; on success the subtotal comes back as text,
        // for example 1800.
        assertEquals(answer[0].toString(), true, answer[0].get("_success"));
        return String.valueOf(((HashMap<String, Object>) answer[0].get("_data")).get("subTotal"));
    }

    /** Whether the basket's rules find the upsell eligible for the cart. */
    private static boolean eligible(SelectFood_Activity food, Upsell_Object upsell, Menu_Item_Object... cart) {
        // Replaces the menu's upsells and the shared static cart, so only this one upsell and
        // these items are judged.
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
            // The last word is the id and the word before it the kind: avoid mod m3 gives kind
            // mod, id m3 and avoid 1, while cat 11 gives kind cat, id 11 and avoid 0, because its
            // first word is not avoid.
            String[] words = rule.split(" ");
            String kind = words[words.length - 2];
            mappings.add(map("upsellID", "t", "dbID", words[words.length - 1], "isCat", kind.equals("cat") ? "1" : "0",
                    "isMod", kind.equals("mod") ? "1" : "0", "avoid", words[0].equals("avoid") ? "1" : "0", "ntwkID", "101"));
        }
        // An offered cat 12 becomes dbID 12 with isCat 1; item 1005 is filed under category 12,
        // and any other id serves as its own category.
        String id = offered.replace("cat ", "");
        HashMap<String, Object> upsell = map("upsellID", "t", "baseUpsellID", "t", "img", "null", "upsellDesc", "", "isCat", offered.startsWith("cat") ? "1" : "0",
                "ntwkID", "101", "dbID", id, "priority", "1", "menuCatID", id.equals("1005") ? "12" : id);
        upsell.put("mappings", mappings);
        return new Upsell_Object(upsell);
    }

    /** A cart line of the menu item with its option sets from the server and just the given modifiers (or price levels) chosen. */
    private static Menu_Item_Object item(String id, String... chosen) {
        Menu_Item_Object item = null;
        // Builds a new cart item from the menu item with that id, so the id must be on the menu or
        // item stays null.
        for (Menu_Category_Object category : SelectFood_Activity.activeMenu.getCategories()) {
            for (Menu_Item_Object i : category.getItems()) {
                if (i.getId().equals(id)) {
                    item = new Menu_Item_Object(i);
                }
            }
        }
        ArrayList<Optionset_Mapping_Object> sets = new ArrayList<>();
        // The option sets arrive in the callback, and settle lets it run before the loop reads
        // them.
        HznCalls.fetchOptionSets("101", id, response -> {
            for (Object row : (ArrayList<?>) response.get("_data")) {
                sets.add(new Optionset_Mapping_Object((HashMap<String, Object>) row));
            }
        });
        settle();
        List<String> ids = Arrays.asList(chosen);
        // A modifier is selected when its own id is chosen, or when one of its price levels is, in
        // which case its quantity becomes that level's index: choosing the second level sets
        // quantity 1.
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
}
