/*
 * Supplies the pager with one StatisticsFragment per Statistics entry, each told its page position
 * and the current fuel's id through its arguments.
 */
package app.ui.statistics

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import fuel.FuelType
import app.models.station.statistics.Statistics

@StabilityInferred(parameters = 0)
class StatisticsPagerAdapter
    constructor(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        var statistics: List<Statistics>,
        var fuelType: FuelType)
    : FragmentStateAdapter(fm, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        // Return a NEW fragment instance in createFragment(int)
        val fragment = StatisticsFragment()
        val args = Bundle()
        args.putInt("position", position)
        // These keys must match the ones read in StatisticsFragment.onCreateView; only fragments
        // created after fuelType changes get the new id.
        args.putInt("fuelId", fuelType.id)
        fragment.setArguments(args)
        return fragment
    }

    override fun getItemCount(): Int {
        // One page per Statistics entry, so an empty list gives no pages.
        return statistics.size
    }
}
