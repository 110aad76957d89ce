/*
 * Robolectric smoke test that runs PromoActivity through its full start-up and checks that its
 * layout contains a ListView with the id listView1.
 */
package ro.quarivan.loudairhorn;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {
    @Test
    public void showsThePromoLayout() {
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.listView1) instanceof ListView);
    }
}
