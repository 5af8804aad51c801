/*
 * Activity that hosts the caller-identification preferences fragment under a toolbar whose
 * navigation button acts as back. The session controller is initialized before the activity's own
 * creation runs. The fragment is added only on a fresh start, because after recreation the
 * fragment manager restores the one it already had.
 */
package ru.yandex.searchplugin.whocalls.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.yandex.android.websearch.util.ViewFinder;

import ru.yandex.searchplugin.whocalls.R;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;

public class WhoCallsPreferencesActivity extends AppCompatActivity {

    //region activity methods

    @Override
    public void attachBaseContext(final Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Runs before super.onCreate, so the component's session is ready before any restored
        // fragment is recreated and reads from it.
        WhoCallsComponentHolder
                .getComponent()
                .getSessionController()
                .initializeIfNeeded();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        final Toolbar toolbar = ViewFinder.findRequiredView(this, R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        ((TextView) ViewFinder.findRequiredView(toolbar, R.id.toolbar_title)).setText(R.string.whocalls_preferences);
        // A non-null bundle means the fragment manager is restoring the earlier fragment, and
        // adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.whocalls_fragment_container,
                            new WhoCallsPreferencesFragment(),
                            null)
                    .commit();
        }
    }

    private void onNavigationClick(final View view) {
        onBackPressed();
    }
    //endregion

}
