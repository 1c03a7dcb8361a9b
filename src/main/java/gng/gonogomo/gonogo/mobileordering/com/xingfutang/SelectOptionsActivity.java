package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The options screen of the older menu flow (SelectFoodActivity). It lists the option sets of
 * SelectFoodActivity.selectedItem through SelectOptionsExpandableListAdapter, keeps the Add to
 * Order button greyed while a required set is incomplete, and adds the item, as configured, to
 * AppApplication.finalOrderArray before going back to the menu. A chosen modifier that has option
 * sets of its own opens them in the modifier view (mL_mod_view) until they are complete.
 */
public class SelectOptionsActivity extends AppCompatActivity {

    CustomObjects.MenuItem currMenuItem;
    boolean editingItem = false;
    /** Names of the default modifiers taken off the item; each goes into its comment as "-NO name-". */
    ArrayList<String> eightySixArray = new ArrayList<>();
    ArrayList<View> selectedViewArray = new ArrayList<>();

    private CustomObjects.Modifier subOsParentMod;
    private Button addToOrderButton;
    private Button doneButton;
    private RelativeLayout mL_mod_view;
    private TextView subOptionsLabel;
    private ExpandableListView subOptionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_options);
        Helpers.setStatusBarAppearance(this, Helpers.localNavigationBackgroundColor);

        // This is a reference, not a copy, so choices and comment changes land on
        // SelectFoodActivity.selectedItem itself.
        currMenuItem = SelectFoodActivity.selectedItem;
        addToOrderButton = findViewById(R.id.addToOrder_btn);
        doneButton = findViewById(R.id.mL_done_button);
        mL_mod_view = findViewById(R.id.mL_mod_view);
        subOptionsLabel = findViewById(R.id.ml_itemNameLabel);
        subOptionsList = findViewById(R.id.ml_expListView);

        ((TextView) findViewById(R.id.textView_item_name)).setText(currMenuItem.getCleanName());
        showOptionSets(findViewById(R.id.expListView_options), currMenuItem.getOption_sets(), false);
        // Runs once on open so the button starts grey when a required set has no choice yet.
        checkForRequired(false);

        addToOrderButton.setOnClickListener(v -> {
            CustomObjects.OptionSet missing = checkForRequired(false);
            if (missing != null) {
                showRequiredAlert(missing);
                return;
            }
            // For example, names "Onion" and "Ice" turn an empty comment into "-NO Onion--NO
            // Ice-".
            for (String name : eightySixArray) {
                currMenuItem.setComment(currMenuItem.getComment() + "-NO " + name + "-");
            }
            ArrayList<CustomObjects.MenuItem> orderLine = new ArrayList<>();
            // Each order line is its own list, holding this one item.
            orderLine.add(currMenuItem);
            AppApplication.finalOrderArray.add(orderLine);
            finish();
        });

        doneButton.setOnClickListener(v -> {
            CustomObjects.OptionSet missing = checkForRequired(true);
            if (missing != null) {
                showRequiredAlert(missing);
                return;
            }
            // Cleared before hiding, because checkForRequired with true reads subOsParentMod.
            subOsParentMod = null;
            mL_mod_view.setVisibility(View.GONE);
        });
    }

    /**
     * The first required option set that is not complete yet, or null, among the sets of the
     * modifier whose view is open (modViewShown) or else of the item. The button of that view is
     * greyed until there is none.
     */
    CustomObjects.OptionSet checkForRequired(Boolean modViewShown) {
        // When modViewShown is true, subOsParentMod has to be set, or this throws
        // NullPointerException.
        ArrayList<CustomObjects.OptionSet> sets = modViewShown ? subOsParentMod.getOption_sets() : currMenuItem.getOption_sets();
        Button button = modViewShown ? doneButton : addToOrderButton;
        CustomObjects.OptionSet missing = null;
        for (CustomObjects.OptionSet set : sets) {
            // A required set needs its minimum, and at least one even when the minimum is 0. For
            // example, a minimum of 2 with one pick is still missing.
            if (set.getRequired() && chosenCount(set) < Math.max(1, set.getMinimum())) {
                missing = set;
                break;
            }
        }
        button.getBackground().setColorFilter(missing == null ? Helpers.localButtonBackgroundColor : Color.GRAY, PorterDuff.Mode.SRC_IN);
        return missing;
    }

    /** Quantities in a quantity set, chosen modifiers in any other; an auto-selected set counts one. */
    private static int chosenCount(CustomObjects.OptionSet set) {
        // getAutoSelectID must not be null. A non-empty id counts as one choice before any
        // modifier is looked at.
        int count = set.getAutoSelectID().isEmpty() ? 0 : 1;
        for (CustomObjects.Modifier mod : set.getModifier_group().getModifiers()) {
            if (set.getIsQuant()) {
                count += mod.getQuantity();
            } else if (mod.getSelected()) {
                count++;
            }
        }
        return count;
    }

    private void showOptionSets(ExpandableListView listView, ArrayList<CustomObjects.OptionSet> sets, boolean inModView) {
        List<String> headers = new ArrayList<>();
        for (CustomObjects.OptionSet set : sets) {
            headers.add(set.getModifier_group().getName());
        }
        SelectOptionsExpandableListAdapter adapter = new SelectOptionsExpandableListAdapter(this, headers, sets);
        listView.setAdapter(adapter);
        // Quantity and price-level rows are set with their sliders; a tap picks a plain row.
        listView.setOnChildClickListener((parent, row, groupPosition, childPosition, id) -> {
            CustomObjects.OptionSet set = sets.get(groupPosition);
            CustomObjects.Modifier mod = set.getModifier_group().getModifiers().get(childPosition);
            // Returning false leaves the tap to the row's own controls. Under omnivore,
            // price-level rows take plain taps.
            if (set.getIsQuant() || (mod.getHasPriceLevels() && !Helpers.api_src.equals("omnivore"))) {
                return false;
            }
            toggleModifier(set, mod, inModView);
            adapter.notifyDataSetChanged();
            return true;
        });
        // Every group starts expanded.
        for (int i = 0; i < headers.size(); i++) {
            listView.expandGroup(i);
        }
    }

    private void toggleModifier(CustomObjects.OptionSet set, CustomObjects.Modifier mod, boolean inModView) {
        // An out-of-stock row can be neither picked nor unpicked.
        if (!mod.getIn_stock()) {
            showAlert("Out of Stock!", "This selection is currently out of stock. Please check back later.");
            return;
        }
        if (mod.getSelected()) {
            mod.setSelected(false);
        } else {
            ArrayList<CustomObjects.Modifier> mods = set.getModifier_group().getModifiers();
            if (set.getMaximum() == 1) {
                // A single-choice set swaps the choice.
                for (CustomObjects.Modifier m : mods) {
                    m.setSelected(false);
                }
            } else if (chosenCount(set) >= set.getMaximum()) {
                return;
            }
            mod.setSelected(true);
            // Sub-options open only from the item's list, so a modifier inside the modifier view
            // never opens another level.
            if (mod.getHasSubOptionSets() && !inModView) {
                subOsParentMod = mod;
                subOptionsLabel.setText(mod.getCleanName());
                showOptionSets(subOptionsList, mod.getOption_sets(), true);
                mL_mod_view.setVisibility(View.VISIBLE);
            }
        }
        // Re-checks whichever view is open now, which greys or restores that view's button.
        checkForRequired(mL_mod_view.getVisibility() == View.VISIBLE);
    }

    private void showRequiredAlert(CustomObjects.OptionSet set) {
        String what = set.getIsQuant() ? "Please update quantities for the " : "Please mark choices for the ";
        showAlert("Uh oh!", what + set.getModifier_group().getName() + " section.");
    }

    private void showAlert(String title, String message) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> dialog.cancel())
                .create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }
}
