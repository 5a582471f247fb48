package cn.landatix.weatherlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A city as read by Gson from the bundled JSON and saved to preferences. It is Parcelable so the
 * city picker can return it, and ordered by id.
 */
public class City implements Parcelable, Comparable<City> {
    public int id;
    /** English name, as the weather query uses it. */
    public String name;
    /** Name in the country's own language (loc_lang). */
    public String locname;
    /** Language code to name. */
    public Map<String, String> displayname;
    public boolean isCurrent;

    public City() {
    }

    protected City(Parcel in) {
        id = in.readInt();
        name = in.readString();
        locname = in.readString();
        displayname = new HashMap<>();
        in.readMap(displayname, String.class.getClassLoader());
        isCurrent = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(locname);
        dest.writeMap(displayname);
        dest.writeByte((byte) (isCurrent ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int compareTo(City another) {
        return Integer.compare(id, another.id);
    }
}
