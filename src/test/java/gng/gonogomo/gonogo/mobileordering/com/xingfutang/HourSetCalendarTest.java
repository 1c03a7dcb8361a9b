package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Helpers.buildHourSetCalendar turning an hour set's weekly mappings into dated open periods. */
@RunWith(RobolectricTestRunner.class)
public class HourSetCalendarTest {

    private static CustomObjects.HoursSet hours(String... dayStartDayCutoffStartCutoff) {
        ArrayList<CustomObjects.HoursSetMapping> mappings = new ArrayList<>();
        for (int i = 0; i < dayStartDayCutoffStartCutoff.length; i += 4) {
            CustomObjects.HoursSetMapping mapping = new CustomObjects.HoursSetMapping();
            mapping.setDayStart(dayStartDayCutoffStartCutoff[i]);
            mapping.setDayCutoff(dayStartDayCutoffStartCutoff[i + 1]);
            mapping.setStartUTC(dayStartDayCutoffStartCutoff[i + 2]);
            mapping.setCutoffUTC(dayStartDayCutoffStartCutoff[i + 3]);
            mappings.add(mapping);
        }
        CustomObjects.HoursSet set = new CustomObjects.HoursSet();
        set.setMappings(mappings);
        return set;
    }

    private static String period(List<Date> period) {
        SimpleDateFormat format = new SimpleDateFormat("EEE dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(period.get(0)) + " - " + format.format(period.get(1));
    }

    @Test
    public void weeklyMappingsBecomePeriodsFromTheOpenOneUntilTheLastDay() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date mondayMorning = utc.parse("2026-12-14 10:00");
        CustomObjects.HoursSet monday = hours("1", "1", "09:00", "17:00");
        CustomObjects.HoursSet overnight = hours("6", "0", "22:00", "02:00");
        CustomObjects.HoursSet none = hours();

        Helpers.buildHourSetCalendar(new ArrayList<>(Arrays.asList(monday, overnight, none)), mondayMorning, 7);

        // Today's period is still open, so it comes first; next Monday starts before the 7 days end.
        assertEquals(2, monday.getTimePeriods().size());
        assertEquals("Mon 14 09:00 - Mon 14 17:00", period(monday.getTimePeriods().get(0)));
        assertEquals("Mon 21 09:00 - Mon 21 17:00", period(monday.getTimePeriods().get(1)));
        // Saturday night to Sunday: the cutoff falls on the following day.
        assertEquals(1, overnight.getTimePeriods().size());
        assertEquals("Sat 19 22:00 - Sun 20 02:00", period(overnight.getTimePeriods().get(0)));
        assertTrue(none.getTimePeriods().isEmpty());
    }
}
