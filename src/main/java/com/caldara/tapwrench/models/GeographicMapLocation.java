/*
 * Holds a named place with a position and a postal address, passed between screens in a Parcel.
 * The Parcel constructor and writeToParcel must keep the same field order, since Parcel values
 * carry no names.
 */
package com.caldara.tapwrench.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place shown on a map module.
 */
public class GeographicMapLocation implements Parcelable {

    private int locationId;
    private String name;
    private Position position;
    private String address;
    private String city;
    private String state;
    private String zipCode;

    public GeographicMapLocation() {
    }

    GeographicMapLocation(Parcel in) {
        locationId = in.readInt();
        name = in.readString();
        // Java evaluates arguments left to right, so the first double read is the latitude, which
        // matches the order writeToParcel writes them in.
        position = new Position(in.readDouble(), in.readDouble());
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zipCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(locationId);
        out.writeString(name);
        // The position must be set before the location is written. A location built with the empty
        // constructor and never given setPosition has no position.
        out.writeDouble(position.getLatitude());
        out.writeDouble(position.getLongitude());
        out.writeString(address);
        out.writeString(city);
        out.writeString(state);
        out.writeString(zipCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GeographicMapLocation> CREATOR = new Parcelable.Creator<GeographicMapLocation>() {
        public GeographicMapLocation createFromParcel(Parcel in) {
            return new GeographicMapLocation(in);
        }

        public GeographicMapLocation[] newArray(int size) {
            return new GeographicMapLocation[size];
        }
    };

    /**
     * Boxes the int id, so the result is never null; an id that was never read from a Parcel is 0.
     */
    public Integer getLocationId() {
        return locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
