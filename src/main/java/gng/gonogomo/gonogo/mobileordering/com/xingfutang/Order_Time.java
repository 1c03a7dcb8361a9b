/*
 * Pairs an ISO 8601 timestamp with a 12-hour clock string made from it. Both parsing constructors
 * run the same steps: skip a null or empty input, parse it with Gson's ISO8601Utils, then format
 * it as "hh:mm a" in the US locale. Any exception leaves the formatted string empty and prints the
 * error. When the input is null or empty, formattedTimeStr stays null, unlike the no-argument
 * constructor, which sets both fields to "".
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class Order_Time {
    private String isoTime;
    private String formattedTimeStr;

    public Order_Time() {
        this.isoTime = "";
        this.formattedTimeStr = "";
    }

    public Order_Time(String isoTime) {
        this.isoTime = isoTime;
        if(isoTime != null && !Objects.equals(isoTime, "")) {
            try {
                String isoTimeUtc = this.isoTime;
                // Parsing starts at the first character of the string.
                ParsePosition pos = new ParsePosition(0);
                Date isoDateTime = ISO8601Utils.parse(isoTimeUtc, pos);
                String localFormatteString = "hh:mm a";
                // SimpleDateFormat uses the device's default time zone. An input ending
                // "T18:05:00Z" on a device set to UTC gives "06:05 PM".
                DateFormat localFormat = new SimpleDateFormat(localFormatteString, Locale.US);

                this.formattedTimeStr = localFormat.format(isoDateTime);
            } catch (Exception e) {
                this.formattedTimeStr = "";
                System.out.println("Exception! " + e);
            }
        }
    }

    public Order_Time(HashMap<String, String> orderTime) {
        // A map without an "isoTime" key gives null, which skips formatting entirely.
        this.isoTime = orderTime.get("isoTime");
        if(isoTime != null && !Objects.equals(isoTime, "")) {
            try {
                String isoTimeUtc = this.isoTime;
                ParsePosition pos = new ParsePosition(0);
                Date isoDateTime = ISO8601Utils.parse(isoTimeUtc, pos);
                String localFormatteString = "hh:mm a";
                DateFormat localFormat = new SimpleDateFormat(localFormatteString, Locale.US);

                this.formattedTimeStr = localFormat.format(isoDateTime);
            } catch (Exception e) {
                this.formattedTimeStr = "";
                System.out.println("Exception! " + e);
            }
        }
    }

    public String getIsoTime() {
        return isoTime;
    }

    /**
     * Only isoTime changes here; formattedTimeStr keeps its old value.
     */
    public void setIsoTime(String time) {
        isoTime = time;
    }

    public String getFormattedTimeStr() {
        return formattedTimeStr;
    }

    public void setFormattedTimeStr(String formattedTimeStr) {
        this.formattedTimeStr = formattedTimeStr;
    }
}
