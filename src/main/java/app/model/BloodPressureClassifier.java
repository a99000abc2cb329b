package app.model;

/**
 * Classifies a reading by its systolic (high) and diastolic (low) pressure into a class number.
 */
public interface BloodPressureClassifier {
    /**
     * The result is a byte, so class numbers must lie in -128 to 127.
     */
    byte classify(float high, float low);
}
