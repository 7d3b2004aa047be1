/*
 * Marker type: ServiceManager and ServiceFactory take only its subtypes as service keys.
 */
package com.calteno.open.verify.services

interface IService
