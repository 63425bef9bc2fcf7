/*
 * Holds a service's id, label, category and images; only the first image is exposed.
 */
package app.models

import androidx.databinding.BaseObservable
import enums.ServiceCategory

class Service : BaseObservable() {
    var id: Int = 0
    var label: String? = null
    var type: ServiceCategory? = null
    private val images: MutableList<Image> = ArrayList()

    private var image: Image? = null

    /**
     * Caches the first image once one exists; later setImage calls append without changing it.
     */
    val firstImage: Image?
        get() {
            if (image == null) {
                image = if (hasImage()) images[0] else null
            }
            return image
        }

    fun hasImage(): Boolean = images.size > 0
    fun setImage(image: Image) {
        this.images.add(image)
    }
}
