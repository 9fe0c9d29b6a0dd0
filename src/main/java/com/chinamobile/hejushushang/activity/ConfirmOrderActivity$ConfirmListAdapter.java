/*
 * Backs the order confirmation list: each goods entry in activity.mainListjJsonArray gets a row,
 * and six fixed rows surround them (receiver first, then payment mode, card, hedou, message and
 * receipt after the goods). getView sends each position to a builder method, which reuses the
 * recycled view when its ItemTag type matches and otherwise inflates a new layout and stores a
 * holder in a fresh ItemTag. Most builders also store their holder on the owning activity. The
 * listeners they attach write the user's choices into activity fields and activity.commitMessage,
 * then call calculatePrice or notifyDataSetChanged so every row is bound again from that state.
 * When activity.ORDER is non-null, the builders disable the controls they bind, so the rows only
 * display the order.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmOrderActivity$ConfirmListAdapter extends BaseAdapter {
	/**
	 * Owning activity; every row reads and writes its state through this reference, so the adapter
	 * itself holds almost nothing.
	 */
	final ConfirmOrderActivity activity;
	
	/**
	 * Position of the edit field the user last touched, or -1 before any touch. Builders compare
	 * it with their own position so focus returns to that field after notifyDataSetChanged
	 * rebuilds the rows.
	 */
	int index=-1;
	
	/**
	 * Stored by getCount as goods count plus six. getView compares positions against this stored
	 * value, so it relies on getCount having run first, which ListView does before asking for
	 * views.
	 */
	private int count = 0;

	ConfirmOrderActivity$ConfirmListAdapter(ConfirmOrderActivity confirmorderactivity){
		activity =confirmorderactivity;
	}

	/**
	 * Binds the card row, ItemTag type 6. With ORDER set, both controls are disabled. Otherwise
	 * the add-card row is enabled, and the checkbox is enabled only when commitMessage.couponInfo
	 * is non-null.
	 */
	private View addCard(View view,int position)
	{
		// The adapter reports a single view type (the BaseAdapter default), so ListView may hand
		// back a view from any kind of row. Only a view whose tag type matches is reused, and
		// anything else is replaced by a fresh inflate.
		if ((view == null) || (!isTypeCorrect(view,6)))
		{
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_confirm_card, null);
			// The holder goes on the activity so that activity code and the listeners below reach
			// the widgets of the row bound most recently.
			activity.cardView = new ConfirmOrderActivity$CardView(activity);

			activity.cardView.ll_add_card = ((LinearLayout)view.findViewById(R.id.ll_add_card));
			activity.cardView.cb_common_card = ((CheckBox)view.findViewById(R.id.cb_common_card));	
		
			final ConfirmOrderActivity$ItemTag tag6 = new ConfirmOrderActivity$ItemTag(activity);
			tag6.type = 6;
			tag6.cardItem=activity.cardView;
			view.setTag(tag6);
		}
		else
		{
			ConfirmOrderActivity$ItemTag tag6 = (ConfirmOrderActivity$ItemTag)view.getTag();
			// Reused view: point the activity's holder at this view's widgets so the later steps
			// change the row being shown.
			activity.cardView=tag6.cardItem;
		}
		
		
		if(activity.ORDER!=null)
		{
			activity.cardView.ll_add_card.setEnabled(false);
			activity.cardView.cb_common_card.setEnabled(false);
		}
		else
		{
			if(activity.commitMessage.couponInfo==null)
			{
				activity.cardView.ll_add_card.setEnabled(true);
				activity.cardView.cb_common_card.setEnabled(false);
			}
			else
			{
				activity.cardView.ll_add_card.setEnabled(true);
				activity.cardView.cb_common_card.setEnabled(true);
			}
		}
		
		// Restores the box from activity.cardcheck, which the listener below keeps up to date, so
		// a rebuilt row shows the last choice.
		activity.cardView.cb_common_card.setChecked(activity.cardcheck);
		activity.cardView.cb_common_card.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.cardcheck = isChecked;
				// Any toggle changes the price, so the total is recomputed at once.
				activity.calculatePrice();
			}});
		activity.cardView.ll_add_card.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Opens the card picker with request code 1 and passes the activity's productids
				// along.
				activity.startActivityForResult(new Intent(activity, CardActivity.class).putExtra("productids", activity.productids), 1);
			}
		});
		
		return view;
	}
	
	/**
	 * Binds one goods row, ItemTag type 3, from element position - 1 of mainListjJsonArray. Row 0
	 * is the receiver row, so position 1 maps to element 0.
	 */
	private View addGoodInfo(View view,int position)
	{
		ConfirmOrderActivity$GoodInfoView gdItem;
		
		if ((view == null) || (!isTypeCorrect(view,3)))
		{
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_confirm_goods, null);
			gdItem = new ConfirmOrderActivity$GoodInfoView(activity);

			gdItem.goodInfoCheckBox = ((CheckBox)view.findViewById(R.id.cb_good_info));
			// The shared goods layout holds controls this screen never uses. They are hidden once
			// at inflate time and stay hidden, because binding never makes them visible.
			gdItem.goodInfoCheckBox.setVisibility(View.GONE);
			gdItem.goodInfoImageView = ((ImageView)view.findViewById(R.id.iv_good_info));
			gdItem.goodInfoTextView = ((TextView)view.findViewById(R.id.tv_good_info));
			gdItem.goodSizeTextView = ((TextView)view.findViewById(R.id.tv_good_size));
			gdItem.goodColortTextView = ((TextView)view.findViewById(R.id.tv_good_color));
			gdItem.goodPriceTextView = ((TextView)view.findViewById(R.id.tv_good_price));		
			gdItem.goodAmountTextView = ((TextView)view.findViewById(R.id.tv_good_amount));		
			gdItem.goodGiftTextView = (TextView)view.findViewById(R.id.tv_good_gift);
			
			gdItem.tvGoodPackage = (TextView)view.findViewById(R.id.tv_good_package);

			gdItem.setGoodAmountLinearLayout = (LinearLayout)view.findViewById(R.id.ll_set_good_amount);
			gdItem.setGoodAmountLinearLayout.setVisibility(View.GONE);
			
			
			gdItem.giftInfoTextView = ((TextView)view.findViewById(R.id.tv_gift_info));
			gdItem.giftInfoTextView.setVisibility(View.GONE);
			
			gdItem.giftLinearLayout = (LinearLayout)view.findViewById(R.id.ll_gift);
			gdItem.dividerTextView  = (TextView)view.findViewById(R.id.tv_good_divider);
			
			gdItem.giftTextView     = (TextView)view.findViewById(R.id.tv_gift_name);
			gdItem.totalPriceTextView = (TextView)view.findViewById(R.id.tv_total_price);
			
			// Total price, divider and gift block start hidden. The gift text shown later goes
			// into goodGiftTextView, not into this block.
			gdItem.totalPriceTextView.setVisibility(View.GONE);
			gdItem.dividerTextView.setVisibility(View.GONE);
			gdItem.giftLinearLayout.setVisibility(View.GONE);
			
			final ConfirmOrderActivity$ItemTag tag3 = new ConfirmOrderActivity$ItemTag(activity);
			tag3.type = 3;
			tag3.gdItem=gdItem;
			view.setTag(tag3);
		}
		else
		{
			ConfirmOrderActivity$ItemTag tag3 = (ConfirmOrderActivity$ItemTag)view.getTag();
			gdItem=tag3.gdItem;
		}
		try
		{
			// A missing key in any getString below throws JSONException. The row then jumps to the
			// catch toast, and a reused view keeps whatever text it last held.
			JSONObject jsonTemp = activity.mainListjJsonArray.getJSONObject(position - 1);
			String image_url = jsonTemp.getString("img_url");
			String goodsString = jsonTemp.getString("title");
			// These three calls keep no result, but a missing key still throws and sends the row
			// to the catch.
			jsonTemp.getString("goodsid");
			jsonTemp.getString("color_title");
			jsonTemp.getString("unit_title");
			String currentPrice = jsonTemp.getString("currentPrice");
			String goodsnum = jsonTemp.getString("goodsnum");

			String unit_id = jsonTemp.getString("unit_id");
			String unit_basetitle = jsonTemp.getString("unit_basetitle");
			String unit_t = jsonTemp.getString("unit_title");
			
			String color_id = jsonTemp.getString("color_id");
			String color_t  = jsonTemp.getString("color_title");
			String color_basetitle = jsonTemp.getString("color_basetitle");
			
			String package_id    = jsonTemp.getString("package_id");
			String package_title = jsonTemp.getString("package_title");
			String package_basetitle = jsonTemp.getString("package_basetitle");
			
			// ImageLoader loads the picture asynchronously into the ImageView, using the display
			// options from HeXiaoBaoApplication.
			ImageLoader.getInstance().displayImage(image_url, gdItem.goodInfoImageView, HeXiaoBaoApplication.setOptions());			
			
			gdItem.goodInfoTextView.setText(goodsString);
			
			
			
			// An id of "0" hides the line. Otherwise the text is the base title plus the good_dash
			// string plus the title. For base "A" and title "B" that gives "A" + dash + "B", and
			// an empty base gives just "B". Color and package below follow the same rule.
			if(unit_id.equals("0"))
				gdItem.goodSizeTextView.setVisibility(View.GONE);
			else
			{
				gdItem.goodSizeTextView.setVisibility(View.VISIBLE);
				
				if(unit_basetitle.length()>0)
					unit_basetitle+=(activity.getString(R.string.good_dash));
				
				gdItem.goodSizeTextView.setText(unit_basetitle+unit_t);
			}
			
			if(color_id.equals("0"))
				gdItem.goodColortTextView.setVisibility(View.GONE);
			else
			{
				gdItem.goodColortTextView.setVisibility(View.VISIBLE);
				if(color_basetitle.length()>0)
					color_basetitle+=(activity.getString(R.string.good_dash));
				gdItem.goodColortTextView.setText(color_basetitle+color_t);
			}
			
			if(package_id.equals("0"))
				gdItem.tvGoodPackage.setVisibility(View.GONE);
			else
			{
				gdItem.tvGoodPackage.setVisibility(View.VISIBLE);
				if(package_basetitle.length()>0)
					package_basetitle+=(activity.getString(R.string.good_dash));
				gdItem.tvGoodPackage.setText(package_basetitle+package_title);
			}
			
			gdItem.goodPriceTextView.setText(activity.getString(R.string.rmb)+currentPrice);
			gdItem.goodAmountTextView.setText(activity.getString(R.string.text_good_amount)+goodsnum);
			
			
			// haveGift and getGiftFromList match cart entries by parentid. Both use the "goodsid"
			// key when activity.isBuy is true and "id" otherwise, so the two checks agree on which
			// entries are gifts.
			if(haveGift(jsonTemp).booleanValue())
			{
				// The good_gift label is colored over its full length and the gift titles are
				// appended after the span, so only the label shows in red.
				SpannableStringBuilder ssb = new SpannableStringBuilder(activity.getString(R.string.good_gift));
				ForegroundColorSpan fcs = new ForegroundColorSpan(activity.mContext.getResources().getColor(R.color.red_ff4040));// 设置指定位置textview的前景颜色
				ssb.setSpan(fcs, 0, activity.getString(R.string.good_gift).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				if(activity.isBuy)
					ssb.append(getGiftFromList(jsonTemp.getString("goodsid")));
				else
					ssb.append(getGiftFromList(jsonTemp.getString("id")));
			
				
				gdItem.goodGiftTextView.setVisibility(View.VISIBLE);
				gdItem.goodGiftTextView.setText(ssb);
			}
			else
			{
				// INVISIBLE, not GONE: the row keeps the space of the gift line whether or not it
				// has gifts.
				gdItem.goodGiftTextView.setVisibility(View.INVISIBLE);
			}
			
		}
		catch(Exception e)
		{
			// Duration 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(activity.mContext, "Get goodinfo error", 0).show();
		}
		
		return view;
	}
	
	/**
	 * Binds the hedou row, ItemTag type 7. It has a tip line, an amount field, an on/off box and a
	 * link to the info screen.
	 */
	private View addHedou(View view,int position)
	{
		if ((view == null) || (!isTypeCorrect(view,7)))
		{
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_confirm_hedou, null);
			activity.hedouview = new ConfirmOrderActivity$HeDouView(activity);
			activity.hedouview.ll_show_hedou = ((LinearLayout)view.findViewById(R.id.ll_show_hedou));
			activity.hedouview.cb_common_hedou = ((CheckBox)view.findViewById(R.id.cb_common_hedou));
			activity.hedouview.tv_hedou_tip= ((TextView)view.findViewById(R.id.tv_hedou_tip));
			activity.hedouview.et_input_heshibi= ((EditText)view.findViewById(R.id.et_input_heshibi));
		
			final ConfirmOrderActivity$ItemTag tag7 = new ConfirmOrderActivity$ItemTag(activity);
			tag7.type = 7;
			tag7.hedouItem=activity.hedouview;
			view.setTag(tag7);
		}
		else
		{
			ConfirmOrderActivity$ItemTag tag7 = (ConfirmOrderActivity$ItemTag)view.getTag();
			activity.hedouview=tag7.hedouItem;
		}
		
		// The tip is the input_hedouTip format with activity.hedoumoney filled in. hedouTxtStr is
		// the same number and sets how long the orange span is.
		String fullTxtStr = String.format(activity.getString(R.string.input_hedouTip), String.valueOf(activity.hedoumoney));
		String hedouTxtStr = String.valueOf(activity.hedoumoney);
		SpannableStringBuilder style = new SpannableStringBuilder(fullTxtStr);
		
		//设置指定位置textview的前景颜色
		ForegroundColorSpan fcs_bablack = new ForegroundColorSpan(activity.getResources().getColor(R.color.bablack));
		ForegroundColorSpan fcs_orange= new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color_login_ordinary));
		
		// Fixed offsets: characters 0 to 4 black, then the amount in orange, then the last
		// fourteen characters black. For hedoumoney 25 the orange span covers characters 4 to 6.
		style.setSpan(fcs_bablack, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(fcs_orange, 4, 4+hedouTxtStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(fcs_bablack, fullTxtStr.length()-14, fullTxtStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.hedouview.tv_hedou_tip.setText(style);
		
		//如果是数量编辑框，需要获取焦点
		if(index==position)
			activity.hedouview.et_input_heshibi.requestFocus();
		// Records this row's position on touch and returns false, so the EditText still handles
		// the touch and opens the keyboard as usual.
		activity.hedouview.et_input_heshibi.setOnTouchListener(new MyOnTouchListner(position){
			  public boolean onTouch(View v, MotionEvent event) 
			   {
				  index=this.position;
				  return false;
			  }});
		
		// Restores the last accepted amount from activity.hedouvalue, which is what the watcher
		// below writes.
		activity.hedouview.et_input_heshibi.setText(activity.hedouvalue);
		
		activity.hedouview.et_input_heshibi.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field itself rather than the Editable argument, so the checks see the
				// text as it stands after any earlier setText in this pass.
				String inputString = activity.hedouview.et_input_heshibi.getText().toString();
				
				//防止输入多个零开头
				if(inputString.length()>1)
					{
						// Only the second character survives: "05" becomes "5" and "012" becomes
						// "1". The setText runs the watcher again on the shorter text, so this
						// pass returns at once.
						if(inputString.startsWith("0"))
						{
							inputString=inputString.substring(1,2);
							activity.hedouview.et_input_heshibi.setText(inputString);
							Toast.makeText(activity.mContext, "请输入正确的数字！", Toast.LENGTH_SHORT).show();
							return;
						}
					}

				if (inputString.length() > 0)
				{
					// Text that is no whole number, such as "1.5", puts the last value back.
					int value;
					try { value = Integer.parseInt(inputString); }
					catch (NumberFormatException e) {
						Toast.makeText(activity.mContext, "请输入正确的数字！", Toast.LENGTH_SHORT).show();
						activity.hedouview.et_input_heshibi.setText(activity.hedouvalue);
						return;
					}
					// Caps the amount at activity.userinfohedou. With a balance of 30, typing 45
					// writes "30" back to the field and shows a toast, and "30" is then stored
					// below.
					if (value > activity.userinfohedou)
					{
						inputString = String.valueOf(activity.userinfohedou);
						activity.hedouview.et_input_heshibi.setText(inputString);
						Toast.makeText(activity.mContext, "最多可使用" + inputString + activity.userinfohedouname, Toast.LENGTH_SHORT).show();
					}
				} 
					

				// Non-empty text also ticks the box. Clearing the field does not untick it; only
				// the checkbox listener clears hedoucheck.
				if((inputString!=null)&&(inputString.length()>0))
					activity.hedoucheck=true;
				// Each bind sets the field again; refreshing only on a new value ends that loop.
				if(inputString.equals(activity.hedouvalue))
					return;
				// Keeps the accepted text so the next bind restores it.
				activity.hedouvalue=inputString;
				// Rebinds every row so the price and the box reflect the new amount; index brings
				// focus back to this field.
				notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}});
			

		
		// Restores the box from activity.hedoucheck, kept by both the watcher and the box
		// listener.
		activity.hedouview.cb_common_hedou.setChecked(activity.hedoucheck);
		
		activity.hedouview.cb_common_hedou.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			
			
			// When commitMessage.hedou is 0, unticking clears the field and stores false without
			// the parse below. Ticking with an empty field only stores true and recomputes the
			// price. Every other case goes through the parse-and-cap path.
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked){
				
				String inputStr=activity.hedouview.et_input_heshibi.getText().toString();

				if(activity.commitMessage.hedou==0)
				{
					if(!isChecked)
					{
						// Clearing the text runs the watcher with "", which differs from the
						// stored value and triggers a refresh. Then inputStr is empty, so the next
						// check stores false and returns.
						if(inputStr.length()>0)
						{
							inputStr="";
							activity.hedouview.et_input_heshibi.setText(inputStr);
						}
						else
						{
							activity.hedoucheck=isChecked;
							activity.calculatePrice();
							notifyDataSetChanged();
							return;
						}
					}
					
					if(inputStr.length()==0)
					{
						activity.hedoucheck=isChecked;
							activity.calculatePrice();
						return;
					}
					
				}
				
				if(inputStr==null)
					inputStr="0";
				
				try{
			        Integer.parseInt(inputStr);
			    }catch(NumberFormatException e){
			    		Toast.makeText(activity.mContext,"请输入正确的数字！",Toast.LENGTH_SHORT).show();
			    		return;
			    }
				
				// Balance minus the entered amount: 30 - 45 = -15 is below zero, so the field is
				// reset to 30 and a toast shows the limit.
				int myhedounum=activity.userinfohedou-Integer.parseInt(inputStr);
				
				if(myhedounum<0)
				{
					Toast.makeText(activity.mContext, "最多可使用" + activity.userinfohedou + activity.userinfohedouname, Toast.LENGTH_SHORT).show();
					activity.hedouview.et_input_heshibi.setText(String.valueOf(activity.userinfohedou));
				}

				// The order is store the flag, updateGoodsStatus, then calculatePrice, so the
				// price is computed from the updated goods state; the refresh then redraws all
				// rows.
				activity.hedoucheck=isChecked;
				activity.updateGoodsStatus();
				activity.calculatePrice();
				notifyDataSetChanged();
			}});
		
		activity.hedouview.ll_show_hedou.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view){

				// Opens the hedou information screen with request code 0.
				activity.startActivityForResult(new Intent(activity, AboutHeshibiActivity.class), 0);
				
			}});
		return view;
	}
	
	
	/**
	 * Binds the buyer's message row, ItemTag type 5, whose text lives in
	 * commitMessage.leaveMessage.
	 */
	private View addMessage(View view,int position)
	{
		if ((view == null) || (!isTypeCorrect(view,5)))
		{
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_confirm_message, null);
			activity.msgView = new ConfirmOrderActivity$MessageView(activity);
			activity.msgView.messageEditText = ((EditText)view.findViewById(R.id.et_order_message));
			final ConfirmOrderActivity$ItemTag tag5 = new ConfirmOrderActivity$ItemTag(activity);
			tag5.type = 5;
			tag5.msgItem=activity.msgView;
			view.setTag(tag5);
		}
		else
		{
			ConfirmOrderActivity$ItemTag tag5 = (ConfirmOrderActivity$ItemTag)view.getTag();
			activity.msgView=tag5.msgItem;
		}
		// Restores earlier text only when a message is stored; otherwise the field keeps whatever
		// the layout or a reused view holds.
		if(activity.commitMessage.leaveMessage!=null && activity.commitMessage.leaveMessage!="")
			activity.msgView.messageEditText.setText(activity.commitMessage.leaveMessage);
		if(index==position)
			activity.msgView.messageEditText.requestFocus();
		activity.msgView.messageEditText.setOnTouchListener(new MyOnTouchListner(position){
			  public boolean onTouch(View v, MotionEvent event) 
			   {
				  index=this.position;
				  return false;
			  }});

		// Once an order exists, the message is read-only.
		if(activity.ORDER!=null)
			activity.msgView.messageEditText.setEnabled(false);
		else
			activity.msgView.messageEditText.setEnabled(true);
		activity.msgView.messageEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
					// Each edit is copied straight into commitMessage without a refresh, so typing
					// never rebuilds the list or moves focus.
					activity.commitMessage.leaveMessage = activity.msgView.messageEditText.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					
			}});
		return view;
	}
	
	
	/**
	 * Binds the migu row. It follows the hedou row, using activity.migumoney for the tip,
	 * activity.miguvalue for the field, activity.userInfoMigu as the cap and activity.migucheck
	 * for the box.
	 */
	private View addMigu(View view,int position)
	{
		if ((view == null) || (!isTypeCorrect(view,7)))
		{
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_confirm_migu, null);
			activity.miguview = new ConfirmOrderActivity$MiGuView(activity);

			activity.miguview.ll_show_migu = ((LinearLayout)view.findViewById(R.id.ll_show_migu));
			activity.miguview.cb_common_migu= ((CheckBox)view.findViewById(R.id.cb_common_migu));
			activity.miguview.tv_migu_tip= ((TextView)view.findViewById(R.id.tv_migu_tip));
			activity.miguview.et_input_migu= ((EditText)view.findViewById(R.id.et_input_migu));
		
			final ConfirmOrderActivity$ItemTag tag7 = new ConfirmOrderActivity$ItemTag(activity);
			tag7.type = 7;
			tag7.miguItem=activity.miguview;
			view.setTag(tag7);
		}
		else
		{
			ConfirmOrderActivity$ItemTag tag7 = (ConfirmOrderActivity$ItemTag)view.getTag();
			activity.miguview=tag7.miguItem;
		}
		

		
		// Unlike the hedou tip, this text is set plain, with no colored spans.
		String fullTxtStr = String.format(activity.getString(R.string.input_miguTip), String.valueOf(activity.migumoney));
		activity.miguview.tv_migu_tip.setText(fullTxtStr);

		
		//如果是数量编辑框，需要获取焦点
		if(index==position)
			activity.miguview.et_input_migu.requestFocus();
		activity.miguview.et_input_migu.setOnTouchListener(new MyOnTouchListner(position){
			  public boolean onTouch(View v, MotionEvent event) 
			   {
				  index=this.position;
				  return false;
			  }});
		
		// Restores the last accepted migu amount before the watcher is attached.
		activity.miguview.et_input_migu.setText(activity.miguvalue);
		
		activity.miguview.et_input_migu.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				String inputString = activity.miguview.et_input_migu.getText().toString();
				
				//防止输入多个零开头
				if(inputString.length()>1)
					{
						if(inputString.startsWith("0"))
						{
							// Same rule as the hedou field: "05" becomes "5", and the setText runs
							// the watcher again on the new text.
							inputString=inputString.substring(1,2);
							activity.miguview.et_input_migu.setText(inputString);
							Toast.makeText(activity.mContext, "请输入正确的数字！", Toast.LENGTH_SHORT).show();
							return;
						}
					}

				if (inputString.length() > 0)
				{
					// Text that is no whole number, such as "1.5", puts the last value back.
					int value;
					try { value = Integer.parseInt(inputString); }
					catch (NumberFormatException e) {
						Toast.makeText(activity.mContext, "请输入正确的数字！", Toast.LENGTH_SHORT).show();
						activity.miguview.et_input_migu.setText(activity.miguvalue);
						return;
					}
					// Caps the amount at activity.userInfoMigu. With 100 points, typing 150 writes
					// "100" back to the field and shows a toast.
					if (value > activity.userInfoMigu)
					{
						inputString = String.valueOf(activity.userInfoMigu);
						activity.miguview. et_input_migu.setText(inputString);
						Toast.makeText(activity.mContext, "最多可使用" + inputString + "积分", Toast.LENGTH_SHORT).show();
					}
				}

				if((inputString!=null)&&(inputString.length()>0))
					activity.migucheck=true;
				// Both migu_num and miguvalue receive the accepted text; the refresh below then
				// runs after every edit, without comparing against the stored value.
				activity.migu_num=inputString;
				activity.miguvalue = inputString;
				notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}});
			
		
		// Restores the box from activity.migucheck.
		activity.miguview.cb_common_migu.setChecked(activity.migucheck);
		
		activity.miguview.cb_common_migu.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			
			
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked){
				
				String inputStr=activity.miguview.et_input_migu.getText().toString();

				// With commitMessage.migu at 0, unticking clears the field and ticking an empty
				// field only stores the flag, as in the hedou box.
				if(activity.commitMessage.migu==0)
				{
					if(!isChecked)
					{
						if(inputStr.length()>0)
						{
							inputStr="";
							activity.miguview.et_input_migu.setText(inputStr);
						}
						else
						{
							activity.migucheck=isChecked;
							activity.calculatePrice();
							notifyDataSetChanged();
							return;
						}
					}
					
					if(inputStr.length()==0)
					{
						activity.migucheck=isChecked;
							activity.calculatePrice();
						return;
					}
					
				}
				
				if(inputStr==null)
					inputStr="0";
				
				
			
				
				try{
			        Integer.parseInt(inputStr);
			    }catch(NumberFormatException e){
			    		Toast.makeText(activity.mContext,"请输入正确的数字！",Toast.LENGTH_SHORT).show();
			    		return;
			    }
				
				
				// Points minus the entered amount; below zero, the field is reset to userInfoMigu
				// without a toast, unlike the hedou box.
				int mymigunum=activity.userInfoMigu-Integer.parseInt(inputStr);
				if(mymigunum<0)
				{
					activity.miguview.et_input_migu.setText(String.valueOf(activity.userInfoMigu));
				}
			
				
				// Stores the flag and recomputes the price; unlike the hedou box,
				// updateGoodsStatus is not called here.
				activity.migucheck=isChecked;
				
				activity.calculatePrice();
				notifyDataSetChanged();
			}});
		
		activity.miguview.ll_show_migu.setOnClickListener(new OnClickListener(){
			
			public void onClick(View view){

				// Opens the migu information screen with request code 0.
				activity.startActivityForResult(new Intent(activity, AboutMiguActivity.class), 0);

			}});
		return view;
	}
	
	/**
	 * Binds the receipt row, ItemTag type 4. It has a common receipt box with a title field, a
	 * special receipt box and a contact-service link.
	 */
	private View addReceiptOrder(View view,int position)
	{
		if ((view == null) || (!isTypeCorrect(view,4)))
		{
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_confirm_receipt, null);
			activity.rcpOrderView = new ConfirmOrderActivity$ReceiptOrderView(activity);

			activity.rcpOrderView.commonReceiptCheckBox = ((CheckBox)view.findViewById(R.id.cb_common_receipt));
			activity.rcpOrderView.specialReceiptCheckBox = ((CheckBox)view.findViewById(R.id.cb_special_receipt));
			activity.rcpOrderView.et_common_receipt= ((EditText)view.findViewById(R.id.et_common_receipt));
			activity.rcpOrderView.tv_special_receipt= ((TextView)view.findViewById(R.id.tv_special_receipt));
		
			activity.rcpOrderView.tv_contact_service= ((TextView)view.findViewById(R.id.tv_contact_service));
		
			final ConfirmOrderActivity$ItemTag tag4 = new ConfirmOrderActivity$ItemTag(activity);
			tag4.type = 4;
			tag4.rcpItem=activity.rcpOrderView;
			view.setTag(tag4);
		}
		else
		{
			ConfirmOrderActivity$ItemTag tag4 = (ConfirmOrderActivity$ItemTag)view.getTag();
			activity.rcpOrderView=tag4.rcpItem;
		}	
		
		// commitMessage.receiptType decides the boxes: 1 ticks common, 2 ticks special, and any
		// other value ticks neither.
		if(activity.commitMessage.receiptType==1)
		{
			activity.rcpOrderView.commonReceiptCheckBox.setChecked(true);
			activity.rcpOrderView.specialReceiptCheckBox.setChecked(false);
		}
		else if(activity.commitMessage.receiptType==2)
		{
			activity.rcpOrderView.commonReceiptCheckBox.setChecked(false);
			activity.rcpOrderView.specialReceiptCheckBox.setChecked(true);	
		}
		else
		{
			activity.rcpOrderView.commonReceiptCheckBox.setChecked(false);
			activity.rcpOrderView.specialReceiptCheckBox.setChecked(false);	
		}
			
		
		// Outside the ORDER branch at the end of this method, this only ever shows the title
		// field; nothing here hides it again when common is unticked.
		if(activity.isCommonReceiptCheck)
			activity.rcpOrderView.et_common_receipt.setVisibility(View.VISIBLE);
		
		// Restores the stored title only when one is set.
		if(activity.commitMessage.invoice!=null&& activity.commitMessage.invoice!="")
			activity.rcpOrderView.et_common_receipt.setText(activity.commitMessage.invoice);
		activity.rcpOrderView.et_common_receipt.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// While common is chosen, hasCommonReceipt records whether a title has been typed.
				// The text is copied into commitMessage.invoice in every case.
				if(activity.isCommonReceiptCheck){
					String receiptName = activity.rcpOrderView.et_common_receipt.getText().toString();
					//如果发票类型为普通，记录是否已输入发票抬头

					if(receiptName!=null && !receiptName.equals("")){
						activity.hasCommonReceipt = true;
					}else{
						activity.hasCommonReceipt = false;
					}}
			
				activity.commitMessage.invoice= activity.rcpOrderView.et_common_receipt.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}});
		
		
      	// OnClickListener fires only on user clicks, not on setChecked, so this handler sets every
      	// related flag by hand. With ORDER set it first puts the box back to isCommonReceiptCheck.
      	activity.rcpOrderView.commonReceiptCheckBox.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				if(activity.ORDER!=null)
					activity.rcpOrderView.commonReceiptCheckBox.setChecked(activity.isCommonReceiptCheck);
				
				
				// With no goods, no receipt may be chosen; a toast explains and nothing changes.
				if(activity.mainListjJsonArray.length()==0)
				{
					showToast("购物车内没有商品，不能选择发票，建议您购买商品后再进行此操作！");
					return;
				}
				
				
					 if (activity.rcpOrderView.commonReceiptCheckBox.isChecked())
				    {
						
				   	 	activity.isCommonReceiptCheck=true;
						activity. hasCommonReceipt  =true;
						// Moves the cursor to the end of the title so typing continues after the
						// existing text.
						Selection.setSelection(activity.rcpOrderView.et_common_receipt.getText(),activity.rcpOrderView.et_common_receipt.length());
						activity.commitMessage.receiptType=1;
						activity.isSpecialReceiptCheck=false;
						// Common and special exclude each other: choosing common clears the
						// special flag and box.
						activity.rcpOrderView.specialReceiptCheckBox.setChecked(false);
				    }
					else
					{
						// Unticking resets receiptType to 0, which the next bind shows as neither
						// box ticked.
						activity.isCommonReceiptCheck=false;
						activity.hasCommonReceipt  =false;
						activity.commitMessage.receiptType=0;
					}
			    
					notifyDataSetChanged();	
					
					}});
			
		
		
		// Reads three widgets from rcpOrderView.contactInfoLinearLayout. If the number field is
		// empty, the service number and name shown there are passed on; otherwise the typed number
		// goes with a fixed label. The dialog is closed before the contact screen opens with
		// request code 10.
		activity.rcpOrderView.tv_contact_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent 	= new Intent();
				EditText et 	= (EditText)activity.rcpOrderView.contactInfoLinearLayout.findViewById(R.id.dialog_telnumber);
				TextView tvName	= (TextView)activity.rcpOrderView.contactInfoLinearLayout.findViewById(R.id.dialog_customservice_name);
				TextView tv		= (TextView)activity.rcpOrderView.contactInfoLinearLayout.findViewById(R.id.dialog_customservice_num);
				
				String number	= et.getText().toString();
				String telNum= tv.getText().toString();
				String name	= tvName.getText().toString();

				if(number==null||(number!=null&&number.length()==0))
				{
					intent.setClass(activity, ContactCustomServiceActivity.class);
					intent.putExtra("telnumber", telNum);
					intent.putExtra("customservicename", name);
				}
				else
				{
					intent.setClass(activity, ContactCustomServiceActivity.class);
					intent.putExtra("telnumber", et.getText().toString());
					intent.putExtra("customservicename", "我的客服");
					}
				activity.rcpOrderView.dialog.dismiss();
				activity.startActivityForResult(intent, 10);
			}
		
		});
		
		
		
		if(index==position)
			activity.rcpOrderView.et_common_receipt.requestFocus();
		activity.rcpOrderView.et_common_receipt.setOnTouchListener(new MyOnTouchListner(position){
			  public boolean onTouch(View v, MotionEvent event) 
			   {
				  index=this.position;
				  return false;
			  }});
		// The special box toggles activity.isSpecialReceiptCheck rather than reading the box
		// state. With ORDER set, the box is only put back to that flag.
		activity.rcpOrderView.specialReceiptCheckBox.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(activity.ORDER!=null)
				{
					
					activity.rcpOrderView.specialReceiptCheckBox.setChecked(activity.isSpecialReceiptCheck);
				}
				else
				{
					if(activity.mainListjJsonArray.length()==0)
					{
						showToast("购物车内没有商品，不能选择发票，建议您购买商品后再进行此操作！");
						return;
					}
					
					activity.isSpecialReceiptCheck=!activity.isSpecialReceiptCheck;
					if(activity.isSpecialReceiptCheck){
						
						// Choosing special calls grantPayment, then clears common and sets
						// receiptType 2; unchoosing sets it to 0.
						activity.grantPayment();
						// This setChecked fires the OnCheckedChangeListener on the common box, so
						// inputResult runs as it does for a user change.
						activity.rcpOrderView.commonReceiptCheckBox.setChecked(false);
						activity.commitMessage.receiptType=2;
					}
					else
						activity.commitMessage.receiptType=0;
					
					
				}
			
			notifyDataSetChanged();	
				
			}});
		
		
		// With an order, the title field shows only when common is chosen, and neither box can be
		// changed.
		if(activity.ORDER!=null)
		{
			if(activity.isCommonReceiptCheck)
				activity.rcpOrderView.et_common_receipt.setVisibility(View.VISIBLE);
			else
				activity.rcpOrderView.et_common_receipt.setVisibility(View.GONE);
			
			activity.rcpOrderView.commonReceiptCheckBox.setEnabled(false);
			
			
			activity.rcpOrderView.specialReceiptCheckBox.setEnabled(false);
		}
		else
		{
			activity.rcpOrderView.commonReceiptCheckBox.setEnabled(true);
			
			
			activity.rcpOrderView.specialReceiptCheckBox.setEnabled(true);
		}
		// Any change of the common box calls inputResult, including a change made by setChecked
		// from code or from a later bind of this reused view.
		activity.rcpOrderView.commonReceiptCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked){
			activity.inputResult();
			
			}});
		return view;
	}
	
	

	
	
	/**
	 * Binds the payment row, ItemTag type 2. Its five checkboxes act as one choice, stored in
	 * commitMessage.payment.
	 */
	private View addSetPaymentMode(View view)
	{
		
		 
		if ((view == null) || (!isTypeCorrect(view,2)))
		{
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_confirm_paymode, null);
			activity.payModeView = new ConfirmOrderActivity$PaymentModeView(activity);
			activity.payModeView.paymentModeTextView = ((TextView)view.findViewById(R.id.tv_payment_mode));
			activity.payModeView.hebaoModeImageView = ((ImageView)view.findViewById(R.id.iv_hebao_mode));
			activity.payModeView.hebaoModeTextView = ((TextView)view.findViewById(R.id.tv_hebao_mode));
			activity.payModeView.hebaoModeCheckBox= ((CheckBox)view.findViewById(R.id.cb_hebao_mode));

			activity.payModeView.zhaohangModeImageView = ((ImageView)view.findViewById(R.id.iv_zhaohang_mode));
			activity.payModeView.zhaohangModeTextView = ((TextView)view.findViewById(R.id.tv_zhaohang_mode));
			activity.payModeView.zhaohangModeCheckBox= ((CheckBox)view.findViewById(R.id.cb_zhaohang_mode));
			
			
			activity.payModeView.weixinModeImageView = ((ImageView)view.findViewById(R.id.iv_weixin_mode));
			activity.payModeView.weixinModeTextView = ((TextView)view.findViewById(R.id.tv_weixin_mode));
			activity.payModeView.weixinModeCheckBox= ((CheckBox)view.findViewById(R.id.cb_weixin_mode));
			
			activity.payModeView.alipayModeImageView = ((ImageView)view.findViewById(R.id.iv_alipay_mode));
			activity.payModeView.alipayModeTextView = ((TextView)view.findViewById(R.id.tv_alipay_mode));
			activity.payModeView.alipayModeCheckBox= ((CheckBox)view.findViewById(R.id.cb_alipay_mode));
			
			activity.payModeView.unionpayModeImageView = ((ImageView)view.findViewById(R.id.iv_unionpay_mode));
			activity.payModeView.unionpayModeTextView = ((TextView)view.findViewById(R.id.tv_unionpay_mode));
			activity.payModeView.unionpayModeCheckBox= ((CheckBox)view.findViewById(R.id.cb_unionpay_mode));
			activity.payModeView.ll_unionpay_paymode=((LinearLayout)view.findViewById(R.id.ll_unionpay_paymode));

			
			final ConfirmOrderActivity$ItemTag tag2 = new ConfirmOrderActivity$ItemTag(activity);
			tag2.type = 2;
			tag2.payItem=activity.payModeView;
			view.setTag(tag2);
		}
		else
		{
			ConfirmOrderActivity$ItemTag tag2 = (ConfirmOrderActivity$ItemTag)view.getTag();
			activity.payModeView=tag2.payItem;
		}
		
		// With ORDER set, only the weixin and unionpay boxes are disabled; the others stay
		// clickable.
		if(activity.ORDER!=null)
		{
			activity.payModeView.weixinModeCheckBox.setEnabled(false);
			activity.payModeView.unionpayModeCheckBox.setEnabled(false);
			
		}
		else
		{
			activity.payModeView.weixinModeCheckBox.setEnabled(true);
			activity.payModeView.unionpayModeCheckBox.setEnabled(true);
		}
		// Code to box: 16 weixin, 14 alipay, 97 unionpay, 105 hebao, 202 zhaohang. Only the
		// matching box is ticked; the others are not cleared here.
		if(activity.commitMessage.payment==16)
			activity.payModeView.weixinModeCheckBox.setChecked(true);
		else if (activity.commitMessage.payment==14)
			activity.payModeView.alipayModeCheckBox.setChecked(true);
		else if (activity.commitMessage.payment==97)
			activity.payModeView.unionpayModeCheckBox.setChecked(true);
		else if (activity.commitMessage.payment==105)
			activity.payModeView.hebaoModeCheckBox.setChecked(true);
		else if (activity.commitMessage.payment==202)
			activity.payModeView.zhaohangModeCheckBox.setChecked(true);
		
		// Each click handler makes the boxes act like radio buttons. A click that ticks a box
		// unticks the other four and stores that box's code. A click that would untick it ticks it
		// again, so the choice can be changed but not removed.
		activity.payModeView.hebaoModeCheckBox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {

				if(activity.payModeView.hebaoModeCheckBox.isChecked())
				{
					// hebao, zhaohang and unionpay first check their support flag on the activity.
					// When a method is not supported, the click is undone with a toast and the
					// stored payment stays as it was.
					if (!activity.isSupportHebao) {
						showToast(activity.getString(R.string.toast_not_support_payment));
						activity.payModeView.hebaoModeCheckBox.setChecked(false);
						return;
					}

					activity.commitMessage.payment = 105;
					activity.payModeView.zhaohangModeCheckBox.setChecked(false);
					activity.payModeView.weixinModeCheckBox.setChecked(false);
					activity.payModeView.alipayModeCheckBox.setChecked(false);
					activity.payModeView.unionpayModeCheckBox.setChecked(false);
				}else{
					activity.payModeView.hebaoModeCheckBox.setChecked(true);
				}

			}});
		
		
		activity.payModeView.zhaohangModeCheckBox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(activity.payModeView.zhaohangModeCheckBox.isChecked())
				{
					if (!activity.isSupportZhaoHang) {
						showToast(activity.getString(R.string.toast_not_support_payment));
						activity.payModeView.zhaohangModeCheckBox.setChecked(false);
						return;
					}
				activity.payModeView.hebaoModeCheckBox.setChecked(false);
				activity.payModeView.weixinModeCheckBox.setChecked(false);
				activity.payModeView.alipayModeCheckBox.setChecked(false);
				activity.payModeView.unionpayModeCheckBox.setChecked(false);
				activity.commitMessage.payment = 202;
				}else{
					activity.payModeView.zhaohangModeCheckBox.setChecked(true);
				}
			}});
		
		
		
		// weixin has no support check; ticking it always takes the choice and stores 16.
		activity.payModeView.weixinModeCheckBox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(activity.payModeView.weixinModeCheckBox.isChecked())
				{
				activity.payModeView.zhaohangModeCheckBox.setChecked(false);
				activity.payModeView.hebaoModeCheckBox.setChecked(false);
				activity.payModeView.alipayModeCheckBox.setChecked(false);
				activity.payModeView.unionpayModeCheckBox.setChecked(false);
				activity.commitMessage.payment = 16;
				}else{
					activity.payModeView.weixinModeCheckBox.setChecked(true);
				}
			}});
		// alipay also has no support check; ticking it stores 14.
		activity.payModeView.alipayModeCheckBox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(activity.payModeView.alipayModeCheckBox.isChecked())
				{
				activity.payModeView.zhaohangModeCheckBox.setChecked(false);
				activity.payModeView.hebaoModeCheckBox.setChecked(false);
				activity.payModeView.weixinModeCheckBox.setChecked(false);
				activity.payModeView.unionpayModeCheckBox.setChecked(false);
				activity.commitMessage.payment = 14;
				}else{
					activity.payModeView.alipayModeCheckBox.setChecked(true);
				}
			}});
		// unionpay is gated by activity.isSupportUnionpay and stores 97 when it is accepted.
		activity.payModeView.unionpayModeCheckBox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(activity.payModeView.unionpayModeCheckBox.isChecked())
				{
					if (!activity.isSupportUnionpay) {
						showToast(activity.getString(R.string.toast_not_support_payment));
						activity.payModeView.unionpayModeCheckBox.setChecked(false);
						return;
					}
				activity.payModeView.zhaohangModeCheckBox.setChecked(false);
				activity.payModeView.hebaoModeCheckBox.setChecked(false);
				activity.payModeView.weixinModeCheckBox.setChecked(false);
				activity.payModeView.alipayModeCheckBox.setChecked(false);
				activity.commitMessage.payment = 97;
				}else {
					activity.payModeView.unionpayModeCheckBox.setChecked(true);
				}
			}});
		return view;
	}

	
	/**
	 * Binds the receiver row, ItemTag type 1: the default address when the activity has one,
	 * otherwise the empty_address text.
	 */
	private View addSetReceiverInfo(View view)
	{
		if ((view == null) || (!isTypeCorrect(view,1)))
		{
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_confirm_receiver, null);
			activity.rcvInfoView = new ConfirmOrderActivity$ReceiverInfoView(activity);
			activity.rcvInfoView.receiverInfolLinearLayout = ((LinearLayout)view.findViewById(R.id.ll_receiver_info));
			activity.rcvInfoView.receiverInfoImageView = ((ImageView)view.findViewById(R.id.iv_receiver_info));
			activity.rcvInfoView.reciverNamePhoneView = ((TextView)view.findViewById(R.id.tv_receiver_name_phone));
			activity.rcvInfoView.receiverInfoTextView = ((TextView)view.findViewById(R.id.tv_receiver_info));
			activity.rcvInfoView.receiverSetAddressImageView = ((ImageView)view.findViewById(R.id.iv_receiver_set_address));
			final ConfirmOrderActivity$ItemTag tag1 = new ConfirmOrderActivity$ItemTag(activity);
			tag1.type = 1;
			tag1.rcvItem=activity.rcvInfoView;
			view.setTag(tag1);
		}
		else
		{
			ConfirmOrderActivity$ItemTag tag1 = (ConfirmOrderActivity$ItemTag)view.getTag();
			activity.rcvInfoView=tag1.rcvItem;
		}
		// Only the default-address case writes the name and phone line; the else branch sets just
		// the address text.
		if(activity.haveDefaultAddress)
		{
			activity.rcvInfoView.reciverNamePhoneView.setText(activity.defaultNamePhone);
			activity.rcvInfoView.receiverInfoTextView.setText(activity.defaultAddress);
		}
		else
			activity.rcvInfoView.receiverInfoTextView.setText(activity.getString(R.string.empty_address));
		// With an order, the row cannot be tapped to change the address.
		if(activity.ORDER!=null)
			activity.rcvInfoView.receiverInfolLinearLayout.setEnabled(false);
		else
			activity.rcvInfoView.receiverInfolLinearLayout.setEnabled(true);
		// Opens address selection with request code 0.
		activity.rcvInfoView.receiverInfolLinearLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
					activity.startActivityForResult(new Intent(activity, SelectAddressActivity.class), 0);
			}});
		return view;
	}
	
	
	/**
	 * Gathers the titles of every cart entry whose parentid equals goodsid. The first title goes
	 * in as is, and each later one is put on a new line indented by five tabs. Gifts "A" and "B"
	 * give "A\n\t\t\t\t\tB", no match gives "", and a JSON error gives null.
	 */
	private String getGiftFromList(String goodsid){
		String giftListString="";
		try{
				// Local counter of matches found so far; it hides the adapter's index field inside
				// this method.
				int index=0;
				for(int i=0;i<activity.cartListjJsonArray.length();i++)
				{
					if(activity.cartListjJsonArray.getJSONObject(i).getString("parentid").equals(goodsid))
					{
						if(index==0)
							giftListString+=activity.cartListjJsonArray.getJSONObject(i).getString("title");
						else
							giftListString+=("\n\t\t\t\t\t"+activity.cartListjJsonArray.getJSONObject(i).getString("title"));
						index++;
					}
						
				}
		}
		catch(Exception e)
		{
			giftListString=null;
		}
		return giftListString;
	}
	
	

	
	
	/**
	 * Reports whether any cart entry's parentid matches this goods entry, comparing with "goodsid"
	 * when isBuy is true and "id" otherwise. It stops at the first match. A JSON error, such as a
	 * missing key, yields false.
	 */
	private Boolean haveGift(JSONObject obj){
		Boolean haveGift=false;
		try{
			for(int i=0;i<activity.cartListjJsonArray.length();i++)
			{
				if(activity.isBuy)
				{
					if(activity.cartListjJsonArray.getJSONObject(i).getString("parentid").equals(obj.getString("goodsid")))
					{
						haveGift=true;
						break;
					}
				}
				else
				{
					if(activity.cartListjJsonArray.getJSONObject(i).getString("parentid").equals(obj.getString("id")))
					{
						haveGift=true;
						break;
					}
				}
					
			}
		}
		catch(Exception e)
		{
			haveGift=false;
		}
		return haveGift;
	}
	
	

	/**
	 * A null view or a null tag fails; any other tag is cast to ItemTag, so every tag set on these
	 * rows must be an ItemTag.
	 */
	private boolean isTypeCorrect(View paramView,int objType)
	{
		if (paramView == null)
		   return false;
		else if(paramView.getTag() == null)
		   return false;
		else
		{
		  ConfirmOrderActivity$ItemTag type=(ConfirmOrderActivity$ItemTag)paramView.getTag();	
		  if(type.type== objType)
		   return true;
		else
		   return false;
		}
	}		
	
	/**
	 * One row per goods entry plus six fixed rows. Three goods give 9; the value is also stored in
	 * count for getView.
	 */
	public int getCount() {

		count = activity.mainListjJsonArray.length()+6;

		return count;
	}
	
	/**
	 * Returns element paramInt of mainListjJsonArray, or null after printing the stack trace when
	 * that index has no JSON object.
	 */
	public Object getItem(int paramInt)
	{
		JSONObject tempObj=null;
		try {
			tempObj = activity.mainListjJsonArray.getJSONObject(paramInt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempObj;
	}

	/**
	 * Row ids are simply positions.
	 */
	public long getItemId(int paramInt)
	{
		return paramInt;
	}
	
	public View getView(int paramInt, View paramView, ViewGroup arg2)
	{
		
		// The fixed rows sit at offsets from count. With count 9 (three goods), 0 is the receiver,
		// 1 to 3 are goods, 4 payment, 5 card, 6 hedou, 7 message and 8 receipt. A position
		// matching none of these returns the given view unchanged.
		if(paramInt==0){
			paramView=addSetReceiverInfo(paramView);
		}
		else if(paramInt>0&&paramInt< count-5)
		{
			paramView=addGoodInfo(paramView,paramInt);
		}
		else if(paramInt== count-5)
		{
			paramView=addSetPaymentMode(paramView);
		}
		else if(paramInt== count-4)
		{
			paramView=addCard(paramView,paramInt);
		}
		else if(paramInt== count-3)
		{
			paramView=addHedou(paramView,paramInt);
		}
		else if(paramInt== count-2)
		{
			paramView=addMessage(paramView,paramInt);
		}
		else if(paramInt== count-1)
		{
			paramView=addReceiptOrder(paramView,paramInt);
		}
		return paramView;
	}
	
	/**
	 * A single Toast kept on the activity is reused, so a new message replaces the text of the
	 * current one instead of queuing another toast.
	 */
	public void showToast(String paramString)
	{
		// The first call creates the toast; later calls only change its text and duration before
		// showing it again.
		if (activity.mToast == null)
			activity.mToast = Toast.makeText(activity, paramString, Toast.LENGTH_SHORT);
		else
		{
			activity.mToast.setText(paramString);
			activity.mToast.setDuration(Toast.LENGTH_SHORT);
		}
		activity.mToast.show();
	}

}
