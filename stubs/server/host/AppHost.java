/*
 * The start command's host: runs the app under Robolectric from its launcher activity to the
 * home screen and prints what that screen shows.
 * Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Activity screen = Phone.launch(Long.getLong("host.ms", 6000));
        System.out.println(Phone.describe(screen));
    }
}
