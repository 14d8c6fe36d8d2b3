/*
 * Shows the user's ETC cards, fetched page by page from the server, and lets the user act on one
 * card or pick several to return. onCreate reads the intent's "type" and "recodeEtcList" extras to
 * choose a mode, wires up the list and its pull-to-refresh, then calls dealWithData, which fills
 * the inherited dataList that MyAdapter draws. Item clicks do one of three things: open the
 * records or validation screens, show an action dialog whose delete and set-default calls reload
 * page 1 on success, or hand the tapped card back to the caller. Screens started for a result come
 * back through onActivityResult, which resets page to 1 and reloads. In selection mode
 * hasSelectEtc holds the checked cards until select or cancle finishes the activity.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.activity.CardNoEtcNo;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.baseactivity.ParentActivityListview;
import com.garvimex.mobile.entiy.ObjETC;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.interf.State;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.MobclickAgent;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.widget.CustomDialogListview;
import com.garvimex.mobile.widget.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETC卡片列表
 */
@SuppressLint("NewApi")
public class ETCList extends ParentActivityListview {

	/**
	 * Request codes for CardNoEtcNo: REQUEST_ADD comes from addETC, and REQUEST_UPDATE comes from
	 * the image and note clicks on a row.
	 */
	private static final int REQUEST_ADD = 1;// 添加卡片
	private static final int REQUEST_UPDATE = 2;// 更新卡片信息
	private TextView txtShip;
	private MyAdapter myAdapter = new MyAdapter();
	private Button btnAdd, btnCancle, btnSelect;
	private MyListView mylistview;
	/**
	 * Used when ValidateEtcCard is started for a result from an item click, so that a successful
	 * validation reloads the list.
	 */
	private static final int VALIDATEETCCARD = 1001;
	/**
	 * The card tapped last in the list. The dialog handlers and their server callbacks read this
	 * field instead of a local copy.
	 */
	private ObjETC objETC;

	/**
	 * 1:选择界面
	 * 
	 * 0:列表界面
	 */
	private int type = 0;

	/**
	 * Cards checked in selection mode. When type is 1 the list passed under "etcList" replaces it,
	 * and select returns it. Cards are matched by etcCode through findSelectedEtc.
	 */
	private List<ObjETC> hasSelectEtc = new ArrayList<ObjETC>();
	boolean hasValidate = false;

	// 不为0的时候说明是从查看记录的入口进来的
	private int recodeEtcList = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads the list, so a cancelled add, update or validation leaves it
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case VALIDATEETCCARD:
			case REQUEST_ADD:
			case REQUEST_UPDATE:
				// 重新加载ETC信息
				page = 1;
				// page was put back to 1 first, so dealWithData's callback clears dataList before
				// adding and the reload replaces the rows instead of appending.
				dealWithData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.garvimex_etc_list);
		super.onCreate(savedInstanceState);
		setInitHeadStatus(true, false, true, "我的ETC卡",R.color.my_color_16, 0, 0,1);
		
		txtShip = (TextView) findViewById(R.id.txtShip);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnCancle = (Button) findViewById(R.id.btnCancle);
		btnSelect = (Button) findViewById(R.id.btnSelect);

		mylistview = (MyListView) findViewById(R.id.mylistview);

		Intent intent = getIntent();
		// 0 is the list screen with the action dialog, 1 is the checkbox selection screen, and 2
		// is a single pick that returns the card to the caller. Any other value gets no click
		// action.
		type = intent.getIntExtra("type", 0);
		
		// 1为选取界面
		if (type == 1) {
			// The caller's earlier choices are kept here, so when getView asks findSelectedEtc
			// those cards start out checked.
			hasSelectEtc = (List<ObjETC>) intent.getSerializableExtra("etcList");
			btnAdd.setVisibility(View.GONE);
			btnCancle.setVisibility(View.VISIBLE);
			btnSelect.setVisibility(View.VISIBLE);
		} else {
			btnAdd.setVisibility(View.VISIBLE);
			btnCancle.setVisibility(View.GONE);
			btnSelect.setVisibility(View.GONE);
		}

		try {
			// A value of 1 marks entry from the records view. Item clicks then skip the type-based
			// actions and open either consumption records or card validation.
			recodeEtcList = getIntent().getIntExtra("recodeEtcList", 0);
		} catch (Exception e) {
		}

		listView.setAdapter(myAdapter);
		listView.setDividerHeight(0);
		// Pull-to-refresh resets to page 1 and sets lb_working true. The load callback sets
		// lb_working back to false when a page comes back empty.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				lb_working = true;
				dealWithData();
			}
		});
		itemCount = 1000;
		dealWithData();
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				// The click position is one higher than the dataList index, so 1 is subtracted.
				// The card is stored in objETC for the dialog callbacks.
				objETC = (ObjETC) dataList.get(position - 1);
				if (1 == recodeEtcList) {
					// A card with verifyState 1 opens RecordDetailActivity. A card with 0 opens
					// ValidateEtcCard for a result. Any other value does nothing.
					if (1 == objETC.getVerifyState()) {
						Intent intent = new Intent(this_context, RecordDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("etcno", objETC.getetcCode());
						intent.putExtra("plantname", objETC.getPlateNum());
						startActivity(intent);
					} else if (objETC.getVerifyState() == 0) {
						Intent intent = new Intent(this_context, ValidateEtcCard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("etcno", objETC.getetcCode());
						intent.putExtra("plantname", objETC.getPlateNum());
						startActivityForResult(intent, VALIDATEETCCARD);
					}
				} else {
					switch (type) {
					case 0:
						// Only the fourth option depends on verifyState: viewing details for 1,
						// validation for 0. For any other value the array stays empty and the
						// dialog lists no options.
						String[] array = {};
						if (1 == objETC.getVerifyState()) {
							array = new String[] { "删除", "设置为默认充值卡", "去充值", "查看消费明细" };
						} else if (objETC.getVerifyState() == 0) {
							array = new String[] { "删除", "设置为默认充值卡", "去充值", "验证卡信息" };
						}
						final CustomDialogListview custdialog = new CustomDialogListview(this_context, "选择", array, "");
						// The listener is attached through CustomDialogListview's static list
						// field. Each tap runs one action and then dismisses the dialog.
						CustomDialogListview.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								switch (position) {
								case 0:
									// On a "success" state (compared case-insensitively) the list
									// reloads from page 1. Any other state shows a retry toast. A
									// JSON error or onFailed shows nothing.
									GetData.getInstance().deleteETCCard(this_context, objETC.getetcCode(), progress_layout, new HttpData() {
										@Override
										public void onSuccess(Object entity) {
											JSONObject jsonObject;
											try {
												jsonObject = new JSONObject(entity.toString());
												if ("success".equalsIgnoreCase(getJsonString(jsonObject, "state"))) {
													// 如果设置的默认卡片为刚被删除的卡，刷新默认卡片的值
													if (objETC.getetcCode().equals(BaseApplication.defaultEtc.getetcCode())) {
														// The deleted card was the app-wide default, so
														// defaultEtc is replaced with an empty ObjETC so it
														// no longer refers to that card.
														BaseApplication.defaultEtc = new ObjETC();
													}

													page = 1;
													dealWithData();
												} else {
													Common.showToast(this_context, "删除失败，请重试");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailed(String e) {
										}
									});
									break;
								case 1:
									// On success the list reloads from page 1 and defaultEtc
									// becomes the tapped card. The row's default label moves only
									// when the reloaded rows bring the new isDefault flags.
									GetData.getInstance().updateETCCard(this_context, objETC.getetcCode(), progress_layout, new HttpData() {
										@Override
										public void onSuccess(Object entity) {
											JSONObject jsonObject;
											try {
												jsonObject = new JSONObject(entity.toString());
												if ("success".equalsIgnoreCase(getJsonString(jsonObject, "state"))) {
													page = 1;
													dealWithData();
													Common.showToast(this_context, "设置成功");
													BaseApplication.defaultEtc = objETC;
												} else {
													Common.showToast(this_context, "设置失败，请重试");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailed(String e) {
										}
									});
									break;
								case 2:
									// 去充值
									Intent intent = new Intent(this_context, PreChangeEtc.class).putExtra("cardfullno", objETC.getetcCode())
											.putExtra("vlp", objETC.getPlateNum()).putExtra("username", objETC.getName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// PreChangeEtc receives the card number as "cardfullno", the
									// plate as "vlp" and the holder name as "username".
									startActivity(intent);
									break;
								case 3:
									// Same routing as the records-entry click: verified cards go
									// to their records, and cards with state 0 go to validation
									// for a result.
									if (1 == objETC.getVerifyState()) {
										Intent consume = new Intent(this_context, RecordDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										consume.putExtra("etcno", objETC.getetcCode());
										consume.putExtra("plantname", objETC.getPlateNum());
										startActivity(consume);
									} else if (objETC.getVerifyState() == 0) {
										Intent intent2 = new Intent(this_context, ValidateEtcCard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent2.putExtra("etcno", objETC.getetcCode());
										intent2.putExtra("plantname", objETC.getPlateNum());
										startActivityForResult(intent2, VALIDATEETCCARD);
									}
									break;
								default:
									break;
								}
								custdialog.dismiss();
							}
						});
						custdialog.show();
						break;
					case 2:
						// Type 2 hands the card back under "name", "etcno" and "carno" with
						// RESULT_OK and closes the screen.
						Intent intent = new Intent();
						intent.putExtra("name", objETC.getName());
						intent.putExtra("etcno", objETC.getetcCode());
						intent.putExtra("carno", objETC.getPlateNum());
						setResult(RESULT_OK, intent);
						finish();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	@Override
	public void dealWithData() {
		// A fresh list per call collects only this response's cards, which are merged into
		// dataList afterwards.
		final List<ObjETC> list = new ArrayList<ObjETC>();
		// The request asks for the current page, and the callback runs after it returns.
		GetData.getInstance().getETCCardList(this_context, page, progress_layout, new State() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject entity = jsonArray.getJSONObject(i);
						// isDefault is true only when the field equals "1" ignoring case. For
						// example, "1" gives true and "0" gives false.
						ObjETC objETC = new ObjETC(getJsonString(entity, "etcCode"), getJsonString(entity, "plateNum"), getJsonString(entity, "name"), getJsonString(entity, "note"),
								"1".equalsIgnoreCase(getJsonString(entity, "isDefault")));
						objETC.setVerifyState(getJsonInt(entity, "verifyState"));
						list.add(objETC);
					}
				} catch (JSONException e) {
					// Cards parsed before the failing entry stay in list and are still shown. The
					// parse error is reported through MobclickAgent.
					MobclickAgent.reportError(this_context, e);
				}

				// On page 1 the old rows are cleared. An empty first page also sets the "no ETC
				// cards" text and the empty view.
				if (page == 1) {
					if (list.isEmpty()) {
						txtShip.setText("暂无ETC卡片记录");
						listView.setEmptyView(findViewById(R.id.layoutNoresult));
					}
					dataList.clear();
				}
				// A later page with no cards leaves dataList as it was and sets lb_working false.
				// For example, an empty page 3 keeps the rows from pages 1 and 2.
				if (!list.isEmpty()) {
					dataList.addAll(list);
				} else {
					lb_working = false;
				}
				// listSize is set to the new row count and isTasking is cleared before the refresh
				// indicator stops and the adapter redraws.
				listSize = dataList.size();
				isTasking = false;
				listView.onRefreshComplete();
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(String e) {
				// A failed load only clears isTasking and stops the refresh indicator, so the
				// previous rows stay on screen.
				isTasking = false;
				listView.onRefreshComplete();
			}
		});
	}

	public void addETC(View view) {
		// whereViewCome is 2 here and 1 for row edits. REQUEST_ADD makes a saved card reload the
		// list.
		startActivityForResult(new Intent(this_context, CardNoEtcNo.class).putExtra("whereViewCome", 2).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_ADD);
	}

	public void select(View view) {
		// Returns hasSelectEtc under the same "etcList" key the caller used to pass its earlier
		// selection.
		setResult(RESULT_OK, new Intent().putExtra("etcList", (Serializable) hasSelectEtc));
		finish();
	}

	public void cancle(View view) {
		// Returns no data, so the caller keeps whatever selection it already had.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Draws one row per dataList entry. Inflated rows are reused through the MyHolder stored as
	 * each view's tag.
	 */
	class MyAdapter extends BaseAdapter {
		private class MyHolder {
			TextView txtPlateNum;
			TextView txtEtCode;
			TextView txtName;
			TextView defaultText;
			TextView myetcNote;

			RelativeLayout RelativeLayout_Image;
			CheckBox isCheck;
			TextView validateState;

		}

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			MyHolder myHolder;
			// The row reads its card straight from dataList. Every listener below is set again on
			// each bind and captures this position and item, so a recycled view never keeps its
			// previous row's handlers.
			final ObjETC item = (ObjETC) dataList.get(position);
			final CheckBox tempCheckBox;
			if (convertView == null) {
				myHolder = new MyHolder();
				convertView = LayoutInflater.from(this_context).inflate(R.layout.garvimex_etc_item, null);
				myHolder.validateState = (TextView) convertView.findViewById(R.id.validateState); 
				myHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				myHolder.RelativeLayout_Image = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout_Image);
				myHolder.txtPlateNum = (TextView) convertView.findViewById(R.id.txtPlateNum);
				myHolder.txtEtCode = (TextView) convertView.findViewById(R.id.txtEtCode);
				myHolder.defaultText = (TextView) convertView.findViewById(R.id.defaultText);
				myHolder.isCheck = (CheckBox) convertView.findViewById(R.id.isCheck);
				myHolder.myetcNote = (TextView) convertView.findViewById(R.id.myetcnote);

				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}
			myHolder.txtName.setText(item.getName());
			myHolder.txtEtCode.setText(ParentActivity.fomatEtcNo(item.getetcCode()));
			myHolder.txtPlateNum.setText(ParentFunction.myfunction.formatPlatNum(item.getPlateNum()));
			// An empty note is replaced on screen by the prompt to add a note.
			if ("".equals(item.getNote())) {
				myHolder.myetcNote.setText("备注:可以添加卡片备注");
			} else {
				myHolder.myetcNote.setText("备注:" + item.getNote());
			}

			if (item.isDefault()) {
				myHolder.defaultText.setVisibility(View.VISIBLE);
			} else {
				myHolder.defaultText.setVisibility(View.GONE);
			}
			// State 1 hides the label, and state 0 shows it as unverified. Any other value leaves
			// the label as the recycled view had it.
			if (1 == item.getVerifyState()) {
				myHolder.validateState.setVisibility(View.GONE);
				myHolder.validateState.setEnabled(false);
			} else if (item.getVerifyState() == 0) {
				myHolder.validateState.setVisibility(View.VISIBLE);
				myHolder.validateState.setText("未验证");
			}

			// Unlike the item click, this starts ValidateEtcCard without a request code, so
			// onActivityResult does not reload after validating from here.
			myHolder.validateState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					ObjETC objETC = (ObjETC) dataList.get(position);
					Intent intent = new Intent(this_context, ValidateEtcCard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("etcno", objETC.getetcCode());
					intent.putExtra("plantname", objETC.getPlateNum());
					startActivity(intent);
				}
			});

			// 更新卡片详细信息。包括卡片备注和车牌号
			myHolder.RelativeLayout_Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ObjETC objETC = (ObjETC) dataList.get(position);
					String notetext = objETC.getNote();
					// A note equal to the prompt text is sent to the edit screen as empty.
					if ("可以添加卡片备注".equals(notetext)) {
						notetext = "";
					}

					// Sends the card's current fields and isDefault with whereViewCome 1.
					// REQUEST_UPDATE reloads the list when the edit returns RESULT_OK.
					startActivityForResult(new Intent(this_context, CardNoEtcNo.class)
							.putExtra("etcno", objETC.getetcCode())
							.putExtra("name", objETC.getName())
							.putExtra("notetext", notetext)
							.putExtra("cardno", objETC.getPlateNum())
							.putExtra("whereViewCome", 1)
							.putExtra("isDefault", objETC.isDefault()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_UPDATE);
				}
			});

			myHolder.myetcNote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ObjETC objETC = (ObjETC) dataList.get(position);
					String notetext = objETC.getNote();
					// The placeholder text is treated as no note, as in the image click handler.
					if ("可以添加卡片备注".equals(notetext)) {
						notetext = "";
					}
					startActivityForResult(new Intent(this_context, CardNoEtcNo.class).putExtra("etcno", objETC.getetcCode()).putExtra("name", objETC.getName()).putExtra("notetext", notetext)
							.putExtra("cardno", objETC.getPlateNum()).putExtra("whereViewCome", 1).putExtra("isDefault", objETC.isDefault())
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_UPDATE);
				}
			});

			// Only the selection screen shows the checkbox; every other type hides it.
			switch (type) {
			case 1:
				tempCheckBox = myHolder.isCheck;
				// Checking adds the item unless a card with the same etcCode is already selected.
				// Unchecking removes the matching entry. If there is nothing to add or remove, the
				// change is only logged.
				myHolder.isCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// 防止卡片多次添加，先检验此卡片ETC是否在列表中
							ObjETC tempETC = findSelectedEtc(item);
							if (tempETC == null) {
								hasSelectEtc.add(item);
							} else {
								Common.printLog("添加失败" + item.getetcCode());
							}
						} else {
							ObjETC tempETC = findSelectedEtc(item);
							if (tempETC != null) {
								hasSelectEtc.remove(tempETC);
							} else {
								Common.printLog("移除失败" + item.getetcCode());
							}
						}
					}
				});

				myHolder.isCheck.setVisibility(View.VISIBLE);

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping anywhere on the row toggles the checkbox, which runs the
						// listener above.
						tempCheckBox.setChecked(!tempCheckBox.isChecked());
					}
				});

				// 根据已选列表设置勾选状态
				ObjETC tempETC = findSelectedEtc(item);
				// The listener is already attached, so restoring the state on a recycled row fires
				// it. This changes nothing: checking a card already in hasSelectEtc only logs, and
				// unchecking a card absent from it only logs.
				if (tempETC != null) {
					myHolder.isCheck.setChecked(true);
				} else {
					myHolder.isCheck.setChecked(false);
				}

				break;
			default:
				myHolder.isCheck.setVisibility(View.GONE);
				break;
			}

			return convertView;
		}
	}

	/**
	 * 在已选列表中查找与此ETC卡号匹配的卡片
	 * 
	 * @param objETC
	 * @return 匹配的卡片，没有则为null
	 */
	private ObjETC findSelectedEtc(ObjETC objETC) {
		// Scans hasSelectEtc in order and returns the first non-null entry whose etcCode equals
		// the given card's after custTrim.
		for (ObjETC temp : hasSelectEtc) {
			Common.printLog(hasSelectEtc.size() + "");
			if (temp != null && custTrim(temp.getetcCode()).equals(custTrim(objETC.getetcCode())))
				return temp;
		}
		return null;
	}
}
