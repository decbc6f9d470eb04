package base;

/** A view model a binding presents (the search bar's SearchState). */
public interface BaseViewModel {
}
