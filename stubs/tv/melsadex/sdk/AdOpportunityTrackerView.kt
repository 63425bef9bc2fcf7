// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** View that measures the ad slot; here a plain empty view. */
class AdOpportunityTrackerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
