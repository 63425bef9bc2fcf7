/*
 * One serializable FAQ question with its answer, both empty by default.
 */
package app.models.api

import java.io.Serializable

class FaqEntry : Serializable {

    val question: String = ""

    val answer: String = ""
}
