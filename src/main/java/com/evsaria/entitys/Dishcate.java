/*
 * Holds a dish category id and name, both strings, and can be passed between Android components as
 * a Parcelable.
 */
package com.evsaria.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class Dishcate implements Parcelable {

    private String dishCId;
    private String dishCname;

    public String getDishCId() {
        return dishCId;
    }

    public void setDishCId(String dishCId) {
        this.dishCId = dishCId;
    }

    public String getDishCname() {
        return dishCname;
    }

    public void setDishCname(String dishCname) {
        this.dishCname = dishCname;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id and then the name. createFromParcel reads them back in this same order, so
        // the two methods must change together.
        dest.writeString(dishCId);
        dest.writeString(dishCname);
    }

    public static final Creator<Dishcate> CREATOR = new Creator<Dishcate>() {

        @Override
        public Dishcate createFromParcel(Parcel source) {
            Dishcate dishcate = new Dishcate();
            dishcate.setDishCId(source.readString());
            dishcate.setDishCname(source.readString());
            return dishcate;
        }

        @Override
        public Dishcate[] newArray(int size) {
            return new Dishcate[size];
        }
    };
}
