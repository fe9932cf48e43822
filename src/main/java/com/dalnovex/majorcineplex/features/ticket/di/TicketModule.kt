/*
 * A Koin module for the ticket feature that declares no definitions.
 */
package com.dalnovex.majorcineplex.features.ticket.di

import org.koin.dsl.module

val ticketModule = module { }
