package com.melvetro.main.core.ktx

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

fun String.toUri(): Uri = Uri.parse(this)

/**
 * Stores item under its class's canonical name, where getParcelable reads it back.
 */
fun <T : Parcelable> Bundle.putItem(item: T) = putParcelable(item::class.java.canonicalName, item)
