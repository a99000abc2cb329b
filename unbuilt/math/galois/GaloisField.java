/*
 * Precomputes exponent and log tables for a binary Galois field from a primitive polynomial, then
 * answers multiply and inverse by table lookup. The constructor fills expTable first and derives
 * logTable from it. Only then does it build zero and one from {0} and {1} with this field.
 */
package math.galois;

import futures.DatabaseWorker;

/**
 * Dynamic Galois Field.
 */
public final class GaloisField {

    /**
     * Primitive modulus polynomial of p(x).
     */
    public final int primitive;
    /**
     * The reduction masks with size - 1, so size is expected to be a power of two, as in every
     * shared field here.
     */
    public final int size;
    public final int generatorBase;
    public final DatabaseWorker zero;
    public final DatabaseWorker one;

	// lookup table
	public final int[] expTable;
	public final int[] logTable;

	/**
	 * x^12 + x^6 + x^5 + x^3 + 1
     */
    public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 4096, 1);

	/**
	 * x^10 + x^3 + 1
	 */
	public static final GaloisField FIELD_1024 = new GaloisField(0x409, 1024, 1);

	/**
	 * x^6 + x + 1
	 */
	public static final GaloisField FIELD_64 = new GaloisField(0x43, 64, 1);
    public static final GaloisField FIELD_16 = new GaloisField(0x13, 16, 1);

	/**
	 * x^8 + x^4 + x^3 + x^2 + 1
	 */
	public static final GaloisField FIELD_256_ZERO_BASE = new GaloisField(0x11D, 256, 0);

	/**
	 *  x^8 + x^5 + x^3 + x^2 + 1
	 */
	public static final GaloisField FIELD_256 = new GaloisField(0x12D, 256, 1);
    public static final GaloisField FIELD_256_DEFAULT = FIELD_256;
    public static final GaloisField FIELD_64_DEFAULT = FIELD_64;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;

        expTable = new int[size];
        logTable = new int[size];

        // generate lookup table
        int x = 1;
        for (int i=0; i<size;i++) {
            // fill lookup table
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                // A value that reaches the field size is reduced by XOR with the polynomial. In
                // FIELD_16 (0x13), x goes 8, 16, then (16 ^ 0x13) & 15 = 3.
                x = (x ^ primitive) & (size - 1);
            }
        }

        // The loop stops before size - 1, and logTable[0] stays 0 even though 0 has no log.
        for (int i=0; i <size-1; i++) {
            logTable[expTable[i]] = i;
        }

        zero = new DatabaseWorker(this, new int[]{0});
        one = new DatabaseWorker(this, new int[]{1});
    }

	public final int inverse(int in) {
		if (in == 0) {
			throw new ArithmeticException();
		}
		int l= logTable[in];
		// The inverse exponent is size - 1 - log(in). In FIELD_16, 2 has log 1, so its inverse is
		// expTable[14].
		l = size - l - 1;
		return expTable[l];
	}
	
	public final int multiply(int a, int b) {
		if (a==0 || b==0) return 0;
		// Logs add modulo size - 1. In FIELD_16, 2 * 8 gives 1 + 3 = 4, and expTable[4] = 3.
		int result=logTable[a]+logTable[b];
		result= result % (size-1);
		return expTable[result];
	}

	@Override
	public final String toString() {
        // Produces the hex polynomial followed by the decimal size, for example "1316" for
        // FIELD_16.
        return Integer.toHexString(primitive) + size;
	}
}
