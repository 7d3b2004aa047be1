/*
 * Renders a message search row under a search interface whose IM-style answer the test controls,
 * and checks which content view gets the message text. refreshedRow uses reflection to put an
 * anonymous SearchInterfaceImpl into InterfaceFactory's private interfaces map. It then builds a
 * bare activity, gets a Msg row from SearchViewHolderFactory and refreshes it with a group
 * message. tearDown removes the entry so later tests see no override.
 */
package com.alibaba.android.search.viewholder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.search.impls.SearchInterfaceImpl;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.MsgModel;
import com.alibaba.android.search.model.idl.objects.GroupMessageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

/** A message row shows its content; in IM style in the expandable content view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgSearchViewHolderTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> interfaces() throws Exception {
        Field field = InterfaceFactory.class.getDeclaredField("interfaces");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(InterfaceFactory.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        interfaces().remove(SearchInterface.class.getName());
    }

    private static MsgSearchViewHolder refreshedRow(final boolean imStyle) throws Exception {
        // Only isSearchMsgUseIMStyle is overridden, so the row's style choice follows the flag
        // passed in.
        interfaces().put(SearchInterface.class.getName(), new SearchInterfaceImpl() {
            @Override
            public boolean isSearchMsgUseIMStyle(Activity activity) {
                return imStyle;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast relies on the factory returning a MsgSearchViewHolder for the Msg type.
        // createView runs before refresh so the content views exist.
        MsgSearchViewHolder holder = (MsgSearchViewHolder) SearchViewHolderFactory.getViewHolder(activity, BaseModel.ModelType.Msg);
        holder.createView();
        GroupMessageObject message = new GroupMessageObject();
        message.cid = "group-1";
        message.title = "Team";
        message.content = "see you at noon";
        // The model gets the message, two nulls and noon as the keyword; both tests expect the
        // whole content text.
        holder.refresh(new MsgModel(message, null, null, "noon"), null);
        return holder;
    }

    @Test
    public void imStyleRowShowsContentInExpandableView() throws Exception {
        assertEquals("see you at noon", refreshedRow(true).mTvContent2.getText().toString());
    }

    // The avatar sits directly in the row's LinearLayout, so its params are not RelativeLayout's
    @Test
    public void plainRowShowsContent() throws Exception {
        assertEquals("see you at noon", refreshedRow(false).mTvContent.getText().toString());
    }
}
