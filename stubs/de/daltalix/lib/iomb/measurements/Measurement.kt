// Stand-in for the measurement library's Measurement (the library is not served): a running
// measurement that events are logged to.
package de.daltalix.lib.iomb.measurements

import app.analytics2.IombEvent

interface Measurement {
    fun logEvent(event: IombEvent)
}
