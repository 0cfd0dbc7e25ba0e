/*
 * Stand-in for Firebase JobDispatcher's JobService: a started service hands its job's parameters to
 * onStartJob(params); jobFinished(params, reschedule) reports the job finished and stops the service.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    static final String TAG = "tag";

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    /**
     * needsReschedule is ignored and the service just stops; the real one can reschedule the job.
     */
    public final void jobFinished(JobParameters params, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStartJob(new JobParameters(intent.getStringExtra(TAG)));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
