/*
 * Walks the older flow under Robolectric, from the business list through locations and the older
 * food list to the options list, and checks that an item reaches AppApplication.finalOrderArray
 * only once its required set is satisfied. A second test reopens the settings panel before each of
 * four buttons and records the screen or intent each one starts.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/**
 * The older screens the manifest registers and nothing in the app starts: the test starts
 * OrderNowActivity, whose business row leads to SelectLocationActivity, SelectFoodActivity and
 * SelectOptionsActivity.
 */
public class OlderScreensTest extends AppTestBase {

    @Test
    public void olderMenuAddsAnItemOnceItsRequiredOptionIsChosen() {
        // The older menu reads the location and order type that the order type screen keeps: a guest picks Pickup at Downtown first.
        tapRow(orderTypes(guestHome(), DOWNTOWN), R.id.lV_order_type, 0);

        OrderNowActivity businesses = launch(OrderNowActivity.class);
        assertTrue(texts(businesses).startsWith("Sample Tea House\n"));
        tapRow(businesses, R.id.lV_order_now, 0);
        SelectLocationActivity where = next(businesses, SelectLocationActivity.class);
        assertEquals("Orlando, FL 32801\n100 Orange Ave\nSample Tea House\nSeattle, WA 98101\n2 River Rd\nSample Tea House\n",
                texts(where).substring(0, texts(where).indexOf("Xing")));
        tapRow(where, R.id.lV_select_location, 0);
        SelectFoodActivity food = next(where, SelectFoodActivity.class);
        assertTrue(texts(food).contains("BROWN SUGAR BOBA MILK\nTiger stripes of brown sugar.\nRegular\n$5.50\nLarge\n$6.50\nJASMINE GREEN TEA\n$4.50\n"));

        // Row 2 is out of stock and only raises an alert; row 1 first asks for the location to be
        // confirmed on the map.
        tapRow(food, R.id.lV_select_food, 2);
        assertEquals("Out of Stock!\nItem currently out of stock. Please check back later.\nOK\n", dialogTexts());
        dialogClick(android.R.id.button1);
        tapRow(food, R.id.lV_select_food, 1);
        assertEquals(View.VISIBLE, food.findViewById(R.id.map_view).getVisibility());
        click(food, R.id.map_confirm_btn);
        SelectOptionsActivity options = next(food, SelectOptionsActivity.class);
        assertTrue(texts(options).startsWith("Jasmine Green Tea\nSweetness (required)\n100% sugar\n50% sugar\nNo sugar\nAdd to Order\n"));

        ListView sets = options.findViewById(R.id.expListView_options);
        // Child 0 is the Sweetness header, so children 1 to 3 are the three sugar options, and
        // choosing 100% sugar leaves the required set unsatisfied.
        sets.performItemClick(sets.getChildAt(1), 1, 0);
        click(options, R.id.addToOrder_btn);
        assertEquals("Uh oh!\nPlease mark choices for the Sweetness section.\nOK\n", dialogTexts());
        assertTrue(AppApplication.finalOrderArray.isEmpty());
        dialogClick(android.R.id.button1);

        // Child 3, No sugar, is modifier 2 of the set, which is the one the final check reads.
        sets.performItemClick(sets.getChildAt(3), 3, 0);
        click(options, R.id.addToOrder_btn);
        assertTrue(options.isFinishing());
        // finalOrderArray holds lists of items, and the first item of the first list is the one
        // just added.
        CustomObjects.MenuItem added = AppApplication.finalOrderArray.get(0).get(0);
        assertEquals("Jasmine Green Tea", added.getCleanName());
        assertTrue(added.getOption_sets().get(0).getModifier_group().getModifiers().get(2).getSelected());
        // The menu's upsells were fetched too (the older screen only keeps them).
        assertEquals("1005 11", Helpers.upsellArray.get(0).getDbID() + " " + Helpers.upsellArray.get(0).getMappings().get(0).getDbID());
    }

    @Test
    public void orderNowSettingsLeadToPaymentsProfileEmailAndSignIn() {
        OrderNowActivity businesses = launch(OrderNowActivity.class);
        int[] buttons = {R.id.button_payment_info, R.id.button_update_account, R.id.button_contact_us, R.id.button_sign_out};
        String[] opened = new String[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            // The panel is reopened before every button, since each click hides it again.
            shadowOf(businesses).clickMenuItem(android.R.id.home);
            assertEquals(View.VISIBLE, businesses.findViewById(R.id.RelativeLayout_Settings).getVisibility());
            click(businesses, buttons[i]);
            assertEquals(View.GONE, businesses.findViewById(R.id.RelativeLayout_Settings).getVisibility());
            Intent intent = shadowOf(businesses).getNextStartedActivity();
            // A screen start has a component; Contact us starts a chooser whose wrapped intent
            // carries the mailto address, so that branch records the action and the wrapped data.
            opened[i] = intent.getComponent() != null ? intent.getComponent().getShortClassName()
                    : intent.getAction() + " " + ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        }
        assertEquals(".PaymentsActivity .UpdateProfileActivity " + Intent.ACTION_CHOOSER + " mailto: .LoginActivity", String.join(" ", opened));
        // Signing out also clears the static login flag.
        assertFalse(LoginActivity.globalLoggedIn);
    }
}
