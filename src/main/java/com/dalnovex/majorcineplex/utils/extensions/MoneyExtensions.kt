/*
 * Formats money with US grouping and converts integer cents to whole or fractional units.
 */
package com.dalnovex.majorcineplex.utils.extensions

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** 1500 -> "1,500", 1234.5 -> "1,234.5"; null -> "0". */
fun Number?.commaInMoney(): String =
    DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US)).format(this ?: 0)

/**
 * Non-numeric text or null gives "0".
 */
fun String?.commaInMoney(): String = this?.toDoubleOrNull().commaInMoney()

/**
 * Integer division drops the cents: 12399 gives 123.
 */
fun Int?.centsToBath(): Int = (this ?: 0) / 100

fun Int?.centsToBathDouble(): Double = (this ?: 0) / 100.0

/** Cents as the payment gateway's amount, 12345 -> "123.45". */
fun getPaymentFormat(amount: Int): String = String.format(Locale.US, "%.2f", amount / 100.0)
