/*
 * Declares a Koin module named appModule that holds no definitions.
 */
package com.dalnovex.majorcineplex.base.di

import org.koin.dsl.module

val appModule = module { }
