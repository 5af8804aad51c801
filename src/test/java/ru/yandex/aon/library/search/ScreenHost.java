package ru.yandex.aon.library.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.presentation.calls.CallsFragment;
import ru.yandex.aon.library.search.presentation.details.OnWhoCallsMenuClickListener;
import ru.yandex.aon.library.search.presentation.details.calldetails.CallDetailsFragment;
import ru.yandex.aon.library.search.presentation.overlay.OverlayService;

/** A plain host activity for the library's screens, as the app hosts them; keeps what they hand on. */
public class ScreenHost extends AppCompatActivity implements CallsFragment.CallItemListener,
        CallsFragment.HelpListener, OnWhoCallsMenuClickListener,
        CallDetailsFragment.OnCallDetailsButtonClickListener {
    public final List<Object> handedOn = new ArrayList<>();

    public static ScreenHost show(Fragment fragment) {
        ScreenHost host = Robolectric.buildActivity(ScreenHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The shown text view with this text, or null. */
    public static TextView text(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a view, or as a touch would, its nearest parent that takes clicks, past the one-second
     * guard of the debounced listeners; a disabled one takes none.
     */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (view.isEnabled()) {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, clock included, until the activity finishes (a screen may close late). */
    public static void awaitFinish(Activity activity) {
        CallerIdTestBase.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing() ? Boolean.TRUE : null;
        });
    }

    /**
     * A phone state broadcast; the overlay service that the call receiver starts gets the command,
     * as on a device. The service is created on the first call and kept for the later ones.
     */
    public static ServiceController<OverlayService> phoneState(ServiceController<OverlayService> service,
            String state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(OverlayService.class, started).create();
        }
        return service.withIntent(started).startCommand(0, 1);
    }

    /** Answers the activity's last permission request as the system does: all granted, or all denied. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
            request.requestedPermissions).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AonTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCallItemClick(UserCall call) {
        handedOn.add(call);
    }

    @Override
    public void onHelpClick() {
        handedOn.add("help");
    }

    @Override
    public void onSettingsMenuClick() {
        handedOn.add("settings");
    }

    @Override
    public void onDetailsPrimaryClick(@NonNull PhoneNumber phoneNumber) {
        handedOn.add(phoneNumber);
    }

    @Override
    public void onDetailsSecondaryClick(@NonNull PhoneNumber phoneNumber) {
        handedOn.add(phoneNumber);
    }

    @Override
    public void onDetailsTertiaryClick(@NonNull PhoneNumber phoneNumber) {
        handedOn.add(phoneNumber);
    }
}
