/*
 * Carries state for SessionOwner.handle across suspensions. On resumption it stores the incoming
 * result, sets the top bit of state and calls handle again with itself.
 */
package app.session;

import Q4.c_2;

import java.util.Iterator;
import java.util.Map;

public final class SuspendState extends c_2 {
    public final SessionOwner owner;

    public Object result;

    public Iterator iterator;
    public Map results;
    public Map entries;

    public Object pending;
    public SessionEntry currentEntry;
    public int state;

    public SuspendState(SessionOwner owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stored before handle runs, so handle can read the value this resumption delivered.
        this.result = result;
        // OR-ing with Integer.MIN_VALUE sets the top bit and keeps the low bits, so state 2
        // becomes Integer.MIN_VALUE + 2. Repeating the operation leaves the value unchanged.
        this.state |= Integer.MIN_VALUE;
        return owner.handle(this);
    }
}
