package webutil;

import androidx.lifecycle.MutableLiveData;

/** Whether the page showing now is the site home page, published for observers of the app state. */
public final class HomePageState {

    public static final MutableLiveData<Boolean> homePage = new MutableLiveData<>(false);

    private HomePageState() {
    }
}
