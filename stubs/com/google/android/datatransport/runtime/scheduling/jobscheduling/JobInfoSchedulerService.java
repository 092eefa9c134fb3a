// Stand-in for the JobInfoSchedulerService of Google's datatransport runtime; not that library.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** A job service whose jobs are finished by the caller. */
public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // Starts no work, unlike the datatransport service, which begins an upload that later
        // finishes the job.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
