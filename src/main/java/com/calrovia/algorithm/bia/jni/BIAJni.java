/*
 * Thin JNI binding: each construction loads bia_testlib, after which the two native methods can be
 * called.
 */
package com.calrovia.algorithm.bia.jni;

import com.calrovia.algorithm.bia.BIAResult;

public class BIAJni {
    public BIAJni() {
        System.loadLibrary("bia_testlib");
    }

    public native BIAResult biaTest(double weight, double height, int age, int gender, double impedance, BIAResult biaResult);

    public native String getVersion();
}
