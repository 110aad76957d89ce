package ro.quarivan.loudairhorn;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the promo layout only; it has no behavior beyond inflating it.
 */
public class PromoActivity extends Activity{
    /**
     * Called when the activity is first created.
     *
     * @param icicle
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.promo);

    }
}
