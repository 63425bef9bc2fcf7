/*
 * An observable, parcelable id and name pair used as a base for list entries. Parceling carries
 * id, name and drawableId in that order; isSelected and defaultIndex are not parceled and reset to
 * defaults. CREATOR rebuilds instances through the Parcel constructor.
 */
package app.models

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.BaseObservable

@StabilityInferred(parameters = 0)
open class IdNamePair : BaseObservable,
    Parcelable {
    var id: Int = -1

    fun getIdAsString(): String {
        return id.toString()
    }

    open var name: String = ""
    /**
     * Reading uiName turns a stored literal "undefined" into an empty name, changing name itself
     * as a side effect.
     */
    open var uiName: String
        get() {
            if (TextUtils.equals(name, "undefined")) {
                name = ""
            }
            return name ?: ""
        }
        set(value) {
            name = value
        }
    var drawableId: Int = 0
    open var isSelected: Boolean = false
    var defaultIndex: Int = 0

    constructor() : super()

    constructor(id: Int, name: String) {
        this.id = id
        this.name = name
    }

    /**
     * Copies id, name and drawableId only; isSelected and defaultIndex keep their defaults.
     */
    constructor(pair: IdNamePair) {
        id = pair.id
        name = pair.name
        drawableId = pair.drawableId
    }

    /**
     * Must read in the same order writeToParcel writes: int, string, int.
     */
    constructor(`in`: Parcel) {
        id = `in`.readInt()
        name = `in`.readString() ?: ""
        drawableId = `in`.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(drawableId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs to find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IdNamePair> =
            object : Parcelable.Creator<IdNamePair> {
                override fun createFromParcel(source: Parcel): IdNamePair {
                    return IdNamePair(source)
                }

                override fun newArray(size: Int): Array<IdNamePair?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
