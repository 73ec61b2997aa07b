/*
 * The single Outcome<Nothing> instance for the ready state; it carries no data.
 */
package com.elnorex.tourismus.network

object ReadyState : Outcome<Nothing>()
