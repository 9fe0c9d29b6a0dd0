/*
 * Shows a product's variant choices (unit, color and package) from a JSON detail string, lets the
 * user set a quantity, and then either opens order confirmation or adds the item to the cart. The
 * constructor parses the JSON, binds the views and fills the grids, in that order. Each grid click
 * toggles a selection and calls showChosedPriceAndStock. That narrows the other grids through
 * checkSkuValidate and, once every offered dimension is chosen, stores the matching SKU through
 * SearchInSkus. The OK button validates the choice and routes by ordertype, addGood and the
 * buy-or-cart flag. Async tasks report back through the inner handler, whose message codes decide
 * the next step.
 */
package com.chinamobile.hejushushang.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ConfirmOrderActivity;
import com.chinamobile.hejushushang.task.ActivityCheckTask;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.AddToShopCartAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the close, OK, plus and minus buttons. Grid clicks use separate
 * listeners that are set up in initValue.
 */
public class ChooseInfoDialog extends Dialog implements OnClickListener {

	/**
	 * The TYPE_ values index titleStrings and select the switch cases in initValue, so unit, color
	 * and package sit at slots 0, 1 and 2.
	 */
	public static final int TYPE_UNIT = 0;

	public static final int TYPE_COLOR = 1;

	public static final int TYPE_PACKAGE = 2;

	private final String TAG = "ChooseInfoDialog";

	/**
	 * Purchase limit read from "TotalLimit". Every check tests limitNum > 0, so 0 or a negative
	 * value means there is no limit.
	 */
	int limitNum = 0;

	/**
	 * Distinct titles for each dimension, in first-seen order from the Skus array. They become the
	 * display lists of the three grid adapters.
	 */
	private List<String> unitList = new ArrayList<String>();

	private List<String> colorList = new ArrayList<String>();

	private List<String> packageList = new ArrayList<String>();

	Context context;

	/** 对话框内部视图 */
	private View mDialogView;

	private ImageView bt_close;

	private Button btn_ok;

	private ImageView iv_goodinfo;

	private TextView tv_price;

	private TextView tv_storecount;

	private TextView tv_description;

	private view_choose_info vc_1;

	private view_choose_info vc_2;

	private view_choose_info vc_3;

	/**
	 * Base title for each dimension. A blank entry means no SKU uses that dimension: its grid
	 * stays hidden, its adapter stays null, and CheckAllChosed counts it as satisfied.
	 */
	String[] titleStrings = new String[3];

	private JSONObject jsonTotolObject;

	private JSONArray jsonSkusArray;

	/**
	 * The SKU that matched the last SearchInSkus pass, or null when nothing matched. When it is
	 * null, the cart, buy and activity-check paths fall back to skuid 0 and the product-level
	 * price.
	 */
	private JSONObject jsonSkuObject;

	TextView tv_choose1;

	TextView tv_choose2;

	TextView tv_choose3;

	MyGridUnitAdapter myUnitAdapter;

	MyGridColorAdapter myColorAdapter;

	MyGridPackgeAdapter myPackageAdapter;

	ImageButton ib_minus;

	ImageButton ib_add;

	EditText et_num;

	private Handler goodsDetailHandler;

	private String productid;

	private String mStoreid;

	/**
	 * True when the button label passed in equals the buy string. It makes OK and handler code 124
	 * go to sendtoBuy instead of sendtoCart.
	 */
	boolean TAG_BUY_OR_CART;

	/**
	 * When true, initView disables the quantity field and both step buttons, so the quantity stays
	 * at its initial text.
	 */
	private Boolean isHotSlae = false;

	private String mobile;

	private int activityId;

	private int ordertype;

	private int actid;

	private int orderstyleid;

	/**
	 * When true, OK runs addProduct first. The handler clears it on code 124 before continuing to
	 * buy or cart.
	 */
	Boolean addGood = false;

	/**
	 * Filled by verifyCode from an activity-check reply and passed to ConfirmOrderActivity as an
	 * extra.
	 */
	private boolean isNeedVerifyCode = false;

	/**
	 * Each task reference doubles as a busy flag: addProduct and runCheckActivity start a task
	 * only while theirs is null. The handler and stopAllTask set them back to null.
	 */
	AddToShopCartAsyncTask addToShopCartAsyncTask = null;

	AddProductsTask addProductsTask = null;

	ActivityCheckTask activityCheckTask = null;

	/**
	 * docData must be a product JSON object holding Skus, Id, TotalLimit, Image_300_300,
	 * SellPrice, Stock and ProductName. The three init calls must run in this order: initValue
	 * needs both the lists parsed by initData and the views bound by initView.
	 */
	public ChooseInfoDialog(Context context, Handler handler,
			String buyOrCartText, String storeid, String docData,
			Boolean isHotSlae, Boolean addGood) {
		super(context, R.style.dialogstyle);
		// 设置内部视图
		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.choose_info_dialog, null);
		setContentView(mDialogView);
		this.context = context;
		this.isHotSlae = isHotSlae;
		this.addGood = addGood;
		goodsDetailHandler = handler;
		mStoreid = storeid;
		TAG_BUY_OR_CART = buyOrCartText.equals(context
				.getString(R.string.goods_detail_buygoods));
		initData(docData);
		initView();
		initValue();
	}

	/**
	 * A dimension passes when its title is blank (not offered) or its adapter has a selection
	 * (clickTemp != -1). Example: with a unit title "Size", no color or package, and no unit
	 * picked, blnUnit is 0 and the result is false. An adapter exists whenever its title is
	 * non-blank, because initValue creates it under that same condition.
	 */
	private boolean CheckAllChosed() {
		int blnUnit = 0;
		if (!StringUtils.isBlank(titleStrings[TYPE_UNIT])
				&& myUnitAdapter.clickTemp == -1) {
			blnUnit = 0;
		} else {
			blnUnit = 1;
		}

		int blnColor = 0;
		if (!StringUtils.isBlank(titleStrings[TYPE_COLOR])
				&& myColorAdapter.clickTemp == -1) {
			blnColor = 0;
		} else {
			blnColor = 1;
		}

		int blnPackage = 0;
		if (!StringUtils.isBlank(titleStrings[TYPE_PACKAGE])
				&& myPackageAdapter.clickTemp == -1) {
			blnPackage = 0;
		} else {
			blnPackage = 1;
		}

		return blnUnit != 0 && blnColor != 0 && blnPackage != 0;
	}

	/**
	 * Picks the first SKU whose three titles equal the current selections; a blank selection
	 * matches any title. On a match it shows that SKU's price and stock, loads its image, stores
	 * it in jsonSkuObject and stops. With no match it shows the no-sale and no-stock texts. It is
	 * called only after CheckAllChosed has passed.
	 */
	private void SearchInSkus() {
		JSONObject jsonobj = null;
		String sltUnit = "";
		String sltColor = "";
		String sltPackage = "";
		int blnUnit = 0;
		int blnColor = 0;
		int blnPackage = 0;

		if (myUnitAdapter != null
				&& myUnitAdapter.getItem(myUnitAdapter.clickTemp) != "") {
			sltUnit = (String) myUnitAdapter.getItem(myUnitAdapter.clickTemp);
		}
		if (myColorAdapter != null
				&& myColorAdapter.getItem(myColorAdapter.clickTemp) != "") {
			sltColor = (String) myColorAdapter
					.getItem(myColorAdapter.clickTemp);
		}
		if (myPackageAdapter != null
				&& myPackageAdapter.getItem(myPackageAdapter.clickTemp) != "") {
			sltPackage = (String) myPackageAdapter
					.getItem(myPackageAdapter.clickTemp);
		}
		boolean blnTag = false;
		for (int i = 0; i < jsonSkusArray.length(); i++) {
			try {
				jsonobj = jsonSkusArray.getJSONObject(i);
				if (jsonobj.getString("Unit_Title").equals(sltUnit)
						|| StringUtils.isBlank(sltUnit)) {
					blnUnit = 1;
				} else {
					blnUnit = 0;
				}
				if (jsonobj.getString("Color_Title").equals(sltColor)
						|| StringUtils.isBlank(sltColor)) {
					blnColor = 1;
				} else {
					blnColor = 0;
				}
				if (jsonobj.getString("Package_Title").equals(sltPackage)
						|| StringUtils.isBlank(sltPackage)) {
					blnPackage = 1;
				} else {
					blnPackage = 0;
				}

				// A mismatch resets jsonSkuObject, so a pass that finds nothing leaves it null
				// instead of keeping an earlier SKU.
				if (blnUnit == 0 || blnColor == 0 || blnPackage == 0) {
					jsonSkuObject = null;
					continue;
				} else {
					blnTag = true;
					tv_price.setText(context
							.getString(R.string.goods_detail_priceitem)
							+ jsonobj.getString("Price"));
					tv_storecount.setText(context
							.getString(R.string.goods_detail_availbalenum)
							+ jsonobj.getString("Stock"));
					// The image is reloaded only when Sku_Img contains "http"; otherwise the image
					// already shown stays.
					if (jsonobj.getString("Sku_Img").contains("http")) {
						DownloadImageFile loadImageFile = new DownloadImageFile();
						iv_goodinfo.setTag(jsonobj.getString("Sku_Img"));
						loadImageFile.loadimageFit(iv_goodinfo,
								jsonobj.getString("Sku_Img"), null);
					}
					// The break keeps the first match, so when SKUs are duplicated the earlier one
					// in the array wins.
					jsonSkuObject = jsonobj;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (blnTag == false) {
			tv_price.setText(context.getString(R.string.goods_detail_nosalenum));
			tv_storecount
					.setText(context.getString(R.string.goods_detail_nostore));
		}
	}

	/**
	 * Starts AddProductsTask only when none is running and shows a progress dialog. Its reply
	 * reaches the inner handler, and code 124 resumes the buy or cart step.
	 */
	private void addProduct(String productid) {
		if (null == addProductsTask) {
			ProgressDialogOperate.showProgressDialog(context, handler);
			addProductsTask = new AddProductsTask(context, handler);
			String[] productsBack = { productid };
			addProductsTask.execute(productsBack);
		}
	}

	/**
	 * Rebuilds the allowed-title list of each adapter from the SKUs that fit the current
	 * selection. Adapters treat a null or empty list as "all valid". Each adapter keeps a
	 * reference to the list instance it was given, so later additions in the same loop show up. An
	 * adapter that no branch touches keeps the list from an earlier call. A JSONException stops
	 * the scan at that SKU.
	 */
	private void checkSkuValidate(String sltUnit, String sltColor,
			String sltPackage) {
		JSONObject jsonobj = null;
		List<String> select_unitTitle = new ArrayList<String>();
		List<String> select_colorTitle = new ArrayList<String>();
		List<String> select_packageTitle = new ArrayList<String>();
		String temp_unitTitle;
		String temp_colorTitle;
		String temp_packageTitle;
		try {
			for (int i = 0; i < jsonSkusArray.length(); i++) {
				jsonobj = jsonSkusArray.getJSONObject(i);
				temp_unitTitle = jsonobj.getString("Unit_Title");
				temp_colorTitle = jsonobj.getString("Color_Title");
				temp_packageTitle = jsonobj.getString("Package_Title");
				// The branches key on which dimensions are chosen: unit first, then color, then
				// package. Example, SKUs (S,Red,""),(M,Blue,"") with only S chosen: the S SKU
				// enters the unit-chosen, color-unchosen, package-unchosen branch. There the
				// package adapter is disabled if present, the colors are limited to {Red}, and the
				// unit list is cleared so every unit stays clickable. The M SKU matches nothing
				// and is skipped.
				if (!TextUtils.isEmpty(sltUnit)) {
					// 尺码选了
					if (temp_unitTitle.equals(sltUnit)) {
						if (!TextUtils.isEmpty(sltColor)) {
							if (temp_colorTitle.equals(sltColor)) {
								if (temp_packageTitle.equals(sltPackage)) {
									if (!TextUtils.isEmpty(temp_packageTitle)) {
										if (!TextUtils.isEmpty(temp_unitTitle)
												&& !select_unitTitle
														.contains(temp_unitTitle)) {
											select_unitTitle
													.add(temp_unitTitle);
											myUnitAdapter
													.setListData(select_unitTitle);
											myUnitAdapter.notifyDataSetChanged();
										}
										if (!TextUtils
												.isEmpty(temp_packageTitle)
												&& !select_packageTitle
														.contains(temp_packageTitle)) {
											select_packageTitle
													.add(temp_packageTitle);
											myPackageAdapter
													.setListData(select_packageTitle);
											myPackageAdapter
													.notifyDataSetChanged();
										}
										if (!TextUtils.isEmpty(temp_colorTitle)
												&& !select_colorTitle
														.contains(temp_colorTitle)) {
											select_colorTitle
													.add(temp_colorTitle);
											myColorAdapter
													.setListData(select_colorTitle);
											myColorAdapter.notifyDataSetChanged();
										}
									} else {// 尺码和颜色
										if (!TextUtils.isEmpty(temp_unitTitle)
												&& !select_unitTitle
														.contains(temp_unitTitle)) {
											select_unitTitle
													.add(temp_unitTitle);
											myUnitAdapter
													.setListData(select_unitTitle);
											myUnitAdapter.notifyDataSetChanged();
										}
										if (!TextUtils.isEmpty(temp_colorTitle)
												&& !select_colorTitle
														.contains(temp_colorTitle)) {
											select_colorTitle
													.add(temp_colorTitle);
											myColorAdapter
													.setListData(select_colorTitle);
											myColorAdapter.notifyDataSetChanged();
										}
									}
								} else {
									// 套餐
									if (!TextUtils.isEmpty(temp_packageTitle)) {
										if (!select_packageTitle
												.contains(temp_packageTitle)) {
											select_packageTitle
													.add(temp_packageTitle);
											myPackageAdapter
													.setListData(select_packageTitle);
											myPackageAdapter
													.notifyDataSetChanged();
										}
									} else if (myPackageAdapter != null) {
										// A matching SKU with no package title greys out every
										// package choice. The null check guards products where the
										// package adapter was never created.
										myPackageAdapter.setListAllDisable(true);
										myPackageAdapter.notifyDataSetChanged();
									}

								}
							}
						} else {// 颜色没有选
							if (!TextUtils.isEmpty(sltPackage)) {
								if (!TextUtils.isEmpty(temp_colorTitle)
										&& !select_colorTitle
												.contains(temp_colorTitle)) {
									select_colorTitle.add(temp_colorTitle);
									myColorAdapter
											.setListData(select_colorTitle);
									myColorAdapter.notifyDataSetChanged();
								}
							} else {
								if (!TextUtils.isEmpty(temp_packageTitle)) {
									if (!select_packageTitle
											.contains(temp_packageTitle)) {
										select_packageTitle
												.add(temp_packageTitle);
										myPackageAdapter
												.setListData(select_packageTitle);
										myPackageAdapter.notifyDataSetChanged();
									}
								} else if (myPackageAdapter != null) {
									myPackageAdapter.setListAllDisable(true);
									myPackageAdapter.notifyDataSetChanged();
								}
								if (!TextUtils.isEmpty(temp_colorTitle)) {
									if (!select_colorTitle
											.contains(temp_colorTitle)) {
										select_colorTitle
												.add(temp_colorTitle);
										myColorAdapter
												.setListData(select_colorTitle);
										myColorAdapter.notifyDataSetChanged();
									}
								} else if (myColorAdapter != null) {
									myColorAdapter.setListAllDisable(true);
									myColorAdapter.notifyDataSetChanged();
								}
								// The unit list is set to null so the user can still switch to any
								// unit while the unit is the only choice made.
								myUnitAdapter.setListData(null);
								myUnitAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					// 尺码没选
					if (!TextUtils.isEmpty(sltColor)) {// 颜色选了
						if (temp_colorTitle.equals(sltColor)) {
							if (temp_packageTitle.equals(sltPackage)) {
								if (!TextUtils.isEmpty(temp_unitTitle)
										&& !select_unitTitle
												.contains(temp_unitTitle)) {
									select_unitTitle.add(temp_unitTitle);
									myUnitAdapter
											.setListData(select_unitTitle);
									myUnitAdapter.notifyDataSetChanged();
								}
								if (TextUtils.isEmpty(temp_packageTitle)) {
									// When the color is chosen and the matching SKU has no
									// package, the color list is cleared so all colors stay
									// selectable.
									setColorAdapterSkuAllEnable();
								}
							} else {
								if (!TextUtils.isEmpty(temp_packageTitle)
										&& !select_packageTitle
												.contains(temp_packageTitle)) {
									select_packageTitle.add(temp_packageTitle);
									myPackageAdapter
											.setListData(select_packageTitle);
									myPackageAdapter.notifyDataSetChanged();
								}
								if (!TextUtils.isEmpty(temp_unitTitle)
										&& !select_unitTitle
												.contains(temp_unitTitle)) {
									select_unitTitle.add(temp_unitTitle);
									myUnitAdapter
											.setListData(select_unitTitle);
									myUnitAdapter.notifyDataSetChanged();
								}
								setColorAdapterSkuAllEnable();
							}
						}
					} else {// 尺码和颜色都没选
						if (!TextUtils.isEmpty(sltPackage)) {
							if (temp_packageTitle.equals(sltPackage)) {
								if (!TextUtils.isEmpty(temp_colorTitle)
										&& !select_colorTitle
												.contains(temp_colorTitle)) {
									select_colorTitle.add(temp_colorTitle);
									myColorAdapter
											.setListData(select_colorTitle);
									myColorAdapter.notifyDataSetChanged();
								}
								if (!TextUtils.isEmpty(temp_unitTitle)
										&& !select_unitTitle
												.contains(temp_unitTitle)) {
									select_unitTitle.add(temp_unitTitle);
									myUnitAdapter
											.setListData(select_unitTitle);
									myUnitAdapter.notifyDataSetChanged();
								}
								// With only a package chosen, the package list is cleared so every
								// package stays clickable while the other grids narrow to that
								// package.
								myPackageAdapter.setListData(null);
								myPackageAdapter.notifyDataSetChanged();
							}
						} else {
							// With nothing chosen, every non-empty title of every SKU is
							// collected, so each grid allows its full set.
							if (!TextUtils.isEmpty(temp_packageTitle)) {
								if (!select_packageTitle
										.contains(temp_packageTitle)) {
									select_packageTitle.add(temp_packageTitle);
									myPackageAdapter
											.setListData(select_packageTitle);
									myPackageAdapter.notifyDataSetChanged();
								}
							}
							if (!TextUtils.isEmpty(temp_colorTitle)) {
								if (!select_colorTitle
										.contains(temp_colorTitle)) {
									select_colorTitle.add(temp_colorTitle);
									myColorAdapter
											.setListData(select_colorTitle);
									myColorAdapter.notifyDataSetChanged();
								}
							}
							if (!TextUtils.isEmpty(temp_unitTitle)) {
								if (!select_unitTitle.contains(temp_unitTitle)) {
									select_unitTitle.add(temp_unitTitle);
									myUnitAdapter
											.setListData(select_unitTitle);
									myUnitAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the product id, the limit and the SKUs. For every SKU, each dimension with an id above
	 * 0 contributes its trimmed base title, and the last such SKU wins. It also adds its title to
	 * that dimension's list if that title is not already there. A JSONException is printed and
	 * leaves whatever was parsed so far.
	 */
	private void initData(String goodsDetailData) {
		try {
			jsonTotolObject = new JSONObject(goodsDetailData);
			jsonSkusArray = jsonTotolObject.getJSONArray("Skus");
			productid = jsonTotolObject.getString("Id");
			limitNum = jsonTotolObject.getInt("TotalLimit");
			for (int i = 0; i < jsonSkusArray.length(); i++) {
				JSONObject jsonTmp = jsonSkusArray.getJSONObject(i);
				// The ids arrive as strings, so they are parsed before the > 0 test. An id of 0
				// marks a SKU that does not use that dimension.
				if (Integer.parseInt(jsonTmp.getString("Unit_Id")) > 0) {
					titleStrings[TYPE_UNIT] = jsonTmp.getString(
							"Unit_Basetitle").trim();
					String typStr = jsonTmp.getString("Unit_Title");
					if (!unitList.contains(typStr))
						unitList.add(typStr);
				}

				if (Integer.parseInt(jsonTmp.getString("Color_Id")) > 0) {
					titleStrings[TYPE_COLOR] = jsonTmp.getString(
							"Color_Basetitle").trim();
					String colorStr = jsonTmp.getString("Color_Title");
					if (!colorList.contains(colorStr))
						colorList.add(colorStr);
				}

				if (Integer.parseInt(jsonTmp.getString("Package_Id")) > 0) {
					titleStrings[TYPE_PACKAGE] = jsonTmp.getString(
							"Package_Basetitle").trim();
					String bagStr = jsonTmp.getString("Package_Title");
					if (!packageList.contains(bagStr))
						packageList.add(bagStr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the product-level image, price, stock and name, then sets up each offered dimension.
	 * For each one it sets the prompt text, creates the adapter over the parsed list, shows its
	 * section and attaches a click listener. Dimensions with a blank title are skipped, which is
	 * why their adapters stay null and later code checks for null.
	 */
	private void initValue() {
		DownloadImageFile loadImageFile = new DownloadImageFile(640, 320);
		try {
			iv_goodinfo.setTag(jsonTotolObject.getString("Image_300_300"));
			loadImageFile.loadimageFit(iv_goodinfo,
					jsonTotolObject.getString("Image_300_300"), null);
			tv_price.setText(context.getString(R.string.goods_detail_priceitem)
					+ jsonTotolObject.getString("SellPrice"));
			tv_storecount
					.setText(context.getString(R.string.goods_detail_availbalenum)
							+ jsonTotolObject.getString("Stock"));
			tv_description.setText(jsonTotolObject.getString("ProductName"));
			for (int i = 0; i < 3; i++) {
				if (StringUtils.isBlank(titleStrings[i])) {
					continue;
				}
				switch (i) {
				case TYPE_UNIT:
					tv_choose1.setText(context
							.getString(R.string.goods_detail_choose)
							+ titleStrings[0]);
					myUnitAdapter = new MyGridUnitAdapter(unitList);
					vc_1.ll_vc.setVisibility(View.VISIBLE);
					vc_1.title.setText(titleStrings[i]);
					vc_1.gridView.setAdapter(myUnitAdapter);
					// Clicks on positions that skuValid rejects are ignored. setSeclection toggles
					// the selection: a second click on the chosen cell clears it, and the label
					// goes back to the prompt. Every accepted click then recomputes the grids and
					// the price.
					vc_1.gridView.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0,
								View v, int position, long arg3) {
							if (myUnitAdapter.skuValid(position)) {
								boolean onClick = myUnitAdapter
										.setSeclection(position);
								if (onClick) {
									tv_choose1
											.setText("\""
													+ myUnitAdapter
															.getItem(position)
													+ "\"");
								} else {
									tv_choose1.setText(context
											.getString(R.string.goods_detail_choose)
											+ titleStrings[0]);
								}
								myUnitAdapter.notifyDataSetChanged();
								showChosedPriceAndStock();
							}

						}
					});

					break;
				case TYPE_COLOR:
					tv_choose2.setText(titleStrings[i]);
					myColorAdapter = new MyGridColorAdapter(colorList);
					vc_2.ll_vc.setVisibility(View.VISIBLE);
					vc_2.title.setText(titleStrings[i]);
					vc_2.gridView.setAdapter(myColorAdapter);
					vc_2.gridView.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0,
								View v, int position, long arg3) {
							if (myColorAdapter.skuValid(position)) {
								boolean onClick = myColorAdapter
										.setSeclection(position);
								if (onClick) {
									tv_choose2
											.setText("\""
													+ myColorAdapter
															.getItem(position)
													+ "\"");
								} else {
									tv_choose2.setText(titleStrings[TYPE_COLOR]);
								}
								myColorAdapter.notifyDataSetChanged();
								showChosedPriceAndStock();
							}
						}
					});
					break;
				case TYPE_PACKAGE:
					tv_choose3.setText(titleStrings[i]);
					myPackageAdapter = new MyGridPackgeAdapter(packageList);
					vc_3.ll_vc.setVisibility(View.VISIBLE);
					vc_3.title.setText(titleStrings[i]);
					vc_3.gridView.setAdapter(myPackageAdapter);
					vc_3.gridView.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0,
								View v, int position, long arg3) {
							if (myPackageAdapter.skuValid(position)) {
								boolean onClick = myPackageAdapter
										.setSeclection(position);
								if (onClick) {
									tv_choose3
											.setText("\""
													+ myPackageAdapter
															.getItem(position)
													+ "\"");
								} else {
									tv_choose3
											.setText(titleStrings[TYPE_PACKAGE]);
								}
								myPackageAdapter.notifyDataSetChanged();
								showChosedPriceAndStock();
							}
						}
					});
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds the views and registers the button listeners. The three choice sections reuse the same
	 * inner ids, so each grid and title is looked up inside its own LinearLayout rather than in
	 * the whole dialog.
	 */
	private void initView() {
		bt_close = (ImageView) mDialogView.findViewById(R.id.iv_xxkx_cancel);
		bt_close.setOnClickListener(this);
		btn_ok = (Button) mDialogView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		iv_goodinfo = (ImageView) mDialogView.findViewById(R.id.iv_good_info);
		tv_price = (TextView) mDialogView.findViewById(R.id.tv_price);
		tv_storecount = (TextView) mDialogView
				.findViewById(R.id.tv_storecountnum);
		tv_description = (TextView) mDialogView.findViewById(R.id.tv_title);

		tv_choose1 = (TextView) mDialogView.findViewById(R.id.tv_xzxh1);
		tv_choose2 = (TextView) mDialogView.findViewById(R.id.tv_xzxh2);
		tv_choose3 = (TextView) mDialogView.findViewById(R.id.tv_xzxh3);

		vc_1 = new view_choose_info();
		vc_2 = new view_choose_info();
		vc_3 = new view_choose_info();

		vc_1.ll_vc = (LinearLayout) mDialogView.findViewById(R.id.ll_vc1);
		vc_2.ll_vc = (LinearLayout) mDialogView.findViewById(R.id.ll_vc2);
		vc_3.ll_vc = (LinearLayout) mDialogView.findViewById(R.id.ll_vc3);

		vc_1.gridView = (GridView) vc_1.ll_vc
				.findViewById(R.id.gridView_goodchoose);
		vc_2.gridView = (GridView) vc_2.ll_vc
				.findViewById(R.id.gridView_goodchoose);
		vc_3.gridView = (GridView) vc_3.ll_vc
				.findViewById(R.id.gridView_goodchoose);

		vc_1.title = (TextView) vc_1.ll_vc.findViewById(R.id.tv_goodinfo_titla);
		vc_2.title = (TextView) vc_2.ll_vc.findViewById(R.id.tv_goodinfo_titla);
		vc_3.title = (TextView) vc_3.ll_vc.findViewById(R.id.tv_goodinfo_titla);

		ib_add = (ImageButton) mDialogView.findViewById(R.id.ib_add);
		ib_add.setOnClickListener(this);
		ib_minus = (ImageButton) mDialogView.findViewById(R.id.ib_minus);
		ib_minus.setOnClickListener(this);
		et_num = (EditText) mDialogView.findViewById(R.id.dialog_goodcount);
		// Moves the cursor to the end of the quantity text.
		Editable etext = et_num.getText();
		if (etext instanceof Spannable) {
			Selection.setSelection((Spannable) etext, etext.length());
		}
		if (isHotSlae) {
			ib_add.setEnabled(false);
			ib_minus.setEnabled(false);
			ib_add.setBackgroundResource(R.mipmap.icon_jia_u);
			ib_minus.setBackgroundResource(R.drawable.icon_jian_u);
			et_num.setEnabled(false);
		}

		et_num.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Runs on every quantity edit. Minus is disabled below 2. The stock count is read from
			// tv_storecount starting at index 3, so the label prefix before the number must be
			// three characters long. A quantity above stock is replaced by the stock count, which
			// fires this watcher again. Any parse failure, such as an empty field, is swallowed
			// and leaves the buttons as they were.
			public void afterTextChanged(Editable arg0) {
				try {
					oldnum = Integer.parseInt(et_num.getText().toString());
					if (oldnum <= 0) {
						ib_minus.setBackgroundResource(R.drawable.icon_jian_u);
						ib_minus.setEnabled(false);
					} else if (oldnum < 2) {
						ib_minus.setBackgroundResource(R.drawable.icon_jian_u);
						ib_minus.setEnabled(false);
					} else {
						ib_minus.setBackgroundResource(R.drawable.icon_jian);
						ib_minus.setEnabled(true);
					}
					String sString = tv_storecount.getText().toString();
					if (oldnum > Integer.parseInt(sString.substring(3,
							sString.length()))) {
						ib_add.setBackgroundResource(R.drawable.icon_jia_u);
						et_num.setText(sString
								.substring(3, sString.length()));
						Editable etext = et_num.getText();
						if (etext instanceof Spannable) {
							Selection.setSelection((Spannable) etext,
									etext.length());
						}
					} else if (oldnum == Integer.parseInt(sString.substring(3,
							sString.length()))) {
						ib_add.setBackgroundResource(R.drawable.icon_jia_u);
					} else {
						ib_add.setBackgroundResource(R.drawable.icon_jia);
					}

					// 限购
					if (limitNum > 0) {
						if ((oldnum + 1) > limitNum) {
							ib_add.setBackgroundResource(R.drawable.icon_jia_u);
							ib_add.setEnabled(false);
						} else {
							ib_add.setBackgroundResource(R.drawable.icon_jia);
							ib_add.setEnabled(true);
						}
					}

				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Current quantity. It is refreshed from et_num on every text change and button click, and the
	 * handler later reads it when codes 124 and 218 continue an order.
	 */
	int oldnum = 1;

	/**
	 * Forwards a response string to the handler supplied by the caller, under what 217.
	 */
	final void sendMessageToDetail(String goodsInfodata) {
		Message msg = new Message();
		msg.what = 217;
		msg.obj = goodsInfodata;
		goodsDetailHandler.sendMessage(msg);
	}

	/**
	 * The task takes positional parameters: product id, sku id ("0" when no SKU matched), store
	 * id, the literal "1", quantity, order style id and activity id. The progress dialog is shown
	 * only if not already visible, because the addProduct path may have opened it.
	 */
	private void runAddToShopCartAsyncTask(int quantum) {
		try {
			String skuid = "0";
			if (jsonSkuObject != null) {
				skuid = jsonSkuObject.getString("Id");
			}
			String[] strings = { productid, skuid, mStoreid, "1", String.valueOf(quantum), String.valueOf(orderstyleid), String.valueOf(actid)};
			if (!ProgressDialogOperate.isShowing())// 如果还没显示
			{
				ProgressDialogOperate.showProgressDialog(context, handler);
			}
			addToShopCartAsyncTask = new AddToShopCartAsyncTask(context, handler);
			addToShopCartAsyncTask.execute(strings);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the confirm-order payload: one line for the product (type "1") and one for each gift
	 * (type "2"). Gift lines carry the same quantity and have parentid set to the product id. The
	 * order parameters go in as extras too. Any exception skips navigation and leaves the dialog
	 * open. On success the dialog is dismissed after the activity starts.
	 */
	protected void sendtoBuy(int quantum) {
		Intent intent = new Intent();
		intent.setClass(context, ConfirmOrderActivity.class);
		try {
			JSONArray productsArray = new JSONArray();
			JSONObject productsobject = new JSONObject();
			productsobject.put("img_url", jsonTotolObject.getString("Image_300_300"));
			productsobject.put("type", "1");
			productsobject.put("title", jsonTotolObject.getString("ProductName"));
			if (jsonSkuObject != null) {
				productsobject.put("skuid",
						jsonSkuObject.get("Id"));
				productsobject.put("color_basetitle",
						jsonSkuObject.get("Color_Basetitle"));
				productsobject.put("unit_basetitle",
						jsonSkuObject.get("Unit_Basetitle"));
				productsobject.put("package_basetitle",
						jsonSkuObject.get("Package_Basetitle"));
				productsobject.put("color_title",
						jsonSkuObject.get("Color_Title"));
				productsobject.put("unit_title",
						jsonSkuObject.get("Unit_Title"));
				productsobject.put("package_title",
						jsonSkuObject.get("Package_Title"));
				productsobject.put("currentPrice",
						jsonSkuObject.get("Price"));

				productsobject.put("color_id",
						jsonSkuObject.get("Color_Id"));
				productsobject.put("unit_id",
						jsonSkuObject.get("Unit_Id"));
				productsobject.put("package_id",
						jsonSkuObject.get("Package_Id"));
			} else {
				productsobject.put("skuid", "0");
				productsobject.put("color_title", "");
				productsobject.put("unit_title", "");
				productsobject.put("package_title", "");

				productsobject.put("unit_basetitle", "");
				productsobject.put("color_basetitle", "");
				productsobject.put("color_id", "0");
				productsobject.put("unit_id", "0");
				productsobject.put("package_id", "0");
				productsobject.put("package_basetitle", "");
				productsobject.put("currentPrice",
						jsonTotolObject.getString("SellPrice"));
			}
			productsobject.put("postage",
					jsonTotolObject.getString("Postage"));
			productsobject.put("goodsid", productid);
			productsobject.put("parentid", "0");
			productsobject.put("storeid", mStoreid);
			productsobject.put("goodsnum", quantum);
			productsArray.put(productsobject);
			// getJSONArray throws when "Gifts" is missing, which the outer catch turns into no
			// navigation at all.
			JSONArray giftarray = jsonTotolObject.getJSONArray("Gifts");
			if (giftarray.length() != 0) {
				putGiftProduct(productsArray, quantum);
			}
			intent.putExtra("data", productsArray.toString());
			intent.putExtra("isNeedVerifyCode",
					isNeedVerifyCode);
			intent.putExtra("isBuy", true);
			intent.putExtra("orderType", ordertype);
			intent.putExtra("activityid", actid);
			intent.putExtra("orderStyleid", orderstyleid);
			context.startActivity(intent);
			dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Starts ActivityCheckTask only if none is running. It sends the activity id, the mobile value
	 * and a one-item product array with the current SKU or sku 0, the unit price, the quantity and
	 * the store. The handler's 218 branch clears the task, reads the verification flag and goes on
	 * to sendtoBuy.
	 */
	private void runCheckActivity() {
		if (null == activityCheckTask){
			ProgressDialogOperate.showProgressDialog(context, handler);
			activityCheckTask = new ActivityCheckTask(context, handler);
			JSONObject productObject = new JSONObject();
			JSONArray productArray = new JSONArray();
			try {
				productObject.put("productid", productid);
				if (jsonSkuObject != null) {
					productObject.put("skuid", jsonSkuObject.get("Id"));
					productObject.put("unitprice", jsonSkuObject.get("Price"));
				} else {
					productObject.put("skuid", 0);
					productObject.put("unitprice", jsonTotolObject.getString("SellPrice"));
				}
				productObject.put("quantum",oldnum);
				productObject.put("storeid",mStoreid);
				productArray.put(productObject);
			} catch (Exception e) {
				
			}
	    	String[] params = {activityId + "", mobile, productArray.toString()};
	    	activityCheckTask.execute(params);
		}
	}
	
	/**
	 * Set to true when the handler receives code 124.
	 */
	public Boolean isAddSucc = false;

	/**
	 * Appends one order line for each entry in "Gifts". Unlike the main line's "0", the id fields
	 * here are empty strings. A JSONException stops at that gift, and earlier gifts stay in the
	 * array.
	 */
	private void putGiftProduct(JSONArray productsArray, int quantum) {
		try {
			JSONArray giftarray = jsonTotolObject.getJSONArray("Gifts");
			JSONObject productObject;
			for (int i = 0; i < giftarray.length(); i++) {
				productObject = new JSONObject();
				productObject.put("img_url",
						giftarray.getJSONObject(i).getString("ImageUrl"));
				productObject.put("type", "2");
				productObject.put("title", giftarray.getJSONObject(i)
						.getString("ProductName"));

				productObject.put("skuid", "0");
				productObject.put("color_title", "");
				productObject.put("unit_title", "");
				productObject.put("package_title", "");

				productObject.put("unit_basetitle", "");
				productObject.put("color_basetitle", "");
				productObject.put("color_id", "");
				productObject.put("unit_id", "");
				productObject.put("package_id", "");
				productObject.put("package_basetitle", "");

				productObject.put("currentPrice",
						giftarray.getJSONObject(i).get("SellPrice"));
				productObject.put("goodsid", giftarray.getJSONObject(i)
						.get("Id"));
				productObject.put("parentid", productid);
				productObject.put("storeid", mStoreid);
				productObject.put("goodsnum", quantum);
				productsArray.put(productObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refuses with a toast unless every offered dimension is chosen. Otherwise it starts the cart
	 * task and dismisses the dialog at once, so the task's result arrives in the handler after the
	 * dialog has closed.
	 */
	final void sendtoCart(int quantum) {
		if (CheckAllChosed()) {
			runAddToShopCartAsyncTask(quantum);
			dismiss();
		} else
			Toast.makeText(context,
					context.getString(R.string.goods_detail_buygoodstip),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * The "Data" field holds JSON as a string and is parsed a second time. NeedVerificationCode
	 * equal to 1 sets the flag; any failure leaves the previous value.
	 */
	final void verifyCode(String goodsInfodata) {
		try {
			JSONObject jsoniObject = new JSONObject(goodsInfodata);
			JSONObject dataObject = new JSONObject(
					jsoniObject.getString("Data"));
			int needVerifyCode = dataObject
					.getInt("NeedVerificationCode");
			isNeedVerifyCode = needVerifyCode == 1 ? true : false;
		} catch (Exception e) {

		}
	}

	/**
	 * Collects the current selections ("" where nothing is picked or the adapter is absent) and
	 * narrows the grids. It then shows the exact SKU's price and stock when the choice is
	 * complete, or the product-level values otherwise.
	 */
	final void showChosedPriceAndStock() {
		String unitTitle = "";
		String colorTitle = "";
		String packageTitle = "";
		if (myUnitAdapter != null && myUnitAdapter.clickTemp != -1)
			unitTitle = (String) myUnitAdapter.getItem(myUnitAdapter.clickTemp);
		if (myColorAdapter != null && myColorAdapter.clickTemp != -1)
			colorTitle = (String) myColorAdapter
					.getItem(myColorAdapter.clickTemp);
		if (myPackageAdapter != null && myPackageAdapter.clickTemp != -1)
			packageTitle = (String) myPackageAdapter
					.getItem(myPackageAdapter.clickTemp);

		// 适配
		checkSkuValidate(unitTitle, colorTitle, packageTitle);
		if (CheckAllChosed()) {
			SearchInSkus();
		} else {
			try {
				tv_price.setText(context
						.getString(R.string.goods_detail_priceitem)
						+ jsonTotolObject.getString("SellPrice"));
				tv_storecount
						.setText(context
								.getString(R.string.goods_detail_availbalenum)
								+ jsonTotolObject.getString("Stock"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null list makes every color valid, and setListData also clears the all-disabled flag.
	 */
	private void setColorAdapterSkuAllEnable() {
		if (myColorAdapter != null) {
			myColorAdapter.setListData(null);
			myColorAdapter.notifyDataSetChanged();
		}
	}

	private void setBack() {
		String unitTitle = "";
		if (myUnitAdapter != null
				&& myUnitAdapter.getItem(myUnitAdapter.clickTemp) != "") {
			unitTitle = (String) myUnitAdapter
					.getItem(myUnitAdapter.clickTemp);
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the dialog.
	 * msg.obj is parsed as JSON first, and a JSONException there skips the whole switch.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = null;
			try {
				if (msg.obj != null)
					json = new JSONObject(msg.obj.toString());
				switch (msg.what) {
				// Code 0 reports a network error and cancels every running task.
				case 0:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(context,
							context.getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				// The cart task has finished. A literal "null" in Data shows the generic failure
				// toast; otherwise the server's Message is shown.
				case 206:
					addToShopCartAsyncTask = null;
					ProgressDialogOperate.dismissProgressDialog();
					try {
						if (json.getString("Data")
								.equals("null")) {
							Toast.makeText(context,
									context.getString(R.string.toast_addgood_fail),
									Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(context,
									json.getString("Message"),
									Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
					break;
				case 207:
					addToShopCartAsyncTask = null;
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(context,
							context.getString(R.string.toast_addgood_fail),
							Toast.LENGTH_SHORT).show();
					break;
				case 155:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					break;

				case 125:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					Toast.makeText(context,
							json.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;
				// Reply to addProduct. It passes the response to the caller's handler, clears
				// addGood so the next OK skips this step, and finishes the buy or cart action with
				// the current quantity.
				case 124:
					ProgressDialogOperate.dismissProgressDialog();
					addProductsTask = null;
					isAddSucc = true;
					sendMessageToDetail(msg.obj.toString());
					addGood = false;
					if (TAG_BUY_OR_CART) {
						sendtoBuy(oldnum);
					} else {
						sendtoCart(oldnum);
					}
					break;
				// Reply to runCheckActivity. The verification flag is stored before sendtoBuy, so
				// it ends up in the intent.
				case 218:
					ProgressDialogOperate.dismissProgressDialog();
					activityCheckTask = null;
					verifyCode(msg.obj.toString());
					sendtoBuy(oldnum);
					break;
				case 219:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					Toast.makeText(context,
							json.getString("Message"),
							Toast.LENGTH_SHORT).show();
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Closing needs no quantity, so an empty quantity field does not keep the dialog open.
		if (view.getId() == R.id.iv_xxkx_cancel) {
			dismiss();
			return;
		}
		// An empty or non-numeric quantity throws here, and the catch at the end drops the click
		// with no feedback.
		try {
			oldnum = Integer.parseInt(et_num.getText().toString());
			String sString = tv_storecount.getText().toString();
			switch (view.getId()) {
			// Plus refuses with a toast when the next value would exceed the stock parsed from the
			// label. The purchase limit is enforced by the watcher disabling this button. setText
			// fires the watcher, which restyles both buttons.
			case R.id.ib_add:
				if ((oldnum + 1) > Integer.parseInt(sString.substring(3,
						sString.length()))) {
					Toast.makeText(context,
							context.getString(R.string.toast_qgned),
							Toast.LENGTH_SHORT).show();
				} else {
					oldnum = oldnum + 1;
					et_num.setText("" + oldnum);
					Editable etext = et_num.getText();
					if (etext instanceof Spannable) {
						Selection.setSelection((Spannable) etext,
								etext.length());
					}
				}
				break;
			case R.id.ib_minus:
				// Minus steps down unless the text is exactly "1", so the usual floor is 1.
				if (!et_num.getText().toString().equals("1")) {
					oldnum = oldnum - 1;
					et_num.setText("" + oldnum);
					Editable etext = et_num.getText();
					if (etext instanceof Spannable) {
						Selection.setSelection((Spannable) etext,
								etext.length());
					}
				}
				break;
			// The checks run in order: all offered dimensions chosen, then a matching SKU when the
			// product has SKUs, then SKU stock other than "0". A product with an empty Skus array
			// passes with no SKU.
			case R.id.btn_ok:
				if (!CheckAllChosed()) {
					Toast.makeText(
							context,
							context.getString(R.string.goods_detail_buygoodstip),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if ((jsonSkuObject == null && jsonSkusArray.length() != 0)) {
						Toast.makeText(context,
								context.getString(R.string.goods_detail_isnostock),
								Toast.LENGTH_SHORT).show();
						return;
					} else if (jsonSkuObject != null
							&& jsonSkuObject.getString("Stock").equals("0")) {
						Toast.makeText(context,
								context.getString(R.string.goods_detail_isnostock),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				int quantum = oldnum;
				// Zero or a negative quantity, or one above the purchase limit, is rejected before
				// any order path runs.
				if (quantum <= 0) {
					Toast.makeText(context,
							context.getString(R.string.goods_detail_buygoodsnum),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (limitNum > 0 && quantum > limitNum) {
					Toast.makeText(context, "该商品每人限购" + limitNum + "件", Toast.LENGTH_SHORT).show();
					return;
				}

				// A non-zero ordertype goes straight to sendtoBuy and ignores addGood and the
				// button label. Example: ordertype 0, addGood true and a buy label run addProduct,
				// and code 124 then calls sendtoBuy(oldnum).
				if(0 != ordertype){
					sendtoBuy(oldnum);
				}else if (addGood) {
					addProduct(productid);
				} else {
					if (TAG_BUY_OR_CART) {
						sendtoBuy(oldnum);
					} else {
						sendtoCart(oldnum);
					}
				}
				break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Grid adapter for units. clickTemp is the selected position, or -1 for none; mlist is the
	 * display list and mSkuList is the allowed subset set by checkSkuValidate. Unlike the color
	 * and package adapters, it has no all-disabled flag.
	 */
	class MyGridUnitAdapter extends BaseAdapter {
		public int clickTemp = -1;
		private List<String> mlist;
		private List mSkuList;
		private int mType = TYPE_UNIT;

		public MyGridUnitAdapter(List<String> list) {
			mlist = list;
		}

		public void setListData(List list) {
			mSkuList = list;
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A null or empty allowed list makes every position valid. Example: mlist [S,M,L] with
		 * mSkuList [S] allows only position 0.
		 */
		boolean skuValid(int position) {
			if (mSkuList != null && mSkuList.size() > 0) {
				if (mSkuList.contains(mlist.get(position))) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}

		/**
		 * Returns true when the position becomes selected, and false when clicking it again clears
		 * the selection.
		 */
		public boolean setSeclection(int position) {
			boolean bln = false;
			if (clickTemp != position) {
				clickTemp = position;
				bln = true;
			}
			else {
				clickTemp = -1;
			}
			return bln;
		}

		/**
		 * The view's tag holds its TextView, so recycled cells skip the lookup. A selected cell
		 * that has become invalid is styled as disabled but keeps clickTemp, so CheckAllChosed
		 * still counts it as chosen.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = null;
			if (convertView != null && convertView.getTag() != null) {
				view = (TextView) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.textview, null);
				view = (TextView) convertView
						.findViewById(R.id.sales_textView);
				convertView.setTag(view);
			}

			// 设置背景
			if (clickTemp == position) {
				if (skuValid(position)) {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_man_woman);
					view.setTextColor(context.getResources().getColor(
							R.color.white));
					convertView.setEnabled(true);
				} else {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.tv_default));
					convertView.setEnabled(false);
				}
			} else {
				if (skuValid(position)) {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.ececec));
					convertView.setEnabled(true);
				} else {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.tv_default));
					convertView.setEnabled(false);
				}
			}

			view.setText(mlist.get(position));
			return convertView;

		}

	}

	/**
	 * Same as the unit adapter, plus an isAllDisable flag that greys out every cell.
	 */
	class MyGridColorAdapter extends BaseAdapter {
		public int clickTemp = -1;
		private List<String> mlist;
		private List mSkuList;
		private int mType = TYPE_UNIT;
		private boolean isAllDisable = false;

		public MyGridColorAdapter(List<String> list) {
			mlist = list;
		}

		/**
		 * Setting a list clears isAllDisable, so a later rebuild re-enables cells after an
		 * all-disabled pass.
		 */
		public void setListData(List list) {
			mSkuList = list;
			isAllDisable = false;
		}

		public void setListAllDisable(boolean bln) {
			isAllDisable = bln;
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * isAllDisable takes precedence over the allowed list.
		 */
		boolean skuValid(int position) {
			if (isAllDisable) {
				return false;
			}
			if (mSkuList != null && mSkuList.size() > 0) {
				if (mSkuList.contains(mlist.get(position))) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}

		public boolean setSeclection(int position) {
			boolean bln = false;
			if (clickTemp != position) {
				clickTemp = position;
				bln = true;
			}
			else {
				clickTemp = -1;
			}
			return bln;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = null;
			if (convertView != null && convertView.getTag() != null) {
				view = (TextView) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.textview, null);
				view = (TextView) convertView
						.findViewById(R.id.sales_textView);
				convertView.setTag(view);
			}

			// 设置背景
			if (clickTemp == position) {
				if (skuValid(position)) {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_man_woman);
					view.setTextColor(context.getResources().getColor(
							R.color.white));
					convertView.setEnabled(true);
				} else {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.tv_default));
					convertView.setEnabled(false);
				}
			} else {
				if (skuValid(position)) {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.ececec));
					convertView.setEnabled(true);
				} else {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.tv_default));
					convertView.setEnabled(false);
				}

			}

			view.setText(mlist.get(position));
			return convertView;
		}

	}

	/**
	 * Package adapter; it works exactly like the color adapter, including the all-disabled flag.
	 */
	class MyGridPackgeAdapter extends BaseAdapter {
		public int clickTemp = -1;
		private List<String> mlist;
		private List mSkuList;
		private int mType = TYPE_UNIT;
		private boolean isAllDisable = false;

		public MyGridPackgeAdapter(List<String> list) {
			mlist = list;
		}

		public void setListData(List list) {
			mSkuList = list;
			isAllDisable = false;
		}

		public void setListAllDisable(boolean bln) {
			isAllDisable = bln;
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		boolean skuValid(int position) {
			if (isAllDisable) {
				return false;
			}
			if (mSkuList != null && mSkuList.size() > 0) {
				if (mSkuList.contains(mlist.get(position))) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}

		public boolean setSeclection(int position) {
			boolean bln = false;
			if (clickTemp != position) {
				clickTemp = position;
				bln = true;
			}
			else {
				clickTemp = -1;
			}
			return bln;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = null;
			if (convertView != null && convertView.getTag() != null) {
				view = (TextView) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.textview, null);
				view = (TextView) convertView
						.findViewById(R.id.sales_textView);
				convertView.setTag(view);
			}
			// 设置背景
			if (clickTemp == position) {
				if (skuValid(position)) {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_man_woman);
					view.setTextColor(context.getResources().getColor(
							R.color.white));
					convertView.setEnabled(true);
				} else {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.tv_default));
					convertView.setEnabled(false);
				}
			} else {
				if (skuValid(position)) {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.ececec));
					convertView.setEnabled(true);
				} else {
					convertView
							.setBackgroundResource(R.drawable.bg_selector_disabled);
					view.setTextColor(context.getResources().getColor(
							R.color.tv_default));
					convertView.setEnabled(false);
				}

			}
			view.setText(mlist.get(position));
			return convertView;
		}

	}

	/**
	 * Holds the three views of one choice section: its container, its heading and its grid.
	 */
	class view_choose_info {
		LinearLayout ll_vc;

		TextView title;

		GridView gridView;
	}

	/**
	 * These default to 0 and must be set before OK is pressed. A non-zero ordertype sends OK
	 * straight to sendtoBuy, and actid and orderStyle go into the cart parameters and the intent
	 * extras.
	 */
	public void setOrderParams(int ordertype, int actid, int orderStyle){
		this.ordertype = ordertype;
		this.actid = actid;
		this.orderstyleid = orderStyle;
	}
	
	/**
	 * These values are used only in the parameters that runCheckActivity sends.
	 */
	public void setActivityParam(int activityId, String mobile) {
		this.activityId = activityId;
		this.mobile = mobile;
	}
	
	/**
	 * 终止所有任务
	 */
	protected void stopAllTask() {
		// Clearing each reference after cancel(true) lets addProduct and runCheckActivity start
		// again. The handler calls this for codes 0, 125, 155 and 219.
		if (null != addToShopCartAsyncTask) {
			addToShopCartAsyncTask.cancel(true);
			addToShopCartAsyncTask = null;
		}

		if (null != addProductsTask) {
			addProductsTask.cancel(true);
			addProductsTask = null;
		}
		if (null != activityCheckTask) {
			activityCheckTask.cancel(true);
			activityCheckTask = null;
		}
	}

}
