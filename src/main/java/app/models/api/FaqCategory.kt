/*
 * Names one FAQ category and lists its entries, which are empty by default.
 */
package app.models.api

class FaqCategory {

    val name: String = ""
    val entries: List<FaqEntry> = emptyList()
}
