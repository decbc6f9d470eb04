package a1;

/** A compiled SQLite program whose arguments are bound by a query. */
public interface c_2 {
}
