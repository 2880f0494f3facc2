// Stand-in for com.google.android.gms.maps.model.PatternItem of the Google Maps SDK for Android
// (play-services-maps is not in the build). Written from the app's and android-maps-utils' calls.
package com.google.android.gms.maps.model;

/** One element of a stroke pattern: a dot, or a gap of some length in pixels. */
public class PatternItem {

    private final String kind;
    private final Float length;

    /**
     * Takes a kind name where the real PatternItem takes an int type. It is package-private, so
     * only this package can make items.
     */
    PatternItem(String kind, Float length) {
        this.kind = kind;
        this.length = length;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PatternItem)) {
            return false;
        }
        PatternItem that = (PatternItem) other;
        return kind.equals(that.kind) && java.util.Objects.equals(length, that.length);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(kind, length);
    }

    @Override
    public String toString() {
        return "[" + kind + (length == null ? "" : ": length=" + length) + "]";
    }
}
