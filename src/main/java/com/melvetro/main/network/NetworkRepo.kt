/*
 * Holds a single NetworkApi built by Retrofit when the object is first used. Its OkHttp client
 * carries a logging interceptor that logs full bodies in debug builds only. Retrofit asks
 * converter factories in the order they were added, so the string and int converters get first
 * pick before Moshi handles JSON, and calls are adapted for coroutines.
 */
package com.melvetro.main.network

import com.melvetro.main.BuildConfig
import com.melvetro.main.core.ToIntConverterFactory
import com.melvetro.main.core.ToStringConverterFactory
import com.melvetro.main.core.moshi
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkRepo {
    var logging = HttpLoggingInterceptor()
        .setLevel(if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

    private fun retrofit(): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("apiBaseUrl") ?: "https://${BuildConfig.DOMAIN_NAME}/api/")
            .addConverterFactory(ToStringConverterFactory())
            .addConverterFactory(ToIntConverterFactory())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()
    }

    /**
     * Must stay below okHttpClient, because object fields initialize top to bottom and retrofit()
     * reads that lazy delegate, which would still be null if it were declared later.
     */
    val networkApi: NetworkApi = retrofit().create(NetworkApi::class.java)
}
