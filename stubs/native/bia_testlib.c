/*
 * Stand-in for the native body-composition library bia_testlib that
 * com.calrovia.algorithm.bia.jni.BIAJni loads. It fills BIAResult from the inputs by plain,
 * generally known estimates:
 *   total body water   Kushner & Schoeller (1986): TBW = a*H^2/Z + b*W + c, by gender
 *   fat-free mass      FFM = TBW / 0.732 (hydration of lean tissue)
 *   skeletal muscle    Janssen et al. (2000): SMM = 0.401*H^2/Z + 3.825*male - 0.071*age + 5.102
 *   minerals, protein  lean tissue as 73.2 % water, 6.8 % minerals (83 % of them in bone), rest protein
 *   basal metabolism   Katch-McArdle: BMR = 370 + 21.6*FFM
 *   visceral fat       VFL = 0.1*fat mass (kg) + 0.1*age - 2, at least 1; VFA = 10*VFL cm^2
 *   body age, score    age and 100 moved by the distance of body fat from 15 % (men) or 23 % (women)
 * weight in kg, height in cm, gender 1 male (any other value female), impedance in ohms.
 * An input it can't use (height, weight, age or impedance zero or negative) sets error_code 1.
 */
#include <jni.h>
#include <math.h>

static void put(JNIEnv *env, jobject result, const char *name, float value) {
    jclass type = (*env)->GetObjectClass(env, result);
    (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, type, name, "F"), value);
}

static void put_int(JNIEnv *env, jobject result, const char *name, int value) {
    jclass type = (*env)->GetObjectClass(env, result);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, type, name, "I"), value);
}

JNIEXPORT jobject JNICALL Java_com_calrovia_algorithm_bia_jni_BIAJni_biaTest(JNIEnv *env, jobject self,
        jdouble weight, jdouble height, jint age, jint gender, jdouble impedance, jobject result) {
    if (weight <= 0 || height <= 0 || age <= 0 || impedance <= 0) {
        put_int(env, result, "error_code", 1);
        return result;
    }
    int male = gender == 1;
    double index = height * height / impedance;
    double tbw = male ? 0.396 * index + 0.143 * weight + 8.399 : 0.382 * index + 0.105 * weight + 8.315;
    double ffm = tbw / 0.732;
    double fat = weight - ffm;
    double fat_per = 100 * fat / weight;
    double minerals = 0.068 * ffm;
    double bone = 0.83 * minerals;
    double protein = ffm - tbw - minerals;
    double muscle = ffm - bone;
    double smm = 0.401 * index + 3.825 * male - 0.071 * age + 5.102;
    double vfl = fmax(1, 0.1 * fat + 0.1 * age - 2);
    double off_ideal = fabs(fat_per - (male ? 15 : 23));
    put(env, result, "FMP", fat_per);
    put(env, result, "FFM", ffm);
    put(env, result, "Mus", muscle);
    put(env, result, "Mus_per", 100 * muscle / weight);
    put(env, result, "TBW", tbw);
    put(env, result, "TBW_per", 100 * tbw / weight);
    put(env, result, "Protein", protein);
    put(env, result, "Protein_per", 100 * protein / weight);
    put(env, result, "BMR", 370 + 21.6 * ffm);
    put(env, result, "SMM", smm);
    put(env, result, "SMM_per", 100 * smm / weight);
    put(env, result, "Bone", bone);
    put(env, result, "Minerals", minerals);
    put(env, result, "non_osseous", minerals - bone);
    put(env, result, "VFL", vfl);
    put(env, result, "VFA", 10 * vfl);
    put_int(env, result, "Body_age", (int) lround(age + off_ideal / 2));
    put(env, result, "Body_score", fmax(0, 100 - 2 * off_ideal));
    put_int(env, result, "error_code", 0);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_calrovia_algorithm_bia_jni_BIAJni_getVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}
