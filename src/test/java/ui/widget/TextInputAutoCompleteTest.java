/*
 * Checks under Robolectric that a TextInputAutoComplete placed in a TextInputLayout takes the
 * layout's hint, and that PopupItemClickListener writes the clicked adapter item into its text.
 */
package ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.kean.keanmobile.R;

@RunWith(RobolectricTestRunner.class)
public class TextInputAutoCompleteTest {
    @Test
    public void takesTheLayoutsHintAndTheChosenItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the layout is built, since TextInputLayout needs a
        // Material-compatible theme.
        activity.setTheme(R.style.AppTheme);
        TextInputLayout layout = new TextInputLayout(activity);
        TextInputAutoComplete view = new TextInputAutoComplete(layout.getContext(), null);
        layout.addView(view);
        layout.setHint("Site");
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"Main", "Shore"}));

        assertEquals("Site", view.getHint().toString());
        // The parent and view arguments are null; position 1 of the two-item adapter picks Shore.
        new PopupItemClickListener(view).onItemClick(null, null, 1, 1);
        assertEquals("Shore", view.getText().toString());
    }
}
