// Example start of the app, not a test: the README's start command runs it. Robolectric is the app's host
// here, and this does the host's part only: it starts the portal stand-in, launches MainActivity as a
// device's launcher does, follows the activities that each screen starts, and prints the screen reached
// with its visible texts.
package example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitanex.b12student.activities.MainActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import stubs.PortalStub
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStub() {
            System.setProperty("b12student.backend", PortalStub.start().baseUrl)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        while (true) {
            // A screen may start the next one once the portal answers.
            var next: Intent? = null
            val deadline = System.currentTimeMillis() + 5_000
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                Thread.sleep(20)
            }
            val target = next?.component?.className ?: break
            activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity::class.java), next).setup().get()
        }
        println("Screen: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text, view.hint).filter { !it.isNullOrEmpty() }.map { it.toString() }.take(1)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
