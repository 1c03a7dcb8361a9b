/*
 * Binds each Menu_Category_Object to a row with its name and an optional description, styled with
 * asset fonts, configured sizes and color resources. A tap writes the row's current position to
 * SelectFood_Activity.catIdx and calls dismissList on the context. The context passed in must
 * therefore be a SelectFood_Category_Activity. Every row uses the same view type.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * This class is the adapter for the menu category recycler view.
 */
public class SelectFood_Category_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Cast to SelectFood_Category_Activity when a row is tapped, so any other context fails at
     * that point.
     */
    private Context context;
    private Typeface menuCatFont, menuCatDescFont;
    private ArrayList<Menu_Category_Object> dataCategory;

    public SelectFood_Category_RecyclerAdapter(Context context, ArrayList<Menu_Category_Object> dataCategory) {
        this.context = context;
        this.dataCategory = dataCategory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectfood_category_recycler, parent, false);
        return new Category(view);
    }

    @Override
    public int getItemCount() {
        return dataCategory.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        /*
        * Loads fonts
        */
        menuCatFont = Typeface.createFromAsset(context.getAssets(),  "font/HelveticaNeueBold.otf");
        menuCatDescFont = Typeface.createFromAsset(context.getAssets(),  "font/HelveticaNeue.otf");

        final Category holderTag = (Category) holder;
        holderTag.sfc_category_name_tV.setTypeface(menuCatFont);
        // The name size truncates to a whole number, e.g. 17.5 becomes 17, while the description
        // keeps its fraction; both are read as sp.
        holderTag.sfc_category_name_tV.setTextSize(Constants.menuCatFontSize.intValue());
        holderTag.sfc_category_name_tV.setTextColor(ContextCompat.getColor(context, R.color.menuCatColor));
        holderTag.sfc_category_description_tV.setTypeface(menuCatDescFont);
        holderTag.sfc_category_description_tV.setTextSize(Constants.menuCatDescFontSize.floatValue());
        holderTag.sfc_category_description_tV.setTextColor(ContextCompat.getColor(context, R.color.menuCatDescColor));

        final Menu_Category_Object curCategory = dataCategory.get(position);
        
        holderTag.sfc_category_name_tV.setText(curCategory.getName());
        // The description is hidden when null or the literal text "null". An empty string still
        // leaves the view visible.
        if(curCategory.getDescription() != null && !curCategory.getDescription().equals("null")) {
            holderTag.sfc_category_description_tV.setVisibility(View.VISIBLE);
            holderTag.sfc_category_description_tV.setText(curCategory.getDescription());
        } else
            holderTag.sfc_category_description_tV.setVisibility(View.GONE);


        /*
          Selecting a category stores its index and closes the list
         */
        holder.itemView.setOnClickListener(view -> {
            // The position is read at tap time, so it reflects later moves. It is -1 (NO_POSITION)
            // if the row has no position at that moment.
            SelectFood_Activity.catIdx = holder.getAdapterPosition();
            ((SelectFood_Category_Activity) context).dismissList();
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant view type, so every row comes from the same layout.
        return 1;
    }

    /**
     * Caches the name and description views of a category row.
     */
    public class Category extends RecyclerView.ViewHolder {
        TextView sfc_category_name_tV, sfc_category_description_tV;
        public Category(View view) {
            super(view);
            sfc_category_name_tV =  view.findViewById(R.id.sfc_category_name_tV);
            sfc_category_description_tV =  view.findViewById(R.id.sfc_category_description_tV);
        }
    }
}
