package routes;

/** A destination a URL resolves to; ActivityRoute is the kind that opens an activity. */
public abstract class Route {
}
