package y5;

public final class i_2 implements u5.a_2 {
    public static final i_2 a = new i_2();
    public static final n_2 b = new n_2("kotlin.Long", w5.b_2.l);

    @Override
    public final Object b(A5.o_2 decoder) {
        return decoder.f();
    }

    /**
     * A value that is not a Number throws ClassCastException before encoder.d is reached.
     */
    @Override
    public final void c(A5.p_2 encoder, Object value) {
        encoder.d(((Number) value).longValue());
    }

    @Override
    public final w5.d_2 d() {
        return b;
    }
}
