/*
 * Reads a boolean flag through CallableRunner and returns the caller's default whenever that run
 * throws, logging a warning.
 */
package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import app.util.CallableRunner;

public final class BooleanFlagReader extends FlagReader<Boolean> {
  public static Boolean getBoolean(SharedPreferences sharedPreferences, String str, Boolean bool) {
    try {
      return (Boolean) CallableRunner.run(new BooleanFlagCallable(sharedPreferences, str, bool));
    } catch (Exception e) {
      // A null message becomes "null" and is appended; only an empty message logs the bare prefix.
      String valueOf = String.valueOf(e.getMessage());
      Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : "Flag value not available, returning default: ");
      return bool;
    }
  }
}
