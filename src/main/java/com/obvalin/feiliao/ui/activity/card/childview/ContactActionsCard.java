/*
 * Builds the right-button menu for the contact shown by a BaseCardActivity and carries out the
 * chosen menu action. refreshActions reads the card data type (0 is cast to Contact, 1 to
 * PortraitItem, 2 is keyed by the card id) and passes six flags to showMenu. showMenu turns the
 * flags into MenuItem entries with action ids 1 to 6 and hangs a MenuClickListener on the right
 * button. A pick flows through MenuChoiceCallback back to performAction, which dispatches on the
 * id. Block, report and add-fetion continue in BlockListener or UnblockListener,
 * ReportTypeCallback and AddFetionCallback, and the block listeners call refreshActions again so
 * the menu follows the new state.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.feiliao.utils.system.IntentUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;

/**
 * 飞聊名片连接操作
 */
public final class ContactActionsCard extends CardBase {
    /**
     * 构造函数
     * 
     * @param activity
     */
    public ContactActionsCard(BaseCardActivity activity) {
        super(activity);
        // 设置按钮，刷新各个
        refreshActions();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.card.CardBase#initCard()
     */
    @Override
    public void initCard() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.card.CardBase#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        // No layout resource is returned; the card acts only through the activity's right button.
        return 0;
    }

    /**
     * 黑名单操作
     */
    void setupBlack(boolean report) {
        // Only type 0 cards, whose data is a Contact, can be blocked. Other types return before
        // the cast below.
        if (this.activity.getCardData().getType() != 0) {
            return;
        }
        long millisecond = System.currentTimeMillis();
        Contact contact = (Contact) this.activity.getCardData();
        // With report set, the contact is flagged at once with no dialog; ReportTypeCallback takes
        // this path after sending a report. Otherwise the user confirms in a yes/no dialog, and
        // the listener is picked from the current blocked state.
        if (report) {
            AppCore.getInstance().getSyncManager().setContactFlag(contact,
                    true);
        } else {
            if (contact.isBlocked()) {
                // 解除屏蔽
                DialogFactory.showYesNoDialog(this.activity, activity
                        .getString(R.string.prompt), activity
                        .getString(R.string.block_hint_cancel),
                        new UnblockListener(ContactActionsCard.this, contact));
            } else {
                DialogFactory.showYesNoDialog(this.activity, activity
                        .getString(R.string.prompt), activity
                        .getString(R.string.block_hint_comfirm),
                        new BlockListener(ContactActionsCard.this, contact));
            }
        }
        // The time covers this method only; when a dialog is shown it measures showing it, not the
        // user's answer.
        Logger.logDebugWithTag(
                FeiliaoCardActivity.TAG2,
                "Button setupBlack() cost: "
                        + (System.currentTimeMillis() - millisecond));

    }

    /**
     * 显示更多菜单
     * 
     * @param edit
     * @param addFetion
     * @param save
     * @param addFeiliao
     * @param addBlack
     * @param report
     */
    private void showMenu(boolean edit, boolean addFetion, boolean save,
            boolean addFeiliao, boolean addBlack, boolean report) {
        // The add order below fixes the order of the menu entries, which is also the index
        // MenuChoiceCallback maps back to.
        ArrayList menuActionList = new ArrayList();
        if (edit || addFetion || save || addFeiliao || addBlack || report) {
            if (edit) {
                menuActionList.add(new MenuItem(R.string.edit, 1));
            }
            // Add-fetion appears only when the stored fetion settings have logonVisible set,
            // whatever the caller passed.
            if (addFetion
                    && AppCore.getInstance().getStorageManager().fetionSettings.logonVisible) {
                menuActionList.add(new MenuItem(R.string.add_fetion, 2));
            }
            if (save) {
                // Save also needs a positive id from the card data. An id of 0 or below drops the
                // entry even when save is true.
                if (ContactUtils.getIdAsLong(this.activity.getCardData()) > 0) {
                    menuActionList.add(new MenuItem(R.string.save, 3));
                }
            }
            if (addFeiliao) {
                menuActionList.add(new MenuItem(R.string.add_feiliao, 4));
            }
            if (addBlack) {
                // The card data is cast to Contact here, so addBlack may only be true for type 0
                // cards; refreshActions passes true only in that case. Block and unblock share
                // action id 5, and setupBlack rechecks the state.
                if (((Contact) this.activity.getCardData()).isBlocked()) {
                    menuActionList.add(new MenuItem(R.string.card_unblock, 5));
                } else {
                    menuActionList.add(new MenuItem(R.string.card_block, 5));
                }
            }
            if (report) {
                // 举报
                menuActionList.add(new MenuItem(R.string.accusation, 6));
            }

            // When every flag is false, or every entry is filtered out, no listener is set and the
            // right button stays as it was.
            if (menuActionList.size() > 0) {
                this.activity.setRightButtonListener(new MenuClickListener(
                        ContactActionsCard.this, menuActionList));
            }
        }
    }

    /**
     * 重新设置左右控制按钮内容
     */
    public void refreshActions() {
        // All flags start false; each case sets what it needs and calls showMenu once. Example: a
        // type 2 card whose id matches the mobile pattern gets edit (1) and add-feiliao (4).
        boolean cached = false, addFetionBtn = false, editable = false, addFeiliao = false;
        switch (activity.getCardData().getType()) {
            case 1:
                PortraitItem portrait = (PortraitItem) activity.getCardData();
                // A phone-book entry for the number offers edit instead of save.
                boolean onlyCalling = portrait.getContactEntry() != null;
                Contact contact = AppCore.getInstance().getSyncManager().findContactById(
                        portrait.getContactId());
                // For type 1, a loaded portrait or a known contact with a positive id drops
                // add-feiliao; otherwise it is offered. In each branch a positive contact id gives
                // edit when a contact entry exists and save when it does not. A non-positive id
                // gives no entries in the first branch and add-feiliao alone in the second.
                if (portrait.isLoaded() || (contact != null && contact.getContactId() > 0)) {
                    if (portrait.getContactId() > 0) {
                        // 有头像
                        showMenu(onlyCalling, false, !onlyCalling, false, false,
                                false);
                    } else {
                        // 没有头像
                        showMenu(false, false, false, false, false, false);
                    }
                } else {

                    if (portrait.getContactId() > 0) {
                        // 有头像
                        showMenu(onlyCalling, false, !onlyCalling, true, false,
                                false);
                    } else {
                        // 没有头像
                        showMenu(false, false, false, true, false, false);
                    }
                }
                break;
            case 0:
                Contact c = (Contact) activity.getCardData();
                SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
                PortraitItem portraitItem = AppCore.getInstance().getProfileManager()
                        .findItemById(c.getContactId());
                // result is true only for a portrait item found for this contact with flag 1. That
                // case hides add-fetion, and so does showing the own contact or an invitable one.
                boolean result = (portraitItem != null && portraitItem.getFlag() == 1) ? true
                        : false;
                addFetionBtn = c.getContactId() != self.getContactId()
                        && !c.isInvitable() && result==false;
                // 使用账号去查询联系人
                Contact cce = AppCore.getInstance().getSyncManager().findContactById(c.getAccountId());
                // The activity is cast to FeiliaoCardActivity, so type 0 cards must be shown
                // there. cached holds when a cached entry exists for its contact id, or when the
                // contact found by account id has a phone-book entry for the number taken from
                // getPortraitTimestamp.
                cached = Contact.getCachedEntry(((FeiliaoCardActivity)activity).getContactId()) != null
                        || (cce != null && AppCore.getInstance().getContactManager()
                                .findEntryByNumber(Long.valueOf(cce.getPortraitTimestamp())) != null);
                // Type 0 has three outcomes. Cached contacts get edit when either contact has a
                // positive getPortraitTimestamp. Uncached eligible contacts get block and report.
                // The rest get only add-fetion, if allowed. addFeiliao is never set in this case,
                // so it stays false.
                if (cached) {
                    editable = (c.getPortraitTimestamp() > 0)
                            || (cce != null && cce.getPortraitTimestamp() > 0);
                    showMenu(editable, addFetionBtn, false, addFeiliao, false, false);
                } else if (c.isEligible()) {
                    showMenu(false, addFetionBtn, false, addFeiliao, true, true);
                } else {
                    showMenu(false, addFetionBtn, false, addFeiliao, false, false);
                }
                break;
            case 2:
                // Type 2 always offers edit. Add-feiliao is added only when the card id matches
                // the mobile number pattern.
                addFeiliao = PhoneNumbers.matchesMobilePattern(activity.getCardId());
                showMenu(true, false, false, addFeiliao, false, false);
                break;
            // Other types leave the right button untouched.
            default:
                break;
        }
    }

    /**
     * Runs the action id of a chosen MenuItem. Each branch returns, so at most one runs, and an
     * unknown id does nothing. Every branch except report (6) records a fixed code with
     * CrashReporter before acting.
     */
    public void performAction(int action) {
        // 修改联系人操作
        if (action == 1) {
            CrashReporter.getInstance().recordCrash(7005);
            try {
                // The phone id source depends on the runtime class of the card data: the
                // ContactEntry field, the PortraitItem getter, or otherwise the Contact.
                if (this.activity.getCardData() instanceof ContactEntry) {
                    ContactEntry ce = (ContactEntry) this.activity
                            .getCardData();
                    ContactUtils.editContact(this.activity, ce.phoneId);
                } else if (this.activity.getCardData() instanceof PortraitItem) {
                    PortraitItem item = (PortraitItem) this.activity
                            .getCardData();
                    ContactUtils.editContact(this.activity, item.getPhoneId());
                } else {
                    long lId = ((Contact) this.activity.getCardData())
                            .getPhoneId();
                    // When the Contact's phone id is -1, it is looked up through the contact found
                    // by account id and its number. If no such contact is found, -1 goes to
                    // editContact unchanged.
                    if (lId == -1) {
                        Contact scf = AppCore.getInstance().getSyncManager()
                                .findContactById(((Contact) this.activity
                                        .getCardData()).getAccountId());
                        if (scf != null) {
                            // If findEntryByNumber returns null, reading phoneId throws. The catch
                            // below turns that, like any other exception, into the
                            // edit-through-system-contacts toast.
                            lId = AppCore.getInstance().getContactManager()
                                    .findEntryByNumber(Long.valueOf(scf
                                            .getPortraitTimestamp())).phoneId;
                        }
                    }
                    ContactUtils.editContact(this.activity, lId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils
                        .showShortResource(R.string.layoutcard_through_systemaddress_edit);
            }

            return;
        }
        // 保存电话号码
        if (action == 3) {
            CrashReporter.getInstance().recordCrash(7004);
            try {
                // Save passes the id as a string and a group display name built from the card data
                // and the activity's extra id. Any exception shows the same toast as edit.
                ContactUtils.addContact(this.activity,
                        ContactUtils.getIdAsString(this.activity.getCardData()),
                        ContactUtils.getGroupDisplayName(this.activity.getCardData(),
                                this.activity.getExtraId()));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils
                        .showShortResource(R.string.layoutcard_through_systemaddress_edit);
            }
            return;
        }
        // 黑名单
        if (action == 5) {
            CrashReporter.getInstance().recordCrash(7006);
            setupBlack(false);
            return;
        }
        // 举报
        if (action == 6) {
            // Report assumes Contact card data, since only type 0 gets entry 6. The summary of an
            // existing chat is attached, or an empty string when there is no chat.
            final Contact c = (Contact) this.activity.getCardData();
            ChatMessageList chatMessageList = AppCore.getInstance()
                    .getDataCache().findChat(c.getContactId());
            final String content = (chatMessageList == null) ? "" : chatMessageList
                    .buildSummaryText();
            // The order of these four labels must match choice indices 0 to 3, which
            // ReportTypeCallback maps to report types.
            CharSequence[] reportTypes = new CharSequence[] {
                    activity.getText(R.string.layoutcard_cheat),
                    activity.getText(R.string.layoutcard_advertising),
                    activity.getText(R.string.layoutcard_harass),
                    activity.getText(R.string.layoutcard_other) };
            DialogFactory.showChoiceDialog(this.activity, false, 0, this.activity
                    .getString(R.string.layoutcard_selectreporttype),
                    reportTypes, 0, new ReportTypeCallback(
                            ContactActionsCard.this, c, content));
            return;
        }
        // 在名片里点击 "添加飞语" / "邀请短信"
        if (action == 4) {
            CrashReporter.getInstance().recordCrash(7012);
            // Type 1 portrait items are flagged true directly, with no SMS.
            if (activity.getCardData().getType() == 1) {
                ContactUtils
                        .setContactFlag((PortraitItem) activity.getCardData(),
                                true);
            } else {
                String content = activity
                        .getString(R.string.contactlist_invite_sms);
                // A positive card id takes precedence over the data id. An online contact is
                // flagged true. Otherwise the contact is flagged false and an SMS composer opens
                // to that number with the invite text.
                long lId = activity.getCardId();
                if (lId > 0L) {
                    if (ContactUtils.isContactOnline(lId)) {
                        Contact c = AppCore.getInstance().getSyncManager()
                                .findContactById(lId);
                        ContactUtils.setContactFlag(c, true);
                    } else {
                        ContactUtils.setContactFlag(
                                ContactUtils.findAnyContact(lId), false);
                        IntentUtils.openSmsComposer(activity, String
                                .valueOf(activity.getCardId()), content);
                    }
                    return;
                }

                // Without a positive card id, the data id is handled the same way, with two
                // differences. An online id with no contact falls back to the profile manager's
                // portrait item. If neither is found, nothing happens.
                long dataId = ContactUtils.getIdAsLong(activity.getCardData());
                if (ContactUtils.isContactOnline(dataId)) {
                    Contact c = AppCore.getInstance().getSyncManager()
                            .findContactById(dataId);
                    if (c != null) {
                        ContactUtils.setContactFlag(c, true);
                    } else {
                        PortraitItem pi = AppCore.getInstance()
                                .getProfileManager().findItemById(dataId);
                        if (pi != null) {
                            ContactUtils.setContactFlag(pi, true);
                        }
                    }
                } else {
                    ContactUtils.setContactFlag(ContactUtils.findAnyContact(dataId), false);
                    IntentUtils.openSmsComposer(activity, String
                            .valueOf(dataId), content);
                }
            }
            return;
        }

        // 在名片里点击 "加好友"按钮
        if (action == 2) {
            CrashReporter.getInstance().recordCrash(7010);
            // 打开提示界面
            Dialog dialog = DialogFactory.createProgressDialog(this.activity,
                    null, this.activity.getString(R.string.assistant_card_wait),
                    false);
            dialog.show();
            AppCore
                    .getInstance()
                    .getProfileManager()
                    .setListener(
                            new AddFetionCallback(ContactActionsCard.this,
                                    dialog));
            SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
            // The buddy request (105) carries the own number as its words; AddFetionCallback
            // hears its answer.
            AppCore.getInstance().getProfileManager().requestWithName(
                    activity.getCardData().getContactId(),
                    String.valueOf(self.getPhoneNumber()));
            return;
        }
    }
}
