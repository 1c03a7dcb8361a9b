package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu jobs (J11-J14) from the guest's walk to Downtown's menu: browsing and searching it,
 * an item's options, a note, and the upsell at the basket, ending in the cart and its line items.
 * A tall screen keeps every row of the menu and options lists laid out.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class MenuJobsTest extends AppTestBase {

    /** The app's order state starts empty, as in a new process. */
    @Before
    public void newOrder() {
        Helpers.resetGlobalVariables();
    }

    @Test
    public void browseTheMenuByCategoryAndSearchIt() {
        SelectFood_Activity food = openMenuAsGuest();
        RecyclerView list = food.findViewById(R.id.select_food_list_rV);
        assertEquals("Milk Tea\nBrown Sugar Boba Milk\n$5.50\nTiger stripes of brown sugar.\nRegular\n$5.50\nLarge\n$6.50\n"
                + "Jasmine Green Tea\n$4.50\nLight and floral.\nMatcha Latte\n$6.00\nStone-ground matcha.\nSold Out\n"
                + "Snacks\nPopcorn Chicken\n$5.00\nCrispy bites.\nEgg Waffle\n$4.50\nBaked to order.\n", texts(list));
        assertEquals("Milk Tea", selectedCategory(food));
        click(food, R.id.category_next_btn);
        click(food, R.id.category_next_btn);
        assertEquals("Snacks", selectedCategory(food));

        click(food, R.id.category_list_btn);
        SelectFood_Category_Activity categories = next(food, SelectFood_Category_Activity.class);
        RecyclerView catList = categories.findViewById(R.id.select_food_category_rV);
        assertEquals("Milk Tea\nFresh brewed, shaken to order.\nSnacks\n", texts(catList));
        row(catList, "Milk Tea").performClick();
        assertTrue(categories.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(food);
        settle();
        assertEquals("Milk Tea", selectedCategory(food));

        row(list, "Matcha Latte").performClick();
        settle();
        assertEquals("Out of Stock!\nItem currently out of stock. Please check back later.\nOK\n", dialogTexts());

        ((TextView) food.findViewById(R.id.search_bar)).setText("WAFFLE");
        settle();
        assertEquals("Snacks\nEgg Waffle\n$4.50\nBaked to order.\n", texts(list));
    }

    @Test
    public void chooseAnItemsOptionsQuantityAndPriceLevelThenAddItToTheOrder() {
        SelectFood_Activity food = openMenuAsGuest();
        SelectOptions_Activity options = openItem(food, "Brown Sugar Boba Milk", R.id.sf_item_pl_2_btn);
        assertTrue(texts(options), texts(options).startsWith("Brown Sugar Boba Milk (Large)\n"));
        assertEquals("Add to Order: $6.50", buttonText(options));

        tap(options, "50% sugar");
        slide(options, "Boba", 2);
        slide(options, "Cheese foam", 2);
        click(options, R.id.so_item_subtract_btn);
        click(options, R.id.so_item_add_btn);
        assertEquals("Add to Order: $18.00", buttonText(options));
        click(options, R.id.addToOrder_btn);
        next(options, SelectFood_Activity.class);

        assertEquals(2, SelectFood_Activity.itemsCart.size());
        List<HashMap<String, Object>> lines = Helpers.buildLineItems();
        assertEquals(1, lines.size());
        assertEquals("1002", lines.get(0).get("menuItemId"));
        assertEquals(2, lines.get(0).get("quantity"));
        assertEquals("Large", lines.get(0).get("priceLevelDesc"));
        assertEquals("-NO 100% sugar\n", lines.get(0).get("deselectedMods"));
        assertEquals("[m2 x1, m4 x2, m6b of m6 x1]", mods(lines.get(0)));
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
        assertEquals(140, field.length());

        click(notes, R.id.button_addNote);
        assertEquals("Success\nNote updated!\nOk\n", dialogTexts());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(notes.isFinishing());
        click(options, R.id.addToOrder_btn);

        assertEquals("NOTE: Less ice, please " + "x".repeat(121), Helpers.buildLineItems().get(0).get("comment"));
    }

    @Test
    public void takeTheUpsellOfferedAtTheBasket() {
        SelectOptions_Activity options = openItem(openMenuAsGuest(), "Jasmine Green Tea", 0);
        click(options, R.id.addToOrder_btn);
        SelectFood_Activity food = next(options, SelectFood_Activity.class);
        shadowOf(food).clickMenuItem(R.id.foodbasket);
        settle();
        assertEquals(View.VISIBLE, food.findViewById(R.id.upsell_view).getVisibility());
        assertEquals("Add Popcorn Chicken to your tea?", ((TextView) food.findViewById(R.id.upsell_label)).getText().toString());

        click(food, R.id.upsell_pos_btn);
        options = next(food, SelectOptions_Activity.class);
        assertTrue(texts(options), texts(options).startsWith("Popcorn Chicken\n"));
        click(options, R.id.addToOrder_btn);
        assertTrue(SelectFood_Activity.presentedUpsell.isAccepted());
        assertEquals("[1003, 1005]", cartIds());

        food = next(options, SelectFood_Activity.class);
        shadowOf(food).clickMenuItem(R.id.foodbasket);
        settle();
        assertEquals(View.GONE, food.findViewById(R.id.upsell_view).getVisibility());
        assertEquals(Checkout_Activity.class.getName(), shadowOf(food).getNextStartedActivity().getComponent().getClassName());
    }

    // Helpers shared with the rules tests

    /** The row of the list that shows the text on a line of its own. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (("\n" + texts(list.getChildAt(i))).contains("\n" + text + "\n")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text + " in\n" + texts(list));
    }

    /** Taps the menu item (or its button), confirms the location when asked, and opens its options. */
    static SelectOptions_Activity openItem(SelectFood_Activity food, String item, int button) {
        View row = row(food.findViewById(R.id.select_food_list_rV), item);
        (button == 0 ? row : row.findViewById(button)).performClick();
        settle();
        if (food.findViewById(R.id.map_view).getVisibility() == View.VISIBLE) {
            click(food, R.id.map_confirm_btn);
        }
        return next(food, SelectOptions_Activity.class);
    }

    static void tap(SelectOptions_Activity options, String modifier) {
        row(options.findViewById(R.id.select_options_list_rV), modifier).performClick();
        settle();
    }

    /** Drags the modifier's slider to the position, as the user's finger does. */
    static void slide(SelectOptions_Activity options, String modifier, int to) {
        SeekBar bar = row(options.findViewById(R.id.select_options_list_rV), modifier).findViewById(R.id.so_modifier_quantity_slider);
        bar.setProgress(to);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, to, true);
        settle();
    }

    static String buttonText(Activity options) {
        return ((TextView) options.findViewById(R.id.addToOrder_btn)).getText().toString();
    }

    static String selectedCategory(SelectFood_Activity food) {
        LinearLayout cells = food.findViewById(R.id.linearLayoutContainer);
        String selected = null;
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (cells.getChildAt(i).getElevation() > 0) {
                assertNull("two cells selected", selected);
                selected = ((TextView) cells.getChildAt(i)).getText().toString();
            }
        }
        return selected;
    }

    static String cartIds() {
        List<String> ids = new ArrayList<>();
        for (Menu_Item_Object item : SelectFood_Activity.itemsCart) {
            ids.add(item.getId());
        }
        return ids.toString();
    }

    /** The line item's modifiers as "id x quantity", a price level as "level of modifier". */
    @SuppressWarnings("unchecked")
    static String mods(HashMap<String, Object> line) {
        List<String> out = new ArrayList<>();
        for (HashMap<String, Object> mod : (List<HashMap<String, Object>>) line.get("modifiers")) {
            out.add(mod.get("modifierId") + (mod.containsKey("parentId") ? " of " + mod.get("parentId") : "") + " x" + mod.get("quantity"));
        }
        return out.toString();
    }

    /** The subtotal in cents that the server prices the line items at, for a pickup at Downtown. */
    @SuppressWarnings("unchecked")
    static String subTotal(List<HashMap<String, Object>> lines) {
        HashMap<String, Object> cart = new HashMap<>();
        cart.put("locationId", "101");
        cart.put("orderTypeId", "1");
        cart.put("lineItems", lines);
        HashMap<String, Object>[] answer = new HashMap[1];
        HznCalls.fetchOrderTotals(cart, response -> answer[0] = response);
        settle();
        assertEquals(answer[0].toString(), true, answer[0].get("_success"));
        return String.valueOf(((HashMap<String, Object>) answer[0].get("_data")).get("subTotal"));
    }
}
