/*
 * Reads the host app's package name, label and version name through the Context, each computed on
 * first access and then cached; a missing version name becomes "X.X".
 */
package deviceinfo

import android.content.Context
import android.content.pm.PackageManager

class AppInfo(context: Context) {

  private val packageManager: PackageManager = context.packageManager
  val packageName: String by lazy { context.packageName }

  val appLabel: String by lazy {
    context.applicationInfo.loadLabel(packageManager).toString()
  }

  val versionName: String by lazy {
    packageManager.getPackageInfo(packageName, 0).versionName ?: "X.X"
  }
}
