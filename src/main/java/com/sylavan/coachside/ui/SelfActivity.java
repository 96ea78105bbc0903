/*
 * Shows the signed-in coach's profile and offers logout. Each resume runs a SelfAsyncTask, which
 * posts the coach id and mobile flag from Prefs. It fills the name, score, rating, fee counts,
 * student count, training type, subject and car fields from the returned map, then loads the
 * avatar image. Tapping the avatar opens MessageEditActivity. The logout button runs an
 * OutAsyncTask, which posts the mobile flag and moves on to LoginActivity only when the reply
 * carries code 0.
 */
package com.sylavan.coachside.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.view.RoundImageView;
import com.sylavan.coachside.web.HttpUntil;
import com.sylavan.coachside.web.NetUtil;
import com.sylavan.coachside.web.WebHttpTool;

import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfActivity extends BaseActivity {
	
	private HandlerUntil handlerUntil;
	private RoundImageView self_heder;
	private TextView self_name;
	private TextView self_count; //总成绩
	private RatingBar self_ratinbar; //成绩打分
	private TextView self_having_count; //获得学时费
	private TextView self_nohaving_count;
	private TextView self_type;
	private TextView self_project;
	private TextView self_counts;  //学员总数
	private TextView self_carname;
	private TextView self_carnum;//车牌号
	private Button out_btn;
	/**
	 * Labels paired by index with cid: a trainSubject equal to cid[i] is shown as content[i], so
	 * "2,3" maps to the first label and "2" and "3" map to the single subjects.
	 */
	private String[] content = new String[]{ "全部","科目二", "科目三"};
	private String[] cid = new String[]{ "2,3" ,"2", "3"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_activity);
		initview();
		
	}
	private void initview() {
		
		out_btn = (Button) findViewById(R.id.out_btn);
		handlerUntil = HandlerUntil.getHandler(this);
		self_heder = (RoundImageView) findViewById(R.id.self_heder);
		self_name = (TextView) findViewById(R.id.self_name);
		self_count = (TextView) findViewById(R.id.self_count);
		self_having_count = (TextView) findViewById(R.id.self_having_count);
		self_nohaving_count = (TextView) findViewById(R.id.self_nohaving_count);
		self_counts = (TextView) findViewById(R.id.self_counts);
		self_type = (TextView) findViewById(R.id.self_type);
		self_project = (TextView) findViewById(R.id.self_project);
		self_carname = (TextView) findViewById(R.id.self_carname);
		self_carnum = (TextView) findViewById(R.id.self_carnum);
		self_ratinbar = (RatingBar) findViewById(R.id.self_ratinbar);
		self_heder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The avatar tap opens MessageEditActivity with the extra "jj" set to "jj".
				Intent intent = new Intent(SelfActivity.this,MessageEditActivity.class);
				intent.putExtra("jj", "jj");
				startActivity(intent);
			}
		});
		out_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				OutAsyncTask  asyncTask = new OutAsyncTask();
				asyncTask.execute("");
				
			}
		});
		
		
	}
	

	@Override
	protected void onResume() {
		// Runs on every resume, so the profile is fetched again after the user returns from
		// another screen.
		SelfAsyncTask asyncTask = new SelfAsyncTask();
		asyncTask.execute("");
		super.onResume();
	}
	/**
	 * 
	 * <pre>
	 * 功能描述: 员工信息异步加载
	 * 使用方法:  新建SelfAsyncTask对象，直接execute()
	 */
class SelfAsyncTask extends AsyncTask<String, Void, Map<String,Object>>{
	private HttpUntil httpUntil = new HttpUntil();
		@Override
		protected Map<String, Object> doInBackground(String... params) {		
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			// The coach id stored in Prefs is sent as text under "id", with a fixed type of 3.
			BasicNameValuePair id = new BasicNameValuePair("id", Prefs.getInt(SelfActivity.this, "coachId") + "");
			BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag", Const.getFlag(SelfActivity.this));
				Map<String, Object> data = httpUntil.getCoachsMessForWeb(SelfActivity.this, handlerUntil, "http://203.0.113.10:8087/coach/queryCoachMapInfo", type,mobileFlag,id);
			return data;
		}
		@Override
		protected void onPreExecute() {
			getShortToast("正在获取信息,请稍等!");
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Map<String,Object> data) {
			super.onPostExecute(data);
			// Every key read below is expected to be in the map, since calling toString on a
			// missing entry fails.
			if (data != null) {
				self_name.setText(data.get("name").toString());
				self_count.setText(data.get("score").toString());
				self_having_count.setText(data.get("H2").toString());
				self_nohaving_count.setText(data.get("H1").toString());
				self_counts.setText(data.get("stuNum").toString());
				self_type.setText(data.get("trainType").toString());
				// Tries every pair; if trainSubject matches none, the subject field keeps its
				// earlier text.
				for(int i=0;i<content.length;i++){
					if(data.get("trainSubject").toString().equals(cid[i])){
						self_project.setText(content[i]);
					}
				}
				self_carname.setText(data.get("carBrand").toString());
				self_carnum.setText(data.get("carNum").toString());
				// An empty score shows 0 and leaves the rating bar as it was; any other score text
				// must parse as a float.
				if (!data.get("score").toString().equals(null)&&!data.get("score").toString().equals("")) {
					self_count.setText(data.get("score").toString());
					self_ratinbar.setRating(Float.parseFloat(data.get("score").toString()));
				}else {
					self_count.setText("0");
				}
				// The avatar path from the map is appended to the server base, and the default
				// avatar resource is passed along.
				NetUtil.requestLoadImage(self_heder, "http://203.0.113.10:8087"+data.get("path"), R.drawable.default_personal_avatar);
			}
		}
	 }
/**
 * 
 * <pre>
 * 功能描述:退出
 */
	class OutAsyncTask extends AsyncTask<String, Void, Integer>{
		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 when the reply is not valid JSON, so onPostExecute does nothing.
			Integer result = -1;
			BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag", Const.getFlag(SelfActivity.this));
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			WebHttpTool webTool = new WebHttpTool();
			String messForWeb = webTool.sendMessageToWeb(SelfActivity.this, handlerUntil, "http://203.0.113.10:8087/mobileLogout", mobileFlag,type);
			try {
				JSONObject object = new JSONObject(messForWeb);
				 // optInt gives 0 when code is absent or not numeric, and onPostExecute treats
				 // that the same as success.
				 result = object.optInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only code 0 calls Const.setFlag and moves on to LoginActivity; any other value
			// leaves the screen as it is.
			if (result==0) {
				Const.setFlag();
				getIntent(SelfActivity.this, LoginActivity.class);
			}
		}
	}
}
