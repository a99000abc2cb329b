/*
 * Reads a Configuration's locale list and replaces it with the locales held in a LocaleHolder's
 * snapshot.
 */
package app.runtime;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class ConfigurationLocales {
  public static LocaleList getLocaleList(Configuration configuration) {
    return configuration.getLocales();
  }

  public static void setLocaleList(Configuration configuration, LocaleHolder holder) {
    configuration.setLocales(holder.state.locales);
  }
}
