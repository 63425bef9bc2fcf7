/*
 * Fills a station row's campaign icon container. When the station has campaign ids, it looks the
 * campaigns up, adds one image view per result and shows the container; otherwise it hides the
 * container. Clearing first matters because the row view may be reused, and old icons would
 * otherwise stack up.
 */
package app.stationdetails

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.api2.ConfigRepository
import app.core2.ListUtil
import app.models.station.Station
import de.ralvatia.R

object CampaignIconRenderer {
    fun renderCampaignIcons(activity: Activity, station: Station, convertView: View): ViewGroup {
        val campaignLayout = convertView.findViewById<View>(R.id.campaign_icons) as ViewGroup
        if (ListUtil.isNotEmpty(station.campaigns)) {
            campaignLayout.removeAllViews()
            campaignLayout.visibility = View.VISIBLE
            val campaigns = ConfigRepository.getCampaignsByIds(activity, station.campaigns)
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            for (c in campaigns) {
                val icon = inflater.inflate(
                    R.layout.campaign_icon,
                    convertView.rootView as ViewGroup,
                    false
                ) as ImageView
                // A null campaign, or one without a list bitmap, still adds an empty icon, so the
                // icon count matches the lookup result.
                if (c != null && c.hasListBitmap()) {
                    icon.setImageBitmap(c.listBitmap)
                }
                campaignLayout.addView(icon)
            }
        } else {
            campaignLayout.visibility = View.GONE
        }
        return campaignLayout
    }
}
