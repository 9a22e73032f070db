/*
 * Hosts two home pages in a view pager, a calendar and the exams list, with a bottom navigation
 * bar to switch between them. The fragments are added in order, so page 0 is the calendar and page
 * 1 is the exams. The navigation listener maps each menu item to that index and sets the checked
 * item itself.
 */
package com.mitanex.b12student.activities.home

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.mitanex.b12student.R
import com.mitanex.b12student.adapters.HomeViewPagerAdapter
import com.mitanex.b12student.databinding.ActivityHomeBinding

class HomeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupView()
    }

    private fun setupView() {
        // setup the viewpager adapter
        val adapter = HomeViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        // fragments
        adapter.addFragment(CalendarFragment())
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed, so
        // ExamsFragment fetches its data only when its page is shown.
        adapter.addFragment(ExamsFragment())

        // prepare viewpager
        binding.pagerContainer.offscreenPageLimit = 2
        binding.pagerContainer.adapter = adapter
        binding.pagerContainer.currentItem = 0

        binding.bottomNavBar.setOnNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.nav_calendar -> {
                    // Passing false jumps straight to the page without the scroll animation.
                    binding.pagerContainer.setCurrentItem(0, false)
                    binding.bottomNavBar.menu.getItem(1).isChecked = false
                    binding.bottomNavBar.menu.getItem(0).isChecked = true
                }
                R.id.nav_exams -> {
                    binding.pagerContainer.setCurrentItem(1, false)
                    binding.bottomNavBar.menu.getItem(0).isChecked = false
                    binding.bottomNavBar.menu.getItem(1).isChecked = true
                }
            }
            // Returning false tells the bar not to select the item itself, which is why the
            // checked states are set by hand above.
            false
        }
    }
}
