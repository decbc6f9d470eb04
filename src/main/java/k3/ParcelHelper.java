/*
 * Thin wrappers over SafeParcelReader for reading parcels whose fields each carry a header.
 * validateHeader gives the end position that ensureAtEnd later checks. In between, each read
 * method or skipField takes the header int of the field it consumes.
 */
package k3;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads the field-tagged parcels that Play services objects are written as. */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    /** Returns the end position of the object's data. */
    public static int validateHeader(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static void skipField(Parcel parcel, int header) {
        // Moves past a field whose value is not read, using the size in its header.
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static int readInt(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    public static float readFloat(Parcel parcel, int header) {
        return SafeParcelReader.readFloat(parcel, header);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }
}
