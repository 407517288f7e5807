// Stand-in for Google Play services Location: how often updates are wanted (interval and maximum
// count), made with LocationRequest.Builder.
package com.google.android.gms.location;

public final class LocationRequest {
    private final long intervalMillis;
    private final int maxUpdates;

    private LocationRequest(Builder b) {
        intervalMillis = b.intervalMillis;
        maxUpdates = b.maxUpdates;
    }

    public long getMinUpdateIntervalMillis() { return intervalMillis; }
    public float getMinUpdateDistanceMeters() { return 0f; }
    public int getMaxUpdates() { return maxUpdates; }

    public static final class Builder {
        private final long intervalMillis;
        private int maxUpdates = Integer.MAX_VALUE;

        /**
         * The priority argument is dropped in this stub, unlike the library, whose request keeps
         * it for getPriority.
         */
        public Builder(int priority, long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public Builder setMaxUpdates(int count) { maxUpdates = count; return this; }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
