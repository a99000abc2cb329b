/*
 * Wraps a LocaleSnapshot; equality delegates to the snapshot, while hashing and printing use its
 * locales, and loading the class first runs FileLoader.initialize.
 */
package app.runtime;

public final class LocaleHolder {

  public static final int DEFAULT_FLAG = 0;

  public final LocaleSnapshot state;

  static {
    FileLoader.initialize();
  }

  public LocaleHolder(LocaleSnapshot state) {
    this.state = state;
  }

  @Override
  public final boolean equals(Object obj) {
    return (obj instanceof LocaleHolder)
        && state.equals(((LocaleHolder) obj).state);
  }

  @Override
  public final int hashCode() {
    return state.locales.hashCode();
  }

  @Override
  public final String toString() {
    return state.locales.toString();
  }
}
