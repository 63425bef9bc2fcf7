/*
 * Routes log calls from any object or class to tag-based methods, using the simple class name as
 * the tag. Only the error and logException paths produce output. error writes to Logcat and adds
 * an "E/tag:msg" breadcrumb to Crashlytics. logException builds a message that includes the stack
 * trace, passes it through error, then records the exception in Crashlytics. The debug, info and
 * warn calls all end in tag overloads with empty bodies, and a failure in any Crashlytics call
 * only prints its stack trace.
 */
package app.core2

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

@SuppressLint("LogNotTimber")
object AppLog {
    fun debug(o: Any, message: String?) {
        debug(o.javaClass.simpleName, message)
    }

    fun debug(cls: Class<*>, message: String?) {
        debug(cls.simpleName, message)
    }

    fun info(obj: Any, message: String?) {
        info(obj.javaClass.simpleName, message)
    }

    fun info(cls: Class<*>, message: String?) {
        info(cls.simpleName, message)
    }

    fun error(o: Any, message: String?) {
        // An anonymous class has an empty simple name, so an error from one is dropped by the
        // empty-tag check below.
        error(o.javaClass.simpleName, message)
    }

    fun error(cls: Class<*>, message: String?) {
        error(cls.simpleName, message)
    }

    fun error(tag: String, msg: String?) {
        // Both tag and message must be non-empty, so a null or empty message is dropped here and
        // never reaches Logcat or Crashlytics.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg ?: "");
            try {
                FirebaseCrashlytics.getInstance().log("E/$tag:$msg")
            } catch (ex: Exception) {
                ex.printStackTrace();
            }
        }
    }

    fun logException(o: Any, exception: Exception?) {
        logException(o.javaClass.simpleName, exception)
    }

    fun logException(cls: Class<*>, exception: Exception?) {
        logException(cls.simpleName, exception)
    }

    fun logException(tag: String, exception: Exception?) {
        if (exception != null) {
            // The stack frames are joined with newline separators.
            val stackTrace = StackTraceFormatter.format(exception.stackTrace, "\n")
            // The text is the exception's toString, then ".message", then the formatted frames in
            // quotes, for example "java.io.IOException: x.message " frames "".
            error(tag, (exception.toString() + ".message \" " + stackTrace + " \"").trimIndent());
            try {
                // The exception is recorded even if the tag is empty and error skipped logging.
                FirebaseCrashlytics.getInstance().recordException(exception);
            } catch (ex: Exception) {
                ex.printStackTrace();
            }
        }
    }

    fun warn(o: Any, message: String?) {
        warn(o.javaClass.simpleName, message)
    }

    fun warn(cls: Class<*>, message: String?) {
        warn(cls.simpleName, message)
    }

    fun warnException(o: Any, exception: Throwable?) {
        warnException(o.javaClass.simpleName, exception)
    }

    fun warnException(tag: String, exception: Throwable?) {
        // Intentionally does nothing.
    }

    fun debug(tag: String, message: String?) {
        // Intentionally does nothing.
    }

    fun info(tag: String, message: String?) {
        // Intentionally does nothing.
    }

    fun warn(tag: String, message: String?) {
        // Intentionally does nothing.
    }
}
