/*
 * Extends u5.a_2 with one method that returns an array of u5.a_2.
 */
package y5;

public interface e_2 extends u5.a_2 {
    u5.a_2[] a();
}
