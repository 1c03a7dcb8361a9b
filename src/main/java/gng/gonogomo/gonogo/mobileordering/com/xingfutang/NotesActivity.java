/*
 * Lets the user edit the note on one item, either the item being configured in
 * SelectOptions_Activity or an entry in SelectFood_Activity's cart. An intent extra "selPosition"
 * picks the cart entry, and no extras at all means the current item, marked by the value 999. That
 * choice is saved and restored across recreation. Saving, from the button or the action bar,
 * strips double quotes, writes the text straight into the shared object and shows a confirmation
 * whose OK closes the screen.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class NotesActivity extends AppCompatActivity {
    private ProgressDialog mDialog;

    private EditText editText_notes;
    private TextView specialInstructionsInfoTv;
    /**
     * Holds 999 when editing currMenuItem; any other value is an index into
     * SelectFood_Activity.itemsCart.
     */
    private Integer posIdx = 0;

    private Menu_Item_Object currMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the same object as the static field, so a saved comment is visible to
        // SelectOptions_Activity without passing it back.
        currMenuItem = SelectOptions_Activity.currItem;

        setContentView(R.layout.activity_notes);
        // On API 35 and above, on devices with a front camera, the content is pushed down by
        // roughly one action bar height.
        if (Build.VERSION.SDK_INT >= 35) {
            if (Helpers.hasFrontCamera(this)) {
                View mainContentView = findViewById(android.R.id.content);
                TypedValue typedValue = new TypedValue();
                int actionBarHeight = 0;
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(
                            typedValue.data, getResources().getDisplayMetrics());
                }
                // Works in pixels. For example, an action bar size resolving to 168 px gives a top
                // padding of 153 px.
                actionBarHeight = actionBarHeight-15;
                mainContentView.setPadding(0, actionBarHeight, 0, 0);
            }

        }
        editText_notes = (EditText) findViewById(R.id.editText_notes);
        specialInstructionsInfoTv = (TextView) findViewById(R.id.special_instructions_info_tv);

        String note = "";

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                // 999 is the marker for "edit the item from SelectOptions_Activity", checked again
                // on save and on restore.
                posIdx = 999;

                note = currMenuItem.getComment();
            } else {
                // Cart item position
                posIdx = extras.getInt("selPosition");

                // Bundle.getInt returns 0 when the key is absent, so extras without "selPosition"
                // edit the first cart entry. An index past the cart's end throws
                // IndexOutOfBoundsException.
                note = SelectFood_Activity.itemsCart.get(posIdx).getComment();
            }
        } else {
            // After a restore, posIdx comes back from the key saved in onSaveInstanceState.
            posIdx = (Integer) savedInstanceState.getSerializable("selPosition");

            // If the saved key is missing, posIdx is null and the note stays "".
            if (posIdx != null && posIdx == 999) {
                note = currMenuItem.getComment();
            } else if (posIdx != null) {
                note = SelectFood_Activity.itemsCart.get(posIdx).getComment();
            }
        }

        // The filter is set before setText because TextView applies its filters to set text too. A
        // stored note longer than Helpers.localNotesCharLength is therefore cut to that limit.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(Helpers.localNotesCharLength);
        editText_notes.setFilters(filterArray);
        editText_notes.setText(note);

        // Special instruction info
        if (OrderTypeActivity.currLocation != null && OrderTypeActivity.currLocation.getConstants() != null) {
            String special_instructions_info = OrderTypeActivity.currLocation.getConstants().getSpecialInstructionsInfo();
            // The info view is shown only for a non-empty value that is not the literal text
            // "null". Otherwise it keeps the visibility from the layout.
            if (! special_instructions_info.isEmpty() && ! special_instructions_info.equals("null")) {
                specialInstructionsInfoTv.setVisibility(View.VISIBLE);
                specialInstructionsInfoTv.setText(special_instructions_info);
            }
        }

        // Set Up Button
        Button addButton = (Button) findViewById(R.id.button_addNote);
        // SRC_IN replaces the background drawable's colours with the configured button colour
        // while keeping its shape.
        addButton.getBackground().setColorFilter(Helpers.localButtonBackgroundColor, PorterDuff.Mode.SRC_IN);

        addButton.setOnClickListener(view -> {
                        // Removes every double quote, so `say "hi"` is saved as `say hi`.
                        String saveNote = editText_notes.getText().toString().replaceAll("\"", "");

                        // posIdx is kept across recreation by onSaveInstanceState.
                        if (posIdx == 999) {
                            // From Select Options activity
                            currMenuItem.setComment(saveNote);
                        } else {
                            // Writes into the cart object itself; no copy is taken, so the cart
                            // sees the change at once.
                            SelectFood_Activity.itemsCart.get(posIdx).setComment(saveNote);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
                        builder.setTitle("Success");
                        builder.setMessage("Note updated!");
                        builder.setCancelable(true);
                        // Only OK finishes the activity. Because the dialog is cancelable, back or
                        // an outside tap just dismisses it and leaves the screen open with the
                        // note already saved.
                        builder.setPositiveButton("Ok", (DialogInterface.OnClickListener) (dialog, id) -> {
                            dialog.cancel();
                            finish();
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key name as the intent extra, and read back in onCreate when
        // savedInstanceState is non-null.
        outState.putSerializable("selPosition", posIdx);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // Menu //////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // Returning true shows the inflated save item in the action bar.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Leaves without writing the note; only the two save paths update the comment.
        super.onBackPressed();

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Same save steps as the button: strip quotes, write to the current item or cart entry,
        // then confirm.
        if (id == R.id.save){
            String saveNote = editText_notes.getText().toString().replaceAll("\"", "");

            if (posIdx == 999) {
                // From Select Options activity
                currMenuItem.setComment(saveNote);
            } else {
                SelectFood_Activity.itemsCart.get(posIdx).setComment(saveNote);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
            builder.setTitle("Success");
            builder.setMessage("Note updated!");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", (DialogInterface.OnClickListener) (dialog, id1) -> {
                        dialog.cancel();
                        finish();
                    }
            );
            AlertDialog alert = builder.create();
            alert.show();
        }
        // The super result is returned even after a save has been handled here.
        return super.onOptionsItemSelected(item);
    }
}
