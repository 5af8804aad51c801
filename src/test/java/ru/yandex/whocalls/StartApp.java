package ru.yandex.whocalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import callerid.server.CallerIdServer;

/**
 * Not a test: starts the app as its host does and shows what a user sees. The caller-ID server
 * stand-in serves stubs/callerid/server/numbers.json on localhost; Robolectric creates the
 * manifest's WhoCallsApplication, the launcher intent is started (and each screen that it starts),
 * and the texts on the last screen are printed and its picture is saved as target/start.png.
 * Surefire runs it only when named: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WhoCallsApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = new File("target/start-cid");
        dir.mkdirs();
        CallerIdServer server = CallerIdServer.start(CallerIdServer.DEFAULT_DATA, dir, 0);
        System.setProperty("whocalls.host", server.url());
        System.out.println("Caller-ID server at " + server.url());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("Starting " + intent);
            Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // As on a device, a screen that finishes in onCreate is destroyed without being shown.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
            if (screen.get().isFinishing()) {
                screen.destroy();
            } else {
                activity = screen.start().postCreate(null).resume().visible().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getName() + " shows:");
        printTexts(decor);
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
