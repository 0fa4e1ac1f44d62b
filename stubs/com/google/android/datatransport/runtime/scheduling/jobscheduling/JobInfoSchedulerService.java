// Stand-in for com.google.android.datatransport's JobInfoSchedulerService (transport-runtime, an
// AAR that is not on the Maven class path). Only the members TaskRunner kind 15 uses: it is a
// JobService, and k is the static int that TaskRunner reads. No uploads run here, so a started
// job has no work left and finishes at once.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    public static int k;

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
