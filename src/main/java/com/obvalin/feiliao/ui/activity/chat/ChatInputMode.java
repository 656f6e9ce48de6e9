/*
 * Names two input modes of the chat screen, INPUT and INPUT_REMINDER.
 */
package com.obvalin.feiliao.ui.activity.chat;

enum ChatInputMode
{
    INPUT, INPUT_REMINDER;
}
