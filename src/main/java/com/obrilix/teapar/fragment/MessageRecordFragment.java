/*
 * Shows a conversation's message history one page at a time, with back and forward buttons, a
 * page-number field and a total-page label. On the first view creation it reads the chat JID, the
 * group flag and the message type from the arguments. It then builds a
 * MessageRecordFragmentPresenter from them, registers itself as that presenter's view and asks for
 * the page count. From then on the presenter drives the screen through the MRF methods: enabling
 * controls, setting the page number and handing over message lists. A typed page number is checked
 * by the presenter before it is shown, and invalid input is reverted.
 */
package com.obrilix.teapar.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.teapar.R;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.talk.GifEmotionUtils;
import com.obrilix.teapar.talk.MessageAdapter;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;

import java.util.Vector;

import org.jivesoftware.smack.packet.Message;

public class MessageRecordFragment extends BatterFragment implements View.OnClickListener,
		MessageRecordFragmentPresenter.MRF
{

	/**
	 * Guards the setup below so the views and the presenter are created only on the first
	 * onCreateViewEnd.
	 */
	boolean once = true;
	private ListView msgLV;
	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private EditText curPageEt;
	private TextView maxPage;
	private TextWatcher watcher;

	@Override
	protected void onCreateViewEnd()
	{
		super.onCreateViewEnd();
		if(once)
		{
			once = !once;
			msgLV = (ListView) cacheView.findViewById(R.id.listview1);
			leftBtn = (ImageButton) cacheView.findViewById(R.id.btn_left);
			rightBtn = (ImageButton) cacheView.findViewById(R.id.btn_right);
			curPageEt = (EditText) cacheView.findViewById(R.id.et1);
			maxPage = ((TextView) cacheView.findViewById(R.id.text1));

			leftBtn.setOnClickListener(this);
			rightBtn.setOnClickListener(this);
			Bundle bundle = getArguments();

			// Needs arguments to have been set; a missing JID becomes an empty string and a
			// missing group flag becomes false.
			friendJID = bundle.getString("CACHE_KEY_JID", "");
			isGroupChat = bundle.getBoolean("isGroupChat");
			String msgType = bundle.getString("911");
			LogUtils.i("firendJID/isGroupChat:" + friendJID + "/" + isGroupChat + "  " + msgType
					+ "  " + curPageEt.hashCode());
			presenter = new MessageRecordFragmentPresenter(getActivity(), friendJID, isGroupChat,
					msgType);
			presenter.setMrf(this);
			// Requests the total page count; the presenter disables all controls until the count
			// and the first page arrive.
			presenter.getCount();

			watcher = new TextWatcher()
			{

				// Text before the edit, restored when the new text is not an acceptable page
				// number.
				private CharSequence preStr = "";
				private int selectionStart;
				private int selectionEnd;
				private CharSequence temp;

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					LogUtils.i("beforeTextChanged:" + s + " /  " + start + "  " + after + "  "
							+ count);
					this.preStr = s.toString();
					selectionStart = curPageEt.getSelectionStart();
					selectionEnd = curPageEt.getSelectionEnd();
					LogUtils.i("selectionStart/end:" + selectionStart + "/" + selectionEnd);

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

					LogUtils.i("onTextChanged:" + s + " /  " + start + "  " + before + "  " + count);
					selectionStart = curPageEt.getSelectionStart();
					selectionEnd = curPageEt.getSelectionEnd();
					LogUtils.i("selectionStart/end:" + selectionStart + "/" + selectionEnd);
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					LogUtils.i("afterTextChanged----");
					selectionStart = curPageEt.getSelectionStart();
					selectionEnd = curPageEt.getSelectionEnd();
					if(!TextUtils.isEmpty(s))
					{
						int page = 0;
						try
						{
							// Text that does not parse as an int, such as a number too large for
							// an int, is replaced by the previous text.
							page = Integer.parseInt(s.toString());
						}
						catch(NumberFormatException e)
						{
							e.printStackTrace();
							curPageEt.setText(preStr);
							return;
						}

						// The page must lie between 1 and maxPage, so with 5 pages, typing 7
						// restores the old text. The listener is removed during the restore so
						// that the restore does not run this check again.
						boolean valid = presenter.isValid(page);
						if(!valid)
						{
							curPageEt.removeTextChangedListener(this);
							curPageEt.setText(preStr);
							curPageEt.addTextChangedListener(this);
							return;
						} else
						{
							// The page is shown only if the presenter already holds it; an
							// accepted number for a page it has not fetched changes nothing.
							presenter.getPage(page);
						}
					}
					LogUtils.i("selectionStart/end:" + selectionStart + "/" + selectionEnd);
				}
			};
			curPageEt.addTextChangedListener(watcher);
		}

	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.message_history_list;
	}

	MessageAdapter messageAdapter;
	String friendJID;
	boolean isGroupChat;

	@Override
	protected void initData()
	{
		super.initData();
	}

	MessageRecordFragmentPresenter presenter;

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btn_left)
		{
			// lastPage moves one page toward page 1 and nextPage one page toward maxPage.
			presenter.lastPage();
		} else if(v.getId() == R.id.btn_right)
		{
			presenter.nextPage();
		}
	}

	@Override
	public void switchLeftBtnStatus(boolean open)
	{
		leftBtn.setEnabled(open);
	}

	@Override
	public void switchEt(boolean open)
	{
		curPageEt.setEnabled(open);
	}

	@Override
	public void switchRightBtnStatus(boolean open)
	{
		rightBtn.setEnabled(open);
	}

	@Override
	public void showData(Vector<Message> messages)
	{
		// Skipped when the fragment is no longer attached to an activity, since a response can
		// arrive after the screen is gone.
		if(getActivity() != null)
		{
			// The adapter is created on the first data, with the current user's id, the group flag
			// and the JID; later calls only swap its messages.
			if(messageAdapter == null)
			{
				messageAdapter = new MessageAdapter(getContext(), messages, new GifEmotionUtils(
						getContext()), AccountPresenter.getInstance().getMobileUser().getUserId(),
						isGroupChat, friendJID);
				msgLV.setAdapter(messageAdapter);
			}
			messageAdapter.setMessages(messages);
			messageAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void showError(int errorInfo)
	{
		toast(errorInfo);
	}

	@Override
	public void setCurPage(Integer curPage)
	{
		// The listener is detached while the number is written, so a page number set by the
		// presenter is not treated as user input and does not start another lookup.
		curPageEt.removeTextChangedListener(watcher);
		curPageEt.setText(String.valueOf(curPage));
		curPageEt.addTextChangedListener(watcher);
	}

	@Override
	public void showMaxPage(int count)
	{
		// Shown after the page field, e.g. a count of 5 appears as /5.
		maxPage.setText("/" + String.valueOf(count));
	}

	@Override
	public void disableAll()
	{
		// Also disables the page field; the presenter's refreshViewStatus turns it back on.
		switchLeftBtnStatus(false);
		switchRightBtnStatus(false);
		curPageEt.setEnabled(false);
	}
}
