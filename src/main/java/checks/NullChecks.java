/*
 * Forwards each call to Kotlin's Intrinsics, swapping the arguments where Intrinsics expects the
 * value before the name. The three check methods throw when the value is null and return quietly
 * otherwise, and areEqual compares two objects that may be null.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null checks, with the name first as the callers write them.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpression(String name, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, name);
    }

    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
