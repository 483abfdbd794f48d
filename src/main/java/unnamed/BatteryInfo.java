package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One battery reading as BatteryStatusTracker hands it to the battery info screen: the
 * BatteryManager codes for status, plug and health, level in percent, temperature in tenths of a
 * degree Celsius, voltage in millivolts, and the time left that the screen fills in.
 */
public class BatteryInfo implements Parcelable {

    public int status;
    public int plugType;
    public int level;
    public int hours;
    public int minutes;
    public int temperature;
    public int voltage;
    public int health;
    public String technology;

    public BatteryInfo() {
    }

    protected BatteryInfo(Parcel in) {
        status = in.readInt();
        plugType = in.readInt();
        level = in.readInt();
        hours = in.readInt();
        minutes = in.readInt();
        temperature = in.readInt();
        voltage = in.readInt();
        health = in.readInt();
        technology = in.readString();
    }

    public static final Creator<BatteryInfo> CREATOR = new Creator<BatteryInfo>() {
        @Override
        public BatteryInfo createFromParcel(Parcel in) {
            return new BatteryInfo(in);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(plugType);
        dest.writeInt(level);
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeInt(temperature);
        dest.writeInt(voltage);
        dest.writeInt(health);
        dest.writeString(technology);
    }
}
