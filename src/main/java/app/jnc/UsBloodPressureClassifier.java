package app.jnc;

import app.model.BloodPressureClassifier;

/**
 * The US classification: 1 normal, 2 prehypertension, 3 to 5 hypertension stages 1 to 3; the
 * higher class of the two pressures decides. Mode 1 takes mmHg and mode 0 kPa, whose bounds are
 * the mmHg ones in kPa to a tenth, as the result page's JNC bounds are. A value of 2047
 * (outside the measurable range) gives 0.
 */
public final class UsBloodPressureClassifier implements BloodPressureClassifier {
    /** Lower bounds of classes 2 to 5: mode 0 (kPa) first, then mode 1 (mmHg). */
    private static final float[][] SYSTOLIC = {{16.0F, 18.6F, 21.3F, 23.9F}, {120.0F, 140.0F, 160.0F, 180.0F}};
    private static final float[][] DIASTOLIC = {{10.6F, 11.9F, 13.3F, 14.6F}, {80.0F, 90.0F, 100.0F, 110.0F}};

    public final int mode;

    public UsBloodPressureClassifier(int mode) {
        this.mode = mode;
    }

    @Override
    public final byte classify(float high, float low) {
        // Checked before the bounds, so 2047 gives 0 instead of the top class.
        if (high == 2047.0F || low == 2047.0F) {
            return 0;
        }

        // Any mode but 0 uses the mmHg row.
        float[] systolic = SYSTOLIC[this.mode == 0 ? 0 : 1];
        float[] diastolic = DIASTOLIC[this.mode == 0 ? 0 : 1];
        byte verdict = 1;
        // Bounds ascend and are inclusive, so the last one met wins. 145/85 mmHg meets 120, 140
        // and 80, giving 3; 120/79 gives 2.
        for (int i = 0; i < systolic.length; i++) {
            if (high >= systolic[i] || low >= diastolic[i]) {
                verdict = (byte) (i + 2);
            }
        }

        return verdict;
    }
}
