/*
 * Footer input modes, each with an integer code: voice 0, text 1.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

enum InputMode
{
  voice(0), text(1);

  int code;

  private InputMode(int code)
  {
    this.code = code;
  }
}
