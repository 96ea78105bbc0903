/*
 * Lets a coach view and edit the morning, afternoon and evening lesson limits for two subjects,
 * either in the default booking configuration (tag 1) or in the arrangement for one date. onCreate
 * reads the tag and date from the Intent, binds the views, shows a progress dialog and requests
 * the current values. The response fills the six input fields and refreshes the totals. Submitting
 * sends the six field texts to an update endpoint, adding the date on the non-1 path, and closes
 * the screen on success. Every callback shares MyDialog and dismisses it only when it is showing.
 */
package com.sylavan.coachside.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylavan.coachside.R;
import com.sylavan.coachside.web.NetUtil;
import com.sylavan.coachside.web.ResponseListener;
import com.sylavan.coachside.web.ResponseParser;
import com.sylavan.coachside.web.Uis;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AppointSettingActivity extends RightSideParentActivity implements View.OnFocusChangeListener {
	
	/**
	 * Log tag used by getNum.
	 */
	private String TAG = AppointSettingActivity.class.getSimpleName();
	
	/** 1 表示修改默认约车配置，其他值表示修改 date 指定日期的课程安排 **/
	private int tag;
	
	/** tag 为 2 时，从 Intent 中读取的日期 **/
	private String date;
	
	private Button btnSubmit;
	private TextView sub2Num, // 二科显示名额总数
						sub3Num; //三科显示名额总数
	
	private TextView sub2amtime, sub2pmtime, sub2nttime;// 二科所有约车时间段

	private TextView sub3amtime, sub3pmtime, sub3nttime;// 三科所有约车时间段
	
	private EditText sub2am, sub2pm, sub2nt; // 二科上午、下午、夜晚的约车数
	
	private EditText sub3am, sub3pm, sub3nt; // 三科上午、下午、夜晚的约车数
	
	/**
	 * Created in onCreate and reused by performSubmit; every success, bad-result and error
	 * callback dismisses it.
	 */
	private ProgressDialog MyDialog;
	
	/**
	 * tag : 1 表示修改默认约车配置，2 表示修改指定日期（Intent 中的 date）的课程安排
	 * @param context
	 * @param tag
	 * @return
	 */
	protected static final Intent getIntent(Context context, int tag){
		// Only the tag is stored here; a caller that passes 2 must also put a "date" extra on the
		// returned Intent.
		Intent intent = new Intent(context, AppointSettingActivity.class);
		intent.putExtra("tag", tag);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_setting);
		// Falls back to 1, the default-configuration path, when the extra is absent.
		tag = getIntent().getIntExtra("tag", 1);
		if(tag==2){
			// Slashes become dashes, so "a/b/c" is sent as "a-b-c".
			date = getIntent().getStringExtra("date").replaceAll("/", "-");
		}
		
		// Used only on the tag 1 path; it parses the "info" part of the result as its own JSON
		// object.
		ResponseListener rl = new ResponseListener() {

			@Override
			protected void onSuccess(String responseString) {

				JSONObject jsonInfo;
				try {
					jsonInfo = new JSONObject(ResponseParser.getStringFromResult(responseString, "info"));
					// optInt yields 0 for a missing key, so an absent limit shows as "0" rather
					// than leaving the field untouched.
					sub2am.setText(String.valueOf(jsonInfo.optInt("km2MorningLessonLimit")));
					sub2pm.setText(String.valueOf(jsonInfo.optInt("km2AfternoonLessonLimit")));
					sub2nt.setText(String.valueOf(jsonInfo.optInt("km2EveningLessonLimit")));
					
					sub2amtime.setText(jsonInfo.optString("morningClassTime"));
					sub2pmtime.setText(jsonInfo.optString("afternoonClassTime"));
					sub2nttime.setText(jsonInfo.optString("eveningClassTime"));
					
					sub3am.setText(String.valueOf(jsonInfo.optInt("km3MorningLessonLimit")));
					sub3pm.setText(String.valueOf(jsonInfo.optInt("km3AfternoonLessonLimit")));
					sub3nt.setText(String.valueOf(jsonInfo.optInt("km3EveningLessonLimit")));
					
					// Both subjects read the same class-time keys, so their time labels always
					// match.
					sub3amtime.setText(jsonInfo.optString("morningClassTime"));
					sub3pmtime.setText(jsonInfo.optString("afternoonClassTime"));
					sub3nttime.setText(jsonInfo.optString("eveningClassTime"));
					
					// Must run after the fields are filled, because it sums their current text.
					setTotalNum();
					
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					// In finally so the dialog closes even when the JSON cannot be parsed.
					if(MyDialog.isShowing()){
						MyDialog.dismiss();
					}
				}
				
			}

			@Override
			protected void onReturnBadResult(int errorCode, String msg) {
				if(MyDialog.isShowing()){
					MyDialog.dismiss();
				}
				Uis.toastShort(AppointSettingActivity.this, R.string.str_appointsetting_err_noconfig);
			}
		};
		
		// Must run before the request is sent, so the views exist when a callback writes to them.
		initWidgets();
		MyDialog = ProgressDialog.show(this, "提示", " 加载中... ",
				true);
		// ProgressDialog.show already displays the dialog, so this branch runs only if it has not.
		if (!MyDialog.isShowing()) {
			MyDialog.show();
		}
		if(tag==1){
			// dismissOnError is a field initializer, so it is already set when onCreate runs even
			// though it is declared further down.
			NetUtil.requestStringData("/cohMobile/queryConfig", new HashMap<String, String>(), rl, dismissOnError);
		}else{
			Map<String, String> param = new HashMap<String, String>();
			param.put("time", date);
			// The tag 2 response is read as a flat object with no "info" wrapper and no class
			// times, so the time labels stay unchanged on this path. A network error closes the
			// dialog.
			NetUtil.requestStringData("/cohMobile/queryCourseArrangementInfo", param, new Response.Listener<String>(){
				@Override
				public void onResponse(String responseString) {
					try {
						JSONObject jsonInfo = new JSONObject(responseString);
							
							sub2am.setText(String.valueOf(jsonInfo.optInt("km2MorningLessonLimit")));
							sub2pm.setText(String.valueOf(jsonInfo.optInt("km2AfternoonLessonLimit")));
							sub2nt.setText(String.valueOf(jsonInfo.optInt("km2EveningLessonLimit")));
							
							sub3am.setText(String.valueOf(jsonInfo.optInt("km3MorningLessonLimit")));
							sub3pm.setText(String.valueOf(jsonInfo.optInt("km3AfternoonLessonLimit")));
							sub3nt.setText(String.valueOf(jsonInfo.optInt("km3EveningLessonLimit")));
							
							setTotalNum();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally{
						if(MyDialog.isShowing()){
							MyDialog.dismiss();
						}
					}
				}
			}, dismissOnError);
		}
	}

	/** 网络错误时关闭加载提示 */
	private final Response.ErrorListener dismissOnError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (MyDialog.isShowing()) {
				MyDialog.dismiss();
			}
		}
	};

	/**
	 * Binds all views, routes the submit button to performSubmit and makes this activity the focus
	 * listener of all six inputs so totals refresh on blur.
	 */
	private void initWidgets() {
		
		btnSubmit = (Button) findViewById(R.id.booksetting_btn_submit);
		
		sub2Num = (TextView) findViewById(R.id.booksetting_limit_sub2);
		
		sub3Num = (TextView) findViewById(R.id.booksetting_limit_sub3);
		
		sub2amtime = (TextView) findViewById(R.id.booksetting_tv_amtime_sub2);
		
		sub2pmtime = (TextView) findViewById(R.id.booksetting_tv_pmtime_sub2);
		
		sub2nttime = (TextView) findViewById(R.id.booksetting_tv_nighttime_sub2);
		
		sub3amtime = (TextView) findViewById(R.id.booksetting_tv_amtime_sub3);
		
		sub3pmtime = (TextView) findViewById(R.id.booksetting_tv_pmtime_sub3);
		
		sub3nttime = (TextView) findViewById(R.id.booksetting_tv_nighttime_sub3);
		
		sub2am = (EditText) findViewById(R.id.booksetting_edit_sub2_amnum);
		
		sub2pm = (EditText) findViewById(R.id.booksetting_edit_sub2_pmnum);
		
		sub2nt = (EditText) findViewById(R.id.booksetting_edit_sub2_nightnum);
		
		sub3am = (EditText) findViewById(R.id.booksetting_edit_sub3_amnum);
		
		sub3pm = (EditText) findViewById(R.id.booksetting_edit_sub3_pmnum);
		
		sub3nt = (EditText) findViewById(R.id.booksetting_edit_sub3_nightnum);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performSubmit();
			}
			
		});
		
		sub2am.setOnFocusChangeListener(this);
		sub2pm.setOnFocusChangeListener(this);
		sub2nt.setOnFocusChangeListener(this);
		
		sub3am.setOnFocusChangeListener(this);
		sub3pm.setOnFocusChangeListener(this);
		sub3nt.setOnFocusChangeListener(this);
	}

	/**
	 * 提交数据
	 */
	private final void performSubmit() {
		
		// Field text is sent as typed; an empty field is sent as an empty string.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("km2MorningLessonLimit", sub2am.getText().toString());
		params.put("km2AfternoonLessonLimit", sub2pm.getText().toString());
		params.put("km2EveningLessonLimit", sub2nt.getText().toString());
		
		params.put("km3MorningLessonLimit", sub3am.getText().toString());
		params.put("km3AfternoonLessonLimit", sub3pm.getText().toString());
		params.put("km3EveningLessonLimit", sub3nt.getText().toString());
		
		// Reuses the dialog created in onCreate.
		if (!MyDialog.isShowing()) {
			MyDialog.show();
		}
		if(tag==1){
			// On success the activity finishes; a bad result only closes the dialog and keeps the
			// screen open for another try.
			NetUtil.requestStringData("/cohMobile/orderConfig", params, new ResponseListener() {
				@Override
				protected void onSuccess(String responseString) {
					Uis.toastShort(AppointSettingActivity.this, "修改成功");
					// 消除动画提示
					if (MyDialog.isShowing()) {
						MyDialog.dismiss();
					}
					AppointSettingActivity.this.finish();
				}
	
				@Override
				protected void onReturnBadResult(int errorCode, String msg) {
					// 消除动画提示
					if (MyDialog.isShowing()) {
						MyDialog.dismiss();
					}
				}
			}, dismissOnError);
		}else{
			
			// The date is added only on this path, after the six limits.
			params.put("time", date);
			NetUtil.requestStringData("/cohMobile/updateCourseArrangementInfo", params, new Response.Listener<String>(){

				@Override
				public void onResponse(String responseString) {
					
					try {
						JSONObject jsonObj = new JSONObject(responseString);
						// Only status 1 toasts and finishes; any other status closes the dialog in
						// finally with no message, and a missing status key throws JSONException,
						// which is caught.
						if (jsonObj.getInt("status") == 1) {
							Uis.toastShort(AppointSettingActivity.this, "修改成功");
							// 消除动画提示
							if (MyDialog.isShowing()) {
								MyDialog.dismiss();
							}
							AppointSettingActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}
					}
				}
			}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					if (MyDialog.isShowing()) {
						MyDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {// 输入框失去焦点时刷新名额总数
			setTotalNum();
		}
	}
	
	/**
	 * Rebuilds each total label as "共", a highlighted number, then "人"; for example inputs 3, 2
	 * and an empty field give "共5人".
	 */
	private void setTotalNum() {
		sub2Num.setText("共");
		int totalSub2Num = getNum(sub2am.getText().toString()) + getNum(sub2pm.getText().toString()) + getNum(sub2nt.getText().toString());
		sub2Num.append(getTextAppearanceSpan(this, totalSub2Num + "", 1.0f));
		sub2Num.append("人");
		
		sub3Num.setText("共");
		int totalSub3Num = getNum(sub3am.getText().toString()) + getNum(sub3pm.getText().toString()) + getNum(sub3nt.getText().toString());
		sub3Num.append(getTextAppearanceSpan(this, totalSub3Num + "", 1.0f));
		sub3Num.append("人");
	}

	/**
	 * An empty field counts as 0; any other text goes through Integer.parseInt, so "12" gives 12.
	 */
	private int getNum(String str) {
		Log.i(TAG, str);
		if(str.equals("")){
			return 0;
		}
		return Integer.parseInt(str);
	}
	
	/**
	 * 生成加粗、主题色的文字，空字符串返回 null
	 * 
	 * @param size
	 *            字体相对当前大小的倍数
	 */
	public SpannableString getTextAppearanceSpan(Context context, String text,
			float size) {

		// setTotalNum always passes the digits of a sum, so it never takes this null branch.
		if (text.equals("")) {
			return null;
		} else {
			// 设置文本属性
			SpannableString spanString = new SpannableString(text);
			// StyleSpan(Typeface.BOLD) 表示加粗
			StyleSpan boldspan = new StyleSpan(Typeface.BOLD);
			// 主题色
			ForegroundColorSpan colorspan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.main_color));
			// 设置字体状态
			spanString.setSpan(boldspan, 0, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置字体颜色
			spanString.setSpan(colorspan, 0, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 字体相对当前大小size倍显示
			spanString.setSpan(new RelativeSizeSpan(size), 0, text.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// Bold, colour and size spans all cover the whole text; the size 1.0f used by
			// setTotalNum keeps the current size.
			return spanString;
		}

	}
}
