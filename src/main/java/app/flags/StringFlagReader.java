/*
 * Reads a string flag through CallableRunner and returns the caller's default whenever that run
 * throws, logging a warning.
 */
package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import app.util.CallableRunner;

public final class StringFlagReader extends FlagReader<String> {
  public static String getString(SharedPreferences sharedPreferences, String str, String str2) {
    try {
      return (String) CallableRunner.run(new StringFlagCallable(sharedPreferences, str, str2));
    } catch (Exception e) {
      // A null message becomes "null" and is appended; only an empty message logs the bare prefix.
      String valueOf = String.valueOf(e.getMessage());
      Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : "Flag value not available, returning default: ");
      return str2;
    }
  }
}
