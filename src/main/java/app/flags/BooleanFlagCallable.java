/*
 * Reads one boolean from the given SharedPreferences when called, returning the stored default
 * when the key is absent.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class BooleanFlagCallable implements Callable {
  private final Boolean defaultValue;
  private final String key;
  private final SharedPreferences preferences;

  BooleanFlagCallable(SharedPreferences sharedPreferences, String str, Boolean bool) {
    this.preferences = sharedPreferences;
    this.key = str;
    this.defaultValue = bool;
  }

  @Override
  public final Object call() {
    // A null default throws NullPointerException when it is unboxed here.
    return Boolean.valueOf(this.preferences.getBoolean(this.key, this.defaultValue.booleanValue()));
  }
}
