/*
 * Lets the user claim loyalty points for an in-store order by choosing one of
 * HomeMaps_Activity.globalBiz's locations in a spinner and typing a receipt ID. onCreate builds
 * the spinner list from that shared business object, and the spinner listener records the chosen
 * location. The submit button then sends both to the in-store loyalty endpoint through
 * WebServiceCalls.callToAPI. One ProgressDialog is shown while the request runs and is hidden by
 * the alert helpers that report the outcome. If globalBiz is null, onCreate instead shows an alert
 * that leads back to HomeMaps_Activity.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotToScanActivity extends AppCompatActivity {

    private EditText receiptID_tF;
    /**
     * Spinner labels: index 0 is the "Select Location" placeholder, followed by one "name -
     * address" entry per location, so label i matches location i - 1.
     */
    private final ArrayList<String> pickerDataArray = new ArrayList<>();
    /**
     * Stays null until the user picks a real location; forgotToScanPoints refuses to submit while
     * it is null.
     */
    private  Business_Details_Model selectedLocation = null;
    private ProgressDialog mDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDialog is created before onCreate's early return, so it exists here on every path.
        // dismiss removes the dialog for good, unlike the hide used elsewhere.
        mDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_to_scan);

        int actionBarHeight = 0;

        // Shift the content below the action bar on devices with a front camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && Helpers.hasFrontCamera(this)) { // Above or API 35.

            View rootView = findViewById(android.R.id.content);

            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // If the theme does not resolve actionBarSize, actionBarHeight stays 0.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            // The top padding is the action bar height less 15 pixels; for a 147 px action bar,
            // the content shifts down 132 px.
            int adjustmentSize = actionBarHeight - 15;

            rootView.setPadding(0, adjustmentSize, 0, 0);
        }

        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        receiptID_tF = (EditText) findViewById(R.id.eT_receiptID);

        // Reused for every request: forgotToScanPoints changes its message, and the alert helpers
        // hide it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Loading..."); // Setting Message
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);

        // Placeholder label. onItemSelected compares against this exact text, so the two must
        // change together.
        pickerDataArray.add("Select Location");

        // HomeMaps.globalBiz should always be set before entering here, if null something went wrong.
        if(HomeMaps_Activity.globalBiz == null) {

            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Oops!");
            alert.setMessage("We're unable to load the required data. " + Constants.CONTACT_SUPPORT_PHRASE);
            alert.setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        dialog.cancel();

                        // Finishes this screen before starting HomeMaps_Activity, so pressing back
                        // does not return here.
                        Intent intent = new Intent(ForgotToScanActivity.this, HomeMaps_Activity.class);

                        ForgotToScanActivity.this.finish();
                        startActivity(intent);
                    });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.BLACK);

            // Skips building the spinner and the submit listener, since both read globalBiz.
            return;
        }

        // A null or empty location list leaves only the placeholder, so no location can be chosen
        // and submitting always shows the no-selection alert.
        if(HomeMaps_Activity.globalBiz.getLocations() != null && HomeMaps_Activity.globalBiz.getLocations().size() > 0) {

            for (int i = 0; i < HomeMaps_Activity.globalBiz.getLocations().size(); i++) {

                Business_Details_Model tempBiz = HomeMaps_Activity.globalBiz.getLocations().get(i);

                String name = tempBiz.getName() + " - " + tempBiz.getAddress();

                pickerDataArray.add(name);
            }
        }

        setupSpinners();

        btnSubmit.setOnClickListener(view -> {
            forgotToScanPoints();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forgot_scan_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.info_icon) {

           showAlert("Requirements", "Order must be less than 7 days old, must be from a valid location that participates in the app and should be a valid ORDER ID/CLOVER ID, not a PAYMENT/TRANSACTION ID.");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returning true keeps the menu displayed without changing any items.
        return true;
    }

    private void setupSpinners() {

        Spinner secondarySpinner = (Spinner) findViewById(R.id.spinner_location);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, pickerDataArray);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        secondarySpinner.setAdapter(dataAdapter);
        secondarySpinner.setBackgroundColor(Color.WHITE);

        secondarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String selectedItem = adapterView.getItemAtPosition(i).toString();

                // Choosing the placeholder again leaves any earlier selectedLocation in place
                // rather than clearing it.
                if(!selectedItem.equals("Select Location")) {

                    // Position 0 is the placeholder entry.
                    selectedLocation = HomeMaps_Activity.globalBiz.getLocations().get(i - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void forgotToScanPoints() {

        if(selectedLocation == null) {

            showAlert("No Selection!", "Please select a location and try again.");
            return;
        }

        mDialog.setMessage("Claiming points...");
        showDialog();

        // Sent empty; all request data travels in the query string.
        HashMap<String, String> mPostParams = new HashMap<>();

        String receiptID = receiptID_tF.getText().toString();

        String postURL = "https://api.loyalty-platform.example";

        String postFix = "order/loyalty/in-store";

        // Uri.encode percent-escapes the receipt ID so that characters like spaces or & cannot
        // break the query; "A B&C" becomes "A%20B%26C".
        postURL += "/" + postFix + "?locationPosId=" + selectedLocation.getPosLocationId() + "&orderOrPaymentPosId=" + Uri.encode(receiptID) + "&scan=2";

        WebServiceCalls.callToAPI(postURL, mPostParams, response -> {

            try {

                JSONObject mainObject = new JSONObject(response);
                HashMap <String, Object> responseObject = Helpers.breakJsonObject(mainObject);
                // Boolean.TRUE.equals treats a missing or null _success as a failure.
                Boolean success = (Boolean) responseObject.get("_success");

                if (Boolean.TRUE.equals(success)) {

                    HashMap<String,Object> mainData = (HashMap<String,Object>) responseObject.get("_data");

                    if(mainData != null) {

                        // Example: earnedPoints 25 gives "25 points added successfully."; a null
                        // or 0 value keeps the generic message.
                        Integer earnedPoints = (Integer) mainData.get("earnedPoints");

                        String successMsg = "Your points have been claimed successfully!";

                        if(earnedPoints != null && earnedPoints> 0 ) {

                            successMsg = earnedPoints + " points added successfully.";
                        }

                        showAlert("Success!", successMsg);

                    } else {

                        // A true success flag without _data is still reported as a failure.
                        showFailAlert();
                    }

                } else {

                    // A non-empty _error string is shown as is; a missing or empty one falls back
                    // to the generic failure text.
                    if(responseObject.get("_error") != null) {

                        String errMsg = (String) responseObject.get("_error");

                        if (errMsg != null && errMsg.equals("") == false) {

                            showFailAlert(errMsg);
                            return;
                        }
                    }

                    showFailAlert();
                }

            } catch(JSONException e) {

                // Unparseable responses are logged and reported with the generic failure message.
                Log.e("Exception", e.toString());
                showFailAlert();
            }
        });
    }

    private void showFailAlert() {

        showFailAlert("Unable to add points.");
    }

    private void showFailAlert(String message) {
        // Hides the progress dialog first so it does not stay on screen behind the result.
        hideDialog();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ForgotToScanActivity.this).create();
        alertDialog.setTitle("Uh Oh!");

        alertDialog.setMessage(message);

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        nbutton.setTextColor(Color.DKGRAY);
    }

    private void showAlert(String title, String message) {

        // Same layout as showFailAlert but with a caller-chosen title. It also shows success and
        // validation messages, so it hides the progress dialog too.
        hideDialog();
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ForgotToScanActivity.this).create();
        alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        nbutton.setTextColor(Color.DKGRAY);
    }

    private void showDialog() {

        // runOnUiThread lets this be called from the request callback as well as from UI events,
        // and it runs at once when already on the UI thread.
        runOnUiThread(() -> mDialog.show());
    }

    private void hideDialog() {

        // hide keeps the dialog instance for the next request; onDestroy dismisses it.
        runOnUiThread(() -> mDialog.hide());
    }
}
