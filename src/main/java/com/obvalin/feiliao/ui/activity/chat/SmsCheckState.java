package com.obvalin.feiliao.ui.activity.chat;

/**
 * States of the SMS check screen: the check image loading, shown, failed to load; the code being
 * submitted or refused.
 */
enum SmsCheckState {
    loading, loaded, load_fialed, submiting, check_failed
}
