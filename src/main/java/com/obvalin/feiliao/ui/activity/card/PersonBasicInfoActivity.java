/*
 * Edits the user's own nickname, gender and birthday. onCreate fills the form from the self
 * contact, reading the birthday from a yyyyMMdd digit string and falling back to 1990-01-01.
 * hasChanges compares the nickname text and the tags of the gender and birthday views with the
 * stored values and collects differences into editedContact. Back, by key or button, goes through
 * confirmSaveOrFinish, which asks before saving. saveContact sends editedContact through
 * syncFromContact with saveCallback, which exists only between onResume and onPause.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

/**
 * 基本信息变更页面
 * 
 */
public class PersonBasicInfoActivity extends BaseActivity
{

	int birthdayYear;
	/** Constellation index (1 to 12) set by the birthday picker, -1 until a date is picked. */
	int zodiacIndex = -1;
	private CharSequence[] constellationNames = null;
	int birthdayYearValue = 0;
	int birthdayMonth = 0;
	int birthdayDay = 0;
	Contact editedContact = null;
	SelfContact selfContact = null;
	/**
	 * Recreated in onResume and set to null in onPause, so a save started while paused passes
	 * null.
	 */
	com.obvalin.feiliao.datastruct.Lifecycle saveCallback = new PersonInfoSaveCallback(this);
	private TextView titleView;
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView saveButton;
	com.obvalin.feiliao.cache.ContactStore contactService;
	private Context context;
	private RelativeLayout birthdayLayout;
	private RelativeLayout sexLayout;
	/** 昵称编辑框 */
	EditText nicknameEdit;
	ImageView deleteNicknameButton;
	TextView sexView;
	TextView birthdayView;
	TextView constellationView;
	/** 返回按钮 */
	private View.OnClickListener backClickListener = new PersonInfoBackClickListener(this);
	private View.OnClickListener saveClickListener = new PersonInfoSubmitClickListener(this);
	private View.OnClickListener birthdayClickListener = new BirthdayClickListener(this);
	private View.OnClickListener sexClickListener = new GenderClickListener(this);
	private View.OnClickListener clearNicknameListener = new ClearNicknameClickListener(this);
	Dialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_card_basic_information);
	
		contactService = AppCore.getInstance().getSyncManager();

		this.titleView = (TextView) findViewById(R.id.main_top_center_controller);
		this.leftButton = (ImageView) findViewById(R.id.main_top_left_controller);
		this.rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
		this.saveButton = (TextView) findViewById(R.id.card_top_rignt_controller);

		this.sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		
		this.birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		deleteNicknameButton = (ImageView) findViewById(R.id.delNickName);
		sexView = (TextView) findViewById(R.id.sex);
		birthdayView = (TextView) findViewById(R.id.birthday);
		constellationView = (TextView) findViewById(R.id.constellation);

		context = this;
		SelfContact selfContact = contactService.getSelfContact();
		constellationNames = getApplicationContext().getResources().getStringArray(
				R.array.constellation_arr);
		sexLayout.setOnClickListener(sexClickListener);
		birthdayLayout.setOnClickListener(birthdayClickListener);
		// 		初始化标题
		titleView.setText(getString(R.string.basic_info));
		leftButton.setBackgroundResource(R.drawable.common_back);
		rightButton.setVisibility(View.INVISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setBackgroundResource(R.drawable.btn_card_chat_bg);
		saveButton.setText(R.string.personbasicinfo_save);

		leftButton.setOnClickListener(backClickListener);
		saveButton.setOnClickListener(saveClickListener);
		nicknameEdit.addTextChangedListener(nicknameWatcher);

		deleteNicknameButton.setVisibility(View.GONE);
		deleteNicknameButton.setOnClickListener(clearNicknameListener);

		nicknameEdit.setText(selfContact.getLocalName());
		nicknameEdit.setSelection(nicknameEdit.length());

		if (selfContact.getGender() == null)
			sexView.setText(getString(R.string.please_choice));
		else
			sexView.setText(selfContact.getGender());

		// 生日须为非空的纯数字串 (yyyyMMdd)
		String bd = selfContact.getBirthdayText();
		boolean isDigit = false;
		// A null, empty or non-digit birthday falls back to the default date; for example
		// "1990/1/1" fails on the slash.
		if (bd != null && bd.length() != 0)
		{
			isDigit = true;
			for (int index = 0; index < bd.length(); index++)
			{
				if (bd.charAt(index) < '0' || bd.charAt(index) > '9')
				{
					isDigit = false;
					break;
				}
			}
		}

		if (isDigit == false)
		{
			birthdayView.setText("1990-01-01");
			birthdayYearValue = 1990;
			birthdayMonth = 1;
			birthdayDay = 1;
		}
		else
		{
			// "19851207" gives year 19851207/10000 = 1985, month 198512 - 198500 = 12, day 7,
			// shown as "1985-12-07". A digit string beyond int range makes parseInt throw.
			int bdNum = Integer.parseInt(selfContact.getBirthdayText());
			this.birthdayYearValue = bdNum / 10000;
			this.birthdayMonth = bdNum / 100 - bdNum / 10000 * 100;
			this.birthdayDay = bdNum % 100;
			// An all-zero birthday such as "00000000" is treated as unset and replaced by
			// 1990-01-01.
			if (birthdayYearValue == 0 && birthdayMonth == 0 && birthdayDay == 0)
			{
				 
				birthdayYearValue = 1990;
				birthdayMonth = 1;
				birthdayDay = 1;
			}
			bd = new StringBuilder(String.valueOf(birthdayYearValue)).append("-")
					.append(formatBirthday(birthdayMonth, birthdayDay)).toString();
			birthdayView.setText(bd);
		}
		
		String constellation = "";
		// As on the card screen, only indexes 1 to length-1 are used; anything else shows the
		// unknown text.
		if (selfContact.getConstellation() > 0 && selfContact.getConstellation() < constellationNames.length)
			constellation = constellationNames[(int) selfContact.getConstellation()].toString();
		else
			constellation = context.getString(R.string.personbasicinfo_unknow);
		constellationView.setText(constellation);
		
	}

	final boolean hasChanges()
	{
		// A new editedContact is made on each call, holding only the fields that differ from the
		// stored contact.
		boolean hasChange = false;
		editedContact = new Contact();
		selfContact = contactService.getSelfContact();
		// A blank nickname shows a toast and returns false even when gender or birthday changed,
		// so no save is offered.
		if (StringUtils.isBlank(nicknameEdit.getText().toString()))
		{
			ToastUtils.showShortResource(R.string.personbasicinfo_nicknotnull);
			deleteNicknameButton.setVisibility(View.GONE);
		}
		else
		{
			// 昵称
			if (nicknameEdit.getText().toString().equals(selfContact.getLocalName()) == false)
			{
				editedContact.setLocalName(nicknameEdit.getText().toString());
				hasChange = true;
			}
	
			// The gender and birthday views carry a tag only after a new choice; with no tag the
			// field counts as unchanged.
			if (sexView.getTag() != null && sexView.getTag().equals(selfContact.getGender()) == false)
			{
				editedContact.setGender((String) sexView.getTag());
			
				hasChange = true;
			}
			if (birthdayView.getTag() != null
					&& ((String) birthdayView.getTag()).equals(selfContact.getBirthdayText()) == false)
			{
				editedContact.setBirthdayText((String) birthdayView.getTag());
				// Age is taken from birthdayYear, which is a separate field from birthdayYearValue
				// used for display.
				editedContact.setAge((long) birthdayYear);
	
				// -1 means no date was picked. The index is only sent along with a changed
				// birthday.
				if (zodiacIndex >= 0)
				{
					editedContact.setConstellation((long) zodiacIndex);
				}
				hasChange = true;
			}
		}
		return hasChange;
	}

	final void confirmSaveOrFinish()
	{
		// Unchanged data closes the screen directly; otherwise PersonInfoDialogCallback handles
		// the save-or-cancel answer.
		if (hasChanges())
		{
			DialogFactory.showCustomConfirmDialog(this,
					getString(R.string.personbasicinfo_alert),
					getString(R.string.personbasicinfo_issave),
					getString(R.string.save_title),
					getString(R.string.around_dialog_cancel),
					new PersonInfoDialogCallback(this));
		}
		else
			finish();
	}

	private TextWatcher nicknameWatcher = new NicknameLengthWatcher(this);

	@Override
	protected void onPause()
	{
		saveCallback = null;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		saveCallback = new PersonInfoSaveCallback(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed and routed through the same save prompt as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			confirmSaveOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 将月、日格式化为 MM-dd
	 */
	static String formatBirthday(int month, int day)
	{
		// Pads single digits with a leading zero: (3, 7) gives "03-07" and (12, 25) gives "12-25".
		String monthPart = month < 10 ? "0" + month : Integer.toString(month);
		String dayPart = day < 10 ? "0" + day : Integer.toString(day);
		String birth = new StringBuilder(String.valueOf(monthPart)).append("-").append(dayPart)
				.toString();
		return birth;
	}

	/** 关闭等待对话框 */
	static void dismissProgressDialog(PersonBasicInfoActivity activity)
	{
		// The dialog is dismissed only if it exists and is showing, so calling this twice or
		// before any save has no effect.
		if (activity.waitDialog != null && activity.waitDialog.isShowing())
		{
			activity.waitDialog.dismiss();
		}
	}

	/** 显示等待对话框并提交修改后的资料 */
	static void saveContact(PersonBasicInfoActivity activity, SelfContact contact)
	{
		activity.waitDialog = DialogFactory.createProgressDialog(activity, null,
				activity.getString(R.string.assistant_card_wait), true);
		activity.waitDialog.show();
		// Uses the activity's current editedContact and saveCallback, so hasChanges must have
		// filled editedContact first.
		contact.syncFromContact(activity.editedContact, activity.saveCallback);
	}
}
