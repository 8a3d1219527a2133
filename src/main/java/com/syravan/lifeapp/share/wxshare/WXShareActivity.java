/*
 * Shows a share sheet that sends a fixed web page card, with a title, a description and the app
 * logo as its thumbnail, to WeChat. onCreate registers with the WeChat SDK before it wires the
 * buttons, so wxApi exists before any click can reach sendReq. One button shares to a chat
 * session, another to the timeline, and the cancel area closes the sheet. weiXinLogin builds an
 * authorisation request through the same API object.
 */
package com.syravan.lifeapp.share.wxshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.syravan.lifeapp.R;

public class WXShareActivity extends Activity implements View.OnClickListener{

	private IWXAPI wxApi;
	private ImageView share_wx_pyq,share_wx_py;
	private LinearLayout cancel;
	
	
	LinearLayout rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_share);
		// This order matters: init attaches click handlers that use wxApi, so registration has to
		// happen first.
		registerWeiXin();
		init();
	}
	
	private void init() {
		share_wx_pyq=(ImageView) findViewById(R.id.share_wx_pyq);
		share_wx_py=(ImageView) findViewById(R.id.share_wx_py);
		cancel=(LinearLayout) findViewById(R.id.cancel);
		share_wx_pyq.setOnClickListener(this);
		share_wx_py.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private void registerWeiXin() {
		// The ID passed to createWXAPI and to registerApp must be the same. The true flag asks the
		// SDK to check the app signature.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");
	}
	
	@SuppressWarnings("static-access")
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example:12880/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "爱上你的校园生活";
		msg.description="一款让你爱不释手的app，来吧让你的校园生活从此不再无聊";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.app_logo);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction string, so a
		// response can be matched to the request that caused it.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// A flag of 0 sends to a chat session. Any other value, including the 1 used by the
		// share_wx_pyq button, posts to the timeline.
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	
	private void weiXinLogin() {
		SendAuth.Req req = new SendAuth.Req();
		// The scope asks for user profile access. The state string is returned in the auth
		// response so the receiver can tell it came from this request.
		req.scope = "snsapi_userinfo";
		req.state = "panli_weixin_login";
		wxApi.sendReq(req);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wx_pyq:
			wechatShare(1);
			break;
			
		case R.id.share_wx_py:
			wechatShare(0);
			break;
			
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
		
	}

}
