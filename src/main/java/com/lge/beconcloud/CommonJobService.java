/*
 * Completes each job it receives by posting a zero-delay runnable to a handler made when the
 * service is created. The runnable calls jobFinished with rescheduling requested and ignores any
 * exception.
 */
package com.lge.beconcloud;

import android.os.Handler;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class CommonJobService extends JobService {

    JobParameters params;
    Handler handler = new Handler();

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        // Finish the job right away on the main thread
        this.handler.postDelayed(this.finishRunnable, 0L);
        return false;
    }

    final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finishJob(params);
        }
    };

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the dispatcher to retry a job that is stopped early.
        return true;
    }

    public void finishJob(JobParameters params) {
        try {
            jobFinished(params, true);
        } catch (Exception e) {
        }
    }
}
