/*
 * Reads an integer flag through CallableRunner and returns the caller's default whenever that run
 * throws, logging a warning.
 */
package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import app.util.CallableRunner;

public final class IntegerFlagReader extends FlagReader<Integer> {
  public static Integer getInteger(SharedPreferences sharedPreferences, String str, Integer num) {
    try {
      return (Integer) CallableRunner.run(new IntegerFlagCallable(sharedPreferences, str, num));
    } catch (Exception e) {
      // A null message becomes "null" and is appended; only an empty message logs the bare prefix.
      String valueOf = String.valueOf(e.getMessage());
      Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : "Flag value not available, returning default: ");
      return num;
    }
  }
}
