package h3;

/** A service API definition; its clients are the targets API requests run on. */
public final class ApiDefinition {
    private ApiDefinition() {
    }

    /** A client an API operation is run against. */
    public interface ApiRequest {
    }
}
