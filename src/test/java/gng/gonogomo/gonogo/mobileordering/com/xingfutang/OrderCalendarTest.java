/*
 * Builds Order_Calendar objects straight from hand-made calendar responses and checks the parsed
 * flags, day labels, slot labels, delivery midpoints and selected indexes, with no screen
 * involved. The default time zone is forced to UTC before each test and restored after it, so the
 * labels match the UTC times given in the input. day builds one calendar day with placeholder
 * location fields, and range builds one delivery window.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The order calendar as the server's calendar response builds it: days, slots, labels and indexes. */
public class OrderCalendarTest {
    /**
     * The JVM's own default zone, put back in restore so later tests are not left in UTC.
     */
    private TimeZone saved;

    @Before
    public void utc() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    private static HashMap<String, Object> day(String timeISO, ArrayList<String> orderTimes, ArrayList<HashMap<String, String>> deliveryTimes) {
        HashMap<String, Object> day = new HashMap<>();
        day.put("timeISO", timeISO);
        day.put("orderTimes", orderTimes);
        day.put("deliveryTimes", deliveryTimes);
        // Each location field is filled with its own key plus -value, so every location key is
        // present on the day.
        for (String key : new String[]{"hsLocName", "hsLocAddr", "hsLocCity", "hsLocStateAbb", "hsLocZip", "hsLat", "hsLong"}) {
            day.put(key, key + "-value");
        }
        return day;
    }

    private static HashMap<String, String> range(String start, String end) {
        HashMap<String, String> range = new HashMap<>();
        range.put("start", start);
        range.put("end", end);
        return range;
    }

    @Test
    public void pickupCalendarKeepsValidSlotsAndMarksTheFirstAsap() {
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("asap", true);
        dict.put("allowsFuture", true);
        // The empty slot string is dropped, so the first day keeps two of its three slots.
        dict.put("calendar", new ArrayList<>(Arrays.asList(
                day("2026-12-14T00:00:00Z", new ArrayList<>(Arrays.asList("2026-12-14T14:30:00Z", "", "2026-12-14T15:00:00Z")), null),
                day("2026-12-15T00:00:00Z", new ArrayList<>(Arrays.asList("2026-12-15T09:05:00Z")), null))));

        Order_Calendar cal = new Order_Calendar(dict);

        assertTrue(cal.isAsap());
        assertTrue(cal.allowsFuture());
        // No delivery windows are given, so this is a pickup calendar.
        assertFalse(cal.isDelivery());
        assertEquals(2, cal.getCalendar().size());
        Calendar_Day first = cal.getCalendar().get(0);
        assertEquals("Mon, Dec 14", first.getDayDesc());
        assertEquals(2, first.getOrderTimes().size());
        // With asap true, only the first slot of the first day carries (ASAP); slots print in
        // 12-hour form with a leading zero.
        assertEquals("02:30 PM (ASAP)", first.getOrderTimes().get(0).getFormattedTimeStr());
        assertEquals("03:00 PM", first.getOrderTimes().get(1).getFormattedTimeStr());
        assertEquals("09:05 AM", cal.getCalendar().get(1).getOrderTimes().get(0).getFormattedTimeStr());
        // Indexes absent from the response select the first day and slot; no DoorDash answer is null.
        assertEquals(0, cal.getDateIndex());
        assertEquals(0, cal.getTimeIndex());
        assertNull(cal.getDoordash_response());
    }

    @Test
    public void deliveryCalendarLabelsWindowsAndTheirMidpoints() {
        HashMap<String, Object> dict = new HashMap<>();
        // Neither asap nor allowsFuture is given, and each day carries delivery windows instead of
        // order times.
        dict.put("calendar", new ArrayList<>(Arrays.asList(
                day("2026-12-14T00:00:00Z", new ArrayList<>(), new ArrayList<>(Arrays.asList(
                        range("2026-12-14T13:00:00Z", "2026-12-14T13:30:00Z"),
                        range("2026-12-14T14:00:00Z", "2026-12-14T14:00:00Z")))))));
        dict.put("dateIndex", 0);
        dict.put("timeIndex", 1);

        Order_Calendar cal = new Order_Calendar(dict);

        assertFalse(cal.isAsap());
        assertTrue(cal.isDelivery());
        Delivery_Range first = cal.getCalendar().get(0).getDeliveryTimes().get(0);
        // A window prints without a leading zero and with a single AM or PM after its end, and the
        // first window still carries (ASAP).
        assertEquals("1:00 - 1:30 PM (ASAP)", first.getFormattedTimeStr());
        // The midpoint of 13:00 to 13:30 is 13:15, kept in the same ISO form as the input.
        assertEquals("2026-12-14T13:15:00Z", first.getMidPoint());
        // A window that ends when it starts has no midpoint.
        assertEquals("", cal.getCalendar().get(0).getDeliveryTimes().get(1).getMidPoint());
        // An index given in the response is kept as it is, so the second window is the selected
        // one.
        assertEquals(1, cal.getTimeIndex());
    }
}
