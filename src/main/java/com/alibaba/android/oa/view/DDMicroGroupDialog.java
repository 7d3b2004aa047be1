/*
 * Shows a titled grid of micro apps in a dialog and opens the page of the app that is tapped.
 * Callers set groupTitle, items and orgId, may call fillEmptySlots to pad the grid with blank
 * cells, and then show the dialog. onCreate reads those fields to build the title and a
 * SimpleListAdapter over items. Each bound cell's ViewHolder is tracked in viewHolders so that
 * dismiss can clear every icon. A tap records statistics, updates the new-version and red-dot
 * state, opens the app and closes the dialog.
 */
package com.alibaba.android.oa.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.ads.base.AdsInterface;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;
import unnamed.ViewHolder;
import unnamed.AdsKeys;
import unnamed.RedDotManager;
import unnamed.SimpleListAdapter;
import unnamed.R;
import unnamed.MicroAppStatusManager;
import unnamed.AppUrlUtils;
import unnamed.ImageUrlHelper;

public class DDMicroGroupDialog extends DDDialog{
	
	 /**
	  * These public fields must be set before the dialog is created, because onCreate reads them
	  * once. items must also be non-null for fillEmptySlots.
	  */
	 public String groupTitle;
	 public List<MicroAPPObject> items;
	 public long orgId;

	    private TextView titleView;
	    private GridView gridView;
	    
	    SimpleListAdapter adapter;
	    /**
	     * Created lazily in convert and set to null by dismiss, so it only exists while cells have
	     * been bound since the last dismiss.
	     */
	    HashMap<String, ViewHolder> viewHolders;

	    /**
	     * The public constructor always applies the R.style.CustomDialog theme through the private
	     * two-argument constructor.
	     */
	    public DDMicroGroupDialog(Context context)
	    {
	        this(context, R.style.CustomDialog);
	    }

	    private DDMicroGroupDialog(Context context, int theme)
	    {
	        super(context, theme);
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.dialog_micro_group);
	        titleView = (TextView) findViewById(R.id.dialog_micro_group_title);
	        // When groupTitle is empty, the title text from the layout is left as it is.
	        if(!TextUtils.isEmpty(groupTitle)){
	        	titleView.setText(groupTitle);
	        }
	        gridView = (GridView) findViewById(R.id.dialog_micro_group_gridview);
	        // items is handed to the adapter as it stands at this point, so padding from
	        // fillEmptySlots belongs in the list before the dialog is created.
	        adapter = new SimpleListAdapter(getDialogActivity(), items, R.layout.oa_entry_item) {
		        @Override
	            public void convert(ViewHolder holder, Object item)
	            {
	                MicroAPPObject microAPP = (MicroAPPObject) item;
	                
	                if (viewHolders == null)
	                {
	                    viewHolders = new HashMap<String, ViewHolder>();
	                }
	                // Keying by holder.toString() lets a reused holder overwrite its own entry
	                // instead of adding a new one, as long as that string stays the same for the
	                // instance.
	                viewHolders.put(holder.toString(), holder);
	                
	                // -77 marks a padding slot without an app
	                if (microAPP.appId == -77L)
	                {
	                    // A blank slot shows no title and a cleared icon.
	                    holder.setText(R.id.oa_entry_title, "");
	                    ImageView iv = (ImageView) holder.getView(R.id.oa_entry_icon);
	                    if (iv != null)
	                    {
	                        holder.setImage(R.id.oa_entry_icon, null, null, 9);
	                    }
	                }
	                else
	                {
	                    try {
	                        holder.setText(R.id.oa_entry_title, microAPP.name);
	                    
	                        // If the icon id cannot be converted, the exception skips the rest of
	                        // this block. The title is already set, and the catch block shows
	                        // the default icon instead.
	                        String rawUrl = MediaIdManager.transferToHttpUrl(microAPP.icon);
	                        // The icon is requested as a square thumbnail that is
	                        // AvatarImageView.DEFAULT_SIZE on each side.
	                        String thumbUrl = ImageUrlHelper.getInstance().getThumbnailUrl(rawUrl, AvatarImageView.DEFAULT_SIZE, AvatarImageView.DEFAULT_SIZE);
	                    
	                        // Clearing the image and setting the default drawable first keeps a
	                        // reused cell from showing the previous app's icon. The default stays
	                        // in place when thumbUrl is empty.
	                        holder.setImage(R.id.oa_entry_icon, null, null, 9);
	                        ImageView iv = (ImageView) holder.getView(R.id.oa_entry_icon);
	                        if (iv != null)
	                        {
	                            iv.setImageResource(R.drawable.oa_entry_icon_default);
	                        }
	                        if (!TextUtils.isEmpty(thumbUrl))
	                        {
	                            holder.setImage(R.id.oa_entry_icon, thumbUrl, null, 9);
	                        }
	                    } catch (MediaIdEncodingException e) {
	                        e.printStackTrace();
	                        holder.setImage(R.id.oa_entry_icon, null, null, 9);
	                        ImageView iv = (ImageView) holder.getView(R.id.oa_entry_icon);
	                        if (iv != null)
	                        {
	                            iv.setImageResource(R.drawable.oa_entry_icon_default);
	                        }
	                    }
	                }

	                // Both branches set the visibility explicitly because cells are reused. Only a
	                // securityTag of exactly 1 shows the security badge.
	                if (microAPP.securityTag == 1)
	                {
	                    holder.getView(R.id.oa_entry_security_icon).setVisibility(View.VISIBLE);
	                }
	                else
	                {
	                    holder.getView(R.id.oa_entry_security_icon).setVisibility(View.GONE);
	                }

	                // 对应微应用上边显示新版本标识
	                TextView mNewVersion = (TextView) holder.getView(R.id.oa_entry_new);
	                // The label is shown or hidden according to MicroAppStatusManager's answer,
	                // and its text is set in either case.
	                boolean needShow = MicroAppStatusManager.getInstance().shouldShowNewVersion(microAPP);
	                if (mNewVersion != null)
	                {
	                    if (needShow)
	                    {
	                        mNewVersion.setVisibility(View.VISIBLE);
	                    }
	                    else
	                    {
	                        mNewVersion.setVisibility(View.GONE);
	                    }
	                 
	                    if (microAPP != null)
	                    {
	                        // The label reads NEW when hintText is empty; otherwise it shows
	                        // hintText cut to its first 4 characters, so "Updated" shows as "Upda"
	                        // and "Beta" stays as it is.
	                        if (TextUtils.isEmpty(microAPP.hintText))
	                        {
	                            mNewVersion.setText("NEW");
	                        }
	                        else if (microAPP.hintText.length() > 4)
	                        {
	                            mNewVersion.setText(microAPP.hintText.substring(0, 4));
	                        }
	                        else
	                        {
	                            mNewVersion.setText(microAPP.hintText);
	                        }
	                    }
	                }
	            }
	        };
	        
	        gridView.setAdapter(adapter);
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id)
	            {
	                final MicroAPPObject microAPP = (MicroAPPObject) adapter.getItem(position);

	                // Taps on null items and on padding slots return early, so they neither open a
	                // page nor get counted in the statistics.
	                if (microAPP == null || microAPP.appId == -77L)
	                {
	                    return;
	                }
	                
	                // 点击显示底部tab的小红点
	                if (MicroAppStatusManager.getInstance().needRefreshRedDot(microAPP)){
	                    // Only apps that the status manager reports as needing it trigger a
	                    // red-dot refresh, called with null and the flags true and false.
	                    RedDotManager.getInstance(getContext()).refresh(null, true, false);
	                }
	                
		            if (MicroAppStatusManager.getInstance().shouldShowNewVersion(microAPP))
		            {
		                // Stores hintVersion under a key built from micro_app_show_update and the
		                // appId (app 123 gives micro_app_show_update123). The grid is then redrawn
		                // so that every cell's label is checked again.
		                PreferenceHelper.save(Doraemon.getContext(), StringUtils2.concat("micro_app_show_update", String.valueOf(microAPP.appId)),  microAPP.hintVersion);
		                adapter.notifyDataSetChanged();
		                AdsInterface.getInterfaceImpl().update(AdsKeys.MICRO_APP_UPDATE);
		            }
	                
	                String url = AppUrlUtils.getAppUrl(microAPP);
	                // The cast throws unless getDialogActivity() returns an Activity. The rewriter
	                // adds the app's agent, its appId and a from-OA flag to the launch intent.
	                AppUrlUtils.openPage((Activity) getDialogActivity(), url, new IntentRewriter() {
	                    @Override
	                    public Intent onIntentRewrite(Intent intent)
	                    {
	                        intent.putExtra("micro_agent", microAPP.agent);
	                        intent.putExtra("micro_app", microAPP.appId);
	                        intent.putExtra("micro_from_oa", true);
	                        return intent;
	                    }
	                }, null, microAPP, microAPP.corpId);
	                
	                // The click statistics carry the appId as category_id, the dialog's orgId and
	                // the agent id. They are logged as oa_category_click under the simple class
	                // name of the dialog's context.
	                Map<String, String> bMap = new HashMap<String, String>();
	                bMap.put("category_id", String.valueOf(microAPP.appId));
	                bMap.put("orgid", String.valueOf(orgId));
	                bMap.put("agentid", String.valueOf(microAPP.agent));
	                CallbackFactory.getStatistics().ctrlClicked(getContext().getClass().getSimpleName(), "oa_category_click", bMap);
	                // Closing here also runs the icon clearing in dismiss.
	                dismiss();
	            }
	            
	        });
	    }
	    
	    @Override
	    public void dismiss()
	    {
	        // After closing, every tracked cell's icon is cleared and the map is released. The
	        // next bind in convert then creates a new map.
	        super.dismiss();
	        if (viewHolders != null)
	        {
	            for (ViewHolder holder : viewHolders.values())
	            {
	                holder.setImage(R.id.oa_entry_icon, null, null, 9);
	            }
	            
	            viewHolders.clear();
	            viewHolders = null;
	        }
	    }
	    
	    /**
	     * Adds blank MicroAPPObjects with appId -77 to the items list itself; convert draws these
	     * empty and clicks ignore them. A second call adds nothing, because the list then holds at
	     * least 9 entries.
	     */
	    public void fillEmptySlots(){
	        //微应用空位显示
	        int rowNum = 3;
	        int realApp = items.size();
	        // Pads to a 3 by 3 grid. With 5 apps, restApp is 9 - 5 = 4 and four entries are added.
	        // With 12 apps, restApp is -3 and the loop never runs.
	        int restApp = rowNum * 3 - realApp;
	        for(int i = 0; i < restApp; i ++){
	            MicroAPPObject emptyApp = new MicroAPPObject();
	            emptyApp.appId = -77L;
	            items.add(emptyApp);
	        }
	    }
}
