/*
 * Stand-in for Firebase JobDispatcher's JobService: a started service hands its job's parameters to
 * c(params); b(params, reschedule) reports the job finished and stops the service.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import j0.c_2;

public abstract class JobService extends Service {

    static final String TAG = "tag";

    public abstract boolean c(c_2 params);

    public abstract boolean d(c_2 params);

    public final void b(c_2 params, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        c(new c_2(intent.getStringExtra(TAG)));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
