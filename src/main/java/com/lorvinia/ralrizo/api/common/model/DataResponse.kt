/*
 * Generic envelope whose single data field carries a payload of any type.
 */
package com.lorvinia.ralrizo.api.common.model

import androidx.compose.runtime.internal.StabilityInferred
import zb.i_2

@i_2(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class DataResponse<T>(
    val data: T,
)
