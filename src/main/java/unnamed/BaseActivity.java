package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens: an AppCompatActivity whose subclasses set their own Toolbar as
 * the action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
