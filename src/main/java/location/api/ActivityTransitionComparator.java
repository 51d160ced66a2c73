package location.api;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

/**
 * Comparator over ActivityTransition. A null element fails in checkNotNull rather than being
 * ordered.
 */
public final class ActivityTransitionComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        ActivityTransition first =
                (ActivityTransition) left;
        ActivityTransition second =
                (ActivityTransition) right;
        Preconditions.checkNotNull(first);
        Preconditions.checkNotNull(second);

        // Order by activity type first, then by transition type.
        int i =
                Integer.compare(
                        first.getActivityType(), second.getActivityType());
        // Integer.compare avoids subtraction overflow. The transition type is consulted only on ties.
        if (i != 0) {
            return i;
        }
        return Integer.compare(
                first.getTransitionType(),
                second.getTransitionType());
    }
}
