/*
 * Moves an API error's code, title and message through a Parcel. writeToParcel and CREATOR must
 * agree on the order int, string, string, or the fields read back shifted.
 */
package app.errors;

import android.os.Parcel;
import android.os.Parcelable;

import errors.ErrorInfo;

/** An API error that can travel in a bundle; also made from an exception caught while reading a reply. */
public class ErrorInfoHolder extends ApiError implements ErrorInfo {
    public static final Parcelable.Creator<ErrorInfo> CREATOR = new Parcelable.Creator<ErrorInfo>() {
        @Override
        public ErrorInfo createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote: code, then title, then message. The restored
            // object is always a plain ErrorInfoHolder, even when a subclass was written.
            return new ErrorInfoHolder(source.readInt(), source.readString(), source.readString());
        }

        @Override
        public ErrorInfo[] newArray(int size) {
            return new ErrorInfo[size];
        }
    };

    public ErrorInfoHolder(int code, String title, String message) {
        super(code, title, message);
    }

    public static ErrorInfoHolder fromException(Exception exception) {
        // Code 0 marks an error with no server code. getMessage may be null, so message can be
        // null here, where toApiError puts an empty string instead.
        return new ErrorInfoHolder(0, exception.getClass().getSimpleName(), exception.getMessage());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(title);
        dest.writeString(message);
    }
}
