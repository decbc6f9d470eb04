package login;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** A login or logout token reply of the site server, read from its JSON. */
public final class LoginResult extends LoginArgs {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Milliseconds to wait before the result is handled. */
    public final long delay;
    public final String status;

    public LoginResult(String json) throws IOException {
        JsonNode response = MAPPER.readTree(json).path("response");
        action = response.has("login") ? "login" : "logout";
        success = response.path(action).asBoolean(false);
        authority = response.path("authority").textValue();
        token = decode(response.path("loginTokenAPI").textValue());
        returnUrl = decode(response.path("returnURL").textValue());
        delay = response.path("delay").asLong(0L);
        status = action + (success ? " succeeded" : " failed");
        // the legacy shell's login API reply: its logout API and app-lock timeout are recorded as
        // the newer shell's replies are (ViewUtils.Runner)
        util.ViewUtils.apiSequencer.process(api.sequencer.LoginApiResponse.Companion.parse(json), () -> kotlin.Unit.INSTANCE);
    }

    private static String decode(String value) {
        return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
