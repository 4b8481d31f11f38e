/*
 * Adds nothing to WXCallbackActivity; all behavior is inherited from it.
 */
package com.telsara.nanwang.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
