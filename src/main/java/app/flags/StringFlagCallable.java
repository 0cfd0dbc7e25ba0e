/*
 * Reads one string from the given SharedPreferences when called; there is no unboxing, so a null
 * default is returned as null when the key is absent.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class StringFlagCallable implements Callable {
  private final String defaultValue;
  private final String key;
  private final SharedPreferences preferences;

  StringFlagCallable(SharedPreferences sharedPreferences, String str, String str2) {
    this.preferences = sharedPreferences;
    this.key = str;
    this.defaultValue = str2;
  }

  @Override
  public final Object call() {
    return this.preferences.getString(this.key, this.defaultValue);
  }
}
