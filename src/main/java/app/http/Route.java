package app.http;

/** The connection route a response came back on, handed to an Authenticator with the response. */
public final class Route {
}
