/*
 * Flattens a list of course categories into one list view. Each AppInfoS contributes
 * getItemCount() rows: its first row is a header (view type 0) with the category title and booking
 * counts, and the rest are student rows (type 1). getItem, getItemViewType, getCustCount,
 * getToatCount and getIListitem all map a global position the same way. They walk the categories,
 * subtracting each one's size until the position falls inside one. Student rows offer a syllabus
 * dialog and a direct phone call.
 */
package com.sylavan.coachside.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.view.RoundImageView;
import com.sylavan.coachside.vo.AppInfoS;
import com.sylavan.coachside.vo.Students;
import com.sylavan.coachside.web.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @说明 课程列表的统计信息
 * */

public class ListAdapter extends BaseAdapter {

	Context context;
	private List<AppInfoS> list = new ArrayList<AppInfoS>();
	private LayoutInflater inflater;
	AlertDialog dialog = null;
	/**
	 * Number of view types reported to the list. It starts at 4 and is replaced by addList's count
	 * or by setTypeCount.
	 */
	private int cont = 4;
	/**
	 * A value of 1 makes headers show both booked and limit counts; any other value shows booked
	 * only.
	 */
	private int coachtype;

	public ListAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	/**
	 * @说明 适配器添加数据
	 * @param li
	 *            课程参数
	 * @param count
	 *            存放类别数据的数量
	 */

	public void addList(List<AppInfoS> li, int count, int coachType) {
		// A null list is ignored and the old rows stay. Otherwise the rows, type count and coach
		// type are all replaced together.
		if (li != null) {
			list.clear();
			list.addAll(li);
			cont = count;
			coachtype = coachType;
			notifyDataSetChanged();
		}
	}

	/**
	 * @说明 获取总的数据总量
	 */

	@Override
	public int getCount() {
		int count = 0;
		if (list != null) {
			for (AppInfoS info : list) {
				count += info.getItemCount();
			}
			return count;
		} else {
			return 0;
		}
	}

	/**
	 * @说明 根据position对这个类别下标进行定位GrideView的加载项
	 * @param postion
	 *            GrideView中的索引
	 */

	@Override
	public Object getItem(int postion) {
		if (list == null || postion < 0 || postion > getCount())
			return null;
		// Example with categories of sizes 3 and 2: position 4 gives index 4, which is not below
		// 3. The offset becomes 3, and index 1 selects the second category's row 1.
		int index = postion;
		int infoFirstIndex = 0;
		for (AppInfoS info : list) {
			int size = info.getItemCount();
			index = postion - infoFirstIndex;
			if (index < size) {
				return info.getItem(index);
			}
			infoFirstIndex += size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @说明 将多个ListVIew集合到一个listView中，想把每个AppinfoS中的每个list集合到一个整体listView中
	 * @see #getViewTypeCount()
	 * @return 0类别listView ，1内容标签项视图
	 */

	@Override
	public int getItemViewType(int position) {

		if (list == null || position < 0 || position > getCount())
			return 1;
		int index = position;
		int infoFirstIndex = 0;
		for (AppInfoS info : list) {
			int size = info.getItemCount();
			index = position - infoFirstIndex;
			// Only local index 0 of a category is a header. With sizes 3 and 2, positions 0 and 3
			// are headers and the rest are content rows.
			if (index == 0) {
				return 0;
			}
			infoFirstIndex += size;
		}
		return 1;
	}

	/**
	 * @说明 适配器类型总的数量AppinfoS类数据集合的数量(类别的数量)
	 */

	@Override
	public int getViewTypeCount() {
		// Never below 2: a header (type 0) and its content rows (type 1) are two types even when
		// there is a single category.
		return cont >= 2 ? cont : 2;
	}

	/**
	 * @说明 对cont的值进行重置
	 * @param cont
	 *            全部课程类别的数量
	 */

	public void setTypeCount(int cont) {
		this.cont = cont;
	}

	/**
	 * 获取已约的人数
	 * 
	 * @param position
	 * @return
	 */
	public int getCustCount(int position) {
		if (list == null || position < 0 || position > getCount()) {
			return -1;
		}
		int index = position;
		int infoFirstIndex = 0;
		for (AppInfoS info : list) {
			int size = info.getItemCount();
			index = position - infoFirstIndex;
			// Counts come only from a header position. A content row falls through every category
			// and yields 0; an out-of-range position yields -1.
			if (index == 0) {
				return info.getCustemcount();
			}
			infoFirstIndex += size;
		}
		return 0;
	}

	/**
	 * 获取限约总人数
	 * 
	 * @param position
	 * @return
	 */
	public int getToatCount(int position) {
		if (list == null || position < 0 || position > getCount()) {
			return -1;
		}
		int index = position;
		int infoFirstIndex = 0;
		for (AppInfoS info : list) {
			int size = info.getItemCount();
			index = position - infoFirstIndex;
			// Same walk as getCustCount but returns the category's limit, so the same 0 and -1
			// cases apply.
			if (index == 0) {
				return info.getTotalcount();
			}
			infoFirstIndex += size;
		}
		return 0;
	}

	/**
	 * 获取item对象
	 * 
	 * @param postion
	 * @return
	 */
	public Object getIListitem(int postion) {
		if (list == null || postion < 0 || postion > getCount())
			return null;
		int index = postion;
		int infoFirstIndex = 0;
		for (AppInfoS info : list) {
			int size = info.getItemCount();
			index = postion - infoFirstIndex;
			// Same mapping as getItem, but reads the category's getListItem instead of getItem.
			if (index < size) {
				return info.getListItem(index);
			}
			infoFirstIndex += size;
		}
		return null;
	}

	/**
	 * @see #getItemViewType(int)
	 * @说明 根据类型加载相应的创建方式
	 * @param position
	 *            当前类别的标识
	 */

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// When cont is below 1, no row is built and null is returned.
		if (cont >= 1) {
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.pro_item, null);
				}
				TextView tv1 = (TextView) convertView.findViewById(R.id.pro_item_title);
				TextView tv2 = (TextView) convertView.findViewById(R.id.pro_item_count);

				// The header's text is the category's index-0 entry, joined through string
				// concatenation, so a null shows as the word null.
				tv1.setText(getItem(position) + "");
				if (coachtype == 1) {
					tv2.setText("已约" + getCustCount(position) + "/限约" + getToatCount(position));
				} else {
					tv2.setText("已约" + getCustCount(position));
				}

			} else if (getItemViewType(position) == 1) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.pro_item1, null);
				}
				TextView tv1 = (TextView) convertView.findViewById(R.id.pro_item1_tv1);
				TextView tv2 = (TextView) convertView.findViewById(R.id.pro_item1_tv2);
				TextView tv3 = (TextView) convertView.findViewById(R.id.pro_item1_tv3);
				RoundImageView img = (RoundImageView) convertView.findViewById(R.id.student_img);
				ImageView imgstr = (ImageView)convertView.findViewById(R.id.student_imgs);
				// Content rows assume info.getItem returns a Students object for every index past
				// 0; the cast fails otherwise.
				tv1.setText(((Students) getItem(position)).getStuName() + "");
				
				// Loads the avatar from a fixed server base plus the student's relative path, with
				// self_head as the placeholder.
				NetUtil.requestLoadImage(img, "http://203.0.113.10:8087" + ((Students) getItem(position)).getPath(), R.drawable.self_head);
				
				// Only students of coach type 0 get a teaching time and a syllabus link, which
				// opens a dialog showing getTeachContent.
				if (((Students) getItem(position)).getCoachType() == 0) {
					tv2.setText(((Students) getItem(position)).getTeachTime() + "");
					tv3.setText("教学大纲");
					tv3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is kept in a field so the inner button listener can
							// dismiss it. Each click replaces the stored dialog.
							dialog = new AlertDialog.Builder(context).create();// 创建构造器 
							LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View vs = inflater.inflate(R.layout.dagang, null);
							TextView da_tv = (TextView) vs.findViewById(R.id.da_tv);
							Button da_bt = (Button) vs.findViewById(R.id.da_bt);
							da_tv.setText(((Students) getItem(position)).getTeachContent() + "");
							da_bt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									dialog.dismiss();
								}
							});
							dialog.setView(vs, 0, 0, 0, 0);
							dialog.show();
							// Window size is set after show(): full screen width, height fitting
							// the content, and 20-pixel side padding on the decor view.
							Window win=dialog.getWindow();
							win.getDecorView().setPadding(20, 0, 20,0); 
							
							WindowManager.LayoutParams lp =win.getAttributes();
							lp.width =WindowManager.LayoutParams.MATCH_PARENT;
							lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
							win.setAttributes(lp);
						}
					});
				}
				///打电话
				imgstr.setBackgroundResource(R.drawable.phone);
				imgstr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials at once with no confirm screen and needs the
						// CALL_PHONE permission.
						Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + ((Students) getItem(position)).getPhone()));   
						context.startActivity(phoneIntent);
					}
				});
			}
			itemView = convertView;
		}
		return itemView;
	}
}
