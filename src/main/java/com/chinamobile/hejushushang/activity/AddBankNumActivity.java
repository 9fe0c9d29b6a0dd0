/*
 * Lets the user enter or change a bank card binding: holder name, a bank picked from a popup list,
 * branch, card number typed twice, and a province/city/area chosen in a dialog. On creation it
 * reads the "addbank" intent flag and wires the views. It then shows a progress dialog and starts
 * a thread that reports back through the shared handler, whose message 28 fills the form from the
 * stored account. Saving asks for confirmation, validates the fields and runs a
 * BandbankaccountTask, whose reply reaches the same handler as message 35. Bank name and branch go
 * to the server as one space-joined string and are split on the first space when read back.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.BandbankaccountTask;
import com.chinamobile.hejushushang.thread.myProfitThread;
import com.chinamobile.hejushushang.util.ChoiseAreaDialog;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.FileUtils;
import com.chinamobile.hejushushang.util.MUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.VpAux;
import com.chinamobile.hejushushang.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankNumActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {
	EditText et_person_name, et_bank_num, et_bank_branch;

	private EditText et_bank_num_retype;

	private TextView tv_save_info, tv_skip;

	private Spinner spinner_account_open_bank;

	TextView account_bank_view;

	LinearLayout ll_back = null;
	Context mContext = this;
	TextView tvTopTitle = null;

	String province = "", city = "", area = "";// 默认的省份城市下拉选择

	/**
	 * True when the intent carries "addbank". Then the back button is hidden, onBackPressed does
	 * nothing and the skip link is shown, so the screen is left only by saving or skipping to
	 * ActMain.
	 */
	boolean addbank = false;

	String bankaccount = null;// 银行卡号码

	String bankname = null;// 银行名称

	String masterName = null;// 持卡人名称

	String bank_branch = null;// 开户支行

	String[] banks = null;// 银行卡名称

	PopupWindow pop = null;// 银行卡账户popwindow

	TextView tv_tips;
	TextView tv_address;

	private Dialog mDialog;

	/*************** AsyncTask变量区 **********************************/
	BandbankaccountTask bandbankaccountTask = null;

	/** 用户名的长度变化 **/
	TextWatcher mynameTextWatcher = new TextWatcher() {
		private int cou = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each edit runs the whole field through FileUtils.stringFilter. When the result
			// differs, the field is replaced by the filtered text and the caret goes back to the
			// edit's start.
			String editable = et_person_name.getText().toString();
			String str = FileUtils.stringFilter(editable);
			if (!editable.equals(str)) {
				et_person_name.setText(str);
				et_person_name.setSelection(start);
			} else {
				// count > 0 means an insertion or replacement, so the caret goes after the count
				// inserted characters; a deletion leaves it at start.
				if (start < editable.length() && count > 0) {
					et_person_name.setSelection(start + count);
				} else {
					et_person_name.setSelection(start);
				}
			}
			cou = et_person_name.length();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		int selectionEnd = 0;
	};
	
	/** 开户支行的长度变化 **/
	TextWatcher mybranchTextWatcher = new TextWatcher() {
		private int cou = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same filter-and-restore-caret logic as the name watcher, applied to the branch
			// field.
			String editable = et_bank_branch.getText().toString();
			String str = FileUtils.stringFilter(editable);
			if (!editable.equals(str)) {
				et_bank_branch.setText(str);
				et_bank_branch.setSelection(start);
			} else {
				if (start < editable.length() && count > 0) {
					et_bank_branch.setSelection(start + count);
				} else {
					et_bank_branch.setSelection(start);
				}
			}
			cou = et_bank_branch.length();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		int selectionEnd = 0;
	};


	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back, bank picker, save and skip share this listener and are told apart by view id.
			switch (v.getId()) {
			case R.id.btn_title_back:
				onBackPressed();
				break;
			case R.id.btn_account_bank:
				showBankPop();
				break;
			case R.id.tv_save_info:
				chgBankAccountDialog();
				break;
			case R.id.tv_skip:
				// Skip opens ActMain and finishes this activity, so returning from the main screen
				// does not land back on this form.
				Intent intent = new Intent(AddBankNumActivity.this,ActMain.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	//销毁背景
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		VpAux.destroyView(findViewById(R.id.ll_add_bank_content));
		VpAux.destroyView(findViewById(R.id.et_person_name));
	}
	
	/** 顶部导航条 **/
	private void initTopBar() {

		// 是否已绑定过
		addbank = this.getIntent().getBooleanExtra("addbank", false);

		tvTopTitle = (TextView) findViewById(R.id.tv_title_title);
		ll_back = (LinearLayout) findViewById(R.id.btn_title_back);
		ll_back.setOnClickListener(myOnClickListener);
		ll_back.setVisibility(View.VISIBLE);

		// With addbank the title reads as adding a card and back is hidden; otherwise it reads as
		// modifying. Message 28 may later reset the title, depending on whether a stored card
		// number came back.
		if (addbank) {
			tvTopTitle.setText(R.string.act_add_bank_title);
			ll_back.setVisibility(View.GONE);
		} else {
			tvTopTitle.setText(R.string.act_mybankinfo_title_modify);
			ll_back.setVisibility(View.VISIBLE);
		}
	}

	private void initValue() {
		// 查询银行账户
		ProgressDialogOperate.showProgressDialog(this, handler);
		new myProfitThread(handler, MUtil.getStringTime(1393603300000l),
				MUtil.getNoewStringTime(), this).start();

		// 银行卡列表
		Resources res = getResources();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, res
						.getStringArray(R.array.account_bank_array));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_account_open_bank.setAdapter(adapter);
		spinner_account_open_bank.setOnItemSelectedListener(this);
		// banks must hold the same array as the spinner. The popup adapter counts and labels its
		// rows from it and the item click indexes it by position, so it has to be set before
		// showBankPop can run.
		banks = res.getStringArray(R.array.account_bank_array);
	}

	private void initView() {
		et_person_name = (EditText) findViewById(R.id.et_person_name);
		spinner_account_open_bank = (Spinner) findViewById(R.id.spinner_account_open_bank);
		et_bank_num = (EditText) findViewById(R.id.et_bank_num);
		et_bank_num_retype = (EditText) findViewById(R.id.et_bank_num_retype);
		et_bank_branch = (EditText) findViewById(R.id.et_bank_branch);
		tv_save_info = (TextView) findViewById(R.id.tv_save_info);
		tv_skip = (TextView) findViewById(R.id.tv_skip);
		account_bank_view = (TextView) findViewById(R.id.btn_account_bank);
		account_bank_view.setOnClickListener(myOnClickListener);
		tv_save_info.setOnClickListener(myOnClickListener);
		tv_skip.setOnClickListener(myOnClickListener);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_address = (TextView) findViewById(R.id.tv_address);

		/** 修改持卡人名称和开户支行文本控制 **/
		et_person_name.addTextChangedListener(mynameTextWatcher);
		et_bank_branch.addTextChangedListener(mybranchTextWatcher);

		// The skip link and the 250 dp width of ll_bank_child depend on addbank, which initTopBar
		// must already have read.
		if (addbank == true) {
			LinearLayout ll_bank_child = (LinearLayout)findViewById(R.id.ll_bank_child);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = ZteUtil.dip2px(this, 250);
			ll_bank_child.setLayoutParams(params);
			// 底部跳过显示
			tv_skip.setVisibility(View.VISIBLE);
		}

		/** 设置所在地区 **/
		tv_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens preset to the current province, city and area. These start
				// empty and are filled by message 28 or an earlier pick.
				final ChoiseAreaDialog dialog = new ChoiseAreaDialog(mContext,
						province, city, area,true);
				dialog.setCancelBtnListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.cancel();
						}
					}
				});
				dialog.setOkBtnListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The three fields change only when a full province/city/area is chosen; a
						// partial pick shows a toast and keeps the dialog open. These fields, not
						// the tv_address text, are what chgBankAccount sends.
						if (dialog.isFullArea()) {
							province = dialog.getProvince();
							city = dialog.getCity();
							area = dialog.getCounty();
							tv_address.setText(dialog.getProvince() + " "
									+ dialog.getCity() + " "
									+ dialog.getCounty());
							if (dialog != null) {
								dialog.cancel();
							}
						} else {
							Toast.makeText(mContext, getString(R.string.info_upadtae_not_full),
									Toast.LENGTH_LONG).show();
						}
					}
				});

				dialog.show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_bank_num);

		mContext = this;

		// Order matters: initView reads addbank set by initTopBar, and initValue needs the spinner
		// and the other views found in initView before the handler can fill them.
		initTopBar();
		initView();
		initValue();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * A null or empty bankname leaves placeholder text in account_bank_view; chgBankAccount
	 * recognises that placeholder and treats it as no bank chosen.
	 */
	final void setMyBankName() {
		if (bankname == null || bankname.equals("")) {
			account_bank_view.setText(getString(R.string.act_mybankinfo_listview_empty));
		} else {
			account_bank_view.setText(bankname);
			account_bank_view.setTextColor(getResources().getColor(R.color.black));
		}

	}

	final void showBankPop() {
		try {
			// Hides the keyboard first. The popup is then built on the UI thread 300 ms later,
			// once the keyboard has had time to close, and anchored under account_bank_view.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(account_bank_view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					LayoutInflater lInflater = LayoutInflater.from(AddBankNumActivity.this);
					View pop_view = lInflater.inflate(R.layout.pop_account_banks,
							null);
					ListView lv_bankss = (ListView) pop_view
							.findViewById(R.id.lv_bankss);
					lv_bankss.setAdapter(new ListAdapter(AddBankNumActivity.this));
					lv_bankss
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// The chosen name is kept only as the view's text, which
									// chgBankAccount reads back; the bankname field is not updated
									// here.
									account_bank_view
											.setText(banks[position]);

									account_bank_view.setTextColor(getResources()
											.getColor(R.color.black_text));

									if (pop != null) {
										pop.dismiss();
										pop = null;
									}
								}
							});

					pop = new PopupWindow();
					pop.setFocusable(true);
					pop.setOutsideTouchable(true);
					pop.setContentView(pop_view);
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int screenWidth = wm.getDefaultDisplay().getWidth();
					int screenHeight = wm.getDefaultDisplay().getHeight();
					pop.setWidth(screenWidth);
					pop.setHeight(screenHeight * 3 / 5);
					// A non-null background together with setOutsideTouchable lets a touch outside
					// the popup dismiss it.
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setAnimationStyle(R.style.AnimBottom);
					pop.setWidth(account_bank_view.getWidth());
					pop.showAsDropDown(account_bank_view, 0, 0);
				}
			}, 300);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists banks with a view holder: a recycled row keeps its TextView in the tag, so only the
	 * label is reset for each position.
	 */
	public class ListAdapter extends BaseAdapter {

		LayoutInflater layoutInflater;

		public ListAdapter(Context pContext) {
			layoutInflater = LayoutInflater.from(pContext);
		}

		@Override
		public int getCount() {
			return banks.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			if (convertView == null) {
				itemView = new ItemView();
				convertView = layoutInflater.inflate(
						R.layout.pop_account_activity_item_bank, null);
				itemView.tv_text = (TextView) convertView
						.findViewById(R.id.item_text);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.tv_text.setText(banks[position]);
			return convertView;
		}

		class ItemView {
			TextView tv_text;
		}

	}

	/**
	 * Created on the UI thread, so every result is handled there. A non-null obj is parsed as
	 * JSON. A ResultCode other than 1000 shows the server's Message and stops; for message 35 it
	 * also clears the pending task so the user can save again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			ProgressDialogOperate.dismissProgressDialog();

			super.handleMessage(msg);
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());

					if (jsonObject.getInt("ResultCode") != 1000) {
						Toast.makeText(AddBankNumActivity.this,
								jsonObject.getString("Message"), Toast.LENGTH_SHORT)
								.show();
						if (msg.what == 35) {
							bandbankaccountTask = null;
						}
						return;
					}
				}

				// what 0 reports a generic error, 155 only stops tasks, and 28 and 35 carry the
				// account query and the bind reply.
				switch (msg.what) {
				case 0:
					Toast.makeText(AddBankNumActivity.this, getString(R.string.work_error),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 28:
					// 查询银行卡
					jsonObject = jsonObject.getJSONObject("Data");
					bankaccount = jsonObject.getString("bankaccount").trim();
					bankname = jsonObject.getString("bankname").trim();
					masterName = jsonObject.getString("masterName").trim();

					// 地区信息
					province = jsonObject.getString("bank_province").trim();
					city = jsonObject.getString("bank_city").trim();
					area = jsonObject.getString("bank_area").trim();

					// 解析银行名称
					int index = bankname.indexOf(" ");
					if (index > 0) {
						bank_branch = bankname.substring(index + 1,
								bankname.length());
						bankname = bankname.substring(0, index);
					}


					et_person_name.setText(masterName);
					et_bank_branch.setText(bank_branch);

					setMyBankName();

					// A non-empty card number means an account is already bound, so the title
					// switches to the modify form. The retype field stays empty and must be filled
					// again before saving.
					if (!TextUtils.isEmpty(bankaccount)) {
						tvTopTitle
								.setText(R.string.act_mybankinfo_title_modify);
						et_bank_num.setText(bankaccount);
					} else {
						tvTopTitle.setText(R.string.act_add_bank_title);
						et_bank_num.setText(bankaccount);
					}

					// 设置地址
					if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)
							|| !TextUtils.isEmpty(area)) {
						tv_address.setText(province + " " + city + " " + area);
					}
					break;
				/** 上传更改的银行账号信息 **/
				case 35:
					bandbankaccountTask = null;
					// 判断银行卡信息是否提交成功
					if (jsonObject.getInt("ResultCode") == 1000) {
						// Records the binding in shared preferences under "isBankBinded". On a
						// first binding (addbank) the user goes straight to ActMain; otherwise
						// onBackPressed finishes the activity because addbank is false.
						SharedPreferencesHelper.getInstance(mContext).putStringValue("isBankBinded", "true");
						// 再直接去首页
						if (addbank) {
							Intent intent = new Intent(
									AddBankNumActivity.this,
									ActMain.class);
							startActivity(intent);
							finish();
						} else {
							onBackPressed();
						}

						Toast.makeText(AddBankNumActivity.this,
								getString(R.string.act_mybankinfo_update_success), Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(AddBankNumActivity.this,
								jsonObject.getString("Message"),Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 155:
					stopAllTask();
					break;
					 }
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(AddBankNumActivity.this, getString(R.string.work_error),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	/**
	 * Cancels and drops the pending bind task, so a later save can start a new one.
	 */
	final void stopAllTask() {

		if (bandbankaccountTask != null) {
			bandbankaccountTask.cancel(true);
			bandbankaccountTask = null;
		}

	}

	/** 提交银行账户信息---更换 **/
	public void chgBankAccountDialog() {
		// The positive button closes the dialog and then validates and submits; the negative one
		// only closes it.
		final CommonTipDialog dialog = new CommonTipDialog(AddBankNumActivity.this);
		dialog.setContainHeadVisi(View.GONE);
		dialog.setOneContentViewVisi(View.VISIBLE);
		dialog.setOneContentViewText(getString(R.string.uploadAccount));
		dialog.setNegativeBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
		dialog.setPositiveBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.cancel();
				}
				// 执行请求
				chgBankAccount();
			}
		});
		dialog.show();
	}

	/** 提交银行账户信息 **/
	public void chgBankAccount() {
		String MasterName = et_person_name.getText().toString();
		String AccountNo = et_bank_num.getText().toString();
		String retypeAccountNo = et_bank_num_retype.getText().toString();
		String AccountAddress = et_bank_branch.getText().toString();
		String SpinnerBank = account_bank_view.getText().toString();
		String address = tv_address.getText().toString();

		// The placeholder text set by setMyBankName counts as no bank chosen.
		if (SpinnerBank.equalsIgnoreCase(getString(R.string.act_mybankinfo_listview_empty))) {
			SpinnerBank = "";
		}

		// Any failing check blocks submission. The toast chain below reports only the first
		// problem, in its own order: name, bank, branch or address, number, retype match, then
		// length. Example: a number "1234567" with a matching retype passes every earlier test but
		// fails on length, so bankaccount_error_tips shows; a card needs at least 8 characters. An
		// empty retype with a non-empty number shows the mismatch message.
		if (TextUtils.isEmpty(MasterName) || TextUtils.isEmpty(SpinnerBank)
				|| TextUtils.isEmpty(AccountNo)
				|| TextUtils.isEmpty(AccountAddress)
				|| TextUtils.isEmpty(retypeAccountNo)
				|| TextUtils.isEmpty(address)
				|| !AccountNo.equals(retypeAccountNo)
				|| (AccountNo.length() <= 7)) {

			if (TextUtils.isEmpty(MasterName)) {
				Toast.makeText(this, getString(R.string.master_empty),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(SpinnerBank)) {
				Toast.makeText(this, getString(R.string.act_mybankinfo_listview_empty),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(AccountAddress)
					|| TextUtils.isEmpty(address)) {
				Toast.makeText(this, getString(R.string.info_update_not_full_tips),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(AccountNo)) {
				Toast.makeText(this, getString(R.string.bankaccount_empty),
						Toast.LENGTH_SHORT).show();
			} else if (!AccountNo.equals(retypeAccountNo)) {
				Toast.makeText(this, getString(R.string.not_equals_account_tips),
						Toast.LENGTH_SHORT).show();
			} else if (AccountNo.length() < 8) {
				Toast.makeText(this, getString(R.string.bankaccount_error_tips),
						Toast.LENGTH_SHORT).show();
			}

			return;
		} else {

			// Joins bank and branch with one space, so "ABC" and "Main Street" become "ABC Main
			// Street", the form that message 28 splits apart.
			SpinnerBank += (" " + AccountAddress);

			// A second tap while a request is pending sends nothing.
			if (bandbankaccountTask == null) {
				bandbankaccountTask = new BandbankaccountTask(this, handler);
				// province, city and area are the fields set by the area dialog or by message 28.
				bandbankaccountTask.execute(new String[] { MasterName,
						AccountNo, SpinnerBank, province, city, area });
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In first-binding mode back does nothing; otherwise it just finishes.
		if (!addbank) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Passes the activity, the content layout and the name field to VpAux.destroyView, then
		// cancels any pending bind task.
		destoryImageBackGround();
		super.onDestroy();
		stopAllTask();
	}

	@Override
	protected void onPause() {
		// Reports page pause and resume to Baidu's StatService.
		StatService.onPause(mContext);
		super.onPause();
	}

	@Override
	protected void onResume() {
		StatService.onResume(mContext);
		super.onResume();
	}

}
