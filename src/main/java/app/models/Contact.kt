/*
 * Plain holder for a contact's name, mail and message text.
 */
package app.models

class Contact {

    var name: String? = null
    var mail: String? = null
    var text: String? = null


}
