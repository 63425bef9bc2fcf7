package app.ads.context

import com.criteo.publisher.context.AbstractContextData

/**
 * Helper to get context data map.
 */
object ContextDataHelper {
    @JvmStatic
    fun getContextData(contextData: AbstractContextData<*>): Map<String, Any> {
        // Returns whatever map the context data object holds.
        return contextData.getData()
    }
}
