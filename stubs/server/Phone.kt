/*
 * Stands in for the phone: starts the game-server stand-in on this machine, points the app at it,
 * launches the manifest's launcher activity under Robolectric as a phone's launcher would, follows
 * the activities it starts until the splash has finished, and prints the texts of the screen it
 * lands on. Run by the README's start command; the test run does not pick it up.
 */
package stubs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class Phone {
    @Test
    fun start() {
        val server = GameServer()
        System.setProperty("tetatet.base_url", server.url)
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val name = context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        val activities = mutableListOf<Activity>(start(Class.forName(name), launch))
        val splash = activities[0]
        val deadline = System.currentTimeMillis() + 20_000
        // A phone starts each requested activity as soon as it is asked. This loop instead polls
        // every 20 ms for started intents and gives up after 20 seconds even if the splash has not
        // finished.
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            for (activity in activities.toList()) {
                shadowOf(activity).nextStartedActivity?.let { activities += start(Class.forName(it.component!!.className), it) }
            }
        }
        val screen = activities.last { !it.isFinishing }
        println("Splash finished: ${splash.isFinishing}; on screen: ${screen.javaClass.simpleName}")
        printTexts(screen.window.decorView)
        server.close()
    }

    private fun start(type: Class<*>, intent: Intent): Activity =
        Robolectric.buildActivity(type.asSubclass(Activity::class.java), intent).setup().get()

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Phone::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
