/*
 * Checks under Robolectric that a BackgroundTask hands the work's return value, or the exception
 * it throws, to the callback on the main thread. outcomeOf starts a task, pumps the main looper
 * until the callback has put an outcome into the shared list, and then removes that outcome.
 * worker keeps the task's thread so the test can check that it has ended.
 */
package com.syvolin.co.movil.rules

import android.app.Activity
import android.os.Looper
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BackgroundTaskTest {
    private val outcomes = ArrayList<Any?>()

    /** Takes each outcome on the main thread, as the app's screens do. */
    private val callBack = object : BackgroundTaskCallBack<String> {
        override fun runOnUIThread(result: String?) = take(result)
        override fun runOnUIThread(exception: Exception) = take(exception)
        private fun take(outcome: Any?) {
            assertSame(Looper.getMainLooper(), Looper.myLooper())
            outcomes.add(outcome)
        }
    }

    private var worker: Thread? = null

    private fun outcomeOf(activity: Activity, work: () -> String): Any? {
        object : BackgroundTask<String>(activity, callBack) {
            /**
             * worker is set only after work() returns, so a task that throws leaves the previous
             * thread in worker.
             */
            override fun doInBackground() = work().also { worker = Thread.currentThread() }
        }.execute()
        val end = System.currentTimeMillis() + 5000
        while (outcomes.isEmpty() && System.currentTimeMillis() < end) {
            // idle() runs whatever is queued on the main looper, which is the only place take may
            // run; if no outcome arrives within 5 seconds, removeAt(0) on the empty list throws
            // and the test fails.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return outcomes.removeAt(0)
    }

    @Test
    fun resultOrFailureReachesTheCallBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals("done", outcomeOf(activity) { "done" })
        // The task's own thread ends once it is done.
        worker!!.join(5000)
        assertFalse(worker!!.isAlive)
        val failure = IOException("down")
        assertSame(failure, outcomeOf(activity) { throw failure })
    }
}
