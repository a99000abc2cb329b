/*
 * Handles a Request into a payload, answers a Response with a payload, and exposes its Validator.
 */
package app.validation;

import app.ble.state.Request;
import app.ble.state.Response;

import app.validator.Validator;

public interface ValidationHandler {
    Object handle(Request request);

    void respond(Response response, Object payload);

    Validator getValidator();
}
