/*
 * Lists the RxJava schedulers callers ask for instead of naming them directly.
 */
package app.core

import io.reactivex.Scheduler

interface SchedulerProvider
{
    fun computation(): Scheduler

    fun newThread2(): Scheduler

    fun mainThread(): Scheduler

    fun io(): Scheduler
}
