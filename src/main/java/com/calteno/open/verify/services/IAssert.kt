/*
 * Pluggable service that raises a fatal assertion with a message; ServiceFactory supplies a
 * default implementation.
 */
package com.calteno.open.verify.services

interface IAssert : IService {
    fun assertDie(msg: String?)
}
