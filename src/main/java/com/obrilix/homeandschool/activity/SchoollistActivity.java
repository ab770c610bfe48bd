/*
 * Screen for choosing a school before login: the user types a name, a search request fills the
 * list with matching schools, and tapping one with a non-null id saves its details to the
 * "setting" preferences, sets NetUtil.SERVER_URL_PORT and opens the login screen. A search starts
 * from the keyboard's send or enter action or from searchSchool(View). Page start and end events
 * are reported to analytics on resume and pause.
 */
package com.obrilix.homeandschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.adapter.SchoolNameAdapter;
import com.obrilix.homeandschool.bean.School;
import com.obrilix.homeandschool.util.MT;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class SchoollistActivity extends Activity{
	/**
	 * Null until the first non-null search response; item clicks index it by position, matching
	 * the adapter built from the same response.
	 */
	private List<School> schoolLists;
	private SharedPreferences settings;
	private ListView schoolListView;
	private EditText schoolName;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoollist);
		getView();
	}

	public void getView(){
		schoolListView=(ListView)findViewById(R.id.schoollistview);
		schoolName = (EditText) findViewById(R.id.schoolName);
		/**
		 * 响应listview的点击事件
		 */
		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is taken directly as an index into the list that backs the adapter.
				School s=schoolLists.get(arg2);
				if(s.getSchId()!=null){
					setting(s.getSchId(),s.getSchLogo(),s.getSchEname(),s.getSchName());
					// The school's schEname is written to this static field and is also the value
					// stored as schoolServerIp.
					NetUtil.SERVER_URL_PORT=s.getSchEname();
					Intent mainIntent=new Intent(SchoollistActivity.this,LoginActivity.class);
					// Tells the login screen it was opened from school selection.
					mainIntent.putExtra("fromSchoolListActivity",true);
					startActivity(mainIntent);
					// Finishing keeps this screen out of the back stack behind login.
					finish();
				}
				
			}
		});
		schoolName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		// The value is set as real text rather than a hint, so a search run without editing
		// submits it.
		schoolName.setText(CloudConst.schoolNameHint);
		schoolName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret=false;
				// Key events may be null for IME actions, so the null check guards the enter-key
				// test.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					startRequest();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(schoolName.getWindowToken(), 0);
					
					// Returning true consumes the action so the editor does not handle it too.
					ret=true;
				}
				return ret;
			}
		});
	}

	/**
	 * An empty query only shows a toast and sends no request.
	 */
	private void startRequest() {
		String schoolNamestr = schoolName .getText().toString();
		if(TextUtils.isEmpty(schoolNamestr)){
			MT.show(R.string.search_key_must_be);
		}else{
			reSetData(schoolNamestr);
		}
	}

	public void searchSchool(View view){startRequest();}

	/**
	 * A null response leaves the previous list and adapter in place.
	 */
	protected void reSetData(String schoolNamestr) {
		NetInterface netInterface= HTA.getInstance().getNetInterface();
		netInterface.askResult(
				this,
				NetDataParam.getMobileSchool(schoolNamestr),
				new TypeToken<JsonVo<List<School>>>() {},
				new Response.Listener<List<School>>(){
					@Override
					public void onResponse(List<School> schoolList) {
						if(schoolList!=null){
							// A copy is kept for click lookups, while the adapter gets the
							// response list itself.
							schoolLists=new ArrayList<School>(schoolList);
							schoolListView.setAdapter(new SchoolNameAdapter(schoolList,SchoollistActivity.this));
						}
					}
				});
	}
	
	/**
	 * Called with schLogo as schoolImgServerIp and schEname as schoolServerIp; commit() writes
	 * synchronously, so the values are saved before the login screen starts.
	 */
	private void setting(String schoolId,String schoolImgServerIp,String schoolServerIp,String schoolName){
		settings = getSharedPreferences("setting", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("schoolId",schoolId);
		editor.putString("schoolImgServerIp",schoolImgServerIp);
		editor.putString("schoolServerIp",schoolServerIp);
		editor.putString("schoolName",schoolName);
		editor.commit();
	}
	
	@Override
	public void onResume() {  
		super.onResume();  
		// Page start and end calls are paired across onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart("选学校页面");  
		MobclickAgent.onResume(this);
	}  
	@Override
	public void onPause() {  
		super.onPause();  
		MobclickAgent.onPageEnd("选学校页面"); 
		MobclickAgent.onPause(this);
	}  
	
}
