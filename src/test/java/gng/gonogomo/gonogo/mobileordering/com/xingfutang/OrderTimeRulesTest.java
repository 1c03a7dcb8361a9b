/*
 * Exercises the Helpers rules that turn a location's weekly hour mappings into display strings and
 * dated open periods, decide which order types are offered, and compute the longest preparation
 * lock-out in a cart. Every test runs with the default time zone set to UTC by utc() and restored
 * by restore(), because the expected times are written in UTC. The builders hours, orderType and
 * lockOut create the inputs, and period formats a built period for comparison.
 * theCartsLongestLockOutWins resets and then relies on the static Helpers.maxLockoutPeriod, so its
 * calls depend on their order.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules behind a location's hours (its hour sets' dated open periods), open order types and lock-out periods. */
@RunWith(RobolectricTestRunner.class)
public class OrderTimeRulesTest {
    /**
     * Read when the test instance is created, before utc() changes the default, so restore() can
     * put the runner's own zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void utc() {
        // The expected strings and built periods below are in UTC; without this, the results would
        // shift with the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /** An hour set from weekly mappings: day opened, day closed, opening and closing time (UTC). */
    private static CustomObjects.HoursSet hours(String... mappings) {
        CustomObjects.HoursSet set = new CustomObjects.HoursSet();
        // Arguments are read four at a time. A count that is not a multiple of four throws
        // ArrayIndexOutOfBoundsException. No arguments at all give a set with no mappings, as the
        // none set below uses.
        for (int i = 0; i < mappings.length; i += 4) {
            CustomObjects.HoursSetMapping mapping = new CustomObjects.HoursSetMapping();
            mapping.setDayStart(mappings[i]);
            mapping.setDayCutoff(mappings[i + 1]);
            mapping.setStartUTC(mappings[i + 2]);
            mapping.setCutoffUTC(mappings[i + 3]);
            set.getMappings().add(mapping);
        }
        return set;
    }

    /**
     * Parses a UTC wall-clock time into the "now" passed to buildHourSetCalendar, whatever the
     * default zone is.
     */
    private static Date utc(String time) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time);
    }

    @Test
    public void todaysHoursSpanEveryHourSetAndFallBackToTheNextDayWithHours() {
        // The first set opens Monday 14:00 to 22:00. The second opens Monday 12:00 to Tuesday
        // 02:00, and Saturday 16:00 to Sunday 01:00.
        ArrayList<CustomObjects.HoursSet> sets = new ArrayList<>(Arrays.asList(
                hours("1", "1", "14:00:00", "22:00:00"),
                hours("1", "2", "12:00:00", "02:00:00", "6", "0", "16:00:00", "01:00:00")));

        // Day 1 is Monday here. Both sets have Monday hours, and the result takes the 12:00
        // opening and the overnight 02:00 close, not the first set's 14:00 and 22:00.
        assertEquals("12:00 PM - 02:00 AM", Helpers.getOpenCloseForToday(sets, 1));
        assertEquals("04:00 PM - 01:00 AM", Helpers.getOpenCloseForToday(sets, 6));
        // Sunday and Wednesday have no hours: the next day that has some is shown.
        assertEquals("12:00 PM - 02:00 AM", Helpers.getOpenCloseForToday(sets, 0));
        assertEquals("04:00 PM - 01:00 AM", Helpers.getOpenCloseForToday(sets, 3));
        // No hour sets at all yields an empty string rather than an exception.
        assertEquals("", Helpers.getOpenCloseForToday(new ArrayList<>(), 1));
    }

    private static String period(List<Date> period) {
        // Formats in the default zone, which utc() has set to UTC, so the strings read as UTC
        // times.
        SimpleDateFormat format = new SimpleDateFormat("EEE dd HH:mm", Locale.US);
        return format.format(period.get(0)) + " - " + format.format(period.get(1));
    }

    @Test
    public void weeklyMappingsBecomePeriodsFromTheOpenOneUntilTheLastDay() throws Exception {
        CustomObjects.HoursSet monday = hours("1", "1", "09:00", "17:00");
        CustomObjects.HoursSet overnight = hours("6", "0", "22:00", "02:00");
        CustomObjects.HoursSet none = hours();

        // Now is a Monday at 10:00 UTC, with a 7-day window. Each hour set's time periods are
        // filled in place on the set itself.
        Helpers.buildHourSetCalendar(new ArrayList<>(Arrays.asList(monday, overnight, none)), utc("2026-12-14 10:00"), 7);

        // Today's period is still open, so it comes first; next Monday starts before the 7 days end.
        assertEquals(2, monday.getTimePeriods().size());
        assertEquals("Mon 14 09:00 - Mon 14 17:00", period(monday.getTimePeriods().get(0)));
        assertEquals("Mon 21 09:00 - Mon 21 17:00", period(monday.getTimePeriods().get(1)));
        // Saturday night to Sunday: the cutoff falls on the following day.
        assertEquals(1, overnight.getTimePeriods().size());
        // With now on a Monday, this is the only Saturday opening that falls inside the 7 days.
        assertEquals("Sat 19 22:00 - Sun 20 02:00", period(overnight.getTimePeriods().get(0)));
        assertTrue(none.getTimePeriods().isEmpty());
    }

    @Test
    public void theCalendarStartsAtTheOpenPeriodOrTheNextOpening() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("EEE HH:mm", Locale.US);
        CustomObjects.HoursSet weekend = hours("6", "0", "22:00", "02:00", "2", "2", "09:00", "17:00");

        // Early on Sunday 2026-12-20, still inside Saturday night's opening.
        Helpers.buildHourSetCalendar(new ArrayList<>(Arrays.asList(weekend)), utc("2026-12-20 01:00"), 7);
        assertEquals("Sat 22:00", format.format(weekend.getTimePeriods().get(0).get(0)));
        assertEquals("Sun 02:00", format.format(weekend.getTimePeriods().get(0).get(1)));
        // From Sunday 01:00, the 7 days hold the open Saturday night, Tuesday 09:00 and the next
        // Saturday 22:00: three periods.
        assertEquals(3, weekend.getTimePeriods().size());

        // On Sunday afternoon, closed: Tuesday's opening comes first.
        Helpers.buildHourSetCalendar(new ArrayList<>(Arrays.asList(weekend)), utc("2026-12-20 15:00"), 7);
        assertEquals("Tue 09:00", format.format(weekend.getTimePeriods().get(0).get(0)));
        // The count drops from three to two: the second build replaces the earlier periods instead
        // of appending, and the Saturday night that has already closed is left out.
        assertEquals(2, weekend.getTimePeriods().size());
    }

    /**
     * Each pair in hoursFromNow gives a period's start and end, in hours relative to the current
     * clock. No pairs leaves the type with no periods at all.
     */
    private static CustomObjects.CustomOrderType orderType(String name, String type, boolean future, long... hoursFromNow) {
        CustomObjects.CustomOrderType ot = new CustomObjects.CustomOrderType();
        ot.setDispName(name);
        ot.setOrderType(type);
        ot.setAllowsFuture(future);
        ArrayList<List<Date>> periods = new ArrayList<>();
        for (int i = 0; i < hoursFromNow.length; i += 2) {
            // 3600000 ms is one hour. The long argument keeps the product in long arithmetic.
            periods.add(Arrays.asList(new Date(System.currentTimeMillis() + hoursFromNow[i] * 3600000),
                    new Date(System.currentTimeMillis() + hoursFromNow[i + 1] * 3600000)));
        }
        ot.getHourSet().setTimePeriods(periods);
        return ot;
    }

    @Test
    public void onlyAsapOrderTypesWithoutAnyHoursAreLeftOut() {
        CustomObjects.CustomOrderType openNow = orderType("Pickup", "pickup", false, -1, 1);
        CustomObjects.CustomOrderType later = orderType("Curbside", "curbside", false, 2, 3);
        CustomObjects.CustomOrderType never = orderType("Dine In", "dine-in", false);
        CustomObjects.CustomOrderType futureOnly = orderType("Delivery", "delivery", true);

        // Only Dine In is removed: it is ASAP-only and has no periods. Curbside opens later but
        // has a period, and Delivery allows future orders, so both stay.
        ArrayList<CustomObjects.CustomOrderType> open = Helpers.checkOtHoursForClosed(new ArrayList<>(Arrays.asList(openNow, later, never, futureOnly)));
        assertEquals(Arrays.asList(openNow, later, futureOnly), open);
        // Names are joined with commas and an ampersand before the last one, in list order.
        assertEquals("Available for Pickup, Curbside & Delivery", Helpers.getAvailOrderTypesStr(open));
        // Custom types are named only where no standard type is offered.
        assertEquals("Available for Pickup", Helpers.getAvailOrderTypesStr(new ArrayList<>(Arrays.asList(
                openNow, orderType("Table Service", "custom", true)))));
        // With only custom types, their display names are listed.
        assertEquals("Available for Table Service & Patio", Helpers.getAvailOrderTypesStr(new ArrayList<>(Arrays.asList(
                orderType("Table Service", "custom", true), orderType("Patio", "custom", true)))));
    }

    /**
     * Builds a menu item with just a name, available days and prep time, and returns the lock-out
     * that calcLockOutPeriod derives from it.
     */
    private static CustomObjects.LockOutPeriod lockOut(String name, String availableDays, String prepTime) {
        Menu_Item_Object item = new Menu_Item_Object();
        item.setName(name);
        item.setAvailableDays(availableDays);
        item.setPrepTime(prepTime);
        return Helpers.calcLockOutPeriod(item);
    }

    private static String weekday(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // Lower-case US weekday name of the day daysFromToday away, the same form as the "friday"
        // string above.
        return new DateFormatSymbols(Locale.US).getWeekdays()[day.get(Calendar.DAY_OF_WEEK)].toLowerCase(Locale.US);
    }

    @Test
    public void theCartsLongestLockOutWins() {
        // "next" is one day, 1440 minutes, plus the 20-minute prep time: 1460.
        assertEquals(1440 + 20, lockOut("Cake", "next", "20").getTotalMinutes(), 0);
        // "3 days" is 3 × 1440 = 4320 minutes; the non-numeric prep time "x" adds nothing.
        assertEquals(3 * 1440, lockOut("Pie", "3 days", "x").getTotalMinutes(), 0);
        CustomObjects.LockOutPeriod friday = lockOut("Fish", "friday", "0");
        assertEquals("friday", friday.getLockOutDay());
        // calcLockOutPeriod alone gives a weekday item its day but zero minutes; setMaxLockout
        // below is what turns the day into a wait.
        assertEquals(0, friday.getTotalMinutes(), 0);

        // maxLockoutPeriod is static and survives between tests, so it is reset before the
        // comparisons start.
        Helpers.maxLockoutPeriod = new CustomObjects.LockOutPeriod();
        Helpers.setMaxLockout(lockOut("Waffle", "daily", "20"));
        assertEquals(20, Helpers.maxLockoutPeriod.getTotalMinutes(), 0);
        CustomObjects.LockOutPeriod pie = lockOut("Pie", "3 days", "0");
        Helpers.setMaxLockout(pie);
        // Tea's 30 minutes is less than Pie's 4320, so Pie stays, as the same object.
        Helpers.setMaxLockout(lockOut("Tea", "daily", "30"));
        assertSame(pie, Helpers.maxLockoutPeriod);
        assertEquals(3, Helpers.maxLockoutPeriod.getDays(), 0);

        // An item sold only today keeps the longer lock-out and names its day.
        Helpers.setMaxLockout(lockOut("Soup", weekday(0), "0"));
        // Today's weekday adds no wait, so the 4320 minutes stay, while the day and the item name
        // switch to Soup.
        assertEquals(3 * 1440, Helpers.maxLockoutPeriod.getTotalMinutes(), 0);
        assertEquals(weekday(0), Helpers.maxLockoutPeriod.getLockOutDay());
        assertEquals("Soup", Helpers.maxLockoutPeriod.getItemName());
        // One sold only on yesterday's weekday waits six days.
        Helpers.setMaxLockout(lockOut("Stew", weekday(-1), "0"));
        // 6 × 1440 = 8640 minutes, more than 4320, so Stew becomes the maximum.
        assertEquals(6 * 1440, Helpers.maxLockoutPeriod.getTotalMinutes(), 0);
        assertEquals(6, Helpers.maxLockoutPeriod.getDays(), 0);
        assertEquals("Stew", Helpers.maxLockoutPeriod.getItemName());
    }
}
