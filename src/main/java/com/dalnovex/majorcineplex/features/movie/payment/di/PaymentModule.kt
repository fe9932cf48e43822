/*
 * A Koin module for payment that declares no definitions.
 */
package com.dalnovex.majorcineplex.features.movie.payment.di

import org.koin.dsl.module

val paymentModule = module { }
