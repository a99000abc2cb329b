package app.ble.state;

import java.io.Serializable;

/**
 * Event payload holder; each handler casts payload to the type its event carries.
 */
public final class MessageData implements Serializable {
    public Object payload;
}
