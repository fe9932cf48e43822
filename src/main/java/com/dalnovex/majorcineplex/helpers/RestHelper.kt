/*
 * Runs an RxJava Single off the main thread behind a connectivity check, with an optional progress
 * dialog and uniform error handling. makeRequest hands off to checkNetwork. When offline,
 * checkNetwork shows a retry dialog; otherwise it calls createRequest to subscribe. createRequest
 * shows the progress dialog only when the context is a BaseActivity and the UI is to be updated.
 * It delivers results on the main thread or on the io scheduler, and turns failures into an
 * ErrorEntity through ResponseHelper. A BaseResponse with code 501 ends the request without
 * calling the response consumer.
 */
package com.dalnovex.majorcineplex.helpers

import android.content.Context
import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.listener.DialogButtonClickListener
import com.dalnovex.majorcineplex.model.BusMessage
import com.dalnovex.majorcineplex.model.response.BaseResponse
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.DialogUtils
import com.dalnovex.majorcineplex.utils.RxBus
import com.dalnovex.majorcineplex.utils.Utils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RestHelper {

    companion object {

        /**
         * Exceptions thrown while the request is being set up become an ErrorEntity through
         * ResponseHelper and go to errorConsumer, or are dropped when it is null. Failures of the
         * Single itself go to the subscribe error handler in createRequest instead.
         */
        fun <T> makeRequest(
            context: Context?,
            request: Single<T>?,
            shouldUpdateUI: Boolean = false,
            responseConsumer: Consumer<T>,
            errorConsumer: Consumer<ErrorEntity>? = null,
            noNetWorkConsumer: Consumer<Unit>? = null,
            showProgress: Boolean = true,
            messageLoading: String = ""
        ) {
            try {
                Log.d("TEST", "makeRequest")
                checkNetwork(
                    context,
                    request,
                    shouldUpdateUI,
                    responseConsumer,
                    errorConsumer,
                    noNetWorkConsumer,
                    showProgress,
                    messageLoading
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("TEST", "Exception : $e")
                val errorCode = ResponseHelper.getErrorCode(e)
                val prettifiedErrorMessage = ResponseHelper.getPrettifiedErrorMessage(e)

                errorConsumer?.accept(ErrorEntity(prettifiedErrorMessage, errorCode))
            }
        }

        /**
         * When request is null this returns null and does nothing, not even a callback.
         */
        private fun <T> createRequest(
            context: Context?,
            request: Single<T>?,
            shouldUpdateUI: Boolean = false,
            responseConsumer: Consumer<T>,
            errorConsumer: Consumer<ErrorEntity>? = null,
            showProgress: Boolean = true,
            messageLoading: String = ""
        ): Disposable? {

            Log.d("TEST", "createRequest xxx")

            request ?: return null

            // Any other context type leaves activity null, which skips both the progress dialog
            // and the error dialog without notice.
            val activity = context as? BaseActivity

            // The Single is subscribed and disposed on the io scheduler; shouldUpdateUI then
            // decides whether callbacks come back on the main thread.
            val singleRequest = request
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .let { request ->
                    when {
                        // The progress dialog is shown only in this branch, before subscribing, so
                        // showProgress shows nothing when shouldUpdateUI is false.
                        shouldUpdateUI -> {
                            if (showProgress) {
                                Log.d("TEST", "createRequest 111")
                                activity?.showProgressDialog(message = messageLoading)
                            }
                            request.observeOn(AndroidSchedulers.mainThread())

                        }

                        else -> {
                            Log.d("TEST", "createRequest 333")
                            // Callbacks stay off the main thread here, so responseConsumer must
                            // not touch views.
                            request.observeOn(Schedulers.io())
                        }
                    }

                }
            // On success, a BaseResponse with code 501 stops early; every other value, whether a
            // BaseResponse or not, hides the progress dialog and reaches responseConsumer.
            return singleRequest
                .subscribe(
                    Consumer<T>() { it: T ->
                        if (it is BaseResponse) {
                            when {
                                // Code 501 publishes LoginExpired only when a token is held, then
                                // hides the progress dialog and returns before responseConsumer
                                // runs.
                                it.code == 501 -> {
                                    if (showProgress) activity?.hideProgressDialog()
                                    if (Constant.logintToken != null) {
                                        RxBus.publish(BusMessage.LoginExpired(BusMessage.LoginState.EXPIRED))
                                    }
                                    return@Consumer
                                }
                            }
                        }

                        if (showProgress) {
                            Log.d("TEST", "createRequest 555")
                            activity?.hideProgressDialog()
                            Log.d("TEST", "createRequest 666")
                        }
                        Log.d("TEST", "createRequest 777")
                        responseConsumer.accept(it)
                    }
                ) { throwable ->

                    if (showProgress) activity?.hideProgressDialog()

                    // ResponseHelper derives the code and message from the throwable. An
                    // errorConsumer takes precedence over the built-in dialog, which is shown only
                    // when updating the UI of a running activity; otherwise the error is dropped.
                    val errorCode = ResponseHelper.getErrorCode(throwable)
                    val prettifiedErrorMessage = ResponseHelper.getPrettifiedErrorMessage(throwable)

                    when {
                        errorConsumer != null ->
                            errorConsumer.accept(ErrorEntity(prettifiedErrorMessage, errorCode))
                        shouldUpdateUI && activity != null && activity.mIsActivityRunning -> {
                            Log.d("TEST", "createRequest 888")
                            DialogUtils.showToastDialog(activity, prettifiedErrorMessage)
                        }
                    }


                }
        }

        /**
         * Does nothing at all when context is null, so no consumer is ever called in that case.
         */
        fun <T> checkNetwork(
            context: Context?,
            request: Single<T>?,
            shouldUpdateUI: Boolean = false,
            responseConsumer: Consumer<T>,
            errorConsumer: Consumer<ErrorEntity>? = null,
            noNetWorkConsumer: Consumer<Unit>? = null,
            showProgress: Boolean = true,
            messageLoading: String = ""
        ) {
            Log.d("TEST", "checkNetwork : ")
            if (context != null) {
                Log.d("TEST", "checkNetwork```222 : ")
                if (!Utils.isNetworkConnected(context)) {
                    // Example: while offline, a tap on retry runs checkNetwork again and shows
                    // another dialog if still offline; a tap on the negative button calls
                    // noNetWorkConsumer, if given, and the request is never made.
                    DialogUtils.showRetryDialog(context, listener = object: DialogButtonClickListener {
                        override fun onPositiveButtonClicked(alertDialog: AlertDialog) {
                            checkNetwork(
                                context,
                                request,
                                shouldUpdateUI,
                                responseConsumer,
                                errorConsumer,
                                noNetWorkConsumer,
                                showProgress,
                                messageLoading
                            )
                        }

                        override fun onNegativeButtonClicked(alertDialog: AlertDialog) {
                            noNetWorkConsumer?.accept(Unit)
                        }

                    })
                } else {
                    Log.d("TEST", "createRequest22")
                    createRequest(
                        context,
                        request,
                        shouldUpdateUI,
                        responseConsumer,
                        errorConsumer,
                        showProgress,
                        messageLoading)
                }
            }
        }

        private fun isServerInternalError(code: Int) =
            code in 500..599

    }
}
