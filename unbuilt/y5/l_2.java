/*
 * Computes one of three values for the m_2 it holds, with variant l choosing which. Variant 0
 * returns m.b.a(). Variant 1 always returns k_2.a: the list it builds starts empty, so collection
 * is set to null and the array branch is skipped. Any other variant returns a hash of the owner.
 * That hash combines owner.b(), the type-parameter array taken from owner.j_2, the name of each
 * element and the kind of each element.
 */
package y5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class l_2 implements X4.a_2 {
    public final int l;
    public final m_2 m;

    public l_2(m_2 owner, int variant) {
        l = variant;
        m = owner;
    }

    @Override
    public final Object a() {
        switch (l) {
            case 0:
                return m.b.a();
            case 1:
                {
                    e_2 serializer = m.b;
                    Collection collection = new ArrayList<>(0);
                    if (collection.isEmpty()) {
                        collection = null;
                    }
                    w5.d_2[] descriptors;
                    if (collection != null) {
                        descriptors = (w5.d_2[]) collection.toArray(new w5.d_2[0]);
                        if (descriptors != null) {
                            return descriptors;
                        }
                    }
                    descriptors = k_2.a;
                    return descriptors;
                }
            default:
                {
                    m_2 owner = m;
                    w5.d_2[] typeParams = (w5.d_2[]) ((K4.c_2) owner.j_2).getValue();
                    Y4.j.e("<this>", owner);
                    Y4.j.e("typeParams", typeParams);
                    int result = owner.b().hashCode() * 31 + Arrays.hashCode(typeParams);
                    // hash of the element names
                    int remaining = owner.e();
                    int namesHash = 1;
                    // remaining counts down, so the indices count - remaining run 0, 1, … e() - 1;
                    // with e() = 0 namesHash stays 1.
                    while (remaining > 0) {
                        int count = owner.e();
                        w5.d_2 element = owner.k(count - remaining);
                        remaining--;
                        String name = element.b();
                        // A null name adds 0, as List.hashCode does for null elements.
                        namesHash = namesHash * 31 + (name != null ? name.hashCode() : 0);
                    }
                    // hash of the element kinds
                    int remainingKinds = owner.e();
                    int kindsHash = 1;
                    while (remainingKinds > 0) {
                        int count = owner.e();
                        l2.g_2 kind = owner.k(count - remainingKinds).c();
                        remainingKinds--;
                        kindsHash = kindsHash * 31 + (kind != null ? kind.hashCode() : 0);
                    }
                    // With no elements both partial hashes are 1, so the result is (result * 31 +
                    // 1) * 31 + 1.
                    return (result * 31 + namesHash) * 31 + kindsHash;
                }
        }
    }
}
