// Stand-in for the measurement library's view event (the library is not served): a screen appeared
// or was refreshed, under a category.
package app.analytics2

class IombEvent(val type: Type, val category: String) {

    enum class Type(val state: String) {
        Appeared("appeared"),
        Refreshed("refreshed")
    }

    override fun toString() = "IombEvent(view.${type.state}, category=$category)"
}
