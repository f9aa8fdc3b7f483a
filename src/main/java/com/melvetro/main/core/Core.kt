/*
 * Collects small helpers that each stand alone: settings switches stored through AppPreferences,
 * conversions that read the application's resources through app, background launchers, a guest
 * login prompt, and JSON and plain-text parsing for network responses. The only shared state is
 * the single moshi instance and the app reference. Helpers that read resources or preferences
 * therefore need App.onCreate to have run.
 */
package com.melvetro.main.core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.melvetro.main.R
import com.melvetro.main.ui.login.LoginActivity
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

enum class ProductFlavor { NTB, BEE }

/**
 * A switch stored in AppPreferences under key.
 */
interface PreferenceKeyBoolean {
    val key: String
    val title: String
    val defValue: Boolean
    /**
     * Each call reads the stored value, so a switch never written reports defValue.
     */
    fun get() = AppPreferences.getBoolean(key, defValue)
    fun set(value: Boolean) = AppPreferences.setBoolean(key, value)
}

object BREAKING_NEWS_NOTIFICATION : PreferenceKeyBoolean {
    override val key = "breakingNews"
    override val title = "Breaking News"
    override val defValue = true
}

/**
 * Converts dp to pixels by screen density, truncating: 10 at density 2.75 gives 27.
 */
fun Int.toPx(): Int = (this * app.resources.displayMetrics.density).toInt()

/**
 * Null, empty or whitespace-only input gives null, as does any exception from parsing.
 */
fun safeParseUri(url: String?): Uri? =
    if (url.isNullOrBlank()) null else try { Uri.parse(url) } catch (e: Exception) { null }

@JvmName("safeParseUriExtension")
fun String?.safeParseUri(): Uri? = safeParseUri(this)

fun thread(block: () -> Unit) = Thread(block).start()

fun ioThread(block: suspend () -> Unit) {
    // Each call creates a new scope with no parent job, so the coroutine is not tied to any
    // screen's lifetime. An Exception from block is logged instead of propagating.
    CoroutineScope(Dispatchers.IO).launch {
        try { block() } catch (e: Exception) { android.util.Log.w("ioThread", e) }
    }
}

/**
 * Milliseconds as m:ss, e.g. 65000 gives "1:05"; a negative time (unknown) shows as 0:00.
 */
fun timestampToMSS(millis: Long): String {
    // Negative input is clamped to 0 before whole seconds are taken, and minutes are not capped:
    // 3725000 gives 62:05.
    val seconds = millis.coerceAtLeast(0) / 1000
    return "%d:%02d".format(seconds / 60, seconds % 60)
}

fun Activity.customTab(url: String) = CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url))

/**
 * Tells a guest that action needs a login and offers the login screen.
 */
fun mustBeLoggedInDialog(context: Context, action: String): AlertDialog =
    AlertDialog.Builder(context)
        .setMessage(context.getString(R.string.must_log_in, action))
        .setPositiveButton(R.string.log_in) { _, _ -> context.startActivity(Intent(context, LoginActivity::class.java)) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()

val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

/**
 * Reads a plain-text body as a String.
 */
class ToStringConverterFactory : Converter.Factory() {
    // Returning null for any other type lets Retrofit try the next converter factory.
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
        if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
}

/**
 * Reads a plain-text body such as "3" as an Int.
 */
class ToIntConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
        if (type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType)
            /**
             * Whitespace around the number is trimmed; non-numeric text throws
             * NumberFormatException from the converter.
             */
            Converter<ResponseBody, Int> { it.string().trim().toInt() } else null
}
