/*
 * Builds Retrofit service proxies that all share one OkHttp setup. makeService gets a configured
 * builder from makeOkHttpClientBuilder, builds the client, and gives it to Retrofit with an RxJava
 * 2 call adapter and a JSON response converter, so interface methods may return Call or Single.
 * The builder passes through enableTls12OnPreLollipop, which on older API levels installs a TLS
 * 1.2 socket factory backed by getSystemDefaultTrustManager. No state is kept, so each makeService
 * call creates a fresh client.
 */
package com.dalnovex.majorcineplex.provider

import android.content.Context
import android.os.Build

import com.dalnovex.majorcineplex.remote.converters.ResponseConverter
import com.dalnovex.majorcineplex.remote.interceptors.AuthorizationInterceptor
import com.dalnovex.majorcineplex.remote.interceptors.ContentTypeInterceptor

import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ServiceFactory {

    companion object {
        /**
         * Relative endpoint paths in serviceClass resolve against the base URL below. No producer
         * is passed to the builder, so clients made here never get an AuthorizationInterceptor.
         */
        fun <T> makeService(
            serviceClass: Class<T>,
            context:Context? = null
        ): T {
            val client = makeOkHttpClientBuilder(context).build()

            return Retrofit.Builder()
                    .baseUrl("https://tickets.example/mobile-api/mobile/")
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverter(GsonProvider.makeGsonForRealm()))
                    .build()
                    .create(serviceClass)
        }

        /**
         * Both branches set the same redirect, retry, no-cache and 120-second (120 * 1000 ms)
         * timeouts. They differ only in whether an AuthorizationInterceptor runs first.
         */
        private fun makeOkHttpClientBuilder(context: Context?, producer: UserTokenProducer? = null): OkHttpClient.Builder {
            val loggingInterceptor = HttpLoggingInterceptor()
            var clientBuilder: OkHttpClient.Builder = if (producer != null) {
                OkHttpClient.Builder()
                    .addInterceptor(AuthorizationInterceptor(producer)) //  Must place on top for loggingInterceptor can read
                    .addInterceptor(ContentTypeInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .retryOnConnectionFailure(true)
                    .cache(null)
                    .connectTimeout(120 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(120 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(120 * 1000, TimeUnit.MILLISECONDS)
            } else {
                OkHttpClient.Builder()
                        .addInterceptor(ContentTypeInterceptor())
                        .addInterceptor(loggingInterceptor)
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .retryOnConnectionFailure(true)
                        .cache(null)
                        .connectTimeout(120 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(120 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(120 * 1000, TimeUnit.MILLISECONDS)
            }

            clientBuilder = enableTls12OnPreLollipop(clientBuilder)

            return clientBuilder
        }

        private fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
            // The socket factory and connection specs change only below API level 22. On newer
            // devices the builder is returned untouched.
            if (Build.VERSION.SDK_INT < 22) {
                try {
                    val sslContext = SSLContext.getInstance("TLSv1.2")
                    sslContext.init(null, null, null)
                    client.sslSocketFactory(Tls12SocketFactory(sslContext.socketFactory), getSystemDefaultTrustManager())

                    // Specs are listed in order: a TLS 1.2-only spec first, then the compatible
                    // TLS spec, then cleartext so plain HTTP URLs still connect.
                    val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build()

                    val specs = ArrayList<ConnectionSpec>()
                    specs.add(cs)
                    specs.add(ConnectionSpec.COMPATIBLE_TLS)
                    specs.add(ConnectionSpec.CLEARTEXT)

                    client.connectionSpecs(specs)
                } catch (exc: Exception) {
                    // A failure is only printed, and the builder is returned with whatever was set
                    // before it. This includes the IllegalStateException from the check in
                    // getSystemDefaultTrustManager.
                    exc.printStackTrace()
                }
            }

            return client
        }

        /**
         * using for enable TLS 1.2 on Pre-Lollipop device
         */
        private fun getSystemDefaultTrustManager(): X509TrustManager {
            try {
                val trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory load the system's default trusted
                // certificates.
                trustManagerFactory.init(null as KeyStore?)
                val trustManagers = trustManagerFactory.trustManagers
                // Exactly one X509TrustManager is accepted. Anything else throws
                // IllegalStateException, which the GeneralSecurityException catch below does not
                // handle.
                check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                    ("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers))
                }
                return trustManagers[0] as X509TrustManager
            } catch (e: GeneralSecurityException) {
                // AssertionError is an Error, so the catch (Exception) in enableTls12OnPreLollipop
                // does not stop it.
                throw AssertionError() // The system has no TLS. Just give up.
            }
        }

    }
}
