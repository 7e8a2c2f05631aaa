/*
 * Shows one forum question followed by its answers, pages through the answers with the refresh
 * view, and posts new answers. Every load first fetches the question detail and then, inside that
 * callback, the answers for the page held in answerPage, so the two requests always run in that
 * order. recyclerBeans holds the question as row 0 and the answers after it, and AnswerListAdapter
 * draws row 0 with its own layout. discuss appends a posted answer locally without reloading.
 */
package com.cyravo.kindergarten.model.grow;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gary.update.RefreshView;
import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.base.activity.MyBaseActivity;
import com.cyravo.kindergarten.model.user.DateUtil;
import com.cyravo.kindergarten.network.BaseProtocol;
import com.cyravo.kindergarten.network.NetworkUtil;
import com.cyravo.kindergarten.network.PostAdapter;
import com.cyravo.kindergarten.protocol.parent.ProAnswerAdd;
import com.cyravo.kindergarten.protocol.parent.ProAnswerListList;
import com.cyravo.kindergarten.protocol.parent.ProQuestionDetail;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.cyravo.kindergarten.util.bean.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemActivity extends MyBaseActivity implements RefreshView.OnHeaderRefreshListener,
		RefreshView.OnFooterRefreshListener {

	ListView listView;
	RefreshView freshview;
	AnswerListAdapter adapter;
	ImageView iv_answer;
	EditText et_answer;
	private String questionId="";
	/**
	 * Row 0 is the question and later rows are answers; the adapter reads this same list.
	 */
	List<RecyclerBean> recyclerBeans = new ArrayList<RecyclerBean>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.item);
		// The question id arrives as the intent extra questionId.
		questionId=getIntent().getStringExtra("questionId");
		listView = (ListView) findViewById(R.id.answer_list);
		iv_answer = (ImageView) findViewById(R.id.iv_forum_discuss);
		et_answer = (EditText) findViewById(R.id.et_forum_content);

		iv_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discuss(v);
			}
		});

		adapter = new AnswerListAdapter();
		listView.setAdapter(adapter);

		freshview = (RefreshView) findViewById(R.id.refresh);

		freshview.setOnHeaderRefreshListener(this);
		freshview.setOnFooterRefreshListener(this);
		// Puts the refresh view into its header-refresh state at start.
		freshview.headerRefreshing();

	}

	/**
	 * Answer page to request; a header refresh resets it to 1 and each footer refresh adds 1.
	 */
	int answerPage=1;

	@Override
	public void onFooterRefresh(RefreshView view) {
		// After the first load, for example, a footer pull requests page 2 and appends its answers
		// below the existing rows.
		answerPage++;
		updateAnswers(answerPage + "");
	}

	@Override
	public void onHeaderRefresh(RefreshView view) {
		answerPage=1;
		updateAnswers(answerPage + "");
	}

	/**
	 * The page argument is not used; the answer request reads the field answerPage. The answer request is
	 * only sent after the question detail comes back with code 0.
	 */
	private void updateAnswers(String page) {
		NetworkUtil.getInstance().requestASyncDialogFg(new ProQuestionDetail(questionId + ""), new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol pro) {
				super.onEndWhileMainThread(pro);
				ProQuestionDetail.ProQuestionDetailResp resp = (ProQuestionDetail.ProQuestionDetailResp) pro.resp;
				if (resp.code == 0) {
					RecyclerBean recyclerBean = new RecyclerBean().setContent(resp.content)
							.setLastTime(resp.lasttime + "").setTitle(resp.title).setId(resp.id);
					// A page-1 load starts again from the question row; a later page adds only its answers.
					if (answerPage == 1) {
						recyclerBeans.clear();
						recyclerBeans.add(recyclerBean);
					}
					adapter.notifyDataSetChanged();
					// Answers are requested only inside the detail callback, after row 0 has been
					// reset for page 1.
					NetworkUtil.getInstance().requestASyncDialogFg(new ProAnswerListList(questionId+"",answerPage+""), new PostAdapter() {
						@Override
						public void onEndWhileMainThread(BaseProtocol pro) {
							super.onEndWhileMainThread(pro);
							ProAnswerListList.ProAnswerListListResp resp = (ProAnswerListList.ProAnswerListListResp) pro.resp;
							Log.i("json", "code:"+resp.code );
							if (resp.code == 0) {
								List<ProAnswerListList.QuestionInfo> proQuestionLists = resp.questions;
								Log.i("json", ""+proQuestionLists);
								// A null answer list leaves the rows as they are; otherwise each
								// answer is appended with only its content and time.
								if (proQuestionLists != null) {
									for (ProAnswerListList.QuestionInfo cl : proQuestionLists) {
										Log.i("json", cl.content+"");
										RecyclerBean recyclerBean = new RecyclerBean().setContent(cl.content)
												.setLastTime(cl.lasttime + "");
										recyclerBeans.add(recyclerBean);
									}
									adapter.notifyDataSetChanged();
									// The count includes the question row, so a question with 4
									// answers shows 5.
									Toast.makeText(getApplicationContext(), recyclerBeans.size() + "", Toast.LENGTH_LONG).show();
								}
							}
						}
					});
				}
			}
		});
	}

	public void discuss(View v) {
		final String content = et_answer.getText().toString();
		NetworkUtil.getInstance().requestASyncDialogFg(
				new ProAnswerAdd(questionId, content + "", User.getInstance().getUserId() + ""),
				new PostAdapter() {
					@Override
					public void onEndWhileMainThread(BaseProtocol pro) {
						super.onEndWhileMainThread(pro);
						ProAnswerAdd.ProAnswerAddResp resp = (ProAnswerAdd.ProAnswerAddResp) pro.resp;
						if (resp.code == 0) {
							// The new row's time is the current device time in milliseconds, not a
							// value returned by the server.
							RecyclerBean recyclerBean = new RecyclerBean()
									.setLastTime(new Date().getTime() + "").setContent(content);
							recyclerBeans.add(recyclerBean);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	class AnswerListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recyclerBeans.size();
		}
		@Override
		public Object getItem(int position) {
			return recyclerBeans.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row 0 is always inflated fresh and is never given a tag.
			if (position == 0) {
				convertView = LayoutInflater.from(ItemActivity.this).inflate(R.layout.question_forum_item_first,
						parent, false);
				TextView tv_title = (TextView) convertView.findViewById(R.id.tv_forum_item_first_title);
				TextView tv_time = (TextView) convertView.findViewById(R.id.tv_forum_item_first_time);
				TextView tv_content = (TextView) convertView.findViewById(R.id.tv_forum_item_first_content);
				
				tv_time.setText(DateUtil.getDateY(recyclerBeans.get(position).getLastTime()));
				tv_title.setText(recyclerBeans.get(position).getTitle());
				tv_content.setText(recyclerBeans.get(position).getContent());
			} else {
				// A recycled view without a tag is a question layout, so an answer row inflates
				// its own layout instead of reusing it.
				if (convertView == null || convertView.getTag() == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(ItemActivity.this).inflate(R.layout.question_forum_item_next,
							parent, false);
					holder.content = (TextView) convertView.findViewById(R.id.tv_forum_item_next_content);
					holder.lasttime = (TextView) convertView.findViewById(R.id.tv_forum_item_next_time);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.content.setText(recyclerBeans.get(position).getContent());
				holder.lasttime.setText(DateUtil.getDateY(recyclerBeans.get(position).getLastTime()));
			}
			return convertView;
		}

		class ViewHolder {
			TextView title, content, lasttime;
		}
	}

}
