/*
 * Parcelable holder for one caller's number, name, label, type, carrier and flags, plus an icon
 * that stays in-process. Values are set and read through plain accessors. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.nornelia.calltakeover.helper;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class CallerInfo implements Parcelable {
    public static final Creator<CallerInfo> CREATOR = new Creator<CallerInfo>() {
        @Override
        public CallerInfo createFromParcel(Parcel in) {
            return new CallerInfo(in);
        }

        @Override
        public CallerInfo[] newArray(int size) {
            return new CallerInfo[size];
        }
    };
    private int type;
    private String number;
    private String name;
    private String label;
    /**
     * transient and never written to the Parcel, so a CallerInfo rebuilt from a Parcel has a null
     * icon until setIcon is called.
     */
    private transient Drawable icon;
    private int flags;
    private String carrier;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getNumber() {
        return number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, label, number, type, carrier, flags in that order, and the Parcel constructor
     * reads them in the same order, so adding or moving a field means changing both. The flags
     * parameter holds the Parcel's write flags and is not stored; this.flags is the caller flags
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(number);
        dest.writeInt(type);
        dest.writeString(carrier);
        dest.writeInt(this.flags);
    }

    public CallerInfo() {
    }

    protected CallerInfo(Parcel in) {
        name = in.readString();
        label = in.readString();
        number = in.readString();
        type = in.readInt();
        carrier = in.readString();
        flags = in.readInt();
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
