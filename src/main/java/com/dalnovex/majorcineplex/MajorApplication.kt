/*
 * Application entry point that, in onCreate, publishes itself as the static instance, configures
 * the Realm database, registers activity lifecycle callbacks, prunes stored geo records, starts
 * the Facebook and Fresco SDKs and the Koin container, and subscribes to the login-expired bus
 * event. attachBaseContext runs before onCreate and applies the saved language, so every resource
 * lookup uses it. The lifecycle callback acts only when an activity is destroyed: it removes that
 * activity from the two tracking lists. When the destroyed activity is MainActivity, it also
 * clears the saved cinema list and the cached showtimes.
 */
package com.dalnovex.majorcineplex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDexApplication
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.getkeepsafe.relinker.MissingLibraryException
import com.dalnovex.majorcineplex.base.di.appModule
import com.dalnovex.majorcineplex.features.movie.payment.di.paymentModule
import com.dalnovex.majorcineplex.features.ticket.di.ticketModule
import com.dalnovex.majorcineplex.model.BusMessage
import com.dalnovex.majorcineplex.model.MovieShowtimeCachingModel
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.MajorLog
import com.dalnovex.majorcineplex.utils.RxBus
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.utils.extensions.getUpdateLanguageContext
import com.vicpin.krealmextensions.deleteAll
import io.realm.Realm
import io.realm.RealmConfiguration
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class MajorApplication : MultiDexApplication() {
    var isPopupShow = false
    var activityStack: ArrayList<String> = ArrayList()
    var activityList: ArrayList<AppCompatActivity> = ArrayList()

    companion object {
        // Holds the running application; getInstance returns null until onCreate has assigned it.
        private var instance: MajorApplication? = null

        fun getInstance(): MajorApplication? {
            return instance
        }

        fun trackContentType(event: String, contentType: String) {
        }

        fun trackEvent(event: String) {
        }

        fun trackEvent(category: String, itemName: String) {
        }

        fun trackItemView(event: String, name: String) {
        }

        fun trackScreenView(activity: AppCompatActivity, screenName: String) {
        }

        fun trackFastBuy(movieId: String?, movieName: String?, movieCategory: String?) {
        }

        fun trackTicketEvent(
            loginType: String?,
            movieName: String?,
            cinema: String?,
            seatType: String?,
            ticketType: String?,
            datetime: String?,
            systemType: String?,
            language: String?,
            friends: String?,
            snackOrOther: String?,
            price: Int = 0,
            currency: String?,
            promotion: String?
        ) {
        }
    }

    override fun attachBaseContext(base: Context) {
        // The language is read through base because the application's own context is not attached
        // yet; wrapping base before super makes the stored language apply from the first resource
        // lookup.
        super.attachBaseContext(getUpdateLanguageContext(base, SharedPreferenceHelper.getInstance(base).currentLang))
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that later startup steps and any caller of getInstance during startup
        // see a non-null instance.
        instance = this
        MajorLog.setLogLevel(Log.VERBOSE)
        initRealm()
        initActivityLifeCycle()
        initPushRecord()
        initFacebook()
        Utils.generateKeyHash()
        initKoin()
        Constant.lang = SharedPreferenceHelper.getInstance(this).currentLang
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, and
        // CLEAR_TASK discards the existing back stack, so MainActivity opens alone with the
        // loginExpired extra set to true.
        RxBus.listen(BusMessage.LoginExpired::class.java).subscribe {
            startActivity(Intent(this, MainActivity::class.java).putExtra("loginExpired", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }

    // Drops stored geo records whose date part differs from today
    fun initPushRecord() {
        val geoRecordList = SharedPreferenceHelper.getInstance(this).getGeoRecordList()
        // Formatted in the device's default time zone, so the day boundary follows local time.
        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Each entry must contain "##" with its date as the second field in yyyy-MM-dd form to
        // match; an entry without "##" splits into one element, and [1] throws
        // IndexOutOfBoundsException.
        geoRecordList.removeAll(geoRecordList.filterNot { it.split("##")[1].equals(currentDate) })
        SharedPreferenceHelper.getInstance(this).setGeoRecordList(geoRecordList)
    }

    private fun initRealm() {
        try {
            Realm.init(this.applicationContext)
            val config = RealmConfiguration.Builder()
                .name("MajorComplex.realm")
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .build()
            Realm.setDefaultConfiguration(config)
        } catch (e: MissingLibraryException) {
            // ReLinker could not load the native library, so the flag is raised instead of
            // crashing, and the default Realm configuration is left unset.
            Constant.libraryNotMatch = true
        }
    }

    private fun initFacebook() {
        FacebookSdk.sdkInitialize(this.applicationContext)
        AppEventsLogger.activateApp(this)
        Fresco.initialize(this)
    }

    private fun initActivityLifeCycle() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                // ArrayList.remove drops only the first entry equal to the simple class name, so
                // two live instances of one activity class leave one name behind until the second
                // is destroyed.
                activityStack.remove(activity.javaClass.simpleName)
                activityList.remove(activity)

                if (activity is MainActivity) {
                    SharedPreferenceHelper.getInstance(this@MajorApplication).cinemaList = ArrayList()
                    // Leaving MainActivity also deletes every cached showtime row from Realm,
                    // together with the cinema list reset above.
                    MovieShowtimeCachingModel().deleteAll()
                }
            }

        })
    }

    private fun initKoin() {
        // startKoin may run only once per process, which holds because Application.onCreate runs
        // once per process.
        startKoin {
            androidLogger()
            androidContext(this@MajorApplication)
            modules(
                listOf(
                    appModule,
                    ticketModule,
                    paymentModule
                )
            )
        }
    }
}
