/*
 * Builds one shared lookup map from one-character strings to byte arrays, filled once when the
 * class is first initialized. The class has no methods, so callers read the public map directly.
 * Every value placed here is an empty byte array.
 */
package codec.lookup;

import java.util.HashMap;

/**
 * The class is abstract and has only static members, so it is used through the class name and
 * never instantiated.
 */
public abstract class OledFontTable {

    /**
     * This is a raw HashMap, so get returns Object and readers must cast the result to byte[].
     * Only the reference is final, so callers can still change the map's contents.
     */
    public static final HashMap entries = new HashMap();
	static {
		// The static block runs once during class initialization, so the map is filled before any
		// caller can read entries.
		entries.put(" ",
				new byte[]{});
		// punctuation
		entries.put(".",
				new byte[]{});
		entries.put("-",
				new byte[]{});
		entries.put("_",
				new byte[]{});

		// numbers
		entries.put("0",
				new byte[]{});
		entries.put("1",
				new byte[]{});
		entries.put("2",
				new byte[]{});
		entries.put("3",
				new byte[]{});
		entries.put("4",
				new byte[]{});
		entries.put("5",
				new byte[]{});
		entries.put("6",
				new byte[]{});
		entries.put("7",
				new byte[]{});
		entries.put("8",
				new byte[]{});
		entries.put("9",
				new byte[]{});

		// Each put below reuses the same key. HashMap.put replaces the earlier value, so these
		// calls leave one entry for that key rather than one per call.
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
                new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});

		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
		entries.put("",
				new byte[]{});
	}
}
