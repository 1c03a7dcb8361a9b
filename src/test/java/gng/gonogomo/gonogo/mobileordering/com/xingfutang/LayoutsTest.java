package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app inflates in an AppCompat activity: no missing resource, no unknown view class. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder; File.list() gives null when the folder is missing.
        String[] files = new File("src/main/res/layout").list();
        assertNotNull(files);
        // File.list() has no fixed order; sorting makes failures come in the same order on every
        // run.
        Arrays.sort(files);
        for (String file : files) {
            String name = file.substring(0, file.length() - ".xml".length());
            // Each file name must match an R.layout field, or getField throws.
            int id = R.layout.class.getField(name).getInt(null);
            // A fresh activity each time: the map fragments' ids may stand only once in an activity.
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // attachToRoot is false: the FrameLayout only supplies layout params, and the inflated
            // root itself is returned.
            View view = activity.getLayoutInflater().inflate(id, new FrameLayout(activity), false);
            assertNotNull(name, view);
        }
    }
}
