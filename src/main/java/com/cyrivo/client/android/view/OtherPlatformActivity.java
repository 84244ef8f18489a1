/*
 * Shows whether the signed-in user's account is linked to WeChat and lets an unlinked user link
 * it. On start it asks the server for the bind state, stores it in bindWeChat and renders label,
 * colour and guide image from that flag. Tapping the bind row when not linked first secures the
 * phone-state permission on Android 6.0 and later, then runs WeChat authorization through
 * ShareSDK; a successful authorization sends openid and unionid in a signed bind request, and
 * server success flips bindWeChat and re-renders. Both server calls run in an AsyncTask under a
 * wait dialog, treat result code "800" as success and show an error dialog otherwise.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.share.ShareHelper;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.api.WebServicesHelper;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

public class OtherPlatformActivity extends SwftBaseActivity {
	private SwftBaseActivity mActivity;
	/**
	 * Ties the request made in checkPermission to its answer in onRequestPermissionsResult;
	 * answers with any other code are ignored there.
	 */
	private static final int PERMISSION_REQUEST_CODE = 147;
	private TextView wechatState;
	private ImageView weChatGuideView;
	/**
	 * Bind state as last reported by the server or set after a successful bind; it stays false
	 * until getBindInfo's response arrives.
	 */
	private boolean bindWeChat;

	@Override
	protected boolean needActionBar() {
		return false;
	}

	@Override
	protected ActivityDisposables getPresent() {
		return null;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_other_platform;
	}

	@Override
	protected boolean initOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mActivity=this;
		wechatState=(TextView) findViewById(R.id.wechat_bind_state);
		weChatGuideView=(ImageView) findViewById(R.id.wechat_guide_view);

		findViewById(R.id.other_platform_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.setting_bind_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ClickGuard.isClickAllowed()){
					// Already-linked accounts get no action; ClickGuard gates repeated taps.
					if(!bindWeChat){
						checkPermission();
					}
				}
			}
		});
		getBindInfo();
	}

	private void checkPermission(){
		// Below API 23 permissions are granted at install, so authorization starts at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_DENIED){
				String[] permissions={Manifest.permission.READ_PHONE_STATE};
				ActivityCompat.requestPermissions(mActivity,permissions,PERMISSION_REQUEST_CODE);
			}
			else {
				sendWx();
			}
		}
		else {
			sendWx();
		}
	}
	private void getBindInfo(){
		showWaitDialog();
		new AsyncTask<Void, Void,JsonNode>(){

			@Override
			protected JsonNode doInBackground(Void... voids) {
				UserBean userBean=new UserBean();
				iCenter.fillUserBean(mActivity,userBean);
				return WebServicesHelper.getInstance().findWechatBind(userBean);
			}

			@Override
			protected void onPostExecute(JsonNode jsonNode) {
				// A null or empty response means no usable answer; the wait dialog is still hidden
				// below on every path.
				if(jsonNode==null||jsonNode.size()==0){
					DialogHelper.showAccessDeniedToast(mActivity);
				}else {
					String resCode = jsonNode.get("resCode").getTextValue();
					if("800".equals(resCode)){
						JsonNode dataNode=jsonNode.get("data");
						// The flag arrives as text, so only the exact string "true" counts as
						// linked.
						bindWeChat=dataNode.get("bindWeChat").getTextValue().equals("true");
						initView();
					}else {
						DialogHelper.showErrorCodeDialog(mActivity,resCode,jsonNode.get("resMsg").getTextValue());
					}
				}
				hideWaitDialog();
			}
		}.execute();
	}
	private void initView(){
		if(bindWeChat){
			wechatState.setText(mActivity.getString(R.string.binded));
			wechatState.setTextColor(ContextCompat.getColor(mActivity,R.color.marketWhiteFontLightBlack));
			weChatGuideView.setVisibility(View.GONE);
		}else {
			wechatState.setText(mActivity.getString(R.string.unbind));
			wechatState.setTextColor(ContextCompat.getColor(mActivity,R.color.fontPink));
			weChatGuideView.setVisibility(View.VISIBLE);
		}
	}
	private void sendWx(){
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		// Drops any authorization still held for WeChat so the user is asked again rather than
		// reusing a stored account.
		if(platform.isAuthValid()){
			platform.removeAccount(true);
		}
		ShareHelper.prepareAuth(platform,new PlatformActionListener() {
			
			// Each callback posts its work to the UI thread because it shows a toast or starts the
			// bind request, which opens a dialog.
			@Override
			public void onError(Platform authPlatform, int action, Throwable throwable) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mActivity, mActivity.getString(R.string.auth_err), Toast.LENGTH_SHORT).show();
					}
				});

			}
			
			@Override
			public void onComplete(Platform authPlatform, int action, final HashMap<String, Object> result) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String openid = result.get("openid").toString();
						String unid = result.get("unionid").toString();
						// Binding runs only with a non-empty openid; unionid is passed on as
						// received.
						if(!FormatUtils.isEmpty(openid)){
							bindWeChat(openid,unid);
						}
					}
				});

			}
			
			@Override
			public void onCancel(Platform authPlatform, int action) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(mActivity, mActivity.getString(R.string.auth_cancel), Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
	}

	private void bindWeChat(final String openId,final String unionId){
		showWaitDialog();
		new AsyncTask<Void, Void,JsonNode>(){

			@Override
			protected JsonNode doInBackground(Void... voids) {
				UserBean userBean=new UserBean();
				iCenter.fillUserBean(mActivity,userBean);
				userBean.setOpenid(openId);
				userBean.setUnionid(unionId);
				// The same timestamp is sent as requestTim and hashed into checkCode after the
				// sign key, user number and unionid, in that order; changing the order or the time
				// value changes the code.
				Long curTime=System.currentTimeMillis();
				userBean.setRequestTim(String.valueOf(curTime));
				String battsing=UrlConfig.getSignKey()+userBean.getUserNo()+unionId+curTime;
				String checkCode=HashUtil.digest(battsing);
				userBean.setCheckCode(checkCode);
				return WebServicesHelper.getInstance().bindWechatThirdParty(userBean);
			}

			@Override
			protected void onPostExecute(JsonNode jsonNode) {
				if(jsonNode==null||jsonNode.size()==0){
					DialogHelper.showAccessDeniedToast(mActivity);
				}else {
					String resCode = jsonNode.get("resCode").getTextValue();
					if("800".equals(resCode)){
						// Success is applied locally and re-rendered without querying the bind
						// state again.
						bindWeChat=true;
						initView();
					}else {
						DialogHelper.showErrorCodeDialog(mActivity,resCode,jsonNode.get("resMsg").getTextValue());
					}
				}
				hideWaitDialog();
			}
		}.execute();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE) {
			if(hasAllPermissionsGranted(grantResults)){
				sendWx();
			}
			else{
				// On denial the user is told why and sent to this app's system settings page to
				// grant the permission by hand.
				Toast.makeText(this,mActivity.getString(R.string.permission_tips), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		}
	}
	/**
	 * Any single denial fails the check, e.g. {GRANTED, DENIED} returns false; an empty array,
	 * which Android delivers when the request is interrupted, returns true.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
}
