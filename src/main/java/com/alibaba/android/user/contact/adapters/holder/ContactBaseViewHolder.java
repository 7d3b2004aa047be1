/*
 * Base for contact-list RecyclerView holders: construction binds views through initViews, then
 * refresh redraws them for each bound model.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

public abstract class ContactBaseViewHolder<T> extends RecyclerView.ViewHolder {
    public abstract void refresh(T object);

    protected void loadImage(ImageView imageView, String avatarUrl) {
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        imageMagician.setImageDrawable(imageView, avatarUrl, null, 1, false, false, null);
    }

    public abstract void initViews(View view);

    public ContactBaseViewHolder(View itemView) {
        super(itemView);
        // Runs during super construction, so subclass field initializers and constructor bodies
        // have not run yet when initViews executes.
        initViews(itemView);
    }
}
