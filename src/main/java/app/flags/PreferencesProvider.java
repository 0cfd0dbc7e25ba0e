/*
 * Opens the flag SharedPreferences lazily and caches it in a static field for every later caller.
 */
package app.flags;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.CallableRunner;

public final class PreferencesProvider {
  private static SharedPreferences preferences;

  public static SharedPreferences getPreferences(Context context) throws Exception {
    SharedPreferences sharedPreferences;
    // Locking on SharedPreferences.class means the first call opens the file; once the field is
    // set, later Context arguments are ignored.
    synchronized (SharedPreferences.class) {
      if (preferences == null) {
        preferences = (SharedPreferences) CallableRunner.run(new PreferencesCallable(context));
      }
      sharedPreferences = preferences;
    }
    return sharedPreferences;
  }
}
