package fragmentutil;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragmentops.CommitMode;
import fragmentops.PopRequest;

public final class FragmentTransactions {
    private FragmentTransactions() {
    }

    public static void commit(FragmentTransaction transaction, CommitMode mode) {
        if (mode instanceof CommitMode.Immediate) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }

    /**
     * Pops at once to the entry the request names; false when nothing was popped, as after the
     * activity's state is saved (it is stopped), when no transaction may run.
     */
    public static boolean popBackStack(FragmentManager fragmentManager, PopRequest.Args request) {
        if (fragmentManager.isStateSaved()) {
            return false;
        }
        int flags = request.getFlags() != null ? request.getFlags() : 0;
        if (request.getId() != null) {
            return fragmentManager.popBackStackImmediate(request.getId(), flags);
        }
        return fragmentManager.popBackStackImmediate(request.getName(), flags);
    }
}
