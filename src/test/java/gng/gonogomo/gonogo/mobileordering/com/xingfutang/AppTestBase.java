package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server replacement of stubs/server, started once per
 * test class (so a test changes no account or data that another test of its class relies on); the
 * app reaches it through the api.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The rows of the home screen's list: the data's locations Downtown (Square, Orlando) and Riverside (Clover, Seattle). */
    public static final int DOWNTOWN = 0, RIVERSIDE = 1;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets a free port be chosen; the returned value is what the app reads as api.host.
        System.setProperty("api.host", StubServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
        // The property is cleared so that a later class cannot reach the stopped server.
        System.clearProperty("api.host");
    }

    /**
     * As in a new process: the app's statics, which outlive one test's Application, reset (order
     * state, token) and using this test's preferences; the device online (its network validated), in UTC.
     */
    @Before
    public void newProcess() {
        // The active network is given the capabilities of a working connection: internet,
        // validated and not suspended.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The statics may still hold the previous test's preferences, so they are pointed at this
        // test's Application.
        Helpers.settings = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        Helpers.resetGlobalVariables();
        // A new token, so that no session from the previous test carries over.
        Helpers.jwt = new CustomObjects.JWT();
        // UTC is the default; menu() switches to the store's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The listener may run on Volley's threads as well as the test's, hence a synchronized set.
     */
    private static final Set<Request<?>> inFlight = Collections.synchronizedSet(new HashSet<>());
    private static RequestQueue watchedQueue;

    /** Runs the main looper until the app's requests are answered and nothing more is queued for a while. */
    public static void settle() {
        RequestQueue queue = AppApplication.getInstance().getRequestQueue();
        // Each test's Application brings a new queue. The listener is attached once per queue, and
        // requests tracked for an older queue are dropped.
        if (queue != watchedQueue) {
            watchedQueue = queue;
            inFlight.clear();
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.remove(request);
                }
            });
        }
        // settle ends once nothing is in flight and the looper has been quiet for 150 ms, or after
        // 30 s even if not. A timeout does not fail here; the caller's assertions do.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && (!inFlight.isEmpty() || System.currentTimeMillis() - quietSince < 150)) {
            // Running queued work resets the quiet timer. For example, a response posted at 100 ms
            // restarts the 150 ms wait.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            try {
                // Sleeping briefly lets Volley's threads make progress between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // There are at most 100 settles; if the condition is still false, the assert fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Creates, starts and resumes the activity, then lets its requests finish. */
    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the activity visible.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Launches the activity that the given one started last, checking that it is of the expected class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second next() for the same start finds
        // none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " was not started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    private static boolean started(Activity from, Class<?> screen) {
        // Peeking leaves the intent in place for next().
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null && screen.getName().equals(intent.getComponent().getClassName());
    }

    /** The activity paused and resumed, as when a screen it started closes. */
    public static void resume(Activity activity) {
        // Pause and resume only; onStop and onStart are not called.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps the row of the activity's ListView. */
    public static void tapRow(Activity activity, int listId, int position) {
        shadowOf((ListView) activity.findViewById(listId)).performItemClick(position);
        settle();
    }

    /** The RecyclerView's row at the position, laid out as on a tall screen. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Two passes: rows added or animated by the first layout are placed by the second. The
        // 20000 px height binds every row; a position outside it has no holder, and the line below
        // throws.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            if (list.getItemAnimator() != null) {
                list.getItemAnimator().endAnimations();
            }
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row of the RecyclerView that shows the text on a line of its own. */
    public static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // Lays the list out, so rows can be looked up by position below.
        row(activity, listId, 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The leading "\n" makes the match cover whole lines, so "Pay" does not match a line
            // "Payment".
            if (("\n" + texts(row)).contains("\n" + text + "\n")) {
                return row;
            }
        }
        throw new AssertionError("No row " + text + " in\n" + texts(list));
    }

    /** Every visible text on the activity's window, one per line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every visible text in the view and its children, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line. EditText is a TextView, so typed text is included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the activity's view. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the activity's field. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the text into the activity's field and moves the focus off it, as leaving the field does. */
    public static void typeAndLeave(Activity activity, int id, String text) {
        type(activity, id, text);
        // Focus is taken and then cleared, so the field's focus-lost handling runs.
        activity.findViewById(id).requestFocus();
        activity.findViewById(id).clearFocus();
        settle();
    }

    /**
     * The dialog shown last that is still showing, progress dialogs left out (a screen hides its own
     * when covered, which a test's next screen does not do; one shown after an alert may be hidden).
     */
    private static Dialog shown() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search goes from the most recently shown dialog backwards.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof ProgressDialog)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The visible texts of the dialog showing (an alert's title, message and buttons), or "". */
    public static String dialogTexts() {
        return shown() == null ? "" : texts(shown().getWindow().getDecorView());
    }

    /** Taps a button of the dialog showing: android.R.id.button1 (positive), button2 (negative) or button3 (neutral). */
    public static void dialogClick(int button) {
        // Throws NullPointerException when no dialog is showing.
        shown().findViewById(button).performClick();
        settle();
    }

    /** Types the text into the first field of the dialog showing. */
    public static void dialogType(String text) {
        // Throws NullPointerException if the dialog has no EditText.
        firstField(shown().getWindow().getDecorView()).setText(text);
    }

    private static EditText firstField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first, in child order: the first field found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText field = firstField(((ViewGroup) view).getChildAt(i));
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    /** Launches the launcher, LoginActivity, and signs in with the given name or email and password. */
    public static LoginActivity logIn(String user, String password) {
        return logIn(launch(LoginActivity.class), user, password);
    }

    /** Signs in on the login screen with the given name or email and password. */
    public static LoginActivity logIn(LoginActivity login, String user, String password) {
        type(login, R.id.editText_Username, user);
        type(login, R.id.editText_Password, password);
        click(login, R.id.button_Login);
        return login;
    }

    /** Signs in from the launcher with the given account and returns the home screen it opens. */
    public static HomeMaps_Activity signIn(String username, String password) {
        return next(logIn(username, password), HomeMaps_Activity.class);
    }

    /** The launcher's "Continue as Guest": the home screen. */
    public static HomeMaps_Activity guestHome() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_skip);
        return next(login, HomeMaps_Activity.class);
    }

    /** Opens the home screen's settings panel and the screen that its label leads to. */
    public static <T extends Activity> T fromSettings(HomeMaps_Activity home, int label, Class<T> screen) {
        click(home, R.id.home_settings_btn);
        click(home, label);
        return next(home, screen);
    }

    /** Registration as a guest reaches it: the settings panel's "Sign In / Register", then "Register" on the login screen. */
    public static RegistrationActivity registration() {
        LoginActivity login = fromSettings(guestHome(), R.id.maps_biz_settings_signout_lbl, LoginActivity.class);
        click(login, R.id.button_registration);
        return next(login, RegistrationActivity.class);
    }

    /** Fills the registration form for a new user: email name@example.com, password Newbie123!, zip 32803. */
    public static void fillRegistration(RegistrationActivity form, String name) {
        type(form, R.id.editText_Email, name + "@example.com");
        type(form, R.id.editText_Confirm_Email, name + "@example.com");
        type(form, R.id.editText_Username, name);
        type(form, R.id.editText_Password, "Newbie123!");
        type(form, R.id.editText_Confirm_Password, "Newbie123!");
        type(form, R.id.editText_Zip, "32803");
    }

    /** From home, the order button of the location (DOWNTOWN or RIVERSIDE), OK to the guest prompt: its order types. */
    public static OrderTypeActivity orderTypes(HomeMaps_Activity home, int location) {
        row(home, R.id.home_map_list_rV, location).findViewById(R.id.maps_biz_order_btn).performClick();
        settle();
        // Only a guest is asked this.
        if (dialogTexts().startsWith("Continue as guest user?")) {
            dialogClick(android.R.id.button1);
        }
        return next(home, OrderTypeActivity.class);
    }

    /**
     * From home to the menu: the location's order type on the given row (table 12 where it asks for
     * a table), ASAP; the device takes the store's time zone.
     */
    public static SelectFood_Activity menu(HomeMaps_Activity home, int location, int typeRow) {
        // The zone is set before the order screens open, so the ASAP time is taken in the store's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone(location == DOWNTOWN ? "America/New_York" : "America/Los_Angeles"));
        OrderTypeActivity types = orderTypes(home, location);
        tapRow(types, R.id.lV_order_type, typeRow);
        Activity before = types;
        // Only an order type that asks for a table starts DeliveryInfoActivity; the others go
        // straight to the order time.
        if (started(types, DeliveryInfoActivity.class)) {
            DeliveryInfoActivity table = next(types, DeliveryInfoActivity.class);
            ListView fields = table.findViewById(R.id.lV_delivery_info);
            // populateItems creates the ListView's children, without which getChildAt(0) is null.
            shadowOf(fields).populateItems();
            ((TextView) fields.getChildAt(0).findViewById(R.id.eT_cot)).setText("12");
            click(table, R.id.btn_address_submit);
            before = table;
        }
        OrderTimeActivity time = next(before, OrderTimeActivity.class);
        click(time, R.id.btn_asap_time);
        click(time, R.id.btn_confirm_time_submit);
        return next(time, SelectFood_Activity.class);
    }

    /** From the launcher to checkout, as a guest (user null) or signed in as tester or casual, with the item on the given menu row. */
    public static Checkout_Activity checkout(String user, int location, int itemRow) {
        return checkout(user, location, 0, itemRow, 1);
    }

    /** As above, with the order type on the given row and the item's quantity. */
    public static Checkout_Activity checkout(String user, int location, int typeRow, int itemRow, int quantity) {
        // Any name other than tester gets casual's password.
        HomeMaps_Activity home = user == null ? guestHome() : signIn(user, user.equals("tester") ? "Tester123!" : "Casual123!");
        return order(home, location, typeRow, itemRow, quantity);
    }

    /** From home to checkout, as above. */
    public static Checkout_Activity order(HomeMaps_Activity home, int location, int typeRow, int itemRow, int quantity) {
        return checkoutFrom(menu(home, location, typeRow), itemRow, quantity);
    }

    /** From the menu to checkout: the item on the given row with its default options, in the quantity; no to an upsell. */
    public static Checkout_Activity checkoutFrom(SelectFood_Activity food, int itemRow, int quantity) {
        row(food, R.id.select_food_list_rV, itemRow).performClick();
        settle();
        click(food, R.id.map_confirm_btn);
        SelectOptions_Activity options = next(food, SelectOptions_Activity.class);
        // The item starts at quantity 1, and each tap adds one; for example, quantity 3 takes two
        // taps.
        for (int i = 1; i < quantity; i++) {
            row(options, R.id.select_options_list_rV, 0).findViewById(R.id.so_item_add_btn).performClick();
        }
        click(options, R.id.addToOrder_btn);
        food = next(options, SelectFood_Activity.class);
        shadowOf(food).clickMenuItem(R.id.foodbasket);
        settle();
        // The upsell is declined only when it shows.
        if (food.findViewById(R.id.upsell_view).getVisibility() == View.VISIBLE) {
            click(food, R.id.upsell_neg_btn);
        }
        // The basket may ask for the time again before checkout.
        if (started(food, OrderTimeActivity.class)) {
            OrderTimeActivity time = next(food, OrderTimeActivity.class);
            click(time, R.id.btn_confirm_time_submit);
            return next(time, Checkout_Activity.class);
        }
        return next(food, Checkout_Activity.class);
    }

    /** A view of checkout's sections, laid out. */
    private static <T extends View> T find(Checkout_Activity co, int id) {
        // Lays out checkout's list, so its sections' views exist before findViewById.
        row(co, R.id.rvCheckoutActivity, 0);
        return co.findViewById(id);
    }

    /** Taps a view of checkout's sections. */
    public static void tap(Checkout_Activity co, int id) {
        find(co, id).performClick();
        settle();
    }

    /** Types into a field of checkout's sections. */
    public static void type(Checkout_Activity co, int id, String text) {
        ((TextView) find(co, id)).setText(text);
        settle();
    }

    /** Taps the "+" of checkout's payment section. */
    public static void tapAdd(Checkout_Activity co) {
        row(co, R.id.rvCheckoutActivity, "Payment").findViewById(R.id.co_header_action_btn).performClick();
        settle();
    }

    /** Fills the card form of PaymentInfoActivity with the card number (12/30, 123, Ann Lee, 98101) and taps save. */
    public static void fillCard(Activity form, String number) {
        type(form, R.id.editText_card_number, number);
        type(form, R.id.editText_card_expiry, "12/30");
        type(form, R.id.editText_card_cvv, "123");
        type(form, R.id.editText_card_name, "Ann Lee");
        type(form, R.id.editText_card_zip, "98101");
        click(form, R.id.button_save_card);
    }

    /** Fills checkout's customer name, phone and email. */
    public static void fillContact(Checkout_Activity co) {
        type(co, R.id.co_customer_name_tF, "Ann Lee");
        type(co, R.id.co_customer_phone_tF, "407-555-0000");
        type(co, R.id.co_customer_email_tF, "ann@example.com");
    }

    /** Taps pay, continuing when asked to confirm a future time (the store is closed). */
    public static void pay(Checkout_Activity co) {
        click(co, R.id.pay_total_btn);
        // When the store is closed, pay asks "Wait a min!" first, and this confirms it.
        if (dialogTexts().startsWith("Wait a min!")) {
            dialogClick(android.R.id.button1);
        }
    }

    /** Pays with the gift card: the gift tender, its number in the dialog of the payment section's "+", the contact, pay. */
    public static void payByGiftCard(Checkout_Activity co, String number) {
        tap(co, R.id.payment_type_2_btn);
        tapAdd(co);
        dialogType(number);
        dialogClick(android.R.id.button1);
        fillContact(co);
        pay(co);
    }

    /** A server answer's JSON text as the app's parser maps it. */
    public static HashMap<String, Object> json(String text) throws Exception {
        return Helpers.breakJsonObject(new JSONObject(text));
    }

    /** A map of the given keys and values. */
    public static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Keys and values are taken in pairs. An odd count throws ArrayIndexOutOfBoundsException,
        // a key that is not a String throws ClassCastException, and a repeated key keeps its last
        // value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
