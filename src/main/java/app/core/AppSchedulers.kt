/*
 * Implements SchedulerProvider by handing each request to the matching RxJava or RxAndroid
 * scheduler, so callers depend only on the interface.
 */
package app.core

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulers : SchedulerProvider
{
    override fun computation(): Scheduler = 
        Schedulers.computation()

    override fun newThread2(): Scheduler = 
        Schedulers.newThread()

    override fun mainThread(): Scheduler = 
        AndroidSchedulers.mainThread()

    override fun io(): Scheduler = 
        Schedulers.io()
}
