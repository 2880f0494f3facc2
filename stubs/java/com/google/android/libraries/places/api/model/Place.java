// Stand-in for com.google.android.libraries.places.api.model.Place of the Places SDK for Android
// (it needs Google's Places server, which is not reachable from these machines). Written from the
// app's calls.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A place as the details lookup gave it; a field that was not asked for is null. */
public final class Place implements Parcelable {

    /** The fields a details lookup can ask for. */
    public enum Field {
        /**
         * Only these five of the SDK's many Place.Field values exist here, so code that asks for
         * any other field does not compile against this stub.
         */
        ID,
        NAME,
        ADDRESS,
        LAT_LNG,
        VIEWPORT
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    private Place(String id, String name, String address, LatLng latLng, LatLngBounds viewport) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }

    @Override
    public String toString() {
        return "Place{id=" + id + ", name=" + name + ", address=" + address + ", latLng=" + latLng + ", viewport=" + viewport + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(latLng, flags);
        dest.writeParcelable(viewport, flags);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String id = in.readString();
            String name = in.readString();
            String address = in.readString();
            LatLng latLng = in.readParcelable(LatLng.class.getClassLoader());
            LatLngBounds viewport = in.readParcelable(LatLngBounds.class.getClassLoader());
            return new Place(id, name, address, latLng, viewport);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public static final class Builder {
        private String id;
        private String name;
        private String address;
        private LatLng latLng;
        private LatLngBounds viewport;

        public Builder setId(String value) {
            id = value;
            return this;
        }

        public Builder setName(String value) {
            name = value;
            return this;
        }

        public Builder setAddress(String value) {
            address = value;
            return this;
        }

        public Builder setLatLng(LatLng value) {
            latLng = value;
            return this;
        }

        public Builder setViewport(LatLngBounds value) {
            viewport = value;
            return this;
        }

        public Place build() {
            return new Place(id, name, address, latLng, viewport);
        }
    }
}
