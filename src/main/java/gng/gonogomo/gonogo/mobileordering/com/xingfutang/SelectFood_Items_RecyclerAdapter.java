/*
 * Feeds a RecyclerView with a menu laid out as one flat sequence in which each category header is
 * followed by that category's items. Both getItemViewType and onBindViewHolder rebuild the same
 * flattened list from dataCategory on every call and index it by adapter position, which keeps a
 * row's type and its bound data in step. onCreateViewHolder picks a header or item layout by view
 * type, and onBindViewHolder fills in the text, fonts, price, description, image and up to nine
 * price level buttons. Taps on a row or a price level button pass the chosen item to
 * launchSelectOptionsActivity, which requires the context to be a SelectFood_Activity.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectFood_Items_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Matches the value getItemViewType returns for headers; any other view type is treated as an
     * item row when holders are created and bound.
     */
    private static final int VIEW_TYPE_CATEGORY = 1;
    /**
     * These are reloaded from assets on every bind, so the fields only hold the typefaces from the
     * most recent bind.
     */
    private Typeface menuCatFont, menuItemFont, menuItemDescFont, menuItemPriceFont;
    private ArrayList<Menu_Category_Object> dataCategory;
    /**
     * Only getItemCount reads this list; the rows that are bound come from the items held inside
     * each category.
     */
    private ArrayList<Menu_Item_Object> dataItem;
    /**
     * Used to load font assets and cast to SelectFood_Activity inside the click listeners.
     */
    private Context context;

    public SelectFood_Items_RecyclerAdapter(Context context, ArrayList<Menu_Category_Object> dataCategory, ArrayList<Menu_Item_Object> dataItem) {
        this.context = context;
        this.dataCategory = dataCategory;
        this.dataItem = dataItem;
    }

    public class Category extends RecyclerView.ViewHolder {

        TextView header_title;

        public Category(View itemView) {
            super(itemView);
            header_title = itemView.findViewById(R.id.header_title);
        }
    }

    /**
     * The first price level button stands for the item itself, and buttons 2 to 9 show the entries
     * from its price level list.
     */
    public class Items extends RecyclerView.ViewHolder {
        LinearLayout sf_item_name_price_ll;
        TextView sf_item_name_tV, sf_item_price_tV, sf_item_description_tV;
        ImageView sf_item_image_iV;
        Button sf_item_sold_out_btn;
        GridLayout sf_item_pl_grid_layout;
        Button sf_item_pl_1_btn, sf_item_pl_2_btn, sf_item_pl_3_btn, sf_item_pl_4_btn,
                sf_item_pl_5_btn, sf_item_pl_6_btn, sf_item_pl_7_btn, sf_item_pl_8_btn, sf_item_pl_9_btn;


        public Items(View itemView) {
            super(itemView);

            sf_item_name_price_ll = itemView.findViewById(R.id.sf_item_name_price_ll);
            sf_item_name_tV = itemView.findViewById(R.id.sf_item_name_tV);
            sf_item_price_tV = itemView.findViewById(R.id.sf_item_price_tV);
            sf_item_description_tV = itemView.findViewById(R.id.sf_item_description_tV);
            sf_item_image_iV = itemView.findViewById(R.id.sf_item_image_iV);
            sf_item_sold_out_btn = itemView.findViewById(R.id.sf_item_sold_out_button);

            // Layouts for Price Levels
            sf_item_pl_grid_layout = itemView.findViewById(R.id.sf_item_pl_grid_layout);
            sf_item_pl_1_btn = itemView.findViewById(R.id.sf_item_pl_1_btn);
            sf_item_pl_2_btn = itemView.findViewById(R.id.sf_item_pl_2_btn);
            sf_item_pl_3_btn = itemView.findViewById(R.id.sf_item_pl_3_btn);
            sf_item_pl_4_btn = itemView.findViewById(R.id.sf_item_pl_4_btn);
            sf_item_pl_5_btn = itemView.findViewById(R.id.sf_item_pl_5_btn);
            sf_item_pl_6_btn = itemView.findViewById(R.id.sf_item_pl_6_btn);
            sf_item_pl_7_btn = itemView.findViewById(R.id.sf_item_pl_7_btn);
            sf_item_pl_8_btn = itemView.findViewById(R.id.sf_item_pl_8_btn);
            sf_item_pl_9_btn = itemView.findViewById(R.id.sf_item_pl_9_btn);
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // For the flattened list [CatA, a1, a2, CatB], positions 0 and 3 get the header layout and
        // positions 1, 2 and 4 get the item layout.
        if (viewType == VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectfood_items_header_recycler, parent, false);
            return new Category(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectfood_items_recycler, parent, false);
            return new Items(view);
        }
    }

    @Override
    public int getItemCount() {
        // Binding indexes the list of headers plus each category's own items, so any position at
        // or beyond that list's size throws IndexOutOfBoundsException.
        int dataCatSize = dataCategory.size();
        int dataItemSize = dataItem.size();
        int total = dataCatSize + dataItemSize;
        return total;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Two categories, A with items a1 and a2 and B with b1, flatten to [A, a1, a2, B, b1], so
        // position 3 binds header B.
        ArrayList<Object> data = new ArrayList<>();
        for (Menu_Category_Object tempCat : dataCategory) {
            data.add(tempCat);
            data.addAll(tempCat.getItems());
        }


        // The holder's recorded type is used so the cast always matches the holder class chosen in
        // onCreateViewHolder.
        if (holder.getItemViewType() == VIEW_TYPE_CATEGORY) {

            menuCatFont = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBold.otf");
            ((Category)holder).header_title.setTypeface(menuCatFont);

            // Choose the correct Category View
            Menu_Category_Object currentCat = (Menu_Category_Object) data.get(position);
            ((Category) holder).header_title.setText(currentCat.getName());
            ((Category)holder).header_title.setTextSize(Constants.menuCatFontSize.intValue());

        }
        else {


            // Any position that is not a header must hold a Menu_Item_Object, or this cast throws
            // ClassCastException.
            Menu_Item_Object currentItem = (Menu_Item_Object) data.get(position);

            ((Items)holder).sf_item_name_tV.setText(currentItem.getName());

            // Assign Fonts
            menuItemFont = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBold.otf");
            menuItemDescFont = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue.otf");
            // The separate sold-out button appears only when the item is out of stock and has no
            // price levels, because price level buttons show their own Sold Out text. A price of
            // exactly "0" leaves the price blank, and a description equal to the text "null" hides
            // the view with GONE so it takes no space.
            menuItemPriceFont = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue.otf");

            // Static Font Sizes
            ((Items)holder).sf_item_name_tV.setTextSize(Constants.menuItemFontSize.floatValue());
            ((Items)holder).sf_item_description_tV.setTextSize(Constants.menuItemDescFontSize.floatValue());
            ((Items)holder).sf_item_price_tV.setTextSize(Constants.menuItemPriceFontSize.floatValue());

            // Static Font Faces
            ((Items)holder).sf_item_name_tV.setTypeface(menuItemFont);
            ((Items)holder).sf_item_description_tV.setTypeface(menuItemDescFont);
            ((Items)holder).sf_item_price_tV.setTypeface(menuItemPriceFont);


            // For Sold Out Item
            if(!currentItem.isIn_stock() && !currentItem.hasPriceLevels())
            {
                // Sold Out Button
                ((Items)holder).sf_item_sold_out_btn.setVisibility(View.VISIBLE);
            }
            else
            {
                ((Items)holder).sf_item_sold_out_btn.setVisibility(View.INVISIBLE);
            }


            // Set Price
            if(!currentItem.getPrice().equals("0"))
            {
                ((Items)holder).sf_item_price_tV.setText(Helpers.converIntStringToDollarString(currentItem.getPrice()));
            }
            else
            {
                ((Items)holder).sf_item_price_tV.setText("");
            }


            // Set Description
            if(!currentItem.getDescription().equals("null"))
            {
                ((Items)holder).sf_item_description_tV.setVisibility(View.VISIBLE);
                ((Items)holder).sf_item_description_tV.setText(currentItem.getDescription());
            }
            else
            {
                ((Items)holder).sf_item_description_tV.setVisibility(View.GONE);
                ((Items)holder).sf_item_description_tV.setText("");
            }


            // Set Image
            if (!currentItem.getImg().equals("null")) {

                // The text "null" means there is no image, which hides the image view and puts the
                // name and price layout's top back to 0; otherwise that top is set to 100.
                String imageURL = currentItem.getImg();

                // A value without "http" is treated as a bare file name under a fixed uploads
                // path, so "tea.jpg" becomes that path followed by "tea.jpg".
                if(!imageURL.contains("http"))
                {
                    imageURL = "https://www.menuhost.example/api/uploads/foodimages/" + imageURL;
                }

                ((Items)holder).sf_item_image_iV.setVisibility(View.VISIBLE);
                ((Items)holder).sf_item_name_price_ll.setTop(100);

                // Glide loads the image asynchronously into this holder's image view.
                Glide.with(AppApplication.getContext())
                        .load(imageURL)
                        .into(((Items)holder).sf_item_image_iV);
            }
            else
            {
                ((Items)holder).sf_item_name_price_ll.setTop(0);
                ((Items)holder).sf_item_image_iV.setVisibility(View.GONE);
            }



            ((Items) holder).itemView.setOnClickListener(view -> {
                ((SelectFood_Activity)context).launchSelectOptionsActivity(currentItem);
            });



            // Set Price Levels if necessary
            if(currentItem.hasPriceLevels() && !currentItem.getPriceLevels().isEmpty()) {

                ((Items)holder).itemView.setOnClickListener(null);
                ((Items)holder).sf_item_pl_grid_layout.setVisibility(View.VISIBLE);

                // With price levels, the row-wide listener set just above is removed, so only the
                // buttons launch the options screen. The first button uses the item's own plName
                // and price.
                Button plBtn = ((Items)holder).sf_item_pl_1_btn;
                // For a plName of "Small" with a price other than "0", the text is "Small", a
                // newline, then the helper's dollar string; with price "0" it is just "Small".
                String plBtnPressText = currentItem.getPlName();

                // if price level name has a price of 0, dont display price
                if(!currentItem.getPrice().equals("0"))
                    plBtnPressText += "\n" + Helpers.converIntStringToDollarString(currentItem.getPrice());

                // The grey filter is applied to the button background and is cleared on every
                // bind, so a recycled button does not keep it for an in-stock item.
                plBtn.getBackground().clearColorFilter();
                // An out-of-stock entry has its whole label, price included, replaced by "Sold
                // Out", and its background is tinted light grey.
                if(currentItem.isIn_stock() == false) {
                    plBtn.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
                    plBtnPressText = "Sold Out";
                }

                plBtn.setText(plBtnPressText);
                ((Items)holder).sf_item_pl_1_btn.setVisibility(View.VISIBLE);
                ((Items)holder).sf_item_pl_1_btn.setOnClickListener(view -> {
                    ((SelectFood_Activity)context).launchSelectOptionsActivity(currentItem);
                });


                // Extra buttons are listed in order, so price level index idx is shown on button
                // idx + 2.
                List<Button> plButtons = new ArrayList<>(Arrays.asList(((Items)holder).sf_item_pl_2_btn, ((Items)holder).sf_item_pl_3_btn, ((Items)holder).sf_item_pl_4_btn, (((Items)holder).sf_item_pl_5_btn), ((Items)holder).sf_item_pl_6_btn, ((Items)holder).sf_item_pl_7_btn, ((Items)holder).sf_item_pl_8_btn, ((Items)holder).sf_item_pl_9_btn));


                // All extra buttons are hidden first, so a recycled row does not show the text and
                // listener from an earlier item on buttons beyond the number of price levels.
                for (Button extraBtn : plButtons) {
                    extraBtn.setVisibility(View.GONE);
                }
                // Bounded by both sizes, so an item with ten price levels shows only the first
                // eight here.
                for(int idx=0; idx<currentItem.getPriceLevels().size() && idx<plButtons.size(); idx++) {

                    // Every price level entry must be a Menu_Item_Object, or this cast throws
                    // ClassCastException.
                    Menu_Item_Object currentPlItem = (Menu_Item_Object) currentItem.getPriceLevels().get(idx);
                    Button currentPlBtn = plButtons.get(idx);

                    plBtnPressText = currentPlItem.getPlName();

                    // if price level name has a price of 0, dont display price
                    if(!currentPlItem.getPrice().equals("0"))
                        plBtnPressText += "\n" + Helpers.converIntStringToDollarString(currentPlItem.getPrice());

                    // Cleared before any new tint for the same reason as the first button, since
                    // these buttons are recycled with the row.
                    currentPlBtn.getBackground().clearColorFilter();
                    if(currentPlItem.isIn_stock() == false) {
                        currentPlBtn.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);

                        plBtnPressText = "Sold Out";
                    }


                    currentPlBtn.setText(plBtnPressText);
                    currentPlBtn.setVisibility(View.VISIBLE);

                    // Each lambda captures its own currentPlItem, so every button opens the
                    // options for its own price level rather than the parent item.
                    currentPlBtn.setOnClickListener(view -> {
                       ((SelectFood_Activity)context).launchSelectOptionsActivity(currentPlItem);
                    });


                }

            }
            else
            {
                ((Items)holder).sf_item_pl_grid_layout.setVisibility(View.GONE);
            }

        }
    }



    /**
     * Returns 1 for headers and 2 for items, using the same flattened order as onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int VIEWTYPE_CAT = 1;
        int VIEWTYPE_ITEM = 2;

        ArrayList<Object> data = new ArrayList<>();
        for (Menu_Category_Object tempCat : dataCategory) {
            data.add(tempCat);
            data.addAll(tempCat.getItems());
        }

        // A null entry, or one of neither class, falls through to the header type below.
        if(data.get(position) != null)
        {
            if(data.get(position) instanceof Menu_Category_Object) {
                return VIEWTYPE_CAT;
            }
            else if (data.get(position) instanceof Menu_Item_Object) {
                return VIEWTYPE_ITEM;
            }
        }




        // A header type makes onBindViewHolder cast the entry to Menu_Category_Object.
        return VIEWTYPE_CAT;
    }



}
