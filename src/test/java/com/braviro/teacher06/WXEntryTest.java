package com.braviro.teacher06;

import android.content.Intent;

import com.braviro.teacher06.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A WeChat response delivered to WXEntryActivity shows its toast and closes the screen. */
public class WXEntryTest extends AppTest {

    @Test
    public void responseShowsItsToastAndCloses() {
        int[] codes = {0, -1, -2, -3};
        String[] toasts = {"发送成功", "发送取消", "发送被拒绝", "发送返回"};
        for (int i = 0; i < codes.length; i++) {
            WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class,
                    new Intent().putExtra(StandInWXAPI.EXTRA_ERRCODE, codes[i])).setup().get();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }
}
