/*
 * Gives SessionApi an abstract base with no members, leaving every method to subclasses.
 */
package session.wrapper;

import session.SessionApi;

public abstract class SessionBase implements SessionApi {
}
