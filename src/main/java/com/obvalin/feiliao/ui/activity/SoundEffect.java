/*
 * Voice effects the recording screen can select; SoundIconClickListener maps one icon to each
 * constant.
 */
package com.obvalin.feiliao.ui.activity;

enum SoundEffect {
    Soundtrack, Santaclaus, Dolphin, Doll, Subwoofer, Optimus;
}
