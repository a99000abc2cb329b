/*
 * Holds, in final fields, what the Aztec detector found: the bit matrix, corner points, compact
 * flag, data block and layer counts, and a shift value. AztecReader reads points and shift from it
 * and passes the whole object to the decoder.
 */
package app.aztec;

import common.BitMatrix;

import zxing.ResultPoint;

public final class DecodeParams {
    public final BitMatrix bits;
    public final ResultPoint[] points;
    public final boolean compact;
    public final int nbDatablocks;
    public final int nbLayers;
    public final int shift;

    public DecodeParams(BitMatrix bits, ResultPoint[] points, boolean compact, int nbDatablocks, int nbLayers, int shift) {
        this.bits = bits;
        this.points = points;
        this.compact = compact;
        this.nbDatablocks = nbDatablocks;
        this.nbLayers = nbLayers;
        this.shift = shift;
    }
}
