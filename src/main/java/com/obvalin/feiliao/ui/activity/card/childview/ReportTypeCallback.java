/*
 * Handles the report-type choice made in ContactActionsCard. It maps the chosen index to a report
 * type code and a localized reason, then sends the report through the sync manager with the
 * contact's id, number and chat summary. Finally it flags the contact through setupBlack(true).
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.felio.R;

final class ReportTypeCallback implements ChoiceCallback {
    final ContactActionsCard card;
    private final Contact contact;
    private final String summary;

    ReportTypeCallback(ContactActionsCard card, Contact contact,
            String content) {
        this.card = card;
        this.contact = contact;
        this.summary = content;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] menuItemTitles, int choice) {
        String type;
        String reason = null;
        // Indices 0 to 3 map to codes "1", "2", "3" and "9", in the order of the dialog's labels;
        // for example, choice 1 sends "2" with the advertising text. Any other index still sends a
        // report, with null type and reason.
        switch (choice) {
            case 0:
                // 骗子
                type = "1";
                reason = card.activity.getString(R.string.layoutcard_cheat);
                break;
            case 1:
                // 广告
                type = "2";
                reason = card.activity.getString(R.string.layoutcard_advertising);
                break;
            case 2:
                // 骚扰
                type = "3";
                reason = card.activity.getString(R.string.layoutcard_harass);
                break;
            case 3:
                // 其他
                type = "9";
                reason = card.activity.getString(R.string.layoutcard_other);
                break;
            default:
                type = null;
                break;
        }
        // The report is sent before the contact is flagged, and both happen for every choice.
        AppCore.getInstance().getSyncManager().sendReport(
                this.contact.getContactId(), this.contact.getPhoneNumber(),
                reason, type, this.summary);
        card.setupBlack(true);
    }
}
