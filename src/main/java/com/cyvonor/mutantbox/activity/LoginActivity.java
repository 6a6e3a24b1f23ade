/*
 * Drives one account screen that serves three modes, chosen by the int extra under TYPE_KEY:
 * logging in, binding an account, or registering. onCreate applies the theme and language and
 * reads the mode. init then shows or hides the fields and buttons for that mode and wires their
 * clicks. The main button checks the input and passes it to MSDKMutantBoxUserImpl with this
 * activity as listener, and the result comes back through the LoginListener and RegisterListener
 * callbacks. A successful registration logs in with the same credentials. Login or bind success
 * returns to MSDKClient.rootClazz, and a failure still recorded when the activity is destroyed is
 * reported to FGSDK.
 */
package com.cyvonor.mutantbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonor.mutantbox.FGSDK;
import com.cyvonor.mutantbox.MSDKClient;
import com.cyvonor.mutantbox.R;
import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.implx.MSDKMutantBoxUserImpl;
import com.cyvonor.mutantbox.intf.LoginListener;
import com.cyvonor.mutantbox.intf.RegisterListener;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.mode.MBregisterReponse;
import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.result.BondResult;
import com.cyvonor.mutantbox.mode.result.LoginResult;
import com.cyvonor.mutantbox.utils.Utils;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class LoginActivity extends Activity implements LoginListener,RegisterListener {

	private static String TAG = LoginActivity.class.getName();
	/**
	 * Mode values read from the TYPE_KEY extra; init and the callbacks compare type against these
	 * to decide which widgets show and which request runs.
	 */
	public static int TYPE_LOGIN = 1;
	public static int TYPE_BIND = 2;
	public static int TYPE_REG = 3;
	public static String TYPE_KEY = "type_key";

	private Button buttonLogin;
	private TextView buttonRegister;
	private TextView buttonFgPw;
	private ProgressBar loginPBar;
	private EditText editTextUsrName;
	private EditText editTextUsrPw;
	private ImageButton imgButtonBack;
	private ImageButton imgButtonCancel;
	private EditText editTextUsrPwCopy;
	private TextView mutantboxRegisterTip;
	private TextView loginteam_us;
	private TextView loginPrivacy;
	private TextView certificationBody;
	private String userName, usrPw;
	private String emailRegex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * Stays login only until onCreate overwrites it from the intent.
	 */
	private int type = TYPE_LOGIN;
	/**
	 * Set by onFailureListener and cleared by a later success; a non-null value makes onDestroy
	 * report a failed login or bind to FGSDK.
	 */
	private String errorMsg;
	/**
	 * 改变视图的主题
	 */
	private void initTheme() {
		// Runs before super.onCreate and setContentView so the chosen theme applies to the window;
		// UISTYLE "1" picks the CF theme, any other non-empty value the MB theme, and an empty or
		// null value leaves the declared theme.
		if(!TextUtils.isEmpty(Constant.UISTYLE)){
			if("1".equals(Constant.UISTYLE)){
				this.setTheme(com.cyvonor.mutantbox.R.style.AppTheme_CFLogin);
			}else{
				this.setTheme(com.cyvonor.mutantbox.R.style.AppTheme_MBLogin);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initTheme();
		super.onCreate(savedInstanceState);
		// Stores this activity as the shared application context, which getTargetUrl later reads
		// for the package name.
		Constant.applicationContext = this;
		Utils.changeLanguage(this,Constant.GAME_LANG);
		MsgLoger.d(TAG,"onCreate");

		setContentView(com.cyvonor.mutantbox.R.layout.msdk_login);
		Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
		// A missing key yields 0, which matches none of the three modes.
		type = bundle.getInt(LoginActivity.TYPE_KEY);	
		// initUiStyle must run first because init uses the views it looks up.
		initUiStyle();
		init();
	}

	private void initUiStyle() {
		buttonFgPw = (TextView) findViewById(R.id.login_txtv_fg_pw);
		loginPBar = (ProgressBar) findViewById(R.id.reg_progress_bar);
		editTextUsrName = (EditText) findViewById(R.id.editext_usr_name);
		editTextUsrPw = (EditText) findViewById(R.id.editext_usr_pw);
		editTextUsrPwCopy = (EditText) findViewById(R.id.editext_usr_pw_copy);
		buttonLogin = (Button) findViewById(R.id.button_login);
		buttonRegister = (TextView) findViewById(R.id.button_register);
		imgButtonBack = (ImageButton) findViewById(R.id.login_action_bar_back);
		imgButtonCancel = (ImageButton) findViewById(R.id.login_action_bar_cancel);
		mutantboxRegisterTip = (TextView) findViewById(R.id.mutantbox_register_tip);
		loginteam_us = (TextView) findViewById(R.id.login_team_us);
		loginPrivacy = (TextView) findViewById(R.id.login_privacy);
		certificationBody = (TextView) findViewById(R.id.login_certification_body);

		// 版权声明中的年份替换为当前年份
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		String year = calendar.get(Calendar.YEAR) + "";
		String certification_body = getResources().getString(R.string.login_certification_body);
		// Only the literal "2017" in the string resource is replaced; a resource holding any other
		// year is shown unchanged.
		certificationBody.setText(certification_body.replace("2017", year));

		// setFlags replaces all paint flags with the underline flag alone, which is why
		// anti-aliasing is switched back on right after.
		buttonFgPw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		buttonFgPw.getPaint().setAntiAlias(true);
		buttonRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		buttonRegister.getPaint().setAntiAlias(true);
	}

	//忘记密码url参数拼接
	private String getTargetUrl(){
		// Builds the password recovery address by appending '&'-prefixed query pairs to
		// Constant.getPWBackUrl(), with device details sent as a URL-encoded JSON object under
		// useragent.
		String language = Constant.GAME_LANG;
		MsgLoger.d(TAG,"lan "+ language);

		StringBuilder urlParam = new StringBuilder();
		urlParam.append("&opgame_id="+Constant.OPID)
				.append("&app_id="+Constant.APPID)
				.append("&lang="+language);
		if(Constant.isSandBox){
			// is_sandbox is sent as 1 or 0.
			urlParam.append("&is_sandbox="+1);
		}else{
			urlParam.append("&is_sandbox="+0);
		}
		//用户浏览器浏览参数
		JSONObject jsonobject = new JSONObject();
		// If building or encoding the JSON throws, the useragent pair is left out and the address
		// is still returned without it.
		try {
			jsonobject.put("MODEL", Utils.getDeviceNodel());
			jsonobject.put("OS_VERSION", Utils.getOSVersion());
			jsonobject.put("DEVID", Constant.DEVICE_ID);
			jsonobject.put("SDK_VERSION", Constant.SDK_VERSION);
			jsonobject.put("GAME_VERSION", Utils.getAppVersion(Constant.applicationContext.getPackageName()));
			urlParam.append("&useragent=" + URLEncoder.encode(jsonobject.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MsgLoger.d(TAG,"游戏版本号："+Utils.getAppVersion(Constant.applicationContext.getPackageName()));
		String url = Constant.getPWBackUrl() + urlParam.toString();
		MsgLoger.d(TAG,url+"");
		return url;
	}

	/**
	 * Sets visibility and labels for the current mode and attaches every click handler; called
	 * once from onCreate after initUiStyle.
	 */
	private void init() {
		MsgLoger.d(TAG,"init");
		// The forgot-password link is hidden in every mode except login.
		buttonFgPw.setVisibility(View.GONE);
		if(type == TYPE_LOGIN){
			buttonFgPw.setVisibility(View.VISIBLE);
		}
		buttonFgPw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url",getTargetUrl());
				bundle.putBoolean("webview_type",false);//是否需要传递WEBVIEW_TYPE  true 需要 false 不需要
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		loginPBar.setVisibility(View.GONE);
		if(userName!=null){
			editTextUsrName.setText(userName);
		}
		
		// The password confirmation field and the terms text show in register and bind modes, the
		// two modes that create an account.
		editTextUsrPwCopy.setVisibility(View.GONE);
		if(type == TYPE_REG){
			editTextUsrPwCopy.setVisibility(View.VISIBLE);
			//注册条款的显示
			mutantboxRegisterTip.setVisibility(View.VISIBLE);
		}
		if(type == TYPE_LOGIN){
			buttonLogin.setText(getResources().getString(R.string.button_login_text));
		}
		if(type == TYPE_BIND){
			buttonLogin.setText(getResources().getString(R.string.button_bind_text));
			//绑定账号显示注册的输入框和条款信息
			editTextUsrPwCopy.setVisibility(View.VISIBLE);
			mutantboxRegisterTip.setVisibility(View.VISIBLE);
		}
		if(type == TYPE_REG){
			buttonLogin.setText(getResources().getString(R.string.button_register_text));
		}
		// Reads the inputs and hides the keyboard, then runs the checks for the current mode; the
		// first failing check shows a message and stops, and only input that passes shows the
		// progress bar and starts a request.
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = editTextUsrName.getText().toString();
				usrPw = editTextUsrPw.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null)
				imm.hideSoftInputFromWindow(LoginActivity.this
						.getWindow().getDecorView().getWindowToken(), 0);
				
				// Bind checks run in this order: network, blank fields, email format, matching
				// confirmation; then bind is called with this activity as listener.
				if(type == TYPE_BIND){
					if(!Utils.isNetOk()){
						Utils.showTips(getString(R.string.net_work_not_available));
						return;
					}
					if(userName.equals("") || usrPw.equals("")){
						Toast.makeText(
								LoginActivity.this,
								getResources()
										.getString(R.string.login_input_blank_error),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if(!userName.matches(emailRegex)){
						Toast.makeText(
								LoginActivity.this,
								getResources()
										.getString(R.string.login_email_address_error),
								Toast.LENGTH_SHORT).show();
						return;
					}
					String pwCopy = editTextUsrPwCopy.getText().toString();
					if(!pwCopy.equals(usrPw)){
						Toast.makeText(
								LoginActivity.this,
								getResources()
										.getString(R.string.login_pw_inconsistent_error),
								Toast.LENGTH_SHORT).show();
						return;
					}
					loginPBar.setVisibility(View.VISIBLE);
					MSDKMutantBoxUserImpl.getInstance(LoginActivity.this).bind(userName, usrPw, LoginActivity.this);
					return;
				}
				
				// Register runs the same checks in the same order, and its reply arrives in
				// onRegisterSuccessLitener or onRegisterFailedLitener.
				if(type == TYPE_REG){
					if(!Utils.isNetOk()){
						Utils.showTips(getString(R.string.net_work_not_available));
						return;
					}
					String pwCopy = editTextUsrPwCopy.getText().toString();
					if(userName.equals("") || usrPw.equals("")){
						Toast.makeText(
								LoginActivity.this,
								getResources()
										.getString(R.string.login_input_blank_error),
										Toast.LENGTH_SHORT).show();
						return;
					}
					if(!userName.matches(emailRegex)){
						Toast.makeText(
								LoginActivity.this,
								getResources()
										.getString(R.string.login_email_address_error),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if(!pwCopy.equals(usrPw)){
						Toast.makeText(
								LoginActivity.this,
								getResources()
										.getString(R.string.login_pw_inconsistent_error),
								Toast.LENGTH_SHORT).show();
						return;
					}
					
					loginPBar.setVisibility(View.VISIBLE);
					MSDKMutantBoxUserImpl.getInstance(LoginActivity.this).register(userName, usrPw, LoginActivity.this);
					
					return;
				}
				
				

				// Login mode, and any other type value, reaches this point; it checks the email
				// format before blank fields, skips the network and confirmation checks, and calls
				// auth with false, whereas the call after registration passes true.
				if (!userName.matches(emailRegex)) {
					Toast.makeText(
							LoginActivity.this,
							getResources().getString(
									R.string.login_email_address_error), Toast.LENGTH_SHORT).show();
					return;
				}
				if (userName.equals("") || usrPw.equals("")) {
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.login_input_blank_error), Toast.LENGTH_SHORT).show();
					
					return;
				}
				loginPBar.setVisibility(View.VISIBLE);
				MSDKMutantBoxUserImpl.getInstance(LoginActivity.this).auth(false, userName, usrPw, LoginActivity.this);
			}
		});
		/*
		 * 注册
		 */
		buttonRegister.setVisibility(View.GONE);
		// The register link shows only in login mode and opens a new instance of this activity in
		// register mode on top of this one.
		if(type == TYPE_LOGIN){
			buttonRegister.setVisibility(View.VISIBLE);
		}
		buttonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_register = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt(LoginActivity.TYPE_KEY,
						LoginActivity.TYPE_REG);// 注册
				intent_register.putExtras(bundle);
				intent_register.setClass(LoginActivity.this, LoginActivity.class);
				startActivity(intent_register);
			}
		});
		
		
		// Back and cancel only finish the activity; onDestroy then reports any failure that is
		// still recorded.
		imgButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imgButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Terms and privacy open WebViewActivity with webview_type and is_game both true, while
		// the forgot-password link passes webview_type false.
		loginteam_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
    			intent.setClass(LoginActivity.this, WebViewActivity.class);
    			Bundle bundle = new Bundle();
				bundle.putString("url", Constant.TERMSOFUSE);
				bundle.putBoolean("webview_type",true);//是否需要传递WEBVIEW_TYPE  true 需要 false 不需要
				bundle.putBoolean("is_game",true);//是否是游戏 true 游戏 false 其他
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		
		loginPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
    			intent.setClass(LoginActivity.this, WebViewActivity.class);
    			Bundle bundle = new Bundle();
				bundle.putString("url", Constant.PRIVACYPOLICY);
				bundle.putBoolean("webview_type",true);//是否需要传递WEBVIEW_TYPE  true 需要 false 不需要
				bundle.putBoolean("is_game",true);//是否是游戏 true 游戏 false 其他
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}

	
	/**
	 * Called after a successful login or bind, and also after the auth that follows a
	 * registration; clearing errorMsg stops onDestroy from reporting an earlier failure.
	 */
	@Override
	public void onSuccessListener() {
		MsgLoger.d(TAG,"onSuccessListener");
		errorMsg = null;
		if(MSDKClient.rootClazz == null){
			MsgLoger.d(TAG,"请退出程序,再进入!");
		}
		loginPBar.setVisibility(View.GONE);
		// Register mode shows no toast here, and bind mode logs the login text but shows the bind
		// text.
		if(type == TYPE_LOGIN){
			MsgLoger.d(TAG,getString(R.string.login_success_msg));
			Toast.makeText(LoginActivity.this, getString(R.string.login_success_msg), Toast.LENGTH_LONG).show();
		}
		if(type == TYPE_BIND){
			MsgLoger.d(TAG,getString(R.string.login_success_msg));
			Toast.makeText(LoginActivity.this, getString(R.string.bind_success_msg), Toast.LENGTH_LONG).show();
		}
		
		Intent mainIntent = new Intent();
		// CLEAR_TOP with SINGLE_TOP brings an existing rootClazz instance forward and finishes the
		// activities above it, this one included, so that instance receives the intent through
		// onNewIntent and carries a clear_top extra.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("clear_top", "LOGIN_FLAG_ACTIVITY_CLEAR_TOP");
		mainIntent.putExtras(bundle);
		
		mainIntent.setClass(this, MSDKClient.rootClazz);
		startActivity(mainIntent);
	}

	/**
	 * Hides the progress bar and shows the message while the activity stays open, so the user can
	 * retry.
	 */
	@Override
	public void onFailureListener(String msg) {
		loginPBar.setVisibility(View.GONE);
		// Kept for onDestroy, which reports it unless a later success has cleared it.
		errorMsg = msg;
		Utils.showTips(msg);
		// The log prefix tells login from bind; register mode logs nothing here.
		if(type == TYPE_LOGIN){
			MsgLoger.d(TAG,"login " + msg);
		}
		
		if(type == TYPE_BIND){
			MsgLoger.d(TAG,"bind " + msg);
		}
	}

	@Override
	public void onRegisterSuccessLitener(JSONObject jsonResult) {
		loginPBar.setVisibility(View.GONE);
		MsgLoger.d(TAG,"register respnose" + jsonResult);
		// optInt gives 0 when state is missing, so a reply without a state field takes the failure
		// branch.
		int state = jsonResult.optInt("state");

		JSONObject data = jsonResult.optJSONObject("data");
		// A non-zero state together with a data object counts as success and logs in at once with
		// the credentials kept from the click, ending in onSuccessListener or onFailureListener;
		// otherwise the reply's msg field is shown, which optString makes empty when it is absent.
		if(state != 0 && data != null){
			MBregisterReponse registerResponse = ResponseParser.json2Oject(new MBregisterReponse(), data);
			MSDKMutantBoxUserImpl.getInstance(LoginActivity.this).auth(true, userName, usrPw, LoginActivity.this);
		}else{
			String msg = jsonResult.optString("msg");
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			MsgLoger.d(TAG,"error msg" + msg);
		}
	}

	@Override
	public void onRegisterFailedLitener(String response) {
		// Shows a fixed failure text; the raw response only goes to the log.
		loginPBar.setVisibility(View.GONE);
		MsgLoger.d(TAG,"register error respnose" + response);
		Toast.makeText(LoginActivity.this, getResources().getString(R.string.register_fail_msg), Toast.LENGTH_SHORT).show();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MsgLoger.d(TAG,"onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Nothing is reported when no request failed or a later success cleared the failure;
		// otherwise login mode sends a failed LoginResult and bind mode a failed BondResult to
		// FGSDK, both with provider 3, and register mode sends nothing.
		if(errorMsg == null){
			return;
		}else{
			if(type == TYPE_LOGIN){
				LoginResult result = new LoginResult();
				result.setSuc(false);
				result.setMsg(errorMsg);
				result.setProvider(3);
				FGSDK.getInstances().onLoginResult(result);
				
			}else if(type == TYPE_BIND){
				BondResult result = new BondResult();
				result.setSuc(false);
				result.setMsg(errorMsg);
				result.setProvider(3);
				FGSDK.getInstances().onBondResult(result);
			}
		}
	}

}
