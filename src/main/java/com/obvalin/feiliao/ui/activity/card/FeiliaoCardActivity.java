/*
 * Shows a contact card screen for an item that isAvailable resolves and loadData lays out.
 * isAvailable reads the contact id, card type and chat flag from the Intent. It picks the item
 * from one of several managers by card type and stores the extra id and card id that later lookups
 * use. loadData adds header, button, text, number, address and share sections as child views. For
 * type-0 cards with a positive contact id it also overlays a name view and a mood view, which
 * layoutNameView and layoutMoodView reposition as the content scrolls.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.ui.activity.card.childview.AddressCardView;
import com.obvalin.feiliao.ui.activity.card.childview.CardContentView;
import com.obvalin.feiliao.ui.activity.card.childview.CardHeaderBackground;
import com.obvalin.feiliao.ui.activity.card.childview.ContactActionsCard;
import com.obvalin.feiliao.ui.activity.card.childview.AddressCard;
import com.obvalin.feiliao.ui.activity.card.childview.DividerCard;
import com.obvalin.feiliao.ui.activity.card.childview.MoodCardView;
import com.obvalin.feiliao.ui.activity.card.childview.MultiNumberCardView;
import com.obvalin.feiliao.ui.activity.card.childview.NumberSelectListener;
import com.obvalin.feiliao.ui.activity.card.childview.OtherHeaderCardView;
import com.obvalin.feiliao.ui.activity.card.childview.PortraitsCard;
import com.obvalin.feiliao.ui.activity.card.childview.ReservedCardView;
import com.obvalin.feiliao.ui.activity.card.childview.SnsCardView;
import com.obvalin.feiliao.ui.activity.card.childview.TextCard;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.IntPair;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

public class FeiliaoCardActivity extends BaseCardActivity
{
    /**
     * Log tag for every debug message this activity writes.
     */
    public static final String TAG2 = FeiliaoCardActivity.class.getSimpleName();

    /** 联系人ID */
    private long contactId = -1;
    /** 终端 分辨率 */
    IntPair displayMetrics = null;
    /** 头区域附属控件 */
    CardHeaderBackground headerChildView = null;
    /** 名片姓名控件 */
    MoodCardView nameCardView;
    /**
     * Created on the first loadData call and reused by later reloads instead of building a new
     * blank TextCard.
     */
    private TextCard emptyMoodItem = null;
    /** 标题栏高度 */
    int titleHeight = 0;

    /** 是否显示发起聊天按钮 */
    private boolean needChat = true;

    /**
     * Found in initViews; updateSendButton sets its visibility, text and click listener, so it
     * needs the lookup done first.
     */
    private Button sendMessageButton;
    private boolean flagPending = true;

    /** 名片心情内容展示区 */
    CardContentView moodView;

    /** 名片类型 */
    private int cardType;
    
    /**
     * Set only for card type 61444, from the "piece_id" extra, defaulting to 0.
     */
    long pieceId;

    /** 姓名控件的布局区域 */
    Rect nameViewRect = new Rect();
    /** 心情控件的布局区域 */
    Rect moodViewRect = new Rect();

    /**
     * Passed to MultiNumberCardView when the card has more than one member phone number.
     */
    private NumberSelectListener portraitListener = new CardLoadListener(this);

    /**
     * Set as the title bar's left button listener at the start of loadData.
     */
    View.OnClickListener initClickListener = new CardCloseListener(this);

    /**
     * Attached to sendMessageButton only in the say-hi state chosen by updateSendButton.
     */
    View.OnClickListener sayHiClickListener = new SayHiClickListener(this);
    
    /**
     * 初始化视图
     */
    @Override
    public void initViews()
    {
        // The two instanceof checks are separate rather than else-if, so an item matching both
        // gets both portrait calls.
        sendMessageButton = (Button) findViewById(R.id.layout_card_send_message_btn);
        if (cardData instanceof Contact)
        {
            ((Contact)cardData).loadPortrait();
        }
        if (cardData instanceof PortraitItem)
        {
            ((PortraitItem)cardData).requestPortrait();
        }
    }
    
    /**
     * 预初始化视图，判断参数是否正确
     */
    @Override
    protected boolean isAvailable()
    {
        // Returning false means the card cannot be shown; the start time only feeds the cost log
        // at the end.
        long startTime = System.currentTimeMillis();
        Logger.logDebugWithTag(TAG2, "preinit() begin...............");
        
        // 从Intent取得参数
        Intent intent = getIntent();    
        // A missing extra yields 0, which the id check below rejects along with any negative id.
        long id = intent.getLongExtra("chat_contact_id", 0L);
        this.cardType = intent.getIntExtra("feiliao_card_type", 0);
        this.needChat = intent.getBooleanExtra("feilaio_card_need_chat", true);
        
        if (id <= 0)
        {
            Logger.logDebugWithTag(TAG2, "id <= 0 Exit Card!!!");
            return false;
        }
        
        SortableItem current = null;
        // A card type not listed here leaves current null, so the method falls back to whatever
        // cardData already holds.
        switch(cardType)
        {
        case 61441:
            
            current = ContactUtils.getContact(id);
            if (current == null)
            {
                return false;
            }
            long number;
            
            // Type 2 keeps number at 0, so the card id comes from the phone-id lookup below; type
            // 0 takes the contact's own phone number.
            if (current.getType() == 2)
            {
                contactId = current.getPhoneId();
                number = 0;
            }
            else if (current.getType() == 0)
            {
                // A type-0 item whose id has no contact entry uses its phone id as contactId; if
                // an entry exists, the requested id itself is used.
                if (AppCore.getInstance().getContactManager().findContactEntry(id) == null)
                {
                    contactId = ((Contact) current).getPhoneId();
                }
                else
                {
                    contactId = id;
                }
                number = ((Contact) current).getPhoneNumber();
            }
            else
            {
                // Other item types leave contactId at its prior value, which is -1 unless set
                // before.
                number = 0;
            }
            this.setExtraId(contactId);
            
            // Example: a phone number of 42 gives card id 42, while a number of 0 gives
            // ContactUtils.getPhoneAsLong(contactId).
            this.setCardId(number == 0 ? ContactUtils.getPhoneAsLong(contactId) : number);
            break;

        case 61442:
            current  = ContactUtils.getChatContact(id);
            // The extra id is the phone id of the first of the three classes that current belongs
            // to, checked in this order. It is -1 when none match, which includes a null current.
            setExtraId(current instanceof Contact  ? ((Contact) current).getPhoneId() :
                       current instanceof PortraitItem ? ((PortraitItem) current).getPhoneId() :
                       current instanceof ContactEntry ? ((ContactEntry) current).phoneId : -1L);
            break;
            
        case 61443:
            current = AppCore.getInstance().getContactSocialManager().findContact(id);
            break;
            
        case 61444:
            // This type takes its item from currentCard instead of a lookup and clears it, so the
            // handed-over item is used only once.
            pieceId = getIntent().getLongExtra("piece_id", 0L);
            current = currentCard;
            currentCard = null;
            break;
            
        case 61445:
            current = AppCore.getInstance().getShakeManager().findContact(id);
            break;
            
        case 61446:
            current = AppCore.getInstance().getSocialManager().findContact(id);
            break;
            
        case 61447:
            current = AppCore.getInstance().getSocialManager().getSocialContact();
            break;
        }
        
        // With no newly resolved item, the card goes on only if cardData is already set.
        if (current == null)
        {
            if(cardData == null) 
            {
            	Logger.logDebugWithTag(TAG2, "mIContact == null Exit Card!!!");
                return false;
            }
        }
        else
        {
            cardData = current;
            // A blank preferred name shows a loading toast; any exception here is printed and does
            // not stop the card from opening.
            if(cardData instanceof Contact) {
				try {
					Contact contact = (Contact)cardData;
					if(StringUtils.isBlank(contact.getPreferredName())) {
						ToastUtils.showShortResource(R.string.load_card_info);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
            }

            Logger.logDebugWithTag(TAG2, "preinit() begin cost: " + (System.currentTimeMillis() - startTime));
        }
        
        return true;
    }
    
    /**
     * 获得contactId联系人的ID
     * @return contactId 联系人的ID
     */
    public final long getContactId()
    {
        // Holds -1 unless isAvailable resolved a type-0 or type-2 item for card type 61441.
        return contactId;
    }

    /** 根据滚动位置重新布局姓名控件 */
    static void layoutNameView(FeiliaoCardActivity activity, int scrollY)
    {
        // Keeps the name view at the top while scrollY is within the header's content height, then
        // moves it up one pixel per pixel scrolled past that height. Example: content height 300,
        // view height 80 and scrollY 350 give top -50 and bottom 30; scrollY 200 gives 0 to 80.
        View view = activity.nameCardView.getView();
        int left = view.getLeft();
        // The right edge is the first display value, not the view's own right.
        int right = activity.displayMetrics.getFirst();
        int top;
        int bottom;
        if (scrollY > activity.headerChildView.getContentHeight())
        {
            top = activity.headerChildView.getContentHeight() - scrollY;
            bottom = view.getHeight() + top;
        }
        else
        {
            top = 0;
            bottom = view.getHeight();
        }
        // Both branches keep bottom minus top equal to the view height, so this only skips a
        // zero-height view, which is then neither moved nor recorded.
        if (top != bottom)
        {
            activity.nameViewRect.set(left, top, right, bottom);
            view.layout(left, top, right, bottom);
        }
    }

    /** 根据滚动位置重新布局心情控件，超出底部时将其固定 */
    static void layoutMoodView(FeiliaoCardActivity activity, int scrollY)
    {
        // The limit is the second display value minus titleHeight. While the header's bottom edge,
        // shifted up by scrollY, would fall below that limit, the view is pinned there and
        // highlighted; after that it follows the header's bottom edge. Example: extent 1280,
        // titleHeight 200, headerHeight 1400: scrollY 100 gives 1180 < 1400, so bottom is 1080;
        // scrollY 400 gives bottom 1000.
        View view = activity.moodView.getView();
        int left = view.getLeft();
        int right = activity.displayMetrics.getFirst();
        int bottom;
        int top;
        if (activity.displayMetrics.getSecond() + scrollY - activity.titleHeight < activity.headerChildView.headerHeight)
        {
            bottom = activity.displayMetrics.getSecond() - activity.titleHeight;
            top = bottom - view.getHeight();
            activity.moodView.setNameHighlight(true);
        }
        else
        {
            bottom = activity.headerChildView.headerHeight - scrollY;
            top = bottom - view.getHeight();
            activity.moodView.setNameHighlight(false);
        }
        // Skips a zero-height view, as in layoutNameView.
        if (top != bottom)
        {
            activity.moodViewRect.set(left, top, right, bottom);
            view.layout(left, top, right, bottom);
        }
    }
    
    /**
     * 更换sendMessageButton按钮的显示
     */
    public final void updateSendButton()
    {
        // Picks the button's visibility, text and listener from the item type, and every path that
        // shows it sets all three. Branches that do not return fall through to the last line,
        // which hides the button. Item types other than 0, 1 and 2 return without touching it.
        SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();

        // cardData must be set, which isAvailable ensures before returning true.
        if (cardData.getType() == 0)
        {
            // 本人的名片
            if (self != null && cardData.getContactId() == self.getContactId())
            {
                // On the user's own card, the chat button shows only when the sync manager can
                // find the own contact by id.
                if (AppCore.getInstance().getSyncManager().findContactById(self.getContactId()) != null)
                {
                    sendMessageButton.setVisibility(View.VISIBLE);
                    sendMessageButton.setText(R.string.chat);
                    sendMessageButton.setOnClickListener(sendClickListener);
                }
                else
                {
                    sendMessageButton.setVisibility(View.GONE);
                } // 本地没请求到contact，则隐藏button

                return;
            }

            // A blocked type-0 card skips this block and is hidden by the final line.
            if (!cardData.isBlocked())
            {
                Contact contact = (Contact) cardData;
                // Say-hi needs a positive contact id and both isInvitable and canBeDeleted;
                // failing any one gives the chat button instead.
                if (contact.getContactId() > 0 && contact.isInvitable() && contact.canBeDeleted())
                {
                    sendMessageButton.setVisibility(View.VISIBLE);
                    sendMessageButton.setText(R.string.sayhi);
                    sendMessageButton.setOnClickListener(sayHiClickListener);
                    return;
                }

                sendMessageButton.setVisibility(View.VISIBLE);
                sendMessageButton.setText(R.string.chat);
                sendMessageButton.setOnClickListener(sendClickListener);
                return;
            }
        }
        else if (cardData.getType() == 1)
        {
            CrashReporter.getInstance().recordCrash(7007);
            if (needChat)
            {
                sendMessageButton.setVisibility(View.VISIBLE);
                sendMessageButton.setText(R.string.sessionbm_send_fetion_msg);
                sendMessageButton.setOnClickListener(sendClickListener);
            }
            else
            {
                sendMessageButton.setVisibility(View.GONE);
            }
            return;
        }
        else if (cardData.getType() == 2)
        {
            long phoneId = getCardId();

            // Only an online number can show the button; an offline type-2 card falls through and
            // is hidden.
            if (ContactUtils.isContactOnline(phoneId))
            {
                PortraitItem item = AppCore.getInstance().getProfileManager().findItemById(phoneId);

                // A found profile item plus the receiveMsg setting gives the message button, with
                // the item as its tag. Otherwise a visible own contact gives the free-SMS text,
                // and with neither the button is hidden.
                if (item != null && AppCore.getInstance().getStorageManager().fetionSettings.receiveMsg)
                {
                    sendMessageButton.setTag(item);
                    sendMessageButton.setVisibility(View.VISIBLE);
                    sendMessageButton.setText(R.string.sessionbm_send_fetion_msg);
                    sendMessageButton.setOnClickListener(sendClickListener);
                }
                else if (self != null && self.isVisible())
                {
                    sendMessageButton.setVisibility(View.VISIBLE);
                    sendMessageButton.setText(R.string.sessionbm_free_sms);
                    sendMessageButton.setOnClickListener(sendClickListener);
                }
                else
                {
                    sendMessageButton.setVisibility(View.GONE);
                }
                return;
            }
        }
        else
        {
            return;
        }
        sendMessageButton.setVisibility(View.GONE);
    }
    
    /**
     * 重写Activity的onCreat(Bundle savedInstanceState)方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Screen size and titleHeight are set before super.onCreate, so they already hold values
        // if the base class's onCreate leads to the layout helpers.
        this.displayMetrics = DensityUtil.getDisplayInfo(this);
        this.titleHeight = DensityUtil.dipToPx(this, 125.0F);
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy()
    {
        // loadData creates this header only for type-0 cards with a positive contact id, so it can
        // be null here.
        if (headerChildView != null)
        {
            headerChildView.recycleBackground();
        }
        
        super.onDestroy();
    }
    
    @Override
    public final void onEvent(int eventID, int status, Object httpEvent)
    {   
    	switch (eventID)
    	{
    	case 4:
            // Event 4 carries a Boolean, and a success also reruns updateSendButton.
            boolean result = (Boolean) httpEvent; //检测举报结果
            if (result)
            {
                ToastUtils.showLongResourceNow(R.string.accusation_succeed);
                updateSendButton();
            }
            else
            {
                ToastUtils.showLongResourceNow(R.string.accusation_failed);
            }   		
    		break;
    	case 6:
    		// Reloads only for this status value and only when the event's id matches the shown
    		// card; every event still reaches super.onEvent.
    		if (status == 1048579)
    		{
    			// Event 6 carries the changed contact's id as a Long.
    			long cId = (Long)httpEvent;
    			if (cardData.getContactId() == cId)
    			{
    				loadData();
    			}
    		}
    		break;
    	}

    	// Runs for every event, after the handling above.
    	super.onEvent(eventID, status, httpEvent);
    }
    
    /** 加载名片数据 */
    @Override
    public final void loadData()
    {
        // Builds the whole card by adding sections with addChildView in this sequence, most of
        // them gated on the item type and a positive contact id. It can run again from onEvent, so
        // the overlay part clears layerView and the blank item is reused.
        refreshOnUiThread();

        long preTime = System.currentTimeMillis();
        Logger.logDebugWithTag(TAG2, "initLayout() begin...............");
        this.setLeftButtonListener(initClickListener);

        // 加载网络切换情况
        setCardTitle();
        
        // Type-0 cards with a positive contact id get the background header and queue their
        // contact id on the sync manager with argument 2; all others get the plain header.
        if (cardData.getType() == 0 && cardData.getContactId() > 0)
        {
            CrashReporter.getInstance().recordCrash(7009);
            headerChildView = new CardHeaderBackground(this);
            addChildView(headerChildView);
            
            if(cardData!=null&&cardData instanceof Contact){
            	 AppCore.getInstance().getSyncManager().enqueueContacts(java.util.Collections.singletonList(cardData.getContactId()), 2);
            }
        }
        else
        {
            addChildView(new OtherHeaderCardView(this));
        }
        Logger.logDebugWithTag(TAG2, "init header cost: " + (System.currentTimeMillis() - preTime));

        // 更新发起聊天按钮状态
        updateSendButton();
        new ContactActionsCard(this);
        Logger.logDebugWithTag(TAG2, "init titlechat cost: " + (System.currentTimeMillis() - preTime));

        // 头像区域
        if (cardData.getType() == 0 && ((Contact) cardData).hasMultiplePortraits())
        {
            // Only a type-0 card whose Contact reports multiple portraits gets this view; the cast
            // in the condition takes type-0 items to be Contacts.
            PortraitsCard multiPortraitView = new PortraitsCard(this);
            addChildView(multiPortraitView);
        }
        Logger.logDebugWithTag(TAG2, "init multi portrait cost: " + (System.currentTimeMillis() - preTime));

        // Non-type-0 cards get one text line: a mood for type 1, or a hint for
        // type 2 chosen by mobile pattern, CM status, portrait item and online state. Empty text
        // adds no view.
        if (cardData.getType() != 0)
        {
            String content;
            SortableItem contact_item = getCardData();
            long obvalin_number = getCardId();

            switch (contact_item.getType())
            {
            case 1:
                if (contact_item instanceof Contact)
                {
                    content = ((Contact) contact_item).getMood();
                }
                else if (contact_item instanceof PortraitItem)
                {
                    content = ((PortraitItem) contact_item).getFetionMood();
                }
                else
                {
                    content = "";
                }
                break;
            case 2:
                SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
                if (PhoneNumbers.matchesMobilePattern(obvalin_number))
                {
                    if (self.isVisible())
                    {
                        // When the own contact is visible, a found profile item takes precedence
                        // over the online check.
                        PortraitItem item = AppCore.getInstance().getProfileManager().findItemById(obvalin_number);
                        String cold_hint;
                        if (item != null)
                        {
                            cold_hint = AppCore.getInstance().getString(R.string.fetion_buddy_hint);
                        }
                        else if (ContactUtils.isContactOnline(obvalin_number))
                        {
                            cold_hint = AppCore.getInstance().getString(R.string.cm_hint);
                        }
                        else
                        {
                            cold_hint = AppCore.getInstance().getString(R.string.nocm_hint);
                        }
                        content = cold_hint;
                    }
                    else
                    {
                        content = AppCore.getInstance().getString(R.string.un_cm_hint);
                    }
                }
                else
                {
                    content = AppCore.getInstance().getString(R.string.nomobile_hint);
                }
                break;
            default:
                content = "";
                break;
            }

            if (!ContactUtils.isEmpty(content))
            {
                TextCard moodTextView = new TextCard(this, content, (byte) 0);
                addChildView(moodTextView);
            }
        }

        // The info section needs a non-type-2 item with a positive contact id; type 1 gets its own
        // divider title and other types get the general one.
        if (cardData.getType() != 2 && cardData.getContactId() > 0)
        {
            if (cardData.getType() == 1)
            {
                DividerCard fetionDivider = new DividerCard(this, R.string.divider_fetion_info);
                this.addChildView(fetionDivider);
            }
            else
            {
                DividerCard feiliaoDivider = new DividerCard(this, R.string.divider_feiliao_info);
                this.addChildView(feiliaoDivider);
            }

            SortableItem content = getCardData();
            StringBuilder builder = new StringBuilder();
            String author;
            if (content.getType() != 2)
            {
                // Joins the display name, the age segment and the constellation with three spaces
                // each, and a null name becomes empty. A negative ContactUtils.getContactId value
                // leaves the middle segment empty, so name "A" and constellation "B" give "A
                // B".
                builder.append(ContactUtils.getDisplayName(content) != null ? ContactUtils.getDisplayName(content) : "")
                        .append("   ");
                String age = (ContactUtils.getContactId(content) < 0 ? ""
                        : String.valueOf(ContactUtils.getContactId(content)) + AppCore.getInstance().getString(R.string.age_title));
                String constellation = ContactUtils.getConstellation(content);
                builder.append(age).append("   ").append(constellation);
                author = builder.toString();
            }
            else
            {
                author = "";
            }
            TextCard author_view = new TextCard(this, author, 0, null);
            addChildView(author_view);
        }
        Logger.logDebugWithTag(TAG2, "init mood cost: " + (System.currentTimeMillis() - preTime));

        // 号码区域
        if (cardData.getType() != 1)
        {
            // Starts from the extra id set in isAvailable. If no contact entry matches and the
            // item is type 0, the card's phone id replaces it. A phone id of -1 then falls back to
            // the phone id of the entry found by the synced contact's number, or 0 if no entry is
            // found. It stays -1 when the synced contact is missing.
            long extra_id = getExtraId();
            ContactEntry item_cursor = AppCore.getInstance().getContactManager().findContactEntry(extra_id);         
            if (item_cursor == null)
            {
                if (cardData.getType() == 0)
                {
                    // The assignment runs whenever this condition is checked, so any other phone
                    // id also replaces the extra id.
                    if ((extra_id = cardData.getPhoneId()) == -1)
                    {
                        Contact contact = AppCore.getInstance().getSyncManager().findContactById(((Contact) cardData).getContactId());
                        if (contact != null)
                        {
                            ContactEntry entry = AppCore.getInstance().getContactManager().findEntryByNumber(Long.valueOf(contact.getPhoneNumber()));
                            extra_id = entry == null ? 0 : entry.phoneId;
                        }
                    }
                }
            }
            // The number count picks the section: none adds nothing, one adds a divider and a
            // single-number view, and more add a divider and the selectable list wired to
            // portraitListener.
            switch (ContactUtils.getMemberPhoneNumbers(extra_id).size())
            {
            case 0:
                break;
            case 1:
                // 标题
                DividerCard phoneTitle = new DividerCard(this);
                addChildView(phoneTitle);
                // 号码
                addChildView(new AddressCardView(this));
                break;
            default:
                // 标题
                phoneTitle = new DividerCard(this);
                addChildView(phoneTitle);
                // 号码
                NumberSelectListener listener = portraitListener;
                MultiNumberCardView multiNumberCardView = new MultiNumberCardView(this, listener);
                addChildView(multiNumberCardView);
                break;
            }
        }
        else
        {
            // Type-1 cards always get the single-number section, without counting numbers.
            DividerCard phoneTitle = new DividerCard(this);
            addChildView(phoneTitle);
            // 号码
            addChildView(new AddressCardView(this));
        }
        Logger.logDebugWithTag(TAG2, "init number cost: " + (System.currentTimeMillis() - preTime));
        
        // 地址显示区域
        if (cardData.getType() != 2 && cardData.getContactId() > 0
        		&& !ContactUtils.isEmpty(ContactUtils.getFullName(cardData)))
        {
            // 标题
            DividerCard addressTitle = new DividerCard(this, R.string.divider_location);
            // Shown only for non-type-2 items with a positive contact id and a non-empty full
            // name.
            addChildView(addressTitle);
            // 地址
            addChildView(new AddressCard(this));
        }
        Logger.logDebugWithTag(TAG2, "init address cost: " + (System.currentTimeMillis() - preTime));
        
        // 个人分享区域
        if (!(cardData instanceof ContactEntry) 
                && cardData.getContactId() > 0
                && AppCore.getInstance().getStorageManager().fetionSettings.receiveMsg)
        {
            // 标题            
            DividerCard moodTitle = new DividerCard(this, R.string.divider_fetionsns);
            // Requires an item that is not a ContactEntry, a positive contact id and the
            // receiveMsg setting.
            addChildView(moodTitle);
            addChildView(new SnsCardView(this));
        }

        if (emptyMoodItem == null)
            emptyMoodItem = new TextCard(this, "");
        // The blank item and the reserved view are added for every card type, after all optional
        // sections.
        addChildView(emptyMoodItem);

        // 保留区域
        ReservedCardView reservedView = new ReservedCardView(this);
        addChildView(reservedView);
        Logger.logDebugWithTag(TAG2, "initLayout() begin cost: " + (System.currentTimeMillis() - preTime));
        
        if (cardData.getType() == 0 && cardData.getContactId() > 0)
        {
            // The overlay exists only for type-0 cards with a positive contact id; clearing it
            // first keeps a reload from adding a second name view and mood view.
            layerView.setVisibility(View.VISIBLE);
                
            layerView.removeAllViews();
            
            String moodText = ((Contact)cardData).getMood();

            // The name view is built from the mood text and is hidden when that text is empty.
            nameCardView = new MoodCardView(this, moodText);
            layerView.addView(nameCardView.getView());
            if (ContactUtils.isEmpty(((Contact)cardData).getMood()))
                nameCardView.getView().setVisibility(View.GONE);
            else
                nameCardView.getView().setVisibility(View.VISIBLE);
            
            moodView = new CardContentView(this);
            layerView.addView(moodView.getView());
            
            // layoutNameView and layoutMoodView read nameCardView, moodView and headerChildView,
            // all of which exist only on this branch.
            contentScroll.setScrollCallback(new CardScrollListener(this));
            
            layerView.setLayoutListener(new CardScrollCallback(this));
            
        }
        else
        {
            // Other cards hide the overlay but keep its space in the layout.
            layerView.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
        // Same condition as the overlay in loadData; the scroll runnable is posted 50 ms later.
        if (cardData!=null && cardData.getType() == 0 && cardData.getContactId() > 0)
        {
            contentScroll.postDelayed(new CardScrollRunnable(this), 50);
        }
    }
    
    @Override
    protected void onPause()
    {   
        // If the contact manager and an entry for the extra id both exist, that entry is told to
        // select the card's number; any voice playback is then stopped.
        ContactEntry contactEntry;
        if (AppCore.getInstance().getContactManager() != null
                && (contactEntry = AppCore.getInstance().getContactManager().findContactEntry(getExtraId())) != null)
            contactEntry.selectNumber(getCardId());
        
        // 停止播放语音
        VoicePlayer.getInstance().stop(true);
        
        super.onPause();
    }
    
	/** 
     * 在onClick方法中，实现发送消息按钮的点击事件的监听
     */
    View.OnClickListener sendClickListener = new CardClickListener(this);
}
