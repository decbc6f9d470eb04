/*
 * Rebuilds a ContentEntry from a Parcel in the field-tagged layout that ParcelHelper reads. The
 * header check gives the end position. The low 16 bits of each field header select the field: ids
 * 1 to 5 fill a boolean, a long, a float, another long and an int. Any other id is skipped.
 */
package app.location2;

import android.os.Parcel;
import android.os.Parcelable;

import k3.ParcelHelper;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n10 = ParcelHelper.validateHeader(parcel);
        // Defaults apply to any field absent from the parcel. With an empty body, the result is
        // built from true, 50, 0.0, Long.MAX_VALUE and Integer.MAX_VALUE.
        int n11 = Integer.MAX_VALUE;
        long l10 = 50L;
        long l11 = Long.MAX_VALUE;
        boolean bl2 = true;
        float f10 = 0.0f;
        while (parcel.dataPosition() < n10) {
            int n13 = parcel.readInt();
            switch (0xFFFF & n13) {
                default: {
                    ParcelHelper.skipField(parcel, n13);
                    break;
                }
                case 5: {
                    n11 = ParcelHelper.readInt(parcel, n13);
                    break;
                }
                case 4: {
                    l11 = ParcelHelper.readLong(parcel, n13);
                    break;
                }
                case 3: {
                    f10 = ParcelHelper.readFloat(parcel, n13);
                    break;
                }
                case 2: {
                    l10 = ParcelHelper.readLong(parcel, n13);
                    break;
                }
                case 1: {
                    bl2 = ParcelHelper.readBoolean(parcel, n13);
                }
            }
        }
        // Checks that reading stopped exactly at the end position from the header.
        ParcelHelper.ensureAtEnd(parcel, n10);
        return new ContentEntry(bl2, l10, f10, l11, n11);
    }

    @Override
    public final Object[] newArray(int n10) {
        return new ContentEntry[n10];
    }
}
