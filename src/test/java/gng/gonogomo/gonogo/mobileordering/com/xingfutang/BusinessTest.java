/*
 * Checks how CustomObjects.Business reads a partner's JSON, passed through json() so it is mapped
 * as the app's parser maps a server answer. The first test splits partner constants over two maps
 * of one list and expects keys from both, plus the guest, refresh and legacy tokens and the
 * minimum version. The second gives one location with two hour sets and two order types, and
 * expects the order types sorted, each tied to an hour set, and the week's periods and
 * availability text built from them.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.AppTestBase.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The partner record as the home screen builds it from the _data of business/partner/{id}/data. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    @Test
    public void partnerConstantsAreReadFromEveryMapOfTheListAndTokensFromTheRecord() throws Exception {
        // The text uses single quotes, which org.json's JSONObject accepts; flags come in mixed
        // forms: the string '1' and the boolean true both read as true, and '0' as false.
        CustomObjects.Business biz = new CustomObjects.Business(json("{'locations':[],"
                + "'constants':[{'hasLoyalty':'1','tipAmt1':1.5,'supportEmail':'help@tea.example','baseColor_app':'10,20,30'},"
                + "{'hasMobilePay':true,'notesCharLength':120,'showEarn':'0'}],"
                + "'guestToken':'g-token','guestRefreshToken':'g-refresh','legacyToken':null,'minVersion':'1.3'}"));

        CustomObjects.LocationConstants constants = biz.getConstants();
        assertTrue(constants.getHasLoyalty());
        assertTrue(constants.getHasMobilePay());
        assertFalse(constants.getShowEarn());
        // A delta of 0 asks for exact equality, which holds because 1.5 is exactly representable
        // as a double.
        assertEquals(1.5, constants.getTipAmt1(), 0);
        assertEquals(120, constants.getNotesCharLength());
        assertEquals("help@tea.example", constants.getSupportEmail());
        assertEquals("10,20,30", constants.getBaseColor_app());
        // Keys the partner leaves out read as unset: empty text, false, and -1 (no default tip).
        assertEquals("", constants.getSupportEmailCC());
        assertFalse(constants.getVerifyPhone());
        assertEquals(-1, constants.getTipDefaultPos());
        assertEquals("g-token", biz.getGuestToken());
        assertEquals("g-refresh", biz.getGuestRefreshToken());
        // The legacyToken given as JSON null reads back as empty text.
        assertEquals("", biz.getLegacyToken());
        assertEquals("1.3", biz.getMinVersion());
    }

    @Test
    public void locationLinksEachOrderTypeToItsHourSetOrTheDefaultOne() throws Exception {
        StringBuilder allWeek = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            // Day 6 wraps to dayCutoff 0 through the modulo, so the seven mappings span the whole
            // week.
            allWeek.append(day == 0 ? "" : ",").append("{'dayStart':'").append(day).append("','dayCutoff':'")
                    .append((day + 1) % 7).append("','startUTC':'00:00','cutoffUTC':'00:00'}");
        }
        // Type a has dispOrder 2 and hour set 20, b has dispOrder 1 and no set, and set 10 is the
        // default; so after sorting, b (delivery) is first with set 10 and a (pickup) second with
        // set 20 and its EST.
        CustomObjects.Business biz = new CustomObjects.Business(json("{'locations':[{'businessname':'Tea',"
                + "'loc_shortName':'Downtown','Latitude':'40.7','Longitude':'-74.0','isActive':'1',"
                + "'constants':[{'futureOrdersMaxDays':'7','tipDefaultPos':2}],"
                + "'hourSets':[{'hourSetID':'10','isDefault':'1','mappings':[" + allWeek + "]},"
                + "{'hourSetID':'20','timeZoneAbb':'EST','mappings':[" + allWeek + "]}],"
                + "'orderTypes':[{'orderTypeID':'a','dispOrder':'2','orderType':'pickup','hourSetID':'20'},"
                + "{'orderTypeID':'b','dispOrder':'1','orderType':'delivery'}]}]}"));

        assertEquals(1, biz.getLocations().size());
        Business_Details_Model location = biz.getLocations().get(0);
        assertEquals("Downtown", location.getName());
        // The value comes from the location's own constants, not the partner's.
        assertEquals(2, location.getConstants().getTipDefaultPos());
        // Order types come sorted by display order; one without an hour set takes the default set.
        assertEquals("delivery", location.getOrderTypes().get(0).getOrderType());
        assertEquals("10", location.getOrderTypes().get(0).getHourSet().getHourSetID());
        assertEquals("EST", location.getOrderTypes().get(1).getHourSet().getTimeZoneAbb());
        // Open every day, so the week ahead holds periods and both order types are available.
        assertFalse(location.getHours().get(0).getTimePeriods().isEmpty());
        assertEquals("Available for Delivery & Pickup", location.getAvailOtStr());
        // isActive, given as the string '1', reads as true.
        assertTrue(location.getIsActive());
    }
}
