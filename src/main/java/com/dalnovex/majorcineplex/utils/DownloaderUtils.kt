/*
 * Asks the server, through RestHelper and without a progress indicator, for the opening-trailer
 * metadata, and stores the poster URL it names in preferences. It then downloads the trailer URL
 * with OkHttp to the given path and hands the file to the listener. The body is written to a
 * sibling ".part" file, which is renamed to the target only after the whole copy succeeds. A
 * failed transfer therefore never sits under the final name.
 */
package com.dalnovex.majorcineplex.utils

import android.content.Context
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.AppsService
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

object DownloaderUtils {

    /**
     * Asks the server for the opening trailer and saves it at [path]; [listener] gets the file.
     * The poster the server names is kept for the tutorial.
     */
    fun downloadFile(context: Context, path: String, listener: Consumer<File>?) {
        // The callback holds the application context rather than the caller's, so an activity
        // isn't kept alive by the request.
        val appContext = context.applicationContext
        RestHelper.makeRequest(appContext, ServiceFactory.makeService(AppsService::class.java, appContext).getInitTrailer(),
            responseConsumer = { response ->
                response.poster?.let { SharedPreferenceHelper.getInstance(appContext).posterInitUrl = it }
                val url = response.trailer ?: return@makeRequest
                try {
                    // If the status, copy or rename fails, the IOException is only printed and the
                    // listener isn't called.
                    val file = download(url, File(path))
                    listener?.accept(file)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }, showProgress = false)
    }

    private fun download(url: String, file: File): File {
        val request = Request.Builder().url(url).build()
        // use closes the response, and with it the body stream, even when an exception is thrown.
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
            file.parentFile?.mkdirs()
            val partial = File(file.path + ".part")
            partial.outputStream().use { response.body()!!.byteStream().copyTo(it) }
            // With no exception from renameTo, a failed rename is turned into an IOException here.
            if (!partial.renameTo(file)) throw IOException("Cannot write $file")
        }
        return file
    }
}
