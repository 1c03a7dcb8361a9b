/*
 * Fetches the businesses that offer ordering from a web endpoint, shows them as a list, and runs a
 * slide-over settings sheet from the action bar's home button. onCreate binds the views, shows a
 * blocking progress dialog, asks for fine location permission, wires the sheet buttons and calls
 * pullOrderNowOptions. That call passes the reply text to queryResponseHandler, which groups rows
 * by business name into resultArray and businessNames and then calls setupList to bind
 * CustomAdapter. The adapter builds each row from resultArray. Tapping a row stores that business
 * map in MapsActivity.orderDetailDict before SelectLocationActivity opens. The home button and the
 * sheet's closing actions share tapCount, whose parity decides whether the next home tap opens or
 * closes the sheet.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNowActivity extends AppCompatActivity {

    private static final String TAG = OrderNowActivity.class.getSimpleName();
    private static final int PAGE_SIZE = 20;
    /**
     * Request code sent with the location permission request, so the permission result comes back
     * tagged with this same value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private TextView mTvnoData;
    private ImageView mIvnoData;
    private Button mBtnCancel;
    private EditText mEtSearch;
    /**
     * Parity counter for the settings sheet: an even value means it is closed and the next home
     * tap opens it. Each path that closes the sheet adds one so the parity stays in step. Example:
     * 0, home tap opens it (1), tapping the dark overlay closes it (2), the next home tap opens it
     * again.
     */
    private Integer tapCount = 0;
    private Toolbar mToolBar;
    private int loopCt = 0;
    private ImageButton mIbMapIcon;
    private Integer bizCount = 1;
    private ListView listview;
    private int offset = 0;
    private RelativeLayout darkScreen;
    private RelativeLayout settingsSheet;
    private LinearLayoutManager layoutManager;
    private RecyclerView mRvMyBusinesses;
    private boolean mIsLoading = false;
    private boolean mIsLastPage = false;
    private Button buttonPaymentInfo;
    private Button buttonUpdateAccount;
    private Button buttonContactUs;
    private Button buttonSignOut;
    private SharedPreferences settings;
    private ArrayList<CustomObjects.MenuItem> menuItemArray = new ArrayList<>();
    private ProgressDialog mDialog;
    /**
     * Holds the endpoint used by the most recent pullOrderNowOptions call.
     */
    private String url = "";
    private static MaterialDialog mErrorDialog;
    /**
     * One map per distinct business name, in the order first seen in the reply. Keys are
     * businessname, businessCategory, logourl, mo_img, businessid and locations, a list of
     * per-location maps. Entry i is list row i.
     */
    private ArrayList<HashMap<String, Object>> resultArray = new ArrayList<>();
    /**
     * Created once with the activity; it reads resultArray live, so each call to setupList shows
     * whatever the latest parse left there.
     */
    private CustomAdapter customAdapter = new CustomAdapter();
    /**
     * Parallel to resultArray: index i holds the name of entry i. A repeated name is located
     * through this list.
     */
    private ArrayList<String> businessNames = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_now);

        // Mode 0 is Context.MODE_PRIVATE.
        settings = getSharedPreferences("UserInfo", 0);

        mTvnoData = (TextView) findViewById(R.id.textView_no_data);
        mIvnoData = (ImageView) findViewById(R.id.imageView_no_data);
        darkScreen = (RelativeLayout) findViewById(R.id.RelativeLayout_DarkScreen);
        settingsSheet = (RelativeLayout) findViewById(R.id.RelativeLayout_Settings);
        buttonPaymentInfo = (Button) findViewById(R.id.button_payment_info);
        buttonUpdateAccount = (Button) findViewById(R.id.button_update_account);
        buttonContactUs = (Button) findViewById(R.id.button_contact_us);
        buttonSignOut = (Button) findViewById(R.id.button_sign_out);

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);
        // The dialog is not cancelable and stays up until the list rows are built, or until the
        // offline branch or a reply with nothing to list hides it.
        mDialog.show();
        listview = (ListView) findViewById(R.id.lV_order_now);
        // Only starts the permission request. The list load below does not wait for the user's
        // answer.
        checkLocationPermission();

        // Online, this closes the sheet, advances tapCount and opens PaymentsActivity. Offline, it
        // shows a non-cancelable alert and leaves the sheet open with tapCount unchanged, so the
        // next home tap still closes it.
        buttonPaymentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AccessUtility.checkInternetConnection(OrderNowActivity.this)) {
                    tapCount = tapCount + 1;
                    darkScreen.setVisibility(View.GONE);
                    settingsSheet.setVisibility(View.GONE);
                    listview.setEnabled(true);

                    Intent intent = new Intent(OrderNowActivity.this, PaymentsActivity.class);
                    startActivity(intent);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderNowActivity.this);
                    builder.setTitle("No Internet Connection");
                    builder.setMessage("Please verify you have an active internet connection and try again.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // The positive button is fetched after show() because the dialog's buttons
                    // exist only once it has been shown.
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    nbutton.setTextColor(Color.BLACK);

                    // Also hides the loading dialog in case it is still up.
                    mDialog.hide();
                }
            }
        });

        // Same flow as the payment button, opening UpdateProfileActivity when a connection is
        // present.
        buttonUpdateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AccessUtility.checkInternetConnection(OrderNowActivity.this)) {
                    tapCount = tapCount + 1;
                    darkScreen.setVisibility(View.GONE);
                    settingsSheet.setVisibility(View.GONE);
                    listview.setEnabled(true);

                    Intent intent = new Intent(OrderNowActivity.this, UpdateProfileActivity.class);
                    startActivity(intent);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderNowActivity.this);
                    builder.setTitle("No Internet Connection");
                    builder.setMessage("Please verify you have an active internet connection and try again.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    nbutton.setTextColor(Color.BLACK);

                    mDialog.hide();
                }
            }
        });

        // No connection check here. The sheet is always closed and an email compose chooser is
        // offered.
        buttonContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapCount = tapCount + 1;
                darkScreen.setVisibility(View.GONE);
                settingsSheet.setVisibility(View.GONE);
                listview.setEnabled(true);

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("message/rfc822");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, "HELP - Need Support");

                // If starting the chooser throws ActivityNotFoundException, a toast is shown
                // instead of crashing.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                }
                catch (ActivityNotFoundException ex) {
                    Toast.makeText(OrderNowActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Marks the user as logged out through Helpers before opening LoginActivity.
        buttonSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapCount = tapCount + 1;
                darkScreen.setVisibility(View.GONE);
                settingsSheet.setVisibility(View.GONE);
                listview.setEnabled(true);

                Helpers.setLoggedOut();

                Intent intent = new Intent(OrderNowActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the dim overlay behind the sheet closes the sheet and advances tapCount, the
        // same as picking an option.
        darkScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapCount = tapCount + 1;
                darkScreen.setVisibility(View.GONE);
                settingsSheet.setVisibility(View.GONE);
                listview.setEnabled(true);
            }
        });

        // Starts the list load. The progress dialog shown above stays up until the reply is
        // handled.
        pullOrderNowOptions();


        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(false); // show or hide the default home button
        // The up indicator is replaced with a menu icon, and onOptionsItemSelected treats that
        // home button as the sheet toggle.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu); // set your own
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the settings sheet.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Even count opens the sheet and disables the list, so rows cannot be tapped under the
            // overlay. Odd count closes it. Either way the count is then advanced, so taps
            // alternate.
            if (tapCount % 2 == 0) {
                darkScreen.setVisibility(View.VISIBLE);
                settingsSheet.setVisibility(View.VISIBLE);
                listview.setEnabled(false);

            } else {
                darkScreen.setVisibility(View.GONE);
                settingsSheet.setVisibility(View.GONE);
                listview.setEnabled(true);
            }

            tapCount = tapCount + 1;

        }

        // Every item, including home, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when fine location is already granted. Otherwise it asks for it and returns
     * false. Both rationale branches make the same request and show no explanation.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(OrderNowActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(OrderNowActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(OrderNowActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(OrderNowActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tags which request a reply belongs to. pullOrderNowOptions sets it to 1, the only value
     * queryResponseHandler acts on.
     */
    private Integer queryNum;

        /**
         * Online, it sends an empty parameter map to the endpoint and routes the reply text to
         * queryResponseHandler through the callback. Offline, it alerts the user, hides the
         * loading dialog and shows the no-data views instead of the list. setupList is never
         * reached on that path.
         */
        private void pullOrderNowOptions() {
            if (AccessUtility.checkInternetConnection(OrderNowActivity.this)) {

                queryNum = 1;
                url = "https://api.example/v1/index.php/api/pullOrderNowOptions";

                HashMap<String, String> params = new HashMap<>();

                WebServiceCalls.callToAPI(url, params, new WebServiceCalls.VolleyCallback() {
                    @Override
                    public void onReturn(String result) {

                        queryResponseHandler(result);
                    }
                });

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(OrderNowActivity.this);
                builder.setTitle("No Internet Connection");
                builder.setMessage("Please verify you have an active internet connection and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextColor(Color.BLACK);

                mDialog.hide();
                listview.setVisibility(View.GONE);
                mTvnoData.setVisibility(View.VISIBLE);
                mIvnoData.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds the most recently parsed reply. Being static, it is shared by every instance of
         * this activity.
         */
        private static JSONObject jObject = new JSONObject();
        private static JSONArray jArray = new JSONArray();

        /**
         * Linear scan comparing with equals. Called once per reply row, so grouping n rows takes
         * up to n² comparisons.
         */
        private boolean doesContain(ArrayList<String> array, String checkValue) {

            for (String value: array) {
                if (value.equals(checkValue)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Parses the reply, rebuilds resultArray and businessNames, sets the list or no-data
         * visibility, then binds the adapter. queryNum decides which parse applies.
         */
        private void queryResponseHandler(String result) {
            if (queryNum == 1) {

                // An empty response skips parsing and setupList entirely, so the list visibility
                // is left as it was before the call. The loading dialog is still hidden.
                if(!result.equals("")) {
                    try {
                        // A reply that is not JSON, or lacks msg or desc, throws before the clears
                        // below. The old resultArray is then kept and still bound by setupList.
                        jObject = new JSONObject(result);
                        String returnMsg = jObject.getString("msg");
                        JSONArray descArray = jObject.getJSONArray("desc");

                        // Cleared before checking msg, so a non-success reply leaves both lists
                        // empty and the adapter shows no rows.
                        resultArray.clear();
                        businessNames.clear();

                        if(returnMsg.equals("success")) {

                            // Rows sharing a business name are grouped into one entry with several locations.
                            for (int i = 0; i < descArray.length(); i++) {
                                // Example: rows for A, B, A give businessNames [A, B] and
                                // resultArray [A with two locations, B with one]. Business-level
                                // fields come from the first A row only.
                                JSONObject rowItem = (JSONObject) descArray.get(i);
                                String tempBusinessName = rowItem.getString("businessname");
                                HashMap<String, Object> hmmap = new HashMap<>();

                                if (!doesContain(businessNames, tempBusinessName)) {
                                    ArrayList<HashMap<String, Object>> locationArray = new ArrayList<>();

                                        // Every getString below throws JSONException if the key is
                                        // missing. That stops the loop midway, keeps the
                                        // businesses parsed so far and skips the visibility
                                        // updates.
                                        hmmap.put("businessname", tempBusinessName);
                                        String part1 = rowItem.getString("category");
                                        String part2 = rowItem.getString("subcategory");
                                        // Example: category "Noodles" with subcategory "Soup"
                                        // gives "Noodles, Soup". An empty subcategory gives just
                                        // "Noodles".
                                        if (!part2.equals("")) {
                                            hmmap.put("businessCategory", (String) part1 + ", " + part2);
                                        } else {
                                            hmmap.put("businessCategory", (String) part1);
                                        }
                                        // Stored as the raw JSON values. getView later casts
                                        // logourl and mo_img to String.
                                        hmmap.put("logourl", rowItem.get("logourl"));
                                        hmmap.put("mo_img", rowItem.get("mo_img"));
                                        hmmap.put("businessid", rowItem.get("businessid"));

                                        // The first location of a new business. The else branch
                                        // builds maps with the same 19 string fields for later
                                        // rows of that business.
                                        HashMap<String, Object> locationsMap = new HashMap<>();
                                        locationsMap.put("MO_EmployeeID", rowItem.getString("MO_EmployeeID"));
                                        locationsMap.put("MO_OrderType", rowItem.getString("MO_OrderType"));
                                        locationsMap.put("MO_RevCtr", rowItem.getString("MO_RevCtr"));
                                        locationsMap.put("businesslocation", rowItem.getString("businesslocation"));
                                        locationsMap.put("City", rowItem.getString("City"));
                                        locationsMap.put("StateAbb", rowItem.getString("StateAbb"));
                                        locationsMap.put("businessZip", rowItem.getString("businessZip"));
                                        locationsMap.put("ntwkid", rowItem.getString("ntwkid"));
                                        locationsMap.put("posLocationID", rowItem.getString("posLocationID"));
                                        locationsMap.put("Latitude", rowItem.getString("Latitude"));
                                        locationsMap.put("Longitude", rowItem.getString("Longitude"));
                                        locationsMap.put("custName_menuItemID", rowItem.getString("custName_menuItemID"));
                                        locationsMap.put("custPhone_menuItemID", rowItem.getString("custPhone_menuItemID"));
                                        locationsMap.put("distance", rowItem.getString("distance"));
                                        locationsMap.put("loc_shortName", rowItem.getString("loc_shortName"));
                                        locationsMap.put("pos", rowItem.getString("pos"));
                                        locationsMap.put("api_src", rowItem.getString("api_src"));
                                        locationsMap.put("accessLevel", rowItem.getString("accessLevel"));
                                        locationsMap.put("receiptDistMethod", rowItem.getString("receiptDistMethod"));

                                        locationArray.add(locationsMap);

                                        hmmap.put("locations", locationArray);

                                    businessNames.add(tempBusinessName);

                                    resultArray.add(hmmap);

                                } else {
                                    // businessNames and resultArray are appended together, so the
                                    // name's index is also the business's index in resultArray.
                                    Integer bIndex = businessNames.indexOf(tempBusinessName);
                                    ArrayList<HashMap<String, Object>> locationArray = (ArrayList<HashMap<String, Object>>) resultArray.get(bIndex).get("locations");

                                    HashMap<String, Object> locationsMap = new HashMap<>();
                                    locationsMap.put("MO_EmployeeID", rowItem.getString("MO_EmployeeID"));
                                    locationsMap.put("MO_OrderType", rowItem.getString("MO_OrderType"));
                                    locationsMap.put("MO_RevCtr", rowItem.getString("MO_RevCtr"));
                                    locationsMap.put("businesslocation", rowItem.getString("businesslocation"));
                                    locationsMap.put("City", rowItem.getString("City"));
                                    locationsMap.put("StateAbb", rowItem.getString("StateAbb"));
                                    locationsMap.put("businessZip", rowItem.getString("businessZip"));
                                    locationsMap.put("ntwkid", rowItem.getString("ntwkid"));
                                    locationsMap.put("posLocationID", rowItem.getString("posLocationID"));
                                    locationsMap.put("Latitude", rowItem.getString("Latitude"));
                                    locationsMap.put("Longitude", rowItem.getString("Longitude"));
                                    locationsMap.put("custName_menuItemID", rowItem.getString("custName_menuItemID"));
                                    locationsMap.put("custPhone_menuItemID", rowItem.getString("custPhone_menuItemID"));
                                    locationsMap.put("distance", rowItem.getString("distance"));
                                    locationsMap.put("loc_shortName", rowItem.getString("loc_shortName"));
                                    locationsMap.put("pos", rowItem.getString("pos"));
                                    locationsMap.put("api_src", rowItem.getString("api_src"));
                                    locationsMap.put("accessLevel", rowItem.getString("accessLevel"));
                                    locationsMap.put("receiptDistMethod", rowItem.getString("receiptDistMethod"));

                                    // The list is the same object already held in the map, so
                                    // adding to it updates the entry in place.
                                    locationArray.add(locationsMap);
                                    resultArray.get(bIndex).put("locations", locationArray);

                                }

                            }


                            // Only reached on success. An empty desc array still shows the no-data
                            // views.
                            if (businessNames.size() != 0) {
                                listview.setVisibility(View.VISIBLE);
                                mTvnoData.setVisibility(View.GONE);
                                mIvnoData.setVisibility(View.GONE);
                            } else {
                                listview.setVisibility(View.GONE);
                                mTvnoData.setVisibility(View.VISIBLE);
                                mIvnoData.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Any msg other than "success" shows the no-data views. The cleared
                            // resultArray then leads to the dialog being hidden below.
                            listview.setVisibility(View.GONE);

                            mTvnoData.setVisibility(View.VISIBLE);
                            mIvnoData.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {

                    }

                    // Runs even after a caught JSONException, binding whatever resultArray holds
                    // at that point.
                    setupList();

                    // With no rows getView never runs, so the dialog is hidden here.
                    if (resultArray.isEmpty()) {
                        mDialog.hide();
                    }

                } else {
                    mDialog.hide();
                }

            }

        }

    /**
     * Rebinds the shared adapter. The click handler indexes resultArray at tap time, so it matches
     * the rows the adapter built.
     */
    public void setupList() {
        listview.setAdapter(customAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped business, with its locations, is the one SelectLocationActivity lists.
            MapsActivity.orderDetailDict = resultArray.get(position);
            startActivity(new Intent(OrderNowActivity.this, SelectLocationActivity.class));
        });
    }

    /**
     * Inner class reading resultArray directly. getItem and getItemId return placeholders, so the
     * click handler reads the data by position instead.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultArray.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            final View row = getLayoutInflater().inflate(R.layout.layout_listview_order_now, parent, false);

            final ImageView businessLogoIV = (ImageView) row.findViewById(R.id.imageView_business_logo);
            final TextView businessNameTV = (TextView) row.findViewById(R.id.textView_item_name);
            // The category string is shown in the view with id textView_item_price.
            final TextView businessCategoryTV = (TextView) row.findViewById(R.id.textView_item_price);
            final ImageView listViewIV = (ImageView) row.findViewById(R.id.imageView_business_food_image);

            final HashMap<String, Object> tempMap = resultArray.get(position);
            businessNameTV.setText((String) tempMap.get("businessname"));
            businessCategoryTV.setText((String) tempMap.get("businessCategory"));

            // Glide loads the logo into the row; the image view is filled whenever the load
            // completes.
            Glide.with(OrderNowActivity.this)
                    .load((String) tempMap.get("logourl")) // Uri of the picture
                    .into(businessLogoIV);

            // The listener hides the loading dialog when the last row's image loads or fails.
            // Returning false lets Glide carry on with its default handling and set the image or
            // error result itself.
            Glide.with(OrderNowActivity.this)
                    .load((String) tempMap.get("mo_img"))
                    .listener(new RequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                            if (position == (resultArray.size() - 1)) {
                                mDialog.hide();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (position == (resultArray.size() - 1)) {
                                mDialog.hide();
                            }
                            return false;
                        }

                    })
                    .into(listViewIV);

            loopCt++;

            // Hides the dialog as soon as any row is built, without waiting for images. The
            // listener calls above then find the dialog already hidden.
            mDialog.hide();

            return row;
        }
    }

}
