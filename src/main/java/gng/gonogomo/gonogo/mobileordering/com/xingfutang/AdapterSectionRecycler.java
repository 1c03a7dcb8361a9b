package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.intrusoft.sectionedrecyclerview.SectionRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The order history list: one section per order (ready time and location), then a row per line
 * item with its modifiers and note. A section's Reorder button starts a new order at that order's
 * location, as the home screen's Order button does; it is hidden when the location is no longer
 * listed or not active.
 */
public class AdapterSectionRecycler extends SectionRecyclerViewAdapter<SectionHeader, Child, SectionViewHolder, ChildViewHolder> {

    /** The home screen's location of each section's order (OrderHistoryActivity.orderHistory), or null. */
    public static ArrayList<Object> locationDataArray = new ArrayList<>();

    /**
     * Builds locationDataArray from OrderHistoryActivity.orderHistory, one entry per order and in
     * the same order. Section i reads entry i, so the section list must follow orderHistory's
     * order.
     */
    public AdapterSectionRecycler(Context context, List<SectionHeader> sectionHeaderItemList) {
        super(context, sectionHeaderItemList);
        // The list is static and shared by every adapter, so it is emptied first. Without this a
        // second adapter would append to it, and section i would read an earlier adapter's entry.
        locationDataArray.clear();
        for (Order_History_Object order : OrderHistoryActivity.orderHistory) {
            Business_Details_Model found = null;
            // Before the partner is loaded, every entry stays null, which hides every Reorder
            // button.
            if (HomeMaps_Activity.globalBiz != null) {
                for (Business_Details_Model location : HomeMaps_Activity.globalBiz.getLocations()) {
                    // There is no break, so if two listed locations share a network id, the later
                    // one is kept.
                    if (location.getNtwkid().equals(order.getLocationId())) {
                        found = location;
                    }
                }
            }
            // Added even when null, so the list keeps one entry per order and the indexes stay
            // lined up.
            locationDataArray.add(found);
        }
    }

    @Override
    public SectionViewHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.order_history_section_row, sectionViewGroup, false));
    }

    @Override
    public void onBindSectionViewHolder(SectionViewHolder sectionViewHolder, int sectionPosition, SectionHeader section) {
        sectionViewHolder.name.setText(section.getSectionText());
        sectionViewHolder.location.setText(section.getSectionLocation());
        Business_Details_Model location = (Business_Details_Model) locationDataArray.get(sectionPosition);
        // Hidden when the order's location is gone (null) or not active. The listener below is
        // still set, but a GONE button takes no clicks.
        sectionViewHolder.btnReorder.setVisibility(location != null && location.getIsActive() ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener holding this section's location, so a recycled holder
        // never keeps the previous section's.
        sectionViewHolder.btnReorder.setOnClickListener(v -> {
            // Cleared so the reorder starts with isCatering false, whatever the last flow set.
            Helpers.isCatering = false;
            OrderTypeActivity.currLocation = location;
            context.startActivity(new Intent(context, OrderTypeActivity.class));
        });
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(context).inflate(R.layout.order_history_child_row, childViewGroup, false));
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int sectionPosition, int childPosition, Child child) {
        childViewHolder.name.setText(child.getName());
        childViewHolder.modifiers.setText(child.getModifiers());
        childViewHolder.notes.setText(child.getNotes());
        // The note and its label show only for an item that has a note.
        int noteVisibility = child.getNotes().isEmpty() ? View.GONE : View.VISIBLE;
        childViewHolder.notes.setVisibility(noteVisibility);
        childViewHolder.add_note.setVisibility(noteVisibility);
    }
}
