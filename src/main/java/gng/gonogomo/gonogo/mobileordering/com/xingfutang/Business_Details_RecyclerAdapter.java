package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

// the following class is the business details recycler view adapter class
public class Business_Details_RecyclerAdapter extends RecyclerView.Adapter<Business_Details_RecyclerAdapter.ViewHolder> {

    private final Context context;

    /**
     * The list is static, so every adapter instance shares it and the latest constructor or
     * filterList call replaces it for all of them.
     */
    public static ArrayList<Business_Details_Model> businessDetailsModelArrayList;

    public Business_Details_RecyclerAdapter(ArrayList<Business_Details_Model> businessDetailsModelArrayList, Context context) {
        Business_Details_RecyclerAdapter.businessDetailsModelArrayList = businessDetailsModelArrayList;
        this.context = context;
    }

    /**
     * Replaces the whole list reference rather than editing it, so a full notifyDataSetChanged is
     * needed; per-item notifications would have no diff to work from.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void filterList(ArrayList<Business_Details_Model> filterlist) {
        // below line is to replace our business list
        // with the filtered list.
        businessDetailsModelArrayList = filterlist;
        // below line is to notify our adapter
        // as change in recycler view data.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // to inflate the layout for each item of recycler view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_details_recycler, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every branch below sets both visibility and content, because recycled holders keep state
     * from the previous row and must be fully reset.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // to set data to textview and imageview of each card layout
        Business_Details_Model model = businessDetailsModelArrayList.get(position);

        // Glide to load banner images from a URL
        if (!model.getConstants().getAppLogo().equals("")) {
            // Loading through the application context ties the request to the app lifetime rather
            // than the row's activity.
            Glide.with(AppApplication.getContext()).load((model.getConstants().getAppLogo())).into(holder.businessShortName_iV);
        } else {
            // use imageURL - use Glide and pick it up from the tenant businessImages folder
            if (!model.getImageURL().equalsIgnoreCase("null") && !model.getImageURL().equals("")) {
                String usedImageURL;
                // A non-empty app logo takes precedence; only without one is the business image
                // name appended to the uploads path, and a literal "null" string counts as
                // missing.
                usedImageURL = "https://www.ordering-support.example/orderingApiSecure/uploads/businessimages/"+model.getImageURL();
                Glide.with(AppApplication.getContext()).load(usedImageURL).into(holder.businessShortName_iV);
            } else {
                // use the default image
                Glide.clear(holder.businessShortName_iV);
                holder.businessShortName_iV.setImageDrawable(ResourcesCompat.getDrawable(
                        AppApplication.getContext().getResources(),
                        R.drawable.co_image1,
                        null));
            }
        }

        // now set the text fields
        // Name
        holder.businessShortName_tV.setText(model.getName());

        // Address
        String businessAddressCombined = model.getAddress() + "\n" +
                model.getCity() + ", " + model.getState() + " " + model.getZip();
        holder.businessAddress_tV.setText(businessAddressCombined);
        // add underlining to the address so that it looks like a text link
        holder.businessAddress_tV.setPaintFlags(holder.businessAddress_tV.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

        // Hours
        holder.businessHours_tV.setText(model.getOpenCloseStr());

        // Phone - only shown and set when the business has a phone number
        if ((model.getPhone() != null) && (!model.getPhone().equals("")) && (!model.getPhone().equals("null"))) {
            // The phone is treated as missing when it is null, empty or the literal text "null".
            holder.businessPhone_iV.setVisibility(View.VISIBLE);
            holder.businessPhone_tV.setVisibility(View.VISIBLE);
            holder.businessPhone_tV.setText(Helpers.formatPhoneNumber(model.getPhone()));
        } else {
            // no business POS number.  But if catering is enabled, we will keep the spaces open
            if (model.getConstants().getAllowsCatering()) {
                // INVISIBLE keeps the phone row's space so the layout lines up with the catering
                // button; GONE collapses it.
                holder.businessPhone_iV.setVisibility(View.INVISIBLE);
                holder.businessPhone_tV.setVisibility(View.INVISIBLE);
            } else {
                holder.businessPhone_iV.setVisibility(View.GONE);
                holder.businessPhone_tV.setVisibility(View.GONE);
            }
        }

        // add underlining to the phone# so that it looks like a text link
        holder.businessPhone_tV.setPaintFlags(holder.businessPhone_tV.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

        // Available Order Types
        if (model.getAvailOtStr().equals("")) {
            holder.businessOrderTypes_iV.setVisibility(View.GONE);
            holder.businessOrderTypes_tV.setVisibility(View.GONE);
        } else {
            holder.businessOrderTypes_iV.setVisibility(View.VISIBLE);
            holder.businessOrderTypes_tV.setVisibility(View.VISIBLE);
            holder.businessOrderTypes_tV.setText(model.getAvailOtStr());
        }

        // set Order button
        if (model.getIsActive()) {
            holder.businessOrder_btn.setText(R.string.order);
            // The colour filter tints the shared background drawable, so each branch must set a
            // colour or a recycled row keeps the previous tint.
            holder.businessOrder_btn.getBackground().setColorFilter(
                    AppApplication.getContext().getResources().getColor(R.color.buttonBackgroundColor),
                    PorterDuff.Mode.SRC_IN);

            holder.businessCater_btn.getBackground().setColorFilter(
                    AppApplication.getContext().getResources().getColor(R.color.buttonBackgroundColor),
                    PorterDuff.Mode.SRC_IN);
        } else {
            holder.businessOrder_btn.setText(R.string.not_accepting);
            holder.businessOrder_btn.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);

            holder.businessCater_btn.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        }

        // set listener for business order button
        holder.businessOrder_btn.setOnClickListener(view -> ((HomeMaps_Activity) context).startOrderTypesSegue(model, false));

        // set listener for business catering button
        if (model.getConstants().getAllowsCatering()) {
            holder.businessCater_btn.setVisibility(View.VISIBLE);
            holder.businessCater_btn.setOnClickListener(view -> ((HomeMaps_Activity) context).cateringButtonTapped(model));
        } else {
            // Hiding the button without clearing its listener is enough, since a GONE view cannot
            // be tapped.
            holder.businessCater_btn.setVisibility(View.GONE);
        }

        // set listener so tapping anywhere on the row zooms the map to the pin
        holder.itemView.setOnClickListener(view -> ((HomeMaps_Activity) context).zoomMapToLatLong(model.getLatitude(), model.getLongitude()));

        // set listener so that when user taps address it opens Google Maps (or web)
        holder.businessAddress_tV.setOnClickListener(view -> {
            // Accessibility: haptic feedback
            Helpers.giveHapticFeedback(holder.businessAddress_tV);

            // getApplicationInfo throws NameNotFoundException when the maps package is absent,
            // which jumps to the install prompt.
            try {
                // trying to open in software, first
                String cAddr = model.getCity() + ", " + model.getState() + " " + model.getZip();
                view.getContext().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + model.getAddress() + " " + cAddr);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // The browser search is a fallback for when the maps package is installed but does
                // not resolve the geo intent.
                if (mapIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    view.getContext().startActivity(mapIntent);
                } else {
                    // if software cannot open it, try to open it in browser
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.google.com/maps/search/?api=1&query="
                            + model.getAddress() + " " + cAddr));
                    view.getContext().startActivity(intent);
                }
            }
            catch (PackageManager.NameNotFoundException e) {
                // The user doesn't appear to have Google Maps installed, tell them so.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Uh Oh!");
                builder.setMessage("You don't have Google Maps installed. Please install and try again.").setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel());

                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });

        // set listener so that when user taps business phone # it tries to call them
        holder.businessPhone_tV.setOnClickListener(view -> {
            // Accessibility: haptic feedback
            Helpers.giveHapticFeedback(holder.businessPhone_tV);

            // ACTION_CALL needs the CALL_PHONE permission at runtime; without it the dialog is
            // shown instead of starting the call.
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.getPhone()));
                if (ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    view.getContext().startActivity(intent);
                } else {
                    // The user doesn't appear to have phone permissions enabled
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("Uh Oh!");
                    builder.setMessage("You don't have phone permissions enabled. Please enable phone permissions for this app and try again.")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, id) -> dialog.cancel());

                    AlertDialog alert = builder.create();
                    alert.show();
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                }
            }
            catch (Exception e) {
                // The user doesn't appear to have phone permissions enabled
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("Uh Oh!");
                builder.setMessage("You don't have phone permissions enabled. Please enable phone permissions for this app and try again.").setCancelable(false)
                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel());

                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so it must match whatever filterList last set.
        return businessDetailsModelArrayList.size();
    }

    // view holder class for initializing our variables
    // with their ids.
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView businessShortName_tV;
        private final TextView businessAddress_tV;
        private final TextView businessHours_tV;
        private final TextView businessPhone_tV;
        private final TextView businessOrderTypes_tV;

        private final Button businessOrder_btn;
        private final Button businessCater_btn;

        private final ImageView businessShortName_iV;
        private final ImageView businessPhone_iV;
        private final ImageView businessOrderTypes_iV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            businessShortName_iV = itemView.findViewById(R.id.maps_biz_short_name_iV);
            businessShortName_tV = itemView.findViewById(R.id.maps_biz_short_name_lbl);
            businessAddress_tV = itemView.findViewById(R.id.maps_biz_address_lbl);
            businessHours_tV = itemView.findViewById(R.id.maps_biz_hours_lbl);
            businessPhone_iV = itemView.findViewById(R.id.maps_biz_phone_iV);
            businessPhone_tV = itemView.findViewById(R.id.maps_biz_phone_lbl);

            businessOrderTypes_iV = itemView.findViewById(R.id.maps_biz_order_types_iV);
            businessOrderTypes_tV = itemView.findViewById(R.id.maps_biz_order_types_lbl);

            businessOrder_btn = itemView.findViewById(R.id.maps_biz_order_btn);
            businessCater_btn = itemView.findViewById(R.id.maps_biz_cater_btn);

        }
    }
}
