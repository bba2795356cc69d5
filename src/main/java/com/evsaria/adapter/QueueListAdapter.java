/*
 * Shows queued customers as list rows with queue number, time, name and phone, head count and a
 * mark. refreshnew replaces the rows and refreshaddall appends them; both also store a state value
 * passed by the caller and trigger a redraw. getView inflates queue_item only when no recycled
 * view is given, sizes it to screen width, and reuses it later through a holder kept in the view's
 * tag.
 */
package com.evsaria.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evsaria.entitys.QueueInfo;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class QueueListAdapter extends  BaseAdapter {

    private List<QueueInfo> list = new ArrayList<QueueInfo>();
	private QueueInfo oInfo;
	private LayoutInflater inflater;
	private Context context;
	private DisplayMetrics mDisplayMetrics;
	private AbsListView.LayoutParams lParams;
	private int state;
    public QueueListAdapter(Context context) {
    	this.context = context;
        inflater = LayoutInflater.from(context);
		mDisplayMetrics=UIUtils.metrics;
		lParams=new AbsListView.LayoutParams(mDisplayMetrics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT);
    }
	public void refreshaddall(List<QueueInfo> _list,int state) {
		// Each call replaces the stored state, even when only appending rows.
		this.state =state;
		list.addAll(_list);
		this.notifyDataSetChanged();
	}
	public void refreshnew(List<QueueInfo> _list,int state) {
		list.clear();
		refreshaddall(_list,state);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public QueueInfo getItem(int position) {
		// An out-of-range position throws from the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.queue_item, null);
			// Set here because inflating with a null parent drops the XML root's layout params;
			// the width is the screen width from UIUtils.metrics.
			convertView.setLayoutParams(lParams);
			vh = new ViewHolder();
			vh.queueNum = (TextView)convertView.findViewById(R.id.queue_num);
			vh.queueTiem = (TextView)convertView.findViewById(R.id.queue_time);
			vh.queueMemberInfo = (TextView)convertView.findViewById(R.id.queue_member_info);
			vh.queueHeadcount = (TextView)convertView.findViewById(R.id.queue_headcount);
			vh.queueFrom = (TextView)convertView.findViewById(R.id.queue_from);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		/*设置内容*/
		vh.queueNum.setText(""+list.get(position).getArrNum());
		vh.queueTiem.setText(list.get(position).getTime());
		String tel = list.get(position).getTel();
		// tel must be non-null, since equals is called on it; the strings NULL and null are shown
		// as blank.
		if(tel.equals("NULL") || tel.equals("null")){
			tel = "";
		}
		// Name and phone share one view separated by a space, e.g. A and 138 give "A 138"; a
		// blanked phone leaves a trailing space.
		vh.queueMemberInfo.setText(list.get(position).getClientName()+" "+tel);
		// The head count is wrapped in the words for "number of people" and "people", e.g. 4 shows
		// as 人数4人.
		vh.queueHeadcount.setText("人数" + list.get(position).getNum()+"人");
		vh.queueFrom.setText(list.get(position).getMark());
		return convertView;
	}
	
	/**
	 * Holds the row's views found once at inflation time.
	 */
	private class ViewHolder{
		private TextView queueNum,queueTiem,queueMemberInfo,queueHeadcount,queueFrom;
		private Button queueOk,queueCancel;
	}
}
