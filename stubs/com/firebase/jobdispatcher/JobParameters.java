/*
 * Stand-in for Firebase JobDispatcher's job parameters: the job's tag.
 */
package com.firebase.jobdispatcher;

public final class JobParameters {

    public final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }
}
