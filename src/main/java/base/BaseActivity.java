package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities; KurogoApplication tracks the current one of this type.
 */
public class BaseActivity extends AppCompatActivity {
}
