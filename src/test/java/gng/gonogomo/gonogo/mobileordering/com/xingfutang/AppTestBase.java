package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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
 * test class; the app reaches it through the api.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("api.host", StubServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
        System.clearProperty("api.host");
    }

    /**
     * The device is online (its network validated), and the app's statics, which outlive one
     * test's Application, use this test's preferences, as in a new process.
     */
    @Before
    public void onlineDevice() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Helpers.settings = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
    }

    private static final Set<Request<?>> inFlight = Collections.synchronizedSet(new HashSet<>());
    private static RequestQueue watchedQueue;

    /** Runs the main looper until the app's requests are answered and nothing more is queued for a while. */
    public static void settle() {
        RequestQueue queue = AppApplication.getInstance().getRequestQueue();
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
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && (!inFlight.isEmpty() || System.currentTimeMillis() - quietSince < 150)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes the activity, then lets its requests finish. */
    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Launches the activity that the given one started last, checking that it is of the expected class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " was not started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Every visible text on the activity's window, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The visible texts of the dialog shown last (an alert's title, message and buttons). */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Types the text into the activity's field. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the text into the activity's field and moves the focus off it, as leaving the field does. */
    public static void typeAndLeave(Activity activity, int id, String text) {
        type(activity, id, text);
        activity.findViewById(id).requestFocus();
        activity.findViewById(id).clearFocus();
        settle();
    }

    /** Types the text into the first field of the dialog shown last. */
    public static void dialogType(String text) {
        firstField(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
    }

    private static EditText firstField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText field = firstField(((ViewGroup) view).getChildAt(i));
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /** Taps a button of the alert shown last: android.R.id.button1 (positive), button2 (negative) or button3 (neutral). */
    public static void dialogClick(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    /** The device loses its validated network. */
    public static void offline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    /** Launches the launcher, LoginActivity, and signs in with the given name or email and password. */
    public static LoginActivity logIn(String user, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.editText_Username, user);
        type(login, R.id.editText_Password, password);
        click(login, R.id.button_Login);
        return login;
    }

    /**
     * The guest's walk to the menu: Login's "Continue as Guest", Downtown (101) on the map list,
     * OK on the guest prompt, Pickup, ASAP; returns the menu screen.
     */
    public static SelectFood_Activity openMenuAsGuest() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_skip);
        HomeMaps_Activity home = next(login, HomeMaps_Activity.class);
        RecyclerView locations = home.findViewById(R.id.home_map_list_rV);
        for (int i = 0; i < locations.getChildCount(); i++) {
            View row = locations.getChildAt(i);
            if (row.findViewById(R.id.maps_biz_order_btn) != null && texts(row).contains("Downtown")) {
                row.findViewById(R.id.maps_biz_order_btn).performClick();
                break;
            }
        }
        settle();
        if (dialogTexts().startsWith("Continue as guest user?")) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        OrderTypeActivity types = next(home, OrderTypeActivity.class);
        shadowOf((ListView) types.findViewById(R.id.lV_order_type)).performItemClick(0);
        settle();
        OrderTimeActivity time = next(types, OrderTimeActivity.class);
        click(time, R.id.btn_asap_time);
        click(time, R.id.btn_confirm_time_submit);
        return next(time, SelectFood_Activity.class);
    }

    /** Every visible text in the view and its children, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    /** Signs in from the launcher with the given account and returns the home screen it opens. */
    public static HomeMaps_Activity signIn(String username, String password) {
        return next(logIn(username, password), HomeMaps_Activity.class);
    }

    /** Taps the button with the given label on the dialog shown last. */
    public static void tapDialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = findButton(dialog.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
        settle();
    }

    private static View findButton(View view, String label) {
        if (view instanceof android.widget.Button && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
