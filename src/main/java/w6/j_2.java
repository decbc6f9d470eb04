package w6;

import java.io.IOException;

/** Fetches an image over HTTP: runs the request and returns its response. */
public interface j_2 {
    ca.d0_2 a(ca.a0_2 request) throws IOException;
}
