// Stand-in for AppCompat's activity, whose resources this Maven build can't merge: a plain platform Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
