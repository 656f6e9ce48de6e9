/*
 * Enum of two constants, with no fields or methods.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

public enum ChatType
{
  ChatTypeFeiliao,
  ChatTypeFetion;
}
