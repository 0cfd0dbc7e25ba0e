/*
 * Reads one int from the given SharedPreferences when called, returning the stored default when
 * the key is absent.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class IntegerFlagCallable implements Callable {
  private final Integer defaultValue;
  private final String key;
  private final SharedPreferences preferences;

  IntegerFlagCallable(SharedPreferences sharedPreferences, String str, Integer num) {
    this.preferences = sharedPreferences;
    this.key = str;
    this.defaultValue = num;
  }

  @Override
  public final Object call() {
    // A null default throws NullPointerException when it is unboxed here.
    return Integer.valueOf(this.preferences.getInt(this.key, this.defaultValue.intValue()));
  }
}
