/*
 * Finds the section row's title, location and reorder button once at construction, so binding code
 * can set them without repeated findViewById calls.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class used for creating Section View Holder
 */
public class SectionViewHolder extends RecyclerView.ViewHolder {

    TextView name, location;
    Button btnReorder;
    public SectionViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.sectionHeader);
        location =  itemView.findViewById(R.id.textView_location);
        btnReorder =  itemView.findViewById(R.id.buttonz_reorder);
    }
}
