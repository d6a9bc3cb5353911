/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity: the served library needs a dozen AARs and their merged
 * resources, and its one caller here (XHMainActivity) uses only the members of Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike AndroidX's, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
