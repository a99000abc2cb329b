/*
 * Wraps another u5.a_2 so that null can be read and written. Reading calls decoder.h() first and
 * delegates to decoder.k(a) only when it is true; otherwise it returns null. Writing sends
 * non-null values through encoder.i with the wrapped serializer and calls encoder.f() for null.
 * The descriptor b is an o_2 built from the wrapped descriptor. Equality and hash depend on a
 * alone.
 */
package y5;

public final class j implements u5.a_2 {
    public final u5.a_2 a;
    public final o_2 b;

    public j(u5.a_2 serializer) {
        Y4.j.e("serializer", serializer);
        a = serializer;
        b = new o_2(serializer.d());
    }

    @Override
    public final Object b(A5.o_2 decoder) {
        if (decoder.h()) {
            return decoder.k(a);
        }
        return null;
    }

    @Override
    public final void c(A5.p_2 encoder, Object value) {
        if (value != null) {
            encoder.i(a, value);
            return;
        }
        encoder.f();
    }

    @Override
    public final w5.d_2 d() {
        return b;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            Class otherClass = other.getClass();
            // Requires the exact class; b is not compared because it is derived from a.
            if (j.class == otherClass) {
                j otherSerializer = (j) other;
                if (!Y4.j.a(a, otherSerializer.a)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return a.hashCode();
    }
}
