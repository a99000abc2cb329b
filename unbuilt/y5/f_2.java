/*
 * Stateless singleton u5.a_2 tied to the name "kotlin.Int": reading returns decoder.d(), writing
 * passes intValue() to encoder.c, and d returns the shared descriptor b.
 */
package y5;

public final class f_2 implements u5.a_2 {
    public static final f_2 a = new f_2();
    public static final n_2 b = new n_2("kotlin.Int", w5.b_2.k);

    @Override
    public final Object b(A5.o_2 decoder) {
        return decoder.d();
    }

    @Override
    public final void c(A5.p_2 encoder, Object value) {
        encoder.c(((Number) value).intValue());
    }

    @Override
    public final w5.d_2 d() {
        return b;
    }
}
