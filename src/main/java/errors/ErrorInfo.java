package errors;

import android.os.Parcelable;

/** An error passed between screens in a bundle. */
public interface ErrorInfo extends Parcelable {
}
