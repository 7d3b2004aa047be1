/*
 * Plain Gson-mapped model of a popup's content: images, name, link, business data, background mask
 * colour, and close and jump settings. Every field is nullable and starts as null, so keys missing
 * from the JSON stay null.
 */
package com.calteno.open.base.service.popup

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class Payload {
    @SerializedName("images")
    var images: List<Image>? = null
    @SerializedName("name")
    var name: String? = null
    /**
     * Typed as Any, so Gson fills it with its generic types: JSON objects become maps, arrays
     * become lists and numbers become Double.
     */
    @SerializedName("item")
    var item: Any? = null
    @SerializedName("url")
    var url: String? = null
    @SerializedName("businessData")
    var businessData: JSONObject? = null
    @SerializedName("penetrate")
    var penetrate: Boolean? = null
    @SerializedName("backgroundMaskColor")
    var backgroundMaskColor: String? = null
    @SerializedName("closeModel")
    var closeModel: CloseModel? = null
    @SerializedName("jumpModel")
    var jumpModel: JumpModel? = null

    /**
     * Width and height are nullable Int, so a missing size stays null rather than zero.
     */
    class Image {
        @SerializedName("url")
        var url: String? = null
        @SerializedName("width")
        var width: Int? = null
        @SerializedName("height")
        var height: Int? = null
    }

    class CloseModel(
        @SerializedName("closeMode") var closeMode: Int?,
        @SerializedName("visible") var visible: Boolean?
    )

    class JumpModel(
        @SerializedName("url") var url: String?,
        @SerializedName("title") var title: String?
    )
}
