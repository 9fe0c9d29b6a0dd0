/*
 * Shows the server's cart and keeps a local choice of lines for checkout. onResume calls load,
 * whose task answers through handler, and setCart then replaces cartJsonArray, rebuilds mainLines
 * and redraws the rows and total. Quantity changes, removals and emptying are also sent as tasks
 * to the same handler. Each answer either carries the new cart or triggers another load. The
 * choice lives only in unchosen, keyed by line id, so it outlasts reloads and new lines start
 * chosen.
 */
package com.chinamobile.hejushushang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.ClearShopCartByProductIdTask;
import com.chinamobile.hejushushang.task.ClearShopCartTask;
import com.chinamobile.hejushushang.task.GainCartListTask;
import com.chinamobile.hejushushang.task.ModifyProductNumTask;
import com.chinamobile.hejushushang.task.SetProductNumTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车: the cart lines with their gifts; quantities, removal and emptying go to the server, the
 * chosen lines go on to ConfirmOrderActivity.
 */
public class ShoppingCart extends BaseActivity implements View.OnClickListener {
	/** All lines of the cart, gifts (type 2) included, and the bought lines alone. */
	JSONArray cartJsonArray = new JSONArray();
	/**
	 * Rebuilt in setCart in server order. The adapter's rows are exactly these, so a gift line
	 * never gets a row of its own.
	 */
	List<JSONObject> mainLines = new ArrayList<JSONObject>();
	/** Ids of the lines taken out of the choice; every other line is chosen. */
	HashSet<String> unchosen = new HashSet<String>();
	private CartAdapter adapter = new CartAdapter();
	private TextView tv_cart_total;
	private CheckBox cb_cart_all;

	// Cart answers carry the new cart in Data; an answer without it reloads the cart.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the spinner first, failures included, because each request in
			// this class opens it before starting its task.
			ProgressDialogOperate.dismissProgressDialog();
			try {
				// Code 0 is checked before obj is touched, so a failure message needs no payload.
				if (msg.what == 0) {
					Toast.makeText(mContext, getString(R.string.syserr), Toast.LENGTH_SHORT).show();
					return;
				}
				// Every other code is parsed from obj as text. Text that is not a JSON object goes
				// to the catch below and shows syserr.
				JSONObject jo = new JSONObject(msg.obj.toString());
				switch (msg.what) {
				case 180:
				case 186:
				case 200:
				case 202:
				case 204:
					// optJSONArray gives null both when Data is absent and when it is not an
					// array; either way the cart is fetched again.
					JSONArray data = jo.optJSONArray("Data");
					if (data == null) {
						load();
					} else {
						setCart(data);
					}
					break;
				default: // 181, 187, 201, 203, 205
					// A missing Message key throws, and the syserr toast shows instead.
					Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
					// Rebinding the rows puts the stored goodsnum back into each quantity field,
					// so a rejected typed value is replaced.
					adapter.notifyDataSetChanged();
					break;
				}
			} catch (JSONException e) {
				Toast.makeText(mContext, getString(R.string.syserr), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		mContext = this;
		((TextView) findViewById(R.id.tv_title_name)).setText("购物车");
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		TextView clear = (TextView) findViewById(R.id.tv_title_right);
		clear.setText("清空");
		clear.setVisibility(View.VISIBLE);
		clear.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.lv_cart);
		list.setEmptyView(findViewById(R.id.tv_cart_empty));
		list.setAdapter(adapter);
		tv_cart_total = (TextView) findViewById(R.id.tv_cart_total);
		cb_cart_all = (CheckBox) findViewById(R.id.cb_cart_all);
		cb_cart_all.setOnClickListener(this);
		findViewById(R.id.tv_cart_settle).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart is fetched on every resume, while unchosen is kept, so the choice made earlier
		// still applies to lines with the same ids.
		load();
	}

	final void load() {
		ProgressDialogOperate.showProgressDialog(this, handler);
		new GainCartListTask(this, handler).execute();
	}

	final void setCart(JSONArray data) throws JSONException {
		// The array is replaced, not merged, because gifts() searches this array and must see the
		// same answer that mainLines came from.
		cartJsonArray = data;
		mainLines.clear();
		for (int i = 0; i < data.length(); i++) {
			// Lines with type "2" are gifts; any other type, or none at all, counts as a bought
			// line.
			if (!"2".equals(data.getJSONObject(i).optString("type"))) {
				mainLines.add(data.getJSONObject(i));
			}
		}
		adapter.notifyDataSetChanged();
		showTotal();
	}

	final void showTotal() {
		double total = 0;
		int count = 0;
		for (JSONObject line : mainLines) {
			// Ids left in unchosen that match no current line are simply never found here.
			if (!unchosen.contains(line.optString("id"))) {
				// Example: currentPrice 12.5 and goodsnum 2 add 25.0. A missing or non-numeric
				// field counts as 0.
				total += line.optDouble("currentPrice", 0) * line.optInt("goodsnum", 0);
				count++;
			}
		}
		// String.format uses the default locale, so the decimal mark follows the device settings.
		tv_cart_total.setText("合计：" + getString(R.string.rmb) + String.format("%.2f", total));
		// Ticked only when every line is chosen. An empty cart leaves it unticked, since count is
		// then 0.
		cb_cart_all.setChecked(count > 0 && count == mainLines.size());
	}

	/** The gift lines that come with a line (their parentid is its line id). */
	final List<JSONObject> gifts(JSONObject line) throws JSONException {
		List<JSONObject> gifts = new ArrayList<JSONObject>();
		for (int i = 0; i < cartJsonArray.length(); i++) {
			JSONObject gift = cartJsonArray.getJSONObject(i);
			// Both sides use optString, so a missing id and a missing parentid both read as "" and
			// match each other.
			if ("2".equals(gift.optString("type")) && gift.optString("parentid").equals(line.optString("id"))) {
				gifts.add(gift);
			}
		}
		return gifts;
	}

	private void settle() throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject line : mainLines) {
			if (!unchosen.contains(line.optString("id"))) {
				data.put(line);
				// Each chosen line is followed by its own gifts, in cart order, e.g. line A, gift
				// of A, line B.
				for (JSONObject gift : gifts(line)) {
					data.put(gift);
				}
			}
		}
		if (data.length() == 0) {
			Toast.makeText(this, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
		} else {
			// The order screen gets the chosen lines as JSON text with isBuy false; the cart is
			// not changed here.
			startActivity(new Intent(this, ConfirmOrderActivity.class).putExtra("data", data.toString()).putExtra("isBuy", false));
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.tv_title_right:
				// Nothing is sent until the user confirms. The cancel button has no listener, so
				// it only closes the dialog.
				new AlertDialog.Builder(this).setMessage("确定清空购物车吗？").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ProgressDialogOperate.showProgressDialog(mContext, handler);
								new ClearShopCartTask(mContext, handler).execute();
							}
						}).show();
				break;
			case R.id.cb_cart_all:
				// The box has already toggled when this runs. Ticked clears unchosen, and unticked
				// fills it with every line id.
				unchosen.clear();
				if (!cb_cart_all.isChecked()) {
					for (JSONObject line : mainLines) {
						unchosen.add(line.optString("id"));
					}
				}
				adapter.notifyDataSetChanged();
				showTotal();
				break;
			case R.id.tv_cart_settle:
				settle();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class CartAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mainLines.size();
		}

		@Override
		public Object getItem(int position) {
			return mainLines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are reused, so every field and listener below is set again for each position
			// and none is left from an earlier line.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_shopping_cart, parent, false);
			}
			final JSONObject line = mainLines.get(position);
			final String id = line.optString("id"), goodsid = line.optString("goodsid"), skuid = line.optString("skuid");
			final CheckBox check = (CheckBox) view.findViewById(R.id.cb_cart_item);
			check.setChecked(!unchosen.contains(id));
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box is already toggled by the time this runs. Only the total is redrawn,
					// not the list.
					if (check.isChecked()) {
						unchosen.remove(id);
					} else {
						unchosen.add(id);
					}
					showTotal();
				}
			});
			mImageLoader.displayImage(line.optString("img_url"), (ImageView) view.findViewById(R.id.iv_cart_item));
			((TextView) view.findViewById(R.id.tv_cart_title)).setText(line.optString("title"));
			String specs = "", gifts = "";
			for (String name : new String[] { "color", "unit", "package" }) {
				String spec = line.optString(name + "_id");
				// A spec shows only when its _id is present and not "0". For example, color_id 3
				// adds color_basetitle, the dash string and color_title.
				if (spec.length() > 0 && !"0".equals(spec)) {
					specs += line.optString(name + "_basetitle") + getString(R.string.good_dash) + line.optString(name + "_title") + " ";
				}
			}
			try {
				for (JSONObject gift : gifts(line)) {
					gifts += getString(R.string.good_gift) + gift.optString("title") + " ";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			((TextView) view.findViewById(R.id.tv_cart_specs)).setText(specs);
			TextView giftView = (TextView) view.findViewById(R.id.tv_cart_gift);
			giftView.setText(gifts);
			giftView.setVisibility(gifts.length() > 0 ? View.VISIBLE : View.GONE);
			((TextView) view.findViewById(R.id.tv_cart_price)).setText(getString(R.string.rmb) + line.optString("currentPrice"));
			EditText num = (EditText) view.findViewById(R.id.et_cart_num);
			num.setText(line.optString("goodsnum"));
			// A typed quantity is set when the keyboard's done key is pressed.
			num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// actionId is not tested, so any editor action sends the quantity, and the
					// text goes as typed with no number check here. Returning false lets the
					// default action run too.
					ProgressDialogOperate.showProgressDialog(mContext, handler);
					new SetProductNumTask(mContext, handler).execute(goodsid, v.getText().toString(), skuid);
					return false;
				}
			});
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressDialogOperate.showProgressDialog(mContext, handler);
					// One listener serves all three buttons and tells them apart by view id.
					// Delete sends goodsid alone, while plus and minus also send skuid.
					if (v.getId() == R.id.tv_cart_delete) {
						new ClearShopCartByProductIdTask(mContext, handler).execute(goodsid);
					} else { // type 1 adds one, 2 takes one off
						new ModifyProductNumTask(mContext, handler).execute(goodsid, v.getId() == R.id.tv_cart_plus ? "1" : "2", skuid);
					}
				}
			};
			view.findViewById(R.id.tv_cart_minus).setOnClickListener(listener);
			view.findViewById(R.id.tv_cart_plus).setOnClickListener(listener);
			view.findViewById(R.id.tv_cart_delete).setOnClickListener(listener);
			return view;
		}
	}
}
