/*
 * A withdrawal screen that takes a ToWithRawals object from the launching intent and shows the
 * stored bank card (masked), the balance, the fee and limit text, and the remaining daily
 * withdrawal count. getcanBeused works out the largest amount the user may withdraw, and a
 * TextWatcher clamps the typed amount to it while updating the fee and the amount received.
 * Confirming posts the amount, then updates the local balance, remaining allowance and count, and
 * shows a success or failure dialog. onCreate must bind the views first, then read the extras,
 * because init and getcanBeused read fields that gettoWithRawals sets.
 */
package dradero.qxc.rechargeandwithrawals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ToWithRawals;
import dradero.qxc.encryption.des3;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.DoubleRound;
import dradero.qxc.utils.FormatUtils;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithRawalsActivity extends BaseHeaderActivity
{
	/**
	 * tvCount shows the remaining number of withdrawals allowed today, and it is decremented after
	 * each successful withdrawal.
	 */
	private TextView tvBankName, tvCount; // 银行名称
	private TextView tvBankMsgCard; // 银行卡号
	private TextView tvPrompt; // 提示
	private TextView tvCounterFee; // 手续费
	private TextView tvRealmoney; // 实际到账
	private TextView tvSure; // 确定
	private TextView tvBankCard; // 银行卡号
	private LinearLayout llBankmsg;
	private ImageView ivBankLogo; // 银行的logo
	private TextView tvTip; // 提示填写金额
	private TextView tvTotal; // 用户总额
	private ToWithRawals toWithRawals;
	private EditText edtWithrawals; // 填写提现金额的输入框
	/**
	 * This is the smallest of balance, single cap and remaining daily allowance, as set by
	 * getcanBeused. It stays 0 until getcanBeused runs.
	 */
	private double canbeUsedAmount;// 当前可提现的最大金额
	private double useramount;// 用户金额
	private double mostAmount;// 单笔最高
	private String count; // 单日提现次数
	/**
	 * This is the daily limit minus the amount already withdrawn today, reduced locally after each
	 * success. The confirm button refuses to submit while it is not positive.
	 */
	private double leftsumAmount;// 剩余可提现
	/**
	 * -1 means the single cap is the limit, -2 the balance, and -3 the remaining daily allowance.
	 * The TextWatcher picks its toast from this value.
	 */
	private int amounttype;// 用户操作状态type
	private AlertDialog alertDialog;// 提现失败，或提现成功窗口
	private boolean isSuccessed;// 提现成功的标志
	/**
	 * once and everyday are assigned only when a bank card is stored, and init compares them with
	 * the text "无限制".
	 */
	private String once;// 单笔提现额度
	private String everyday;// 单日提现额度

	/**
	 * This is cleared before a request is posted and set again in every response path, so taps
	 * made while a request is pending are ignored.
	 */
	private boolean isCanWithRawals = true;// 为false时表示正在提现

	private Toast toast = null;

	/**
	 * A single Toast is reused so that a new message replaces the visible text rather than queuing
	 * behind it.
	 */
	private void showTextToast(String msg)
	{
		if (toast == null)
		{
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * The logo is picked by using the parsed getImgNo value as an index, so the order of entries
	 * decides which logo appears.
	 */
	private int[] bank = new int[] { R.mipmap.bjbank, R.mipmap.jiaotongyinhan,
			R.mipmap.guangfa, R.mipmap.icbc, R.mipmap.abc, R.mipmap.china,
			R.mipmap.pingan, R.mipmap.youzheng, R.mipmap.xingye,
			R.mipmap.jiansheyinhang, R.mipmap.guangda, R.mipmap.zhongxin,
			R.mipmap.hengfeng, R.mipmap.minsheng };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_rawals);
		setHeaderBgColor(getResources().getColor(R.color.status_color));
		setHeaderCenterTextStr("提现");
		bindLayout();
		gettoWithRawals();
		init();
		setedit();
		getcanBeused();

	}

	@SuppressWarnings("unused")
	private void gettoWithRawals()
	{
		// Any exception from des3.decode makes the method fall back to showing the stored card
		// value as it is.
		Intent intent = getIntent();
		toWithRawals = (ToWithRawals) intent.getExtras().getSerializable(
				"toWithRawals");

		if (!"".equals(UserUtils.getBankCard())) {
			llBankmsg.setVisibility(View.VISIBLE);
			once = toWithRawals.getWithdrawSingleStr(); //给单笔重新赋值
			everyday = toWithRawals.getWithdrawSingleDayStr(); //给每日重新赋值

			tvBankName.setText(toWithRawals.getBankNameStr());
			try {
				BankAccount = des3.decode(UserUtils.getBankCard(),
						UserUtils.getEncryption2());
				setBankAccount(BankAccount);
			} catch (Exception e) {
				e.printStackTrace();
				BankAccount = UserUtils.getBankCard();
				setBankAccount(BankAccount);
			}

			// A non-numeric image number throws NumberFormatException, and one outside 0..13
			// throws ArrayIndexOutOfBoundsException.
			ivBankLogo
					.setImageResource(bank[Integer.valueOf(toWithRawals
							.getImgNo())]);
		} else {
			llBankmsg.setVisibility(View.GONE);
		}
		count = toWithRawals.getWithDralCount();
		// For example, a daily limit of 50000 with 12000 already withdrawn leaves 38000.
		leftsumAmount = Double.valueOf(toWithRawals.getSumAmountByDay())
				- Double.valueOf(toWithRawals.getSumAmount());// 剩余金额
		tvCount.setText(count);

	}

	private void bindLayout()
	{
		llBankmsg = (LinearLayout) findViewById(R.id.ll_bankmsg);
		ivBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		tvBankName = (TextView) findViewById(R.id.tv_bank_name);
		tvBankMsgCard = (TextView) findViewById(R.id.tv_bank_card);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		tvSure = (TextView) findViewById(R.id.tv_sure);
		// The activity itself is the click listener for the confirm button.
		tvSure.setOnClickListener(this);
		edtWithrawals = (EditText) findViewById(R.id.edt_withrawals);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvBankCard = (TextView) findViewById(R.id.tv_bankcard);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		tvCounterFee = (TextView) findViewById(R.id.tv_counterFee);
		tvRealmoney = (TextView) findViewById(R.id.tv_realmoney);
		tvCount = (TextView) findViewById(R.id.tv_count);
	}

	private String BankAccount;

	/**
	 * 设置银行卡、余额和提示信息
	 */
	private void init()
	{
		// The card is decoded again here so that both card views are filled even when no card is
		// stored; in that case setBankAccount shows the unbound text.
		try {
			BankAccount = des3.decode(UserUtils.getBankCard(),
					UserUtils.getEncryption2());
			setBankAccount(BankAccount);
		} catch (Exception e) {
			e.printStackTrace();
			BankAccount = UserUtils.getBankCard();
			setBankAccount(BankAccount);
		}
		tvTotal.setText(reSizeText(UserUtils.getUserBlance()),
				TextView.BufferType.SPANNABLE);
		// The rate is shown as a percentage, so 0.001 becomes 0.1%. Limits are divided by 10000
		// using integer division, so 50000 shows 5 and 15000 shows 1.
		tvPrompt
				.setText(Html
						.fromHtml("1.用户每次提现的手续费为提现金额的"
								+ String.valueOf(Double.valueOf(toWithRawals
										.getWithDrawApr()) * 100.0)
								+ "%，最低2元，最高50元，暂不收取。"
								+ "单笔提现最高限额为"
								+ Long.valueOf(toWithRawals.getMaxValue()) / 10000
								+ "万元，单日累计提现最高限额"
								+ Long.valueOf(toWithRawals.getSumAmountByDay()) / 10000
								+ "万元；<br>2、用户提现将在当日之内到账；<br>3、根据国家相关规定，提现仅限借记卡，不支持提现到信用卡；"));
		// There are four branches so that "元" is appended only to a limit that is not the
		// unlimited text.
		if("无限制".equals(once) && !"无限制".equals(everyday)){
			tvTip.setText(Html.fromHtml("单笔提现限额："+ once + "；<br>"
					+ "单日提现限额："+ everyday + "元；<br>大额提现请使用电脑登录示例官网操作"));
		}else if ("无限制".equals(everyday) && !"无限制".equals(once)){
			tvTip.setText(Html.fromHtml("单笔提现限额："+ once + "元；<br>"
					+ "单日提现限额："+ everyday + "；<br>大额提现请使用电脑登录示例官网操作"));
		}else if ("无限制".equals(once) && "无限制".equals(everyday)){
			tvTip.setText(Html.fromHtml("单笔提现限额："+ once + "；<br>"
					+ "单日提现限额："+ everyday + "；<br>大额提现请使用电脑登录示例官网操作"));
		}else{
			tvTip.setText(Html.fromHtml("单笔提现限额：" + once + "元；<br>" + "单日提现限额："
					+ everyday + "元；<br>大额提现请使用电脑登录示例官网操作"));
		}	
	}

	/**
	 *
	 * 显示银行卡
	 */
	private void setBankAccount(String BankAccount)
	{

		if (BankAccount.length() != 0)
		{
			// Numbers longer than 10 characters keep the first six and last four characters. For
			// example, 1234567890123456 becomes 123456******3456. Shorter numbers are shown
			// unmasked.
			if (BankAccount.length() > 10)
			{
				String six = BankAccount.substring(0, 6);
				String bankaccount;
				String four = BankAccount.substring(BankAccount.length() - 4);
				// The regex "." matches any character, so every middle character becomes "*".
				String center = BankAccount.substring(6,
						BankAccount.length() - 4).replaceAll(".", "*");

				bankaccount = six + center + four;
				tvBankCard.setText(bankaccount);
				tvBankMsgCard.setText(bankaccount);
			} else
			{
				tvBankCard.setText(BankAccount);
				tvBankMsgCard.setText(BankAccount);
			}

		} else
		{
			tvBankCard.setText("未绑定");
			tvBankMsgCard.setText("未绑定");
		}
	}

	/**
	 * 对钱进行拆分，分大小字体显示
	 */
	public SpannableString reSizeText(String text1)
	{
		/* 给textview设置两个不同大小的字体 */
		if (text1.equals("")) {
			// Empty text is treated as zero. Non-numeric text makes Double.valueOf throw.
			text1 = "0";
		}
		// Values of 1 or more go through FormatUtils, exactly 0 becomes "0.00", and values between
		// 0 and 1 are kept as given.
		if (Double.valueOf(text1) >= 1.0) {
			text1 = FormatUtils.amountFormat(Double.valueOf(text1));
		} else if (Double.valueOf(text1) == 0.0) {
			text1 = "0.00";
		}
		SpannableString styledText = new SpannableString(text1);
		// The last three characters, such as ".56" in "1234.56", get the small style and the rest
		// gets the big style. Text of three characters or fewer is left unstyled.
		if(styledText.length()>3){
			styledText.setSpan(
					new TextAppearanceSpan(this, R.style.recarch_money_big), 0,
					styledText.length() - 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(
					new TextAppearanceSpan(this, R.style.recarch_money_small),
					styledText.length() - 3, styledText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return styledText;
	}

	private void showDialog()
	{
		alertDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, and the dialog button reports
		// clicks to this activity under the tv_button id.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		alertDialog.getWindow().setDimAmount(0.3f);
		window.setContentView(R.layout.popup_sucessed_or_failed_ayout);
		RelativeLayout rlPop = (RelativeLayout) window
				.findViewById(R.id.rl_pic);
		TextView tvPop = (TextView) window.findViewById(R.id.tv_button);
		tvPop.setOnClickListener(this);
		if (isSuccessed)
		{
			tvPop.setText("我的账户");
			rlPop.setBackgroundResource(R.mipmap.popup_withdraw_success);

		} else
		{
			tvPop.setText("返回重试");
			rlPop.setBackgroundResource(R.mipmap.popup_withdraw_fail);
		}

	}

	/**
	 * 提现到银行卡
	 */
	@SuppressWarnings("unused")
	private void withRawals(final String money)
	{
		if (!isCanWithRawals) {
			return;// 正在提现，不再重复提交
		}
		isCanWithRawals = false;// 进来提现后，此标志为假
		Map<String, String> body = new HashMap<String, String>();
		// The body carries the operation code, the session token and the amount exactly as typed.
		body.put("opt", "304");
		body.put("token", UserUtils.getUserToken());
		body.put("money", money);

		NetTools netTools = new NetTools();
		netTools.postRequest(this,
				"https://api.example/app/services?", body,
				new NetPostListener() {
					@Override
					public void onSuccessed(String result, Gson gson)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(result);
							if (null == jsonObject) {
								showTextToast("系统升级中，请稍后再试");
								return;
							}
							// An error value of "-1" means success. "-999" clears the user data
							// and opens login with CLEAR_TOP. Any other value shows the failure
							// dialog and the server message.
							if ("-1".equals(jsonObject.getString("error"))) {
								// Local bookkeeping happens here: the remaining allowance drops by
								// the amount and the count drops while it is positive.
								leftsumAmount = leftsumAmount
										- Double.valueOf(money);
								if (Integer.valueOf(count) > 0) {
									count = String.valueOf(Integer.valueOf(count) - 1);
									tvCount.setText(count);
								}
								// Clearing the field triggers the TextWatcher, which resets the
								// fee and amount-received views to zero.
								edtWithrawals.setText("");
								UserUtils.setUserBlance(jsonObject
										.getString("totalBalance"));
								tvTotal.setText(UserUtils.getUserBlance());
								// This runs after the new balance is stored, so the cap is
								// recomputed from the updated balance and allowance.
								getcanBeused();
								isSuccessed = true;
								// 显示提现成功界面
								showDialog();
								isCanWithRawals = true;
							} else if ("-999".equals(jsonObject.getString("error")))
							{
								isCanWithRawals = true;
								UserUtils.clearUserInfo();
								Intent intent = new Intent(WithRawalsActivity.this,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else {
								isCanWithRawals = true;
								isSuccessed = false;
								// 显示提现失败界面
								showDialog();
								showTextToast(jsonObject.getString("msg"));
							}

						} catch (JSONException e) {
							// A malformed body or a missing key is treated as a failure, and the
							// flag is reset so the user can retry.
							e.printStackTrace();
							showTextToast("网络加载错误");
							isCanWithRawals = true;
							isSuccessed = false;
							showDialog();
						}

					}

					@Override
					public void onFailed(VolleyError error)
					{
						// On a network error the flag is reset and the failure dialog is shown.
						showTextToast("网络加载错误");
						isCanWithRawals = true;
						isSuccessed = false;
						// 显示提现失败界面
						showDialog();
					}
				});
	}

	private void isnull(String money)
	{
		// This only warns the user and moves focus to the field, and dowithrawals repeats the same
		// checks to decide whether to submit.
		if (money.length() == 0)
		{
			Toast.makeText(getApplication(), "请输入金额", Toast.LENGTH_SHORT).show();
			edtWithrawals.requestFocus();
		} else if (0.0 == Double.valueOf(money)) { // 解析输入框的内容
			Toast.makeText(getApplication(), "请输入大于0的金额", Toast.LENGTH_SHORT)
					.show();
			edtWithrawals.requestFocus();
		}
	}

	private void dowithrawals()
	{
		// The upper limits are already enforced by the TextWatcher clamp, so only empty and zero
		// amounts are checked here.
		String money = edtWithrawals.getEditableText().toString().trim();
		isnull(money);
		if (money.length() != 0 && 0.0 != Double.valueOf(money))
		{
			withRawals(money);
		}
	}

	/**
	 * 获取可使用的金额，主要看最大的符合条件
	 */
	@SuppressWarnings("unused")
	private void getcanBeused()
	{

		// Example: with a balance of 8000, a single cap of 5000 and 3000 left today, the cap is
		// 3000 and the type is -3. With a balance of 2000, a cap of 5000 and 3000 left, the cap is
		// 2000 and the type is -2.
		useramount = Double.valueOf(UserUtils.getUserBlance());
		mostAmount = Double.valueOf(toWithRawals.getMaxValue());

		// 判断用户总金额和单笔提现金额
		if (useramount > mostAmount)// 余额大于单笔最高限额
		{
			if (mostAmount > leftsumAmount) // 如果单笔大于当日剩余额度
			{ // 则根据每日额度提现
				canbeUsedAmount = leftsumAmount;
				amounttype = -3;// 超过当日剩余额度
			} else {
				canbeUsedAmount = mostAmount;
				amounttype = -1;// 超过单笔额度
			}
		} else if (useramount <= mostAmount)// 余额不大于单笔最高限额
		{
			if (useramount > leftsumAmount) // 则根据每日额度提现
			{
				canbeUsedAmount = leftsumAmount;
				amounttype = -3;// 超过当日剩余额度
			} else {
				canbeUsedAmount = useramount;
				amounttype = -2;// 超过余额
			}
		}
	}

	private void setedit()
	{
		// Each setText inside this watcher re-enters it, so every rule is written to be stable on
		// its own output.
		edtWithrawals.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (s.toString().contains("."))
				{
					// More than two decimals are cut, so 12.345 becomes 12.34 and the cursor moves
					// to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2)
					{
						s = s.toString()
								.subSequence(
										0,
										s.toString().indexOf(".")
												+ 3);
						edtWithrawals.setText(s);
						edtWithrawals.setSelection(s.length());
					}
				}
				// substring(0) is the whole text, so this fires only when the trimmed text is
				// exactly ".", which becomes "0.".
				if (s.toString().trim().substring(0).equals("."))
				{
					s = "0" + s;
					edtWithrawals.setText(s);
					edtWithrawals.setSelection(2);
				}

				// A leading zero followed by a digit is dropped, so "05" becomes "5", while "0.5"
				// is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1)
				{
					if (!s.toString().substring(1, 2).equals("."))
					{
						edtWithrawals.setText(s.subSequence(1, s.length()));
						edtWithrawals.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String text = s.toString();
				int len = s.toString().length();
				// The same normalisation is repeated on the final Editable, for a lone dot and for
				// "00" through "09".
				if (len == 1 && text.equals("."))
				{
					s.clear();
					edtWithrawals.setText("0.");
					edtWithrawals.setSelection(edtWithrawals.getText()
							.length());

				}
				if (len == 2)
				{
					if (text.equals("00"))
					{
						s.clear();
						edtWithrawals.setText("0");
					}
					if (text.equals("01"))
					{
						s.clear();
						edtWithrawals.setText("1");
					}
					if (text.equals("02"))
					{
						s.clear();
						edtWithrawals.setText("2");
					}
					if (text.equals("03"))
					{
						s.clear();
						edtWithrawals.setText("3");
					}
					if (text.equals("04"))
					{
						s.clear();
						edtWithrawals.setText("4");
					}
					if (text.equals("05"))
					{
						s.clear();
						edtWithrawals.setText("5");
					}
					if (text.equals("06"))
					{
						s.clear();
						edtWithrawals.setText("6");
					}
					if (text.equals("07"))
					{
						s.clear();
						edtWithrawals.setText("7");
					}
					if (text.equals("08"))
					{
						s.clear();
						edtWithrawals.setText("8");
					}
					if (text.equals("09"))
					{
						s.clear();
						edtWithrawals.setText("9");
					}
					edtWithrawals.setSelection(edtWithrawals.getText()
							.length());
				}

				// Ten digits with no dot get a dot after the ninth, so 1234567890 becomes
				// 123456789.0. This keeps the integer part to nine digits.
				if (len == 10)
				{
					if (text.contains(".") == false)
					{
						text = text.substring(0, 9) + "." + text.substring(9, text.length());
						edtWithrawals.setText(text);
					}
				}

				// Clamp: if the cap is 3000 and the user types 3500, the text becomes "3000.0" and
				// the toast for amounttype appears. The re-entrant pass then sees a value equal to
				// the cap and stays silent.
				double input = Double.valueOf(edtWithrawals.getEditableText()
						.toString().equals("") ? "0" : edtWithrawals
						.getEditableText().toString());
				if (input > canbeUsedAmount) {

					edtWithrawals.setText(String.valueOf(canbeUsedAmount));
					edtWithrawals.setSelection(edtWithrawals.getText()
							.length());
					// canbeUsedAmount为当前可提现的最大金额
					switch (amounttype) {
						case -3:
							showTextToast("不得大于每日限额"
									+ toWithRawals.getSumAmountByDay() + "元，当日还可提现"
									+ leftsumAmount + "元");
							break;
						case -2:
							showTextToast("余额不足，请充值");
							break;
						case -1:
							showTextToast("不能超过单笔投资限额");
							break;

					}

				}

				input = Double.valueOf(edtWithrawals.getEditableText().toString()
						.equals("") ? "0" : edtWithrawals.getEditableText()
						.toString());
				// The fee is rounded up to cents. For example, 1234.5 × 0.001 = 1.2345, which
				// becomes 1.24, so the amount received shows 1235.74.
				double fee = input
						* Double.valueOf(toWithRawals.getWithDrawApr());
				tvCounterFee.setText(DoubleRound.turnToString(Double.valueOf(Math.ceil((fee * 100.0)) / 100.0)));
				tvRealmoney.setText(DoubleRound.turnToString(Double.valueOf(Math.ceil((fee * 100.0)) / 100.0 + input)));
			}
		});

	}

	@Override
	public void onNoDoubleClick(View v)
	{
		super.onNoDoubleClick(v);

		switch (v.getId()) {

			case R.id.tv_sure:
				// Submitting needs a stored card and a positive remaining allowance. After a
				// success the dialog button closes both the dialog and the screen; after a failure
				// it closes only the dialog so the user can retry.
				if(UserUtils.getBankCard().length() > 0){
					if (leftsumAmount > 0) {
						dowithrawals();
					} else {
						showTextToast("已达到当日限额" + toWithRawals.getSumAmountByDay()
								+ "元，无法提取更多");
					}
				}else{
					showTextToast("请先绑定银行卡");
				}
				break;

			case R.id.rlHeaderLeft:
				finish();
				break;

			case R.id.tv_button:
				if (isSuccessed) {
					alertDialog.dismiss();
					finish();
				} else {
					alertDialog.dismiss();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Page tracking starts here and is ended by the matching calls in onPause.
		MobclickAgent.onPageStart("WithRawalsActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("WithRawalsActivity");
		MobclickAgent.onPause(this);
	}

}
