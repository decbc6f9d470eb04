package bridge;

import android.content.Intent;

/**
 * A bridge action waiting to run: launched when the next page starts, and told the result of an
 * activity it started.
 */
public interface BridgeLauncher {
    void launch();

    void onActivityResult(int resultCode, Intent data);
}
