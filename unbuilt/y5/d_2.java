/*
 * Keeps one bit per element of the descriptor: c holds bits 0 to 63 and d one long for each
 * further 64 elements, with e as the shared empty array.
 */
package y5;

public final class d_2 {
    public static final long[] e = new long[0];
    public final w5.d_2 a;
    public final A5.g_2 b;
    public long c;
    public final long[] d;

    public d_2(w5.d_2 descriptor, A5.g_2 callback) {
        Y4.j.e("descriptor", descriptor);
        this.a = descriptor;
        this.b = callback;
        int count = descriptor.e();
        // bits above the element count are set from the start
        if (count <= 64) {
            // Count 64 needs 0 because Java masks shift distances to six bits, so -1L << 64 would
            // stay -1.
            c = count != 64 ? -1L << count : 0L;
            d = d_2.e;
            return;
        }
        c = 0L;
        // E.g. count 100 gives one extra word whose mask is -1L << 36, because the shift uses 100
        // & 63.
        int size = count - 1 >>> 6;
        long[] words = new long[size];
        if ((count & 0x3f) != 0) {
            size--;
            words[size] = -1L << count;
        }
        d = words;
    }
}
