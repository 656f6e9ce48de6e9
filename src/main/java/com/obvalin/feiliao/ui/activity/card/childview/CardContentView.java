/*
 * Fills in and drives the card header's content for three kinds of card activity: the user's own
 * card, a contact card and a star card backed by RobotInfo, chosen by instanceof checks
 * throughout. The constructor finds the views, hides or sets buttons for each kind, builds the
 * voice countdown and calls refreshCard, which shows the name, age or id, gender icon, portrait
 * and voice length. Clicks are routed by view: the portrait opens a menu, a viewer or the listener
 * callback; the top button toggles a flag in the contact list model; the voice area plays or stops
 * the shared VoicePlayer or offers recording. The helper listeners in this package read
 * portraitListener, cardListener, handler, voiceIcon and voiceTime directly.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.Lifecycle;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.ContactCallback;
import com.obvalin.feiliao.ui.activity.card.DoneCallback;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.activity.card.StarCardActivity;
import com.obvalin.feiliao.ui.activity.card.ViewPortraitActivity;
import com.obvalin.feiliao.ui.activity.card.ViewStarPortraitActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.feiliao.utils.system.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.utils.timer.CountdownTimer;
import com.obvalin.felio.R;

/**
 * header view for card activity. includes portrait view, name view, age view,
 * gender icon, voice button, top button, add fetion button and chat button.
 * the portrait view can be set on click listener to handle portrait
 * choose. needs contact informations to initialize
 * 
 */
public final class CardContentView extends CardBase implements View.OnClickListener
{
	// for voice button
	private LinearLayout voiceLayout = null;
	/**
	 * Package-visible. playVoice switches voiceIcon between the play and pause images, and both
	 * setVoiceTime and voicePlayerTimer write into voiceTime.
	 */
	ImageView voiceIcon = null;
	TextView voiceTime = null;
	
	private ImageView topIcon = null;
	private ImageView addFetionIcon = null;
	private ImageView chatIcon = null;
    
	/**
	 * The Handler binds to the looper of the thread that builds this view. voicePlayerTimer is
	 * posted to it when playback starts and removed from it when playback stops.
	 */
	Handler handler = new Handler();

	// portrait, name, age, gender
	private ImageView portraitView = null;
	private TextView nameView = null;
	private TextView ageView = null;
	private ImageView genderView = null;

	// portrait choose callback
	ContactCallback portraitListener = null;

	// card listener
	DoneCallback cardListener = null;

	/**
	 * Counts down the shown voice time in voiceTime. playVoice sets its duration in seconds before
	 * posting it on handler.
	 */
	CountdownTimer voicePlayerTimer;
	private Lifecycle extraInfo = null;
	
	// constructor
	public CardContentView(BaseCardActivity activity)
	{
		super(activity);

		portraitView = (ImageView) cardView.findViewById(R.id.layout_feiliaocard_portrait);
		nameView = (TextView) cardView.findViewById(R.id.layout_feiliaocard_name);
		ageView = (TextView) cardView.findViewById(R.id.layout_feiliaocard_age);
		genderView = (ImageView) cardView.findViewById(R.id.layout_feiliaocard_gender);

		voiceLayout = (LinearLayout) cardView.findViewById(R.id.layout_feiliaocard_voice_layout);
		voiceIcon = (ImageView) cardView.findViewById(R.id.layout_feiliaocard_voice);
		voiceTime = (TextView) cardView.findViewById(R.id.layout_feiliaocard_voice_time);
		
		topIcon = (ImageView) cardView.findViewById(R.id.layout_feiliaocard_top);
		addFetionIcon = (ImageView) cardView.findViewById(R.id.layout_feiliaocard_add_fetion);
		chatIcon = (ImageView) cardView.findViewById(R.id.layout_feiliaocard_chat);
		
		// This one instance handles all five clicks and tells them apart in onClick, by view
		// identity or by id.
		portraitView.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		topIcon.setOnClickListener(this);
		addFetionIcon.setOnClickListener(this);
		chatIcon.setOnClickListener(this);
		
		// The own card hides the top, add and chat buttons; a star card hides only the top button.
		// A contact card decides by its card data type below.
		if (activity instanceof MyCardActivity)
		{
			topIcon.setVisibility(View.GONE);
			addFetionIcon.setVisibility(View.GONE);
			chatIcon.setVisibility(View.GONE);
		}
		else if (activity instanceof FeiliaoCardActivity)
		{
			// Type 0: without a cached entry for the contact id the top button is hidden. With
			// one, the button shows pressed when the contact list model has the id checked, which
			// is the same state a tap on it later flips.
			if (activity.getCardData().getType() == 0)
			{
				ContactEntry contact = Contact.getCachedEntry(((FeiliaoCardActivity)activity).getContactId());
				if (contact == null)
				{
					topIcon.setVisibility(View.GONE);
				}
				else
				{
					if (AppCore.getInstance().getContactListModel().isChecked(((FeiliaoCardActivity)activity).getContactId()))
					{
						topIcon.setImageResource(R.drawable.btn_top_pressed);
					}
					else
					{
						topIcon.setImageResource(R.drawable.btn_top_normal);
					}
				}
			}
			
			else if (activity.getCardData().getType() == 1)
			{
				// Type 1 card data is cast to PortraitItem, and the top button is hidden when it
				// has no contact entry.
				if (((PortraitItem)activity.getCardData()).getContactEntry() == null)
					topIcon.setVisibility(View.GONE);
			}
		}
		else if (activity instanceof StarCardActivity)
		{
			topIcon.setVisibility(View.GONE);
		}
		
		// Must exist before any click reaches playVoice, which sets the timer's duration and posts
		// it.
		voicePlayerTimer = new CountdownTimer(voiceTime, handler);

		refreshCard();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.layout_feiliaocard_header_main;
	}

	@Override
	public void initCard()
	{
	}

    /**
     * Compares the text with the localized handsome_boy and beautiful_girl strings. An exact match
     * gives the male or female icon; blank or any other text gives the neutral icon. For example,
     * a text that differs from handsome_boy only in case still gets the neutral icon, since equals
     * is case-sensitive.
     */
    private int getGenderIconRes(String gender)
    {
        int iconId = R.drawable.icon_card_genger_normal;
        if (StringUtils.isBlank(gender)) {
            iconId = R.drawable.icon_card_genger_normal;
        } else if (gender.equals(activity.getString(R.string.handsome_boy))) {
            iconId = R.drawable.icon_card_genger_male;
        } else if (gender.equals(activity.getString(R.string.beautiful_girl))) {
            iconId = R.drawable.icon_card_genger_female;
        } else {
            iconId = R.drawable.icon_card_genger_normal;
        }
        return iconId;
    }

	/**
	 * open portrait of specified contact
	 * 
	 * @param contact
	 *            contact
	 */
	void openPortrait(Contact contact, boolean isMyCard)
	{
		// A null contact falls back to the card data, which must then be a Contact for the cast to
		// succeed.
		if (contact == null)
		{
			contact = (Contact) activity.getCardData();
		}

		// Without mounted external storage, only a toast is shown and no viewer opens.
		if (!StorageUtils.isExternalStorageMounted())
		{
			ToastUtils.showLongResourceNow(R.string.chat_image_no_sdcard);
			return;
		}

		Intent intent = new Intent();
		intent.setClass(activity, ViewPortraitActivity.class);
		intent.putExtra("from_mycard", isMyCard);
		// The viewer opens at portrait 1 and receives the own-card flag and the contact id as
		// extras.
		intent.putExtra("current_portrait", 1);
		intent.putExtra("userid", contact.getContactId());
		activity.startActivity(intent);
	}

	// shows seconds as mm:ss
	static void setVoiceTime(TextView view, int second)
	{
		// Example: 125 seconds gives mins 2 and secs 5, shown as 02:05, and 600 seconds gives
		// 10:00. Minutes above 99 print in full, so 6000 seconds gives 100:00.
		int mins = second / 60;
		int secs = second % 60;

		String result = "";
		if (mins < 10)
			result += "0" + String.valueOf(mins);
		else
			result += String.valueOf(mins);

		result += ":";

		if (secs < 10)
			result += "0" + String.valueOf(secs);
		else
			result += String.valueOf(secs);

		view.setText(result);
	}

	/**
	 * Toggles playback of the item's recorded voice on the shared VoicePlayer. A Contact supplies
	 * whether a file exists, its path and its end value, which is passed on as the voice type; any
	 * item that is not a Contact is cast to RobotInfo for the same three values.
	 */
	public void playVoice(SortableItem item)
	{

		VoicePlayer voicePlayer = VoicePlayer.getInstance();
		boolean isVoiceFileExist = false;
		String recordPath = "";
		int voiceType = 0;
		
		if (item instanceof Contact)
		{
			isVoiceFileExist = ((Contact)item).hasVoiceFile();
			recordPath = ((Contact)item).getRecordPath();
			voiceType = ((Contact)item).getEnd();
		}
		else
		{
			isVoiceFileExist = ((RobotInfo)item).hasVoiceFile();
			recordPath = ((RobotInfo)item).getRecordPath();
			voiceType = ((RobotInfo)item).getEnd();
		}
		
		if (!isVoiceFileExist)
		{
			// With no file, the shown time is only reset to 00:00, and any voice that is already
			// playing keeps playing.
			setVoiceTime(voiceTime, 0);
		}
		else
		{
			// The helper's result divided by 1000 is used as whole seconds, truncated, so 4500
			// gives 4.
			int second = OpenCoreAmr.fileToAmrSize(voiceType, recordPath) / 1000;
			// VoicePlayer is a single shared instance, so a tap while any voice is playing, even
			// one started elsewhere, stops it. It then detaches the listener, stops the countdown
			// and restores the play icon and the full length.
			if (voicePlayer.isPlaying())
			{
				voicePlayer.stop(true);
                voicePlayer.listener = null;
                handler.removeCallbacks(voicePlayerTimer);
                voiceIcon.setImageResource(R.drawable.icon_voice_mood_play);
                
                setVoiceTime(voiceTime, second);
			}
			else
			{
				// The duration is set before the timer is posted, and the listener is set before
				// play starts, so VoicePlayListener receives the seconds and the playback events.
				voicePlayerTimer.setDuration(second);
				handler.post(voicePlayerTimer);
				voicePlayer.setPlaybackListener(new VoicePlayListener(this, second));
				voicePlayer.play(recordPath, voiceType);
				
				voiceIcon.setImageResource(R.drawable.icon_voice_mood_pause);
			}
		}
	}

	// / ----------------------public interface----------------------

	/** set portrait click listener */
	public void setPortraitListener(ContactCallback listener)
	{
		portraitListener = listener;
	}

	/** set card callback for done */
	public void setCardListener(DoneCallback doneCallback)
	{
		cardListener = doneCallback;
	}

	/** set name view high light */
	public void setNameHighlight(boolean highlight)
	{
		if (highlight)
		{
			nameView.setBackgroundResource(R.color.transparent_01);
			nameView.setTextColor(activity.getResources().getColor(R.color.white));
		}
		else
		{
			nameView.setBackgroundDrawable(null);
			nameView.setTextColor(activity.getResources().getColor(R.color.black));
		}
	}

	/**
	 * refresh card data
	 */
	public void refreshCard()
	{
		// The own card reads the self contact from the sync manager instead of from the card data.
		if (activity instanceof MyCardActivity)
		{
			SelfContact contact = AppCore.getInstance().getSyncManager().getSelfContact();

			nameView.setText(contact.getLocalName());
			// The age followed by the localized age suffix; a negative (unknown) age leaves it empty.
			ageView.setText(contact.getAge() < 0 ? "" : contact.getAge() + activity.getString(R.string.age_title));
			genderView.setImageResource(getGenderIconRes(contact.getGender()));
			
			// portrait
			PortraitImageLoader portrait = contact.getPortraitAt(0);
			// With no first portrait, the default image is shown and nothing is loaded. Like other
			// cards, the portrait is asked for with its owner's id.
			if (portrait != null)
			{
				imageLoader.displayWithBitmap(contact.getContactId(), portrait.portraitId, 4, portraitView, Contact.defaultPortrait);
			}
			else
			{
				portraitView.setImageResource(R.drawable.default_contact_portrait);
			}
			
			// The own card never hides the voice area here, so without a file it stays visible and
			// shows 00:00.
			if (contact.hasVoiceFile())
			{
				int second = OpenCoreAmr.fileToAmrSize(contact.getEnd(), contact.getRecordPath()) / 1000;
				setVoiceTime(voiceTime, second);
			}
			else
			{
				setVoiceTime(voiceTime, 0);
			}
		}
		else if (activity instanceof FeiliaoCardActivity)
		{
			// username
			String name = ContactUtils.getGroupDisplayName(activity.getCardData(), activity.getExtraId());
			nameView.setText(name);
			
			// basic
			String desc = "";
			// On a contact card the age view holds the contact id, and it is left empty when the
			// id is negative.
			desc = ContactUtils.getContactId(activity.getCardData()) < 0L ? "" : String.valueOf(ContactUtils.getContactId(activity.getCardData()));
			ageView.setText(desc);
			genderView.setImageResource(getGenderIconRes(ContactUtils.getGenderText(activity.getCardData())));
			
			// portrait			
			Contact contact = (Contact)activity.getCardData();
			
			SortableItem contactInfo = activity.getCardData();
			long cardId = activity.getCardId();
			Bitmap loadingBitmap = null;
			// Picks the placeholder shown while the portrait loads. Type 0 and unknown types use
			// the default contact portrait, and type 1 uses fetionPortrait. Type 2 checks the card
			// id rather than the contact id: if it is online it gets cmPortrait; if offline, it
			// gets invitePortrait when it matches the mobile pattern and otherPortrait otherwise.
			switch (contactInfo.getType())
            {
                case 0:
                    loadingBitmap = Contact.defaultPortrait;
                    break;
                case 1:
                    loadingBitmap = PortraitHelper.fetionPortrait;
                    break;
                case 2:
                    if (ContactUtils.isContactOnline(cardId))
                    {
                        loadingBitmap = PortraitHelper.cmPortrait;
                    }
                    else
                    {
                        if (PhoneNumbers.matchesMobilePattern(cardId))
                        {
                            loadingBitmap = PortraitHelper.invitePortrait;
                        }
                        else
                        {
                            loadingBitmap = PortraitHelper.otherPortrait;
                        }
                    }
                    break;
                default:
                    loadingBitmap = Contact.defaultPortrait;
                    break;
            }
			
			if (contact != null)
			{
				PortraitImageLoader portrait = contact.getPortraitAt(0);
				if (portrait != null)
				{
					imageLoader.displayWithBitmap(contact.getContactId(), portrait.portraitId, activity.getCardData().getType(), portraitView, loadingBitmap);
				}
				else
				{
					// With no first portrait, the loader is still called, with portrait id -1L and
					// the same placeholder.
					imageLoader.displayWithBitmap(contact.getContactId(), -1L, activity.getCardData().getType(), portraitView, loadingBitmap);
				}
			}
			
			// Unlike the own and star cards, a contact card hides the voice area when there is no
			// file. INVISIBLE keeps the area's space in the layout.
			if (contact.hasVoiceFile())
			{
				voiceLayout.setVisibility(View.VISIBLE);
				
				int second = OpenCoreAmr.fileToAmrSize(contact.getEnd(), contact.getRecordPath()) / 1000;
				setVoiceTime(voiceTime, second);
			}
			else
			{
				voiceLayout.setVisibility(View.INVISIBLE);
			}
		}
		else if (activity instanceof StarCardActivity)
		{
			RobotInfo robot = (RobotInfo) activity.getCardData();

			nameView.setText(robot.getDisplayName());
			genderView.setImageResource(getGenderIconRes(robot.getImageUrl()));
			
			// portrait
			PortraitImageLoader portrait = robot.getPortrait(0);
			// The star card shows the thumbnail bitmap directly, without the image loader. A
			// missing portrait or a missing thumbnail gives the default image.
			if (portrait != null && portrait.getThumbnail() != null)
			{
				portraitView.setImageBitmap(portrait.getThumbnail());
			}
			else
			{
				portraitView.setImageResource(R.drawable.default_contact_portrait);
			}
			
			if (robot.hasVoiceFile())
			{
				int second = OpenCoreAmr.fileToAmrSize(robot.getEnd(), robot.getRecordPath()) / 1000;
				setVoiceTime(voiceTime, second);
			}
			else
			{
				setVoiceTime(voiceTime, 0);
			}
		}
	}

	/**
	 * Acts only while something is playing. Calling playVoice again then takes its playing branch,
	 * so this stops playback and resets the icon and time; for an item without a file it only
	 * resets the time to 00:00.
	 */
	public void resumeVoice()
	{
		if (VoicePlayer.getInstance().isPlaying())
		{
			if (activity instanceof MyCardActivity)
			{
				SelfContact myContact = AppCore.getInstance().getSyncManager().getSelfContact();
				playVoice(myContact);
			}

			if (activity instanceof FeiliaoCardActivity)
			{
				Contact contact = (Contact) activity.getCardData();
				playVoice(contact);
			}

			if (activity instanceof StarCardActivity)
			{
				RobotInfo robot = (RobotInfo) activity.getCardData();
				playVoice(robot);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// portrait click
		if (v.equals(portraitView))
		{
			// Own card: with no portrait, the listener is called with null. Otherwise a menu opens
			// whose item array depends on whether there is more than one portrait, and the choice
			// goes to PortraitMenuListener.
			if (activity instanceof MyCardActivity)
			{
				SelfContact contact = AppCore.getInstance().getSyncManager().getSelfContact();

				// no photo
				if (contact.getPortraitCount() == 0)
				{
					if (portraitListener != null)
					{
						portraitListener.onContactLoaded(null);
					}
				}
				else
				{
					String[] items = null;
					if (contact.getPortraitCount() > 1)
					{
						items = activity.getResources().getStringArray(R.array.menu_portrait_add_two_item1);
					}
					else
					{
						items = activity.getResources().getStringArray(R.array.menu_portrait_add_two_item);
					}

					DialogFactory.showChoiceDialog(activity,
													false,
													0,
													activity.getString(R.string.layoutcard_select),
													items,
													0,
													new PortraitMenuListener(this, contact, v));
							
				}
			}
			else if (activity instanceof FeiliaoCardActivity)
			{
				// A contact card opens the viewer for its card data and also calls the portrait
				// listener with null.
				openPortrait(null, false);
				if (portraitListener != null)
				{
					portraitListener.onContactLoaded(null);
				}
			}
			else if (activity instanceof StarCardActivity)
			{
				// open portrait directly
				if (!StorageUtils.isExternalStorageMounted())
				{
					ToastUtils.showLongResourceNow(R.string.chat_image_no_sdcard);
					return;
				}

				Intent intent = new Intent();
				intent.setClass(activity, ViewStarPortraitActivity.class);
				intent.putExtra("current_portrait", 1);
				intent.putExtra("userid", ((RobotInfo) activity.getCardData()).getContactId());
				// The robot is handed to the viewer through a static field, set before the
				// activity starts, while the intent carries only its id.
				ViewStarPortraitActivity.pendingContact = (RobotInfo) activity.getCardData();
				activity.startActivity(intent);
			}
		}
		// toggle top
		else if (v.getId() == R.id.layout_feiliaocard_top)
		{
			// Flips the contact id's flag in the contact list model and sets the icon and toast to
			// match the new state. This mirrors the pressed or normal image the constructor chose
			// for type 0 cards.
			if (activity.getCardData() instanceof Contact)
			{
				CrashReporter.getInstance().recordCrash(7014);
				if (AppCore.getInstance().getContactListModel().isChecked(((FeiliaoCardActivity)activity).getContactId()))
				{
					AppCore.getInstance().getContactListModel().setItemFlag(((FeiliaoCardActivity)activity).getContactId(), false);
					topIcon.setImageResource(R.drawable.btn_top_normal);
					ToastUtils.showShortResource(R.string.untop);
				}
				else
				{
					topIcon.setImageResource(R.drawable.btn_top_pressed);
					AppCore.getInstance().getContactListModel().setItemFlag(((FeiliaoCardActivity)activity).getContactId(), true);
					ToastUtils.showShortResource(R.string.top);
				}
			}
			else
			{
				activity.getCardData();
			}
			
		}
		else if(v.equals(voiceLayout))
		{
			if (activity instanceof MyCardActivity)
			{
				SelfContact contact = AppCore.getInstance().getSyncManager().getSelfContact();
				// While anything is playing, a tap stops it through playVoice. Otherwise, if a
				// file exists, a menu offers play, re-record and delete through
				// VoiceOptionListener; if not, a menu offers only record through
				// RecordChoiceListener.
				if (VoicePlayer.getInstance().isPlaying())
				{
					playVoice(contact);
				}
				else if (contact.hasVoiceFile())
				{
					String[] items = new String[] { activity.getString(R.string.layoutcard_play), activity.getString(R.string.layoutcard_rerecorder),
							activity.getString(R.string.layoutcard_delete) };

					// / open menu dialog
					DialogFactory.showChoiceDialog(activity,
													false,
													0,
													activity.getString(R.string.layoutcard_select),
													items,
													0,
													new VoiceOptionListener(this));
							                    
				}
				else
				{
					String[] items = new String[] { activity.getString(R.string.layoutcard_record) };

					// / open menu dialog
					DialogFactory.showChoiceDialog(activity,
													false,
													0,
													activity.getString(R.string.layoutcard_select),
													items,
													0,
													new RecordChoiceListener(this));
				}
			}
			// Contact and star cards toggle playback directly, recording code 7002 first.
			if (activity instanceof FeiliaoCardActivity)
            {
                Contact contact = (Contact) activity.getCardData();
                CrashReporter.getInstance().recordCrash(7002);
                playVoice(contact);
            }
            if (activity instanceof StarCardActivity)
            {
                RobotInfo robot = (RobotInfo) activity.getCardData();
                CrashReporter.getInstance().recordCrash(7002);
                playVoice(robot);
            }
		}
	}
}
