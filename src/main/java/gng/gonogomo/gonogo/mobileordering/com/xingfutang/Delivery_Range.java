/*
 * Turns a delivery window, given as two ISO 8601 strings, into a display label and a midpoint
 * timestamp. The map constructor parses both ends, formats them into one label and computes the
 * halfway instant. The no-argument constructor and the setters leave every field for callers to
 * fill in.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Delivery_Range {

    private String start;
    private String end;
    private String midPoint;
    private String formattedTimeStr;

    public Delivery_Range () {

        //Defaults.
        start = "";
        end = "";
        midPoint = "";
        formattedTimeStr = "";
    };

    /**
     * Requires "start" and "end" keys: a missing key makes map.get return null, and the toString
     * call then throws. If either string fails to parse, the ParseException is caught and both
     * derived fields keep their defaults.
     */
    public Delivery_Range(HashMap<String, String> map) {

        // ISO 8601 values are shown in the device's time zone when formatted, so no manual adjustment is needed.
        start = map.get("start").toString();
        end = map.get("end").toString();

        //Defaults.
        midPoint = "";
        formattedTimeStr = "";

        try {
            // Define start and end dates.
            Date startDate = ISO8601Utils.parse(start, new ParsePosition(0));
            Date endDate = ISO8601Utils.parse(end, new ParsePosition(0));

            SimpleDateFormat fromFormat1Par1 = new SimpleDateFormat("h:mm", Locale.US);
            SimpleDateFormat fromFormat1P2 = new SimpleDateFormat("h:mm a", Locale.US);
            // Only the end carries the AM/PM marker, so a window from 13:00 to 13:30 local time
            // reads "1:00 - 1:30 PM".
            String formattedStart = fromFormat1Par1.format(startDate);
            String formattedEnd = fromFormat1P2.format(endDate);
            formattedTimeStr = formattedStart + " - " + formattedEnd;

            long diff = endDate.getTime() - startDate.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

            // The midpoint is only computed when end is after start. Example: 12:00 to 12:30 gives
            // 1800 seconds, half of that is 900, and the midpoint is 12:15.
            if (seconds > 0) {

                int halfSeconds = (int) seconds / 2;

                Calendar c = Calendar.getInstance();
                c.setTime(startDate);
                c.add(Calendar.SECOND,  halfSeconds);

                midPoint = ISO8601Utils.format(c.getTime());
            }

        } catch (ParseException e) {

        }
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getMidPoint() {
        return midPoint;
    }

    public void setMidPoint(String midPoint) {
        this.midPoint = midPoint;
    }

    public String getFormattedTimeStr() {
        return formattedTimeStr;
    }

    public void setFormattedTimeStr(String formattedTimeStr) {
        this.formattedTimeStr = formattedTimeStr;
    }
}
