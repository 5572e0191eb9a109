/*
 * Receives the WeChat SDK's callback intent, lets the SDK dispatch it to onReq or onResp, and
 * closes at once without showing anything. Only an auth response is acted on, and it is sent on as
 * a broadcast.
 */
package com.x.srihome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.core.BroadcastHelper;

import com.lanlafen.global.App;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Opened by WeChat with its answer; an auth answer goes to LoginActivity as wxLoginResultAction.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API may not exist yet, so it is created before use.
        if (App.wxApi == null) {
            App.instance.initWxApi();
        }
        App.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Intent intent = new Intent(BroadcastHelper.Actions.wxLoginResultAction);
            intent.putExtra("error", resp.errCode);
            // The cast holds because the type was checked as an auth command. "error" carries
            // errCode and "code" carries the auth code.
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            BroadcastHelper.sendBroadcast(intent);
        }
    }
}
