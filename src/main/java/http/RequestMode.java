package http;

/** How a request is sent; DEFAULT uses the shared client's cache rules. */
public enum RequestMode {
    DEFAULT
}
