/*
 * Holds fixed integer-to-integer tables as forward maps built with Kotlin's mapOf, and for most of
 * them a reverse LinkedHashMap that invertMap builds from each value back to its key. All fields
 * are static and are filled by the class initializer in the order they are written, so each
 * forward map must be declared above the inverse that reads it. Most tables map a small range onto
 * itself; forwardMap3 and forwardMap17 reorder larger ranges, and lookup reads forwardMap3
 * directly, turning a missing key into 0.
 */
package lookup;

import static android.support.v4.media.session.e_2.T;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Abstract and holding only static members, so it is not instantiated; callers read the tables
 * through the class itself.
 */
public abstract class LookupTables {

    /**
     * Each of these four fields is final and assigned null, so reading any of them always yields
     * null.
     */
    public static final Object nullSlotC = null;
    public static final Object nullSlotL = null;
    public static final Object nullSlotM = null;
    public static final Object nullSlotN = null;

    /**
     * The binary literals 0b01, 0b10 and 0b11 are just 1, 2 and 3, so this is the identity on 1 to
     * 6; mapOf keeps insertion order, so iteration starts at key 5.
     */
    public final static Object forwardMap1 =
        MapsKt.mapOf(
            new Pair<>(5, 5),
            new Pair<>(0b01, 0b01),
            new Pair<>(0b10, 0b10),
            new Pair<>(0b11, 0b11),
            new Pair<>(4, 4),
            new Pair<>(6, 6)
        );
    /**
     * forwardMap1 is typed Object, so it needs the raw Map cast to reach invertMap; since every
     * value equals its key, inverseMap1 holds the same pairs in the order 5, 1, 2, 3, 4, 6.
     */
    public final static LinkedHashMap<Integer, Integer> inverseMap1 = invertMap((Map) forwardMap1);

    public final static Object forwardMap2 =
        MapsKt.mapOf(
            new Pair<>(1, 1),
            new Pair<>(2, 2),
            new Pair<>(3, 3),
            new Pair<>(4, 4)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap2 = invertMap((Map) forwardMap2);

    /**
     * Keys run from 0 to 83 with gaps, 61 entries in all, and the values are the distinct numbers
     * 1 to 61, so inverting loses nothing; for example key 0 maps to 58 and key 25 to 60, while
     * key 1 is absent.
     */
    public final static Object forwardMap3 =
        MapsKt.mapOf(
            new Pair<>(0, 58),
            new Pair<>(2, 1),
            new Pair<>(4, 2),
            new Pair<>(5, 3),
            new Pair<>(8, 4),
            new Pair<>(9, 5),
            new Pair<>(10, 6),
            new Pair<>(11, 7),
            new Pair<>(13, 8),
            new Pair<>(14, 9),
            new Pair<>(16, 10),
            new Pair<>(25, 60),
            new Pair<>(26, 11),
            new Pair<>(27, 12),
            new Pair<>(28, 13),
            new Pair<>(29, 14),
            new Pair<>(31, 15),
            new Pair<>(32, 16),
            new Pair<>(33, 17),
            new Pair<>(34, 18),
            new Pair<>(35, 19),
            new Pair<>(36, 20),
            new Pair<>(37, 21),
            new Pair<>(38, 22),
            new Pair<>(39, 23),
            new Pair<>(44, 24),
            new Pair<>(46, 25),
            new Pair<>(47, 26),
            new Pair<>(48, 27),
            new Pair<>(50, 28),
            new Pair<>(51, 29),
            new Pair<>(52, 30),
            new Pair<>(53, 31),
            new Pair<>(54, 61),
            new Pair<>(55, 32),
            new Pair<>(56, 33),
            new Pair<>(57, 34),
            new Pair<>(58, 35),
            new Pair<>(59, 36),
            new Pair<>(60, 37),
            new Pair<>(61, 38),
            new Pair<>(62, 39),
            new Pair<>(63, 40),
            new Pair<>(64, 41),
            new Pair<>(65, 42),
            new Pair<>(66, 43),
            new Pair<>(68, 44),
            new Pair<>(69, 59),
            new Pair<>(70, 45),
            new Pair<>(71, 46),
            new Pair<>(72, 47),
            new Pair<>(73, 48),
            new Pair<>(74, 49),
            new Pair<>(75, 50),
            new Pair<>(76, 51),
            new Pair<>(78, 52),
            new Pair<>(79, 53),
            new Pair<>(80, 54),
            new Pair<>(81, 55),
            new Pair<>(82, 56),
            new Pair<>(83, 57)
       );

    /**
     * No two keys of forwardMap3 share a value, so inverseMap3 also has 61 entries; for example
     * inverseMap3.get(60) is 25 and inverseMap3.get(1) is 2.
     */
    public final static LinkedHashMap<Integer, Integer> inverseMap3 = invertMap((Map) forwardMap3);

    public final static Object forwardMap4 =
        MapsKt.mapOf(
            new Pair<>(1, 1),
            new Pair<>(2, 2),
            new Pair<>(3, 3),
            new Pair<>(4, 4)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap4 = invertMap((Map) forwardMap4);

    public final static Object forwardMap5 =
        MapsKt.mapOf(
            new Pair<>(1, 1),
            new Pair<>(2, 2),
            new Pair<>(3, 3),
            new Pair<>(4, 4),
            new Pair<>(5, 5)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap5 = invertMap((Map) forwardMap5);

    public final static Object forwardMap6 =
        MapsKt.mapOf(
            new Pair<>(1, 1),
            new Pair<>(2, 2),
            new Pair<>(3, 3)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap6 = invertMap((Map) forwardMap6);

    public final static Object forwardMap7 =
        MapsKt.mapOf(
            new Pair<>(1, 1),
            new Pair<>(2, 2),
            new Pair<>(3, 3),
            new Pair<>(4, 4),
            new Pair<>(5, 5),
            new Pair<>(6, 6),
            new Pair<>(7, 7),
            new Pair<>(8, 8),
            new Pair<>(9, 9),
            new Pair<>(10, 10)
        );

    public final static LinkedHashMap<Integer, Integer> inverseMap7 = invertMap((Map) forwardMap7);

    public final static Object forwardMap8 =
        MapsKt.mapOf(
            new Pair<>(1, 1),
            new Pair<>(2, 2),
            new Pair<>(3, 3),
            new Pair<>(4, 4)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap8 = invertMap((Map) forwardMap8);

    public final static Object forwardMap9 =
        MapsKt.mapOf(
            new Pair<>(1, 1),
            new Pair<>(2, 2),
            new Pair<>(3, 3),
            new Pair<>(0, 0)
        );
    /**
     * Key 0 is included here, so inverseMap9.get(0) is 0 rather than null.
     */
    public final static LinkedHashMap<Integer, Integer> inverseMap9 = invertMap((Map) forwardMap9);

    public final static Object forwardMap10 =
        MapsKt.mapOf(
            new Pair<>(1, 1),
            new Pair<>(2, 2),
            T(3, 3)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap10 = invertMap((Map) forwardMap10);

    public final static Object forwardMap11 =
        MapsKt.mapOf(
            T(1, 1),
            T(2, 2)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap11 = invertMap((Map) forwardMap11);

    public final static Object forwardMap12 =
        MapsKt.mapOf(
            T(1, 1),
            T(2, 2),
            T(3, 3)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap12 = invertMap((Map) forwardMap12);

    public final static Object forwardMap13 =
    MapsKt.mapOf(
        T(1, 1),
        T(2, 2),
        T(3, 3),
        T(4, 4),
        T(5, 5),
        T(6, 6)
    );
    public final static LinkedHashMap<Integer, Integer> inverseMap13 = invertMap((Map) forwardMap13);

    public final static Object forwardMap14 =
        MapsKt.mapOf(
            T(1, 1),
            T(2, 2),
            T(3, 3),
            T(4, 4)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap14 = invertMap((Map) forwardMap14);

    /**
     * No field keeps the forward map for this table; only its inverse, the identity on 0 to 5, can
     * be reached.
     */
    public final static LinkedHashMap<Integer, Integer> inverseMap15 =
        invertMap(MapsKt.mapOf(
            T(0, 0),
            T(1, 1),
            T(2, 2),
            T(3, 3),
            T(4, 4),
            T(5, 5)
        ));

    public final static Object forwardMap16 =
        MapsKt.mapOf(
            T(1, 1),
            T(2, 2),
            T(3, 3),
            T(4, 4),
            T(5, 5),
            T(6, 6),
            T(7, 7)
        );
    public final static LinkedHashMap<Integer, Integer> inverseMap16 = invertMap((Map) forwardMap16);

    /**
     * Keys 1 to 67 map to a rearrangement of the values 1 to 67, each used once; for example key 4
     * maps to 1 and key 24 to 62.
     */
    public final static Object forwardMap17 =
    MapsKt.mapOf(
        T(1, 26),
        T(2, 27),
        T(3, 28),
        T(4, 1),
        T(5, 29),
        T(6, 2),
        T(7, 3),
        T(8, 4),
        T(9, 30),
        T(10, 31),
        T(11, 32),
        T(12, 33),
        T(13, 5),
        T(14, 6),
        T(15, 7),
        T(16, 8),
        T(17, 34),
        T(18, 9),
        T(19, 10),
        T(20, 11),
        T(21, 12),
        T(22, 13),
        T(23, 35),
        T(24, 62),
        T(25, 36),
        T(26, 37),
        T(27, 38),
        T(28, 39),
        T(29, 40),
        T(30, 41),
        T(31, 42),
        T(32, 43),
        T(33, 44),
        T(34, 45),
        T(35, 46),
        T(36, 47),
        T(37, 48),
        T(38, 64),
        T(39, 67),
        T(40, 14),
        T(41, 49),
        T(42, 50),
        T(43, 51),
        T(44, 66),
        T(45, 15),
        T(46, 16),
        T(47, 17),
        T(48, 52),
        T(49, 53),
        T(50, 54),
        T(51, 55),
        T(52, 18),
        T(53, 19),
        T(54, 20),
        T(55, 57),
        T(56, 58),
        T(57, 59),
        T(58, 56),
        T(59, 60),
        T(60, 21),
        T(61, 61),
        T(62, 22),
        T(63, 23),
        T(64, 24),
        T(65, 63),
        T(66, 25),
        T(67, 65)
    );
 
    /**
     * The table is one-to-one, so inverseMap17 covers all of 1 to 67; inverseMap17.get(1) is 4 and
     * inverseMap17.get(62) is 24.
     */
    public final static LinkedHashMap<Integer, Integer> inverseMap17 = invertMap((Map) forwardMap17);

    /**
     * Keys are listed out of order, and each value is one more than its key except for 1, which
     * maps to 1; the value 2 never appears.
     */
    public final static Object forwardMap18 =
        MapsKt.mapOf(
            T(2, 3),
            T(1, 1),
            T(4, 5),
            T(3, 4),
            T(5, 6)
        );
    /**
     * inverseMap18 follows the forward order, giving 3 to 2, 1 to 1, 5 to 4, 4 to 3 and 6 to 5, so
     * inverseMap18.get(2) returns null.
     */
    public final static LinkedHashMap<Integer, Integer> inverseMap18 = invertMap((Map) forwardMap18);

    public final static Object forwardMap19 =
        MapsKt.mapOf(
            T(1, 1),
            T(2, 2),
            T(3, 3)
        );

    static {
        // These inversions are computed but not stored.
        invertMap(MapsKt.mapOf(
            T(1, 1),
            T(2, 2),
            T(3, 3),
            T(4, 4),
            T(5, 5),
            T(6, 6),
            T(7, 7),
            T(8, 8),
            T(9, 9),
            T(10, 10),
            T(11, 11),
            T(12, 12),
            T(13, 13),
            T(14, 14)
        ));
        // Static initializers run in textual order, so this block runs after forwardMap19 is set
        // and before inverseMap19; the keys here are listed out of order, but every value equals
        // its key.
        invertMap(MapsKt.mapOf(
            T(2, 2),
            T(7, 7),
            T(6, 6),
            T(9, 9),
            T(10, 10),
            T(11, 11),
            T(3, 3),
            T(8, 8),
            T(4, 4),
            T(1, 1),
            T(12, 12),
            T(5, 5)
        ));
    }

    /**
     * Like inverseMap15, this inverse comes from a map that no field holds; it is the identity on
     * 0 to 8.
     */
    public final static LinkedHashMap<Integer, Integer> inverseMap19 = invertMap(MapsKt.mapOf(
        T(0, 0),
        T(1, 1),
        T(2, 2),
        T(3, 3),
        T(4, 4),
        T(5, 5),
        T(6, 6),
        T(7, 7),
        T(8, 8)
    ));

    /**
     * forwardMap19 is assigned earlier in textual order, so it is already set here; placing this
     * line above it would pass null and fail inside invertMap.
     */
    public final static LinkedHashMap<Integer, Integer> inverseMap20 = invertMap((Map) forwardMap19);

    /** Builds a map from each value of the given map back to its key. */
    public static final LinkedHashMap<Integer, Integer> invertMap(Map map) {
        // entrySet is a Collection, so collectionSizeOrDefault returns its real size and the
        // fallback of 10 is not used here.
        Iterable iterable = map.entrySet();
        // mapCapacity turns the entry count into an initial capacity that leaves room for the
        // default load factor, so the map need not grow while it fills.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        // Small tables get a floor of 16: for a 4-entry map the computed capacity is below 16 and
        // is raised to 16, while the 61 entries of forwardMap3 yield a larger capacity.
        int size = capacity < 16 ? 16 : capacity;
        LinkedHashMap<Integer, Integer> inverse = new LinkedHashMap<>(size);
        // Iterates in the source map's order, so the inverse keeps that insertion order.
        for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
            int key = ((Number) entry.getKey()).intValue();
            // The value becomes the key; if two entries shared a value, the later put would
            // overwrite the earlier one, leaving one key per value. Non-Number keys or values
            // throw ClassCastException, and null ones throw NullPointerException on unboxing.
            inverse.put(((Number) entry.getValue()).intValue(), key);
        }
        return inverse;
    }

    /** Returns the value mapped to the key in forwardMap3, or 0 when there is none. */
    public static final int lookup(int key) {
        // forwardMap3 is typed Object, hence the raw cast; the int key is boxed to Integer, which
        // matches the Integer keys stored by the Pair constructors.
        Integer value = (Integer) ((Map) forwardMap3).get(key);
        // No value in forwardMap3 is 0, so a result of 0 always means the key was missing; for
        // example lookup(25) is 60, lookup(0) is 58 and lookup(1) is 0.
        if (value != null) {
            return value;
        }
        return 0;
    }

}
