/*
 * Runs after MessageNotifier's debounced update to refresh the message hint notification. It reads
 * the item count from the data cache: zero cancels the hint. Any other count shows the hint with a
 * text built from the pending message, when there is one. The sender's display name is looked up
 * among robots for type 11 messages, then in the sync manager, then in the profile manager. The
 * message type picks the text after the colon.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.utils.system.NotificationHelper;
import com.obvalin.felio.R;

final class NotifyUpdateTask
implements Runnable
{
    final MessageNotifier outer;

    NotifyUpdateTask(MessageNotifier outer)
    {
        this.outer = outer;
    }

    @Override
    public final void run()
    {
        // A count of zero cancels the notification without looking at the pending message.
        int count = AppCore.getInstance().getDataCache().countItems();
        // Stays null when no message is pending or no sender is found, so the notification then
        // shows only the count with a null hint.
        String hint = null;
        if (count == 0)
        {
            NotificationHelper.cancelHintNotification();
        }
        else
        {
            if (MessageNotifier.pendingMessage != null)
            {
                BaseMessage m = MessageNotifier.pendingMessage;
                int mt = m.getMessageType();
                long cid = m.getSenderId();

                SortableItem si = null;
                // Only type 11 senders are looked up among robots first. A type 11 sender missing
                // there still falls through to the other lookups.
                if (m.getMessageType() == 11)
                {
                    // fetch call
                    si = AppCore.getInstance().getRobotManager()
                            .findItemById(cid);
                }
                if (si == null)
                    si = AppCore.getInstance().getSyncManager()
                            .findContactById(cid);
                // If null, check profile
                if (si == null)
                    si = AppCore.getInstance().getProfileManager()
                            .findItemById(cid);

                // An unknown sender leaves hint null rather than giving a text without a name.
                if (si != null)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append(si.getDisplayName());
                    // Types 2, 8 and 11 show the message content itself, and types 3 and 10 both
                    // use the image string. The other listed types each use their own resource
                    // string. Any other type leaves the bare display name with no colon. Example:
                    // type 4 gives the display name, a colon, then the voice string.
                    switch (mt)
                    {
                        case 2:
                            sb.append(":").append(m.getContent());
                            break;
                        case 3:
                            sb.append(":")
                                    .append(AppCore.getInstance().getString(R.string.chat_navi_list_item_notice_image));
                            break;
                        case 4:
                            sb.append(":")
                                    .append(AppCore.getInstance().getString(R.string.chat_navi_list_item_notice_voice));
                            break;
                        case 5:
                            sb.append(":")
                                    .append(AppCore.getInstance().getString(R.string.chat_navi_list_item_notice_file));
                            break;
                        case 6:
                            sb.append(":")
                                    .append(AppCore.getInstance().getString(R.string.chat_navi_list_item_notice_video));
                            break;
                        case 7:
                            sb.append(":")
                                    .append(AppCore.getInstance().getString(R.string.chat_navi_list_item_notice_position));
                            break;
                        case 8:
                            sb.append(":").append(m.getContent());
                            break;
                        case 9:
                            sb.append(":")
                                    .append(AppCore.getInstance().getString(R.string.chat_navi_list_item_notice_throw_kiss));
                            break;
                        case 10:
                            sb.append(":")
                                    .append(AppCore.getInstance().getString(R.string.chat_navi_list_item_notice_image));
                            break;
                        case 11:
                            sb.append(":").append(m.getContent());
                            break;
                        case 12:
                            sb.append(":")
                                    .append(AppCore.getInstance().getString(R.string.chat_navi_list_item_notice_gif));
                            break;
                        default:
                            break;
                    }
                    hint = sb.toString();
                }
            }
            // Called with the count even when hint is null.
            NotificationHelper.showHintNotification(count, hint);
        }
    }
}
