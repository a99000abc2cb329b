package app.jnc;

import java.io.Serializable;

/**
 * The JNC classification of a reading, handed to the classification table: mode 1 is mmHg and
 * mode 0 kPa.
 */
public final class JncClassifier implements Serializable {
    /**
     * JncTableDialogFragment shows kPa only for 0; every other mode shows mmHg.
     */
    public final int mode;

    public JncClassifier(int mode) {
        this.mode = mode;
    }
}
