/*
 * Drives an ExpandableListView of modifier choices. Each header string in _listDataHeader is a
 * group, and its children are the Optionset_Mapping_Object entries in the flat subOptionSets list
 * that belong to that group. A child row takes one of three forms: a quantity slider, a
 * price-level slider, or a plain check mark. The slider listeners write the chosen quantity or
 * level index, and the selected flag, straight back into the shared option objects, then call
 * SelectOptions_Activity.checkForRequired. Group and child positions are mapped onto the flat list
 * by walking it in order and counting distinct group ids, so each group's entries must sit
 * together and in header order.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SelectOptionsExpandableListAdapter2 extends BaseExpandableListAdapter {
    private static final String TAG = "SelectOptionsList2";
    /**
     * Holds the same object as _context, which the constructor sets to the same activity. It is
     * typed as a plain Context and used for resources, system services and creating the dynamic
     * views, while _context serves findViewById, Glide and the alert dialog.
     */
    private Context                                mContext;
    private SelectOptions_Activity                 _context;
    private List<String>                           _listDataHeader; // header titles
    private ArrayList<Optionset_Mapping_Object>    subOptionSets;
    /**
     * Shared by every row. It stays true only until the first price-level row whose level name
     * equals its own option name. That row sets its quantity to that level's index, and afterwards
     * no row repeats this initial match.
     */
    private Boolean                                firstLoad = true;

    public SelectOptionsExpandableListAdapter2( SelectOptions_Activity context, List<String> listDataHeader,
                                                ArrayList<Optionset_Mapping_Object> optionSets) {
        this._context       = context;
        this.mContext       = context;
        this._listDataHeader = listDataHeader;
        // The list reference is stored as given. Every quantity and selected change made by the
        // listeners lands in the same objects the caller holds.
        this.subOptionSets   = optionSets;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupName = this._listDataHeader.get(groupPosition);
        return this.subOptionSets.get(groupPosition).getMod_name();
    }

    public Object getChildRating (int groupPosition, int childPosition) {
        String groupName = this._listDataHeader.get(groupPosition);
        return this.subOptionSets.get(groupPosition).getMod_price();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }



    /**
     * Set while the out-of-stock dialog is open. One drag produces many progress callbacks, and
     * this flag keeps them from stacking several dialogs. Only the dialog's OK button clears it.
     */
    private boolean showingOutOfStockAlert = false;
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Optionset_Mapping_Object optionSet;
        ArrayList listSections = new ArrayList();
        int real_position = 0;
        int sectionCount = 0;

        //get all sub optionSets for current super optionSet
        for (int i = 0; i < subOptionSets.size(); i++) {
            optionSet = subOptionSets.get(i);

            if (!listSections.contains(optionSet.getModGroupId())) {
                if (sectionCount < groupPosition) {
                    listSections.add(optionSet.getModGroupId());
                    sectionCount++;
                } else break;
            }
            real_position++;
        }
        // Adds the child offset. Continuing the example, child 2 of group 1 maps to flat index 4,
        // the third B. With groupPosition 0, the first entry breaks the loop at once and the index
        // is just childPosition.
        real_position += childPosition;

        optionSet = subOptionSets.get(real_position);

        final String autoSelectId = optionSet.getAutoSelectId();
        final String modName      = optionSet.getMod_name();

        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View row;

        // A non-empty autoselect id that is not the literal text "null" gets the blank child
        // layout. Otherwise the full option row is used.
        if (!autoSelectId.isEmpty() && !autoSelectId.equals("null")) {
            row = infalInflater.inflate(R.layout.listview_childrow_blank, null);
        } else {
            row = infalInflater.inflate(R.layout.listview_childrow, null);
        }

        // Tags the row as "group-child", for example "1-2", so it can be identified from outside
        // the adapter.
        row.setTag(groupPosition + "-" + childPosition);

        TextView      txtOptionName = (TextView) row.findViewById(R.id.lblListItem_offerName);
        TextView      txtPercent    = (TextView) row.findViewById(R.id.textView_offerPercent);
        final ImageView selectedImage = (ImageView) row.findViewById(R.id.imageView_Selected);

        // findViewById returns null when the inflated layout has no name label. In that case the
        // row is returned as inflated, with no binding.
        if (txtOptionName != null) {
            final RelativeLayout mLModView = (RelativeLayout) _context.findViewById(R.id.mL_mod_view);
            final SeekBar slider = (SeekBar) row.findViewById(R.id.seekBar_slider);
            final TextView quantity = (TextView) row.findViewById(R.id.textView_optionQuantity);
            final LinearLayout lineView = (LinearLayout) row.findViewById(R.id.linearLayout);
            final LinearLayout priceView = (LinearLayout) row.findViewById(R.id.linearLayout2);

            // convertView is never reused, so every call inflates a fresh row. The labels and
            // spacers added below therefore never pile up on an old row.
            quantity.setText("");

            final boolean quantityEnabled = optionSet.isQuant();

            // Starts from the slider layout with the check mark hidden. The plain branch further
            // down reverses these visibilities.
            slider.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            selectedImage.setVisibility(View.INVISIBLE);

            float scale = mContext.getResources().getDisplayMetrics().density;

            lineView.setGravity(Gravity.CENTER_VERTICAL);
            lineView.setOrientation(LinearLayout.HORIZONTAL);
            priceView.setGravity(Gravity.CENTER_VERTICAL);
            priceView.setOrientation(LinearLayout.HORIZONTAL);

            // dp sizes turned into pixels. At density 2.0 a spacer is 560 by 220 px and a label
            // row is 50 dp, which is 100 px.
            int width = Math.round(280 * scale);
            int height = Math.round(110 * scale);
            int height_priceView = Math.round(50 * scale);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params_priceView = new LinearLayout.LayoutParams(width, height_priceView, Gravity.CENTER_VERTICAL);
            ImageView vertLine;
            TextView price;

            String modPrice = Helpers.converIntStringToDollarString(optionSet.getMod_price());

            // Quantity options use the slider position as the count itself, from 0 up to the
            // option's max.
            if (quantityEnabled) {
                // In this case, options have quantity.
                // Layout consists of a seekbar and textview containing current quantity
                final int max = Integer.parseInt(optionSet.getMax());
                slider.setMax(max);
                quantity.setText("x" + optionSet.getQuantity());
                priceView.setVisibility(View.GONE);

                // One label and one spacer per step from 0 to max
                for (int i = 0; i < max + 1; i++) {
                    price = new TextView(mContext);
                    price.setTag(i);

                    if (i == optionSet.getQuantity()) {
                        price.setTextColor(Color.BLACK);
                        price.setTypeface(null, Typeface.BOLD);
                    } else {
                        price.setTextColor(Color.GRAY);
                    }

                    price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    price.setGravity(Gravity.CENTER);
                    price.setLayoutParams(params_priceView);
                    priceView.addView(price);

                    vertLine = new ImageView(mContext);
                    vertLine.setLayoutParams(params);
                    lineView.addView(vertLine);
                }

                // The slider opens at the stored quantity, matching the bold label picked in the
                // loop above.
                slider.setProgress(optionSet.getQuantity());

                slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        ArrayList listSections = new ArrayList();
                        Optionset_Mapping_Object optionSet;
                        int sectionCount = 0;

                        // Only user drags are handled. The setProgress calls made inside this
                        // listener arrive with fromUser false, so they do not run this logic
                        // again.
                        if (fromUser) {
                            int real_position = 0;

                            //get all sub optionSets for current super optionSet
                            for (int i = 0; i < subOptionSets.size(); i++) {
                                optionSet = subOptionSets.get(i);

                                if (!listSections.contains(optionSet.getModGroupId())) {
                                    if (sectionCount < groupPosition) {
                                        listSections.add(optionSet.getModGroupId());
                                        sectionCount++;
                                    } else break;
                                }
                                real_position++;
                            }
                            real_position += childPosition;

                            optionSet = subOptionSets.get(real_position);

                            // An out-of-stock option snaps back to 0 and shows the alert. Its
                            // quantity is left unchanged.
                            if (!optionSet.isMod_inStock()) {
                                slider.setProgress(0);
                                showModOutOfStockAlert();
                            } else {
                                int currentQuantity = optionSet.getQuantity();
                                final int maxQuantity = Integer.parseInt(optionSet.getMax());
                                // Reads the slider's current value, which replaces the callback
                                // argument, before comparing it with the stored quantity.
                                progress = slider.getProgress();

                                if (progress != currentQuantity) {
                                    int sum = 0;
                                    Optionset_Mapping_Object opt2;

                                    // Totals the positive quantities of every option in the same
                                    // group, including this one's current quantity.
                                    for (int c = 0; c < subOptionSets.size(); c++) {
                                        opt2 = subOptionSets.get(c);
                                        if (opt2.getModGroupId().equals(optionSet.getModGroupId())) {
                                            if (opt2.getQuantity() > 0)
                                                sum += opt2.getQuantity();
                                        }
                                    }


                                    // This is the room left in the group's shared max, plus what
                                    // this option already holds. Example: max 3, this option at 1
                                    // and another at 1 give sum 2 and availQuantity 1 + 1 = 2. A
                                    // drag to 3 is therefore pulled back to 2.
                                    int availQuantity = currentQuantity + (maxQuantity - sum);

                                    // Ensure that progress never exceed the possible amount of "max"
                                    if (progress > availQuantity) {
                                        slider.setProgress(availQuantity);
                                        progress = availQuantity;
                                    }

                                    // The possibly clamped progress is saved as the option's
                                    // quantity before the labels are restyled.
                                    optionSet.setQuantity(progress);

                                    String currQ = "x" + progress;
                                    quantity.setText(currQ);

                                    // priceView holds exactly maxQuantity + 1 labels, added in
                                    // step order. Only the label at the new progress is enlarged
                                    // to 10sp, made bold and turned black.
                                    for (int i = 0; i < maxQuantity + 1; i++) {
                                        final TextView p = (TextView) priceView.getChildAt(i);
                                        if (i == progress) {
                                            p.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                            p.setTypeface(null, Typeface.BOLD);
                                            p.setTextColor(Color.BLACK);
                                        } else {
                                            p.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                                            p.setTypeface(null, Typeface.NORMAL);
                                            p.setTextColor(Color.GRAY);
                                        }
                                    }

                                    // Any quantity above 0 marks the option selected, and 0 clears
                                    // it.
                                    if (progress > 0) {
                                        optionSet.setSelected(true);
                                    } else {
                                        optionSet.setSelected(false);
                                    }

                                    // Vibrate to give haptic feedback to user
                                    Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    // Vibrates for 100 ms as feedback on each accepted change.
                                    v.vibrate(100);

                                    for (int i = 0; i < subOptionSets.size(); i++) {
                                        Optionset_Mapping_Object o = subOptionSets.get(i);

                                        if (o.getModGroupId().equals(optionSet.getModGroupId())) {
                                            if (o.getQuantity() > 0) {
                                                int q = o.getQuantity();
                                            }
                                        }
                                    }

                                    // Re-evaluates the required option groups after every accepted
                                    // quantity change.
                                    SelectOptions_Activity.checkForRequired(true);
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
            } else if (!Helpers.api_src.equals("omnivore") && optionSet.isMod_hasPriceLevels() && optionSet.getMod_priceLevels() != null && !optionSet.getMod_priceLevels().isEmpty()) {
                priceView.setVisibility(View.VISIBLE);

                Mod_Pricelevel_Object emptyPriceLevel = new Mod_Pricelevel_Object("1", "None", "0", "0", false);
                // Puts a "None" level at index 0 unless the first level is already named "None".
                // The insert goes into the option's own list, so later calls find "None" first and
                // do not add it again. Example: Light, Extra becomes None, Light, Extra, and the
                // slider max is 2.
                if (!optionSet.getMod_priceLevels().get(0).getName().equals("None")) {
                    optionSet.getMod_priceLevels().add(0, emptyPriceLevel);
                }

                slider.setMax(optionSet.getMod_priceLevels().size() - 1);

                for (int i = 0; i < optionSet.getMod_priceLevels().size(); i++) {
                    Mod_Pricelevel_Object modPriceLevel = optionSet.getMod_priceLevels().get(i);
                    // On the first match across the adapter, the option's quantity becomes the
                    // index of the level that carries the option's own name.
                    if (firstLoad && modPriceLevel.getName().equals(optionSet.getMod_name())) {
                        optionSet.setQuantity(i);
                        firstLoad = false;
                    }

                    Mod_Pricelevel_Object priceLevel = optionSet.getMod_priceLevels().get(i);
                    price = new TextView(mContext);
                    String pricelevelPrice = priceLevel.getPrice();
                    // A level price of exactly "0" shows only the level name. Any other price adds
                    // a second line with "+" and the formatted price.
                    if (!pricelevelPrice.equals("0")) {
                        price.setText(priceLevel.getName() + "\n+" + Helpers.converIntStringToDollarString(pricelevelPrice));
                    } else {
                        price.setText(priceLevel.getName());
                    }
                    price.setTag(i);

                    if (i == optionSet.getQuantity()) {
                        price.setTextColor(Color.BLACK);
                        price.setTypeface(null, Typeface.BOLD);
                    } else {
                        price.setTextColor(Color.GRAY);
                    }
                    price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    price.setGravity(Gravity.CENTER);
                    price.setLayoutParams(params_priceView);
                    priceView.addView(price);
                    vertLine = new ImageView(mContext);
                    // Unlike the quantity branch, these spacers draw the vertical line drawable,
                    // which acts as tick marks under the levels.
                    vertLine.setBackgroundResource(R.drawable.vertical_line);
                    vertLine.setLayoutParams(params);
                    lineView.addView(vertLine);
                }

                // Here the quantity stores the chosen level index, not a count, so 0 means "None".
                slider.setProgress(optionSet.getQuantity());

                slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        ArrayList listSections = new ArrayList();
                        Optionset_Mapping_Object optionSet;
                        int sectionCount = 0;

                        if (fromUser) {
                            int real_position = 0;

                            //get all sub optionSets for current super optionSet
                            for (int i = 0; i < subOptionSets.size(); i++) {
                                optionSet = subOptionSets.get(i);

                                if (!listSections.contains(optionSet.getModGroupId())) {
                                    if (sectionCount < groupPosition) {
                                        listSections.add(optionSet.getModGroupId());
                                        sectionCount++;
                                    } else break;
                                }
                                real_position++;
                            }
                            real_position += childPosition;

                            optionSet = subOptionSets.get(real_position);

                            if (!optionSet.isMod_inStock()) {
                                slider.setProgress(0);
                                showModOutOfStockAlert();
                            } else {

                                final int max = Integer.parseInt(optionSet.getMax());
                                final boolean empty = optionSet.getMod_priceLevels().isEmpty();
                                int currentQuantity = optionSet.getQuantity();
                                progress = slider.getProgress();

                                // Used for controlling multiple optionsets within the same section

                                int sum = 0;
                                Optionset_Mapping_Object o3;

                                for (int c = 0; c < subOptionSets.size(); c++) {
                                    o3 = subOptionSets.get(c);
                                    if (o3.getModGroupId().equals(optionSet.getModGroupId())) {
                                        if (o3.isSelected()) {
                                            sum++;
                                        }
                                    }
                                }

                                if (progress != currentQuantity) {

                                    // Counts how much of the group's max is used. A selected
                                    // option with price levels, or one with quantity 0, counts as
                                    // 1. Other selected options count their quantity.
                                    int sum2 = 0;
                                    Optionset_Mapping_Object o4;

                                    for (int c = 0; c < subOptionSets.size(); c++) {
                                        o4 = subOptionSets.get(c);
                                        if (o4.getModGroupId().equals(optionSet.getModGroupId())) {
                                            // First condition checks if mod has pricelevels, and so we want the position number
                                            // Second condition is the catch all (non-selected items would return 0)
                                            if (o4.isSelected()) {
                                                if (o4.isMod_hasPriceLevels() || o4.getQuantity() == 0) {
                                                    sum2++;
                                                } else {
                                                    sum2 += o4.getQuantity();
                                                }
                                            }
                                        }
                                    }

                                    // Without the next override, a not-yet-selected option can
                                    // move only as far as the group's remaining room. Example: max
                                    // 1 with another option already selected gives sum2 1 and
                                    // availQuantity 0 + 0 = 0.
                                    int availQuantity = currentQuantity + (max - sum2);

                                    // An option that is already selected and has levels gets
                                    // availQuantity equal to its level count. This is past the
                                    // slider's top index, so moving between its levels is never
                                    // clamped.
                                    if (!empty && optionSet.isSelected()) {
                                        availQuantity = optionSet.getMod_priceLevels().size();
                                    }

                                    // Ensure that progress never exceed the possible amount of "max"
                                    if (progress > availQuantity) {
                                        // When the group allows exactly one pick and one is
                                        // already taken, the move is not clamped. Instead every
                                        // other selected option in the group is cleared to
                                        // unselected with quantity 0, so the choice switches to
                                        // this option. Otherwise the slider is clamped to
                                        // availQuantity.
                                        if (sum == max && max == 1) {
                                            Optionset_Mapping_Object o;
                                            for (int c = 0; c < subOptionSets.size(); c++) {
                                                o = subOptionSets.get(c);
                                                if (o.getModGroupId().equals(optionSet.getModGroupId())) {
                                                    if (o.isSelected() && o != optionSet) {
                                                        o.setSelected(false);
                                                        o.setQuantity(0);
                                                    }
                                                }
                                            }
                                        } else {
                                            slider.setProgress(availQuantity);
                                            progress = availQuantity;
                                        }
                                    }

                                    // Restyles the level labels and stores progress as the
                                    // quantity only when it matches a label index. A progress with
                                    // no matching label leaves the quantity as it was.
                                    for (int i = 0; i < optionSet.getMod_priceLevels().size(); i++) {
                                        final TextView p = (TextView) priceView.getChildAt(i);
                                        if (i == progress) {
                                            p.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                            p.setTypeface(null, Typeface.BOLD);
                                            p.setTextColor(Color.BLACK);
                                            optionSet.setQuantity(progress);
                                        } else {
                                            p.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                                            p.setTypeface(null, Typeface.NORMAL);
                                            p.setTextColor(Color.GRAY);
                                        }
                                    }
                                }

                                // Used for making sure that if selected == true, OptionSet quantity is >= 1
                                if (progress > 0) {
                                    optionSet.setSelected(true);
                                    if (optionSet.isMod_isDefault() && optionSet.isMod_hasPriceLevels()) {
                                        // Choosing a level again for a default option removes its
                                        // name from eightySixArray. When an item is being edited,
                                        // both "-NO name-" and "NO name" are stripped from its
                                        // comment. The dashed form goes first so its dashes are
                                        // removed with it.
                                        if (Helpers.doesContain(SelectOptions_Activity.eightySixArray, optionSet.getMod_name())) {
                                            SelectOptions_Activity.eightySixArray.remove(SelectOptions_Activity.eightySixArray.indexOf(optionSet.getMod_name()));
                                            if (SelectOptions_Activity.editingItem) {
                                                String comment = SelectOptions_Activity.currItem.getComment();

                                                String x = comment.replace("-NO " + optionSet.getMod_name() + "-", "");
                                                x = x.replace("NO " + optionSet.getMod_name(), "");

                                                SelectOptions_Activity.currItem.setComment(x);
                                            }
                                        }
                                    }
                                } else {
                                    optionSet.setSelected(false);
                                    if (optionSet.isMod_isDefault() && optionSet.isMod_hasPriceLevels()) {
                                        // Moving a default option with levels to "None" records
                                        // its name in eightySixArray.
                                        SelectOptions_Activity.eightySixArray.add(optionSet.getMod_name());
                                    }
                                }

                                // Rebuilds all rows so other options cleared by the single-pick
                                // switch show their new state.
                                notifyDataSetChanged();

                                // Vibrate to give haptic feedback to user
                                Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                v.vibrate(100);

                                SelectOptions_Activity.checkForRequired(true);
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
                // Options with neither quantity nor usable price levels show only the check mark.
                // Selection state is drawn below.
                selectedImage.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
            }

            if (!optionSet.getModifierId().equals(autoSelectId)) {
                txtOptionName.setText(modName);
            }

            txtOptionName.setText(modName);

            // A price string of exactly "0" leaves the price label empty.
            if (!optionSet.getMod_price().equals("0")) {
                txtPercent.setText(modPrice);
            } else {
                txtPercent.setText("");
            }


            if (optionSet.isMod_inStock()) {
                row.setBackgroundColor(Color.WHITE);
            } else {
                // We also need to make sure that the optionSet can't be selected!
                subOptionSets.get(real_position).setSelected(false);
                subOptionSets.get(real_position).setQuantity(0);
                row.setBackgroundColor(Color.LTGRAY);
            }

            // Glide loads the checked or unchecked icon according to the selected flag, as it
            // stands after the out-of-stock reset.
            if (optionSet.isSelected()) {
                Glide.with(_context).load(R.drawable.icon_check_light).into(selectedImage);
            } else {
                Glide.with(_context).load(R.drawable.icon_uncheck_light).into(selectedImage);
            }
            row.setVisibility(View.VISIBLE);
       }
       return row;
    }

    private void showModOutOfStockAlert() {
        // If a dialog from this adapter is already open, the call does nothing.
        if(!showingOutOfStockAlert) {
            // Set Alert title
            AlertDialog.Builder      builder    = new AlertDialog.Builder(_context);
            builder.setTitle("Out of Stock!");

            // Set dialog message
            builder.setMessage("This selection is currently out of stock. Please check back later.")
                    .setCancelable(false)
                    .setPositiveButton("OK",  (dialog, id) -> {
                    showingOutOfStockAlert = false;
                dialog.cancel();
            });

            // Start dialog
            AlertDialog dialog = builder.create();
            // The flag is raised before show(), so callbacks arriving during display are already
            // blocked.
            showingOutOfStockAlert = true;
            dialog.show();

            // Change color of dialog items
            Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okBtn.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
       // Counts options by group name. getChildView instead locates children by group id, so each
       // group name and group id must pick out the same run of entries.
       String gName = _listDataHeader.get(groupPosition);
       int count = 0;

       for (Optionset_Mapping_Object optionSet : subOptionSets) {
           if (optionSet.getModGroup_name().equals(gName)) {
               count++;
           }
       }
       return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = this._listDataHeader.get(groupPosition);
        boolean hasRequired = false;

        int i = 0;
        // Only the first option found under this header decides whether the group is marked
        // required.
        for (Optionset_Mapping_Object optionSet : subOptionSets) {
            if (optionSet.getModGroup_name().equals(headerTitle)) {
                hasRequired = optionSet.isRequired();
                break;
            }
            i++;
        }

        // i is the flat index of that first option. Its autoselect id picks between the blank and
        // normal header layouts, just as for child rows.
        String autoSelectId = subOptionSets.get(i).getAutoSelectId();
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View row;

        if (!autoSelectId.isEmpty() && !autoSelectId.equals("null")) {
            row = infalInflater.inflate(R.layout.listview_blank_layout, null);
        } else {
            row = infalInflater.inflate(R.layout.listview_parentrow, null);
        }

        LinearLayout ll = row.findViewById(R.id.linearLayout_parentRow);
        TextView lblListHeader = row.findViewById(R.id.lblListHeader);

        if (lblListHeader != null) {
            lblListHeader.setTypeface(null, Typeface.BOLD);
            String text = (String) getGroup(groupPosition);

            // Required quantity groups show their minimum, for example "Size (2 required)", or
            // "Size (2)" when Constants.markRequiredOptionSets is false. Required groups without
            // quantities get " (required)" only when that flag is set.
            if (hasRequired) {
                if (subOptionSets.get(i).isQuant()) {
                    if (Constants.markRequiredOptionSets) {
                        text += " (" + subOptionSets.get(i).getMin() + " required)";
                    } else {
                        text += " (" + subOptionSets.get(i).getMin() + ")";
                    }
                } else if (Constants.markRequiredOptionSets) {
                    text += " (required)";
                }
            }
            lblListHeader.setText(text);
            row.setVisibility(View.VISIBLE);
        } else System.out.println("would have crashed here");

        return row;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, which shift whenever the lists change, so they are not declared
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected. The actual choosing happens through the sliders and the
        // selected flag.
        return true;
    }
}
