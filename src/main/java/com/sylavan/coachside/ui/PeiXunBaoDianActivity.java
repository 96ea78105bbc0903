/*
 * Shows a server-provided page in a full-screen WebView, chosen by the "outLineId" intent extra.
 * After the view is set up, BaoDianAsyncTask sends that id with the mobile flag and type 3, and
 * loads the returned path, joined to the server base and passed through
 * ServerAddressProvider.toServer. The page script calls the jsObj bridge to toggle screen
 * orientation, read the screen size and read AppConfig.status. onConfigurationChanged keeps
 * AppConfig.islandport in step with the real orientation so the next toggle goes the other way.
 */
package com.sylavan.coachside.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.sylavan.coachside.constant.AppConfig;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.web.HttpUntil;
import com.sylavan.coachside.web.ServerAddressProvider;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PeiXunBaoDianActivity extends BaseActivity {
    private Activity mActivity = null;
	String url;
	private WebView mWebView = null;
	private Handler mHandler = new Handler();
	private String outlineId;
	HandlerUntil handlerUntil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handlerUntil=HandlerUntil.getHandler(this);
		mActivity = this;
		// islandport starts true, meaning portrait, so the first HtmlcallJava call switches to
		// landscape.
		AppConfig.islandport = true;
		showWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		try {
			mWebView = new WebView(this);
			setContentView(mWebView);
			outlineId = getIntent().getStringExtra(
					"outLineId");
			mWebView.requestFocus();

			mWebView.setWebChromeClient(new WebChromeClient() {
				// Each progress callback sets the title to "Loading..." and switches it to the
				// fixed title once progress reaches 80 percent.
				public void onProgressChanged(WebView view, int progress) {
					PeiXunBaoDianActivity.this.setTitle("Loading...");
					PeiXunBaoDianActivity.this.setProgress(progress);
					if (progress >= 80) {
						PeiXunBaoDianActivity.this.setTitle("JsAndroid Test");
					}
				}
			});
			mWebView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back walks the WebView history first; with no history it returns false so
					// the key reaches the activity.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
					return false;
				}
			});

			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			// The bridge is only added on API 17 and up, where only @JavascriptInterface methods
			// are exposed; on older versions the page gets no jsObj.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
			}
			
			// The page request starts only after the WebView is configured, so the loaded page
			// already has JavaScript and the bridge.
			new BaoDianAsyncTask().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 旋转屏幕之后回调的方法，执行的操作 */
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		// Orientations other than landscape or portrait leave islandport unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");

			AppConfig.islandport = false;

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			Log.i("webview", "   现在是竖屏1");
			AppConfig.islandport = true;
		}
	}

	private Object getHtmlObject() {
		Object insertObj = new Object() {
			// 改变屏幕的方向
			@JavascriptInterface
			public String HtmlcallJava() {

				// Toggles the orientation: when islandport is true it requests landscape and sets
				// status 1, otherwise portrait and status 0; islandport itself is only flipped in
				// onConfigurationChanged.
				if (AppConfig.islandport) {
					Log.i("testwebview", "竖屏切换到横屏");

					/** 调用setRequestedOrientation方法，可以设置当前Activity的屏幕显示方向 */

					PeiXunBaoDianActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

					AppConfig.status = 1;
					Log.i("sta", String.valueOf(AppConfig.status));

				} else {

					Log.i("testwebview", "横屏切换到竖屏");

					/** 调用setRequestedOrientation方法，可以设置当前Activity的屏幕显示方向 */

					PeiXunBaoDianActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					AppConfig.status = 0;
					
					Log.i("statu", String.valueOf(AppConfig.status));
				}	
				return "Html call Java";
			}
			
			//返回屏幕的宽度
			@JavascriptInterface
			public int HtmlcallJava2() {
				
				//获得窗口管理combonent		
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				
				//通过窗口管理器，获得窗口显示的对象，并返回窗口的宽度值
				int width = wm.getDefaultDisplay().getWidth();
				return width;
			}
			
			//获得屏幕的高度 
			@JavascriptInterface
			public int JavacallHtml(){
				
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				int height = wm.getDefaultDisplay().getHeight();
				
				return height;
			}

			// 接收javascript的函数
			@JavascriptInterface
			public void JavacallHtml2() {

				// Bridge methods are not called on the UI thread, so the WebView call and the
				// toast are posted with runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// 调用javascript中的函数
						mWebView.loadUrl("javascript: showFromHtml2('example blog')");
						Toast.makeText(PeiXunBaoDianActivity.this, "clickBtn2",
								Toast.LENGTH_SHORT).show();

					}
				});

			}

			// 接收javascript的函数
			@JavascriptInterface
			public int getStatus() {

				Log.i("status", String.valueOf(AppConfig.status));
				// Gives the page the last orientation requested through HtmlcallJava: 1 for
				// landscape, 0 for portrait.
				return AppConfig.status;
			}
		};

		return insertObj;
	}
	@Override
	protected void onDestroy() {
		mWebView.destroy();

		super.onDestroy();
	}
	class BaoDianAsyncTask extends AsyncTask<String, Void, String>{
		private HttpUntil httpUntil =new HttpUntil();

		public BaoDianAsyncTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The local name shadows the field, hence the explicit
			// PeiXunBaoDianActivity.this.outlineId.
			NameValuePair outlineId=new BasicNameValuePair("outlineId", PeiXunBaoDianActivity.this.outlineId);
			NameValuePair flag=new BasicNameValuePair("mobileFlag", Const.getFlag(PeiXunBaoDianActivity.this));
			NameValuePair type=new BasicNameValuePair("type", "3");
			return	httpUntil.queryBaoDian(PeiXunBaoDianActivity.this, handlerUntil, "http://203.0.113.1:8087/student/queryOutlinePage", outlineId, flag, type);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty path leaves the WebView blank.
			if (result == null||result.equals("")) {
				return;
			}
			mWebView.loadUrl(ServerAddressProvider.toServer("http://203.0.113.1:8087" +result));
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

}
