/*
 * Lists the categories of SelectFood_Activity.activeMenu in a vertical list with dividers, and
 * closes on cancel. A tapped row is handled by the adapter, which stores its position in
 * SelectFood_Activity.catIdx and then calls dismissList. The selected index is therefore the only
 * result this screen leaves behind.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SelectFood_Category_Activity extends AppCompatActivity {

    private RecyclerView select_food_category_rV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_food_category);


        ImageButton cancelButton =  findViewById(R.id.cancel_btn);
        select_food_category_rV =  findViewById(R.id.select_food_category_rV);

        cancelButton.setOnClickListener(view -> dismissList());

        buildRecyclerView();
    }

    void buildRecyclerView() {
        ArrayList<Menu_Category_Object> menuCategories = new ArrayList<>();
        // Falls back to an empty list when there is no active menu or it has no categories, so the
        // screen shows no rows instead of failing.
        if(SelectFood_Activity.activeMenu != null && SelectFood_Activity.activeMenu.getCategories() != null)
            menuCategories = SelectFood_Activity.activeMenu.getCategories();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        // Declares that content changes never resize the list view itself, which lets it skip
        // relayout of its own bounds.
        select_food_category_rV.setHasFixedSize(true);
        select_food_category_rV.setLayoutManager(mLayoutManager);
        select_food_category_rV.addItemDecoration((new DividerItemDecoration(select_food_category_rV.getContext(),
                mLayoutManager.getOrientation())));

        SelectFood_Category_RecyclerAdapter adapter = new SelectFood_Category_RecyclerAdapter(SelectFood_Category_Activity.this, menuCategories);
        select_food_category_rV.setAdapter(adapter);


        /*
         * Adds listener to RecyclerView to detect when a scrolling (stops, starts)
         */
        select_food_category_rV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    /**
     * Package-private so the adapter can close this screen after storing the selection.
     */
    void dismissList() {
        finish();
    }
}
