/*
 * Header card for another person's card page. It fills in the name, portrait, pin button and
 * gender icon, but only when the host is a FeiliaoCardActivity. initCard finds the views and wires
 * the pin click, and the constructor body then reads them, so they must be set before it runs. The
 * pin state lives in the contact list model under the activity's extra id: the constructor reads
 * it to pick the icon, and onClick flips it.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.felio.R;

public final class OtherHeaderCardView extends CardBase implements View.OnClickListener {
    private ImageView portraitView;
    private TextView nameView;
    private ImageView topView;
    private ImageView genderView;
    private HeaderCallback headerCallback = null;
    private PortraitLoader portraitLoader = PortraitLoader.getInstance();

    public OtherHeaderCardView(BaseCardActivity activity) {
        super(activity);
        if (this.activity instanceof FeiliaoCardActivity) {
            this.nameView.setText(ContactUtils.getGroupDisplayName(this.activity.getCardData(), this.activity.getExtraId()));
            SortableItem cardData = this.activity.getCardData();
            // Type 1 loads the portrait for the contact id, passing default_portrait_fetion as the
            // resource; type 2 shows Contact.defaultPortrait; any other type leaves the view as
            // inflated.
            if (cardData.getType() == 1) {
                this.portraitLoader.displayResource(cardData.getContactId(), 1, this.portraitView, R.drawable.default_portrait_fetion);
            } else if (cardData.getType() == 2) {
                this.portraitView.setImageBitmap(Contact.defaultPortrait);
            }
            // The entry is looked up by type: type 0 from the cache by the activity's contact id,
            // type 2 is the item itself, and any other type gives null, which hides the button.
            SortableItem item = this.activity.getCardData();
            BaseCardActivity cardActivity = this.activity;
            // the pin button shows only for cards with a known entry, never for type 1
            if ((item.getType() == 0 ? Contact.getCachedEntry(((FeiliaoCardActivity) cardActivity).getContactId())
                    : item.getType() == 1 ? ((PortraitItem) item).getContactEntry()
                    : item.getType() == 2 ? (ContactEntry) item : null) != null && item.getType() != 1) {
                this.topView.setVisibility(View.VISIBLE);
            } else {
                this.topView.setVisibility(View.GONE);
            }
            // The icon follows the stored pin flag for the extra id, whether or not the button is
            // visible.
            if (AppCore.getInstance().getContactListModel().isChecked(this.activity.getExtraId())) {
                this.topView.setImageResource(R.drawable.btn_top_pressed);
            } else {
                this.topView.setImageResource(R.drawable.btn_top_normal);
            }
            // ContactEntry cards hide the gender icon. For the rest, the gender text is compared
            // with four localized strings, so the match follows the current locale.
            if (this.activity.getCardData() instanceof ContactEntry) {
                this.genderView.setVisibility(View.GONE);
            } else {
                this.genderView.setVisibility(View.VISIBLE);
                ImageView view = this.genderView;
                String gender = ContactUtils.getGenderText(this.activity.getCardData());
                int resId;
                // A blank gender, or a text matching none of the male or female strings, gets the
                // neutral icon.
                if (!StringUtils.isBlank(gender)) {
                    if (gender.equals(this.activity.getString(R.string.layoutcard_man))
                            || gender.equals(this.activity.getString(R.string.handsome_boy))) {
                        resId = R.drawable.icon_card_genger_male;
                    } else if (gender.equals(this.activity.getString(R.string.layoutcard_women))
                            || gender.equals(this.activity.getString(R.string.beautiful_girl))) {
                        resId = R.drawable.icon_card_genger_female;
                    } else {
                        resId = R.drawable.icon_card_genger_normal;
                    }
                } else {
                    resId = R.drawable.icon_card_genger_normal;
                }
                view.setImageResource(resId);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_feiliaocard_other_header;
    }

    @Override
    public final void initCard() {
        this.portraitView = (ImageView) this.cardView.findViewById(R.id.layout_feiliaocard_portrait);
        this.nameView = (TextView) this.cardView.findViewById(R.id.layout_feiliaocard_name);
        this.topView = (ImageView) this.cardView.findViewById(R.id.layout_feiliaocard_top);
        this.topView.setOnClickListener(this);
        this.genderView = (ImageView) this.cardView.findViewById(R.id.layout_feiliaocard_gender);
    }

    @Override
    public final View getView() {
        return this.cardView;
    }

    @Override
    public final void onClick(View v) {
        // Each tap reads the stored flag and writes its opposite, so the icon and toast follow the
        // model, not the icon shown before.
        if (v.getId() == R.id.layout_feiliaocard_top) {
            if (AppCore.getInstance().getContactListModel().isChecked(this.activity.getExtraId())) {
                AppCore.getInstance().getContactListModel().setItemFlag(this.activity.getExtraId(), false);
                this.topView.setImageResource(R.drawable.btn_top_normal);
                BaseCardActivity baseCardActivity = this.activity;
                ToastUtils.showShortResource(R.string.untop);
            } else {
                this.topView.setImageResource(R.drawable.btn_top_pressed);
                AppCore.getInstance().getContactListModel().setItemFlag(this.activity.getExtraId(), true);
                BaseCardActivity baseCardActivity = this.activity;
                ToastUtils.showShortResource(R.string.top);
            }
        }
    }
}
