/*
 * Looks up the row's four TextViews once, when the holder is built, so binding code can reuse them
 * instead of calling findViewById again. An id that is absent from the inflated layout leaves its
 * field null.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    TextView name;
    TextView modifiers;
    TextView notes;
    TextView add_note;

    public ChildViewHolder(View v) {
        super(v);
        name = v.findViewById(R.id.child);
        modifiers = v.findViewById(R.id.textView_modifiers);
        notes = v.findViewById(R.id.textView_note);
        add_note = v.findViewById(R.id.textView3);
    }
}
