/*
 * Opens the private SharedPreferences file with a fixed name, using the given Context, when
 * called.
 */
package app.flags;

import android.content.Context;

import java.util.concurrent.Callable;

final class PreferencesCallable implements Callable {
  private final Context context;

  PreferencesCallable(Context context) {
    this.context = context;
  }

  @Override
  public final Object call() {
    return this.context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
  }
}
