/*
 * Hosts the promo screen. It prepares the shared component's session, locks the screen to portrait
 * and sets the layout. On first creation it adds the promo fragment and passes on the intent's
 * force-enable flag. Key events and the base context go straight to the superclass.
 */
package ru.yandex.searchplugin.whocalls.promo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import ru.yandex.searchplugin.whocalls.R;
import ru.yandex.searchplugin.whocalls.WhoCallsFragmentNavigator;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;

public class WhoCallsPromoActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Session setup runs before super.onCreate, so it is done before the superclass recreates
        // any restored fragments.
        WhoCallsComponent component = WhoCallsComponentHolder.getComponent();
        component.getSessionController().initializeIfNeeded();

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_whocalls_promo);

        component.getRouter();

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one; adding it again would stack a second copy. A missing
        // extra counts as false.
        if (savedInstanceState == null) {
            WhoCallsFragmentNavigator.showPromoFragment(this,
                    getIntent().getBooleanExtra("whocalls_force_enable", false));
        }

        component.getConfigProvider();
    }
}
