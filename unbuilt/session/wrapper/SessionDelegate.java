/*
 * Each method here forwards its arguments unchanged to a wrapped SessionApi and returns that
 * object's result as is. The wrapper adds no checks, state or logic of its own, so its behaviour
 * is entirely that of the delegate.
 */
package session.wrapper;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import session.SessionApi;

public final class SessionDelegate extends SessionBase {
    /**
     * Set once in the constructor. A null delegate is not caught there and only shows up later, as
     * a NullPointerException on the first forwarded call.
     */
    public final SessionApi delegate;

    public SessionDelegate(SessionApi delegate) {
        this.delegate = delegate;
    }

    @Override // session.SessionApi
    public final void logEvent(String serviceId, String channelId, Bundle bundle) {
        this.delegate.logEvent(serviceId, channelId, bundle);
    }

    @Override // session.SessionApi
    public final void clearProperty(String destinationApp, String dataType, Bundle channelData) {
        this.delegate.clearProperty(destinationApp, dataType, channelData);
    }

    @Override // session.SessionApi
    public final long generateId() {
        // Every call reaches the delegate, so ids and names come straight from it and this wrapper
        // caches nothing between calls.
        return this.delegate.generateId();
    }

    @Override // session.SessionApi
    public final String getInstanceId() {
        return this.delegate.getInstanceId();
    }

    @Override // session.SessionApi
    public final List getProperties(String serviceId, String channelId) {
        // The raw List is returned as the same reference the delegate gives, with no copy, so
        // changes to it reach the delegate's object.
        return this.delegate.getProperties(serviceId, channelId);
    }

    @Override // session.SessionApi
    public final void setProperty(Bundle bundle) {
        this.delegate.setProperty(bundle);
    }

    @Override // session.SessionApi
    public final int getMaxProperties(String serviceId) {
        return this.delegate.getMaxProperties(serviceId);
    }

    @Override // session.SessionApi
    public final void beginExposure(String appId) {
        this.delegate.beginExposure(appId);
    }

    @Override // session.SessionApi
    public final Map getUserProperties(String serviceId, String channelId, boolean refreshData) {
        // The refreshData flag is forwarded as given, and the raw Map comes back as the same
        // reference, with no copy.
        return this.delegate.getUserProperties(serviceId, channelId, refreshData);
    }

    @Override // session.SessionApi
    public final void endExposure(String appId) {
        this.delegate.endExposure(appId);
    }

    @Override // session.SessionApi
    public final String getScreenName() {
        return this.delegate.getScreenName();
    }

    @Override // session.SessionApi
    public final String getScreenClass() {
        return this.delegate.getScreenClass();
    }

    @Override // session.SessionApi
    public final String getAppId() {
        return this.delegate.getAppId();
    }
}
