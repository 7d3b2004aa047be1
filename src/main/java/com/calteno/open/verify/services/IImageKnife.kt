/*
 * Service that loads the image at a URL into an ImageView; its types let both arguments be null.
 */
package com.calteno.open.verify.services

import android.widget.ImageView

interface IImageKnife : IService {
    fun loadImage(imageView: ImageView?, url: String?)
}
