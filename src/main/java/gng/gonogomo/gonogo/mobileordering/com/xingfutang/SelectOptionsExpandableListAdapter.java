/*
 * Adapter that supplies an ExpandableListView in SelectOptionsActivity, with one group per option
 * set and one child row per modifier in that set's modifier group. Group count comes from the
 * header list, but every other lookup indexes OptionSetArray, so the two lists must be parallel in
 * length and order. Each child row is inflated fresh and set up as one of three kinds: a quantity
 * slider, a price-level slider, or a plain checkmark. Slider listeners change the shared Modifier
 * objects directly (quantity, selected flag, price). They also edit the activity's
 * selectedViewArray, eightySixArray and current item comment, then call checkForRequired on the
 * activity so it can re-check the required sets.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectOptionsExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * The same activity as _context, held as a plain Context for resources, the vibrator service
     * and creating views.
     */
    private Context mContext;
    private static final String TAG = "SelectOptionsList";
    /**
     * Group titles by position, used by getGroup and getGroupCount.
     */
    private List<String> _listDataHeader; // header titles
    private SelectOptionsActivity _context;
    /**
     * Replaced in the constructor by the caller's list, so the starting empty list is never read.
     */
    private ArrayList<CustomObjects.OptionSet> OptionSetArray= new ArrayList<CustomObjects.OptionSet>();
    //TODO: this could be cleaner w/o this variable
    private Boolean firstLoad = true;

    // Adapter to populate the Option Set's and modifiers selections within the Select Options Activity
    public SelectOptionsExpandableListAdapter(SelectOptionsActivity context,
                                              List<String> listDataHeader,
                                              ArrayList<CustomObjects.OptionSet> mods) {
        // Both context fields point at the same activity: _context is used for its fields and
        // methods, and mContext for general Context calls.
        this._context = context;
        mContext      = context;
        this._listDataHeader = listDataHeader;
        // Stores the caller's list by reference, so the modifier changes made by the listeners
        // below are seen through that same list.
        this.OptionSetArray = mods;
    }

    /**
     * Returns the modifier's clean name as the child object, not the Modifier itself.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        //used to return child object
        String headerTitle = (String) _listDataHeader.get(groupPosition);
        return OptionSetArray.get(groupPosition).getModifier_group().getModifiers().get(
                childPosititon).getCleanName();
    }
    /**
     * Returns the raw price_per_unit, before the division by 100 done for display. getChildView
     * may already have replaced it with a matching price level's price.
     */
    public Object getChildRating(int groupPosition, int childPosititon) {
        String headerTitle = (String) _listDataHeader.get(groupPosition);
        return OptionSetArray.get(groupPosition).getModifier_group().getModifiers().get(
                childPosititon).getPrice_per_unit();
    }

    /**
     * The id is only the child position, so children in different groups share ids. This matches
     * hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds a child row from scratch on every call. It picks the layout, styles the slider or
     * checkmark for the modifier, and attaches a listener that writes the user's choice back to
     * the modifier.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        //Inflates view once the parent is selected
        String headerTitle = (String) _listDataHeader.get(groupPosition);
        // An empty auto-select id gives the normal child layout; any other value gives the blank
        // layout.
        String auto = OptionSetArray.get(groupPosition).getAutoSelectID();
        CustomObjects.Modifier child = OptionSetArray.get(groupPosition).getModifier_group().getModifiers().get(childPosition);
        String offerPercent_extra = child.getCleanName();

        // A fresh row is inflated every time; the passed-in view is not reused.
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (auto.equals("")) {
            convertView = infalInflater.inflate(R.layout.listview_childrow, null);
        } else {
            convertView = infalInflater.inflate(R.layout.listview_childrow_blank, null);
        }

        // Tags each row with its group and child position.
        convertView.setTag(groupPosition + "-" + childPosition);

        // Each time a selected modifier's row is built, the new view is appended to the activity's
        // selectedViewArray.
        if(OptionSetArray.get(groupPosition).getModifier_group().getModifiers().get(
                childPosition).getSelected()) {
            _context.selectedViewArray.add(convertView);
        }

        TextView txtListChild_Name = (TextView) convertView
                .findViewById(R.id.lblListItem_offerName);

        TextView txtListChild_Price = (TextView)
                convertView.findViewById(R.id.textView_offerPercent);

        final ImageView imageView_Selected =
                (ImageView) convertView.findViewById(R.id.imageView_Selected);

       // A layout without the name label gets no binding and is returned as inflated.
       if(txtListChild_Name != null) {
           // Looked up on the activity. The listeners read its visibility and pass it to
           // checkForRequired as the isHere flag.
           final RelativeLayout mL_mod_view = (RelativeLayout) _context.findViewById(R.id.mL_mod_view);
           final CustomObjects.OptionSet set = OptionSetArray.get(groupPosition);
           final SeekBar seekBar_select_slider = convertView.findViewById(R.id.seekBar_slider);
           final TextView txtListChild_Quantity = (TextView)
                   convertView.findViewById(R.id.textView_optionQuantity);
           final LinearLayout mL = (LinearLayout)
                   convertView.findViewById(R.id.linearLayout);

           final LinearLayout mL_underline = (LinearLayout)
                   convertView.findViewById(R.id.linearLayout2);
           // Sets the slider, tick rows and hidden checkmark visible by default; the
           // plain-checkmark branch later switches them.
           txtListChild_Quantity.setText("");
           Boolean isQuant = set.getIsQuant();
           // x1 x2 x3....
           seekBar_select_slider.setVisibility(View.VISIBLE);
           mL.setVisibility(View.VISIBLE);
           mL_underline.setVisibility(View.VISIBLE);
           imageView_Selected.setVisibility(View.INVISIBLE);
           final CustomObjects.MenuModifierGroup optionSet = set.getModifier_group();
           final CustomObjects.Modifier mod = set.getModifier_group().getModifiers().get(childPosition);
           final String groupID = optionSet.getId();
           // Converts dp to pixels. At density 2.0, each tick cell is 560 px wide by 220 px high
           // and each label row is 100 px high.
           final float scale = mContext.getResources().getDisplayMetrics().density;
           mL.setGravity(Gravity.CENTER_VERTICAL);
           mL.setOrientation(LinearLayout.HORIZONTAL);
           mL_underline.setGravity(Gravity.CENTER_VERTICAL);
           mL_underline.setOrientation(LinearLayout.HORIZONTAL);

           Integer imageWidth = Math.round(280 * scale);
           Integer imageHeight = Math.round(110 * scale);
           Integer imageHeight_Line = Math.round(50 * scale);

           // width, height, weight
           LinearLayout.LayoutParams layoutImageViewParams = new LinearLayout.LayoutParams(imageWidth, imageHeight, 16.0f);
           // Both param objects carry a weight of 16, so the cells in a row share the width
           // equally whatever their nominal size.
           LinearLayout.LayoutParams layoutTextParams = new LinearLayout.LayoutParams(imageWidth, imageHeight_Line, 16.0f);

           // Stays empty unless the modifier reports price levels, so the lookup below is skipped
           // otherwise.
           ArrayList<CustomObjects.PriceLevel> myPriceLevels = new ArrayList<>();
           if (mod.getHasPriceLevels()){
               myPriceLevels = mod.getPrice_levels();
           }
           Double price_per_unit = mod.getPrice_per_unit();
           if (myPriceLevels.size() > 0){

               // Picks the price level tied to this group's id. If several match, the last one
               // wins. Its price is written back into the modifier, so later reads of
               // price_per_unit see it.
               for (CustomObjects.PriceLevel pl : myPriceLevels) {
                   if (pl.getDbModGroupID().equals(groupID)){
                       mod.setPrice_per_unit(pl.getPrice_per_unit());
                       price_per_unit = pl.getPrice_per_unit();
                   }
               }
           }
           // Prices are held in hundredths, so 150 becomes 1.5 and is shown as "$1.50". A zero or
           // negative value is not divided.
           if (price_per_unit > 0){
               price_per_unit = (double) price_per_unit / 100;
           }

           String priceText = "$" + String.format(Locale.US, "%.2f",price_per_unit);

           boolean outOfStockPls = false;
           // Quantity mode: the slider runs from 0 to the set's maximum, and the modifier's
           // quantity is the slider position.
           if (isQuant) {
               // If modifiers was set in modifer group has quant values
               // set max value of slider to 'quants' total
               int maxQuant = set.getMaximum();
               int minQuant = set.getMinimum();
               seekBar_select_slider.setMax(maxQuant);
               txtListChild_Quantity.setText("x0");
               txtListChild_Quantity.setText("x" + mod.getQuantity());
               mL_underline.setVisibility(View.GONE);
               // Adds maximum+1 label cells (for 0 through maximum) and one empty spacer image per
               // step. The cell whose index equals the current quantity is drawn bold and black.
               for (int i = 0; i < maxQuant+1; i++) {
                   TextView textView = new TextView(mContext);
                   textView.setTag(i);
                   if (i == mod.getQuantity()){
                       textView.setTextColor(Color.BLACK);
                       textView.setTypeface(null, Typeface.BOLD);
                   } else {
                       textView.setTextColor(Color.LTGRAY);
                   }
                   textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                   textView.setGravity(Gravity.CENTER);
                   textView.setLayoutParams(layoutTextParams);
                   mL_underline.addView(textView);

                   // Set the width.
                   ImageView imageView = new ImageView(mContext);
                   imageView.setLayoutParams(layoutImageViewParams);
                   mL.addView(imageView);
               }
               // The progress is set before the listener is attached, so this call does not run
               // the listener's logic.
               seekBar_select_slider.setProgress(mod.getQuantity());
               seekBar_select_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                   @Override
                   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                       // Only user drags are handled, which also keeps the setProgress calls
                       // inside the listener from re-entering this logic.
                       if (fromUser) {
                           CustomObjects.Modifier mm = OptionSetArray.get(groupPosition).getModifier_group().getModifiers().get(
                                   childPosition);

                           // An out-of-stock modifier snaps back to 0 and shows the alert; its
                           // stored quantity stays as it was.
                           if (!mm.getIn_stock()) {
                               seekBar.setProgress(0);
                               showModOutOfStockAlert();
                           } else {
                               CustomObjects.MenuModifierGroup optSet = OptionSetArray.get(groupPosition).getModifier_group();
                               int prev_quant = mm.getQuantity();
                               //TODO: MAKE SURE STOCK VERIFIED ON SERVER
                               CustomObjects.OptionSet set = OptionSetArray.get(groupPosition);
                               // If modifibers was set in modifer group has quant values
                               // set max value of slider to 'quants' total
                               int maxQuant = set.getMaximum();
                               int minQuant = set.getMinimum();
                               int newProgress = seekBar.getProgress();
                               // Caps the group total at the set's maximum. With maximum 3 and two
                               // modifiers at 1 each, dragging the second from 1 to 3 gives chosen
                               // 2, so maxNumCanAdd = 3 - 2 + 1 = 2 and the slider is pulled back
                               // to 2.
                               if (newProgress != prev_quant) {
                                   int currentNumChosen = 0;
                                   for (CustomObjects.Modifier m : optSet.getModifiers()) {
                                       if (m.getQuantity() > 0) {
                                           currentNumChosen += m.getQuantity();
                                       }
                                   }
                                   int maxNumCanAdd = (maxQuant - currentNumChosen)+prev_quant;
                                   // add
                                   if (newProgress > maxNumCanAdd) {
                                       seekBar.setProgress(maxNumCanAdd);
                                       newProgress = maxNumCanAdd;
                                   }
                                   mm.setQuantity(newProgress);
                                   txtListChild_Quantity.setText("x" + newProgress);
                                   // Restyles the maximum+1 label cells by index so only the new
                                   // quantity is bold, black and larger.
                                   for (int i = 0; i <  maxQuant+1; i++){
                                       TextView tV = (TextView) mL_underline.getChildAt(i);
                                       if (i==newProgress){
                                           tV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                           tV.setTypeface(null, Typeface.BOLD);
                                           tV.setTextColor(Color.BLACK);
                                       } else {
                                           tV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                                           tV.setTypeface(null, Typeface.NORMAL);
                                           tV.setTextColor(Color.LTGRAY);
                                       }
                                   }
                                   // A modifier counts as selected exactly when its quantity is
                                   // above zero.
                                   if (newProgress > 0){
                                       mm.setSelected(true);
                                   } else {
                                       mm.setSelected(false);
                                   }
                                   // Add vibrate on selection
                                   Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                   v.vibrate(100);
                                   int q = 0;
                                   for (CustomObjects.Modifier m : optSet.getModifiers()) {
                                       if (m.getQuantity() > 0){
                                           q+=m.getQuantity();
                                       }
                                   }
                                   // True when the activity's mod view is showing.
                                   Boolean isHere = false;
                                   if (mL_mod_view.getVisibility() == View.VISIBLE) {
                                       isHere = true;
                                   }
                                   // Lets the activity re-check whether each required option set
                                   // is now satisfied.
                                   _context.checkForRequired(isHere);
                               }
                           }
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
               // PL
               // Not quant
               if (Helpers.api_src.equals("omnivore") || !mod.getHasPriceLevels() ){
                   // omnivore or no price levels: plain checkmark
                   imageView_Selected.setVisibility(View.VISIBLE);
                   // Checkmark mode: the slider and both tick rows are hidden, leaving only the
                   // check icon.
                   seekBar_select_slider.setVisibility(View.GONE);
                   mL.setVisibility(View.GONE);
                   mL_underline.setVisibility(View.GONE);
               } else {
                   // Price-level mode: each slider position is a price-level index, and the
                   // modifier's quantity field stores that index, not a count.
                   mL_underline.setVisibility(View.VISIBLE);

                   // If has price levels
                   seekBar_select_slider.setMax(mod.getPrice_levels().size());
                   // Replaces the maximum just set, so positions run 0 to levels-1, one per level.
                   seekBar_select_slider.setMax(mod.getPrice_levels().size() - 1);
                   for (int i = 0; i < mod.getPrice_levels().size(); i++) {
                       CustomObjects.PriceLevel pL = mod.getPrice_levels().get(i);
                       int level_index = i;
                       // firstLoad is shared by the whole adapter. Only the first level match
                       // across all rows moves the modifier's quantity to the index of the level
                       // named by getPlName.
                       if (firstLoad && pL.getName().equals(mod.getPlName())){
                           mod.setQuantity(level_index);
                           firstLoad = false;
                       }
                       // Create a label for each price level
                       CustomObjects.PriceLevel pLevel = mod.getPrice_levels().get(i);

                       // If any single level is out of stock, the whole modifier is treated as out
                       // of stock: the row is greyed below and the listener refuses changes.
                       if (!pLevel.getIn_stock()){
                           outOfStockPls = true;
                       }

                       TextView textView = new TextView(mContext);

                       Double price  = pLevel.getPrice_per_unit();

                       // A level price of 150 gives the label "Name\n+$1.50". A price of zero or
                       // less shows only the level name.
                       if (price > 0){
                           price = (double) price / 100;
                           textView.setText(pLevel.getPlName() + "\n+$" + String.format(Locale.US, "%.2f",price));
                       } else {
                           textView.setText(pLevel.getPlName());
                       }


                       textView.setTag(level_index);
                       // The current level index, held in quantity, is highlighted.
                       if (i == mod.getQuantity()){
                           textView.setTextColor(Color.BLACK);
                           textView.setTypeface(null, Typeface.BOLD);
                       } else {
                           textView.setTextColor(Color.LTGRAY);
                       }
                       textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                       textView.setGravity(Gravity.CENTER);
                       textView.setLayoutParams(layoutTextParams);
                       mL_underline.addView(textView);


                       // Create a divider image for each price level
                       // Set the width.
                       ImageView imageView = new ImageView(mContext);

                       // set the layout param to the image view.
                       imageView.setBackgroundResource(R.drawable.vertical_line);
                       // Each level gets a divider image of the same weighted width, so dividers
                       // line up with the labels above.
                       imageView.setLayoutParams(layoutImageViewParams);
                       mL.addView(imageView);

                   }
                   seekBar_select_slider.setProgress(mod.getQuantity());
                   // The flag is reassigned in the loop, so a final copy is needed for the
                   // anonymous listener to capture it.
                   final boolean finalOutOfStockPls = outOfStockPls;
                   seekBar_select_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                       @Override
                       public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                           if(fromUser){
                               CustomObjects.Modifier mm = OptionSetArray.get(groupPosition).getModifier_group().getModifiers().get(
                                       childPosition);

                               // Snaps back to 0 and alerts if the modifier or any of its levels
                               // is out of stock.
                               if (!mm.getIn_stock() || finalOutOfStockPls){
                                   seekBar.setProgress(0);
                                   showModOutOfStockAlert();
                               } else {
                                   CustomObjects.MenuModifierGroup optSet = OptionSetArray.get(groupPosition).getModifier_group();
                                   //TODO: MAKE SURE STOCK VERIFIED ON SERVER


                                   CustomObjects.OptionSet set = OptionSetArray.get(groupPosition);
                                   // If modifibers was set in modifer group has quant values
                                   // set max value of slider to 'quants' total
                                   int maxQuant = set.getMaximum();
                                   // True when the modifier has at least one price level; it gates
                                   // the wider cap below.
                                   Boolean hasSelectablePriceLevels = false;
                                   if (mm.getPrice_levels().size() > 0 ){
                                       hasSelectablePriceLevels = true;
                                   }
                                   int prev_quant = mm.getQuantity();
                                   int newProgress = seekBar.getProgress();
                                   // Counts the group's selected modifiers, whatever their level
                                   // or quantity.
                                   int totalSelectedPLs = 0;
                                   for (CustomObjects.Modifier m : optSet.getModifiers()) {
                                       if(m.getSelected()){
                                           totalSelectedPLs++;
                                       }
                                   }
                                   if (newProgress != prev_quant) {
                                       // Each selected modifier counts once if it has price levels
                                       // or quantity 0; otherwise its quantity is counted.
                                       int currentNumChosen = 0;
                                       for (CustomObjects.Modifier m : optSet.getModifiers()) {
                                           if (m.getSelected()){
                                               if (m.getHasPriceLevels() || m.getQuantity() == 0) {
                                                   currentNumChosen += 1;
                                               } else {
                                                   currentNumChosen += m.getQuantity();
                                               }
                                           }
                                       }
                                       // For an already selected price-level modifier, the cap
                                       // becomes the number of levels, which is above the highest
                                       // position (levels-1). Moving between its levels is
                                       // therefore never clamped.
                                       int maxNumCanAdd = (maxQuant - currentNumChosen) + prev_quant;
                                       if(hasSelectablePriceLevels){
                                           if (mm.getSelected()){
                                               // A selected price-level modifier may move across all of its levels
                                               maxNumCanAdd = mm.getPrice_levels().size();
                                           }
                                       }
                                       // add
                                       if (newProgress > maxNumCanAdd) {
                                           // Single-choice swap. With maximum 1 and another
                                           // modifier already selected, chosen is 1, so an
                                           // unselected modifier at 0 gets a cap of 0. Dragging it
                                           // up then deselects the others instead of clamping this
                                           // one.
                                           if (totalSelectedPLs == maxQuant && maxQuant == 1) {
                                               // Uncheck the other selected modifiers before checking the one being adjusted
                                               for (CustomObjects.Modifier m : optSet.getModifiers()) {
                                                   if (m.getSelected() && m != mm) {
                                                       m.setSelected(false);
                                                   }
                                               }

                                           } else {
                                               // Otherwise the drag is pulled back to the cap, for
                                               // example to 0 when the set is already full.
                                               seekBar.setProgress(maxNumCanAdd);
                                               newProgress = maxNumCanAdd;
                                           }
                                       }
                                       // Quantity is written only when a label index equals
                                       // newProgress, which always happens because progress stays
                                       // within 0 to levels-1.
                                       for (int i = 0; i < mm.getPrice_levels().size(); i++){
                                           TextView tV = (TextView) mL_underline.getChildAt(i);
                                           if (i==newProgress){
                                               tV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                               tV.setTypeface(null, Typeface.BOLD);
                                               tV.setTextColor(Color.BLACK);
                                               mm.setQuantity(newProgress);
                                           } else {
                                               tV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                                               tV.setTypeface(null, Typeface.NORMAL);
                                               tV.setTextColor(Color.LTGRAY);
                                           }
                                       }
                                   }
                                   // Level 0 counts as not chosen; any higher level selects the
                                   // modifier.
                                   if (newProgress > 0){
                                       mm.setSelected(true);
                                       // Re-selecting a default price-level modifier takes its
                                       // name out of eightySixArray. When editing, the "-NO name-"
                                       // form is removed before the bare "NO name" so no stray
                                       // hyphens are left. For example, "-NO Ice-" becomes "".
                                       if (mm.getDefault() && mm.getHasPriceLevels() && Helpers.doesContain(_context.eightySixArray, mm.getCleanName())){
                                           _context.eightySixArray.remove(_context.eightySixArray.indexOf(mm.getCleanName()));
                                           if (_context.editingItem){
                                               _context.currMenuItem.setComment(_context.currMenuItem.getComment().replace("-"+"NO "+mm.getCleanName()+"-","").replace("NO "+mm.getCleanName(),""));
                                           }
                                       }
                                   } else {
                                       mm.setSelected(false);
                                       // Moving a default price-level modifier to level 0 records
                                       // its name in eightySixArray.
                                       if (mm.getDefault() && mm.getHasPriceLevels()){
                                           _context.eightySixArray.add(mm.getCleanName());
                                       }
                                   }
                                   // Rebuilds every row, so modifiers deselected in the swap above
                                   // show their new check state. The quantity listener does not
                                   // make this call.
                                   notifyDataSetChanged();
                                   // Add vibrate on selection
                                   Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                   v.vibrate(100);
                                   Boolean isHere = false;
                                   if (mL_mod_view.getVisibility() == View.VISIBLE) {
                                       isHere = true;
                                   }
                                   _context.checkForRequired(isHere);
                               }
                           }
                       }
                       @Override
                       public void onStartTrackingTouch(SeekBar seekBar) {
                       }
                       @Override
                       public void onStopTrackingTouch(SeekBar seekBar) {
                       }
                   });

               }

            }


           // The name is set on both paths, so auto-selected rows also show it.
           if (!mod.getDbModID().equals(auto)) {
               txtListChild_Name.setText(offerPercent_extra);
           }
            txtListChild_Name.setText(offerPercent_extra);

            // Compares the modifier's stored price, which is still in hundredths, while the label
            // uses the divided priceText.
            if (mod.getPrice_per_unit() > 0){
                txtListChild_Price.setText(priceText);
            } else {
                txtListChild_Price.setText("");
            }
           // Building the row also changes the data: an out-of-stock modifier, or one with an
           // out-of-stock level, is deselected and set to quantity 0 each time it is drawn.
           if (!mod.getIn_stock() || outOfStockPls) {
               mod.setSelected(false);
               OptionSetArray.get(groupPosition).getModifier_group().getModifiers().get(
                       childPosition).setSelected(false);
               OptionSetArray.get(groupPosition).getModifier_group().getModifiers().get(
                       childPosition).setQuantity(0);
               convertView.setBackgroundColor(Color.LTGRAY);
           } else {
               convertView.setBackgroundColor(Color.WHITE);
           }
           // Glide loads the green or grey check drawable into the row's check image, depending on
           // the modifier's selected flag.
           if (mod.getSelected()) {
               Glide.with(_context).load(R.drawable.icon_ios_green_check).into(imageView_Selected);
           } else {
               Glide.with(_context).load(R.drawable.icon_ios_gray_check_new).into(imageView_Selected);
           }

            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Guards against stacking alerts while a drag keeps firing out-of-stock events. Only the OK
     * button clears it.
     */
    private boolean showingOutOfStockAlert = false;
    private void showModOutOfStockAlert(){
        if (!showingOutOfStockAlert){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(_context);
            builder1.setTitle("Out of Stock!");
            builder1.setMessage("This selection is currently out of stock. Please check back later.");
            // With the dialog not cancelable, it can only close through OK, so the flag is always
            // reset.
            builder1.setCancelable(false);
            builder1.setPositiveButton(
                    "OK",
                    (dialog, id) -> {
                        showingOutOfStockAlert = false;
                        dialog.cancel();
                    });

            AlertDialog alert11 = builder1.create();
            showingOutOfStockAlert= true;
            alert11.show();
            // Dialog buttons exist only after show(), so the text color has to be set afterwards.
            alert11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }

    /**
     * Child count is the size of the set's modifier list, read through OptionSetArray.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        String headerTitle = (String) _listDataHeader.get(groupPosition);
        return Integer.valueOf(OptionSetArray.get(groupPosition).getModifier_group().getModifiers().size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        //used to return parent object
        return this._listDataHeader.get(groupPosition);
    }

    /**
     * Group count comes from the headers, not OptionSetArray, which is why the two must match in
     * length.
     */
    @Override
    public int getGroupCount() {
        //used to return number of parents in list
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds a group header from scratch. For required sets it appends a suffix, chosen by
     * quantity mode and by Constants.markRequiredOptionSets.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //Inflates each parent view and sets the option set title
        final Boolean required = OptionSetArray.get(groupPosition).getRequired();
        String auto = OptionSetArray.get(groupPosition).getAutoSelectID();
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As with child rows, an empty auto-select id gives the normal header layout; any other
        // value gives the blank layout.
        if (auto.equals("")) {
            convertView = infalInflater.inflate(R.layout.listview_parentrow, null);
        } else {
            convertView = infalInflater.inflate(R.layout.listview_blank_layout, null);
        }
        LinearLayout mL = (LinearLayout) convertView.findViewById(R.id.linearLayout_parentRow);

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        // The blank layout case: a header without the title label is returned with no text set.
        if(lblListHeader==null) {
            System.out.println("would have crashed here");
            return convertView;
        } else {
            if (lblListHeader != null) {
                lblListHeader.setTypeface(null, Typeface.BOLD);
                String headerTitle = (String) getGroup(groupPosition);
                // A required quantity set with minimum 2 reads "Title (2 required)", or "Title
                // (2)" when marking is off. A required non-quant set gets " (required)" only when
                // marking is on.
                if (required) {
                    if (OptionSetArray.get(groupPosition).getIsQuant()) {
                        if (Constants.markRequiredOptionSets){
                            headerTitle += " (" + OptionSetArray.get(groupPosition).getMinimum()
                                    + " required)";
                        } else {
                            headerTitle += " (" + OptionSetArray.get(groupPosition).getMinimum()
                                    + ")";
                        }
                    } else {
                        if (Constants.markRequiredOptionSets){
                            headerTitle += " (required)";
                        }
                    }

                }

                lblListHeader.setText(headerTitle);

                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Ids are plain positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child row can be selected, so the list passes child clicks to its listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
