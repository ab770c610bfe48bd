/*
 * Picks an icon resource and an Intent for each incoming message record. Both icon lookups share a
 * SparseArray, built on first use, that maps message type codes to image resources; the fixed
 * ranges 200 to 499 are checked before that table. getIntentByType switches on the type code and
 * reads the current student and parent from AccountPresenter. It then either builds a web-view URL
 * from the message's receive detail plus user ids, or caches parsed objects in RuntimeDataP for
 * the target screen. A null Intent comes back whenever no target can be built, so callers must
 * check for it.
 */
package com.obrilix.homeandschool.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.BaoMinActivity;
import com.obrilix.homeandschool.activity.OneStepPublishActivity;
import com.obrilix.homeandschool.activity.TecentWebViewActivity;
import com.obrilix.homeandschool.bean.BaoMingPlan;
import com.obrilix.homeandschool.bean.MobileStudentRecord;
import com.obrilix.homeandschool.homework.HomeWorkListNFragment;
import com.obrilix.homeandschool.personalcenter.PersonalCenterActivity;
import com.obrilix.homeandschool.sunnysporthour.SunnySpHourActivity;
import com.obrilix.homeandschool.topical.SpecialDetailActivity;
import com.obrilix.homeandschool.util.JsonTool;
import com.obrilix.homeandschool.util.MT;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.teapar.act.TSicalContributionDetailActivity;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.teapar.util.RuntimeDataP;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class MsgTypeIntent {
	
	/**
	 * Maps a type code to a drawable or mipmap id; it stays null until initTypeResMap first runs,
	 * which is why every read calls that method first.
	 */
	private SparseArray<Integer> typeResMap;
	
	/**
	 * Returns 0 for a null message. When the receive type resolves only to the common_index
	 * fallback, the process method can still pick the icon: unknown type 5 with process method
	 * 1002 gets sys_news, while with process method 7 it keeps common_index.
	 */
	public int getResByType(MsgStream msgStream){
		int res = 0;
		if(msgStream != null){
			int type = msgStream.getReceiveType();
			initTypeResMap();
			res = getResByType(type);
			if(res == R.drawable.common_index){
				if (msgStream.getProcessMethod() == 1000) {
					res = typeResMap.get(1000);
				} else if (msgStream.getProcessMethod() == 1002) {
					res = typeResMap.get(1002);
				} 
			}
		}
		return res;
	}
	
	/**
	 * Fills the table only on the first call; 1000 and 1002 serve as process-method codes as well
	 * as type codes, which is why getResByType(MsgStream) reads them back from here.
	 */
	private void initTypeResMap(){
		if (typeResMap == null) {
			typeResMap = new SparseArray<Integer>();
			typeResMap.put(1, R.mipmap.achievement_report);
			typeResMap.put(17, R.mipmap.growth_report);
			typeResMap.put(18, R.mipmap.performance_report);
			typeResMap.put(19, R.mipmap.physical_quality);
			typeResMap.put(20, R.mipmap.practice_report);			
			typeResMap.put(21, R.mipmap.daily_sign);
			typeResMap.put(1003, R.mipmap.questionnaire);
			
			typeResMap.put(23, R.mipmap.one_step_growth);
			typeResMap.put(24, R.mipmap.social_practice);
			typeResMap.put(25, R.mipmap.establish_special_subject);
			typeResMap.put(12, R.mipmap.perfect_information);
			typeResMap.put(14, R.mipmap.upload_avatar);
			
			typeResMap.put(27, R.mipmap.sunshine_sports);
			
			typeResMap.put(1000, R.mipmap.pic_normal);
			typeResMap.put(1002, R.mipmap.sys_news);
		}
	}
	
	/**
	 * The range checks come before the table, so 250 gives org_in_out and 350 gives school_index
	 * even if those codes were in the map; outside 200 to 499 the table decides, so 27 gives
	 * sunshine_sports and an unlisted 5 stays common_index.
	 */
	public int getResByType(int type){
		int res = R.drawable.common_index;
		
		initTypeResMap();
		if (type >= 200
				&& type < 300) {
			res = R.drawable.org_in_out;
		} else if (type >= 300
				&& type < 400) {
			res = R.drawable.school_index;
		} else if ((type >= 400
				&& type < 500)
				) {
			res = R.drawable.common_index;
		} else {
			if(typeResMap.get(type) != null) {
				res = typeResMap.get(type);
			}
		}
		return res;
	}
	
	
	
	
	/**
	 * 根据 消息类型 获取对应的 跳转界面
	 */
	public Intent getIntentByType(Context context, int type, MsgStream msgStream){
		
		// Every branch except types 12, 14, 21, 23 and 27 reads msgStream, so it must be non-null
		// for all other types.
		Intent intent = new Intent();
		MobilePerson mst = AccountPresenter.getInstance().getMobileStudent();
		MobilePerson m_user = AccountPresenter.getInstance().getMobileUser();
		
		// cases 1 to 19 fall through to the next case when their condition fails
		switch (type) {
		// With no student selected, type 1 fails its check and runs on through 17, 18 and 19,
		// which also need the student, and ends in case 20, which takes its ids from NetDataParam
		// instead.
		case 1:
			//成绩报告
			if(mst != null){
				intent.setClass(context, TecentWebViewActivity.class);
				
				String recevieDetail = msgStream.getReceiveDetail();
				
				Map<String,String> mapurl = JsonTool.json2Tmap(recevieDetail,String.class);
				String url = mapurl.get("url");
				String urls = mapurl.get("urls");
				String types=mst.getSchoolType();
				if("1".equals(types)){
					intent.putExtra("url", url + "&classId=" + mst.getClassId() + "&stuId=" + mst.getUserId());
				}else{
					intent.putExtra("url", urls + "&stuId="+mst.getUserId()+"&classId="+mst.getClassId());
				}
				LogUtils.i("url:"+intent.getStringExtra("url"));
				//成绩报告
				intent.putExtra("title", context.getString(R.string.report_card));
				break;
			}
		case 17:
			//成长报告
			if(mst!=null&&m_user!=null){
				String types=mst.getSchoolType();
				String recevieDetail = msgStream.getReceiveDetail();
				Map<String,String> mapgrowup = JsonTool.json2Tmap(recevieDetail,String.class);
				String groupurl = mapgrowup.get("url");//小学
				String groupurls = mapgrowup.get("urls");//高中
				intent.setClass(context, TecentWebViewActivity.class);
				if("1".equals(types)){
					intent.putExtra("url", groupurl+"&stuId="+mst.getUserId()+"&parentId="+m_user.getUserId()+"&type="+types+"&classId="+mst.getClassId());
				}else{
					intent.putExtra("url", groupurls+"&stuId="+mst.getUserId()+"&parentId="+m_user.getUserId()+"&type="+"2"+"&classId="+mst.getClassId());
				}
				intent.putExtra("title", msgStream.getReceiveTitle());
				break;
			}
		case 18://绩效报告 
			if(mst!=null){
				intent.setClass(context, TecentWebViewActivity.class);
				
				intent.putExtra("url", msgStream.getReceiveDetail() + "&userId=" + mst.getUserId());
				
				intent.putExtra("title", msgStream.getReceiveTitle());
				break;
			}
		case 19:
			//体质报告
			if(mst!=null){
				intent.setClass(context, TecentWebViewActivity.class);
				
				intent.putExtra("url", msgStream.getReceiveDetail() + "?stuId="+mst.getUserId());
				
				intent.putExtra("title", msgStream.getReceiveTitle());
				break;
			}
		case 20:
			//社会实践报告
			intent.setClass(context, TecentWebViewActivity.class);
			
			String url = msgStream.getReceiveDetail();
			// The ids are joined straight onto the detail as studentId/schoolId, with no separator
			// added in front of them.
			url += NetDataParam.getStuUserId() + "/" + NetDataParam.getStuSchoolId();
			
			intent.putExtra("url", url);
			intent.putExtra("title", msgStream.getReceiveTitle());
			break;
		case 21:
			// Only an action named after the homework list fragment is set, with no component, so
			// whoever handles the returned Intent must recognise this action.
			intent.setAction(HomeWorkListNFragment.class.getSimpleName());
			break;
			
		case 1003:
			//自定义报告
			intent.setClass(context, TecentWebViewActivity.class);
			// The whole message is posted as a sticky EventBus event before the Intent is
			// returned, so a subscriber that registers later still receives it.
			EventBus.getDefault().postSticky(msgStream);
			intent.putExtra("url", appendParamToUrl(msgStream.getReceiveDetail()));

			intent.putExtra("title", msgStream.getReceiveTitle());
			break;
		case 12:
		case 14:
			//个人中心
			intent.setClass(context,PersonalCenterActivity.class);
			break;
		case 23:
			//深度公布
			intent.setClass(context, OneStepPublishActivity.class);
			
			break;
		case 24:
			String soStr = msgStream.getReceiveDetail();
			// An empty detail or a null parse result gives a toast and a null Intent; cases 25 and
			// 413 return null for the same failures without a toast.
			if (TextUtils.isEmpty(soStr)) {
				MT.show(R.string.param_null);
				intent = null;
				break;
			}
			MobileStudentRecord mobileStudentRecord = NetDataParam.getGson().fromJson(soStr, MobileStudentRecord.class);
			if (mobileStudentRecord == null) {
				MT.show(R.string.data_parse_error);
				intent = null;
				break;
			}
			intent.setClass(context, TSicalContributionDetailActivity.class);
			intent.putExtra("fromMsg", true);
			// The parsed record goes under a fixed key built from two class simple names, while
			// the message goes under a fresh random UUID key passed as CACHE_UUID, so each call
			// stores its message separately.
			RuntimeDataP.getInstance().cachObj(MobileStudentRecord.class.getSimpleName()+TSicalContributionDetailActivity.class.getSimpleName(), mobileStudentRecord);
			String msgStreamKey = UUID.randomUUID().toString();
			RuntimeDataP.getInstance().cachObj(msgStreamKey, msgStream);
			intent.putExtra("CACHE_UUID", msgStreamKey);
			intent.putExtra("REQUEST_CODE", 666);
			LogUtils.i("constant pic_video_requestCode:666");
			break;
		case 25:
			String specialStr = msgStream.getReceiveDetail();

			if (TextUtils.isEmpty(specialStr)) {
				intent = null;
				break;
			}

			MobileStudentRecord special_m = NetDataParam.getGson().fromJson(specialStr, MobileStudentRecord.class);
			if (special_m == null) {
				intent = null;
				break;
			}

			RuntimeDataP.getInstance().cachObj(MobileStudentRecord.class.getSimpleName(), special_m);
			intent.setClass(context, SpecialDetailActivity.class);
			
			break;
		/**
		 * 阳光体育
		 */
		case 27://阳光体育
			intent.setClass(context, SunnySpHourActivity.class);
		break;
		case 413:
			String bmStr = msgStream.getReceiveDetail();

			if (TextUtils.isEmpty(bmStr)) {
				intent = null;
				break;
			}

			BaoMingPlan baoming_m = NetDataParam.getGson().fromJson(bmStr, BaoMingPlan.class);
			if (baoming_m == null) {
				intent = null;
				break;
			}

			intent.setClass(context, BaoMinActivity.class);
			intent.putExtra("planId", baoming_m.getPlanId());
			intent.putExtra("planName", baoming_m.getPlanName());
			intent.putExtra("planType", baoming_m.getType());
		break;
		default:
			// script, class name or web page, chosen by type or process method
			if (type == 1002 || msgStream.getProcessMethod() == 1002) {
				intent.setClass(context, TecentWebViewActivity.class);
				intent.putExtra("KEY_BOOL_CODE_SCRIPT", true);
				intent.putExtra("CODE_SCRIPT_V", msgStream.getReceiveDetail());
				intent.putExtra("title", msgStream.getReceiveTitle());
				LogUtils.i("CODE_SCRIPT_V:"+msgStream.getReceiveTitle());
			} else if (type == 1001 || msgStream.getProcessMethod() == 1001) {
				if(TextUtils.isEmpty(msgStream.getClassName())){
					intent = null;
					break;
				}
				// The target has to be an activity in the app package's activity subpackage: class
				// name "Foo" in package p resolves to p.activity.Foo.
				intent.setClassName(context, context.getPackageName()+".activity."+msgStream.getClassName());
				LogUtils.i("className:"+msgStream.getClassName());
			} else if (type == 1000 || msgStream.getProcessMethod() == 1000) {
				intent.setClass(context, TecentWebViewActivity.class);
				
				intent.putExtra("url", appendParamToUrl(msgStream.getReceiveDetail()));

				intent.putExtra("title", msgStream.getReceiveTitle());
				LogUtils.i("MSG_RECEIVE_TYPE_WEB");
			} else {
				intent = null;
			}
			break;
		}
		
		return intent;
	}

	/**
	 * Returns "" for a null URL, and the URL unchanged when either the student or the parent is
	 * missing. Otherwise it appends the user, class, student and school parameters, starting with
	 * ? if the URL has none yet, else with &: "h/p" becomes "h/p?parentId=..." and "h/p?a=1"
	 * becomes "h/p?a=1&parentId=...".
	 */
	public static String appendParamToUrl(String url) {
		if (url == null)
			return "";
		MobilePerson mst = AccountPresenter.getInstance().getMobileStudent();
		MobilePerson m_user = AccountPresenter.getInstance().getMobileUser();
		if (mst == null || m_user == null)
			return url;
		StringBuilder stringBuilder = new StringBuilder(url);
		if (stringBuilder.toString().contains("?")) {
			stringBuilder.append("&");
		} else {
			stringBuilder.append("?");
		}
		stringBuilder.append("parentId=").append(m_user.getUserId());
		stringBuilder.append("&").append("classId=").append(mst.getClassId());
		stringBuilder.append("&").append("stuId=").append(mst.getUserId());
		stringBuilder.append("&").append("userId=").append(mst.getUserId());
		stringBuilder.append("&").append("type=").append(mst.getSchoolType());
		stringBuilder.append("&").append("userName=").append(m_user.getUserName());
		stringBuilder.append("&").append("schoolId=").append(mst.getSchoolId());
		stringBuilder.append("&").append("schoolName=").append(AccountPresenter.getSchoollistSchoolEname(HTA.getInstance(),m_user.getUserId()));
		return stringBuilder.toString();
	}
}
