/*
 * A coach edits their profile here: name, car number, training type, course, car brand and avatar.
 * The form is filled either from the cached coach JSON in Prefs or from static fields kept from an
 * earlier visit, depending on the "jj" intent extra. The three selector TextViews open
 * radio-button dialogs, and their choices land in the static fields and the TextViews. Picking an
 * avatar goes camera or album, then crop, then save, then upload. The upload sets head_url, which
 * a save requires. Save runs MessageEditAsyncTask, which posts the form and on success rewrites
 * the cached coach JSON and opens CalendarActivity.
 */
package com.sylavan.coachside.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.BitmapUtil;
import com.sylavan.coachside.until.FileUtil;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.LoadingDialog;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.until.SharedPreferencesUntil;
import com.sylavan.coachside.until.Uris;
import com.sylavan.coachside.view.RoundImageView;
import com.sylavan.coachside.vo.Coachs;
import com.sylavan.coachside.web.HttpUntil;
import com.sylavan.coachside.web.NetUtil;
import com.sylavan.coachside.web.ResponseParser;
import com.sylavan.coachside.web.Uis;
import com.sylavan.coachside.web.UploadResponseListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageEditActivity extends BaseActivity implements TextWatcher {

	private ImageView forgetpw_back_bt;
	private RoundImageView messageedit_img;
	private Button message_commit_bt;
	private EditText coachside_name,mess_car_num;
	private TextView message_spinner_type,message_spinner_content,
	message_spinner_car_name;
	/**
	 * Choice lists for the dialogs. The code indexes radio children by position in these arrays,
	 * so each dialog layout must list its buttons in the same order.
	 */
	private String[] type={"C1","C2","C3","C4"};
	/**
	 * Parallel to cid: content[i] is shown to the user and cid[i] is sent, so index 0 sends "2,3"
	 * and indexes 1 and 2 send "2" and "3".
	 */
	private String[] content={"全部","科目二","科目三"};
	private String[] cid={"2,3","2","3"};
	private String[] names={"桑塔纳","新桑塔纳","三菱","捷达"};
	private HandlerUntil handlerUntil;
	private LoadingDialog loadingDialog;
	private MessageEditAsyncTask messageEditAsyncTask;
	private AlertDialog dialog;
	private View type_view,content_view,names_view;
	private RadioGroup radioGroup;
	/**
	 * Course id that checkMessage sends as trainSubject. It is set by setpre or by the course
	 * dialog and stays null until one of them matches a label.
	 */
	private static String selectedCourseId;

	/**
	 * Static fields outlive this activity instance, so a later launch with an empty "jj" extra
	 * restores these selections and texts in setpre.
	 */
	private static String trainType=null;
	private static String trainSubject=null;
	private static String nameStr=null;
	private static String car_num =null;
	private static String name=null;
	/**
	 * Cached coach record parsed in setpre. onPostExecute mutates it and writes it back to Prefs.
	 */
	private Coachs coachInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageedit_ctivity);
		initview();
	}
	
	
	/**
	 * Views are bound before setpre runs because setpre writes into them.
	 */
	private  void initview(){
		handlerUntil=HandlerUntil.getHandler(this);
		forgetpw_back_bt=(ImageView) findViewById(R.id.forgetpw_back_bt);
		coachside_name=(EditText) findViewById(R.id.coachside_names);
		mess_car_num=(EditText) findViewById(R.id.mess_car_num);
		message_commit_bt=(Button) findViewById(R.id.message_commit_bt);
		message_spinner_type=(TextView) findViewById(R.id.message_spinner_type);
		message_spinner_content=(TextView) findViewById(R.id.message_spinner_content);
		message_spinner_car_name=(TextView) findViewById(R.id.message_spinner_car_name);
		messageedit_img=(RoundImageView) findViewById(R.id.messageedit_img);
		messageedit_img.setOnClickListener(listener);
		message_spinner_type.setOnClickListener(listener);
		message_spinner_content.setOnClickListener(listener);
		message_spinner_car_name.setOnClickListener(listener);
		message_commit_bt.setOnClickListener(listener); 
		forgetpw_back_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button only navigates when the "islogo" pref is 1, the value
				// onPostExecute stores after a successful save. Otherwise the tap does nothing.
				if (Prefs.getInt(MessageEditActivity.this, "islogo")==1) {
					Intent inn=new Intent(MessageEditActivity.this, CalendarActivity.class);
					inn.putExtra("open", "open");
					startActivity(inn);
				}
				
			}
		});
		// setpre runs before the text watchers are attached, so filling the EditTexts does not
		// overwrite the static name and car_num through afterTextChanged.
		setpre();
		coachside_name.addTextChangedListener(this);
		mess_car_num.addTextChangedListener(this);
	}
	
	/**
	 * Fills the form in one of two ways. With an empty "jj" extra it restores the static fields;
	 * otherwise it uses the cached coach JSON and shows the stored avatar.
	 */
	private void setpre() {
	String	js = getIntent().getStringExtra("jj");
	Log.i("jj", js);
	if (js.equals("") || js.equals(null)) {
			// The cached coach record is still what a save rewrites, with its current headPort.
			coachInfo=new Gson().fromJson(Prefs.getString(this, "coachsinfo"), Coachs.class);
			// Only headport is taken from the cache in this branch. head_url stays "", so
			// checkMessage refuses a save until an avatar upload sets it.
			headport=coachInfo.getHeadPort()+"";
			coachside_name.setText(name);
			mess_car_num.setText(car_num);
			// A restored value is shown only if it is one of the known choices. A value not in the
			// array leaves the TextView as the layout set it.
			for (int a = 0; a < names.length; a++) {
				if (names[a].equals(nameStr)) {
					message_spinner_car_name.setText(nameStr);
				}
			}
			// Here trainSubject holds a display label from the dialog, so it is matched against
			// content, and the paired cid becomes the course id.
			for (int b = 0; b < content.length; b++) {
				if (content[b].equals(trainSubject)) {
					message_spinner_content.setText(trainSubject);
					selectedCourseId=cid[b];
				}
			}
			for (int c = 0; c < type.length; c++) {
				if (type[c].equals(trainType)) {
					message_spinner_type.setText(trainType);
				}
			}
		}else{
			String json=Prefs.getString(MessageEditActivity.this, "coachsinfo");
			Gson gson=new Gson();
			Type types=new TypeToken<Coachs>(){}.getType();
			coachInfo=gson.fromJson(json, types);
			Log.i("jj", coachInfo.getName());
			coachside_name.setText(coachInfo.getName());
			mess_car_num.setText(coachInfo.getCarNum());
			// Keeping the cached path in head_url lets a save pass the avatar check without a new
			// upload.
			headport=coachInfo.getHeadPort()+"";
			head_url=coachInfo.getPath();
			Log.i("poath", head_url);
			// The avatar URL is the server base joined with the "coachPath" pref, which
			// uploadPhoto updates. The default avatar drawable covers loading.
			NetUtil.requestLoadImage(messageedit_img,"http://203.0.113.10:8087"+Prefs.getString(this, "coachPath"), R.drawable.default_personal_avatar);
			for (int a = 0; a < names.length; a++) {
				if (coachInfo.getCarBrand().equals(names[a])) {
					message_spinner_car_name.setText(names[a]);
				}
			}
			// The cache stores the course id, not the label, so it is matched against cid. For
			// example, a stored "2" shows content[1] and keeps "2" as selectedCourseId.
			for (int b = 0; b < content.length; b++) {
				if (coachInfo.getTrainSubject().equals(cid[b])) {
					message_spinner_content.setText(content[b]);
				    selectedCourseId=cid[b];
				}
			}
			for (int c = 0; c < type.length; c++) {
				if (coachInfo.getTrainType().equals(type[c])) {
					message_spinner_type.setText(type[c]);
				}
			}
		}
		
	}


	/**
	 * One listener serves all five clickable views and switches on the view id.
	 */
	View.OnClickListener listener=new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A fresh AlertDialog is built on every click and stored in the dialog field. The
				// dismiss buttons inside the dialog layouts close whichever one is current.
				dialog =new AlertDialog.Builder(MessageEditActivity.this).create();
				LayoutInflater layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					switch (v.getId()) {
					case R.id.messageedit_img:
						takePhotoOrFromAlbum();
						break;
					case R.id.message_spinner_type:
						type_view=layoutInflater.inflate(R.layout.type_item, null);
						radioGroup=(RadioGroup) type_view.findViewById(R.id.tyep_selecter);
						// Pre-checks the radio button at the index of the currently shown text, so
						// reopening the dialog shows the current choice.
						for (int x=0; x<type.length; x++) {
							if (type[x].equals(message_spinner_type.getText().toString())) {
								// The check happens before the change listener is attached below,
								// so pre-selecting does not fire checkedChangeListener.
								radioGroup.check(radioGroup.getChildAt(x).getId());
							}
						}
						Button button=(Button) type_view.findViewById(R.id.type_dia_bt);
						button.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						radioGroup.setOnCheckedChangeListener(checkedChangeListener);
						dialog.setView(type_view, 0,0 ,0 ,0);
						dialog.show();
						// The window is widened after show(). The decor padding leaves a side
						// margin around the full-width dialog.
						Window win=dialog.getWindow();
						win.getDecorView().setPadding(30, 0, 30, 0);
						WindowManager.LayoutParams lp = win.getAttributes();			
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						win.setAttributes(lp);
						break;
					case R.id.message_spinner_content:
						content_view=layoutInflater.inflate(R.layout.spinner_item_item, null);
						Button button2=(Button) content_view.findViewById(R.id.content_dia_bt);
						button2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						// The radioGroup field is reassigned for whichever dialog opened last.
						// checkedChangeListener tells groups apart by group id, not by this field.
						radioGroup=(RadioGroup) content_view.findViewById(R.id.content_selecter);
						for (int y=0; y<content.length; y++) {
							if (content[y].equals(message_spinner_content.getText().toString())) {
								radioGroup.check(radioGroup.getChildAt(y).getId());
							}
						}
						radioGroup.setOnCheckedChangeListener(checkedChangeListener);
						dialog.setView(content_view, 0,0 ,0 ,0);
						dialog.show();
						Window win2=dialog.getWindow();
						win2.getDecorView().setPadding(40, 0, 40, 0);
						WindowManager.LayoutParams lp2 = win2.getAttributes();			
						lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
						win2.setAttributes(lp2);
						break;
					case R.id.message_spinner_car_name:
						names_view=layoutInflater.inflate(R.layout.spinner_item, null);
							Button button3=(Button) names_view.findViewById(R.id.names_dia_bt);
							button3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							radioGroup=(RadioGroup) names_view.findViewById(R.id.names_selecter);
							for (int z=0; z<names.length; z++) {
								if (names[z].equals(message_spinner_car_name.getText().toString())) {
									radioGroup.check(radioGroup.getChildAt(z).getId());
								}
							}
							radioGroup.setOnCheckedChangeListener(checkedChangeListener);
							dialog.setView(names_view, 0,0 ,0 ,0);
							dialog.show();
							Window win3=dialog.getWindow();
							win3.getDecorView().setPadding(30, 0, 30, 0);
							WindowManager.LayoutParams lp3 = win3.getAttributes();			
							lp3.width = WindowManager.LayoutParams.MATCH_PARENT;
							lp3.height = WindowManager.LayoutParams.WRAP_CONTENT;
							win3.setAttributes(lp3);
						break;
					// The course is sent as selectedCourseId, the id, while the other four values
					// are the visible texts.
					case R.id.message_commit_bt:
						checkMessage(coachside_name.getText().toString(), mess_car_num.getText().toString(), message_spinner_type.getText().toString(), selectedCourseId, message_spinner_car_name.getText().toString());
						break;
					default:
						break;
					}
		}
	};
	
	/**
	 * Applies a radio choice immediately: it updates the static field and the TextView at once, so
	 * closing the dialog needs no extra step.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener=new RadioGroup.OnCheckedChangeListener() {	
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getId()) {
				case R.id.names_selecter:			
					RadioButton namesbt=(RadioButton) names_view.findViewById(checkedId);
					 nameStr=namesbt.getText().toString();
					 message_spinner_car_name.setText(nameStr);
					break;
				case R.id.content_selecter:
					RadioButton contentbt=(RadioButton) content_view.findViewById(checkedId);
					trainSubject=contentbt.getText().toString();
					message_spinner_content.setText(trainSubject);
					// Label to id mapping. content[1] gives "2", content[2] gives "3", and any
					// other label, including content[0], gives "2,3".
					if (trainSubject.equals(content[1])) {
						selectedCourseId=cid[1];
					}else if (trainSubject.equals(content[2])) {
						selectedCourseId=cid[2];
					}else{
						selectedCourseId=cid[0];
					}
					break;
				case R.id.tyep_selecter:
					RadioButton typebt=(RadioButton) type_view.findViewById(checkedId);
					trainType=typebt.getText().toString();
					message_spinner_type.setText(trainType);
					break;
				default:
					break;
				}
			
		}
	};
	
	/**
	 * Distinct request codes that route results in onActivityResult.
	 */
	private final static int REQUEST_CODE_TAKE_PHOTO = 8193;
	private final static int REQUEST_CODE_FROM_ALBUM = 8449;
	private final static int REQUEST_CODE_CROP_PHOTO = 8705;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("LOG_TAG", "requestCode=" + requestCode + ", resultCode=" + resultCode);

		// Results other than RESULT_OK, such as a cancelled camera or crop, are ignored.
		if (resultCode == RESULT_OK) {
			File origin = null;

			switch (requestCode) {

			// The camera wrote straight into the avatar file through EXTRA_OUTPUT, so that file is
			// what gets cropped.
			case REQUEST_CODE_TAKE_PHOTO:
				origin = getAvatarFile();
				cropPhoto(origin);
				return;

			// Album results arrive as a content Uri. Uris resolves it to a file path so cropPhoto
			// can build a file Uri.
			case REQUEST_CODE_FROM_ALBUM:
				Uri originalUri = data.getData();

				origin = new File(Uris.getImageFileRealPath(this, originalUri));
				cropPhoto(origin);
				break;

			// cropPhoto asks for "return-data", so the cropped image comes back as a Bitmap in the
			// "data" extra.
			case REQUEST_CODE_CROP_PHOTO:
				Bitmap cropedBitmap = data.getParcelableExtra("data");
				messageedit_img.setImageBitmap(cropedBitmap);

				// The bitmap is written over the same avatar.jpg, with quality from resources,
				// before that file is uploaded.
				BitmapUtil.saveBitmapToFile(getAvatarFile().getAbsolutePath(),
						cropedBitmap, Bitmap.CompressFormat.JPEG,
						getResources().getInteger(R.integer.avatar_file_compress_quality),
						MessageEditActivity.this);

				File cropedFile = getAvatarFile();

				uploadPhoto(cropedFile);
				break;

			default:
				break;
			}
		}
	}
	private ProgressDialog MyDialog;
	private String headport;
	/**
	 * Shows a progress dialog and uploads the cropped avatar. On success the returned "uri"
	 * becomes head_url and the "coachPath" pref.
	 */
	private void uploadPhoto(File file) {
                 MyDialog = ProgressDialog.show(MessageEditActivity.this, "提示", " 头像上传中... ", true); 
                	     // ProgressDialog.show already displays the dialog, so this branch only
                	     // runs if it is not showing.
                	     if (!MyDialog.isShowing()) {
						 MyDialog.show();
					}
		NetUtil.requestUploadFile(MessageEditActivity.this, file,"http://203.0.113.10:8087/coach/updateCohHead",
				new UploadResponseListener() {

					@Override
					public void onSuccess(String str) {
						// The server reply is parsed for the "uri" field. That relative path is
						// prefixed with the server base when the image is reloaded.
						String url = ResponseParser.getStringFromResult(str, "uri");
						head_url=url;
						Prefs.setString(MessageEditActivity.this, "coachPath", url);
						NetUtil.requestLoadImage(messageedit_img, "http://203.0.113.10:8087"+Prefs.getString(MessageEditActivity.this, "coachPath"), R.drawable.default_personal_avatar);
						Log.i("LOG_TAG", "avatar upload completed."+url);
						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}
					}

					@Override
					public void onError(int httpCode) {
						Log.i("code",httpCode+"");
						Log.i("LOG_TAG", "upload fail!");
						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}
						Uis.toastShort(MessageEditActivity.this, "上传失败，请重新选择图片");
						// After a failed upload head_url keeps its previous value.
						messageedit_img.setBackgroundResource(R.drawable.default_personal_avatar);
					}

					@Override
					public void onProgressChanged(int hasFinished) {
						// The dialog stays until onSuccess or onError; it only shows the progress.
						Log.i("LOG_TAG", "uploading...finished "+hasFinished+"%");
						if (MyDialog.isShowing()) {
							MyDialog.setMessage(" 头像上传中... "+hasFinished+"%");
						}
					}
				});
	}


	/**
	 * Launches the system crop action on a file Uri with a 1:1 aspect ratio and output size from
	 * resources. The result returns under REQUEST_CODE_CROP_PHOTO.
	 */
	private void cropPhoto(File imgFile) {
		Uri mUri = Uri.fromFile(imgFile);

		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(mUri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX",
				getResources().getInteger(R.integer.avatar_width));
		intent.putExtra("outputY",
				getResources().getInteger(R.integer.avatar_height));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
	}

	/**
	 * Saves the current text into the static fields that setpre restores. The activity watches both
	 * EditTexts from the end of initview, after setpre has filled them.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		car_num =mess_car_num.getText().toString();
		name=coachside_name.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	
	/**
	 * Validates the form, then starts one save. All five values must differ from "", and head_url
	 * must be non-empty and non-null, or a toast explains what is missing.
	 */
	protected void checkMessage(String coachside_name,String mess_car_num,String type,String content,String name) {
		if (!TextUtils.equals(coachside_name, "") && !TextUtils.equals(mess_car_num, "") && !TextUtils.equals(content, "") && !TextUtils.equals(type, "") && !TextUtils.equals(name, "")) {
			if (!TextUtils.equals(head_url, "") && !TextUtils.equals(head_url, null)) {
				// A new task starts only if none exists or the last one has FINISHED, so repeated
				// taps while a save runs are ignored.
				if (messageEditAsyncTask == null || messageEditAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
					messageEditAsyncTask=new MessageEditAsyncTask();
					// Argument order fixes the params indexes in doInBackground: name, car number,
					// type, course id, car brand, head_url, headport.
					messageEditAsyncTask.execute(coachside_name,mess_car_num,type,content,name,head_url,headport);
				}
			}else{
				getShortToast("请上传头像");
			}
		}else{
			getShortToast("输入信息不正确，请重输");
		}
	}
	
	/**
	 * Posts the profile form in the background and, on a 0 result, updates the cached coach record
	 * and moves on to CalendarActivity.
	 */
	class MessageEditAsyncTask extends AsyncTask<String, Void, Integer>{

		private HttpUntil httpUntil = new HttpUntil();
		/**
		 * Copies of the submitted values taken in doInBackground. onPostExecute writes them into
		 * coachInfo only when the save succeeded.
		 */
		String newName,newCarNum,newTrainType,newTrainSubject,newPath,newHeadPort,newCarBrand;
		
		public MessageEditAsyncTask() {
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The loading dialog is dismissed and nulled on every result, so the next onPreExecute
			// creates a new one.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			// coachInfo is the cached coach record that setpre loaded in either "jj" branch.
			if (result == 0) {
				coachInfo.setName(newName);
				coachInfo.setCarNum(newCarNum);
				coachInfo.setTrainType(newTrainType);
				coachInfo.setTrainSubject(newTrainSubject);
				coachInfo.setPath(newPath);
				// newHeadPort comes from headport, which must parse as an int. That holds when it
				// came from getHeadPort()+"".
				coachInfo.setHeadPort(Integer.parseInt(newHeadPort));
				coachInfo.setCarBrand(newCarBrand);
				Gson gson=new Gson();
				Type type=new TypeToken<Coachs>(){}.getType();
				String json=gson.toJson(coachInfo, type);
				// The cached JSON, the coach name and the login flag are all updated, so later
				// launches and the back button see the saved profile.
				Prefs.setString(MessageEditActivity.this, "coachsinfo", json);
				Prefs.setString(MessageEditActivity.this, "coachName", newName);
				getShortToast("修改成功");
				Prefs.setInt(MessageEditActivity.this, "islogo", 1);
				Log.i("logosa", Prefs.getInt(MessageEditActivity.this, "islogo")+"");
				// CalendarActivity gets the current month as "datestr", formatted yyyy-MM:
				// four-digit year, hyphen, two-digit month. This activity then finishes.
				Intent in=new Intent(MessageEditActivity.this, CalendarActivity.class);   
				 Date date = new Date();
			        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			        String datestr=format.format(date);
			        in.putExtra("datestr", datestr);
				startActivity(in);
				MessageEditActivity.this.finish();
			}else {
				getShortToast("修改失败，请重试");
			}
			
			
		}
		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.getLoadingDialog(MessageEditActivity.this);
				loadingDialog.show();
			}
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			newName=params[0];
			newCarNum=params[1];
			newTrainType=params[2];
			newTrainSubject=params[3];
			newPath=params[5];
			newHeadPort=params[6];
			// params[4] is the car brand because checkMessage passes it after the course id.
			newCarBrand=params[4];
			NameValuePair nameValuePair = new BasicNameValuePair("name", params[0]);
			NameValuePair carNumValuePair = new BasicNameValuePair("carNum", params[1]);
			NameValuePair trainTypeValuePair = new BasicNameValuePair("trainType", params[2]);
			NameValuePair trainSubjectValuePair = new BasicNameValuePair("trainSubject", params[3]);
			NameValuePair pathValuePair = new BasicNameValuePair("path", params[5]);
			// "type" is always "3" for this request.
			NameValuePair typeValuePair = new BasicNameValuePair("type", "3");
			NameValuePair headPortValuePair = new BasicNameValuePair("headPort", params[6]);
			NameValuePair carBrandValuePair = new BasicNameValuePair("carBrand", params[4]);
			// The coach id sent is the "username" value from SharedPreferencesUntil, not a field
			// of coachInfo.
			NameValuePair idValuePair = new BasicNameValuePair("id", SharedPreferencesUntil.getInstant(MessageEditActivity.this).getString("username"));
			NameValuePair flagValuePair = new BasicNameValuePair("mobileFlag",Const.getFlag(MessageEditActivity.this));
			return httpUntil.sendMessageToWeb(MessageEditActivity.this, handlerUntil, "http://203.0.113.10:8087/coach/updateCoachInfo", nameValuePair,carNumValuePair,trainTypeValuePair,trainSubjectValuePair,carBrandValuePair,flagValuePair,idValuePair,pathValuePair,typeValuePair,headPortValuePair);
		}
		
	}
	
	/**
	 * Offers the two photo sources from a string array. Item 0 opens the camera and any other item
	 * opens the album picker.
	 */
	private void takePhotoOrFromAlbum() {
		new AlertDialog.Builder(this).setTitle(R.string.str_register_photo_select_source)
		.setItems(R.array.str_register_photo_source, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Uri imageUri = Uri.fromFile(getAvatarFile());
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full image into avatar.jpg, so onActivityResult reads
					// that file, not the intent data.
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PHOTO);
				} else {
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, REQUEST_CODE_FROM_ALBUM);
				}
			}
		}).create().show();
	}
	
	/**
	 * Returns the single temporary avatar file. The camera output and the cropped result both
	 * overwrite it, so only the latest pick is kept.
	 */
	private File getAvatarFile() {
		File target = new File(FileUtil.getTemporaryPhotoPath(), "avatar.jpg");

		if (!target.exists()) {
			// Missing parent folders and the file are created on first use. An IOException is only
			// printed, and the File is returned either way.
			target.getParentFile().mkdirs();
			try {
				target.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return target;
	}
	/**
	 * Server path of the avatar. It is set from the cache in setpre or by a successful upload, and
	 * it must be non-empty before checkMessage starts a save.
	 */
	private String head_url="";
}
