// Stand-in for the Sourcepoint consent library's NativeMessageController (the library is not
// served): controls a natively drawn consent message; no such message is ever delivered here.
package com.sourcepoint.cmplibrary

interface NativeMessageController
