/*
 * Robolectric tests of stored API replies. One checks that a SharedPreferencesStore over a private
 * preferences file keeps, drops and clears entries; the other checks that a menus reply keeps its
 * user display title through the response writer and reader.
 */
package api.sequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesStoreTest {
    @Test
    public void keepsRepliesUntilClearedAndDropsHelloOnStart() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("store", Context.MODE_PRIVATE);
        SharedPreferencesStore store = new SharedPreferencesStore(() -> prefs);
        // The identity transform on save and read means the asserted strings are exactly the
        // stored ones.
        store.save("menusResponseJson", "{}", value -> value);
        store.save("helloResponseJson", "{\"a\":1}", value -> value);
        assertEquals("{}", store.read("menusResponseJson", value -> value));

        // Only the construction matters here: the next assertions expect a second store over the
        // same preferences to remove the hello reply while keeping menus.
        new SharedPreferencesStore(() -> prefs);
        assertNull(store.read("helloResponseJson", value -> value));
        assertEquals("{}", store.read("menusResponseJson", value -> value));

        store.clearAll();
        assertNull(store.read("menusResponseJson", value -> value));
    }

    /** Stored menus read back with the user menu's display title, which the content shell's menu item shows. */
    @Test
    public void storedMenusKeepTheUserMenusDisplayTitle() {
        MenusApiResponse menus = ResponseParsersKt.getMenusResponseReader().invoke(
                "{\"user\": {\"title\": \"Guest\", \"displayTitle\": \"Alice\", \"sections\": [{\"id\": \"account\", \"links\": []}]}}");
        // The parsed object is written back to a string and read again, so the title must survive
        // the full round trip.
        String stored = ResponseParsersKt.getMenusResponseWriter().invoke(menus);
        assertEquals("Alice", ResponseParsersKt.getMenusResponseReader().invoke(stored).getUserMenuApiResponse().getDisplayTitle());
    }
}
