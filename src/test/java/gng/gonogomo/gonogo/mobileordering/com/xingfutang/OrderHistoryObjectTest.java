/*
 * Builds one order history entry from a nested map shaped like a server record and checks how
 * Order_History_Object turns it into location, line item and modifier objects. The map nests
 * modifiers two levels deep, so the test reaches a modifier's own modifiers. It also includes a
 * line item without an id, to check that such items are dropped.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.AppTestBase.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/** An order history entry as the history screen builds it from one element of the server's _data. */
public class OrderHistoryObjectTest {

    @Test
    public void entryKeepsItemsWithAnIdAndTheirNestedModifiers() {
        // Innermost modifier, given a quantity and a numeric price, so the test can check that
        // both are carried down two levels.
        HashMap<String, Object> extraShot = map("name", "Extra shot", "quantity", 2, "price", 0.5);
        // This modifier has no quantity and no price, so it shows the defaults the parser fills
        // in: quantity 1 and a null price.
        HashMap<String, Object> milk = map("name", "Milk", "priceLevelDesc", "Large",
                "modifiers", new ArrayList<>(Arrays.asList(extraShot)));
        // Three line items go in. The middle one has no id, so only the first and third should
        // come out, in their original order.
        HashMap<String, Object> entry = map("id", 77, "orderName", "Ann", "locationId", "9",
                "createdOn", "2026-12-14T14:00:00Z", "location", map("name", "Downtown"),
                "lineItems", new ArrayList<>(Arrays.asList(
                        map("id", "1", "name", "Milk tea", "comment", "less ice",
                                "modifiers", new ArrayList<>(Arrays.asList(milk))),
                        map("name", "Lost item"),
                        map("id", "2", "name", "Water"))));

        Order_History_Object order = new Order_History_Object(entry);

        assertEquals("Downtown", order.getLocation().getName());
        // The count is two, not three, because the item named Lost item has no id.
        assertEquals(2, order.getLineItems().size());
        Order_History_Lineitem_Object tea = order.getLineItems().get(0);
        assertEquals("less ice", tea.getComment());
        Order_History_Lineitem_Mod_Object milkMod = tea.getModifiers().get(0);
        assertEquals("Large", milkMod.getPriceLevelDesc());
        assertEquals(1, milkMod.getQuantity());
        assertNull(milkMod.getPrice());
        assertEquals(2, milkMod.getModifiers().get(0).getQuantity());
        // The price comes back as a string, so it is parsed before it is compared with 0.5 at zero
        // tolerance.
        assertEquals(0.5, Double.parseDouble(milkMod.getModifiers().get(0).getPrice()), 0);
        // An item sent without modifiers or comment has none, so the history rows can iterate it.
        assertTrue(order.getLineItems().get(1).getModifiers().isEmpty());
        assertNull(order.getLineItems().get(1).getComment());
    }
}
