package location.api;

import com.google.android.gms.common.Feature;

/**
 * The service feature that sleep segment requests need.
 */
public final class SleepSegmentFeature {
    public static final Feature SLEEP_SEGMENT = new Feature("name_sleep_segment_request", 1);

    private SleepSegmentFeature() {
    }
}
