/*
 * Shows the signed-in coach's profile and lets the coach change the avatar or log out. On creation
 * it binds the views and runs SelfAsyncTask, which sends the stored coachId, type 3 and the mobile
 * flag to the server, then fills the text fields, rating bar and avatar from the returned map.
 * Tapping the avatar starts a chain of activity results: a camera shot or album pick, then a
 * square crop, then the cropped bitmap is written over the shared temporary avatar.jpg and
 * uploaded while a progress dialog tracks the upload. Logout runs OutAsyncTask, which opens
 * LoginActivity only when the server reply's code is 0.
 */
package com.sylavan.coachside.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.BitmapUtil;
import com.sylavan.coachside.until.FileUtil;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.until.Uris;
import com.sylavan.coachside.view.RoundImageView;
import com.sylavan.coachside.web.HttpUntil;
import com.sylavan.coachside.web.NetUtil;
import com.sylavan.coachside.web.ResponseParser;
import com.sylavan.coachside.web.Uis;
import com.sylavan.coachside.web.UploadResponseListener;
import com.sylavan.coachside.web.WebHttpTool;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MySelfActivity extends BaseActivity {
	private TextView self_carname, self_carnum, self_count, self_having_count,
	     self_nohaving_count, self_counts, self_type, self_project,self_salery,
			self_chakan;
	private RoundImageView self_heder;
	private TextView self_name;
	private RatingBar self_ratinbar;
	private LinearLayout self_linear;
	private Button out_btn;
	private HandlerUntil handlerUntil;
	/**
	 * content and cid are parallel arrays: the label at index i is shown when the trainSubject
	 * returned by the server equals cid[i], so a value of "2" selects index 1; both arrays must
	 * keep the same length and order.
	 */
	private String[] content = { "全部", "科目二", "科目三" };
	private String[] cid = { "2,3", "2", "3" };
	private ProgressDialog MyDialog;
	/**
	 * These request codes tell onActivityResult which of the three steps returned, so their values
	 * must stay distinct.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 8193;
	private static final int REQUEST_CODE_FROM_ALBUM = 8449;
	private static final int REQUEST_CODE_CROP_PHOTO = 8705;
	/**
	 * Holds the uri from the last successful upload; the same value is also stored in prefs under
	 * "coachPath".
	 */
	private String head_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_activity);
		initSelfViews();
		// The profile load starts only after initSelfViews, because onPostExecute writes into the
		// view fields bound there.
		new SelfAsyncTask().execute("");
	}

	private void initSelfViews() {
		handlerUntil = HandlerUntil.getHandler(this);
		self_chakan = (TextView) findViewById(R.id.self_chakan);
		self_linear = (LinearLayout) findViewById(R.id.self_linear);
		
		out_btn = (Button) findViewById(R.id.out_btn);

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
		self_salery = (TextView) findViewById(R.id.self_salery);
		//退出
		out_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new OutAsyncTask().execute("");

			}
		});
		//收入
		self_chakan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MySelfActivity.this,ToalsActivity.class);
				startActivity(intent);
				
			}
		});
        //头像
		self_heder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePhotoOrFromAlbum();
				
			}
		});
	}
	private void takePhotoOrFromAlbum() {
		// 选择本地照片或者拍照
		new AlertDialog.Builder(this)
				.setTitle(R.string.str_register_photo_select_source)
				.setItems(R.array.str_register_photo_source,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 0 of the source array opens the camera and any other
								// choice opens the album picker; the camera writes straight into
								// avatar.jpg, so the take-photo result reads that file back
								// instead of the returned intent.
								if (which == 0) {
									// 将拍照那一张图片临时保存，直到上传成功
									Uri imageUri = Uri
											.fromFile(getAvatarFile());
									Intent openCameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									openCameraIntent.putExtra(
											MediaStore.EXTRA_OUTPUT, imageUri);
									startActivityForResult(openCameraIntent,
											REQUEST_CODE_TAKE_PHOTO);
								} else {
									Intent openAlbumIntent = new Intent(
											Intent.ACTION_GET_CONTENT);
									openAlbumIntent.setType("image/*");
									startActivityForResult(openAlbumIntent,
											REQUEST_CODE_FROM_ALBUM);
								}
							}

						}).create().show();
	}
	/**
	 * Returns the fixed avatar.jpg in the temporary photo directory, creating the directory and an
	 * empty file when either is missing; the camera, crop-save and upload steps all use this one
	 * path, so each new pick overwrites the last. A creation failure is only logged and the File
	 * is still returned.
	 */
	private File getAvatarFile() {
		File avatarFile = new File(FileUtil.getTemporaryPhotoPath(),
				"avatar.jpg");
		if (!avatarFile.exists()) {
			avatarFile.getParentFile().mkdirs();
			try {
				avatarFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return avatarFile;
	}
	
	// 获取相册或拍照的图片Activity视图返回结果
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.i("LOG_TAG", "requestCode=" + requestCode + ", resultCode="
					+ resultCode);
			// Cancelled or failed results fall through untouched, leaving the current avatar as it
			// is.
			if (resultCode == Activity.RESULT_OK) {
				// extra data from camera or album view
				switch (requestCode) {
				case REQUEST_CODE_TAKE_PHOTO: {
					File avatarFile = getAvatarFile();
					cropPhoto(avatarFile);
					break;
				}
				case REQUEST_CODE_FROM_ALBUM: {
					// The album hands back a content URI, which Uris resolves to a real file path
					// so cropPhoto can take a File in both cases.
					Uri selectedImageUri = data.getData();
					File selectedImage = new File(
							Uris.getImageFileRealPath(this, selectedImageUri));
					cropPhoto(selectedImage);
					break;
				}
				case REQUEST_CODE_CROP_PHOTO: {
					// The crop result arrives as the "data" bitmap extra because cropPhoto asked
					// for return-data.
					Bitmap cropedBitmap = data.getParcelableExtra("data");
					self_heder.setImageBitmap(cropedBitmap);
					// Writing the crop over avatar.jpg at the configured JPEG quality makes the
					// upload below send the cropped image rather than the full photo.
					BitmapUtil.saveBitmapToFile(
							getAvatarFile().getAbsolutePath(), cropedBitmap,
							Bitmap.CompressFormat.JPEG, getResources().getInteger(
									R.integer.avatar_file_compress_quality),this);

					// 上传头像
					File cropAvatarFile = getAvatarFile();
					uploadPhoto(cropAvatarFile);
					break;
				}
				default:
					break;
				}
			}
		}
		/**
		 * Shows a progress dialog and then uploads the file; the listener rewrites the dialog's
		 * percentage as bytes go out and dismisses it on both success and error.
		 */
		private void uploadPhoto(File avatarFile) {
			MyDialog = ProgressDialog.show(MySelfActivity.this,"提示", " 头像上传中... "
					, true);
			if (!MyDialog.isShowing()) {
				MyDialog.show();
			}
			NetUtil.requestUploadFile(MySelfActivity.this, avatarFile,
					"http://203.0.113.1:8087/coach/updateCohHead",
					new UploadResponseListener() {

						@Override
						public void onError(int httpCode) {
							Log.i("code", String.valueOf(httpCode));
							Log.i("LOG_TAG", "upload fail!");
							// On error the avatar background is reset to the default drawable and
							// the user is asked to pick again.
							if (MyDialog.isShowing()) {
								MyDialog.dismiss();
							}
							Uis.toastShort(MySelfActivity.this,
									"上传失败，请重新选择图片");
							self_heder
									.setBackgroundResource(R.drawable.default_personal_avatar);
						}

						public void onSuccess(String resultData) {
							Toast.makeText(MySelfActivity.this, resultData, Toast.LENGTH_LONG).show();
							// The response's "uri" field is kept in head_url and in prefs, then
							// the avatar is reloaded from the server base joined with that stored
							// path.
							String url = ResponseParser.getStringFromResult(
									resultData, "uri");
							head_url = url;
							Prefs.setString(MySelfActivity.this, "coachPath", url);
							NetUtil.requestLoadImage(self_heder,"http://203.0.113.1:8087"
									+ Prefs.getString(MySelfActivity.this, "coachPath"),
									R.drawable.default_personal_avatar);
							Log.i("LOG_TAG", "avatar upload completed." + url);
							if (MyDialog.isShowing()) {
								MyDialog.dismiss();
							}

						}

						@Override
						public void onProgressChanged(int progress) {
							Log.i("LOG_TAG", "uploading...finished " + progress
									+ "%");
							if (MyDialog.isShowing()) {
								MyDialog.setMessage(" 头像上传中... " + progress + "%");
							}
						}
					});
		}
		// 裁剪照片的方法
		private void cropPhoto(File avatarFile) {
			// Asks a crop activity for a 1:1 selection scaled to avatar_width by avatar_height
			// from resources; return-data true makes the result come back as a bitmap extra, which
			// the crop branch of onActivityResult reads.
			Uri mUri = Uri.fromFile(avatarFile);
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(mUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra(
					"outputX",
					getResources()
							.getInteger(R.integer.avatar_width));// 输出图片大小
			intent.putExtra(
					"outputY",
					getResources()
							.getInteger(R.integer.avatar_height));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
		}
		/**
		 * A back key press opens CalendarActivity and returns false without calling super, so back
		 * does not finish this activity; any other key gets the default handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			boolean value = false;

			// 是否触发按键为back键
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_BACK)) {

				Intent intents = new Intent(this, CalendarActivity.class);
				startActivity(intents);

			} else {
				value = super.onKeyDown(keyCode, event);
			}

			return value;

		}
	class SelfAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {
		private HttpUntil httpUntil = new HttpUntil();

		public SelfAsyncTask() {
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			NameValuePair type = new BasicNameValuePair("type", "3");
			// The coach id is the int stored under "coachId", sent as text, so an id of 12 becomes
			// "12".
			NameValuePair id = new BasicNameValuePair("id", Prefs.getInt(MySelfActivity.this, "coachId") + "");
			NameValuePair flag = new BasicNameValuePair("mobileFlag",
					Const.getFlag(MySelfActivity.this));
			return httpUntil.getCoachsMessForWeb(MySelfActivity.this,
					handlerUntil, "http://203.0.113.1:8087/coach/queryCoachMapInfo", type, flag, id);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A null result leaves every view as laid out.
			if (result == null) {
				return;
			}
			// Each key read here is dereferenced directly with toString, so the map is expected to
			// hold every one of them.
			self_name.setText(result.get("name").toString());
			self_count.setText(result.get("score").toString());
			self_having_count.setText(result.get("H2").toString());
			self_nohaving_count.setText(result.get("H1").toString());
			self_counts.setText(result.get("stuNum").toString());
			self_type.setText(result.get("trainType").toString());
			// If trainSubject matches no cid entry, self_project keeps its layout text.
			for (int i = 0; i < content.length; i++) {
				if (result.get("trainSubject").toString().equals(cid[i])) {
					self_project.setText(content[i]);
				}
			}
			self_carname.setText(result.get("carBrand").toString());
			self_carnum.setText(result.get("carNum").toString());
			// An empty score shows "0" and leaves the rating bar alone; otherwise the score is
			// parsed as a float for the stars, so "4.5" gives 4.5.
			if (result.get("score").toString().equals(null)|| result.get("score").toString().equals("")) {
				self_count.setText("0");
			}else{
				self_count.setText(result.get("score").toString());
				self_ratinbar.setRating(Float.parseFloat(result.get("score")
						.toString()));

			}

			// The returned path is appended to the server base, with self_head as the placeholder
			// drawable.
			NetUtil.requestLoadImage(self_heder, "http://203.0.113.1:8087" + result.get("path"),
					R.drawable.self_head);
		}
	}

	/**
	 * Sends the logout request and reduces the reply to its integer code: a reply that is not
	 * valid JSON gives -1, and a reply with no "code" key gives 0 through optInt.
	 */
	class OutAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Integer code;
			NameValuePair flag = new BasicNameValuePair("mobileFlag",
					Const.getFlag(MySelfActivity.this));
			NameValuePair type = new BasicNameValuePair("type", "3");
			String reply = new WebHttpTool().sendMessageToWeb(MySelfActivity.this,
					handlerUntil, "http://203.0.113.1:8087/mobileLogout", flag, type);
			try {
				JSONObject jRoot = new JSONObject(reply);
				code = jRoot.optInt("code");
			} catch (JSONException e) {
				code = -1;
				e.printStackTrace();
			}

			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only code 0 clears the flag through Const.setFlag and sends the user to
			// LoginActivity through getIntent.
			if (result == 0) {
				Const.setFlag();
				getIntent(MySelfActivity.this, LoginActivity.class);

			}
		}
	}
}
