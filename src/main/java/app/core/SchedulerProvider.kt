package app.core

import io.reactivex.Scheduler

/**
 * Gives callers schedulers without naming concrete RxJava or Android ones.
 */
interface SchedulerProvider
{
    fun computation2(): Scheduler

    fun newThread2(): Scheduler

    fun mainThread2(): Scheduler

    fun io2(): Scheduler
}
