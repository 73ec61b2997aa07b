/*
 * Startup initializer for the common SDK. create builds the MapboxSDKCommon instance, loads the
 * common module through the singleton loader and logs that it loaded; no other initializers must
 * run first. createSystemInformation then gathers app, device and directory details into a
 * SystemInformation from the context held by MapboxSDKCommon, so that context must be available
 * before it is called.
 */
package com.mapbox.common

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import androidx.startup.Initializer
import com.mapbox.common.core.module.CommonSingletonModuleProvider
import com.mapbox.base.common.logger.model.Message
import com.mapbox.base.common.logger.model.Tag
import java.util.Locale

public class MapboxSDKCommonInitializer : Initializer<MapboxSDKCommon> {

  companion object {
    /**
     * True when brand and device both start with generic, or when fingerprint, hardware, model,
     * manufacturer or product contains any of the listed markers.
     */
    private fun isEmulator(): Boolean {
      val product: String = Build.PRODUCT
      val model = Build.MODEL
      val hardware: String = Build.HARDWARE
      val fingerprint = Build.FINGERPRINT
      return (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || hardware.contains("goldfish") || hardware.contains("ranchu") || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || product.contains("sdk_google") || product.contains("google_sdk") || product.contains("sdk") || product.contains("sdk_x86") || product.contains("vbox86p") || product.contains("emulator") || product.contains("simulator"))
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun createSystemInformation(): SystemInformation {
      val context = MapboxSDKCommon.context
      // Throws NameNotFoundException, declared above, if the package cannot be found.
      val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
      val version = Build.VERSION.SDK_INT
      val applicationName = context.packageManager.getApplicationLabel(packageInfo.applicationInfo).toString()
      val packageName = if (context.applicationInfo.packageName != null) {
        context.applicationInfo.packageName
      } else {
        ""
      }
      // Formatted with Locale.US, so versionName 1.2 with versionCode 5 gives 1.2/5. A null
      // versionName yields an empty string.
      val versionName = if (packageInfo.versionName != null) {
        String.format(Locale.US, "%s/%s", packageInfo.versionName, packageInfo.versionCode)
      } else {
        ""
      }
      val device = Build.DEVICE ?: ""
      val model = Build.MODEL ?: ""
      // Device d and model m give "d (m)", and a missing value becomes an empty part.
      val deviceAndModel = "$device ($model)"
      val emulator = isEmulator()
      val filesDir = context.filesDir.absolutePath
      // Looks up a string resource by name in the app package. When it is absent, the id is
      // Resources.ID_NULL and the token stays null.
      val token = context.resources.getIdentifier("mapbox_access_token", "string", packageName)
        .takeIf { it != Resources.ID_NULL }
        ?.let { context.resources.getString(it) }
      val cacheDir = context.cacheDir.absolutePath

      // Arguments are positional, and the emulator check is passed negated.
      return SystemInformation(
        Platform.ANDROID,
        "Android",
        version.toString(),
        applicationName,
        packageName,
        versionName,
        deviceAndModel,
        filesDir,
        !emulator,
        token,
        cacheDir
      )
    }
  }

  override fun create(context: Context): MapboxSDKCommon {
    val sdkCommon = MapboxSDKCommon(context)
    CommonSingletonModuleProvider.apply {
      loaderInstance.load("mapbox-common")
      loggerInstance.i(Tag("MapboxCommonSDK"), Message("Loaded"))
    }
    return sdkCommon
  }

  override fun dependencies(): List<Class<out Initializer<*>?>> {
    return emptyList()
  }
}
