/*
 * Renders the checkout screen as one RecyclerView whose rows come in a fixed order: header, store
 * location, header, order type and time, header, one row per ordered item, and then header and
 * content pairs for payment, rewards, totals and customer details. getItemViewType maps each
 * position to the view type reported by the matching data item, onCreateViewHolder inflates one
 * holder class per type, and onBindViewHolder fills that holder from the eight data lists. Holders
 * pass taps to the hosting Checkout_Activity. Tender, card, reward and tip choices live in static
 * fields of Checkout_Activity; the private helpers read and change those fields and then ask the
 * activity to recompute totals. Customer edits are written straight back into the customer row
 * item and the activity's saved customer info.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every section's position depends only on n, the number of ordered items
 * (dataItemSummary.size()), so the payment, rewards, totals and customer sections all move by the
 * same amount when items are added or removed.
 */
public class Checkout_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The holders' listeners and the helpers cast this to Checkout_Activity, so it must be that
     * activity; any other Context throws ClassCastException on the first such bind or tap.
     */
    private Context context;

    /**
     * Section titles, read by index 0 through 6 for positions 0, 2, 4, n+5, n+7, n+9 and n+11, so
     * the list needs at least seven entries.
     */
    private ArrayList<CheckoutHeader_RecyclerItem> dataHeader;
    /**
     * The location, order info, payment, rewards, totals and customer lists are single-row
     * sections; binding and getItemViewType only ever read element 0 of each.
     */
    private ArrayList<CheckoutLocation_RecyclerItem> dataLocation;
    private ArrayList<CheckoutTypeTime_RecyclerItem> dataOrderInfo;
    /**
     * One entry per ordered item, shown from position 5 onward; the item index is the position
     * minus 5.
     */
    private ArrayList<CheckoutOrder_RecyclerItem> dataItemSummary;
    private ArrayList<CheckoutPayment_RecyclerItem> dataPayment;
    private ArrayList<CheckoutRewards_RecyclerItem> dataRewards;
    private ArrayList<CheckoutTotals_RecyclerItem> dataTotals;
    /**
     * Element 0 is also written by the customer holder's watchers and switch listeners each time
     * the user edits a field.
     */
    private ArrayList<CheckoutCustomer_RecyclerItem> dataCustomer;

    /**
     * onCreateViewHolder returns this same holder for every request of view type 2 once it exists,
     * so the map fragment lookup and the label listeners are set up a single time.
     */
    public RecyclerView.ViewHolder	locView; //only set once


    /**
     * Keeps the caller's list objects rather than copies, so row count and positions follow
     * whatever the activity later puts in them; the usual RecyclerView notify calls are still
     * needed for the screen to update.
     */
    public Checkout_RecyclerAdapter(Context context,
                                    ArrayList<CheckoutHeader_RecyclerItem> dataHeader,
                                    ArrayList<CheckoutLocation_RecyclerItem> dataLocation,
                                    ArrayList<CheckoutTypeTime_RecyclerItem> dataOrderInfo,
                                    ArrayList<CheckoutOrder_RecyclerItem> dataItemSummary,
                                    ArrayList<CheckoutPayment_RecyclerItem> dataPayment,
                                    ArrayList<CheckoutRewards_RecyclerItem> dataRewards,
                                    ArrayList<CheckoutTotals_RecyclerItem> dataTotals,
                                    ArrayList<CheckoutCustomer_RecyclerItem> dataCustomer
    ) {
        this.context = context;
        this.dataHeader = dataHeader;
        this.dataLocation = dataLocation;
        this.dataOrderInfo = dataOrderInfo;
        this.dataItemSummary = dataItemSummary;
        this.dataPayment = dataPayment;
        this.dataRewards = dataRewards;
        this.dataTotals = dataTotals;
        this.dataCustomer = dataCustomer;
    }

    /**
     * Title row; onBindViewHolder picks the title by position, and the action button is hidden for
     * every header except the payment header, where it may be shown.
     */
    public class Header extends RecyclerView.ViewHolder {

        TextView	co_header_title_lbl;
        ImageButton	co_header_action_btn;

        public Header (View view) {
            super(view);

            co_header_title_lbl = view.findViewById(R.id.co_header_title_lbl);
            co_header_action_btn = view.findViewById(R.id.co_header_action_btn);


        }
    }

    /**
     * Store name, address and map row; tapping either label asks the activity to open the place in
     * a map.
     */
    public class Location extends RecyclerView.ViewHolder {

        TextView	businessName_lbl;
        TextView	businessAddress_lbl;
        SupportMapFragment mapFragment;

        public Location (View view) {
            super(view);

            businessName_lbl = view.findViewById(R.id.businessName_lbl);
            businessAddress_lbl = view.findViewById(R.id.businessAddress_lbl);
            // The map fragment is looked up in the activity's fragment manager, not in the row
            // view, so a fragment with id co_map_mV must already be attached to Checkout_Activity
            // when this holder is built, or mapFragment is null.
            mapFragment = (SupportMapFragment) ((Checkout_Activity) context).getSupportFragmentManager()
                    .findFragmentById(R.id.co_map_mV);
            businessName_lbl.setOnClickListener( v -> {
                ((Checkout_Activity) context).openMapForPlace();
            });
            businessAddress_lbl.setOnClickListener( v -> {
                ((Checkout_Activity) context).openMapForPlace();
            });
        }
    }

    /**
     * Order time and order type row. The value buttons and the edit buttons are paired: both time
     * controls open the order time screen and both type controls open the order type screen, each
     * after haptic feedback.
     */
    public class TypeTime extends RecyclerView.ViewHolder {

        Button		co_time_btn;
        Button		co_type_btn;
        ImageButton	co_edit_time_btn;
        ImageButton	co_edit_type_btn;
        TextView	co_type_details_lbl;

        public TypeTime (View view) {
            super(view);

            co_time_btn = view.findViewById(R.id.co_time_btn);
            co_type_btn = view.findViewById(R.id.co_type_btn);
            co_edit_time_btn = view.findViewById(R.id.co_edit_time_btn);
            co_edit_type_btn = view.findViewById(R.id.co_edit_type_btn);
            co_type_details_lbl = view.findViewById(R.id.co_type_details_lbl);

            co_time_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(co_time_btn);
                ((Checkout_Activity) context).launchOrderTimeActivity();
            });
            co_type_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(co_type_btn);
                ((Checkout_Activity) context).launchOrderTypeActivity();
            });
            co_edit_time_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(co_edit_time_btn);
                ((Checkout_Activity) context).launchOrderTimeActivity();
            });
            co_edit_type_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(co_edit_type_btn);
                ((Checkout_Activity) context).launchOrderTypeActivity();
            });
        }
    }

    /**
     * Holds views only. Its listeners are attached in onBindViewHolder because they need the item
     * index, which changes each time the holder is reused for another position.
     */
    public class Order extends RecyclerView.ViewHolder {

        TextView	co_item_name_lbl;
        TextView	co_item_price_lbl;
        TextView	co_mod_name_lbl;
        TextView	co_mod_price_lbl;
        TextView	co_item_notes_lbl;
        ImageButton	co_item_notes_icon_btn;
        ImageButton	co_item_edit_icon_btn;
        ImageButton	co_item_delete_icon_btn;

        public Order (View view) {
            super(view);

            co_item_name_lbl = view.findViewById(R.id.co_item_name_lbl);
            co_item_price_lbl = view.findViewById(R.id.co_item_price_lbl);
            co_mod_name_lbl = view.findViewById(R.id.co_mod_name_lbl);
            co_mod_price_lbl = view.findViewById(R.id.co_mod_price_lbl);
            co_item_notes_lbl = view.findViewById(R.id.co_item_notes_lbl);
            co_item_notes_icon_btn = view.findViewById(R.id.co_item_notes_icon_btn);
            co_item_edit_icon_btn = view.findViewById(R.id.co_item_edit_icon_btn);
            co_item_delete_icon_btn = view.findViewById(R.id.co_item_delete_icon_btn);
        }
    }

    /**
     * Makes the tender at idx in the active menu the shared selection, then refreshes the adapter
     * data and totals through the activity. A locked ticket, a missing menu or tender list, an
     * index past the list, or a tap on the tender that is already selected all leave the selection
     * unchanged.
     */
    private void setSelectedTender(int idx){

        // A locked ticket blocks tender changes; the activity shows its alert and nothing else
        // happens.
        if (Checkout_Activity.ticketLocked){
            ((Checkout_Activity) context).showTicketLockedAlert();
            return;
        }

        if (SelectFood_Activity.activeMenu != null){
            // An index past the tender list is ignored, so a button with no tender behind it does
            // nothing.
            if( SelectFood_Activity.activeMenu.getTenders() != null && idx < SelectFood_Activity.activeMenu.getTenders().size()){
                // The comparison uses tender ids, so re-tapping the current tender skips the data
                // refresh and the totals recompute.
                if(!((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(idx)).getTenderId().equals(Checkout_Activity.selectedTender.getTenderId())){
                    // The menu's own tender object becomes the shared selection. Its button index
                    // is stored on it because setTenderButtonColors reads the highlight position
                    // from there, not from idx.
                    Checkout_Activity.selectedTender = (Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(idx);
                    Checkout_Activity.selectedTender.setBtnIdx(idx);
                    Checkout_Activity.selectedTender.setSelected(true);
                    ((Checkout_Activity) context).updateAdapterData();
                    ((Checkout_Activity) context).setTotals();
                }
            }
        }
    }

    /**
     * Resets all four tender buttons to the neutral tint, then gives the button at
     * selectedTender's btnIdx the highlight tint. An index outside 0–3 leaves every button
     * neutral. Each tender button calls this right after setSelectedTender, so after a rejected
     * tap the highlight stays on the earlier choice.
     */
    private void setTenderButtonColors(Payment payment){

        payment.payment_type_1_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E5E5EA")));
        payment.payment_type_2_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E5E5EA")));
        payment.payment_type_3_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E5E5EA")));
        payment.payment_type_4_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E5E5EA")));

        switch (Checkout_Activity.selectedTender.getBtnIdx()) {
            case 0:
                payment.payment_type_1_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                break;
            case 1:
                payment.payment_type_2_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                break;
            case 2:
                payment.payment_type_3_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                break;
            case 3:
                payment.payment_type_4_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                break;
            default:
                break;
        }

    }

    /**
     * Highlights the selected saved card and scrolls the card strip to it. For gift tenders only
     * the first slot is highlighted.
     */
    private void setCardBackgrounds(Payment payment){

        // Any tender whose type is not "gift", including a null tender or a null type, uses the
        // saved card list.
        if (Checkout_Activity.selectedTender == null || Checkout_Activity.selectedTender.getType() == null || !Checkout_Activity.selectedTender.getType().equals("gift")){
            int selectedIdx = -1;
            // Takes the first entry in Helpers.paymentArray flagged as selected; any later flagged
            // entries are ignored.
            for(int i=0;i<Helpers.paymentArray.size();i++){
                if (Helpers.paymentArray.get(i).isSelected()){
                    selectedIdx = i;
                    break;
                }
            }
            // If cards are saved but none is selected, the activity selects card 0 and slot 1 gets
            // the highlight. With no saved cards selectedIdx stays −1 and no slot is highlighted.
            if (selectedIdx == -1 && Helpers.paymentArray.size() > 0){
                ((Checkout_Activity) context).setSelectedCard(0);
                selectedIdx = 0;
            }
            // All six slots go back to the plain background first, so only the slot chosen below
            // ends up highlighted.
            payment.ll_co_payment_btn_1.setBackgroundResource(R.drawable.credit_card_bg);
            payment.ll_co_payment_btn_2.setBackgroundResource(R.drawable.credit_card_bg);
            payment.ll_co_payment_btn_3.setBackgroundResource(R.drawable.credit_card_bg);
            payment.ll_co_payment_btn_4.setBackgroundResource(R.drawable.credit_card_bg);
            payment.ll_co_payment_btn_5.setBackgroundResource(R.drawable.credit_card_bg);
            payment.ll_co_payment_btn_6.setBackgroundResource(R.drawable.credit_card_bg);

            // The scroll x offset grows by 400 per card: index 0 scrolls to 0, index 2 to 800 and
            // index 5 to 2000. An index past 5 (or −1) gets no highlight and no scroll, because
            // only six slots exist.
            switch (selectedIdx){
                case 0:
                    payment.horizontalScrollView_payments.smoothScrollTo(0, payment.horizontalScrollView_payments.getBottom());
                    payment.ll_co_payment_btn_1.setBackgroundResource(R.drawable.credit_card_bg_selected);
                    break;
                case 1:
                    payment.horizontalScrollView_payments.smoothScrollTo(400, payment.horizontalScrollView_payments.getBottom());
                    payment.ll_co_payment_btn_2.setBackgroundResource(R.drawable.credit_card_bg_selected);
                    break;
                case 2:
                    payment.horizontalScrollView_payments.smoothScrollTo(800, payment.horizontalScrollView_payments.getBottom());
                    payment.ll_co_payment_btn_3.setBackgroundResource(R.drawable.credit_card_bg_selected);
                    break;
                case 3:
                    payment.horizontalScrollView_payments.smoothScrollTo(1200, payment.horizontalScrollView_payments.getBottom());
                    payment.ll_co_payment_btn_4.setBackgroundResource(R.drawable.credit_card_bg_selected);
                    break;
                case 4:
                    payment.horizontalScrollView_payments.smoothScrollTo(1600, payment.horizontalScrollView_payments.getBottom());
                    payment.ll_co_payment_btn_5.setBackgroundResource(R.drawable.credit_card_bg_selected);
                    break;
                case 5:
                    payment.horizontalScrollView_payments.smoothScrollTo(2000, payment.horizontalScrollView_payments.getBottom());
                    payment.ll_co_payment_btn_6.setBackgroundResource(R.drawable.credit_card_bg_selected);
                    break;
                default:
                    break;
            }
        } else { //gift tender: only one card is shown
            // No scrolling happens in this branch; the strip stays where it is.
            payment.ll_co_payment_btn_1.setBackgroundResource(R.drawable.credit_card_bg_selected);
        }

    }

    /**
     * Holds up to four tender-type buttons and six saved-card slots. Each slot has a number, an
     * expiration date, a brand icon and a remove button, and slot k (1–6) maps to card index k−1
     * in every listener.
     */
    public class Payment extends RecyclerView.ViewHolder {

        LinearLayout payment_type_view;

        Button	payment_type_1_btn;
        Button	payment_type_2_btn;
        Button	payment_type_3_btn;
        Button	payment_type_4_btn;

        ImageView	payment_icon;
        HorizontalScrollView horizontalScrollView_payments;
        LinearLayout ll_co_payment_btn_1;
        LinearLayout ll_co_payment_btn_2;
        LinearLayout ll_co_payment_btn_3;
        LinearLayout ll_co_payment_btn_4;
        LinearLayout ll_co_payment_btn_5;
        LinearLayout ll_co_payment_btn_6;
        ImageButton cc_remove_btn_1;
        ImageButton cc_remove_btn_2;
        ImageButton cc_remove_btn_3;
        ImageButton cc_remove_btn_4;
        ImageButton cc_remove_btn_5;
        ImageButton cc_remove_btn_6;
        TextView 	cc_num1;
        TextView 	cc_num2;
        TextView 	cc_num3;
        TextView 	cc_num4;
        TextView 	cc_num5;
        TextView 	cc_num6;
        TextView 	cc_expiration1;
        TextView 	cc_expiration2;
        TextView 	cc_expiration3;
        TextView 	cc_expiration4;
        TextView 	cc_expiration5;
        TextView 	cc_expiration6;
        ImageView 	cc_type1;
        ImageView 	cc_type2;
        ImageView 	cc_type3;
        ImageView 	cc_type4;
        ImageView 	cc_type5;
        ImageView 	cc_type6;

        public Payment (View view) {
            super(view);

            payment_type_view = view.findViewById(R.id.payment_type_view);

            payment_type_1_btn = view.findViewById(R.id.payment_type_1_btn);
            payment_type_2_btn = view.findViewById(R.id.payment_type_2_btn);
            payment_type_3_btn = view.findViewById(R.id.payment_type_3_btn);
            payment_type_4_btn = view.findViewById(R.id.payment_type_4_btn);

            horizontalScrollView_payments = view.findViewById(R.id.horizontalScrollView_payments);
            payment_icon = view.findViewById(R.id.payment_icon);
            ll_co_payment_btn_1 = view.findViewById(R.id.ll_co_payment_btn_1);
            ll_co_payment_btn_2 = view.findViewById(R.id.ll_co_payment_btn_2);
            ll_co_payment_btn_3 = view.findViewById(R.id.ll_co_payment_btn_3);
            ll_co_payment_btn_4 = view.findViewById(R.id.ll_co_payment_btn_4);
            ll_co_payment_btn_5 = view.findViewById(R.id.ll_co_payment_btn_5);
            ll_co_payment_btn_6 = view.findViewById(R.id.ll_co_payment_btn_6);
            cc_remove_btn_1 = view.findViewById(R.id.co_payment1_remove_btn);
            cc_remove_btn_2 = view.findViewById(R.id.co_payment2_remove_btn);
            cc_remove_btn_3 = view.findViewById(R.id.co_payment3_remove_btn);
            cc_remove_btn_4 = view.findViewById(R.id.co_payment4_remove_btn);
            cc_remove_btn_5 = view.findViewById(R.id.co_payment5_remove_btn);
            cc_remove_btn_6 = view.findViewById(R.id.co_payment6_remove_btn);
            cc_num1 = view.findViewById(R.id.co_payment1_number_lbl);
            cc_num2 = view.findViewById(R.id.co_payment2_number_lbl);
            cc_num3 = view.findViewById(R.id.co_payment3_number_lbl);
            cc_num4 = view.findViewById(R.id.co_payment4_number_lbl);
            cc_num5 = view.findViewById(R.id.co_payment5_number_lbl);
            cc_num6 = view.findViewById(R.id.co_payment6_number_lbl);
            cc_expiration1 = view.findViewById(R.id.co_payment1_expiration_lbl);
            cc_expiration2 = view.findViewById(R.id.co_payment2_expiration_lbl);
            cc_expiration3 = view.findViewById(R.id.co_payment3_expiration_lbl);
            cc_expiration4 = view.findViewById(R.id.co_payment4_expiration_lbl);
            cc_expiration5 = view.findViewById(R.id.co_payment5_expiration_lbl);
            cc_expiration6 = view.findViewById(R.id.co_payment6_expiration_lbl);
            cc_type1 = view.findViewById(R.id.co_payment1_type_iV);
            cc_type2 = view.findViewById(R.id.co_payment2_type_iV);
            cc_type3 = view.findViewById(R.id.co_payment3_type_iV);
            cc_type4 = view.findViewById(R.id.co_payment4_type_iV);
            cc_type5 = view.findViewById(R.id.co_payment5_type_iV);
            cc_type6 = view.findViewById(R.id.co_payment6_type_iV);

            // Selection is tried first and the colors are then redrawn from the shared selected
            // tender, so a rejected tap (locked ticket or index without a tender) keeps the
            // previous highlight.
            payment_type_1_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(payment_type_1_btn);
                setSelectedTender(0);
                setTenderButtonColors(this);
            });
            payment_type_2_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(payment_type_2_btn);
                setSelectedTender(1);
                setTenderButtonColors(this);
            });
            payment_type_3_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(payment_type_3_btn);
                setSelectedTender(2);
                setTenderButtonColors(this);
            });
            payment_type_4_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(payment_type_4_btn);
                setSelectedTender(3);
                setTenderButtonColors(this);
            });

            // setSelectedCard runs before the redraw, so setCardBackgrounds, which reads the
            // isSelected flags in Helpers.paymentArray, sees whatever selection the activity
            // recorded.
            ll_co_payment_btn_1.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_payment_btn_1);
                ((Checkout_Activity) context).setSelectedCard(0);
                setCardBackgrounds(this);
            });
            ll_co_payment_btn_2.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_payment_btn_2);
                ((Checkout_Activity) context).setSelectedCard(1);
                setCardBackgrounds(this);
            });
            ll_co_payment_btn_3.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_payment_btn_3);
                ((Checkout_Activity) context).setSelectedCard(2);
                setCardBackgrounds(this);
            });
            ll_co_payment_btn_4.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_payment_btn_4);
                ((Checkout_Activity) context).setSelectedCard(3);
                setCardBackgrounds(this);
            });
            ll_co_payment_btn_5.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_payment_btn_5);
                ((Checkout_Activity) context).setSelectedCard(4);
                setCardBackgrounds(this);
            });
            ll_co_payment_btn_6.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_payment_btn_6);
                ((Checkout_Activity) context).setSelectedCard(5);
                setCardBackgrounds(this);
            });

            // Removal goes to the activity by slot index. Unlike the other payment taps, it gives
            // no haptic feedback and does no local redraw; the activity is left to refresh the
            // row.
            cc_remove_btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Checkout_Activity) context).removePaymentMethod(0);
                }
            });
            cc_remove_btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Checkout_Activity) context).removePaymentMethod(1);
                }
            });
            cc_remove_btn_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Checkout_Activity) context).removePaymentMethod(2);
                }
            });
            cc_remove_btn_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Checkout_Activity) context).removePaymentMethod(3);
                }
            });
            cc_remove_btn_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Checkout_Activity) context).removePaymentMethod(4);
                }
            });
            cc_remove_btn_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Checkout_Activity) context).removePaymentMethod(5);
                }
            });

        }

    }


    /**
     * Applies the user offer at offerIdx as the active reward, or clears the reward when offerIdx
     * is −1, and then always asks the activity to recompute totals. An index past the offer list
     * changes nothing but still triggers the recompute.
     */
    private void setActiveReward(int offerIdx) {
        if (offerIdx == -1) {
            // Clearing replaces the shared reward with a fresh object instead of resetting fields
            // on the current one.
            Checkout_Activity.activeReward = new CustomObjects.Reward();
        } else if (offerIdx < Checkout_Activity.userOffers.size()) {
            // A valid index updates the existing activeReward in place: the offer's id is copied
            // and the reward is marked as not a promo code. No other reward fields are set here.
            CustomObjects.UserOffer offer = Checkout_Activity.userOffers.get(offerIdx);
            Checkout_Activity.activeReward.setId(offer.getId());
            Checkout_Activity.activeReward.setPromoCode(false);

        }
        ((Checkout_Activity) context).setTotals();
    }

    /**
     * Reports the offer's own validity flag. An index past the offer list counts as invalid, so
     * tapping a cell with no offer shows the invalid banner instead of throwing.
     */
    private boolean isValidReward(int index){

        if (index < Checkout_Activity.userOffers.size()) {
            return Checkout_Activity.userOffers.get(index).isValid();
        }
        return false;

    }

    /**
     * Styles one reward cell for the offer at index: it shows the cell, picks its background from
     * the offer's validity and active state, and loads the offer image. Only indices 0–4 have a
     * cell.
     */
    private void setRewardCellDisplay(Rewards reward, int index) {

        // Binding a cell that has no matching offer also resets the shared active reward to a
        // fresh object, which drops any reward or promo code that was applied.
        if (index >= Checkout_Activity.userOffers.size()){
            Checkout_Activity.activeReward = new CustomObjects.Reward();
            return;
        }

        CustomObjects.UserOffer offer = Checkout_Activity.userOffers.get(index);
        LinearLayout btn = null;
        ImageView image = null;

        // Index 5 and above leave btn and image null, so the rest of the method draws nothing.
        switch (index) {
            case 0:
                btn = reward.ll_co_rewards_btn_1;
                image = reward.co_rewards1_icon_iV;
                break;
            case 1:
                btn = reward.ll_co_rewards_btn_2;
                image = reward.co_rewards2_icon_iV;
                break;
            case 2:
                btn = reward.ll_co_rewards_btn_3;
                image = reward.co_rewards3_icon_iV;
                break;
            case 3:
                btn = reward.ll_co_rewards_btn_4;
                image = reward.co_rewards4_icon_iV;
                break;
            case 4:
                btn = reward.ll_co_rewards_btn_5;
                image = reward.co_rewards5_icon_iV;
                break;
            default:
                break;
        }

        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            if (offer != null) {
                // Validity is checked first. An invalid offer is dimmed to half opacity with the
                // plain background even if it is the active one; otherwise the active offer,
                // matched by id, gets the selected background and the others get the normal one.
                if (!offer.isValid())
                {
                    btn.setAlpha(0.5f);
                    btn.setBackgroundResource(R.drawable.rounded_background);
                } else if (offer.getId().equals(Checkout_Activity.activeReward.getId()))
                {
                    btn.setBackgroundResource(R.drawable.rounded_square_selected);
                } else
                {
                    btn.setBackgroundResource(R.drawable.rounded_square);
                }

                // The image is loaded with Glide only when the offer names a non-empty image;
                // otherwise the icon view is not touched on this bind.
                if (!offer.getImage().equals("")){
                    String imagePath = "https://media.ordering.example/uploads/giftsimages/" + offer.getImage();
                    Glide.with(((Checkout_Activity)context)).load(imagePath).into(image);
                }
            }
        }
    }

    /**
     * Five offer cells follow the user offer list by index, a sixth cell opens the full rewards
     * screen, and a promo field with one button either applies or removes a code.
     */
    public class Rewards extends RecyclerView.ViewHolder {

        HorizontalScrollView horizontalScrollView_rewards;
        LinearLayout ll_co_rewards_btn_1;
        LinearLayout ll_co_rewards_btn_2;
        LinearLayout ll_co_rewards_btn_3;
        LinearLayout ll_co_rewards_btn_4;
        LinearLayout ll_co_rewards_btn_5;
        LinearLayout ll_co_rewards_btn_6;
        TextView co_rewards_promo_btn;
        EditText co_rewards_promo_tF;
        TextView tv_swipe_for_more;
        ImageView co_rewards1_icon_iV;
        TextView co_rewards1_name_lbl;
        ImageView co_rewards2_icon_iV;
        TextView co_rewards2_name_lbl;
        ImageView co_rewards3_icon_iV;
        TextView co_rewards3_name_lbl;
        ImageView co_rewards4_icon_iV;
        TextView co_rewards4_name_lbl;
        ImageView co_rewards5_icon_iV;
        TextView co_rewards5_name_lbl;
        ImageView co_rewards6_icon_iV;
        TextView co_rewards6_name_lbl;

        public Rewards (View view) {
            super(view);

            horizontalScrollView_rewards = view.findViewById(R.id.horizontalScrollView_rewards);
            ll_co_rewards_btn_1 = view.findViewById(R.id.ll_co_rewards_btn_1);
            ll_co_rewards_btn_2 = view.findViewById(R.id.ll_co_rewards_btn_2);
            ll_co_rewards_btn_3 = view.findViewById(R.id.ll_co_rewards_btn_3);
            ll_co_rewards_btn_4 = view.findViewById(R.id.ll_co_rewards_btn_4);
            ll_co_rewards_btn_5 = view.findViewById(R.id.ll_co_rewards_btn_5);
            ll_co_rewards_btn_6 = view.findViewById(R.id.ll_co_rewards_btn_6);
            co_rewards_promo_btn = view.findViewById(R.id.co_rewards_promo_btn);
            co_rewards_promo_tF = view.findViewById(R.id.co_rewards_promo_tF);
            tv_swipe_for_more = view.findViewById(R.id.tv_swipe_for_more);
            co_rewards1_icon_iV = view.findViewById(R.id.co_rewards1_icon_iV);
            co_rewards1_name_lbl = view.findViewById(R.id.co_rewards1_name_lbl);
            co_rewards2_icon_iV = view.findViewById(R.id.co_rewards2_icon_iV);
            co_rewards2_name_lbl = view.findViewById(R.id.co_rewards2_name_lbl);
            co_rewards3_icon_iV = view.findViewById(R.id.co_rewards3_icon_iV);
            co_rewards3_name_lbl = view.findViewById(R.id.co_rewards3_name_lbl);
            co_rewards4_icon_iV = view.findViewById(R.id.co_rewards4_icon_iV);
            co_rewards4_name_lbl = view.findViewById(R.id.co_rewards4_name_lbl);
            co_rewards5_icon_iV = view.findViewById(R.id.co_rewards5_icon_iV);
            co_rewards5_name_lbl = view.findViewById(R.id.co_rewards5_name_lbl);
            co_rewards6_icon_iV = view.findViewById(R.id.co_rewards6_icon_iV);
            co_rewards6_name_lbl = view.findViewById(R.id.co_rewards6_name_lbl);

            // The promo button text uses the configured local button text color.
            co_rewards_promo_btn.setTextColor(ColorStateList.valueOf(Helpers.localButtonTextColor));

            co_rewards_promo_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(co_rewards_promo_btn);
                // A locked ticket blocks both applying and removing a promo code.
                if (Checkout_Activity.ticketLocked){
                    ((Checkout_Activity) context).showTicketLockedAlert();
                    return;
                }

                // A non-empty id flagged as a promo code means a code is applied, so the button
                // removes it: the reward and the stored input are cleared and totals are
                // recomputed.
                if (!Checkout_Activity.activeReward.getId().equals("") && Checkout_Activity.activeReward.isPromoCode())
                {
                    Checkout_Activity.activeReward = new CustomObjects.Reward();
                    Checkout_Activity.promoCodeInput = "";
                    ((Checkout_Activity) context).setTotals();
                }
                else
                {
                    // Otherwise the typed text is kept in promoCodeInput, which onBindViewHolder
                    // writes back into the field on each rebind, and checking the code is left to
                    // the activity.
                    Checkout_Activity.promoCodeInput = co_rewards_promo_tF.getText().toString();
                    ((Checkout_Activity) context).validatePromoCode(co_rewards_promo_tF.getText().toString());
                }

            });

            ll_co_rewards_btn_1.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_rewards_btn_1);
                // The scroll is posted to the view's message queue instead of running inside the
                // click. Each cell scrolls to 400 times its index, here 0.
                horizontalScrollView_rewards.post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView_rewards.smoothScrollTo(0, horizontalScrollView_rewards.getBottom());
                    }
                });
                // Only cell 1 handles the signed-out state. When onBindViewHolder has put the
                // not-logged-in text into its label, the tap opens login instead of selecting a
                // reward.
                if (!LoginActivity.globalLoggedIn && co_rewards1_name_lbl.getText().equals(context.getString(R.string.rewards_not_logged_in)))
                {
                    ((Checkout_Activity) context).launchLoginActivity();
                    return;
                }
                // This runs before the size guard. isValidReward returns false for a missing
                // offer, so an empty slot shows the invalid banner and the size check below is
                // only reached for offers that exist.
                if (!isValidReward(0))
                {
                    ((Checkout_Activity) context).showInvalidRewardBanner(0);
                    return;
                }
                // Cell 1 needs at least one offer; cell k needs at least k.
                if (Checkout_Activity.userOffers.size() < 1)
                {
                    return;
                }

                // Toggle: tapping a cell whose offer is not active selects it, and tapping the
                // active one resets its background at once and clears the reward. Example: with
                // offers A and B and A active, tapping cell 2 activates B, and tapping cell 1
                // while A is active clears it.
                if (!Checkout_Activity.activeReward.getId().equals(Checkout_Activity.userOffers.get(0).getId()))
                {
                    setActiveReward(0);
                }
                else
                {
                    ll_co_rewards_btn_1.setBackgroundResource(R.drawable.rounded_square);
                    setActiveReward(-1);
                }
            });

            // Same flow as cell 1 without the signed-out check, scrolling to 400 and using offer
            // index 1.
            ll_co_rewards_btn_2.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_rewards_btn_2);
                horizontalScrollView_rewards.post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView_rewards.smoothScrollTo(400, horizontalScrollView_rewards.getBottom());
                    }
                });
                if (!isValidReward(1))
                {
                    ((Checkout_Activity) context).showInvalidRewardBanner(1);
                    return;
                }
                if (Checkout_Activity.userOffers.size() < 2)
                {
                    return;
                }
                if (!Checkout_Activity.activeReward.getId().equals(Checkout_Activity.userOffers.get(1).getId()))
                {
                    setActiveReward(1);
                }
                else
                {
                    ll_co_rewards_btn_2.setBackgroundResource(R.drawable.rounded_square);
                    setActiveReward(-1);
                }
            });

            // Offer index 2 with a scroll to 800; otherwise the same as cell 2.
            ll_co_rewards_btn_3.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_rewards_btn_3);
                horizontalScrollView_rewards.post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView_rewards.smoothScrollTo(800, horizontalScrollView_rewards.getBottom());
                    }
                });
                if (!isValidReward(2))
                {
                    ((Checkout_Activity) context).showInvalidRewardBanner(2);
                    return;
                }
                if (Checkout_Activity.userOffers.size() < 3)
                {
                    return;
                }
                if (!Checkout_Activity.activeReward.getId().equals(Checkout_Activity.userOffers.get(2).getId()))
                {
                    setActiveReward(2);
                }
                else
                {
                    ll_co_rewards_btn_3.setBackgroundResource(R.drawable.rounded_square);
                    setActiveReward(-1);
                }
            });

            // Offer index 3 with a scroll to 1200; the size guard needs at least four offers.
            ll_co_rewards_btn_4.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_rewards_btn_4);
                horizontalScrollView_rewards.post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView_rewards.smoothScrollTo(1200, horizontalScrollView_rewards.getBottom());
                    }
                });
                if (!isValidReward(3))
                {
                    ((Checkout_Activity) context).showInvalidRewardBanner(3);
                    return;
                }

                if ( Checkout_Activity.userOffers.size() < 4)
                {
                    return;
                }

                if (!Checkout_Activity.activeReward.getId().equals(Checkout_Activity.userOffers.get(3).getId()))
                {
                    setActiveReward(3);
                }
                else
                {
                    ll_co_rewards_btn_4.setBackgroundResource(R.drawable.rounded_square);
                    setActiveReward(-1);
                }
            });

            // Offer index 4 with a scroll to 1600; the size guard needs at least five offers.
            ll_co_rewards_btn_5.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_rewards_btn_5);
                horizontalScrollView_rewards.post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView_rewards.smoothScrollTo(1600, horizontalScrollView_rewards.getBottom());
                    }
                });
                if (!isValidReward(4))
                {
                    ((Checkout_Activity) context).showInvalidRewardBanner(4);
                    return;
                }

                if ( Checkout_Activity.userOffers.size() < 5)
                {
                    return;
                }

                if (!Checkout_Activity.activeReward.getId().equals(Checkout_Activity.userOffers.get(4).getId()))
                {
                    setActiveReward(4);
                }
                else
                {
                    ll_co_rewards_btn_5.setBackgroundResource(R.drawable.rounded_square);
                    setActiveReward(-1);
                }
            });

            // The sixth cell only scrolls to 2000 and opens the rewards screen; it never selects
            // an offer itself.
            ll_co_rewards_btn_6.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(ll_co_rewards_btn_6);
                horizontalScrollView_rewards.post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView_rewards.smoothScrollTo(2000, horizontalScrollView_rewards.getBottom());
                    }
                });
                ((Checkout_Activity) context).launchRewardsActivity();
            });



        }

    }

    /**
     * Applies tip option idx: 0 is no tip, 1 and 2 are the configured presets, and 3 hands custom
     * entry to the activity. Presets then store their index and mode and recompute totals.
     */
    private void setSelectedTip(int idx){

        // userSelected is set before any guard, so a repeated, locked or zero-total tap still
        // marks the tip as chosen by the user.
        Checkout_Activity.selectedTip.setUserSelected(true);
        // Re-tapping the current preset returns at once; the custom option (3) always goes on to
        // the activity.
        if (idx != 3 && Checkout_Activity.selectedTip.getBtnIdx() == idx){
            return;
        }

        if (Checkout_Activity.ticketLocked){
            ((Checkout_Activity) context).showTicketLockedAlert();
            return;
        }

        // The activity decides whether the order total is zero and shows its own alert; a true
        // result stops the tip change.
        if (((Checkout_Activity) context).showAlertIfZeroTotal()){
            return;
        }

        switch(idx){
            case 0:
                // Presets 1 and 2 copy amounts from Helpers.tipOptions; whether these are money or
                // percent is recorded below through the flat flag.
                Checkout_Activity.selectedTip.setAmount(0.0);
                break;
            case 1:
                Checkout_Activity.selectedTip.setAmount(Helpers.tipOptions.getAmount1());
                break;
            case 2:
                Checkout_Activity.selectedTip.setAmount(Helpers.tipOptions.getAmount2());
                break;
            // Custom entry is handed to the activity; no index, flat flag or totals are set here
            // for it.
            case 3:
                ((Checkout_Activity) context).customTipClicked();
                break;
            default:
                break;
        }

        // Presets store the button index and the flat-or-percent mode and then recompute totals.
        // Button colors are not changed here; setTipButtonsColors applies them when the totals row
        // is bound.
        if (idx != 3){
            Checkout_Activity.selectedTip.setBtnIdx(idx);
            Checkout_Activity.selectedTip.setFlat(Helpers.tipOptions.isFlat());
            ((Checkout_Activity) context).setTotals();
        }
    }

    /**
     * Resets all four tip buttons to the neutral background and text colors, then gives the button
     * matching selectedTip's btnIdx the local button colors. An index outside 0–3 leaves all four
     * neutral.
     */
    private void setTipButtonsColors(Totals totals){

        int idx = Checkout_Activity.selectedTip.getBtnIdx();

        totals.tip_option_0_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E5E5EA")));
        totals.tip_option_0_btn.setTextColor(ColorStateList.valueOf(Color.parseColor("#b5b5b5")));
        totals.tip_option_1_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E5E5EA")));
        totals.tip_option_1_btn.setTextColor(ColorStateList.valueOf(Color.parseColor("#b5b5b5")));
        totals.tip_option_2_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E5E5EA")));
        totals.tip_option_2_btn.setTextColor(ColorStateList.valueOf(Color.parseColor("#b5b5b5")));
        totals.tip_option_3_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E5E5EA")));
        totals.tip_option_3_btn.setTextColor(ColorStateList.valueOf(Color.parseColor("#b5b5b5")));

        switch (idx){
            case 0:
                totals.tip_option_0_btn.setBackgroundTintList(ColorStateList.valueOf(Helpers.localButtonBackgroundColor));
                totals.tip_option_0_btn.setTextColor(ColorStateList.valueOf(Helpers.localButtonTextColor));
                break;
            case 1:
                totals.tip_option_1_btn.setBackgroundTintList(ColorStateList.valueOf(Helpers.localButtonBackgroundColor));
                totals.tip_option_1_btn.setTextColor(ColorStateList.valueOf(Helpers.localButtonTextColor));
                break;
            case 2:
                totals.tip_option_2_btn.setBackgroundTintList(ColorStateList.valueOf(Helpers.localButtonBackgroundColor));
                totals.tip_option_2_btn.setTextColor(ColorStateList.valueOf(Helpers.localButtonTextColor));
                break;
            case 3:
                totals.tip_option_3_btn.setBackgroundTintList(ColorStateList.valueOf(Helpers.localButtonBackgroundColor));
                totals.tip_option_3_btn.setTextColor(ColorStateList.valueOf(Helpers.localButtonTextColor));
                break;
            default:
                break;
        }




    }

    /**
     * tip_view, discountLayout and feesLayout are containers that onBindViewHolder hides as a
     * whole when their section has nothing to show.
     */
    public class Totals extends RecyclerView.ViewHolder {

        TextView	co_totals_subtotal_title_lbl;
        TextView	co_totals_tax_title_lbl;
        TextView	co_totals_fee_title_lbl;
        TextView	co_totals_discount_title_lbl;
        TextView	co_totals_tip_title_lbl;
        TextView	co_totals_tip_header_lbl;
        TextView	co_totals_subtotal_value_lbl;
        TextView	co_totals_tax_value_lbl;
        TextView	co_totals_fee_value_lbl;
        TextView	co_totals_discount_value_lbl;
        TextView	co_totals_tip_value_lbl;

        Button		tip_option_0_btn;
        Button		tip_option_1_btn;
        Button		tip_option_2_btn;
        Button		tip_option_3_btn;

        LinearLayout tip_view;
        LinearLayout discountLayout;
        LinearLayout feesLayout;

        public Totals (View view) {
            super(view);

            co_totals_subtotal_title_lbl = view.findViewById(R.id.co_totals_subtotal_title_lbl);
            co_totals_tax_title_lbl = view.findViewById(R.id.co_totals_tax_title_lbl);
            co_totals_fee_title_lbl = view.findViewById(R.id.co_totals_fee_title_lbl);
            co_totals_discount_title_lbl = view.findViewById(R.id.co_totals_discount_title_lbl);
            co_totals_tip_title_lbl = view.findViewById(R.id.co_totals_tip_title_lbl);
            co_totals_tip_header_lbl = view.findViewById(R.id.co_totals_tip_header_lbl);
            co_totals_subtotal_value_lbl = view.findViewById(R.id.co_totals_subtotal_value_lbl);
            co_totals_tax_value_lbl = view.findViewById(R.id.co_totals_tax_value_lbl);
            co_totals_fee_value_lbl = view.findViewById(R.id.co_totals_fee_value_lbl);
            co_totals_discount_value_lbl = view.findViewById(R.id.co_totals_discount_value_lbl);
            co_totals_tip_value_lbl = view.findViewById(R.id.co_totals_tip_value_lbl);
            tip_option_0_btn = view.findViewById(R.id.tip_option_0_btn);
            tip_option_1_btn = view.findViewById(R.id.tip_option_1_btn);
            tip_option_2_btn = view.findViewById(R.id.tip_option_2_btn);
            tip_option_3_btn = view.findViewById(R.id.tip_option_3_btn);

            tip_view = view.findViewById(R.id.tip_view);
            discountLayout = view.findViewById(R.id.co_totals_discount_layout);
            feesLayout = view.findViewById(R.id.co_totals_fees_layout);

            // Buttons 0–3 map to no tip, preset 1, preset 2 and custom in setSelectedTip.
            tip_option_0_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(tip_option_0_btn);
                setSelectedTip(0);
            });
            tip_option_1_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(tip_option_1_btn);
                setSelectedTip(1);
            });
            tip_option_2_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(tip_option_2_btn);
                setSelectedTip(2);
            });
            tip_option_3_btn.setOnClickListener( v -> {
                Helpers.giveHapticFeedback(tip_option_3_btn);
                setSelectedTip(3);
            });

        }

    }

    /**
     * Every edit is written to both Checkout_Activity.savedCustomerInfo and the single customer
     * row item, so a rebind of this row shows what was typed.
     */
    public class Customer extends RecyclerView.ViewHolder {

        TextView	co_customer_name_tF;
        TextView	co_customer_phone_tF;
        TextView	co_customer_email_tF;
        SwitchCompat	co_customer_text_updates_switch;
        TextView	co_customer_text_updates_lbl;
        SwitchCompat	co_customer_marketing_optin_switch;
        TextView	co_customer_marketing_optin_lbl;

        public Customer (View view) {
            super(view);

            co_customer_name_tF = view.findViewById(R.id.co_customer_name_tF);
            co_customer_phone_tF = view.findViewById(R.id.co_customer_phone_tF);
            co_customer_email_tF = view.findViewById(R.id.co_customer_email_tF);
            co_customer_text_updates_switch = view.findViewById(R.id.co_customer_text_updates_switch);
            co_customer_text_updates_lbl = view.findViewById(R.id.co_customer_text_updates_lbl);
            co_customer_marketing_optin_switch = view.findViewById(R.id.co_customer_marketing_optin_switch);
            co_customer_marketing_optin_lbl = view.findViewById(R.id.co_customer_marketing_optin_lbl);

            co_customer_name_tF.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void afterTextChanged(Editable s) {
                    Checkout_Activity.savedCustomerInfo.setName(s.toString());
                    // dataCustomer must hold at least one item whenever this fires, including
                    // during the setText calls made while binding.
                    dataCustomer.get(0).setCustomerName(s.toString());
                }
            });
            co_customer_phone_tF.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void afterTextChanged(Editable s) {

                    // Inserts hyphens as digits are typed. When the text reaches 4 characters
                    // without a hyphen at index 3, one is inserted before the last character:
                    // "5551" becomes "555-1". At 8 characters without a hyphen at index 7:
                    // "555-1234" becomes "555-123-4".
                    if (s.length() > 0){
                        if (s.length() == 4 || s.length() == 8) {

                            // insert a hyphen after the 3rd and 6th digit
                            if (s.length() < 9) {

                                if (s.length() == 4){
                                    // The existing-hyphen check lets deletion pass. Backspacing
                                    // "555-1" to "555-" gives length 4 with a hyphen already at
                                    // index 3, so nothing is inserted.
                                    if (!Character.toString(s.charAt(3)).equals("-")){
                                        // Changing the Editable inside afterTextChanged calls this
                                        // watcher again. The new length (5 or 9) matches neither
                                        // case, so the nested call only saves the text, and the
                                        // outer call then saves the same text.
                                        s.insert(s.length() - 1, "-");
                                    }
                                } else {
                                    if (!Character.toString(s.charAt(7)).equals("-")){
                                        s.insert(s.length() - 1, "-");
                                    }
                                }
                            }
                        }
                    }

                    // Saved after formatting, so the stored phone includes the inserted hyphens.
                    Checkout_Activity.savedCustomerInfo.setPhone(s.toString());
                    dataCustomer.get(0).setCustomerPhone(s.toString());
                }
            });
            co_customer_email_tF.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void afterTextChanged(Editable s) {
                    Checkout_Activity.savedCustomerInfo.setEmail(s.toString());
                    dataCustomer.get(0).setCustomerEmail(s.toString());
                }
            });

            // Switch listeners fire on every checked change, including calls to setChecked made
            // while binding.
            co_customer_text_updates_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                dataCustomer.get(0).setTextUpdatesSwitch(isChecked);
                Checkout_Activity.savedCustomerInfo.setTextUpdates(isChecked);
            });
            co_customer_marketing_optin_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                dataCustomer.get(0).setMarketingOptinSwitch(isChecked);
                Checkout_Activity.savedCustomerInfo.setMarketingOptin(isChecked);
            });



        }
    }

    /**
     * Maps a card or tender type to a brand icon, matching case-insensitively: "VISA" and "visa"
     * give the same icon. "ecard" and "gift" share one icon, and any unlisted type falls back to
     * the gift icon. Drawables are loaded through the application context, not the activity.
     */
    private Drawable getCardTypeIcon(String type)
    {
        switch(type.toLowerCase()){
            case "ecard":
            case "gift":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.ecardicon);
            case "visa":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.visaicon);
            case "mastercard":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.mastercardicon);
            case "discover":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.discovericon);
            case "amex":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.americanexpressicon);
            case "clover":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.icon_clover);
            case "loopz":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.loopzicon);
            case "square":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.icon_square);
            case "factor4":
                return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.factor4);
            default:
                break;
        }
        return ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.icon_gift);
    }

    /**
     * Inflates one layout per view type 1–7. Any other value, including 8 and the −1 that
     * getItemViewType returns for positions past the customer row, builds a Customer holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_header_recycle, parent, false);
            return new Header(view);

        }
        else if (viewType == 2)
        {

            // Once the Location holder exists it is returned for every later type 2 request, and
            // the parent is used only the first time.
            if(locView == null)
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_location_recycle, parent, false);
                locView = new Location(view);
            }

            return locView;

        }
        else if (viewType == 3) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_type_time_recycle, parent, false);
            return new TypeTime(view);

        }
        else if (viewType == 4)
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_order_recycle, parent, false);
            return new Order(view);

        }
        else if (viewType == 5) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_payment_recycle, parent, false);
            return new Payment(view);

        }
        else if (viewType == 6) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_rewards_recycle, parent, false);
            return new Rewards(view);

        }
        else if (viewType == 7) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_totals_recycle, parent, false);
            return new Totals(view);

        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_customer_recycle, parent, false);
            return new Customer(view);

        }

    }

    /**
     * Sum of all list sizes. With seven headers and one element in each single-row list this is n
     * + 13, which matches the last position, n + 12, that getItemViewType knows. Example: 3
     * ordered items give 16 rows.
     */
    @Override
    public int getItemCount() {
        return dataHeader.size() +
                dataLocation.size() +
                dataOrderInfo.size() +
                dataItemSummary.size() +
                dataPayment.size() +
                dataRewards.size() +
                dataTotals.size() +
                dataCustomer.size();
    }

    /**
     * Dispatches on the holder's view type and casts to the class onCreateViewHolder built for it,
     * so the type numbers here must match those used there. Header rows are further told apart by
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == 1) {

            // Positions 0, 2 and 4 are fixed; the later headers sit at n+5, n+7, n+9 and n+11,
            // where n is the ordered item count.
            if (position == 0) {

                CheckoutHeader_RecyclerItem item = dataHeader.get(0);

                Header h = (Header) holder;

                h.co_header_title_lbl.setText(item.getText());

                // INVISIBLE keeps the button's space, so every plain header lines up with the
                // payment header.
                h.co_header_action_btn.setVisibility(View.INVISIBLE);
            }
            else if (position == 2) {

                CheckoutHeader_RecyclerItem item = dataHeader.get(1);

                Header h = (Header) holder;

                h.co_header_title_lbl.setText(item.getText());

                h.co_header_action_btn.setVisibility(View.INVISIBLE);
            }
            else if (position == 4) {

                CheckoutHeader_RecyclerItem item = dataHeader.get(2);

                Header h = (Header) holder;

                h.co_header_title_lbl.setText(item.getText());

                h.co_header_action_btn.setVisibility(View.INVISIBLE);
            }
            else if (position == dataItemSummary.size() + 5) {

                // Payment header, at position n + 5: with 2 ordered items that is position 7.
                CheckoutHeader_RecyclerItem item = dataHeader.get(3);

                Header h = (Header) holder;

                h.co_header_title_lbl.setText(item.getText());

                // The action button appears for card or gift tenders and for a tender named
                // "till", and opens the payment screen. Other tenders remove it from the layout
                // with GONE instead of leaving a gap.
                if (Checkout_Activity.selectedTender.getType().equals("card") || Checkout_Activity.selectedTender.getType().equals("gift") || (Checkout_Activity.selectedTender.getName() != null && Checkout_Activity.selectedTender.getName().equals("till"))){
                    h.co_header_action_btn.setVisibility(View.VISIBLE);
                    h.co_header_action_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Checkout_Activity) context).openPaymentActivity();
                        }
                    });
                }
                else
                {
                    h.co_header_action_btn.setVisibility(View.GONE);
                }
            }
            else if (position == dataItemSummary.size() + 7) {

                CheckoutHeader_RecyclerItem item = dataHeader.get(4);

                Header h = (Header) holder;

                h.co_header_title_lbl.setText(item.getText());

                h.co_header_action_btn.setVisibility(View.INVISIBLE);
            }
            else if (position == dataItemSummary.size() + 9) {

                CheckoutHeader_RecyclerItem item = dataHeader.get(5);

                Header h = (Header) holder;

                h.co_header_title_lbl.setText(item.getText());

                h.co_header_action_btn.setVisibility(View.INVISIBLE);
            }
            else if (position == dataItemSummary.size() + 11) {

                CheckoutHeader_RecyclerItem item = dataHeader.get(6);

                Header h = (Header) holder;

                h.co_header_title_lbl.setText(item.getText());

                h.co_header_action_btn.setVisibility(View.INVISIBLE);
            }
        }
        else if (holder.getItemViewType() == 2) {

            // Location row: text comes from element 0, and a map is requested again on every bind
            // with the activity as the callback.
            CheckoutLocation_RecyclerItem item = dataLocation.get(0);

            Location l = (Location) holder;

            l.businessName_lbl.setText(item.getName());
            l.businessAddress_lbl.setText(item.getAddress());
            l.mapFragment.getMapAsync(((Checkout_Activity) context));

        }
        else if (holder.getItemViewType() == 3) {

            // The type and time buttons show the current order time and type, with extra type
            // details in the label.
            CheckoutTypeTime_RecyclerItem item = dataOrderInfo.get(0);

            TypeTime t = (TypeTime) holder;

            t.co_time_btn.setText(item.getOrderTime());
            t.co_type_btn.setText(item.getOrderType());
            t.co_type_details_lbl.setText(item.getOrderTypeDetails());

        }
        else if (holder.getItemViewType() == 4){

            // Order rows start at position 5, so position 5 is item 0 and position 7 is item 2.
            // The index is captured in each listener, and each bind replaces the previous
            // listeners.
            int foaIdx = position - 5;

            CheckoutOrder_RecyclerItem item = dataItemSummary.get(foaIdx);

            Order o = (Order) holder;

            o.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helpers.giveHapticFeedback(o.itemView);
                    ((Checkout_Activity) context).launchSelectOptionsActivity(foaIdx);
                }
            });

            o.co_item_name_lbl.setText(item.getItemName());
            o.co_item_price_lbl.setText(item.getItemPrice());
            o.co_mod_name_lbl.setText(item.getItemModName());
            o.co_mod_price_lbl.setText(item.getItemModPrice());

            // Notes controls appear only when notes are enabled; both the note text and its icon
            // open the notes screen for this item.
            if (Helpers.localNotesEnabled){
                o.co_item_notes_lbl.setVisibility(View.VISIBLE);
                o.co_item_notes_icon_btn.setVisibility(View.VISIBLE);

                o.co_item_notes_lbl.setText(item.getItemNote());

                o.co_item_notes_lbl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helpers.giveHapticFeedback(o.co_item_notes_lbl);
                        ((Checkout_Activity) context).launchNotesActivity(foaIdx);
                    }
                });

                o.co_item_notes_icon_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helpers.giveHapticFeedback(o.co_item_notes_lbl);
                        ((Checkout_Activity) context).launchNotesActivity(foaIdx);
                    }
                });

            } else{
                // INVISIBLE instead of GONE keeps the row height and column layout the same
                // whether or not notes are enabled.
                o.co_item_notes_lbl.setVisibility(View.INVISIBLE);
                o.co_item_notes_icon_btn.setVisibility(View.INVISIBLE);
            }

            o.co_item_edit_icon_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helpers.giveHapticFeedback(o.co_item_edit_icon_btn);
                    ((Checkout_Activity) context).launchSelectOptionsActivity(foaIdx);

                }
            });

            // Deletion is delegated to the activity by item index; the adapter does not change its
            // own lists here.
            o.co_item_delete_icon_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helpers.giveHapticFeedback(o.co_item_notes_lbl);
                    ((Checkout_Activity) context).removeItem(foaIdx);
                }
            });
        }
        else if (holder.getItemViewType() == 5) {

            // Payment row: labels the tender buttons, fills the card slots or the tender icon for
            // the selected tender, then schedules the highlight redraw.
            CheckoutPayment_RecyclerItem item = dataPayment.get(0);

            Payment p = (Payment) holder;

            if (SelectFood_Activity.activeMenu != null && SelectFood_Activity.activeMenu.getTenders() != null && !SelectFood_Activity.activeMenu.getTenders().isEmpty()) {
                // Tender buttons are labelled and shown only when the menu has two or more
                // tenders. With exactly one tender, this block leaves them untouched.
                if(SelectFood_Activity.activeMenu.getTenders().size() > 1){
                    String tenderName = ((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(0)).getCleanName();
                    // A clean name that is null, the literal text "null", or empty falls back to
                    // the tender's raw name; the same rule holds for tenders two to four.
                    if (tenderName == null || tenderName.equals("null") || tenderName.equals("")) {
                        tenderName = ((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(0)).getName();
                    }
                    p.payment_type_1_btn.setText(tenderName);

                    p.payment_type_view.setVisibility(View.VISIBLE);
                    p.payment_type_1_btn.setVisibility(View.VISIBLE);
                    p.payment_type_2_btn.setVisibility(View.VISIBLE);

                    String tenderNameTwo = ((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(1)).getCleanName();

                    if (tenderNameTwo == null || tenderNameTwo.equals("null") || tenderNameTwo.equals("")) {
                        tenderNameTwo = ((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(1)).getName();
                    }
                    p.payment_type_2_btn.setText(tenderNameTwo);
                    // Buttons three and four are shown only when the list is long enough; tenders
                    // after the fourth have no button.
                    if(SelectFood_Activity.activeMenu.getTenders().size()>2){
                        p.payment_type_3_btn.setVisibility(View.VISIBLE);

                        String tenderNameThree = ((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(2)).getCleanName();

                        if (tenderNameThree == null || tenderNameThree.equals("null") || tenderNameThree.equals("")) {
                            tenderNameThree = ((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(2)).getName();
                        }
                        p.payment_type_3_btn.setText(tenderNameThree);

                        if(SelectFood_Activity.activeMenu.getTenders().size()>3){
                            p.payment_type_4_btn.setVisibility(View.VISIBLE);
                            String tenderNameFour = ((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(3)).getCleanName();

                            if (tenderNameFour == null || tenderNameFour.equals("null") || tenderNameFour.equals("")) {
                                tenderNameFour = ((Tender_Mapping_Object) SelectFood_Activity.activeMenu.getTenders().get(3)).getName();
                            }
                            p.payment_type_4_btn.setText(tenderNameFour);
                        }
                    }
                }
            } else {
                // With no tenders on the menu, the shared tender is forced to type "card" with id
                // "1", which sends the code below into the card list branch.
                Checkout_Activity.selectedTender.setType("card");
                Checkout_Activity.selectedTender.setTenderId("1");
            }

            // Tender highlight comes from selectedTender's btnIdx, set when a tender was chosen.
            setTenderButtonColors(p);

            // The tender icon is hidden by default and shown only in the icon branch below.
            p.payment_icon.setVisibility(View.GONE);

            // Card or "till" tenders: slots 2–6 are hidden first and reopened one by one while
            // Helpers.paymentArray has more entries, so min(size, 6) slots show. Their text comes
            // from the payment item's num, expiration and type fields; for example, three saved
            // cards show slots 1–3.
            if (Checkout_Activity.selectedTender.getType().equals("card") || (Checkout_Activity.selectedTender.getName() != null && Checkout_Activity.selectedTender.getName().equals("till"))){
                p.ll_co_payment_btn_2.setVisibility(View.GONE);
                p.ll_co_payment_btn_3.setVisibility(View.GONE);
                p.ll_co_payment_btn_4.setVisibility(View.GONE);
                p.ll_co_payment_btn_5.setVisibility(View.GONE);
                p.ll_co_payment_btn_6.setVisibility(View.GONE);
                if( !Helpers.paymentArray.isEmpty() ){
                    p.horizontalScrollView_payments.setVisibility(View.VISIBLE);

                    p.ll_co_payment_btn_1.setVisibility(View.VISIBLE);
                    p.cc_expiration1.setVisibility(View.VISIBLE);
                    p.cc_type1.setVisibility(View.VISIBLE);
                    p.cc_num1.setText(item.getNum1());
                    p.cc_expiration1.setText(item.getExpiration1());
                    p.cc_type1.setImageDrawable(getCardTypeIcon(item.getType1()));

                    if( Helpers.paymentArray.size() > 1 ){
                        p.ll_co_payment_btn_2.setVisibility(View.VISIBLE);
                        p.cc_num2.setText(item.getNum2());
                        p.cc_expiration2.setText(item.getExpiration2());
                        p.cc_type2.setImageDrawable(getCardTypeIcon(item.getType2()));

                        if( Helpers.paymentArray.size() > 2 ){
                            p.ll_co_payment_btn_3.setVisibility(View.VISIBLE);
                            p.cc_num3.setText(item.getNum3());
                            p.cc_expiration3.setText(item.getExpiration3());
                            p.cc_type3.setImageDrawable(getCardTypeIcon(item.getType3()));

                            if( Helpers.paymentArray.size() > 3 ){
                                p.ll_co_payment_btn_4.setVisibility(View.VISIBLE);
                                p.cc_num4.setText(item.getNum4());
                                p.cc_expiration4.setText(item.getExpiration4());
                                p.cc_type4.setImageDrawable(getCardTypeIcon(item.getType4()));

                                if( Helpers.paymentArray.size() > 4 ){
                                    p.ll_co_payment_btn_5.setVisibility(View.VISIBLE);
                                    p.cc_num5.setText(item.getNum5());
                                    p.cc_expiration5.setText(item.getExpiration5());
                                    p.cc_type5.setImageDrawable(getCardTypeIcon(item.getType5()));

                                    if( Helpers.paymentArray.size() > 5 ){
                                        p.ll_co_payment_btn_6.setVisibility(View.VISIBLE);
                                        p.cc_num6.setText(item.getNum6());
                                        p.cc_expiration6.setText(item.getExpiration6());
                                        p.cc_type6.setImageDrawable(getCardTypeIcon(item.getType6()));
                                    }
                                }
                            }
                        }
                    }
                }
                else{
                    // With no saved cards, slot 1 becomes a highlighted add-card placeholder
                    // without expiration, brand icon or remove button.
                    p.ll_co_payment_btn_1.setVisibility(View.VISIBLE);
                    p.ll_co_payment_btn_1.setBackgroundResource(R.drawable.credit_card_bg_selected);
                    p.cc_num1.setText(context.getString(R.string.add_card));
                    p.cc_expiration1.setVisibility(View.INVISIBLE);
                    p.cc_type1.setVisibility(View.INVISIBLE);
                    p.cc_remove_btn_1.setVisibility(View.INVISIBLE);
                }

            }
            else if (Checkout_Activity.selectedTender.getType().equals("gift") ){
                // Gift tender: only slot 1 shows, with the gift card's raw code if one is set, or
                // the add-card text with the remove button hidden.
                p.ll_co_payment_btn_1.setVisibility(View.VISIBLE);
                if (!(Checkout_Activity.giftCard.getRawCode() == null || Checkout_Activity.giftCard.getRawCode().equals(""))){
                    p.cc_num1.setText(Checkout_Activity.giftCard.getRawCode());
                }else{
                    p.cc_num1.setText(context.getString(R.string.add_card));
                    p.cc_remove_btn_1.setVisibility(View.INVISIBLE);
                }
                p.cc_expiration1.setVisibility(View.INVISIBLE);
                p.cc_type1.setVisibility(View.VISIBLE);
                // The brand icon is chosen from the tender's name rather than a card type, so an
                // unlisted name falls back to the gift icon.
                p.cc_type1.setImageDrawable(getCardTypeIcon(Checkout_Activity.selectedTender.getName()));

                p.ll_co_payment_btn_2.setVisibility(View.GONE);
                p.ll_co_payment_btn_3.setVisibility(View.GONE);
                p.ll_co_payment_btn_4.setVisibility(View.GONE);
                p.ll_co_payment_btn_5.setVisibility(View.GONE);
                p.ll_co_payment_btn_6.setVisibility(View.GONE);

            } else if (!"till".equals(Checkout_Activity.selectedTender.getName()) && !Checkout_Activity.selectedTender.getIcon().isEmpty()){
                //tender of another type with an icon: show the icon instead of cards
                p.ll_co_payment_btn_1.setVisibility(View.GONE);
                p.ll_co_payment_btn_2.setVisibility(View.GONE);
                p.ll_co_payment_btn_3.setVisibility(View.GONE);
                p.ll_co_payment_btn_4.setVisibility(View.GONE);
                p.ll_co_payment_btn_5.setVisibility(View.GONE);
                p.ll_co_payment_btn_6.setVisibility(View.GONE);

                // Any other tender that is not named "till" and has an icon shows that icon,
                // loaded with Glide, instead of card slots.
                p.payment_icon.setVisibility(View.VISIBLE);

                String imagePath = "https://media.ordering.example/uploads/businessimages/" + Checkout_Activity.selectedTender.getIcon();
                Glide.with(((Checkout_Activity)context)).load(imagePath).into(p.payment_icon);

            }

            // The card highlight and scroll are applied 1500 ms after binding, on the main looper,
            // instead of during the bind; each bind of this row queues one more run against the
            // holder captured here.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCardBackgrounds(p);
                }
            }, 1500);

        }
        else if (holder.getItemViewType() == 6) {

            // Rewards row: everything is made visible first, then parts are hidden or filled
            // depending on login state and how many reward names exist.
            CheckoutRewards_RecyclerItem item = dataRewards.get(0);

            Rewards r = (Rewards) holder;

            r.horizontalScrollView_rewards.setVisibility(View.VISIBLE);
            r.tv_swipe_for_more.setVisibility(View.VISIBLE);

            // No first reward name: a signed-in user gets the whole strip hidden. A signed-out
            // user gets cell 1 turned into a login prompt with the click icon and the
            // not-logged-in label that the cell 1 listener compares against.
            if (item.getRewardsName1() == null || item.getRewardsName1().equals("")){
                if (LoginActivity.globalLoggedIn){
                    r.tv_swipe_for_more.setVisibility(View.GONE);
                    r.horizontalScrollView_rewards.setVisibility(View.GONE); //no rewards are available to show.
                }
                else
                {
                    r.co_rewards1_name_lbl.setText(R.string.rewards_not_logged_in);
                    r.ll_co_rewards_btn_1.setVisibility(View.VISIBLE);
                    r.co_rewards1_icon_iV.setImageDrawable(ContextCompat.getDrawable(AppApplication.getContext(), R.drawable.icon_click));
                    r.co_rewards1_icon_iV.setVisibility(View.VISIBLE);
                    r.tv_swipe_for_more.setVisibility(View.GONE);
                }
            }
            else
            {
                // Cells are filled in order and stop at the first empty or null name: names 1–3
                // set and name 4 empty give three styled cells.
                r.co_rewards1_name_lbl.setText(item.getRewardsName1());

                setRewardCellDisplay(r, 0);

                if (item.getRewardsName2() != null && !item.getRewardsName2().equals(""))
                {
                    r.co_rewards2_name_lbl.setText(item.getRewardsName2());

                    setRewardCellDisplay(r, 1);

                    if (item.getRewardsName3() != null && !item.getRewardsName3().equals(""))
                    {
                        r.co_rewards3_name_lbl.setText(item.getRewardsName3());

                        setRewardCellDisplay(r, 2);

                        if (item.getRewardsName4() != null && !item.getRewardsName4().equals(""))
                        {
                            r.co_rewards4_name_lbl.setText(item.getRewardsName4());

                            setRewardCellDisplay(r, 3);

                            if (item.getRewardsName5() != null && !item.getRewardsName5().equals(""))
                            {
                                r.co_rewards5_name_lbl.setText(item.getRewardsName5());

                                setRewardCellDisplay(r, 4);

                                // The sixth cell, which opens the rewards screen, is shown only
                                // when there are more than five offers, and only after all five
                                // names are filled.
                                if (Checkout_Activity.userOffers.size() > 5) {
                                    r.ll_co_rewards_btn_6.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            // A fresh drawable is fetched on each bind and set as the background after the
            // button's state is decided below.
            Drawable button = ContextCompat.getDrawable(context, R.drawable.rounded_button);
            // An applied promo code makes the button read as remove, tinted with the error color,
            // and locks the field. Otherwise it reads as apply with the local button color and the
            // field is editable.
            if (!Checkout_Activity.activeReward.getId().equals("") && Checkout_Activity.activeReward.isPromoCode())
            {
                r.co_rewards_promo_btn.setText(R.string.remove_promo);
                if (button != null) {
                    r.co_rewards_promo_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorError)));
                    button.setTint(ContextCompat.getColor(context, R.color.colorError));
                }
                r.co_rewards_promo_tF.setEnabled(false);
            }
            else
            {
                r.co_rewards_promo_btn.setText(R.string.apply_promo);
                r.co_rewards_promo_btn.setBackgroundTintList(ColorStateList.valueOf(Helpers.localButtonBackgroundColor));
                r.co_rewards_promo_tF.setEnabled(true);
            }
            r.co_rewards_promo_btn.setBackground(button);
            // Restores the last typed or applied code so that a rebind does not lose the field's
            // text.
            r.co_rewards_promo_tF.setText(Checkout_Activity.promoCodeInput);

        }
        else if (holder.getItemViewType() == 7){

            // Totals row: subtotal and tax always show, while fee, discount and tip lines show
            // only when they have content.
            CheckoutTotals_RecyclerItem item = dataTotals.get(0);

            Totals t = (Totals) holder;

            t.co_totals_subtotal_title_lbl.setText(item.getSubtotalTitle());
            t.co_totals_subtotal_value_lbl.setText(item.getSubtotalValue());
            t.co_totals_tax_title_lbl.setText(item.getTaxTitle());
            t.co_totals_tax_value_lbl.setText(item.getTaxValue());

            // The fee section is hidden when its title is empty, whatever the value holds; the
            // discount section follows the same rule.
            if (item.getFeeTitle().equals("")){
                t.feesLayout.setVisibility(View.GONE);
                t.co_totals_fee_title_lbl.setVisibility(View.GONE);
                t.co_totals_fee_value_lbl.setVisibility(View.GONE);
            } else {
                t.feesLayout.setVisibility(View.VISIBLE);
                t.co_totals_fee_title_lbl.setVisibility(View.VISIBLE);
                t.co_totals_fee_value_lbl.setVisibility(View.VISIBLE);

                t.co_totals_fee_title_lbl.setText(item.getFeeTitle());
                t.co_totals_fee_value_lbl.setText(item.getFeeValue());
            }

            if (item.getDiscountTitle().equals("")){
                t.discountLayout.setVisibility(View.GONE);
                t.co_totals_discount_title_lbl.setVisibility(View.GONE);
                t.co_totals_discount_value_lbl.setVisibility(View.GONE);
            } else {
                t.discountLayout.setVisibility(View.VISIBLE);
                t.co_totals_discount_title_lbl.setVisibility(View.VISIBLE);
                t.co_totals_discount_value_lbl.setVisibility(View.VISIBLE);

                t.co_totals_discount_title_lbl.setText(item.getDiscountTitle());
                t.co_totals_discount_value_lbl.setText(item.getDiscountValue());
            }

            // The tip line is keyed on the tip value, not on the title.
            if (item.getTipValue().equals("")) {
                t.co_totals_tip_title_lbl.setVisibility(View.GONE);
                t.co_totals_tip_value_lbl.setVisibility(View.GONE);
            } else {
                t.co_totals_tip_title_lbl.setVisibility(View.VISIBLE);
                t.co_totals_tip_value_lbl.setVisibility(View.VISIBLE);

                t.co_totals_tip_title_lbl.setText(item.getTipTitle());
                t.co_totals_tip_value_lbl.setText(item.getTipValue());
            }

            // The tip selector is hidden when tips are disabled or the order is paid in cash;
            // otherwise all four buttons show and the selected one is highlighted.
            if(!Helpers.tipOptions.isEnabled() || Checkout_Activity.isCashOrder()){
                t.tip_view.setVisibility(View.GONE);
                t.co_totals_tip_header_lbl.setVisibility(View.GONE);

                t.tip_option_0_btn.setVisibility(View.GONE);

                t.tip_option_1_btn.setVisibility(View.GONE);

                t.tip_option_2_btn.setVisibility(View.GONE);

                t.tip_option_3_btn.setVisibility(View.GONE);
            }else{
                t.tip_view.setVisibility(View.VISIBLE);
                t.co_totals_tip_header_lbl.setVisibility(View.VISIBLE);

                t.tip_option_0_btn.setVisibility(View.VISIBLE);

                t.tip_option_1_btn.setVisibility(View.VISIBLE);

                t.tip_option_2_btn.setVisibility(View.VISIBLE);

                t.tip_option_3_btn.setVisibility(View.VISIBLE);

                setTipButtonsColors(t);

                String tipOption1;
                // Whole amounts print with no decimals and others with two: 15.0 prints as "15"
                // and 2.5 as "2.50". Locale.US keeps the decimal point fixed whatever the device
                // locale.
                if (Helpers.tipOptions.getAmount1() % 1 == 0) {
                    tipOption1 = String.format(Locale.US, "%.0f", Helpers.tipOptions.getAmount1());
                } else {
                    tipOption1 = String.format(Locale.US, "%.2f", Helpers.tipOptions.getAmount1());
                }
                String tipOption2;
                if (Helpers.tipOptions.getAmount2() % 1 == 0) {
                    tipOption2 = String.format(Locale.US, "%.0f", Helpers.tipOptions.getAmount2());
                } else {
                    tipOption2 = String.format(Locale.US, "%.2f", Helpers.tipOptions.getAmount2());
                }

                String optionOne;
                String optionTwo;

                // Flat mode prefixes "$" and percent mode appends "%", so preset 15 reads "$15" or
                // "15%", and the no-tip button reads "$0" or "0%".
                if(Helpers.tipOptions.isFlat()){
                    t.tip_option_0_btn.setText("$0");
                    optionOne = "$" + tipOption1;
                    optionTwo = "$" + tipOption2;
                } else{
                    t.tip_option_0_btn.setText("0%");
                    optionOne = tipOption1 + "%";
                    optionTwo = tipOption2 + "%";
                }

                t.tip_option_1_btn.setText(optionOne);
                t.tip_option_2_btn.setText(optionTwo);

            }

        }
        else if (holder.getItemViewType() == 8)
        {
            // Customer row: the fields are filled from element 0, and the text-updates switch
            // shows only where the business allows it.
            CheckoutCustomer_RecyclerItem item = dataCustomer.get(0);

            Customer c = (Customer) holder;

            // setText fires the holder's text watchers, which write the same values back into
            // savedCustomerInfo and the item, and may run the phone hyphen formatting.
            c.co_customer_name_tF.setText(item.getCustomerName());
            c.co_customer_phone_tF.setText(item.getCustomerPhone());
            c.co_customer_email_tF.setText(item.getCustomerEmail());

            if (Helpers.allowsTextUpdates){
                c.co_customer_text_updates_switch.setVisibility(View.VISIBLE);
                c.co_customer_text_updates_lbl.setVisibility(View.VISIBLE);
                c.co_customer_text_updates_switch.setChecked(item.getTextUpdatesSwitch());
                c.co_customer_text_updates_lbl.setText(item.getTextUpdatesLabel());

            } else {
                c.co_customer_text_updates_switch.setVisibility(View.GONE);
                c.co_customer_text_updates_lbl.setVisibility(View.GONE);
                // If the switch was on, setChecked(false) fires its listener, which also writes
                // false into the row item; the saved info is set to false directly in either case.
                c.co_customer_text_updates_switch.setChecked(false);
                Checkout_Activity.savedCustomerInfo.setTextUpdates(false);
            }

            // The marketing opt-in switch and its label are always shown, with their state taken
            // from the row item.
            c.co_customer_marketing_optin_switch.setChecked(item.getMarketingOptinSwitch());
            c.co_customer_marketing_optin_lbl.setText(item.getMarketingOptinLabel());

        }

    }

    /**
     * Positions map as 0 header, 1 location, 2 header, 3 order info, 4 header, 5 to n+4 items,
     * then header and content pairs for payment, rewards, totals and customer up to n+12. Example
     * with n = 2: 5–6 items, 7–8 payment, 9–10 rewards, 11–12 totals, 13–14 customer. Each type is
     * parsed from the item's view type string.
     */
    @Override
    public int getItemViewType(int position) {

        if (position < 1) {
            return Integer.parseInt(dataHeader.get(0).getViewType());
        } else if (position == 1) {
            return Integer.parseInt(dataLocation.get(0).getViewType());
        } else if (position == 2) {
            return Integer.parseInt(dataHeader.get(1).getViewType());
        } else if (position == 3) {
            return Integer.parseInt(dataOrderInfo.get(0).getViewType());
        } else if (position == 4) {
            return Integer.parseInt(dataHeader.get(2).getViewType());
        } else if (position < dataItemSummary.size() + 5) {
            // Every order row takes its type from item 0. With n = 0 this branch is never reached,
            // because position 5 equals n + 5 and is the payment header.
            return Integer.parseInt(dataItemSummary.get(0).getViewType());
        } else if (position == dataItemSummary.size() + 5) {
            return Integer.parseInt(dataHeader.get(3).getViewType());
        } else if (position == dataItemSummary.size() + 6) {
            return Integer.parseInt(dataPayment.get(0).getViewType());
        } else if (position == dataItemSummary.size() + 7) {
            return Integer.parseInt(dataHeader.get(4).getViewType());
        } else if (position == dataItemSummary.size() + 8) {
            return Integer.parseInt(dataRewards.get(0).getViewType());
        } else if (position == dataItemSummary.size() + 9) {
            return Integer.parseInt(dataHeader.get(5).getViewType());
        } else if (position == dataItemSummary.size() + 10) {
            return Integer.parseInt(dataTotals.get(0).getViewType());
        } else if (position == dataItemSummary.size() + 11) {
            return Integer.parseInt(dataHeader.get(6).getViewType());
        } else if (position == dataItemSummary.size() + 12) {
            return Integer.parseInt(dataCustomer.get(0).getViewType());
        } else {
            // Positions past the customer row get −1, which onCreateViewHolder treats as a
            // Customer holder.
            return -1;
        }

    }

}
