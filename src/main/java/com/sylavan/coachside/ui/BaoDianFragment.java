/*
 * Shows the training-outline entries for subject 2 or 3 as a fixed local list and opens
 * PeiXunBaoDianActivity with the tapped entry's outLineId. The flag comes from the fragment
 * arguments, and onCreateView rebuilds the list and hands a copy to the adapter. The inner
 * AsyncTask fetches entries through HttpUntil and, when the result is not null, replaces the
 * adapter's contents.
 */
package com.sylavan.coachside.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.web.HttpUntil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class BaoDianFragment extends Fragment {

	private static BaoDianFragment baoDianFragment;

	private BaoDianFragmentAdapter adapter;
	/**
	 * Set in onCreateView and passed to HttpUntil in the AsyncTask's request.
	 */
	HandlerUntil handlerUntil ;

	/** 列表条目：名称和 outLineId **/
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
private int flag; 
	/** For the system, which recreates the fragment with its arguments. */
	public BaoDianFragment() {
	}

	/**
	 * Only flag 2 or 3 fills the list; any other value leaves it empty. The flag is kept in the
	 * arguments too, so a recreated fragment has it.
	 */
	public BaoDianFragment(int flag) {
		this.flag=flag;
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched on each view creation from the hosting activity.
		handlerUntil = HandlerUntil.getHandler(this.getActivity());
		View view = inflater.inflate(R.layout.baodianragment, null);
		ListView baodianfragment_listview = (ListView) view
				.findViewById(R.id.baodianfragment_listview);
		adapter = new BaoDianFragmentAdapter(this.getActivity());
		baodianfragment_listview.setAdapter(adapter);
		// Called on every view creation; getList starts from an empty list, so a recreated view
		// shows each entry once.
		flag = getArguments().getInt("flag");
		getList();
		adapter.addList(list);
		adapter.notifyDataSetChanged();
		
		return view;
	}

	/**
	 * 按科目生成本地固定条目
	 */
	public void getList() {
		// Clearing first keeps repeat calls from adding the same entries again.
		list.clear();
		if(flag==2){
			String[] names = { "基础项目一", "基础项目二", "基础项目三", "倒车入库", "坡道定点停车和起步",
					"侧方停车", "曲线行驶", "直角转弯", "通过单边桥", "综合训练一" };
			// Subject 2 entries get ids 1 to 10, in the order of names.
			for (int i = 1; i <= names.length; i++) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("name", names[i - 1]);
				m.put("outLineId", i+"");
				list.add(m);
			}
		} else if(flag==3){
			String[] names = { "起步,直线行驶", "换挡、跟车、变更车道", "靠边停车",
					"通过路口、人行横道、学校、公共汽车站", "会车、超车", "掉头", "夜间行驶" };
			for (int i = 1; i <= names.length; i++) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("name", names[i - 1]);
				// Subject 3 ids start at 13, so the first entry gets "13" and the seventh "19".
				m.put("outLineId", (i + 12) + "");
				list.add(m);
			}
		}

	}

	class BaoDianFragmentAdapter extends BaseAdapter {
		/**
		 * The adapter's own list; addList copies into it, so later changes to the fragment's list
		 * do not show until addList runs again.
		 */
		private List<Map<String, String>> lit = new ArrayList<Map<String, String>>();

		private LayoutInflater inflater;

		private Context context;

		public BaoDianFragmentAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;

		}

		@Override
		public int getCount() {
			return lit.size();
		}

		@Override
		public Object getItem(int position) {
			return lit.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 给lit 赋值
		 * 
		 */
		public void addList(List<Map<String, String>> li) {
			// A null list is ignored and the current entries stay.
			if (li != null) {
				lit.clear();
				lit.addAll(li);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflates a row only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mytv, null);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.mytev);
			tv.setText(lit.get(position).get("name"));
			// Replaced on each bind, so a recycled row opens the entry at its current position.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(context,
							PeiXunBaoDianActivity.class);
					// The id is passed as a String extra.
					in.putExtra("outLineId", lit.get(position).get("outLineId"));
					context.startActivity(in);
				}
			});

			return convertView;
		}
	}

	class BaoDianFragmentAsyncTask extends
			AsyncTask<String, Void, List<Map<String, String>>> {
		private HttpUntil httpUntil = new HttpUntil();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		public BaoDianFragmentAsyncTask() {
			super();
		}

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			// The request always sends type "3", whatever the fragment's flag is.
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag",
					Const.getFlag(getActivity()));

			List<Map<String, String>> list = null;
			try {
				list = httpUntil.baoDiansendinfo(getActivity(), handlerUntil,
						null, type, mobileFlag);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			if (result != null) {
				adapter.addList(result);
				adapter.notifyDataSetChanged();
			}

		}

	}
}
