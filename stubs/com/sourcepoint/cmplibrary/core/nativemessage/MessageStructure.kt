// Stand-in for the Sourcepoint consent library's MessageStructure (the library is not served): the
// content of a natively drawn consent message; no such message is ever delivered here.
package com.sourcepoint.cmplibrary.core.nativemessage

class MessageStructure
