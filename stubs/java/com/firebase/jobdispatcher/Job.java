/*
 * Stand-in for the Firebase JobDispatcher library, which no registry here serves (README: stubs/).
 * Written from the app's calls only.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

/** A unit of work for a JobService, with its extras and its window. */
public class Job {
    final Class<? extends JobService> service;
    final String tag;
    final int lifetime;
    final JobTrigger trigger;
    final boolean replaceCurrent;
    final Bundle extras;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        lifetime = b.lifetime;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
        extras = b.extras;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private JobTrigger trigger = Trigger.executionWindow(0, 0);
        private boolean replaceCurrent;
        private Bundle extras = new Bundle();

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras == null ? new Bundle() : extras;
            return this;
        }

        public Job build() {
            // Only a missing service or tag is refused here; the library's builder checks the job
            // through its validator and throws its own validation exception.
            if (service == null || tag == null) {
                throw new IllegalStateException("a job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
