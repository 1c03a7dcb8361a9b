/*
 * Drives the app under Robolectric from the guest home screen through location choice, order
 * types, delivery and curbside details and the order time screen. Each test checks on-screen text,
 * dialogs and the static state left in classes such as DeliveryInfoActivity and
 * Helpers.orderCalendar. Geocoding goes through a shadow whose street-to-coordinates table each
 * test fills before entering addresses. Tests that need other server data restart the stub server
 * from an edited copy of its data file, and an @After hook then restarts it from the original.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.StubServer;

/** Jobs J6-J10 and J20: the locations on the home screen, order type, delivery details and order time. */
@Config(shadows = LocationJobsTest.DeviceGeocoder.class)
public class LocationJobsTest extends AppTestBase {

    /** The device's geocoder (the host's part): the coordinates it knows for a street line. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it is shared by every test in the class; keyed by street line only.
         */
        static final Map<String, double[]> places = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address address = new Address(Locale.US);
            // Only the text before the first newline is looked up, so "500 Pine St" followed by a
            // city line still matches; an unknown street yields an empty list.
            double[] at = places.get(name.split("\n")[0]);
            if (at == null) return Collections.emptyList();
            address.setLatitude(at[0]);
            address.setLongitude(at[1]);
            return Collections.singletonList(address);
        }
    }

    /**
     * Set by serve and read by restore, so only tests that changed the data pay for a second
     * restart.
     */
    private boolean changedData;

    /** After a test that served changed data, the class's server starts again with the data file. */
    @After
    public void restore() throws Exception {
        if (changedData) startServer();
    }

    /** Restarts the server replacement with its data changed as given (for the tests that need other data). */
    private void serve(Consumer<JsonObject> change) throws Exception {
        // Always starts from the original data file, so each call's change replaces rather than
        // adds to earlier ones.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(StubServer.DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The edited copy stays while the server reads it and goes away when the JVM exits.
        file.toFile().deleteOnExit();
        System.setProperty("api.host", StubServer.start(file.toString(), 0));
        // Set only after the server has restarted on the edited data.
        changedData = true;
    }

    private static JsonObject location(JsonObject data, int index) {
        // Index 0 is Downtown and index 1 is Riverside, as the home screen test shows.
        return data.getAsJsonObject("business").getAsJsonArray("locations").get(index).getAsJsonObject();
    }

    /** From the start, as a guest, to the order types of the location in the given home row. */
    private static OrderTypeActivity orderTypes(int location) {
        return orderTypes(guestHome(), location);
    }

    private static void pick(OrderTypeActivity types, int position) {
        tapRow(types, R.id.lV_order_type, position);
    }

    /** On the time screen: the sheet's third day and its sixth time saved. */
    private static void saveLaterTime(OrderTimeActivity time) {
        click(time, R.id.btn_future_time);
        ((Spinner) time.findViewById(R.id.pickup_day_button)).setSelection(2);
        // Settling after the day choice lets the time spinner refill with that day's times before
        // the sixth one is chosen.
        settle();
        ((Spinner) time.findViewById(R.id.pickup_time_button)).setSelection(5);
        settle();
        click(time, R.id.btn_save_pickup);
    }

    /** On the time screen: the sheet opened on the first day, then closed with Cancel. */
    private static void lookAtTheFirstDayAndCancel(OrderTimeActivity time) {
        click(time, R.id.btn_future_time);
        ((Spinner) time.findViewById(R.id.pickup_day_button)).setSelection(0);
        settle();
        click(time, R.id.btn_cancel_pickup);
        settle();
    }

    /** On the delivery details screen: the address sheet filled in and saved. */
    private static void addAddress(DeliveryInfoActivity info, String street, String zip) {
        shadowOf(info).clickMenuItem(R.id.add_address);
        type(info, R.id.editText_delivery_address, street);
        type(info, R.id.editText_delivery_zip, zip);
        // The zip field is given focus so the save runs from it, which triggers the city and state
        // lookup.
        info.findViewById(R.id.editText_delivery_zip).requestFocus();
        // Saving from the zip field looks the city and state up first.
        click(info, R.id.button_delivery_save);
        click(info, R.id.button_delivery_save);
    }

    @Test
    public void j6_homeListsTheLocationsWithTodaysHoursAndTheSearchFiltersThem() {
        HomeMaps_Activity home = guestHome();

        assertTrue(texts(home), texts(home).contains("Downtown\n100 Orange Ave\nOrlando, FL 32801\n12:00 AM - 03:00 AM\n(407) 555-0101\n"
                + "Available for Pickup, Delivery, Curbside, Dine In & DoorDash\nOrder\n"));
        assertTrue(texts(home).contains("Riverside\n2 River Rd\nSeattle, WA 98101\n02:00 PM - 04:00 AM\n(206) 555-0102\nAvailable for Pickup\nOrder\nCatering\n"));

        // Upper-case "SEATTLE" still finds Riverside, so the filter ignores case.
        type(home, R.id.home_map_search_eT, "SEATTLE");
        settle();
        assertFalse(texts(home).contains("Downtown"));
        assertTrue(texts(home).contains("Riverside"));
    }

    @Test
    public void j7_anOrderOrACateringOrderStartsAtTheLocationAfterTheGuestPrompt() {
        HomeMaps_Activity home = guestHome();
        // Row 0 is Downtown; the guest prompt must be accepted with the positive button before the
        // order types open.
        row(home, R.id.home_map_list_rV, 0).findViewById(R.id.maps_biz_order_btn).performClick();
        settle();
        assertTrue(dialogTexts().startsWith("Continue as guest user?"));
        dialogClick(android.R.id.button1);
        OrderTypeActivity types = next(home, OrderTypeActivity.class);
        assertEquals("100 Orange Ave", types.getTitle());
        assertFalse(Helpers.isCatering);

        // The prompt comes every other time.
        row(home, R.id.home_map_list_rV, 1).findViewById(R.id.maps_biz_cater_btn).performClick();
        settle();
        types = next(home, OrderTypeActivity.class);
        assertEquals("2 River Rd", types.getTitle());
        assertTrue(Helpers.isCatering);
        // Catering at Riverside starts the list with Pickup and ASAP.
        assertTrue(texts(types).startsWith("Pickup\nASAP"));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void j8_eachOrderTypeLeadsToTheScreenItNeeds() {
        OrderTypeActivity types = orderTypes(0);
        assertTrue(texts(types), texts(types).startsWith("Pickup\nASAP & FUTURE Orders\nDelivery\nDelivered to your door.\n"));
        assertTrue(texts(types), texts(types).contains("DoorDash\nDelivered by DoorDash.\n"));

        // On this list position 0 is Pickup, 1 Delivery, 2 Curbside, 3 Dine In and 4 DoorDash;
        // each pick is followed by a return to the order types.
        pick(types, 3);
        assertEquals("Dine In", OrderTypeActivity.selectedOrderType.getDispName());
        next(types, OrderTimeActivity.class);
        pick(types, 2);
        assertTrue(texts(next(types, DeliveryInfoActivity.class)).contains("Curbside Information"));
        pick(types, 1);
        assertTrue(texts(next(types, DeliveryInfoActivity.class)).contains("Delivery Information"));
        // Choosing Delivery loads the location's two delivery zones.
        assertEquals(2, ((List<?>) Helpers.deliveryZones.get("data")).size());
        pick(types, 4);
        assertEquals("DoorDash", next(types, DeliveryInfoActivity.class).getTitle());
    }

    @Test
    public void j9_aDeliveryAddressIsCompletedFromItsZipCheckedAgainstTheZonesAndCarriedToTheTimeScreen() throws Exception {
        // The delivery hours are kept from a kitchen with another address each weekday.
        serve(data -> {
            // Hour set 1 carries the delivery hours; each mapping gets an address built from its
            // dayStart, e.g. dayStart "3" gives "13 Harbor Rd", so every weekday's kitchen
            // differs.
            for (JsonElement mapping : location(data, 0).getAsJsonArray("hourSets").get(1).getAsJsonObject().getAsJsonArray("mappings")) {
                mapping.getAsJsonObject().addProperty("hsLocAddr", "1" + mapping.getAsJsonObject().get("dayStart").getAsString() + " Harbor Rd");
            }
        });
        // These coordinates fall inside both delivery zones.
        DeviceGeocoder.places.put("500 Pine St", new double[]{28.54, -81.38});
        OrderTypeActivity types = orderTypes(0);
        pick(types, 1);
        DeliveryInfoActivity info = next(types, DeliveryInfoActivity.class);
        type(info, R.id.editText_delivery_note, "Ring twice");
        addAddress(info, "500 Pine St", "32801");
        // The fee is filled in after the address is saved, not during the click, so the test waits
        // for it.
        until(() -> DeliveryInfoActivity.deliveryFee > 0);
        // The ListView's rows are built so the first row's text can be read.
        shadowOf((ListView) info.findViewById(R.id.lV_delivery_info)).populateItems();
        assertEquals("500 Pine St\nOrlando, FL 32801\nRing twice\n", texts(((ListView) info.findViewById(R.id.lV_delivery_info)).getChildAt(0)));

        // Inside both zones: the cheaper one counts.
        assertEquals(250.0, DeliveryInfoActivity.deliveryFee, 0);
        // The 25 minutes belong to the cheaper zone that set the 250 fee.
        assertEquals(25, (int) DeliveryInfoActivity.deliveryTime);
        assertEquals("Orlando", DeliveryInfoActivity.currAddress.get("city"));
        assertEquals("FL", DeliveryInfoActivity.currAddress.get("state"));
        click(info, R.id.btn_address_submit);
        OrderTimeActivity time = next(info, OrderTimeActivity.class);
        assertTrue(texts(time), texts(time).contains("Delivery\n500 Pine St\nOrlando, FL 32801\n"));
        assertTrue(Helpers.orderCalendar.isDelivery());

        // A delivery window on a later weekday: the user is told of that day's kitchen.
        saveLaterTime(time);
        assertTrue(dialogTexts(), dialogTexts().contains("The time you have selected is associated with a different address"));
    }

    @Test
    public void deliveryAddressesNeedEveryFieldAndAPlaceInsideAZone() {
        // The first point lies only in the wider zone and the second lies outside both.
        DeviceGeocoder.places.put("9 Lake Dr", new double[]{28.65, -81.38});
        DeviceGeocoder.places.put("1 Far Rd", new double[]{28.90, -81.38});
        OrderTypeActivity types = orderTypes(0);
        pick(types, 1);
        DeliveryInfoActivity info = next(types, DeliveryInfoActivity.class);
        assertTrue(texts(info).contains("Looks like we don't have anything saved yet!"));
        // Submitting with no saved address is refused.
        click(info, R.id.btn_address_submit);
        assertTrue(dialogTexts().startsWith("Invalid Address!"));

        shadowOf(info).clickMenuItem(R.id.add_address);
        type(info, R.id.editText_delivery_address, "9 Lake Dr");
        // Saved with no zip, so the form is incomplete.
        click(info, R.id.button_delivery_save);
        assertTrue(dialogTexts().contains("We need to know where we're delivering to! Please complete all fields."));
        // "3280A" fails the postal code check even though every field is filled.
        type(info, R.id.editText_delivery_zip, "3280A");
        info.findViewById(R.id.editText_delivery_zip).requestFocus();
        click(info, R.id.button_delivery_save);
        assertTrue(dialogTexts().contains("Please enter a valid US or Canada postal code."));

        // Only inside the wider zone, then outside both, then unknown to the geocoder.
        addAddress(info, "9 Lake Dr", "32803");
        until(() -> DeliveryInfoActivity.deliveryFee == 500);
        // The wider zone alone gives a fee of 500 and a 40-minute delivery time.
        assertEquals(40, (int) DeliveryInfoActivity.deliveryTime);
        addAddress(info, "1 Far Rd", "32801");
        until(() -> dialogTexts().contains("that address appears to be outside of our delivery zones"));
        click(info, R.id.btn_address_submit);
        assertTrue(dialogTexts().startsWith("Invalid Address!"));
        addAddress(info, "7 Nowhere Ln", "32801");
        // A street missing from the shadow's table leaves the fee undetermined.
        until(() -> dialogTexts().contains("We're having trouble determining the delivery fee."));

        // A row added here is picked again with its own fields, and its zone checked.
        tapRow(info, R.id.lV_delivery_info, 2);
        assertEquals("9 Lake Dr", DeliveryInfoActivity.currAddress.get("address"));
        assertEquals("32803", DeliveryInfoActivity.currAddress.get("zip"));
        until(() -> DeliveryInfoActivity.deliveryFee == 500);
    }

    @Test
    public void curbsideNeedsTheWholeVehicleAndACustomTypeEachOfItsFields() {
        OrderTypeActivity types = orderTypes(0);
        pick(types, 2);
        DeliveryInfoActivity info = next(types, DeliveryInfoActivity.class);
        click(info, R.id.btn_address_submit);
        // Curbside with no saved vehicle is refused.
        assertTrue(dialogTexts().startsWith("Select a vehicle"));
        shadowOf(info).clickMenuItem(R.id.add_address);
        type(info, R.id.tF_curb_make, "Honda");
        // Make alone is not enough; model and color are needed too.
        click(info, R.id.btn_save_curb_info);
        assertTrue(dialogTexts().contains("We need to know what your car looks like!"));
        type(info, R.id.tF_curb_model, "Civic");
        type(info, R.id.tF_curb_color, "Blue");
        click(info, R.id.btn_save_curb_info);
        // Row 0 is the vehicle just saved, and picking it sets currVehicle.
        tapRow(info, R.id.lV_delivery_info, 0);
        assertEquals("Honda", DeliveryInfoActivity.currVehicle.get("make"));
        click(info, R.id.btn_address_submit);
        assertTrue(texts(next(info, OrderTimeActivity.class)).contains("Curbside\nBlue Honda Civic\n"));

        types = orderTypes(1);
        // At Riverside position 1 is a custom type whose single field is tableNumber.
        pick(types, 1);
        info = next(types, DeliveryInfoActivity.class);
        // The contactless switch is hidden for this type; compare the DoorDash test, where it
        // shows.
        assertEquals(View.GONE, info.findViewById(R.id.switch_contactless_delivery).getVisibility());
        click(info, R.id.btn_address_submit);
        assertTrue(dialogTexts().contains("Please provide input for tableNumber to proceed."));
        EditText table = info.findViewById(R.id.eT_cot);
        // The hint carries the field name before the colon, and that name appears in the
        // missing-input message.
        assertEquals("tableNumber:Table number", table.getHint().toString());
        table.setText("12");
        click(info, R.id.btn_address_submit);
        assertTrue(texts(next(info, OrderTimeActivity.class)).contains("Table Service\ntableNumber: 12\n"));
    }

    @Test
    public void j10_asapOrALaterDayAndTimeFromTheLocationsCalendar() {
        // The zone is fixed because the day and time labels are built from the default time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        OrderTypeActivity types = orderTypes(0);
        pick(types, 0);
        OrderTimeActivity time = next(types, OrderTimeActivity.class);
        // Arriving on the time screen raises no dialog.
        assertEquals("", dialogTexts());
        Button asap = time.findViewById(R.id.btn_asap_time);
        Calendar_Day first = Helpers.orderCalendar.getCalendar().get(0);
        assertEquals(first.getDayDesc() + " " + first.getOrderTimes().get(0).getFormattedTimeStr(), asap.getText().toString());
        assertTrue(asap.getText().toString().endsWith(" (ASAP)"));
        // The soonest slot: the location's 10 minutes of preparation, rounded up to the quarter hour.
        long wait = DeliveryInfoActivity.selectedDate.getTime() - System.currentTimeMillis();
        // Now plus 10 minutes, rounded up to a quarter hour, lands 10 to 25 minutes ahead; e.g.
        // 12:07 gives 12:17, then 12:30, a 23-minute wait. The lower bound of 9 allows for time
        // spent in the test.
        assertTrue(wait > 9 * 60000 && wait <= 25 * 60000);
        assertFalse(Helpers.isFutureOrder());

        saveLaterTime(time);
        Calendar_Day later = Helpers.orderCalendar.getCalendar().get(2);
        assertEquals(later.getDayDesc() + " " + later.getOrderTimes().get(5).getFormattedTimeStr(), asap.getText().toString());
        // The saved date is the chosen slot's ISO time, not a time computed from now.
        assertEquals(later.getOrderTimes().get(5).getIsoTime(), ISO8601Utils.format(DeliveryInfoActivity.selectedDate));
        assertTrue(Helpers.isFutureOrder());

        // Another day looked at, then Cancel: the saved day's times are listed again.
        lookAtTheFirstDayAndCancel(time);
        Spinner times = time.findViewById(R.id.pickup_time_button);
        // After Cancel the time spinner lists the saved day's times again, not those of the day
        // looked at.
        assertEquals(later.getOrderTimes().size(), times.getCount());
        assertEquals(later.getOrderTimes().get(5).getFormattedTimeStr(), times.getSelectedItem());
        click(time, R.id.btn_confirm_time_submit);

        // Back from the menu: the time screen's sheet opens on the saved day and time, and Cancel keeps them.
        SelectFood_Activity food = next(time, SelectFood_Activity.class);
        // Back from the menu returns to the time screen with the saved indices kept.
        food.onBackPressed();
        time = next(food, OrderTimeActivity.class);
        click(time, R.id.btn_future_time);
        settle();
        assertEquals(later.getDayDesc(), ((Spinner) time.findViewById(R.id.pickup_day_button)).getSelectedItem());
        assertEquals(later.getOrderTimes().get(5).getFormattedTimeStr(), ((Spinner) time.findViewById(R.id.pickup_time_button)).getSelectedItem());
        lookAtTheFirstDayAndCancel(time);
        // Cancel leaves the saved day and time indices at 2 and 5.
        assertEquals(2, Helpers.orderCalendar.getDateIndex());
        assertEquals(5, Helpers.orderCalendar.getTimeIndex());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void closedLocationsAndOrderTypesSaySo() throws Exception {
        serve(data -> {
            // An inactive Riverside with an urgent message.
            location(data, 1).addProperty("isActive", "0");
            location(data, 1).addProperty("urgentMsg", "Closed for a private event today.");
            // Two order types on an hour set with no hours: one for ASAP orders only, one for later ones too.
            JsonObject downtown = location(data, 0), none = new JsonObject();
            none.addProperty("hourSetID", "hs103");
            none.add("mappings", new JsonArray());
            downtown.getAsJsonArray("hourSets").add(none);
            // Each entry is id, display name and allowsFuture: "0" shows as ASAP Orders Only and
            // "1" as FUTURE Orders Only. Each is copied from the first order type and moved onto
            // the empty hour set.
            String[][] types = {{"8", "Happy Hour", "0"}, {"9", "Late Night", "1"}};
            for (String[] type : types) {
                JsonObject ot = downtown.getAsJsonArray("orderTypes").get(0).getAsJsonObject().deepCopy();
                ot.addProperty("orderTypeID", type[0]);
                ot.addProperty("dispName", type[1]);
                ot.addProperty("dispOrder", "9");
                ot.addProperty("allowsFuture", type[2]);
                ot.addProperty("hourSetID", "hs103");
                downtown.getAsJsonArray("orderTypes").add(ot);
            }
        });
        HomeMaps_Activity home = guestHome();
        assertTrue(texts(home), texts(home).contains("Available for Pickup\nNot Accepting Orders\n"));
        row(home, R.id.home_map_list_rV, 1).findViewById(R.id.maps_biz_order_btn).performClick();
        settle();
        assertEquals("Heads up!\nClosed for a private event today.\nOK\n", dialogTexts());
        // The closed location's dialog is the only result; no screen is started.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        OrderTypeActivity types = orderTypes(0);
        assertTrue(texts(types), texts(types).contains("Happy Hour\nASAP Orders Only\nLate Night\nFUTURE Orders Only\n"));
        // An Egg Waffle (20 minutes' preparation) in the basket: the ASAP-only type asks to clear it first.
        pick(types, 0);
        OrderTimeActivity pickup = next(types, OrderTimeActivity.class);
        click(pickup, R.id.btn_confirm_time_submit);
        checkoutFrom(next(pickup, SelectFood_Activity.class), 6, 1);
        // Happy Hour sits at position 5 after the five usual types, and Late Night at 6.
        pick(types, 5);
        assertTrue(dialogTexts().startsWith("Oops\nThe Happy Hour order type does not allow some of the items in your cart."));
        // Accepting the prompt empties the cart.
        dialogClick(android.R.id.button1);
        assertTrue(SelectFood_Activity.itemsCart.isEmpty());
        // With the cart empty, Happy Hour is still refused because its hour set has no hours.
        pick(types, 5);
        assertTrue(dialogTexts().contains("The Happy Hour order type is currently unavailable."));
        pick(types, 6);
        OrderTimeActivity time = next(types, OrderTimeActivity.class);
        // Late Night allows later orders but has no times, so closing the dialog returns to the
        // order types.
        assertTrue(dialogTexts().contains("There are currently no available times for the selected order type."));
        dialogClick(android.R.id.button1);
        next(time, OrderTypeActivity.class);
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void j20_aPaidDoorDashOrderLeavesItsTrackingBannerOnTheHomeScreen() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        OrderTypeActivity types = orderTypes(0);
        // Position 4 is DoorDash.
        pick(types, 4);
        DeliveryInfoActivity info = next(types, DeliveryInfoActivity.class);
        addAddress(info, "500 Pine St", "32801");
        // The contactless switch is shown for DoorDash.
        assertEquals(View.VISIBLE, info.findViewById(R.id.switch_contactless_delivery).getVisibility());
        click(info, R.id.btn_address_submit);
        OrderTimeActivity time = next(info, OrderTimeActivity.class);
        click(time, R.id.btn_confirm_time_submit);
        Checkout_Activity checkout = checkoutFrom(next(time, SelectFood_Activity.class), 5, 2);
        // The request lists one item entry per unit, so two Popcorn Chicken give two entries and
        // num_items 2.
        HashMap<String, Object> delivery = Helpers.createDoorDashRequestObj("create", 0, 0);
        assertEquals("[{\"name\":\"Popcorn Chicken\"}, {\"name\":\"Popcorn Chicken\"}]", delivery.get("items").toString());
        assertEquals(2, delivery.get("num_items"));
        // Backing out with an order under way asks before changing location; the negative button
        // keeps the order types open.
        types.onBackPressed();
        assertTrue(dialogTexts().startsWith("Change Location?\n"));
        dialogClick(android.R.id.button2);
        assertFalse(types.isFinishing());
        payByGiftCard(checkout, "6000111122223333");
        assertTrue(dialogTexts(), dialogTexts().startsWith("All Set!"));
        dialogClick(android.R.id.button1);

        HomeMaps_Activity home = next(checkout, HomeMaps_Activity.class);
        assertTrue(texts(home), texts(home).contains("Tracking Available!\nTap here to track your current order, or click X to remove this message\n"));
        // Tapping the banner starts a view intent for the tracking page.
        click(home, R.id.tv_success_message);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://track.delivery.example/"));
        // The X removes the banner from the home screen.
        click(home, R.id.rlCancel);
        assertFalse(texts(home).contains("Tracking Available!"));
    }
}
