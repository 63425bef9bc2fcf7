/*
 * Keeps one UserData, initially a default instance, in an AtomicReference that setUserData
 * replaces whole and getUserData reads.
 */
package app.ads.context

import com.criteo.publisher.context.UserData
import java.util.concurrent.atomic.AtomicReference

class UserDataHolder {
    private val valueRef = AtomicReference(UserData())

    fun getUserData(): UserData {
        return valueRef.get()
    }

    fun setUserData(userData: UserData) {
        valueRef.set(userData)
    }
}
