/*
 * Loads a URL into an ImageView through the ImageMagician artifact, which is fetched from Doraemon
 * under "IMAGE" on each call.
 */
package cn.alrebex.android.verify.extensions.services

import android.widget.ImageView
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.image.ImageMagician
import com.calteno.open.verify.services.IImageKnife

/**
 * 图片加载
 */
class ImageKnifeImpl : IImageKnife {

    override fun loadImage(imageView: ImageView?, url: String?) {
        val imageMagician = Doraemon.getArtifact("IMAGE") as ImageMagician
        imageMagician.setImageDrawable(imageView, url, null)
    }
}
