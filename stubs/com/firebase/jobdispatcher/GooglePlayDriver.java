/*
 * Stand-in for Firebase JobDispatcher's Google Play driver (not served here): it runs a scheduled job at
 * once by starting the job's service with the job's tag.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    int schedule(Job job) {
        // Starts the job's service at once and always returns 0; the real driver hands the job to
        // Google Play services to run later.
        context.startService(new Intent(context, job.service).putExtra(JobService.TAG, job.tag));
        return 0;
    }
}
