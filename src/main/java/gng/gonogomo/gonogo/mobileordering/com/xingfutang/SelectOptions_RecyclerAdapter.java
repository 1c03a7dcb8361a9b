/*
 * Turns a flat list of option rows into a RecyclerView with three row kinds: a header label, the
 * item's own row with quantity and note controls, and one row per modifier. getItemViewType maps
 * each Menu_Options_Object subclass to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder first calls the holder's bind and then fills in the rest. A
 * modifier row shows a quantity slider, a price-level slider or a check toggle. Their listeners
 * read and write static state on SelectOptions_Activity (itemQuantInt, currOptionSets,
 * eightySixArray, currItem) and then call back into the activity to refresh totals and
 * required-group checks. The context given to the constructor is cast to SelectOptions_Activity in
 * every listener, so it must be that activity.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectOptions_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; each one
     * pairs with one layout and one holder class.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_MODIFIER = 2;
    private ArrayList<Menu_Options_Header_Object> dataHeader;
    private ArrayList<Menu_Options_Item_Object> dataItemInfo;
    private ArrayList<Menu_Options_Modifiers_Object> dataModifiers;
    private Context context;
    /**
     * Rows are read by adapter position straight from this list, so getItemCount is its size and
     * its order is the display order.
     */
    private ArrayList<Menu_Options_Object> data;
    /**
     * The first two fonts are loaded from assets on each ItemViewHolder bind and stored here.
     */
    private Typeface menuItemFont, menuItemDescFont, menuItemPriceFont;

    /**
     * Keeps the caller's list reference, so later changes to that list show here only after the
     * adapter is told to rebind.
     */
    public SelectOptions_RecyclerAdapter(Context context, ArrayList<Menu_Options_Object> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's runtime subclass picks the view type; any other subclass gets -1.
        Menu_Options_Object cellObject = data.get(position);
        if (cellObject instanceof Menu_Options_Header_Object) {
            return VIEW_TYPE_HEADER;
        } else if (cellObject instanceof Menu_Options_Item_Object) {
            return VIEW_TYPE_ITEM;
        } else if (cellObject instanceof Menu_Options_Modifiers_Object) {
            return VIEW_TYPE_MODIFIER;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // The last branch inflates the modifier layout for any view type other than header or
        // item.
        if (viewType == VIEW_TYPE_HEADER) {
            v = inflater.inflate(R.layout.selectoptions_header_recycler, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == VIEW_TYPE_ITEM) {
            v = inflater.inflate(R.layout.selectoptions_item_info_recycler, parent, false);
            return new ItemViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.selectoptions_modifiers_recycler, parent, false);
            return new ModifierViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's class matches this object's subclass because both come from getItemViewType
        // for the same position, which makes the casts below hold.
        Menu_Options_Object cellObject = data.get(position);

        // bind already sets or hides the label from the label field; the text is then set again
        // from getLabel.
        if(holder instanceof HeaderViewHolder){
            ((HeaderViewHolder) holder).bind((Menu_Options_Header_Object)cellObject);
            ((HeaderViewHolder) holder).headerLabel.setText(((Menu_Options_Header_Object)cellObject).getLabel());
        }
        else if(holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).bind((Menu_Options_Item_Object)cellObject);

            ((ItemViewHolder) holder).itemName.setText(((Menu_Options_Item_Object)cellObject).getItemName());

            // A description equal to the literal text "null" counts as absent and is not written.
            if(!((Menu_Options_Item_Object)cellObject).getItemDescription().equals("null")){
                ((ItemViewHolder) holder).itemDescription.setText(((Menu_Options_Item_Object)cellObject).getItemDescription());
            }

            // The image is shown only when the value is neither "null" nor empty; otherwise the
            // view is GONE so the row closes up.
            if(!((Menu_Options_Item_Object)cellObject).getItemImage().equals("null") && !((Menu_Options_Item_Object)cellObject).getItemImage().isEmpty()){
                String imageURL = ((Menu_Options_Item_Object)cellObject).getItemImage();

                // A bare file name such as "abc.jpg" is prefixed with the image-upload base path;
                // any value containing "http" is used as given.
                if(!imageURL.contains("http")) {
                    imageURL = "https://www.ordering-images.example/api/uploads/foodimages/" + imageURL;
                }
                ((ItemViewHolder) holder).itemImage.setVisibility(View.VISIBLE);
                // Glide is given the application context rather than this activity, so the load is
                // tied to the application's lifecycle.
                Glide
                        .with(AppApplication.getContext())
                        .load(imageURL)
                        .into(((ItemViewHolder) holder).itemImage);
            }
            else{
                ((ItemViewHolder) holder).itemImage.setVisibility(View.GONE);
            }

            // The note button shows only when the global notes flag is on, and tapping it asks the
            // activity to open its notes screen.
            if (Helpers.localNotesEnabled) {
                ((SelectOptions_RecyclerAdapter.ItemViewHolder) holder).itemNoteBtn.setVisibility(View.VISIBLE);
                ((SelectOptions_RecyclerAdapter.ItemViewHolder) holder).itemNoteBtn.setOnClickListener(v -> ((SelectOptions_Activity)context).launchNotesActivity());
            } else {
                ((SelectOptions_RecyclerAdapter.ItemViewHolder) holder).itemNoteBtn.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).itemQuantMinusBtn.setOnClickListener(v -> {
                // The item quantity has a floor of 1, so minus at 1 does nothing; plus has no
                // upper bound here. After each change the activity rebinds and relabels its add
                // button, and the label below is read from the static value again.
                if (SelectOptions_Activity.itemQuantInt > 1) {
                    SelectOptions_Activity.itemQuantInt--;
                    ((SelectOptions_Activity)context).updateAdapterData();
                    ((SelectOptions_Activity)context).setAddToOrderButtonText();
                }
            });
            ((ItemViewHolder) holder).itemQuantPlusBtn.setOnClickListener(v -> {
                SelectOptions_Activity.itemQuantInt++;
                ((SelectOptions_Activity)context).updateAdapterData();
                ((SelectOptions_Activity)context).setAddToOrderButtonText();
            });

            ((ItemViewHolder) holder).itemQuantLabel.setText(Integer.toString(SelectOptions_Activity.itemQuantInt));
        }
        else if(holder instanceof ModifierViewHolder){
            ((ModifierViewHolder) holder).bind((Menu_Options_Modifiers_Object)cellObject);

            // mod is captured by the slider listeners below, and they write the new quantity and
            // selection straight into this object.
            final Optionset_Mapping_Object mod = ((Menu_Options_Modifiers_Object)cellObject).getRawOptionSet();
            int modQuantity = mod.getQuantity();
            String modPrice = mod.getMod_price();
            boolean hasPriceLevels = mod.isMod_hasPriceLevels();

            // Screen density turns dp into pixels: at density 2.0, 280dp becomes 560px, 110dp
            // becomes 220px and 50dp becomes 100px.
            float scale = context.getResources().getDisplayMetrics().density;
            int max;

            ((ModifierViewHolder) holder).quantSliderLayout.setGravity(Gravity.CENTER_VERTICAL);
            ((ModifierViewHolder) holder).quantSliderLayout.setOrientation(LinearLayout.HORIZONTAL);
            ((ModifierViewHolder) holder).sliderTicksLayout.setGravity(Gravity.CENTER_VERTICAL);
            ((ModifierViewHolder) holder).sliderTicksLayout.setOrientation(LinearLayout.HORIZONTAL);

            int vIntPxWidth = Math.round(280*scale);
            int vIntPxHeight = Math.round(110*scale);
            int vIntPxWidth_t = Math.round(280*scale);
            int vIntPxHeight_t = Math.round(50*scale);

            // params sizes the spacer images in the slider layout and params1 sizes the tick
            // labels; both share the 280dp width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vIntPxWidth, vIntPxHeight, Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(vIntPxWidth_t, vIntPxHeight_t, Gravity.CENTER_VERTICAL);

            ((ModifierViewHolder)holder).modifierName.setText(mod.getMod_name());
            // A price of exactly "0" hides the price with INVISIBLE, which keeps its space in the
            // row.
            if(modPrice.equals("0")){
                ((ModifierViewHolder)holder).modifierPrice.setVisibility(View.INVISIBLE);
            }
            else{
                ((ModifierViewHolder)holder).modifierPrice.setVisibility(View.VISIBLE);
                ((ModifierViewHolder)holder).modifierPrice.setText(Helpers.converIntStringToDollarString(modPrice));
            }

            // An out-of-stock mod gets a gray row; the slider listeners check stock again on every
            // drag.
            if (mod.isMod_inStock()) {
                ((ModifierViewHolder)holder).rowLayout.setBackgroundColor(Color.WHITE);
            } else {
                ((ModifierViewHolder)holder).rowLayout.setBackgroundColor(AppApplication.getContext().getResources().getColor(R.color.sqip_french_gray, null));
            }

            // Quantity mode: the slider runs from 0 to the mod's max, and the quantity stored on
            // the mod is the slider position.
            if (mod.isQuant()) {
                //Show right side
                ((ModifierViewHolder)holder).modifierQuantity.setText("x" + modQuantity);
                ((ModifierViewHolder)holder).modifierQuantity.setVisibility(View.VISIBLE);
                ((ModifierViewHolder)holder).quantSliderLayout.setVisibility(View.VISIBLE);
                ((ModifierViewHolder)holder).quantSlider.setVisibility(View.VISIBLE);
                // max comes from a string; a non-numeric value throws NumberFormatException. The
                // listener below also uses this value as the group limit.
                max = Integer.parseInt(mod.getMax());
                ((ModifierViewHolder)holder).quantSlider.setMax(max);
                ((ModifierViewHolder)holder).quantSlider.setProgress(modQuantity);
                ((ModifierViewHolder)holder).radioButton.setVisibility(View.GONE);
                ((ModifierViewHolder)holder).sliderTicksLayout.setVisibility(View.GONE);

                // Creates max + 1 tick views, one per slider step 0..max (max 3 gives 4), so that
                // the listener's getChildAt(i) loop over the same range always finds a view.
                for (int i = 0; i < max + 1; i++) {
                    TextView t = new TextView(context);
                    // Each tick is tagged with its step index.
                    t.setTag(i);
                    if (i == modQuantity) {
                        t.setTextColor(Color.BLACK);
                        t.setTypeface(null, Typeface.BOLD);
                    } else {
                        t.setTextColor(Color.GRAY);
                    }
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    t.setGravity(Gravity.CENTER);
                    t.setLayoutParams(params1);
                    ((ModifierViewHolder)holder).sliderTicksLayout.addView(t);

                    //Add slider
                    ImageView iw = new ImageView(context);
                    // One spacer image per step goes into the slider layout beside the ticks.
                    iw.setLayoutParams(params);
                    ((ModifierViewHolder)holder).quantSliderLayout.addView(iw);

                }
                ((ModifierViewHolder)holder).quantSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar currentSeekbar, int progress, boolean fromUser) {

                        // Only user drags are handled; setProgress calls made in code run this
                        // again with fromUser false and are ignored, so the clamping below does
                        // not loop.
                        if (fromUser) {
                            // The stock check returns before any quantity or selection is written.
                            if (!mod.isMod_inStock()) { //Safety check here, just in case mod becomes out of stock
                                currentSeekbar.setProgress(0); //Reset slider
                                ((SelectOptions_Activity)context).showModOutOfStockAlert();
                                return;
                            }

                            // original_quantity is the value stored before this drag, while
                            // newProgress is where the user left the slider.
                            int original_quantity = mod.getQuantity();
                            int newProgress = currentSeekbar.getProgress();
                            int selectedTotal = 0;
                            int differenceBetweenSelectedTotalAndMax = 0;
                            int newLimit;

                            // Keep the total quantity selected in this modifier group within max.

                            //*************************************************
                            //Ignore - no change from original quantity here
                            if (newProgress == original_quantity) {
                                // A drag that ends on the stored quantity changes nothing.
                                return;
                            }
                            //*************************************************

                            //Check cumulative selection
                            for (Optionset_Mapping_Object m : SelectOptions_Activity.currOptionSets) {
                                if (m.getModGroupId().equals(mod.getModGroupId()) && m.isSelected()) {
                                    // Selected mods in the same group count by quantity, except
                                    // that price-level mods and mods with quantity 0 count as 1
                                    // each. Example: A at qty 2, a price-level B and C at qty 0,
                                    // all selected, give 2 + 1 + 1 = 4. This mod is included when
                                    // it is selected.
                                    selectedTotal = selectedTotal + (m.isMod_hasPriceLevels() || m.getQuantity() == 0 ? 1 : m.getQuantity());
                                }
                            }
                            //*************************************************
                            //Calculate differenceBetweenSelectedTotalAndMax
                            //*************************************************

                            // newLimit is this mod's current quantity plus what is still left under max for the group.
                            differenceBetweenSelectedTotalAndMax = max - selectedTotal;
                            newLimit = original_quantity + differenceBetweenSelectedTotalAndMax;


                            // Example: max 5 and a group total of 4 with this mod at 2 give 5 - 4
                            // = 1 and a limit of 3, so a drag to 5 is pulled back to 3.
                            if (newProgress > newLimit) {
                                // The seekbar is moved back to the limit, and newProgress follows
                                // so the stored value and the highlighted tick match.
                                currentSeekbar.setProgress(newLimit);
                                newProgress = newLimit;
                            }

                            //Update modifier option sets
                            int modIndex = SelectOptions_Activity.currOptionSets.indexOf(mod);
                            // indexOf matches by equals; when found, that list entry gets the same
                            // quantity and selection as mod.
                            if (modIndex != -1) {
                                SelectOptions_Activity.currOptionSets.get(modIndex).setQuantity(newProgress);
                                SelectOptions_Activity.currOptionSets.get(modIndex).setSelected(newProgress > 0);
                            }

                            // A mod is selected exactly when its quantity is above 0.
                            mod.setSelected(newProgress > 0);
                            mod.setQuantity(newProgress);

                            ((ModifierViewHolder)holder).modifierQuantity.setText("x" + newProgress);
                            // Restyles every tick so only the new step is large, bold and black.
                            for (int i = 0; i < max + 1; i++) {
                                TextView t = (TextView) ((ModifierViewHolder)holder).sliderTicksLayout.getChildAt(i);
                                if (i == newProgress) {
                                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                    t.setTypeface(null, Typeface.BOLD);
                                    t.setTextColor(Color.BLACK);
                                } else {
                                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                                    t.setTypeface(null, Typeface.NORMAL);
                                    t.setTextColor(Color.GRAY);
                                }
                            }
                            // A 100 ms vibration confirms the accepted change.
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(100);
                            ((SelectOptions_Activity)context).setAddToOrderButtonText();
                            // Runs after the quantity and selection are stored, so the
                            // required-group check sees the new state.
                            SelectOptions_Activity.checkForRequired(false);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            } else if (hasPriceLevels && mod.getMod_priceLevels() != null && !mod.getMod_priceLevels().isEmpty()) {
                //Price Levels
                ((ModifierViewHolder)holder).quantSliderLayout.setVisibility(View.VISIBLE);
                ((ModifierViewHolder)holder).quantSlider.setVisibility(View.VISIBLE);
                ((ModifierViewHolder)holder).radioButton.setVisibility(View.GONE);
                ((ModifierViewHolder)holder).sliderTicksLayout.setVisibility(View.VISIBLE);
                ((ModifierViewHolder)holder).modifierQuantity.setVisibility(View.INVISIBLE);

                // A "None" level with price "0" is put at index 0 unless the first level is
                // already named "None". The list is changed in place, so later binds do not add it
                // twice, and slider position 0 always means None. Example: [Light, Extra] becomes
                // [None, Light, Extra].
                Mod_Pricelevel_Object firstPriceLevel = new Mod_Pricelevel_Object("1","None", "0", "0", false);
                if (!mod.getMod_priceLevels().get(0).getName().equals("None")) {
                    mod.getMod_priceLevels().add(0, firstPriceLevel);
                }

                ((ModifierViewHolder)holder).quantSlider.setMax(mod.getMod_priceLevels().size() - 1);

                for (int i = 0; i < mod.getMod_priceLevels().size(); i++) {
                    Mod_Pricelevel_Object level = mod.getMod_priceLevels().get(i);
                    TextView t = new TextView(context);

                    // A level with a non-zero price shows its name and price on two lines; a zero
                    // price shows only the name.
                    if (!level.getPrice().equals("0")) {
                        String priceDisplay = Helpers.converIntStringToDollarString(level.getPrice());
                        t.setText(level.getName() + "\n" + priceDisplay);
                    } else {
                        t.setText(level.getName());
                    }


                    t.setTag(i);
                    // The stored quantity of a price-level mod is the selected level index, so it
                    // picks the highlighted tick.
                    if (i == modQuantity) {
                        t.setTextColor(Color.BLACK);
                        t.setTypeface(null, Typeface.BOLD);
                    } else {
                        t.setTextColor(Color.GRAY);
                    }

                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    t.setGravity(Gravity.CENTER);
                    t.setLayoutParams(params1);
                    ((ModifierViewHolder)holder).sliderTicksLayout.addView(t);

                    //Add slider
                    ImageView iw = new ImageView(context);
                    // Each spacer in this mode draws a vertical line as a step mark.
                    iw.setBackgroundResource(R.drawable.vertical_line);
                    iw.setLayoutParams(params);
                    ((ModifierViewHolder)holder).quantSliderLayout.addView(iw);
                }
                //Adjust position of seekbar
                ((ModifierViewHolder)holder).quantSlider.setProgress(mod.getQuantity());

                ((ModifierViewHolder)holder).quantSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar currentSeekbar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (!mod.isMod_inStock()) { //Safety check here, just in case mod becomes out of stock
                                currentSeekbar.setProgress(0); //Reset slider
                                ((SelectOptions_Activity)context).showModOutOfStockAlert();
                                return;
                            }

                            int selectedCount = 0;
                            // Here max is the group limit from the mod, not the slider range,
                            // which is the level count minus 1.
                            int max = Integer.parseInt(mod.getMax());
                            boolean priceLevelsIsEmpty = mod.getMod_priceLevels().isEmpty();
                            int original_quantity = mod.getQuantity();
                            int newProgress = currentSeekbar.getProgress();
                            int selectedTotal = 0;
                            int differenceBetweenSelectedTotalAndMax = 0;
                            int newLimit;

                            /* Rules:
                                1: Addition: Prevent adding more than max.
                                2: Addition: Forced addition: if # items currently selected is max and max is 1, then automatically deselect existing item to make room.
                            */

                            //Count selected
                            for (Optionset_Mapping_Object m : SelectOptions_Activity.currOptionSets) {
                                if (m.getModGroupId().equals(mod.getModGroupId()) && m.isSelected()) {
                                    // selectedCount counts each selected mod in the group as 1,
                                    // whatever its quantity.
                                    selectedCount = selectedCount + 1;
                                }
                            }

                            //*************************************************
                            //Ignore - no change from original quantity here
                            //*************************************************
                            if (newProgress != original_quantity) {
                                //Update selectedtotal
                                for (Optionset_Mapping_Object m : SelectOptions_Activity.currOptionSets) {
                                    if (m.getModGroupId().equals(mod.getModGroupId()) && m.isSelected()) {
                                        // Same weighting as the quantity slider: price-level mods
                                        // and mods with quantity 0 add 1, others add their
                                        // quantity.
                                        if (m.isMod_hasPriceLevels() || m.getQuantity() == 0) {
                                            selectedTotal = selectedTotal + 1;
                                        } else {
                                            selectedTotal = selectedTotal + m.getQuantity();
                                        }
                                    }
                                }

                                //*************************************************
                                //Calculate differenceBetweenSelectedTotalAndMax
                                //*************************************************
                                differenceBetweenSelectedTotalAndMax = max - selectedTotal;

                                // newLimit is this mod's current quantity plus what is still left under max for the group.
                                newLimit = original_quantity + differenceBetweenSelectedTotalAndMax;

                                // Once this price-level mod is already selected, or the group
                                // has room for it, it may move across all its levels. The group
                                // limit is replaced by the level count.
                                if (!priceLevelsIsEmpty && (mod.isSelected() || newLimit > 0)) {
                                    // The level count is always one more than the slider max, so
                                    // once this applies no drag is clamped. Example: three levels
                                    // give a limit of 3 while the slider stops at 2.
                                    newLimit = mod.getMod_priceLevels().size();
                                }

                                // Past the limit only when the mod is unselected and the group has
                                // no room left.
                                if (newProgress > newLimit) {
                                    // A full single-choice group gives way: every other selected
                                    // mod in the group is deselected and set to 0, and this mod
                                    // keeps the new level. Example: max 1 with another mod
                                    // selected gives count 1, total 1 and a limit of 0, so a drag
                                    // to 1 swaps the choice.
                                    if (selectedCount == max && max == 1) {
                                        for (Optionset_Mapping_Object m : SelectOptions_Activity.currOptionSets) {
                                            if (m.getModGroupId().equals(mod.getModGroupId()) && m.isSelected()) {
                                                if (m != mod) {
                                                    m.setSelected(false);
                                                    m.setQuantity(0);
                                                }
                                            }
                                        }
                                    } else {
                                        // In any other full group the slider is pushed back to the
                                        // limit, which is 0 (None) when no room remains.
                                        currentSeekbar.setProgress(newLimit);
                                        newProgress = newLimit;
                                    }

                                }

                                // The mod's quantity is written only for the tick whose index
                                // equals newProgress.
                                for (int i = 0; i < mod.getMod_priceLevels().size(); i++) {
                                    TextView t = (TextView) ((ModifierViewHolder)holder).sliderTicksLayout.getChildAt(i);
                                    if (i == newProgress) {
                                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                        t.setTypeface(null, Typeface.BOLD);
                                        t.setTextColor(Color.BLACK);
                                        mod.setQuantity(newProgress);
                                    } else {
                                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                                        t.setTypeface(null, Typeface.NORMAL);
                                        t.setTextColor(Color.GRAY);
                                    }
                                }
                            }

                            // This runs even when the level did not change, so selection always
                            // follows whether the position is above None.
                            if (newProgress > 0) {
                                mod.setSelected(true);
                                // A default price-level mod taken off None is removed from
                                // eightySixArray. When an existing item is being edited, its "NO"
                                // note is stripped from the comment; the hyphenated form is
                                // removed first so the bare form's removal leaves no stray
                                // hyphens.
                                if (mod.isMod_isDefault() && mod.isMod_hasPriceLevels()) {
                                    if (Helpers.doesContain(SelectOptions_Activity.eightySixArray, mod.getMod_name())) {
                                        SelectOptions_Activity.eightySixArray.remove(SelectOptions_Activity.eightySixArray.indexOf(mod.getMod_name()));
                                        if (SelectOptions_Activity.editingItem) {
                                            String comment = SelectOptions_Activity.currItem.getComment();
                                            comment = comment.replace("-NO " + mod.getMod_name() + "-","");
                                            comment = comment.replace("NO " + mod.getMod_name(),"");
                                            SelectOptions_Activity.currItem.setComment(comment);
                                        }
                                    }
                                }
                            } else {
                                // Moving to None deselects the mod.
                                mod.setSelected(false);

                                if (mod.isMod_isDefault() && mod.isMod_hasPriceLevels()) {
                                    // Moving a default price-level mod to None records it in
                                    // eightySixArray. The name is recorded only once.
                                    if (!Helpers.doesContain(SelectOptions_Activity.eightySixArray, mod.getMod_name())) {
                                        SelectOptions_Activity.eightySixArray.add(mod.getMod_name());
                                    }
                                }
                            }
                            ((SelectOptions_Activity)context).updateAdapterData();
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(100);
                            ((SelectOptions_Activity)context).setAddToOrderButtonText();
                            SelectOptions_Activity.checkForRequired(false);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


            } else {
                //Show left side
                ((ModifierViewHolder)holder).modifierQuantity.setVisibility(View.INVISIBLE);
                ((ModifierViewHolder)holder).radioButton.setVisibility(View.VISIBLE);
                ((ModifierViewHolder)holder).quantSliderLayout.setVisibility(View.GONE);
                ((ModifierViewHolder)holder).quantSlider.setVisibility(View.GONE);
                ((ModifierViewHolder)holder).sliderTicksLayout.setVisibility(View.GONE);


                // Toggle mode: the icon shows the mod's current selection.
                if(mod.isSelected()){
                    ((ModifierViewHolder)holder).radioButton.setImageResource(R.drawable.icon_check_light);
                }
                else{
                    ((ModifierViewHolder)holder).radioButton.setImageResource(R.drawable.icon_uncheck_light);
                }

                // Both the whole row and the icon call the same toggle on the activity. bind
                // clears the row listener first, so a recycled row that lands in a slider mode
                // drops this click handler.
                holder.itemView.setOnClickListener(view -> ((SelectOptions_Activity)context).toggleModSelection(mod));
                ((ModifierViewHolder)holder).radioButton.setOnClickListener(view -> {
                    ((SelectOptions_Activity)context).toggleModSelection(mod);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in the data list.
        return data.size();
    }

    /**
     * Holds the header label; static because it needs nothing from the adapter.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerLabel;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerLabel = (TextView) itemView.findViewById(R.id.header_title);
        }

        public void bind(Menu_Options_Header_Object object) {
            // A null label hides the header with GONE; otherwise the label is set and shown.
            if (object.label != null) {
                headerLabel.setText(object.label);
                headerLabel.setVisibility(View.VISIBLE);
            } else {
                headerLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Not static, because bind writes the adapter's font fields and reads its context.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {private ImageView itemImage;
        private TextView itemName;
        private TextView itemDescription;
        private ImageButton itemQuantMinusBtn;
        private ImageButton itemQuantPlusBtn;
        private TextView itemQuantLabel;
        private ImageButton itemNoteBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.so_item_image_iV);
            itemName = (TextView) itemView.findViewById(R.id.so_item_name_tV);
            itemDescription = (TextView) itemView.findViewById(R.id.so_item_description_tV);
            itemQuantMinusBtn = (ImageButton) itemView.findViewById(R.id.so_item_subtract_btn);
            itemQuantPlusBtn = (ImageButton) itemView.findViewById(R.id.so_item_add_btn);
            itemQuantLabel = (TextView) itemView.findViewById(R.id.so_item_quantity_lbl);
            itemNoteBtn = (ImageButton) itemView.findViewById(R.id.so_item_add_note_btn);
        }

        public void bind(Menu_Options_Item_Object item) {
            // The fonts are created from assets again on every bind and stored in the adapter's
            // fields.
            menuItemFont = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueBold.otf");
            menuItemDescFont = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeue.otf");

            // Text sizes come from Constants, applied on each bind.
            itemName.setTextSize(Constants.menuItemFontSize);
            itemName.setTypeface(menuItemFont);
            itemName.setText(item.itemName);

            // The same "null" rule as in onBindViewHolder: a description equal to "null" is not
            // written and gets no font.
            if (!item.itemDescription.equals("null")){
                itemDescription.setTypeface(menuItemDescFont);
                itemDescription.setTextSize(Constants.menuItemDescFontSize);
                itemDescription.setText(item.itemDescription);
            }
        }
    }

    /**
     * Holds the views of a modifier row; static because it uses only its own views and its
     * argument.
     */
    public static class ModifierViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rowLayout;
        private TextView modifierName;
        private TextView modifierPrice;
        private TextView modifierQuantity;
        private ImageButton radioButton;
        private LinearLayout quantSliderLayout;
        private SeekBar quantSlider;
        private LinearLayout sliderTicksLayout;

        public ModifierViewHolder(View itemView) {
            super(itemView);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.so_modifier_row_layout);
            modifierName = (TextView) itemView.findViewById(R.id.so_modifier_name_tV);
            modifierPrice = (TextView) itemView.findViewById(R.id.so_modifier_price_tV);
            modifierQuantity = (TextView) itemView.findViewById(R.id.so_modifier_quantity_tV);
            radioButton = (ImageButton) itemView.findViewById(R.id.so_modifier_radio_btn);
            quantSliderLayout = (LinearLayout) itemView.findViewById(R.id.so_modifier_quant_slider_ll);
            quantSlider = (SeekBar) itemView.findViewById(R.id.so_modifier_quantity_slider);
            sliderTicksLayout = (LinearLayout) itemView.findViewById(R.id.so_slider_ticks_layout);
        }
        /**
         * Runs before onBindViewHolder builds any tick or spacer views. Emptying both layouts at
         * the end stops a recycled row from piling up old children, which would break the
         * getChildAt(i) restyling loops in the listeners.
         */
        public void bind (Menu_Options_Modifiers_Object modifierObject) {
            // Clears any toggle click left from a previous use of this row; the toggle branch sets
            // it again.
            itemView.setOnClickListener(null);
            modifierName.setText(modifierObject.getRawOptionSet().getMod_name());
            // The price set here is later hidden or set again by onBindViewHolder.
            modifierPrice.setText(Helpers.converIntStringToDollarString(modifierObject.getRawOptionSet().getMod_price()));

            // In quantity mode the slider and the "x" count show the stored quantity; in every
            // other mode both slider views start hidden and onBindViewHolder decides.
            if(modifierObject.getRawOptionSet().isQuant()){
                quantSliderLayout.setVisibility(View.VISIBLE);
                quantSlider.setVisibility(View.VISIBLE);
                modifierQuantity.setText("x" + modifierObject.getRawOptionSet().getQuantity());
                quantSlider.setProgress(modifierObject.getRawOptionSet().getQuantity());
            } else {
                quantSliderLayout.setVisibility(View.GONE);
                quantSlider.setVisibility(View.GONE);
            }

            sliderTicksLayout.removeAllViews();
            quantSliderLayout.removeAllViews();
        }
    }
}
