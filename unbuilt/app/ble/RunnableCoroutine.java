/*
 * Wraps a Runnable as a coroutine body. create binds the same action to a new continuation and
 * invoke runs that instance. invokeSuspend calls run once on whatever thread the coroutine is
 * dispatched to, and any exception from run propagates.
 */
package app.ble;

public final class RunnableCoroutine extends Q4.h_2 implements X4.p_2 {
    public final Runnable action;

    public RunnableCoroutine(Runnable runnable, O4.d_2 continuation) {
        super(2, continuation);
        action = runnable;
    }

    @Override
    public final O4.d_2 create(Object obj, O4.d_2 continuation) {
        return new RunnableCoroutine(action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((RunnableCoroutine) create((j5.u_2) obj, (O4.d_2) continuation)).invokeSuspend(K4.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        P4.a_2 coroutineSingletons = P4.a_2.COROUTINE_SUSPENDED;
        a.a_2.F(obj);
        action.run();
        return K4.k_2.a;
    }
}
