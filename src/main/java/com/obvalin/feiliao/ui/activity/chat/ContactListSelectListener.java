/*
 * Acts on the selected contact-list row when the select button is clicked. With no selection it
 * shows a toast. With data type 0 it opens a chat: group sessions go to group chat, and a share
 * (source type 0xf0004) builds a SingleChatActivity intent carrying the shared image and text,
 * while other sources use the ChatLauncher helpers. With any other data type the row is handed
 * back to the caller. The activity finishes on every path that has a selection.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.ui.helper.ChatLauncher;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ContactListSelectListener implements android.view.View.OnClickListener {

    final ChatContactListActivity activity;

    ContactListSelectListener(ChatContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    	// selectedIndex is -1 when no row is chosen, as set by ContactListItemClickListener.
    	if (activity.selectedIndex == -1) {
    		activity.getBaseContext();
    		ToastUtils.showShortResource(R.string.chat_contact_list_no_select);
    	} else {
            // selectedIndex indexes contacts directly and is already adjusted for header views.
            com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem selectedItem = (com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem)activity.contacts.get(activity.selectedIndex);
            if (activity.dataType == 0) {
                // Any row that is not a ConversationItem must hold a Contact, or the cast in the
                // else branch throws.
                if (selectedItem.data instanceof ConversationItem) {
                    ConversationItem conversation = (ConversationItem)selectedItem.data;
                    // Session type 2 opens group chat whatever the source type, so a share never
                    // takes the share path for a group.
                    if (conversation.getSessionType() == 2)
                        ChatContactListActivity.openGroupChat(activity, conversation);
                    else
                    if (activity.fromType == 0xf0004) {
                        // opened from a share: pass the shared image and text on to the chat
                        Uri shareImage = (Uri) activity.getIntent().getParcelableExtra("share_image_path");
                        String shareContent = activity.getIntent().getStringExtra("share_content");
                        // Building the intent here, rather than calling ChatLauncher, lets the
                        // share extras travel with it.
                        Intent intent = new Intent(activity, SingleChatActivity.class);
                        intent.putExtra("chat_type", 0);
                        intent.putExtra("from_share", true);
                        // A row that names a contact hands its chat id (getId); the peer id goes
                        // under the same key only when it names none. With neither, the key is left out.
                        if (conversation.hasContactId())
                            intent.putExtra("chat_contact_id", conversation.getId());
                        else if (conversation.hasPeer())
                            intent.putExtra("chat_contact_id", conversation.getPeerId());
                        // Each share extra is copied only when present, so a share with only text
                        // or only an image passes just that part.
                        if (shareImage != null)
                            intent.putExtra("share_image_path", shareImage);
                        if (!StringUtils.isBlank(shareContent))
                            intent.putExtra("share_content", shareContent);
                        activity.startActivity(intent);
                    }
                    else
                        ChatLauncher.startSingleChat(activity, conversation);
                } else {
                    // A share from a plain contact gets the same extras as a share from a
                    // conversation; only the source of the id differs.
                    Contact contact = (Contact)selectedItem.data;
                    if (activity.fromType == 0xf0004) {
                        // opened from a share: pass the shared image and text on to the chat
                        Uri shareImage = (Uri) activity.getIntent().getParcelableExtra("share_image_path");
                        String shareContent = activity.getIntent().getStringExtra("share_content");
                        Intent intent = new Intent(activity, SingleChatActivity.class);
                        intent.putExtra("chat_type", 0);
                        intent.putExtra("from_share", true);
                        // The user id wins; a contact with no account goes by its number.
                        if (contact.isValidContact())
                            intent.putExtra("chat_contact_id", contact.getContactId());
                        else if (contact.getPhoneNumber() > 0)
                            intent.putExtra("chat_contact_id", contact.getPhoneNumber());
                        if (shareImage != null)
                            intent.putExtra("share_image_path", shareImage);
                        if (!StringUtils.isBlank(shareContent))
                            intent.putExtra("share_content", shareContent);
                        activity.startActivity(intent);
                    }
                    else
                        ChatLauncher.startContactChat(activity, contact);
                }
            } else {
                // With a data type other than 0, no chat is opened; returnSelection hands the row
                // back to the caller.
                ChatContactListActivity.returnSelection(activity, selectedItem);
            }
            // Finishing here closes the picker on every selected path, including after a chat has
            // started.
            activity.finish();
    	}
    }
}
