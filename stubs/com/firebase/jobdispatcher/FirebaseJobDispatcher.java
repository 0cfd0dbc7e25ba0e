/*
 * Stand-in for Firebase JobDispatcher (not served here): a() makes a job builder, b(job) schedules the
 * job through the driver.
 */
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder a() {
        return new Job.Builder();
    }

    public int b(Job job) {
        return driver.schedule(job);
    }
}
