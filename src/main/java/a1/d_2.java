package a1;

/** A SQLite query: its SQL text (c) and the binding of its arguments to a program (a). */
public interface d_2 {
    void a(c_2 program);

    String c();
}
