/*
 * Shows the user's notifications as a list of message text with a formatted send date under each.
 * onCreate pads the content on newer devices, builds and shows a blocking progress dialog, then
 * calls getNotificationData. The HznCalls.pullUserNotifications callback fills two parallel lists,
 * messages and dates, kept index-aligned, which the inner adapter reads by row position. An empty
 * or missing result swaps the list for the no-data text and image, and a failed or unflagged
 * response opens an alert. The progress dialog is hidden at the end of the callback through a
 * UI-thread post.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {
    private TextView mTvnoData;
    private ImageView mIvnoData;
    private ListView listview;
    private ProgressDialog mDialog;

    private static JSONObject jObject = new JSONObject();
    /**
     * Parallel to datesArray: index i in both lists is the same notification, and getView reads
     * both at one position, so their sizes must match.
     */
    private final ArrayList<String> notificationsArray = new ArrayList<String>();
    private final ArrayList<String> datesArray = new ArrayList<String>();
    private CustomAdapter customAdapter = new CustomAdapter();


    /**
     * Dismisses the dialog created in onCreate so it is not left attached to a destroyed window;
     * this relies on onCreate having set mDialog.
     */
    protected void onDestroy() {
        super.onDestroy();
        mDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // Edge to edge support in Android 15
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM && Helpers.hasFrontCamera(NotificationsActivity.this)) {
            View contentView = findViewById(android.R.id.content);

            // Fetch the default action bar height if needed
            TypedValue typedValue = new TypedValue();
            // Stays 0 when the theme does not resolve actionBarSize, so the top padding then
            // becomes -15 pixels.
            int actionBarHeight = 0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                // Converts the theme dimension to pixels for this display, e.g. a 56dp bar at
                // density 2.0 gives 112, and 97 after the subtraction below.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
            actionBarHeight -= 15;

            // Apply padding
            contentView.setPadding(0, actionBarHeight, 0, 0);
        }

        // Built before showDialog; being non-cancelable, it stays up until hideDialog runs.
        mDialog = new ProgressDialog(NotificationsActivity.this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);
        showDialog();

        mTvnoData = (TextView) findViewById(R.id.textView_no_data);
        mIvnoData = (ImageView) findViewById(R.id.imageView_no_data);

        listview = (ListView) findViewById(R.id.lv_notifications);
        // Replaces the adapter made by the field initializer; both read the same two lists, so
        // either sees the loaded data.
        customAdapter = new CustomAdapter();

        getNotificationData();
    }

    /**
     * Call only after both lists are filled, since the adapter reads them directly and gets its
     * row count from notificationsArray.
     */
    public void setupList() {
        listview.setAdapter(customAdapter);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the rows and returns true, so the long press is consumed.
                customAdapter.notifyDataSetChanged();
                return true;
            }
        });

        hideDialog();
    }

    private void getNotificationData() {
        // Clearing first means a repeat call rebuilds the lists rather than appending duplicate
        // rows.
        notificationsArray.clear();
        datesArray.clear();

        HznCalls.pullUserNotifications(data -> {
            if (data.get("_success") != null) {
                // Only a Boolean TRUE counts as success; any other value, such as the string
                // "true", takes the error path.
                if (Boolean.TRUE.equals(data.get("_success"))) {
                    if (data.get("_data") != null) {
                        // Unchecked cast: "_data" must be a list of maps, each read below for a
                        // "message" and an ISO 8601 "sentOn" string.
                        ArrayList<HashMap<String,Object>> notificationsData = (ArrayList<HashMap<String,Object>>)data.get("_data");
                        if (notificationsData != null && !notificationsData.isEmpty()) {
                            for (int i = 0; i < notificationsData.size(); i++) {
                                HashMap<String,Object> tmpData = notificationsData.get(i);
                                String message = (String)tmpData.get("message");
                                String sentOnIso8601Val = (String)tmpData.get("sentOn");
                                if (sentOnIso8601Val != null) {
                                    try {
                                        // Parse the ISO 8601 Date string
                                        Date sentOnDate = ISO8601Utils.parse(sentOnIso8601Val, new ParsePosition(0));
                                        // Build the new string format for the notification's date
                                        SimpleDateFormat formatterReceiptDate = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);
                                        // Set the fully formatted date string
                                        datesArray.add(formatterReceiptDate.format(sentOnDate));;
                                    } catch (ParseException e) {
                                        // An empty string keeps datesArray the same length as
                                        // notificationsArray when a date cannot be parsed.
                                        datesArray.add("");
                                    }
                                } else {
                                    // Keep dates aligned with the messages
                                    datesArray.add("");
                                }
                                // Add the information to the Array List
                                notificationsArray.add(message);
                            }
                            // Populate the View
                            setupList();
                        } else {
                            // No data was found. Alert the user
                            listview.setVisibility(View.GONE);
                            mTvnoData.setVisibility(View.VISIBLE);
                            mIvnoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No data was found. Alert the user
                        listview.setVisibility(View.GONE);
                        mTvnoData.setVisibility(View.VISIBLE);
                        mIvnoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    showNotificationFetchError();
                }
            } else {
                showNotificationFetchError();
            }
            // Runs after every branch, including the error alerts, so the blocking dialog comes
            // down once the response is handled.
            hideDialog();
        });
    }

    /**
     * A cancelable alert whose single Ok button just closes it; the list stays unpopulated.
     */
    private void showNotificationFetchError() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(NotificationsActivity.this);
        dialog.setTitle("Oops..");
        dialog.setMessage("We're not able to pull your account info. Please make sure you are logged in and you have a network connection.");
        dialog.setCancelable(true);

        dialog.setPositiveButton("Ok", (dialog12, id) -> dialog12.cancel());

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Posts to the UI thread so it can be called from any thread.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        });
    }

    private void hideDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.hide();
            }
        });
    }

    /**
     * Builds rows straight from notificationsArray and datesArray rather than through item
     * objects.
     */
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notificationsArray.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int pos, View child, ViewGroup parent) {
            // Inflates a fresh row on each call and does not reuse the recycled child view.
            View row = getLayoutInflater().inflate(R.layout.layout_listview_notifications, parent, false);
            TextView notification = (TextView) row.findViewById(R.id.textView_notification);
            TextView date = (TextView) row.findViewById(R.id.textView_date);

            notification.setText(notificationsArray.get(pos));
            date.setText(datesArray.get(pos));

            return row;
        }

    }


}
