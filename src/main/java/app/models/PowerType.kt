/*
 * An IdNamePair whose name is backed by label, so reading or setting name uses label.
 */
package app.models

class PowerType(id: Int, label: String) : IdNamePair() {
    var power: Float = 0F
    var label: String

    init {
        this.id = id
        this.label = label
    }

    override var name: String
        get() = label
        set(value) {
            label = value
        }
}
