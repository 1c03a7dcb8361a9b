package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.intrusoft.sectionedrecyclerview.SectionRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The order history list: one section per order (ready time and location), then a row per line
 * item with its modifiers and note.
 */
public class AdapterSectionRecycler extends SectionRecyclerViewAdapter<SectionHeader, Child, SectionViewHolder, ChildViewHolder> {

    public static ArrayList<Object> locationDataArray = new ArrayList<>();

    public AdapterSectionRecycler(Context context, List<SectionHeader> sectionHeaderItemList) {
        super(context, sectionHeaderItemList);
    }

    @Override
    public SectionViewHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.order_history_section_row, sectionViewGroup, false));
    }

    @Override
    public void onBindSectionViewHolder(SectionViewHolder sectionViewHolder, int sectionPosition, SectionHeader section) {
        sectionViewHolder.name.setText(section.getSectionText());
        sectionViewHolder.location.setText(section.getSectionLocation());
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
