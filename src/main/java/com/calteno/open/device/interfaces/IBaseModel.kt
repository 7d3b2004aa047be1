/*
 * Empty marker interface that declares no members.
 */
package com.calteno.open.device.interfaces

interface IBaseModel {
}
