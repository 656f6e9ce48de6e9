/*
 * A serializable test of whether a contact id is selected.
 */
package com.obvalin.feiliao.ui.activity.chat;

import java.io.Serializable;

public interface IdFilter extends Serializable{

	boolean isContactSelected(long id);
}
