/*
 * Shows a panel of share-platform icons, inflated from dialog_share into this LinearLayout, with
 * each icon tagged with its ShareSDK Platform so that one click handler serves all of them. A
 * click first merges title, text and url in the shared reqData map to suit that platform. It then
 * either opens the system SMS app, or passes the platform to the parent MyPlatformListPage and
 * starts an AddProductShareAsyncTask. The handler closes the progress dialog and releases the
 * task. setData and setParent must be called before any click, because onClick reads reqData and
 * parent without null checks.
 */
package com.chinamobile.hejushushang.onekeyshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.AddProductShareAsyncTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.ShareCreditSettingHelper;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler subclass assigned to handler.
 */
@SuppressLint("HandlerLeak")
public class MySharePlatformView extends LinearLayout implements Handler.Callback, View.OnClickListener {
	private Spinner spinner = null;
	View v = null;
	private boolean silent;
	TextView tvShareTitle, desView;
	ImageView  ll_share_sms, ll_share_qq;
	ImageView ll_share_wx_q, ll_share_wx_f, ll_share_renren, ll_share_yixin, ll_share_xl,
			ll_share_qweibo, ll_share_tx, ll_share_qqkj;
	TextView spinner_view;
	private Button btn_edit, btn_delete, btn_pre, btn_cancel, btn_copy_info;
	// 表明是否默认不显示的参数定义
	boolean isBtnPreHidden, isBtnEditHidden, isBtnDelHidden, isBtnCopyInfoHidden,
			isBtnCancelHidden/* true不显示 */, isWechatMovmentHidden, isQzoneHidden;
	/**
	 * Supplies the Context for toasts and intents, receives the chosen platform through
	 * onPlatformIconClick, and is finished after the SMS hand-off.
	 */
	private MyPlatformListPage parent;
	/**
	 * setData stores the caller's map itself, so handlePlatformInfo and goSnsShare change the
	 * caller's entries in place. Each click rebuilds "text" from the already rebuilt value, so the
	 * prefixes pile up on repeated clicks.
	 */
	private HashMap<String, Object> reqData;

	private ShareDialogOnClickListener mShareDialogOnClickListener;
	boolean showShareCredit = false;
	boolean isShareOrder;
	/**
	 * Stays non-null while a share task runs, so a second click only shows a toast; handler sets
	 * it back to null.
	 */
	private AddProductShareAsyncTask addtask=null;
	/**
	 * Holds the last clicked platform, which goSnsShare reads when it branches on the platform
	 * name.
	 */
	Platform  plat = null;
	private ShareCreditSettingHelper shareCreditSet = null;
	private String rebate = null;
	/**
	 * Only the spinner listener reads this; it dismisses the popup and clears it after a
	 * selection.
	 */
	private PopupWindow pop = null;


	public MySharePlatformView(Context context) {
		super(context);
		this.initView(context);
	}

	public void setShareOrder(boolean isShareOrder) {
		this.isShareOrder = isShareOrder;
	}

	public void setShowShareCredit(boolean showShareCredit) {
		this.showShareCredit = showShareCredit;
	}

	public void setTvShareTitle(String tvShareTitle) {
		this.tvShareTitle.setText(tvShareTitle);
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public void setWechatMovmentHidden(boolean isWechatMovmentHidden) {
		this.isWechatMovmentHidden = isWechatMovmentHidden;
	}

	public void setQzoneHidden(boolean isQzoneHidden) {
		this.isQzoneHidden = isQzoneHidden;
	}

	protected void onPause() {

	}

	public void initView(Context context) {
		// The SDK is initialised before any getPlatform call below.
		ShareSDK.initSDK(context);
		// With attachToRoot set to true, the layout's children become children of this view.
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_share,this,true);
		tvShareTitle = (TextView)v.findViewById(R.id.tv_share_window_title);

		// Each icon's tag carries its Platform, and onClick reads it back with getTag to decide
		// what to share to.
		Platform plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		ll_share_xl = (ImageView) v.findViewById(R.id.ll_share_xl);
		ll_share_xl.setTag(plat);
		ll_share_xl.setOnClickListener(this);

		// ll_share_tx is bound to the douban icon and carries the Douban platform.
		plat = ShareSDK.getPlatform(context, Douban.NAME);
		ll_share_tx = (ImageView)v.findViewById(R.id.ll_share_douban);
		ll_share_tx.setTag(plat);
		ll_share_tx.setOnClickListener(this);

		plat = ShareSDK.getPlatform(context, QZone.NAME);
		ll_share_qqkj = (ImageView)v.findViewById(R.id.ll_share_qqkj);
		ll_share_qqkj.setTag(plat);
		ll_share_qqkj.setOnClickListener(this);

		plat = ShareSDK.getPlatform(context, Wechat.NAME);
		ll_share_wx_f = (ImageView)v.findViewById(R.id.ll_share_wx_f);
		ll_share_wx_f.setTag(plat);
		ll_share_wx_f.setOnClickListener(this);

		plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
		ll_share_wx_q = (ImageView)v.findViewById(R.id.ll_share_wx_q);
		ll_share_wx_q.setTag(plat);
		ll_share_wx_q.setOnClickListener(this);

		plat = ShareSDK.getPlatform(context, ShortMessage.NAME);
		ll_share_sms = (ImageView)v.findViewById(R.id.ll_share_sms);
		ll_share_sms.setTag(plat);
		ll_share_sms.setOnClickListener(this);

		plat = ShareSDK.getPlatform(context, QQ.NAME);
		ll_share_qq = (ImageView)v.findViewById(R.id.ll_share_qq);
		ll_share_qq.setTag(plat);
		ll_share_qq.setOnClickListener(this);

		plat = ShareSDK.getPlatform(context, Yixin.NAME);
		ll_share_yixin = (ImageView)v.findViewById(R.id.ll_share_yixin);
		ll_share_yixin.setTag(plat);
		ll_share_yixin.setOnClickListener(this);

		plat = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		ll_share_qweibo = (ImageView)v.findViewById(R.id.ll_share_qweibo);
		ll_share_qweibo.setTag(plat);
		ll_share_qweibo.setOnClickListener(this);

		plat = ShareSDK.getPlatform(context, Renren.NAME);
		ll_share_renren = (ImageView)v.findViewById(R.id.ll_share_renren);
		ll_share_renren.setTag(plat);
		ll_share_renren.setOnClickListener(this);
	}

	/**
	 * The four hide setters only hide. Passing false records the flag but never makes a hidden
	 * button visible again.
	 */
	public void setBtnCopyInfoHidden(boolean isBtnCopyInfoHidden) {
		this.isBtnCopyInfoHidden = isBtnCopyInfoHidden;
		if (isBtnCopyInfoHidden) {
			this.setCopyInfoGONE();
		}
	}

	public void setBtnPreHidden(boolean isBtnPreHidden) {
		this.isBtnPreHidden = isBtnPreHidden;
		if (isBtnPreHidden) {
			this.setPreGONE();
		}
	}

	public void setBtnEditHidden(boolean isBtnEditHidden) {
		this.isBtnEditHidden = isBtnEditHidden;
		if (isBtnEditHidden) {
			this.setEditGONE();
		}
	}

	public void setBtnDelHidden(boolean isBtnDelHidden) {
		this.isBtnDelHidden = isBtnDelHidden;
		if (isBtnDelHidden) {
			this.setDeleteGONE();
		}
	}

	/**
	 * Prints the request fields, then takes one of three paths. A product share with credit only
	 * starts the task. An SMS share launches an intent and finishes the parent. Any other platform
	 * is handed to the parent and also starts the task.
	 */
	public void onClick(View v) {
		System.out.println("myShareView onClick");
		System.out.println("reqData caller="+(String) reqData
				.get("caller"));
		System.out.println("reqData title="+(String) reqData
				.get("title"));
		System.out.println("reqData text="+(String) reqData
				.get("text"));
		System.out.println("reqData imagePath="+(String) reqData
				.get("imagePath"));
		System.out.println("reqData imageUrl="+(String) reqData
				.get("imageUrl"));
		System.out.println("reqData url="+(String) reqData
				.get("url"));
		System.out.println("reqData parent="+ parent);
		System.out.println("reqData context="+ parent.getContext());

		// The text is rebuilt before branching, so the SMS body and the parent both receive the
		// merged text.
		plat = (Platform) v.getTag();
		handlePlatformInfo(plat);

		// A goods share with credit shown starts only the task and does not hand the platform to
		// the parent. Its five parameters are storeid, productid, "1", rebate and sharetype.
		if (reqData.get("caller") != null
				&&  ((String)reqData.get("caller")).equals("shareAppGoods")
					&& showShareCredit) {
				try {
					if ((Platform) v.getTag()!= null) {
						// Only one task at a time; any click made while a task runs gets the "task
						// exists" toast instead.
						if(addtask==null){
							ProgressDialogOperate.showProgressDialog(parent.getContext());
							addtask = new AddProductShareAsyncTask(parent.getContext(),handler);
							String[] par = {SharedPreferencesHelper.getInstance(parent.getContext().getApplicationContext()).getStringValue("storeid"),(String) reqData.get("productid"),"1",(String) reqData.get("rebate"),(String) reqData.get("sharetype")};
							addtask.execute(par);
						}else{
							Toast.makeText(parent.getContext(), parent.getContext().getString(R.string.MyShopActivity_task_exist),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(parent.getContext(), parent.getContext().getString(R.string.MyShopActivity_task_error),
							Toast.LENGTH_SHORT).show();
				}
		} else {
			System.out.println("reqData plat="+plat.getName());

			String plateFormName = plat.getName();
			// The SMS path bypasses ShareSDK, using an ACTION_SENDTO intent with the merged text
			// as "sms_body".
			if(plateFormName!=null && plateFormName.equals("ShortMessage")){
				Uri smsToUri = Uri.parse("smsto:");
				// Without a "phone" entry the URI is a bare "smsto:" with no recipient.
				if(reqData.containsKey("phone")){
					smsToUri = Uri.parse("smsto:"+(String) reqData.get("phone"));
				}
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				sendIntent.putExtra("sms_body", (String) reqData.get("text"));
				parent.getContext().startActivity(sendIntent);
				parent.finish();
			}  else {
				// The parent takes a list, so the single chosen platform is wrapped in a list of
				// one.
				ArrayList<Object> plateFrom = new ArrayList<Object>(1);
				plateFrom.add(plat);
				parent.onPlatformIconClick(v,plateFrom);
				String sharetype ;
				// Here sharetype is "product" only for the caller "shareAppGoods", which reaches
				// this branch when showShareCredit is false. Any other caller, or a null one,
				// gives "store".
				if (reqData.get("caller") != null) {
					if (((String) reqData.get("caller")).equals("shareAppGoods")) {
						sharetype = "product";
					}else{
						sharetype = "store";
					}
				}else{
					sharetype = "store";
				}
				if ((Platform) v.getTag() != null) {
					if (addtask == null) {
						ProgressDialogOperate.showProgressDialog(parent.getContext());
						addtask = new AddProductShareAsyncTask(parent.getContext(), handler);
						// These are four parameters, unlike the five in the credit path. For
						// example, a "shareAppGoods" caller with no productid sends {storeid, "0",
						// "product", "1"}.
						String[] par = {SharedPreferencesHelper.getInstance(parent.getContext().getApplicationContext()).getStringValue("storeid"),((String)reqData.get("productid"))==null?"0":(String)reqData.get("productid"),sharetype,"1"};
						addtask.execute(par);

					} else {
						Toast.makeText(parent.getContext(), parent.getContext().getString(R.string.MyShopActivity_task_exist),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	public boolean handleMessage(final Message msg) {
		return false;
	}

	public void setData(HashMap<String, Object> data, boolean silent) {
		reqData = data;
		this.silent = silent;
	}

	public void setParent(MyPlatformListPage p) {
		this.parent = p;
	}

	/**
	 * btn_copy_info, btn_edit, btn_pre and btn_delete are never assigned in this class, so these
	 * calls do nothing while a button is unset.
	 */
	public void setCopyInfoGONE() {

		if (btn_copy_info != null) {
			btn_copy_info.setVisibility(GONE);
		}

	}

	public void setEditGONE() {

		if (btn_edit != null) {
			btn_edit.setVisibility(GONE);
		}

	}

	public void setPreGONE() {

		if (btn_pre != null) {
			btn_pre.setVisibility(GONE);
		}


	}

	public void setDeleteGONE() {
		if (btn_delete != null) {
			btn_delete.setVisibility(GONE);
		}
	}
	/**
	 * This only hides icons and must be called after the flag setters. A false flag leaves the
	 * icon as it is.
	 */
	public void setVisible(){
		if(isWechatMovmentHidden){
			ll_share_wx_q.setVisibility(GONE);
		}
		if(isQzoneHidden){
			ll_share_qqkj.setVisibility(GONE);
		}
	}


	/**
	 * The no-argument Handler is bound to the Looper of the thread that builds this view. msg.what
	 * picks no case, so every message just closes the progress dialog. In finally, the task is
	 * cancelled and cleared so the next click can start a new one.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			try {
				switch (msg.what) {
					default:
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// the share task is finished either way, release it
				if(addtask!=null){
					addtask.cancel(true);
					addtask=null;
				}
			}
		}
	};

	/**
	 * 调用分享SDK分享，appBar,分享地址，imagepath,文字.
	 *
	 * @param resultJasonString
	 */
	private void goSnsShare(String resultJasonString) {
		try {
			// Any parse failure or missing key falls through to the catch and shows the error
			// toast.
			JSONObject resultObj = new JSONObject(resultJasonString);
			String resultCode = resultObj.getString("ResultCode");

			// Only ResultCode "1000" counts as success; its "Data" string is taken as the share
			// link.
			if (resultCode.equals("1000")) {
				String url = resultObj.getString("Data");

				reqData.remove("url");
				// The same link is written under titleUrl, url and siteUrl.
				reqData.put("titleUrl", url);
				reqData.put("url", url);
				reqData.put("siteUrl", url);
				System.out.println("goSnsShare reqData plat="+plat.getName());
				System.out.println("goSnsShare reqData url="+(String) reqData
						.get("url"));
				// After the link is swapped in, the branching repeats onClick: SMS goes to an
				// intent, and every other platform goes to the parent.
				String plateFormName = plat.getName();
				if(plateFormName!=null && plateFormName.equals("ShortMessage")){
					Uri smsToUri = Uri.parse("smsto:");
					if(reqData.containsKey("phone")){
						smsToUri = Uri.parse("smsto:"+(String) reqData.get("phone"));
					}
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					sendIntent.putExtra("sms_body", (String) reqData.get("text"));
					parent.getContext().startActivity(sendIntent);
					parent.finish();
				}  else {
					ArrayList<Object> newPlateFrom = new ArrayList<Object>(1);
					newPlateFrom.add(plat);
					parent.onPlatformIconClick(v,newPlateFrom);
				}


			} else {
				Toast.makeText(parent.getContext(), parent.getContext().getString(R.string.MyShopActivity_task_error),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Toast.makeText(parent.getContext(), parent.getContext().getString(R.string.MyShopActivity_task_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	// rebuilds the share text for platforms that only take plain text
	private void  handlePlatformInfo(Platform plat){
		// Only Renren, ShortMessage, Douban, SinaWeibo and TencentWeibo are rewritten; other
		// platforms keep their text. String concatenation turns a missing entry into "null".
		String plateFormName = plat.getName();
		if(plateFormName!=null){
			// For Renren, with title "A" and text "B", the text becomes "A B".
			if(plateFormName.equals(Renren.NAME)){
				String temp = (String) reqData.get("title") +" "+
						(String) reqData.get("text");
				reqData.remove("text");
				reqData.put("text", temp);
			}else if(plateFormName.equals(ShortMessage.NAME)){
				String temp = (String) reqData.get("title")
						+(String) reqData.get("text")+"\n"+
						(String) reqData.get("url") ;
				reqData.remove("text");
				reqData.put("text", temp);
			}else if(plateFormName.equals(Douban.NAME) || plateFormName.equals(SinaWeibo.NAME) || plateFormName.equals(TencentWeibo.NAME)){
				String temp = (String) reqData.get("title")
						+(String) reqData.get("url")+"\n"+
						(String) reqData.get("text");
				reqData.remove("text");
				reqData.put("text", temp);
			}

		}
	}

	private void showIntegalDes(){
	}

	private void showPop(View v){
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
			// The chosen position goes into the static integralIndex, which is shared by every
			// user of ShareCreditSettingHelper. It then picks the label shown in spinner_view.
			ShareCreditSettingHelper.integralIndex = arg2;
			spinner_view.setText(ShareCreditSettingHelper.integral_description[ShareCreditSettingHelper.integralIndex]);
			if(pop != null){
				pop.dismiss();
				pop=null;
			}
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	public interface ShareDialogOnClickListener {
		void onClick(int id);
	}


	/**
	 * Lists the integral descriptions for a selection list, one row per entry.
	 */
	public class ListAdapter extends BaseAdapter {
		LayoutInflater layoutInflater;
		String[] data=null;
		public ListAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
			// integral_description is static, so reaching it through shareCreditSet resolves by
			// class and does not read the field's value. The array is copied into data.
			data = new String[shareCreditSet.integral_description.length];
			for(int i=0;i<shareCreditSet.integral_description.length;i++){
				data[i] = shareCreditSet.integral_description[i];
			}
		}

		public int getCount() {
			return data.length;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}

		class ItemView {
			TextView tv_text;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			// Rows are recycled: a new row caches its TextView in an ItemView tag, and a reused
			// row reads it back instead of searching again.
			if (convertView == null) {
				itemView = new ItemView();
				convertView = layoutInflater.inflate(R.layout.item_integral_one, null);
				itemView.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.tv_text.setText(data[position]);
			return convertView;
		}
	}
}
