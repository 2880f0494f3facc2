// Stand-in for com.google.android.gms.location.LocationRequest of Google Play services' fused
// location provider (play-services-location needs Google Play services, which is not on these
// machines).
package com.google.android.gms.location;

/** How often and how accurately location updates are wanted. */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
    public static final int PRIORITY_LOW_POWER = Priority.PRIORITY_LOW_POWER;
    public static final int PRIORITY_NO_POWER = Priority.PRIORITY_PASSIVE;

    private final int priority;
    private final long intervalMillis;
    private final long minUpdateIntervalMillis;
    private final float minUpdateDistanceMeters;

    private LocationRequest(Builder builder) {
        priority = builder.priority;
        intervalMillis = builder.intervalMillis;
        minUpdateIntervalMillis = builder.minUpdateIntervalMillis < 0 ? builder.intervalMillis : builder.minUpdateIntervalMillis;
        minUpdateDistanceMeters = builder.minUpdateDistanceMeters;
    }

    public int getPriority() {
        return priority;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public long getMinUpdateIntervalMillis() {
        return minUpdateIntervalMillis;
    }

    public float getMinUpdateDistanceMeters() {
        return minUpdateDistanceMeters;
    }

    public static final class Builder {
        private int priority;
        private long intervalMillis;
        private long minUpdateIntervalMillis = -1;
        private float minUpdateDistanceMeters;

        /**
         * This stub checks none of its arguments; the real builder throws IllegalArgumentException
         * for a negative interval.
         */
        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        public Builder(long intervalMillis) {
            this(Priority.PRIORITY_BALANCED_POWER_ACCURACY, intervalMillis);
        }

        public Builder setPriority(int value) {
            priority = value;
            return this;
        }

        public Builder setIntervalMillis(long value) {
            intervalMillis = value;
            return this;
        }

        public Builder setMinUpdateIntervalMillis(long value) {
            minUpdateIntervalMillis = value;
            return this;
        }

        public Builder setMinUpdateDistanceMeters(float value) {
            minUpdateDistanceMeters = value;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
