package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanrania.bloodcell.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here (README's start command): with the server replacement that AppTest starts,
 * launches the manifest's launcher activity on a device that has a location, idles until the
 * splash routes and prints which screen shows.
 */
public class AppHost extends AppTest {

    @Test
    public void run() throws Exception {
        locateAt(17.385, 78.4867);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        System.out.println(splash.getClass().getSimpleName() + " opened "
                + next[0].getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        System.out.println("Server log: " + server.getLogFile().toAbsolutePath());
    }
}
