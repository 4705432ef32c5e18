/*
 * Progress and count setters plus LiveData streams of progress values and dismiss events.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData

interface ProgressView {
	fun setProgress(progress: Int)
	fun getProgressLiveData(): LiveData<Int>
	fun setPendingValue(value: Int?)
	fun getDismissEvents(): LiveData<Unit>
	fun setCount(count: Int)
	fun getCount(): Int?
}
