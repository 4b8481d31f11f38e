/*
 * Checks the leave list for two stub users: zhangsan has two bills and lisi has none. Tapping a
 * listed bill fetches it by id before its preview opens. Sharing from that preview goes through
 * the share library without calling the submit endpoint, so the stub still holds two "leaves"
 * rows.
 */
package com.velleto.nwmlearning.ui.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.ListRows;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** My leave bills; a listed bill opens its preview and is shared to WeChat without being sent again. */
public class LeaveListActivityTest extends AppTestBase {

    @Test
    public void aListedBillIsPreviewedAndSharedWithoutSendingItAgain() {
        loginAs("zhangsan");
        LeaveListActivity leaves = start(LeaveListActivity.class, (Bundle) null);
        // While bills are present the no-data panel stays hidden.
        assertEquals(View.GONE, leaves.findViewById(R.id.rtly_noData).getVisibility());
        ListView list = (ListView) leaves.findViewById(R.id.lv_leave_list);
        // The type and reason columns are checked as whole lists, so the row order from the server
        // matters.
        assertEquals(Arrays.asList("因私", "因公"), ListRows.texts(list, R.id.tv_leave_list_item_type));
        assertEquals(Arrays.asList("事由：病假", "事由：出差"), ListRows.texts(list, R.id.tv_leave_list_item_reason));
        assertEquals("2024年新任经理培训班", ListRows.texts(list, R.id.tv_leave_list_item_class).get(0));

        ListRows.tap(list, 0);
        // The preview's details come from this request, not from the list row, which is why the
        // request is checked before the preview is read.
        assertTrue(requested("/mobile/findLeaveBillById"));
        Activity preview = startNext(leaves);
        assertTrue(preview instanceof LeavePreViewActivity);
        assertEquals("2024年新任经理培训班", text(preview, R.id.tv_leave_preview_class));
        assertEquals("张三", text(preview, R.id.tv_leave_preview_name));
        assertEquals("因私", text(preview, R.id.tv_leave_preview_type));
        assertEquals("病假", text(preview, R.id.tv_leave_preview_reason));
        assertEquals("感冒发烧", text(preview, R.id.tv_leave_preview_explain));
        assertEquals("2024年05月06日 09:00", text(preview, R.id.tv_leave_preview_start));
        assertEquals("2024年05月06日 18:00", text(preview, R.id.tv_leave_preview_end));

        click(preview.findViewById(R.id.btn_leave_preview_shareWX));
        // A bill that already exists must not go to the submit endpoint, and an unchanged count of
        // two rows confirms nothing was added.
        assertFalse(requested("/mobile/addLeaveBillSubmit"));
        assertEquals(2, StubServer.rows("leaves").size());
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("培训班请假", share.getSubject());
        assertEquals("2024年新任经理培训班", share.getText());
        // The outcome of the share is reported to the user as a toast.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutBillsSeesTheNoDataPanel() {
        loginAs("lisi");
        LeaveListActivity leaves = start(LeaveListActivity.class, (Bundle) null);
        // With no bills the no-data panel shows and the loading view is hidden, so loading must
        // end even when the list is empty.
        assertEquals(View.VISIBLE, leaves.findViewById(R.id.rtly_noData).getVisibility());
        assertEquals(View.GONE, leaves.findViewById(R.id.rtly_loading).getVisibility());
    }
}
