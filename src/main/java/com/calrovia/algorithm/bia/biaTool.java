/*
 * Singleton front end to the native analysis: each call builds a new BIAJni, which loads the
 * library, then forwards the inputs, widening the float arguments to double.
 */
package com.calrovia.algorithm.bia;

import com.calrovia.algorithm.bia.jni.BIAJni;

public class biaTool {
    private static final biaTool ourInstance = new biaTool();

    public static biaTool getInstance() {
        return ourInstance;
    }

    public String getVersion() {
        return new BIAJni().getVersion();
    }
    public BIAResult getBIAResult(float weight, float height, int age, int gender, float impedance) {
        BIAResult result = new BIAResult();
        return new BIAJni().biaTest(weight, height, age, gender, impedance, result);
    }
}
