/*
 * Declares one call that posts a body to a caller-given URL with a JSON content-type header.
 */
package app.analytics2;

import ch.k_2;
import ch.o_2;
import ch.y_2;

import te.c0_2;

public interface ConfigService {
    @k_2("Content-Type: application/json")
    @o_2
    ah.b_2<Void> postContent(@y_2 String url, @ch.a_2 c0_2 body);
}
