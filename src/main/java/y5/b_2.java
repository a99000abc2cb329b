/*
 * Declares one method, h, that returns a raw Set.
 */
package y5;

import java.util.Set;

public interface b_2 {
    Set h();
}
