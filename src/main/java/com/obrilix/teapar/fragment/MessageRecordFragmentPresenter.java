/*
 * Keeps the paging state for a chat's message history, fetches pages from the server and caches
 * each one by page number. getCount first asks the server for the number of pages up to the
 * current time and sets both the current and the last page to that count. It then loads the newest
 * page. Moving back or forward uses the cache when the neighbouring page is held; otherwise it
 * parses the time from the current page's first message and requests the neighbouring page
 * relative to that time. Each successful fetch stores, shows and re-enables through the MRF view,
 * which setMrf must supply before any other call.
 */
package com.obrilix.teapar.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.obrilix.teapar.R;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.talk.TalkDbManager;
import com.obrilix.teapar.talk.TalkUtil;
import com.obrilix.teapar.util.NetDataParamCommon;
import com.obrilix.teapar.util.RuntimeDataP;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.pubsub.FormType;

public class MessageRecordFragmentPresenter
{
	Activity activity;
	private MRF mrf;
	private String friendOrGroupJID;
	private boolean isGroupChat;
	private String msgType;
	/**
	 * Page currently shown, counted from 1; getCount sets it to the page count, so the first page
	 * loaded is the highest-numbered one.
	 */
	private int curPage;
	private int maxPage;
	/**
	 * Time sent with both the count request and the first page request, so the two refer to the
	 * same moment.
	 */
	private long lastTime;

	public MessageRecordFragmentPresenter(FragmentActivity activity, String friendJID,
			boolean isGroupChat, String msgType)
	{
		this.friendOrGroupJID = friendJID;
		this.isGroupChat = isGroupChat;
		this.msgType = msgType;
		this.activity = activity;
	}

	public void setMrf(MRF mrf)
	{
		this.mrf = mrf;
	}

	public void getPage(int page)
	{
		LogUtils.i("getPage call....");
		// Only cached pages are shown; a page number that is not in the cache is ignored and no
		// request is sent.
		if(pageMessages.containsKey(page))
		{
			mrf.showData(pageMessages.get(page));
			curPage = page;
			refreshViewStatus();
		}

	}

	public boolean isValid(int count)
	{
		// Accepts 1 through maxPage; until getCount answers, maxPage is 0 and every page is
		// rejected.
		return count > 0 && count <= maxPage;
	}

	/**
	 * Fetched pages keyed by page number; entries are added or replaced here but never removed.
	 */
	private Map<Integer, Vector<Message>> pageMessages = new HashMap<>();

	public void lastPage()
	{
		mrf.disableAll();
		if(pageMessages.get(curPage - 1) != null)
		{

			mrf.showData(pageMessages.get(curPage - 1));
			curPage--;
			refreshViewStatus();
		} else
		{
			// Asks for the older neighbour using the time of the current page's first message and
			// pageAdd -1, so the result is stored as curPage - 1. Nothing is requested on page 1,
			// or when the time parses as -1.
			if(curPage > 1)// 获取数据
			{
				List<Message> messges = pageMessages.get(curPage);
				if(messges != null && messges.size() > 0)
				{
					Message message = messges.get(0);
					long time = TalkDbManager.parseTimeFromBody(message.getBody());
					if(time != -1)
					{
						getHistoryMessage(time, -1);
					}
				}
			}
		}
	}

	private void refreshViewStatus()
	{

		// Back is enabled above page 1 and forward below maxPage, so with 5 pages and page 5
		// showing, only back is enabled.
		mrf.switchLeftBtnStatus(curPage > 1);
		mrf.switchRightBtnStatus(curPage < maxPage);
		mrf.setCurPage(curPage);
		mrf.switchEt(true);
	}

	public void nextPage()
	{
		mrf.disableAll();
		if(pageMessages.get(curPage + 1) != null)
		{

			mrf.showData(pageMessages.get(curPage + 1));
			curPage++;
			refreshViewStatus();
		} else
		{
			// Same lookup as lastPage but with pageAdd 1, so the result is stored as curPage + 1.
			if(curPage < maxPage)// 获取数据
			{
				List<Message> messges = pageMessages.get(curPage);
				if(messges != null && messges.size() > 0)
				{
					Message message = messges.get(0);
					long time = TalkDbManager.parseTimeFromBody(message.getBody());
					if(time != -1)
					{
						getHistoryMessage(time, 1);
					}
				}
			}
		}
	}

	public void getCount()
	{
		mrf.disableAll();
		lastTime = System.currentTimeMillis();
		RequestConfig requestConfig = new RequestConfig<Integer>();
		requestConfig.setTypeToken(new TypeToken<JsonVo<Integer>>()
		{
		});
		LogUtils.i("dateTime:" + lastTime);
		// Group chats send only the group JID, while one-to-one chats also send the current user's
		// id. The true argument is what sets this apart from getHistoryMessage, which passes
		// false.
		if(isGroupChat)
			requestConfig.setRequestParem(NetDataParamCommon.getServerGroupMessage(friendOrGroupJID,
					String.valueOf(lastTime), true, msgType));
		else
			requestConfig.setRequestParem(NetDataParamCommon.getServerMessage(AccountPresenter
					.getInstance().getMobileUser().getUserId(), friendOrGroupJID,
					String.valueOf(lastTime), true, msgType));
		requestConfig.setErrorAction(new Runnable()
		{
			@Override
			public void run()
			{
				mrf.showError(R.string.get_chat_history_fail);
			}
		});
		RuntimeDataP.getInstance().getNi()
				.askResult(activity, requestConfig, new Response.Listener<Integer>()
				{
					@Override
					public void onResponse(Integer count)
					{
						// The count becomes both the current and the last page; e.g. a count of 3
						// loads page 3 first, and only back is enabled.
						mrf.showMaxPage(count);
						curPage = count;
						maxPage = count;
						mrf.setCurPage(curPage);
						getHistoryMessage(lastTime, 0);
					}
				});

	}

	/**
	 * pageAdd is added to curPage only on success, so -1, 0 and 1 store the result as the
	 * previous, the same or the next page.
	 */
	private void getHistoryMessage(long dateTime, final int pageAdd)
	{
		RequestConfig requestConfig = new RequestConfig<List<String>>();
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<String>>>()
		{
		});
		LogUtils.i("dateTime:" + dateTime);
		if(isGroupChat)
			requestConfig.setRequestParem(NetDataParamCommon.getServerGroupMessage(friendOrGroupJID,
					String.valueOf(dateTime), false, msgType));
		else
			requestConfig.setRequestParem(NetDataParamCommon.getServerMessage(AccountPresenter
					.getInstance().getMobileUser().getUserId(), friendOrGroupJID,
					String.valueOf(dateTime), false, msgType));
		requestConfig.setErrorAction(new Runnable()
		{
			@Override
			public void run()
			{
				mrf.showError(R.string.get_chat_history_fail);
				// Re-enables the controls after a failed fetch, since lastPage and nextPage
				// disabled them before requesting.
				refreshViewStatus();
			}
		});
		RuntimeDataP.getInstance().getNi()
				.askResult(activity, requestConfig, new Response.Listener<List<String>>()
				{
					@Override
					public void onResponse(List<String> response)
					{
						if(response != null)
						{
							curPage += pageAdd;
							Collections.reverse(response);
							Vector<Message> messages = new Vector<Message>(
									TalkUtil.parseMessage(response));
							// Parsed messages are saved through the IM binder before they are
							// cached and shown.
							RuntimeDataP.getInstance().getImBinder().saveMessagesList(messages);
							pageMessages.put(curPage, messages);
							mrf.showData(messages);

							LogUtils.i("result:" + FormType.result);
							refreshViewStatus();
						}

					}

				});

	}

	/**
	 * Like getHistoryMessage, but it sends a page number to the server and stores the result under
	 * that number, without reversing the list.
	 */
	private void getHistoryMessageByPageNum(long dateTime, final int pageNum)
	{
		RequestConfig requestConfig = new RequestConfig<List<String>>();
		requestConfig.setTypeToken(new TypeToken<JsonVo<List<String>>>()
		{
		});
		LogUtils.i("dateTime:" + dateTime);
		if(isGroupChat)
			requestConfig.setRequestParem(NetDataParamCommon.getServerGroupMessage(friendOrGroupJID,
					String.valueOf(dateTime), false, msgType, pageNum));
		else
			requestConfig.setRequestParem(NetDataParamCommon.getServerMessage(AccountPresenter
					.getInstance().getMobileUser().getUserId(), friendOrGroupJID,
					String.valueOf(dateTime), false, msgType, pageNum));
		requestConfig.setErrorAction(new Runnable()
		{
			@Override
			public void run()
			{
				mrf.showError(R.string.get_chat_history_fail);
			}
		});
		RuntimeDataP.getInstance().getNi().askResult(requestConfig, new Response.Listener<List<String>>()
		{
			@Override
			public void onResponse(List<String> response)
			{
				if(response != null)
				{
					curPage = pageNum;
					Vector<Message> messages = new Vector<Message>(
							TalkUtil.parseMessage(response));
					RuntimeDataP.getInstance().getImBinder().saveMessagesList(messages);
					pageMessages.put(curPage, messages);
					mrf.showData(messages);

					LogUtils.i("result:" + FormType.result);
					refreshViewStatus();
				}

			}

		});

	}

	/**
	 * Implemented by the history screen; the presenter calls it to enable controls, show the page
	 * number and count, and display messages or an error given as a string resource id.
	 */
	public interface MRF
	{
		void switchLeftBtnStatus(boolean open);

		void switchEt(boolean open);

		void switchRightBtnStatus(boolean open);

		void setCurPage(Integer curPage);

		void showData(Vector<Message> messages);

		void showMaxPage(int count);

		void showError(int errorInfo);

		public void disableAll();
	}
}
