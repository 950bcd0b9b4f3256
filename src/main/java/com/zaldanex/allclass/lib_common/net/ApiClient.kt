package com.zaldanex.allclass.lib_common.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.env.EnvironmentStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url
import java.io.File

/**
 * The app's one Retrofit client. Requests are form posts to a path under the current environment's
 * base URL, carrying the session's uid and token as headers; answers are [HttpResult]s. The client
 * is built when first needed and again whenever the base URL changes.
 */
object ApiClient {
    val gson = Gson()
    private var client: Pair<String, Service>? = null

    private interface Service {
        @FormUrlEncoded
        @POST
        fun post(@Url path: String, @FieldMap fields: Map<String, String>): Observable<JsonElement>

        @Multipart
        @POST
        fun upload(@Url url: String, @Query("path") path: String, @Query("credential") credential: String,
                   @Part file: MultipartBody.Part): Observable<JsonElement>
    }

    @Synchronized
    private fun service(): Service {
        val baseUrl = EnvironmentStore.baseUrl()
        client?.let { (url, service) -> if (url == baseUrl) return service }
        val http = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("uid", UserSession.getUid()).header("token", UserSession.getToken()).build())
        }.build()
        return Retrofit.Builder().baseUrl(baseUrl).client(http)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(Service::class.java).also { client = baseUrl to it }
    }

    fun post(path: String, params: Map<String, Any?>): Observable<JsonElement> =
        Observable.defer { service().post(path, params.mapValues { it.value?.toString().orEmpty() }) }

    /** Sends [file] as multipart to [url] (absolute, or a path under the base URL) to be stored at [path]. */
    fun upload(url: String, path: String, credential: String, file: File): Observable<JsonElement> =
        Observable.defer {
            val body = RequestBody.create(MediaType.get("application/octet-stream"), file)
            service().upload(url, path, credential, MultipartBody.Part.createFormData("file", file.name, body))
        }

    /** Parses [source]'s answer as an HttpResult of [T], requested on io and delivered on the main thread. */
    inline fun <reified T> result(source: Observable<JsonElement>): Observable<HttpResult<T>> =
        source.map { gson.fromJson<HttpResult<T>>(it, object : TypeToken<HttpResult<T>>() {}.type) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** The whole answer of [path], whatever its ret_code. */
    inline fun <reified T> raw(path: String, vararg params: Pair<String, Any?>): Observable<HttpResult<T>> =
        result(post(path, mapOf(*params)))

    /** The data of [path]'s answer; a non-zero ret_code fails with an ApiException. */
    inline fun <reified T : Any> call(path: String, vararg params: Pair<String, Any?>): Observable<T> =
        raw<T>(path, *params).map { it.body() }
}
