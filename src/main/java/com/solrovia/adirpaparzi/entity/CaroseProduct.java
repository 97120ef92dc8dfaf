/*
 * Copies the id, name and frame flag of a Product into a Parcelable so they can travel between
 * screens in an Intent or Bundle. The parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them.
 */
package com.solrovia.adirpaparzi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store product offered for one photo, handed between the cropping screens.
 */
public class CaroseProduct implements Parcelable {
    public long id;
    public String name;
    public boolean frameOptions;

    /**
     * Only these three fields are kept. Price, image limits and cropping data of the Product are
     * not carried.
     */
    public CaroseProduct(Product product) {
        id = product.id;
        name = product.name;
        frameOptions = product.frameOptions;
    }

    /**
     * The read order (long, string, int) must match writeToParcel, or every field after a mismatch
     * is garbled.
     */
    protected CaroseProduct(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // The flag travels as an int: 1 reads as true, and any other value as false.
        frameOptions = in.readInt() == 1;
    }

    public boolean hasFrameOptions() {
        return frameOptions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(frameOptions ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcelable requires this static field named CREATOR to rebuild instances and arrays.
     */
    public static final Creator<CaroseProduct> CREATOR = new Creator<CaroseProduct>() {
        @Override
        public CaroseProduct createFromParcel(Parcel in) {
            return new CaroseProduct(in);
        }

        @Override
        public CaroseProduct[] newArray(int size) {
            return new CaroseProduct[size];
        }
    };
}
