/*
 * Unit tests that give CreateObjects hand-built JSON maps and lists and check what it builds:
 * checkout totals, user offers and saved credit cards. The tests share static state:
 * MapsActivity.glblConstants, Checkout_Activity.selectedTip and Helpers.settings. The @After hook
 * restores the first two between tests. Card values are encrypted through CreateObjects.encryptMsg
 * itself, so decryption is checked as a round trip and no fixed ciphertext is needed.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.AppTestBase.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CreateObjects turning server answers into checkout totals, reward offers and saved cards. */
@RunWith(RobolectricTestRunner.class)
public class CreateObjectsTest {

    /**
     * Runs after each test because the tip test and the wallet test change these statics. A
     * leftover avs_zip flag or tip index would change the results of later tests.
     */
    @After
    public void reset() {
        MapsActivity.glblConstants.clear();
        // Assigning a new Tip, rather than clearing fields, drops everything createTotals or a
        // test set on the shared instance.
        Checkout_Activity.selectedTip = new CustomObjects.Tip();
    }

    /**
     * Encrypts with the UTF-8 bytes of key and iv, then Base64-encodes the result. Base64.DEFAULT
     * ends its output with a line break, so callers trim it before splicing the text into JSON.
     */
    private static String encrypt(String text, String key, String iv) throws Exception {
        byte[] bytes = CreateObjects.encryptMsg(text, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), iv.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Test
    public void totalsKeepTheFirstFeeAndDiscountAndAnEmptyAnswerStaysUnloaded() throws Exception {
        // Amounts arrive both as strings and as numbers. Only the first fee entry is expected to
        // be kept, with its '50' read as the int 50. A minOrderAmt of null is expected to come
        // back as 0.
        CustomObjects.Totals totals = CreateObjects.createTotals(json("{'subTotal':1000,'tax':80,'tip':150,'total':1180,"
                + "'fees':[{'name':'Service','amount':'50'},{'name':'Other','amount':99}],"
                + "'discounts':[{'name':'','amount':'100','isAuto':true}],'minOrderAmt':null}"));

        assertEquals(1180, totals.getTotal());
        assertEquals("Service", totals.getFee().get("name"));
        assertEquals(50, totals.getFee().get("amount"));
        assertEquals(100, (int) totals.getDiscount().getAmount());
        assertTrue(totals.getDiscount().isAuto());
        assertEquals(0, totals.getMinOrderAmt());

        // Checkout reads a total of -1 as "not loaded", and shows no fee or discount.
        CustomObjects.Totals empty = CreateObjects.createTotals(new HashMap<>());
        assertEquals(-1, empty.getTotal());
        // An empty answer gives an empty fee map and a zero discount rather than nulls, so
        // checkout can read both without checks.
        assertTrue(empty.getFee().isEmpty());
        assertEquals(0, (int) empty.getDiscount().getAmount());
    }

    @Test
    public void totalMadeOnlyOfTheTipIsZeroedAndTheTipReset() throws Exception {
        // Sets a non-default tip so the test can see createTotals replace it.
        Checkout_Activity.selectedTip.setBtnIdx(2);
        Checkout_Activity.selectedTip.setAmount(20);

        // The subtotal is 0 and the total of 300 equals the tip of 300, so the whole total is tip.
        // The expected result is total 0, tip 0, and the shared tip reset to a flat, user-selected
        // 0 at button 0.
        CustomObjects.Totals totals = CreateObjects.createTotals(json("{'subTotal':0,'tip':300,'total':300}"));

        assertEquals(0, totals.getTotal());
        assertEquals(0, totals.getTip());
        assertEquals(0, Checkout_Activity.selectedTip.getBtnIdx());
        assertEquals(0, Checkout_Activity.selectedTip.getAmount(), 0);
        assertTrue(Checkout_Activity.selectedTip.isFlat());
        assertTrue(Checkout_Activity.selectedTip.isUserSelected());
    }

    @Test
    public void offersWithoutDescriptionAreDroppedAndAnInvalidOneSaysWhy() throws Exception {
        // breakJsonArray turns the JSON array into the list of maps that createUserOffers takes.
        // The second offer's null description is expected to drop that offer.
        ArrayList<HashMap<String, Object>> raw = Helpers.breakJsonArray(new JSONArray("[{'id':5,'description':'Free tea',"
                + "'validityMarkers':{'item':true,'orderMin':false},'minOrderAmount':'1500','valid':false,'amount':300,"
                + "'expirationDate':'2026-12-31T23:59:59.000Z'},{'id':6,'description':null}]"));

        ArrayList<CustomObjects.UserOffer> offers = CreateObjects.createUserOffers(raw);

        assertEquals(1, offers.size());
        CustomObjects.UserOffer offer = offers.get(0);
        // The numeric id 5 is expected back as the string "5".
        assertEquals("5", offer.getId());
        // The timestamp ends in Z, so it is expected to be read as UTC and the result does not
        // depend on the device's time zone.
        assertEquals(1798761599000L, offer.getExpirationDate().getTime());
        // orderMin is false among the validity markers, so the message names the minimum order.
        // minOrderAmount '1500' shows as $15.00, which means the amount is in cents.
        assertEquals("The Free tea reward cannot be applied because your order does not meet the minimum required total of $15.00.",
                Helpers.getInvalidRewardMessage(offer));
    }

    @Test
    public void walletKeepsCardsItsStoredKeysDecryptWhenTheyMeetTheZipDemand() throws Exception {
        // Each string is 16 characters, giving 16-byte AES keys and IVs. key and iv encrypt the
        // card fields in the server answer; keyset and salt encrypt the card type and year kept in
        // settings.
        String key = "0123456789abcdef", iv = "fedcba9876543210", keyset = "abcdef0123456789", salt = "1122334455667788";
        ArrayList<HashMap<String, Object>> cards = new ArrayList<>();
        // The three cards each cover one case: m1 gets stored keys and a zip, m2 gets keys but no
        // zip, and m3 gets neither.
        for (String id : new String[]{"m1", "m2", "m3"}) {
            cards.add(json("{'methodID':'" + id + "','last4':'" + encrypt("4242", key, iv).trim() + "','fullname':'"
                    + encrypt("Ann Lee", key, iv).trim() + "','exDate':'" + encrypt("12", key, iv).trim()
                    + "','keyset':'" + keyset + "','salt':'" + salt + "','code':'raw'}"));
            if (!id.equals("m3")) {
                Helpers.settings.edit().putString("key" + id, key).putString("iv" + id, iv)
                        .putString("cardType" + id, encrypt("Visa", keyset, salt))
                        .putString("year" + id, encrypt("2030", keyset, salt)).commit();
            }
        }
        Helpers.settings.edit().putString("zipm1", "10001").commit();
        // Turns on the zip demand, so a card without a stored zip is expected to be left out.
        MapsActivity.glblConstants.put("avs_zip", "true");

        // m2 has no stored zip, which the partner demands; m3 has no stored keys.
        ArrayList<CustomObjects.CreditCard> wallet = CreateObjects.createCreditCards(cards);

        assertEquals(1, wallet.size());
        CustomObjects.CreditCard card = wallet.get(0);
        assertEquals("m1", card.getMethodID());
        assertEquals("4242", card.getCleanLast4());
        assertEquals("Ann Lee", card.getCleanFullName());
        // The decrypted month "12" and the stored year "2030" are expected to combine as month and
        // two-digit year, giving 12/30.
        assertEquals("12/30", card.getCleanExDate());
        assertEquals("Visa", card.getCleanCardType());
        assertEquals("10001", card.getCardZip());
    }
}
