/*
 * Robolectric journey tests that drive activities against the in-process StubServer through
 * AppTestBase helpers. They cover the notification list, push handling and token upload, order
 * history and reorder, the support email and hidden links, and the rating prompt. signIn,
 * fromSettings, click and next step from screen to screen, and settle lets pending calls finish.
 * texts and dialogTexts give newline-separated screen text, which is compared by prefix or
 * substring.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Notifications (J26), order history and reorder (J27), support email and links (J30) and the rating prompt (J32). */
public class HistoryAndLinksTest extends AppTestBase {

    @Test
    public void notificationsListTheAccountsMessagesWithTheirDates() {
        // Signs in, then opens the notifications screen from the home screen's settings menu.
        NotificationsActivity list = fromSettings(signIn("tester", "Tester123!"), R.id.maps_biz_settings_notifications_lbl, NotificationsActivity.class);
        assertTrue(texts(list).startsWith("Welcome to Sample Tea House!\nJan 01, 2024 12:00 PM\n"));
    }

    @Test
    public void aPushWithANotificationIsShownAndOpensHomeAndANewTokenIsSentToTheServerAtSignIn() {
        // Builds the messaging service directly, so onMessageReceived and onNewToken can be called
        // without Firebase delivering anything.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("orderId", "5001");
        // A data-only message carries no notification part and is expected to post nothing.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // The notification payload as FCM delivers it.
        Bundle push = new Bundle();
        // gcm.n.e marks the bundle as a notification message, and RemoteMessage.getNotification
        // reads the title and body from the gcm.notification keys.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", "Order ready");
        push.putString("gcm.notification.body", "Your tea is ready for pickup.");
        service.onMessageReceived(new RemoteMessage(push));
        // getNotification(0) looks up by id 0, so the service is expected to post under that id.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Order ready / Your tea is ready for pickup.", shadowOf(shown).getContentTitle() + " / " + shadowOf(shown).getContentText());
        assertEquals(HomeMaps_Activity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The token is only recorded here; it is expected to reach the stub server as user u1's
        // token at the next sign-in.
        service.onNewToken("push-token-42");
        signIn("tester", "Tester123!");
        assertEquals("push-token-42", StubServer.pushToken("u1"));
    }

    @Test
    public void orderHistoryShowsASectionPerOrderAndReorderStartsAnOrderAtItsLocation() {
        HomeMaps_Activity home = signIn("tester", "Tester123!");
        // A cash order placed earlier on this account: a tea with two options, and chicken with a note.
        HashMap<String, Object> half = new HashMap<>(Collections.singletonMap("modifierId", "m2"));
        HashMap<String, Object> foam = new HashMap<>(Collections.singletonMap("modifierId", "m6b"));
        foam.put("parentId", "m6");
        HashMap<String, Object> tea = new HashMap<>(Collections.singletonMap("menuItemId", "1001"));
        tea.put("modifiers", Arrays.asList(half, foam));
        HashMap<String, Object> chicken = new HashMap<>(Collections.singletonMap("menuItemId", "1005"));
        chicken.put("quantity", 2);
        chicken.put("comment", "NOTE: extra crispy");
        HashMap<String, Object> order = new HashMap<>(Collections.singletonMap("locationId", "101"));
        order.put("orderTypeId", "1");
        order.put("tenderId", "2");
        order.put("orderDate", "2024-03-14T14:05:00+0000");
        order.put("lineItems", Arrays.asList(tea, chicken));
        // createOrder answers through the callback; settle() lets that answer arrive before
        // history is opened.
        HznCalls.createOrder(order, result -> assertEquals(true, result.get("_success")));
        settle();

        OrderHistoryActivity history = fromSettings(home, R.id.maps_biz_settings_order_history_lbl, OrderHistoryActivity.class);
        View reorder = row(history, R.id.recycler_view, 0).findViewById(R.id.buttonz_reorder);
        // The screen text is cut before the content that follows the order section. The +0000 time
        // 14:05 is expected to show as 02:05 PM.
        assertEquals("Ready At: 03/14/2024\n02:05 PM\nDowntown\nReorder\nBrown Sugar Boba Milk\n50% sugar\nRegular Cheese foam\n"
                + "Popcorn Chicken\nNote:\nNOTE: extra crispy\n", texts(history).substring(0, texts(history).indexOf("Xing")));

        // Reorder is expected to set the static OrderTypeActivity.currLocation to the order's
        // location 101 and open the order types with Pickup listed first.
        reorder.performClick();
        OrderTypeActivity types = next(history, OrderTypeActivity.class);
        assertEquals("101", OrderTypeActivity.currLocation.getNtwkid());
        assertTrue(texts(types).startsWith("Pickup\n"));

        // Another account's history is its own.
        click(home, R.id.home_settings_btn);
        // Signs out, then logs in as the casual account from the login screen that follows.
        click(home, R.id.maps_biz_settings_signout_lbl);
        home = next(logIn(next(home, LoginActivity.class), "casual", "Casual123!"), HomeMaps_Activity.class);
        history = fromSettings(home, R.id.maps_biz_settings_order_history_lbl, OrderHistoryActivity.class);
        // The whole screen text is the assertion message, so a failure shows what was listed.
        assertFalse(texts(history), texts(history).contains("Brown Sugar Boba Milk"));
    }

    @Test
    public void emailSupportWritesToTheBusinessSupportAddressAndTheBrandShowsNoFaqOrLinks() {
        HomeMaps_Activity home = guestHome();
        click(home, R.id.home_settings_btn);
        // The three rows are expected to be GONE. The clicks below check that their labels still
        // start nothing.
        for (int row : new int[]{R.id.maps_biz_settings_faq_ll, R.id.maps_biz_settings_link1_ll, R.id.maps_biz_settings_link2_ll}) {
            assertEquals(View.GONE, home.findViewById(row).getVisibility());
        }
        click(home, R.id.maps_biz_settings_faq_lbl);
        click(home, R.id.maps_biz_settings_link1_lbl);
        click(home, R.id.maps_biz_settings_link2_lbl);
        // peek leaves the queue untouched, so the next started activity read below is the mail
        // intent.
        assertNull(shadowOf(home).peekNextStartedActivity());

        click(home, R.id.maps_biz_settings_email_support_lbl);
        Intent mail = shadowOf(home).getNextStartedActivity();
        // ACTION_SENDTO with a bare mailto: leaves the recipients to EXTRA_EMAIL and EXTRA_CC.
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getData());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("HELP - Need Support on Android - Sunny Leaf", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.2"));
    }

    @Test
    public void withoutAnEmailAppSupportSaysSo() {
        HomeMaps_Activity home = guestHome();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves. The app is expected to catch it and show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(home, R.id.home_settings_btn);
        click(home, R.id.maps_biz_settings_email_support_lbl);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    /** Each completed order counts one run; the prompt comes on the home screen after the second. */
    private static HomeMaps_Activity homeAfterTwoOrders() {
        // The run count must be raised before guestHome builds the screen, because the prompt is
        // asserted as soon as home starts.
        Helpers.incrementAppRuns();
        Helpers.incrementAppRuns();
        HomeMaps_Activity home = guestHome();
        assertTrue(dialogTexts().startsWith("Rate Sunny Leaf\n"));
        return home;
    }

    @Test
    public void ratePromptComesOnceAndOpensTheStore() {
        HomeMaps_Activity home = homeAfterTwoOrders();
        // button1 is the dialog's positive button.
        dialogClick(android.R.id.button1);
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getData().toString());
        // A second home start after rating must not bring the prompt back.
        guestHome();
        assertFalse(dialogTexts().startsWith("Rate"));
    }

    @Test
    public void withoutAStoreAppTheRatingOpensTheWebListing() {
        HomeMaps_Activity home = homeAfterTwoOrders();
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + home.getPackageName());
        // Only the https listing gets a resolver. With checkActivities on, the market: intent
        // finds no handler, and the fallback is expected to open the web address.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialogClick(android.R.id.button1);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }
}
