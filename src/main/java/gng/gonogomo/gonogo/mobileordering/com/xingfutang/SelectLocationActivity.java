/*
 * Lists the business locations stored under "locations" in MapsActivity.orderDetailDict and opens
 * SelectFoodActivity for the one that is tapped. onCreate loads that list into locationArray,
 * which the inner CustomAdapter reads both for its row count and for each row's fields. The click
 * handler passes only the row position onward, through the static SelectFoodActivity.locationIdx.
 * Each row combines address fields from one location with the business name and logo URL shared by
 * every row.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLocationActivity extends AppCompatActivity {

    private static final String TAG = "SelectLocationActivity";

    private static JSONObject jObject = new JSONObject();
    private static JSONArray jArray = new JSONArray();

    private ArrayList<CustomObjects.MenuItem> menuItemArray = new ArrayList<CustomObjects.MenuItem>();
    private String url = "";
    private ProgressDialog mDialog;
    private CustomAdapter customAdapter = new CustomAdapter();
    private ListView listview;

    private Integer queryNum;

    private ArrayList<HashMap<String, Object>>  locationArray = new ArrayList<HashMap<String, Object>>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);


        // The locations come from a static map held by MapsActivity, which must be filled before
        // this activity starts or the adapter shows no locations.
        locationArray = (ArrayList<HashMap<String, Object>>) MapsActivity.orderDetailDict.get("locations");
        // Falling back to an empty list makes getCount return 0, so the screen shows an empty list
        // instead of failing with a NullPointerException.
        if (locationArray == null) {
            locationArray = new ArrayList<HashMap<String, Object>>();
        }



        // create custom listview
        listview = findViewById(R.id.lV_select_location);
        listview.setAdapter(customAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The static index is written before startActivity so SelectFoodActivity can read it
            // once it starts. The position works as an index into locationArray because adapter
            // rows map one to one onto its entries.
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // change activity
                SelectFoodActivity.locationIdx = position;

                Intent intent = new Intent(SelectLocationActivity.this, SelectFoodActivity.class);
                startActivity(intent);

            }
        });


    }



    /**
     * getItem returns null and getItemId returns 0, so nothing depends on item objects or ids,
     * only on the row position.
     */
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return locationArray.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // get a reference to the layout inflater

            LayoutInflater inflater = getLayoutInflater();

            // First, inflate the xml file we want to use for a single item
            View rowView = inflater.inflate(R.layout.layout_listview_select_location, null);

            // Use rowView to get a reference to the contained ImageView and TextView
            ImageView logoImage = (ImageView) rowView.findViewById(R.id.imageView_payment_logo);
            // numberText receives the business name, and nameText, below, receives the city line.
            TextView numberText = (TextView) rowView.findViewById(R.id.textView_payment_number);
            TextView streetText = (TextView) rowView.findViewById(R.id.textView_business_street);
            // The city line joins "City", "StateAbb" and "businessZip", for example "Austin, TX
            // 78701". toString is called on each value, so a location without any one of these
            // keys throws NullPointerException.
            TextView nameText = (TextView) rowView.findViewById(R.id.textView_item_textView_payment_name);


            // Grab the right title/value out of the corresponding list
            HashMap<String, Object> location = locationArray.get(position);

            // The logo URL and the business name are the same for every row and are read again
            // from orderDetailDict on each call.
            String logoURL = (String) MapsActivity.orderDetailDict.get("logourl");


            Glide.with(SelectLocationActivity.this)
                    .load(logoURL)
                    .into(logoImage);

            // Business name
            numberText.setText((String) MapsActivity.orderDetailDict.get("businessname"));

            // Business address
            streetText.setText((String) location.get("businesslocation"));

            // City with State Abb & Zip Code
            nameText.setText(location.get("City").toString()+ ", " + location.get("StateAbb").toString()+" "+ location.get("businessZip").toString());


            return rowView;
        }
    }



}
