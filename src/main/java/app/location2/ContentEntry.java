/*
 * Holds five sampling options and writes them as a SafeParcelable, where each value goes under its
 * own field id inside one object header. The ids, not the write order alone, tell the reader which
 * value is which, so an id cannot be given to another option without changing the reader too.
 */
package app.location2;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Sampling options of a location/orientation request, parcelled as fields 1 to 5 in the order
 * LocationRequestCreator reads them.
 */
public final class ContentEntry extends AbstractSafeParcelable {
    public static final LocationRequestCreator CREATOR = new LocationRequestCreator();

    public final boolean enabled;
    public final long minIntervalMillis;
    public final float minChange;
    public final long expireAtMillis;
    public final int maxUpdates;

    public ContentEntry(boolean enabled, long minIntervalMillis, float minChange, long expireAtMillis, int maxUpdates) {
        this.enabled = enabled;
        this.minIntervalMillis = minIntervalMillis;
        this.minChange = minChange;
        this.expireAtMillis = expireAtMillis;
        this.maxUpdates = maxUpdates;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves room for the object's total length, which finishObjectHeader
        // fills in after the fields. A field written after finishObjectHeader would fall outside
        // the object.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, enabled);
        SafeParcelWriter.writeLong(parcel, 2, minIntervalMillis);
        SafeParcelWriter.writeFloat(parcel, 3, minChange);
        SafeParcelWriter.writeLong(parcel, 4, expireAtMillis);
        SafeParcelWriter.writeInt(parcel, 5, maxUpdates);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
