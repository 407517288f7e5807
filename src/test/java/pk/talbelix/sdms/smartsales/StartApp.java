package pk.talbelix.sdms.smartsales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

import backend.BackendServer;

/**
 * Starts the app the way the launcher does (the manifest's MAIN/LAUNCHER activity) and prints what
 * the first screen shows. With -Dserver.port=N the server setting points at a backend stand-in
 * already running on 127.0.0.1:N (README); without it, at the one this test starts itself.
 */
public class StartApp extends AppTest {

    @Test
    public void launcherShowsFirstScreen() throws Exception {
        String given = System.getProperty("server.port", "");
        if (!given.isEmpty()) {
            BackendServer.stop();
            prefs.setServerURL("127.0.0.1", given);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity first = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        waitFor(() -> true);
        System.out.println("Screen " + first.getClass().getSimpleName() + ": " + joined(texts(first)));
        Dialog d = shownDialog();
        if (d != null)
            System.out.println("Dialog: " + joined(texts(d.getWindow().getDecorView())));
    }
}
