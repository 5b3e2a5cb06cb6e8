package com.draravex.qmyg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draravex.qmyg.po.Info;
import com.draravex.qmyg.utils.RUtil;

import java.util.List;

/**
 * 活动地图列表：列出页面传来的活动，选中一项返回100并带回para_back，返回首页为101
 * 
 * @类名 AxlxActivity
 */
public class AxlxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.layout(this, "main_axlx"));
		final List<Info> infos = Info.getInfos(getIntent().getStringExtra("origns"));

		ListView listView = (ListView) findViewById(RUtil.id(this, "map"));
		// Resource 0 is never inflated because getView is overridden. convertView is reused when
		// the list recycles rows.
		listView.setAdapter(new ArrayAdapter<Info>(this, 0, infos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(RUtil.layout(AxlxActivity.this, "map_item"), parent, false);
				}
				Info info = getItem(position);
				((TextView) convertView.findViewById(RUtil.id(AxlxActivity.this, "info_title"))).setText(info.getTitle());
				((TextView) convertView.findViewById(RUtil.id(AxlxActivity.this, "info_phone"))).setText(info.getPhone());
				((TextView) convertView.findViewById(RUtil.id(AxlxActivity.this, "add_info"))).setText(info.getAddr_name());
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Info travels as an intent extra, so it must stay Serializable or Parcelable.
			// position indexes infos directly because the list has no headers.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转活动详情
				setResult(100, new Intent().putExtra("para_back", infos.get(position)));
				finish();
			}
		});

		findViewById(RUtil.id(this, "back_img")).setOnClickListener(new View.OnClickListener() {
			// Result 101 carries no data, so the caller tells it from 100 by the code alone.
			@Override
			public void onClick(View v) {
				// 返回首页
				setResult(101);
				finish();
			}
		});
	}
}
