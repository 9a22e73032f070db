/*
 * Robolectric tests of HomeActivity, whose NonSwipeableViewPager holds the calendar page at index
 * 0 and the exams page at index 1, switched by the bottom navigation bar. openHome signs a student
 * in and launches home before each test, and page() reaches a page's fragment view through the
 * pager's adapter. The tests check the meetings per day, the exams list with its refresh and
 * opening a preview, that swipes leave the page unchanged, that destroying home mid-load does not
 * crash, and signing out from either toolbar.
 */
package com.mitanex.b12student

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.mitanex.b12student.activities.exam.ExamPreviewActivity
import com.mitanex.b12student.activities.home.HomeActivity
import com.mitanex.b12student.activities.login.EmailLoginActivity
import com.mitanex.b12student.main.helpers.LocalPreferences
import com.mitanex.b12student.views.NonSwipeableViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Home with its Calendar and Exams pages, and sign-out from their toolbars. */
class HomeTest : PortalTest() {

    private lateinit var controller: ActivityController<HomeActivity>
    /**
     * These are getters, so home and pager always read from the controller made in openHome.
     */
    private val home get() = controller.get()
    private val pager get() = home.findViewById<NonSwipeableViewPager>(R.id.pager_container)

    @Before
    fun openHome() {
        signIn("omar@riverside.example")
        controller = launch(HomeActivity::class.java)
    }

    /**
     * For a fragment-backed adapter, instantiateItem gives the fragment at that position.
     * requireView throws if that fragment has no view yet.
     */
    private fun page(index: Int): View = (pager.adapter!!.instantiateItem(pager, index) as Fragment).requireView()

    private fun select(itemId: Int) {
        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_nav_bar)
            .findViewById<View>(itemId).performClick()
        // A condition that is already true makes idleUntil run the main looper once, letting the
        // page switch settle.
        idleUntil { true }
    }

    @Test
    fun bottomBarSwitchesPagesAndSwipingDoesNot() {
        select(R.id.nav_exams)
        assertEquals(1, pager.currentItem)
        val time = SystemClock.uptimeMillis()
        // A 290-pixel leftward drag sent as down, move and up events. A plain ViewPager would
        // start paging, but this one stays on page 1.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 10f)) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, x, 100f, 0))
        }
        assertEquals(1, pager.currentItem)
        select(R.id.nav_calendar)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun calendarListsTheSelectedDaysMeetings() {
        val calendar = page(0)
        val meetings = calendar.findViewById<ListView>(R.id.lv_meetings)
        idleUntil { meetings.adapter?.count == 2 }
        val row = meetings.adapter.getView(0, null, meetings)
        assertEquals("Mathematics", row.findViewById<TextView>(R.id.txt_subject).text)
        assertEquals("Algebra review", row.findViewById<TextView>(R.id.txt_title).text)
        // Start and end times are shown in 12-hour form with AM/PM, joined by " - ".
        assertEquals("09:00 AM - 09:45 AM", row.findViewById<TextView>(R.id.txt_date).text)

        // Each Next moves one day on and reloads. The day with no meetings leaves the adapter null
        // and shows txt_nothing_to_show, and Previous returns to the day with one meeting.
        calendar.findViewById<View>(R.id.btn_next).performClick()
        idleUntil { meetings.adapter?.count == 1 }
        calendar.findViewById<View>(R.id.btn_next).performClick()
        idleUntil { meetings.adapter == null }
        assertEquals(View.VISIBLE, calendar.findViewById<View>(R.id.txt_nothing_to_show).visibility)
        calendar.findViewById<View>(R.id.btn_previous).performClick()
        idleUntil { meetings.adapter?.count == 1 }
    }

    @Test
    @Config(qualifiers = "ar")
    fun calendarInArabicAsksForTheDayInLatinDigits() {
        val meetings = page(0).findViewById<ListView>(R.id.lv_meetings)
        idleUntil { meetings.adapter?.count == 2 }
    }

    /** A pull calls the refresh listener, as the layout does at the end of a drag. */
    private fun pull(page: View): SwipeRefreshLayout {
        val refresh = page.findViewById<SwipeRefreshLayout>(R.id.pull_refresh)
        // The listener is read by reflection from SwipeRefreshLayout's private mListener field, so
        // this helper depends on that field's name in the library.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Set first so the page sees the state a real pull leaves, and so the test can wait for it
        // to be cleared.
        refresh.isRefreshing = true
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return refresh
    }

    @Test
    fun leavingThePagesWhileTheyLoadKeepsTheAppUp() {
        select(R.id.nav_exams)
        val calendar = page(0)
        calendar.findViewById<View>(R.id.btn_next).performClick()
        pull(page(1))
        // Home is torn down while the next-day load and the exams refresh are still pending. The
        // loop then keeps the main looper running for about a second, so late answers reach the
        // destroyed pages, and any exception fails the test.
        controller.pause().stop().destroy()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun examsAreListedRefreshedAndOpened() {
        select(R.id.nav_exams)
        val exams = page(1)
        val list = exams.findViewById<ListView>(R.id.lv_exams)
        idleUntil { list.adapter?.count == 5 }
        val row = list.adapter.getView(0, null, list)
        assertEquals("Algebra midterm", row.findViewById<TextView>(R.id.txt_title).text)
        assertEquals("Mathematics", row.findViewById<TextView>(R.id.txt_subject).text)
        assertTrue(row.findViewById<TextView>(R.id.txt_date).text.contains(" - "))

        val loaded = list.adapter
        val refresh = pull(exams)
        // A new adapter object, and not only a cleared isRefreshing, shows that the list was
        // rebuilt from the refreshed answer.
        idleUntil { !refresh.isRefreshing && list.adapter !== loaded }

        // Clicking row 0 starts the preview for the first listed exam, whose id is 11.
        list.performItemClick(row, 0, 0)
        val preview = nextStarted()!!
        assertEquals(ExamPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(11, preview.getIntExtra("intent_exam_id", 0))
    }

    private fun signOutFrom(page: View) {
        // The logout item is triggered through the toolbar menu and then confirmed in the dialog.
        // Afterwards the refresh token must be gone and sign-in started.
        page.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_logout, 0)
        clickDialog()
        assertNull(LocalPreferences.getRefreshToken(app))
        assertEquals(EmailLoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun signOutFromCalendar() = signOutFrom(page(0))

    @Test
    fun signOutFromExams() {
        select(R.id.nav_exams)
        signOutFrom(page(1))
    }
}
