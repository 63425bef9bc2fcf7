/*
 * Holds an identifier and password pair as mutable properties.
 */
package app.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class Login(
    var identifier: String,
    var password: String
)
