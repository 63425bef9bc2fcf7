/*
 * Contract for a single ad placement: it binds a root view, receives activity lifecycle callbacks,
 * and takes keywords for requests.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.View

interface IAdLoader {
    fun activateAdKeywordsCache(context: Context)
    fun onDestroy(context: Context)
    fun onPause(context: Context)
    fun onResume(activity: Activity)
    fun refresh(activity: Activity)
    fun setContentView(contentView: View, activity: Activity)
    fun setKeywords(list: List<String>)
    fun setRoot(activity: Activity)
}
