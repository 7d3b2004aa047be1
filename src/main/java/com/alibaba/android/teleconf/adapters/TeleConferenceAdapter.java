/*
 * A list adapter that draws conference participant avatars, choosing the row layout and the holder
 * class by conference type. getView inflates a view and attaches a new holder to its tag the first
 * time. It reuses the tagged holder when a view is recycled, then binds the dataList entry at that
 * position to the holder.
 */
package com.alibaba.android.teleconf.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pnf.dex2jar6;

import unnamed.BaseConfAdapter;
import unnamed.ConfAvatar;
import unnamed.ConfAvatarHolder;
import unnamed.ModuleLogger;
import unnamed.PstnAvatarHolder;
import unnamed.R;
import unnamed.StringHelper;
import unnamed.VoipAvatarHolder;

public class TeleConferenceAdapter extends BaseConfAdapter {
    private static final String TAG = TeleConferenceAdapter.class.getSimpleName();
    /**
     * Defaults to PSTN until setConferenceType is called. The type is read only when a fresh view
     * is inflated, so recycled views keep the layout and holder of the type in force when they
     * were created.
     */
    private ConferenceType confType = ConferenceType.CONF_PSTN;

    public enum ConferenceType {
        CONF_PSTN,
        CONF_VOIP
    }

    public TeleConferenceAdapter(Activity activity) {
        super(activity);
    }

    @Override // unnamed.BaseConfAdapter
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range index. With 3 items, for
     * example, -1 and 3 both give null.
     */
    public final ConfAvatar getAvatar(int i) {
        if (i >= 0 && this.dataList != null && i < this.dataList.size()) {
            return (ConfAvatar) getItem(i);
        }
        return null;
    }

    public final void setConferenceType(ConferenceType conferenceType) {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        // A null type is ignored and the previous type is kept.
        if (conferenceType != null) {
            ModuleLogger.log("tele_conf", TAG, StringHelper.concat("Set conference type: ", conferenceType.toString()));
            this.confType = conferenceType;
        }
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        ConfAvatarHolder createdHolder;
        ConfAvatarHolder holder = null;
        if (view == null) {
            // PSTN uses layout_conf_avatar and VoIP uses layout_conf_avatar_for_new. Any other
            // type falls back to the PSTN layout.
            view = LayoutInflater.from(this.context).inflate(this.confType == ConferenceType.CONF_PSTN ? R.layout.layout_conf_avatar : this.confType == ConferenceType.CONF_VOIP ? R.layout.layout_conf_avatar_for_new : R.layout.layout_conf_avatar, null);
            if (this.confType == ConferenceType.CONF_PSTN) {
                createdHolder = new PstnAvatarHolder(this.context);
            } else if (this.confType == ConferenceType.CONF_VOIP) {
                createdHolder = new VoipAvatarHolder(this.context);
            } else {
                createdHolder = null;
            }
            ConfAvatarHolder newHolder = createdHolder;
            newHolder.bindView(view);
            view.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (ConfAvatarHolder) view.getTag();
        }
        ConfAvatar avatar = this.dataList.get(position);
        // The position is passed along with the avatar, so the holder can draw position-dependent
        // content.
        if (holder != null) {
            holder.bindData(avatar, position);
        }
        return view;
    }
}
