/*
 * Reads one long from the given SharedPreferences when called, returning the stored default when
 * the key is absent.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class LongFlagCallable implements Callable {
  private final Long defaultValue;
  private final String key;
  private final SharedPreferences preferences;

  LongFlagCallable(SharedPreferences sharedPreferences, String str, Long l) {
    this.preferences = sharedPreferences;
    this.key = str;
    this.defaultValue = l;
  }

  @Override
  public final Object call() {
    // A null default throws NullPointerException when it is unboxed here.
    return Long.valueOf(this.preferences.getLong(this.key, this.defaultValue.longValue()));
  }
}
